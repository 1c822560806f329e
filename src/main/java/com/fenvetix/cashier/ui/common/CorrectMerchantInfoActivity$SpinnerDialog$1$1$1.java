/*
 * Spinner listener for the district level of the area dialog. Each selection writes the chosen
 * Region's code and name into the grandchild of selectionRegion, reached through
 * this$3.this$2.this$1. The confirm listener in CorrectMerchantInfoActivity$2 later stores that
 * grandchild as the district.
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.cashier.network.api.CashierService.Region;

class CorrectMerchantInfoActivity$SpinnerDialog$1$1$1 implements AdapterView.OnItemSelectedListener {
    final CorrectMerchantInfoActivity$SpinnerDialog$1$1 this$3;

    CorrectMerchantInfoActivity$SpinnerDialog$1$1$1(CorrectMerchantInfoActivity$SpinnerDialog$1$1 correctMerchantInfoActivity$SpinnerDialog$1$1) {
        this$3 = correctMerchantInfoActivity$SpinnerDialog$1$1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int which, long id) {
        Region regoin = (Region) adapterView.getItemAtPosition(which);
        this$3.this$2.this$1.selectionRegion.getChild().getChild().setCode(regoin.getCode());
        this$3.this$2.this$1.selectionRegion.getChild().getChild().setName(regoin.getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
