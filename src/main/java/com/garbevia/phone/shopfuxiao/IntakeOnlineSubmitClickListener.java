/*
 * Handles the online submit button on the intake form. After collecting products and zero-filling
 * blank amounts, it requires the first amount field to be above zero. It then validates and starts
 * an IntakeSubmitTask with the submitOnline key.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class IntakeOnlineSubmitClickListener implements View.OnClickListener {
    final ShopFuxiaoIntakeActivity activity;

    IntakeOnlineSubmitClickListener(ShopFuxiaoIntakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectProducts();

        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) {
            activity.saleFormTwoEdit.setText("0");
        }
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) {
            activity.saleFormOneEdit.setText("0");
        }
        // An amount of 0, including a field that was blank, leads to the prompt. An amount such as
        // 150 passes on to validation.
        double normalAmount = Double.parseDouble(activity.saleFormOneEdit.getText().toString());
        if (normalAmount <= 0) {
            Toast.makeText(activity, "请填写正常报单款金额", Toast.LENGTH_SHORT).show();
        } else {
            String error = activity.validateForm();
            if (!error.equalsIgnoreCase("ok")) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            } else {
                IntakeSubmitTask submitTask = new IntakeSubmitTask(activity);
                submitTask.execute(new String[]{"submitOnline"});
            }

        }
    }
}
