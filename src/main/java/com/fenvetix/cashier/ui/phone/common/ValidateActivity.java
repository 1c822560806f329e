/*
 * Starts a payment from the param extra and, outside menu mode, hands successful results back to
 * the calling app. onCreate sets the layout, calls FenvetixPayment.remove with this class and runs
 * initUI, which marks the payment as using its own dialog and starts it with a
 * ValidateBusinessListener. That listener forwards success to onBusinessSucceed. For the listed
 * business codes, the response goes in a param extra to the configured callback action when both
 * that action and the checked activity action resolve, and this activity finishes either way.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.ui.BaseActivity;
import com.fenvetix.cashier.ui.core.BusinessCode;
import com.fenvetix.cashier.ui.core.BusinessListener;
import com.fenvetix.cashier.ui.core.FenvetixPayment;

import java.util.List;

public class ValidateActivity extends BaseActivity {

    private BusinessListener listener = new ValidateBusinessListener(this);

    final void onBusinessSucceed(BusinessCode businessCode, String responseObject) {
        // In menu mode no result is forwarded and the activity stays open.
        if (!fenvetixPayment.isMenuMode()) {
            switch (businessCode) {
                case COLLECTION:
                case MERCHANT_RECHARGE:
                case REVOCATION:
                case BALANCE_QUERY:
                case PHONE_RECHARGE:
                case REMITTANCE:
                case CREDIT_CARD_PAYMENT:
                case RECORD_QUERY:
                    // Both actions must resolve to an installed activity; otherwise the result is
                    // dropped, but finish still runs.
                    if (isInstalled("com.fenvetix.shoudanenterprise.paymentforcall.ValidateActivity") && isInstalled(fenvetixPayment.getCallBackAction())) {
                        try {
                            Intent intent = new Intent(fenvetixPayment.getCallBackAction());
                            intent.putExtra("param", responseObject);
                            startActivity(intent);
                        } catch (Exception e) {
                            AccountUtil.handleException(e);
                        }
                    }
                    finish();
                    break;
                // Other codes leave the activity open here.
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        String param = intent.getStringExtra("param");
        fenvetixPayment.setSelfDialog(true);
        FenvetixPayment.getInstance().startPayment(ValidateActivity.this, listener, param);
    }

    public boolean isInstalled(String action) {
        PackageManager manager = getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches the action under MATCH_DEFAULT_ONLY; an action
        // with no matching filter yields an empty list and false.
        return list.size() > 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("fenvetix_activity_validate"));
        FenvetixPayment.getInstance().remove(ValidateActivity.class);
        initUI();
    }
}
