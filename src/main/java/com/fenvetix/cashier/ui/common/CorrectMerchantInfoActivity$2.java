/*
 * Applies the region chosen in the area dialog. The userAddress_province label shows the
 * selection's getInfo text. registerInfo gets names and codes for three levels: the selection as
 * province, its child as city and its grandchild as district.
 */
package com.fenvetix.cashier.ui.common;

import android.content.DialogInterface;
import android.widget.TextView;

class CorrectMerchantInfoActivity$2 implements DialogInterface.OnClickListener {
    final CorrectMerchantInfoActivity activity;
    private final CorrectMerchantInfoActivity$SpinnerDialog val$spinnerDialog;

    CorrectMerchantInfoActivity$2(CorrectMerchantInfoActivity activity, CorrectMerchantInfoActivity$SpinnerDialog correctMerchantInfoActivity$SpinnerDialog) {
        this.activity = activity;
        val$spinnerDialog = correctMerchantInfoActivity$SpinnerDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CorrectMerchantInfoActivity$SpinnerDialog$AreaInfo selectionRegion = val$spinnerDialog.getSelectionRegion();
        ((TextView) activity.findViewById(activity.getId("userAddress_province"))).setText(selectionRegion.getInfo());
        activity.registerInfo.setProvinceName(selectionRegion.getName());
        activity.registerInfo.setProvinceCode(selectionRegion.getCode());
        // This requires the selection to have a child and a grandchild. The district spinner
        // listener in CorrectMerchantInfoActivity$SpinnerDialog$1$1$1 fills the grandchild's code
        // and name.
        activity.registerInfo.setCityName(selectionRegion.getChild().getName());
        activity.registerInfo.setCityCode(selectionRegion.getChild().getCode());
        activity.registerInfo.setDistrictName(selectionRegion.getChild().getChild().getName());
        activity.registerInfo.setDistrictCode(selectionRegion.getChild().getChild().getCode());
    }
}
