package com.fenvetix.cashier.connection;

/**
 * Marks the device disconnected before cancelling the operation. An exception from either step is
 * printed and not rethrown.
 */
class SwiperManagerHandler$5 implements Runnable
{

    final SwiperManagerHandler session;

    SwiperManagerHandler$5(SwiperManagerHandler swiperManagerHandler)
    {
        session = swiperManagerHandler;
    }

    @Override
    public void run()
    {
        try
        {
            session.swiperManager.setDeviceConnected(false);
            session.swiperManager.cancelOperation();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
