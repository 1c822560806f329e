package com.fenvetix.cashier.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.FenvetixBaseActivity;

/**
 * A part of the full-screen cashier: its layout (by name) with one view the part fills, shown or hidden by the page,
 * and the page's steps, which each part answers as far as they concern it.
 */
public abstract class CashierFragment extends Fragment {
    private final String layout;
    private final String viewId;
    /** The view of viewId in the part's layout. */
    protected View shown;

    CashierFragment(String layout, String viewId) {
        this.layout = layout;
        this.viewId = viewId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FenvetixBaseActivity page = (FenvetixBaseActivity) getActivity();
        View view = inflater.inflate(page.getLayout(layout), container, false);
        shown = view.findViewById(page.getId(viewId));
        return view;
    }

    public void setVisibility(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
    }

    public void onValidateTransInfoFailed(Exception e) {
    }

    public void onValidateDeviceSucceed() {
    }

    public void onValidateDeviceFailed(Exception e) {
    }

    public void onProcessEvent(DeviceEvent event, SwiperInfo info) {
    }

    public void onMscProcessEnd(SwiperInfo info) {
    }

    public void onRequestUploadIC55(SwiperInfo info) {
    }

    public void requestUploadTc(SwiperInfo info) {
    }

    public void onNotifyFinish(String msg) {
    }

    public void onPaymentSucceed(PaymentInfo transInfo) {
    }

    public void onPaymentFailed(PaymentInfo transInfo) {
    }
}
