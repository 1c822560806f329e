/*
 * Forwards each global layout pass of the observed view tree to KeyboardResizer.onLayoutChanged.
 */
package com.garbevia.phone.util;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KeyboardResizer owner;
    
    LayoutChangeListener(KeyboardResizer owner) {
        this.owner = owner;
    }

    public void onGlobalLayout() {
        owner.onLayoutChanged();
    }

}
