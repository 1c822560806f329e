/*
 * Handles a tap in the photo source dialog. Position 0 opens the image gallery picker with request
 * code 1, position 1 opens the camera with request code 0, and any tap dismisses the dialog.
 */
package com.fenvetix.cashier.ui.common;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class CorrectMerchantInfoActivity$17 implements AdapterView.OnItemClickListener {
    final CorrectMerchantInfoActivity activity;
    private final CustomDialog val$dialog;

    CorrectMerchantInfoActivity$17(CorrectMerchantInfoActivity activity, CustomDialog customDialog) {
        this.activity = activity;
        val$dialog = customDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
        switch (which) {
            case 0:
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 1);
                // clickIndex 1 becomes 3 and 2 becomes 4; any other value, including 3 or 4 set by
                // the photo buttons, stays. startActivityForResult returns at once, so this runs
                // before a result can arrive.
                if (activity.clickIndex == 1) {
                    activity.clickIndex = 3;
                } else if (activity.clickIndex == 2) {
                    activity.clickIndex = 4;
                }
                break;
            case 1:
                activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 0);
                if (activity.clickIndex == 1) {
                    activity.clickIndex = 3;
                } else if (activity.clickIndex == 2) {
                    activity.clickIndex = 4;
                }
                break;
        }
        val$dialog.dismiss();
    }
}
