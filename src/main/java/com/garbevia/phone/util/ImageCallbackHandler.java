/*
 * Delivers a downloaded image on the thread that created this handler: the message object from
 * ImageFetchThread is cast to Drawable (null if loading failed) and passed with its URL to the
 * callback.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageCallbackHandler extends Handler {

    final ImageLoader owner;
    
	private final DrawableCallback callback;
	private final String url;
	
	ImageCallbackHandler(ImageLoader owner, DrawableCallback callback, String url) {
        super();
        
        this.owner = owner;
        this.callback = callback;
        this.url = url;
    }
	
	@Override
	public void handleMessage(Message message) {
		callback.onLoaded((Drawable) message.obj, url);
	}
}
