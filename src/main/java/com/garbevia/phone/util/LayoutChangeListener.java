package com.garbevia.phone.util;

import android.view.ViewTreeObserver;

/**
 * Forwards every global layout pass to the owner. It fires on each layout, so the handler should
 * stay cheap.
 */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ActivityStyler owner;
    
    LayoutChangeListener(ActivityStyler owner) {
        this.owner = owner;
    }

    public void onGlobalLayout() {
        owner.onLayoutChanged();
    }

}
