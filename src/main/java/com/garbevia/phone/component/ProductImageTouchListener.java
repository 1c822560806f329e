/*
 * Selects a ProductImageTab tab on touch and notifies the tab's listener, if one is set.
 */
package com.garbevia.phone.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ProductImageTouchListener implements View.OnTouchListener {

    final ProductImageTab tab;

    ProductImageTouchListener(ProductImageTab tab) {
        this.tab = tab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The container tag is "container" followed by the index; for example, container2 gives 2,
        // and the label is then found by the tag txt2.
        int id = Integer.valueOf(view.getTag().toString().replace("container", ""));
        TextView tv = (TextView) view.findViewWithTag("txt" + id);

        // Tabs with an empty title ignore touches.
        if (tab.tabTitles[id].length() > 0) {
            tab.selectTab(id);
            if (tab.tabListener != null)
                tab.tabListener.onImageSelected(id, tv.getText().toString());
        }

        // Returns false so that the touch is not consumed and other handlers still receive it.
        return false;
    }
}
