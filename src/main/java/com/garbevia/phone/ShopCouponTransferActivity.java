/*
 * Runs a coupon transfer screen whose flipper holds a transfer form (view01) and a transfer record
 * list (view02). onResume starts ShopCouponTransferTask with "getParam", and
 * requestManualTransferFlag asks ParameterService for the manual coupon transfer flag.
 * applyTransferMode builds the tabs from the flag value: "1" gives both tabs, and any other value
 * gives only the record tab. onItemSelect then maps the chosen tab to a flipper page, so both
 * methods depend on parameterValue.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.ShopCouponTransferLayout;
import com.garbevia.phone.component.ShopListCouponTransferApplyLayout;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCouponTransferActivity extends BaseActivity implements
        ItemSelectListener {
    public ViewFlipper flipper;
    private ShopCouponTransferLayout transferLayout = null;
    private ShopListCouponTransferApplyLayout applyLayout = null;
    LoadingDialog loadingHelper = null;
    /**
     * onItemSelect reads this field, so it must be assigned before any tab is selected. The
     * parameter of applyTransferMode has the same name and does not assign it.
     */
    String parameterValue = null;
    @Override
    public void initViews() {
        setContentView(R.layout.page_shopcoupontransfer);
        loadingHelper = new LoadingDialog(this);
        transferLayout =
                (ShopCouponTransferLayout) this.findViewById(R.id.view01);
        applyLayout =
                (ShopListCouponTransferApplyLayout) this.findViewById(R.id.view02);
    }
    /**
     * Looks up the flipper and the tab strip on each call; the boolean given to refresh decides
     * which of the two layouts is refreshed.
     */
    void applyTransferMode(String parameterValue) {

        flipper = (ViewFlipper) this.findViewById(R.id.favorite_flipper);

        CustomImageTab tab = (CustomImageTab) this.findViewById(R.id.customtab);

        ArrayList<String> titles = new ArrayList<String>();
        if (parameterValue.equalsIgnoreCase("1")) {
            titles.add("优惠券转账");
            titles.add("转账记录");

            transferLayout.setVisibility(View.VISIBLE);
            transferLayout.refresh(true);
            applyLayout.refresh(false);
            flipper.setDisplayedChild(0);
        } else {
            titles.add("转账记录");
            // INVISIBLE hides the form but keeps its space in the layout.
            transferLayout.setVisibility(View.INVISIBLE);
            transferLayout.refresh(false);
            applyLayout.refresh(true);
            flipper.setDisplayedChild(1);
        }
        tab.setTabTitles(titles);
        tab.setTabSelectedListener(this);
    }

    /**
     * Fetches the manual coupon transfer flag by its parameter code; the reply text is returned
     * unparsed.
     */
    final String requestManualTransferFlag() {
        HashMap requestData = new HashMap();
        requestData.put("servicename", "ParameterService");
        requestData.put("action", "getparameter");

        requestData.put("pCode", "CN_ManualTransferCoupon_Flag");
        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }

    @Override
    public void onItemSelect(int position, String value) {
        // Without flag "1" there is only one tab, so position 0 still opens page 1. For example,
        // with flag "0", tapping tab 0 shows the records and refreshes applyLayout.
        switchToPage(flipper, parameterValue.equalsIgnoreCase("1") ? position : 1);
        switch (position) {
        case 0:
            if (parameterValue.equalsIgnoreCase("1")) {
                transferLayout.refresh(true);
            } else {
                applyLayout.refresh(true);
            }

            break;
        case 1:
            applyLayout.refresh(true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is fetched again each time the screen resumes.
        new ShopCouponTransferTask(this).execute(new String[] { "getParam" });
    }
}
