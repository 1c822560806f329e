package com.fenvetix.cashier.connection;

import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.util.AccountUtil;

/**
 * Releases the shared SwiperManager; exceptions go to AccountUtil.handleException, so none escape
 * run().
 */
class SwiperManagerHandler$2 implements Runnable
{

    final SwiperManagerHandler session;

    SwiperManagerHandler$2(SwiperManagerHandler swiperManagerHandler)
    {
        session = swiperManagerHandler;
    }

    @Override
    public void run()
    {
        try
        {
            SwiperManager.release();
        }
        catch(Exception exception)
        {
            AccountUtil.handleException(exception);
        }
    }
}
