/*
 * Fetches an upgrade notice from the server and shows it as HTML in a single TextView. onCreate
 * starts an UpgradeLoadTask. requestUpgradeNotice posts the BonusService "upgradenotice" request
 * with the customer id, and showNotice renders noticeText, which must be filled before it runs.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class UpgradeNoticeActivity extends android.app.Activity {

    private android.widget.TextView noticeView;
    String noticeText;
    private com.garbevia.phone.util.ServerRequest apiClient;
    private String customerId;

    public UpgradeNoticeActivity() {
        this.apiClient = new com.garbevia.phone.util.ServerRequest();
        // The customer id is read once, when the activity object is built, and not again for each
        // request.
        this.customerId = com.garbevia.phone.application.ZkbrApplication.getCustomerId();
    }

    final java.lang.String requestUpgradeNotice() {
        java.util.HashMap params = new java.util.HashMap();
        params.put("servicename", "BonusService");
        params.put("action", "upgradenotice");
        params.put("customerid", this.customerId);
        return this.apiClient.postMap(params, "");
    }

    final void showNotice() {
        this.noticeView.setText(Html.fromHtml(this.noticeText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_notice);
        noticeView = (TextView) findViewById(R.id.performance_notice_textview);
        UpgradeLoadTask task = new UpgradeLoadTask(this);
        task.execute(new Void[0]);
    }


}
