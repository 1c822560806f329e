package com.fenvetix.cashier.util;

import android.database.Cursor;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.devicestore.DbColumns;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a chip payment's TC (the card's certificate after its second issuance, with the payment's host references)
 * until the cashier server has it: each TC goes into the tc table, and the kept ones are sent (queryTrans.json) on a
 * background thread; one the server took is removed, the others wait for the next sync.
 */
public class TcSyncManager {
    private static final String[] FIELDS = {"busid", "icc55", "scpic55", "tc", "sid", "termid", "sytm", "sysref",
            "acinstcode"};

    public void sync(String busid, String icc55, String scpic55, String tc, String sid, String termid, String sytm,
            String sysref, String acinstcode) {
        String[] values = {busid, icc55, scpic55, tc, sid, termid, sytm, sysref, acinstcode};
        JSONObject content = new JSONObject();
        try {
            for (int i = 0; i < FIELDS.length; i++) {
                content.put(FIELDS[i], values[i]);
            }
        } catch (JSONException e) {
            AccountUtil.logError(e);
            return;
        }
        DeviceStore.getInstance().insertTcContent(content.toString());
        ThreadRegistry.start("TcSync", new Runnable() {
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        Cursor c = DeviceStore.getInstance().getTcCursor();
        try {
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(DbColumns.COLUMN_ID));
                JSONObject t = new JSONObject(c.getString(c.getColumnIndex(DbColumns.COLUMN_TC_CONTENT)));
                KeyValueBean r = CashierApi.getInstance().queryTransRecord(
                        AccountUtil.getDeviceId(AppConfig.applicationContext), t.optString("busid"),
                        t.optString("termid"), t.optString("icc55"), t.optString("scpic55"), t.optString("tc"),
                        t.optString("sid"), t.optString("sytm"), t.optString("sysref"), t.optString("acinstcode"));
                if (AccountUtil.isSuccessCode(r.key)) {
                    DeviceStore.getInstance().deleteTcContent(id);
                }
            }
        } catch (Exception e) {
            AccountUtil.logError(e);
        } finally {
            c.close();
        }
    }
}
