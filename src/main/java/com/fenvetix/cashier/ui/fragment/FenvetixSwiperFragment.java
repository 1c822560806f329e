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
 * The cashier's reader step: what the reader waits for.
 */
public class FenvetixSwiperFragment extends Fragment {
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FenvetixBaseActivity page = (FenvetixBaseActivity) getActivity();
        View view = inflater.inflate(page.getLayout("fenvetix_fragment_swiper"), container, false);
        message = (TextView) view.findViewById(page.getId("fenvetix_swiper_message"));
        return view;
    }

    public void setVisibility(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onProcessEvent(DeviceEvent event, SwiperInfo info) {
        if (event.prompt() != null) {
            message.setText(event.prompt());
        }
    }

    public void onNotifyFinish(String msg) {
        message.setText(msg);
    }

    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
    }

    public void onValidateTransInfoFailed(Exception e) {
    }

    public void onValidateDeviceSucceed() {
    }

    public void onValidateDeviceFailed(Exception e) {
    }

    public void onMscProcessEnd(SwiperInfo info) {
    }

    public void onRequestUploadIC55(SwiperInfo info) {
    }

    public void requestUploadTc(SwiperInfo info) {
    }

    public void onPaymentSucceed(PaymentInfo transInfo) {
    }

    public void onPaymentFailed(PaymentInfo transInfo) {
    }
}
