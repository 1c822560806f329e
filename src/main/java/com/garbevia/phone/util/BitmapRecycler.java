/*
 * Walks a view tree depth-first and frees the bitmaps held by ImageViews, so their pixel memory is
 * released. recycleViews recurses into each nested ViewGroup. For each ImageView, a foreground
 * BitmapDrawable is recycled, and so is the background when the constructor flag is set. A
 * recycled bitmap can no longer be drawn, so the walked views should not be displayed again with
 * those bitmaps.
 */
package com.garbevia.phone.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BitmapRecycler {
	private boolean recycleBackground = false;
	public BitmapRecycler(boolean recycleBackground){
		this.recycleBackground = recycleBackground;
	}
	private void recycleBitmap(Bitmap bitmap){
		// Already-recycled bitmaps are skipped, so walking the same tree twice does not recycle a
		// bitmap a second time.
		if(bitmap != null && !bitmap.isRecycled()){
			Log.e("RecycleBitmapInLayout", "rceycleBitmap");
			bitmap.recycle();
		}
	}
	private void recycleDrawable(BitmapDrawable drawable){
		if(drawable != null){
			Bitmap bitmap = drawable.getBitmap();
			recycleBitmap(bitmap);
		}
	}
	private void recycleBackground(ImageView imageView){
		if(imageView != null){
			recycleDrawable((BitmapDrawable)imageView.getBackground());
		}
	}
	private void recycleImage(ImageView imageView){
		if(imageView != null && imageView.getDrawable() instanceof BitmapDrawable){
			recycleDrawable((BitmapDrawable)imageView.getDrawable());
		}
	}
	
	public void recycleViews(ViewGroup group){
		View view;
		for(int i = 0; i < group.getChildCount(); i++){
			view = group.getChildAt(i);
			if(view instanceof ViewGroup){
				recycleViews((ViewGroup)view);
			}else if(view instanceof ImageView){
				recycleImage((ImageView)view);
				if(recycleBackground){
					recycleBackground((ImageView)view);
				}
			}
		}
	}
	
	
}
