package com.garbevia.phone.toolkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers for the page covers and the cart animations.
 */
public class BitmapUtils {

	/**
	 * Draws the view as it is laid out now into a new bitmap of the view's size (at least 1x1).
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
