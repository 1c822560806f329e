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
import com.fenvetix.cashier.ui.component.TransactionInfoView;

/**
 * The cashier's bill: the validated order's rows.
 */
public class FenvetixBillFragment extends Fragment {
    private TransactionInfoView billInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FenvetixBaseActivity page = (FenvetixBaseActivity) getActivity();
        View view = inflater.inflate(page.getLayout("fenvetix_fragment_bill"), container, false);
        billInfo = (TransactionInfoView) view.findViewById(page.getId("fenvetix_bill_info"));
        return view;
    }

    public void setVisibility(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
        billInfo.removeAllViews();
        billInfo.addList(getActivity(), transInfo.getConfirmInfo(), true, 0xFF000000);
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
