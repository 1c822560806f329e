package com.fenvetix.cashier.connection;

/**
 * Delivers one event with the manager's current swipe result, then records it as lastEvent even
 * when no listener is set.
 */
class SwiperManagerHandler$3
    implements Runnable
{
    final SwiperManagerHandler session;
    private final DeviceEvent event;

    SwiperManagerHandler$3(SwiperManagerHandler swiperManagerHandler, DeviceEvent deviceevent)
    {
        session = swiperManagerHandler;
        event = deviceevent;
    }

    @Override
    public void run()
    {
        if(session.listener != null)
        {
            ProcessCallback processcallback = session.listener;
            DeviceEvent deviceevent = event;
            SwiperManagerHandler handler = session;
            processcallback.onProcessEvent(deviceevent, handler.swiperManager.getSwipeResult());
        }
        session.lastEvent = event;
    }
}
