/*
 * Loads images from URLs as Drawables. loadDrawable blocks and returns null after a malformed URL
 * or an I/O error. The two async methods pair a background fetch thread with a Handler that hands
 * the result to a callback, one of them also passing a target View.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>图片下载类.</p>
 *
 */
public class ImageLoader {
	
    /**
     * ImageDirectory images directory path
     */
	private static String imageDirectory = "mnt/sdcard/ZkbrDocument/Images/";
	
	public static Drawable loadDrawable(String imageUrl) {
        Drawable drawable = null;
        String classname = "src";
        InputStream is = null;
        
        try {
            is = (InputStream) new URL(imageUrl).getContent();
            // The stream is closed in finally whether or not decoding succeeded.
            drawable = Drawable.createFromStream(is, classname);
        } catch (MalformedURLException e) {
        	Log.e(AppConstants.errorLogName, e.getMessage());
        } catch (IOException e) {
        	Log.e(AppConstants.errorLogName, e.getMessage());
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			Log.e(AppConstants.errorLogName, e.getMessage());
        		}
        	}
        }
        
        return drawable;
	}
	
	/**
	 * The handler binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, and the callback later runs there.
	 */
	public void loadAsync(final String imageUrl, final DrawableCallback drawableLoadedCallback) {
		
		Handler handler = new ImageCallbackHandler(this, drawableLoadedCallback, imageUrl);
		
		new ImageFetchThread(this, imageUrl, handler).start();
	}
	
	/**
	 * Same flow as loadAsync, but the given view travels with the result to onLoadedWithView.
	 */
	public void loadAsyncIntoView(final String imageUrl, final DrawableViewCallback drawableLoadedCallback, View view) {
		
		Handler handler = new ImageViewHandler(this, drawableLoadedCallback, imageUrl, view);
		
		new ImageViewFetchThread(this, imageUrl, handler).start();
	}
}
