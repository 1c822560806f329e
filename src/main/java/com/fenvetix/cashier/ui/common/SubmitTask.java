/*
 * Calls startResgister only when postPicData returns true. After either result it hides the
 * progress dialog and sends message 24, which re-enables the confirm button.
 */
package com.fenvetix.cashier.ui.common;

class SubmitTask implements Runnable {
    final CorrectMerchantInfoActivity activity;

    SubmitTask(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgressDialog("正在提交...");
        if (activity.postPicData()) {
            activity.startResgister();
        }
        activity.hideProgressDialog();
        activity.defaultHandler.sendEmptyMessage(24);
    }
}
