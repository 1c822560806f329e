package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chip cards in the cashier: the online request with field 55, the host's answer and the card's second issuance. */
@RunWith(RobolectricTestRunner.class)
public class CashierChipTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
    }

    @Test
    public void aTopUpIsPaidWithAChipCard() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        shell = CashierRun.member();
        Activity page = CashierRun.collection(shell);
        UsbDriver.present(UsbDriver.Card.chip("6222021234567890128", "3012", "张三", "001"));
        CashierRun.shows(page, "fenvetix_payment_message", "收款成功");
        // the card took the host's answer (a TC) and paid
        assertEquals(0x40, SwiperManager.peekInstance().getSwipeResult().getCardData().getCryptogramInfo());
        assertEquals("950.00", AppRun.server().data().getJSONObject("cashier").getJSONArray("cards").getJSONObject(0).getString("balance"));
    }

    @Test
    public void aChipCardTheHostDeclinesIsDeclinedOnTheCardToo() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        shell = CashierRun.member();
        Activity page = CashierRun.collection(shell);
        UsbDriver.present(UsbDriver.Card.chip("6228480011223344556", "3012", "李四", "001"));
        CashierRun.shows(page, "fenvetix_payment_message", "余额不足");
        // the card was told and declined it (an AAC), and the card keeps its money
        assertEquals(0x00, SwiperManager.peekInstance().getSwipeResult().getCardData().getCryptogramInfo());
        assertEquals("20.00", AppRun.server().data().getJSONObject("cashier").getJSONArray("cards").getJSONObject(1).getString("balance"));
    }
}
