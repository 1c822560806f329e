package com.fenvetix.cashier.connection;

/**
 * Acts only while the session is active and a device is connected. For Bluetooth or USB, lastEvent
 * chooses an extra step before shutdownReader: stop detection while waiting for a swipe, start it
 * while waiting for PIN, or mark disconnected on REQUEST_SEC_ISS.
 */
class SwiperManagerHandler$4 implements Runnable
{

    final SwiperManagerHandler session;

    SwiperManagerHandler$4(SwiperManagerHandler swiperManagerHandler)
    {
        session = swiperManagerHandler;
    }

    @Override
    public void run()
    {
        if(session.active && session.swiperManager.isDeviceConnected())
        {
            if(session.swiperManager.isBluetoothOrUsb())
            {
                if(session.lastEvent == DeviceEvent.WAITING_FOR_CARD_SWIPE)
                    session.swiperManager.stopDetection();
                if(session.lastEvent == DeviceEvent.WAITING_FOR_PIN_INPUT)
                    session.swiperManager.startDetection();
                if(session.lastEvent == DeviceEvent.REQUEST_SEC_ISS)
                    session.setConnected(false);
            }
            session.swiperManager.shutdownReader();
        }
    }
}
