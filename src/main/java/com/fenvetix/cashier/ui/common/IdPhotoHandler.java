/*
 * Handles the activity's status messages; any other code is ignored. 21 shows a success toast. 24
 * re-enables the confirm button that the confirm listener disabled; SubmitTask sends it when it
 * finishes. 26 shows the ID photos that IdPhotoDownloadTask loaded.
 */
package com.fenvetix.cashier.ui.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenvetix.cashier.util.ImageUtils;

class IdPhotoHandler extends Handler {
    final CorrectMerchantInfoActivity activity;

    IdPhotoHandler(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                activity.showToast("修改成功");
                break;
            case 24:
                activity.enableView(activity.registerComfirm);
                break;
            case 26:
                ImageView idCardFront = (ImageView) activity.findViewById(activity.getId("shoudan_id_photo_front"));
                // Each photo is handled on its own; a null bitmap leaves its ImageView unchanged.
                if (activity.frontPhoto != null) {
                    // authStatus must be non-null here. With "REJECT" the bitmap is used as is;
                    // any other status rotates it with ImageUtils.rotateBitmap first. Either way
                    // it is scaled to the idPhotoFront view's current width and height and flagged
                    // as modified.
                    if (activity.authStatus.equals("REJECT")) {
                        idCardFront.setImageBitmap(Bitmap.createScaledBitmap(activity.frontPhoto, activity.idPhotoFront.getWidth(), activity.idPhotoFront.getHeight(), false));
                        activity.frontPhotoModified = true;
                    } else {
                        idCardFront.setImageBitmap(Bitmap.createScaledBitmap(ImageUtils.rotateBitmap(activity.frontPhoto), activity.idPhotoFront.getWidth(), activity.idPhotoFront.getHeight(), false));
                        activity.frontPhotoModified = true;
                    }
                }
                ImageView idCardBack = (ImageView) activity.findViewById(activity.getId("shoudan_id_photo_back"));
                if (activity.backPhoto != null) {
                    // Same rule for the back photo, sized from idPhotoBack; both branches return
                    // after setting backPhotoModified.
                    if (activity.authStatus.equals("REJECT")) {
                        idCardBack.setImageBitmap(Bitmap.createScaledBitmap(activity.backPhoto, activity.idPhotoBack.getWidth(), activity.idPhotoBack.getHeight(), false));
                        activity.backPhotoModified = true;
                        return;
                    }
                    idCardBack.setImageBitmap(Bitmap.createScaledBitmap(ImageUtils.rotateBitmap(activity.backPhoto), activity.idPhotoBack.getWidth(), activity.idPhotoBack.getHeight(), false));
                    activity.backPhotoModified = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
