/*
 * Detects the soft keyboard on each global layout by taking the gap between the root view height
 * and the visible window frame. A gap above the activity's initialHeight counts as open, and the
 * activity's web area is switched with updateWebBottom or resetWebBottom. The pendingReload flag
 * remembers the last call, so each open or close triggers one call.
 */
package com.garbevia.phone;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AanranRobotActivity activity;

    KeyboardVisibilityListener(AanranRobotActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
    	Rect rect = new Rect();
    	this.activity.webContainer.getWindowVisibleDisplayFrame(rect);
    	int i = this.activity.webContainer.getRootView().getHeight();
    	int j = rect.bottom - rect.top;
    	// 键盘高度 = 屏幕高度 - 可视高度
    	int keyboardHeight = i - j;
		// Records the keyboard size once: the first gap above initialHeight, minus initialHeight.
		// For example, a gap of 900 with initialHeight 100 stores 800; this listener leaves it
		// unchanged while it is non-zero.
		if (this.activity.keyboardHeight == 0
				&& keyboardHeight > this.activity.initialHeight) {
    		this.activity.keyboardHeight = keyboardHeight - this.activity.initialHeight;
    	}
    	
    	if (this.activity.pendingReload) {
    		if (keyboardHeight > this.activity.initialHeight){
    			return;
    		}
    					
			this.activity.pendingReload = false;
			this.activity.resetWebBottom();
		} 
		else {
			if (keyboardHeight <= this.activity.initialHeight){
    			return;
    		}
			this.activity.pendingReload = true;
			this.activity.updateWebBottom();
		}	
    }
}
