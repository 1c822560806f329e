/*
 * Downloads one image on its own thread with ImageLoader.loadDrawable and sends the Drawable,
 * which may be null, to the handler as message 0, so the callback runs on the handler's thread.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageFetchThread extends Thread {

    final ImageLoader owner;
    
	private final String url;
	private final Handler handler;
	
	ImageFetchThread(ImageLoader owner, String url, Handler handler) {
        super();
        
        this.owner = owner;
        this.url = url;
        this.handler = handler;
    }
	
	@Override
    public void run() {
		
		Drawable drawable = ImageLoader.loadDrawable(url);
		
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
    }
}
