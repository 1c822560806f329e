/*
 * Draws a horizontal strip cut from a captured page bitmap, with an arrow when foldState is 0, and
 * slides it vertically with a TranslateAnimation. slideTo records the target offset that the touch
 * listeners read through getOffset, and slideBack animates from that offset back to zero. The
 * animating flag keeps touches out while a slide runs.
 */
package com.garbevia.phone.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.garbevia.phone.R;

import java.util.ArrayList;

/*
 * 分组icon被点击事件的覆盖层和动画效果
 */
public class CoverView extends View {

	// 为0时绘制箭头
	int foldState;

	/**
	 * Vertical shift set by the last slideTo; a negative value moves the cover up and a positive
	 * one moves it down.
	 */
	private int offset;

	/** The filter paint */
	private Paint filterPaint;

	/** The back shadow paint */
	private Paint shadowPaint;

	private Bitmap pageBitmap, arrowBitmap;
	private Scroller scroller;
	
	private ArrayList bitmapList;

	Context context;
	/**
	 * Set true when a slide starts; CoverAnimationListener clears it after slideTo, and
	 * setAnimating can also change it.
	 */
	boolean animating = false;

	/** The width and height of the page **/
	private int pageWidth, pageHeight;

	private int pageY;

	private int arrowX, arrowY;

	public CoverView(Context context, Bitmap bitmap, int y, int pageWidth,
			int pageHeight, Bitmap arrowBitmap, int arrowX, int arrowY,
			int foldState) {
		super(context);
		this.context = context;
		this.pageBitmap = bitmap;
		this.arrowBitmap = arrowBitmap;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.pageY = y;
		this.foldState = foldState;
		scroller = new Scroller(context);
		this.arrowX = arrowX;
		this.arrowY = arrowY;
		this.bitmapList = new ArrayList();
		this.bitmapList.add(bitmap);
	}

	public int getOffset() {
		return offset;
	}

	/** Crop the page **/
	public Bitmap cropPage(Bitmap bitmap) {
		int realPageHeight = pageHeight;
		if (realPageHeight <= 0)
			realPageHeight = 1;
		// Height is clamped to at least 1 because createBitmap rejects a zero height; pageY 300,
		// pageWidth 720 and pageHeight 0 give a 720x1 strip starting at row 300.
		return Bitmap.createBitmap(bitmap, 0, pageY, pageWidth, realPageHeight);
	}

	public void slideTo(int y) {
		animating = true;
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, y);
		anim.setDuration(200);
		// fillAfter keeps the cover drawn at y after the animation, since the view's layout
		// position itself does not move.
		anim.setFillAfter(true);
		anim.setFillBefore(false);
		anim.setAnimationListener(new CoverAnimationListener(this));
		startAnimation(anim);
		// offset is updated at once, before the animation finishes.
		offset = y;
	}

	public void setAnimating(boolean anim) {
		animating = anim;
	}

	public void slideBack(boolean anim) {
		animating = true;
		TranslateAnimation anim1 = new TranslateAnimation(0, 0, offset, 0);
		if (anim) {
			anim1.setDuration(200);
		} else {
			// A zero duration snaps the cover back with no visible motion.
			anim1.setDuration(0);
		}
		anim1.setFillAfter(true);
		anim1.setFillBefore(true);
		startAnimation(anim1);
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public void computeScroll() {
		// 先判断mScroller滚动是否完成
		if (scroller.computeScrollOffset()) {

			// 这里调用View的scrollTo()完成实际的滚动
			this.scrollTo(0, scroller.getCurrY());

			// 必须调用该方法，否则不一定能看到滚动效果
			postInvalidate();
		} else {
			super.computeScroll();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setAlpha(0x88);
		
		filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filterPaint.setColor(getContext().getResources().getColor(R.color.delete_color_filter));
		filterPaint.setAlpha(0xff);
		try{
			// The strip is drawn at the view's top-left; a recycled bitmap throws, and the
			// exception is only logged.
			canvas.drawBitmap(cropPage(pageBitmap), 0, 0, null);
		}catch(Exception e){
			System.out.println("mCurrentPageBitmap -> onDraw() Canvas: trying to use a recycled bitmap");
		}

		// 箭头
		if (foldState == 0) {
			// Places the arrow 18 pixels above the strip's bottom, or at 1 when the strip is
			// shorter than 18; this local value hides the arrowY field.
			int arrowY = (pageHeight - 18 >= 0) ? (pageHeight - 18) : (1);
			
			try{
				canvas.drawBitmap(arrowBitmap, arrowX - 50, arrowY, null);
			}catch(Exception e){
				System.out.println("mArrowBitmap -> onDraw() Canvas: trying to use a recycled bitmap");
			}

		}
	}

}
