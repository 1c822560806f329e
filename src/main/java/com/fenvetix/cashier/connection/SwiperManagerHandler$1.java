package com.fenvetix.cashier.connection;

import android.util.Log;

import com.fenvetix.cashier.bluetooth.search.contract.ViewCallback;

/**
 * Forwards view callbacks to the handler. Finishing counts as DEVICE_PLUGGED, and each state
 * change is logged, then forwarded unchanged.
 */
class SwiperManagerHandler$1 implements ViewCallback
{

	 final SwiperManagerHandler session;

    SwiperManagerHandler$1(SwiperManagerHandler swiperManagerHandler)
    {
        session = swiperManagerHandler;
    }

    @Override
    public void onFinish()
    {
        SwiperManagerHandler.access$3000(session, DeviceEvent.DEVICE_PLUGGED);
    }

    @Override
    public void onStateChange(DeviceEvent deviceevent) {
    	Log.e(getClass().getName(), "Connection State" + deviceevent);
    	SwiperManagerHandler.access$3000(session, deviceevent);
    }

    
}
