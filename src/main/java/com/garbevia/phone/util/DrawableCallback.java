/*
 * Single-method callback that receives a Drawable together with the URL string passed along with
 * it.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	void onLoaded(Drawable drawable, String url);
}
