/*
 * Single-method callback that receives a Drawable, its URL string and an associated View.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawableViewCallback {
	void onLoadedWithView(Drawable drawable, String url, View view);
}
