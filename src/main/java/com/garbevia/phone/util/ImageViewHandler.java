/*
 * Receives the result of ImageViewFetchThread on the thread that created this handler. It calls
 * onLoadedWithView with the Drawable (null if loading failed), the URL and the View given to
 * loadAsyncIntoView, which ties each image to its view.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ImageViewHandler extends Handler {

    final ImageLoader owner;
    
	private final DrawableViewCallback callback;
	private final String url;
	private final View view;
	
	ImageViewHandler(ImageLoader owner, DrawableViewCallback callback, String url, View view) {
        super();
        
        this.owner = owner;
        this.callback = callback;
        this.url = url;
        this.view = view;
    }
	
	@Override
	public void handleMessage(Message message) {
		callback.onLoadedWithView((Drawable) message.obj, url, view);
	}
}
