package com.fenvetix.cashier.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.FenvetixBaseActivity;

/**
 * The cashier's failure: shown with the reason when the order, the reader or the payment failed.
 */
public class FenvetixFailFragment extends Fragment {
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FenvetixBaseActivity page = (FenvetixBaseActivity) getActivity();
        View view = inflater.inflate(page.getLayout("fenvetix_fragment_fail"), container, false);
        message = (TextView) view.findViewById(page.getId("fenvetix_fail_message"));
        return view;
    }

    public void setVisibility(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void show(String reason) {
        message.setText(reason);
        setVisibility(true);
    }

    public void onValidateTransInfoFailed(Exception e) {
        show(e.getMessage());
    }

    public void onValidateDeviceFailed(Exception e) {
        show(e.getMessage());
    }

    public void onPaymentFailed(PaymentInfo transInfo) {
        show(transInfo.errMsg);
    }

    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
    }

    public void onValidateDeviceSucceed() {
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
}
