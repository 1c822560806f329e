package com.garbevia.phone.book;

import android.view.View;

/** Applies the selected bank or certificate type to the matching view. */
class CreditcardTypeConfirmListener implements View.OnClickListener {
    final AddCreditcardActivity activity;

    CreditcardTypeConfirmListener(AddCreditcardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Position may be -1 when nothing is checked, and is passed on unchanged.
        int position = activity.popupList.getCheckedItemPosition();
        // The list counts as the certificate list only when its total item count equals
        // certTypes.length; otherwise it is the bank list.
        if (activity.popupList.getCount() == activity.certTypes.length) {
            activity.setCertificateType(position);
            activity.certTypeIndex = position;
        } else {
            activity.setBankName(position);
            activity.bankIndex = position;
        }
        activity.choicePopup.dismiss();
    }
}
