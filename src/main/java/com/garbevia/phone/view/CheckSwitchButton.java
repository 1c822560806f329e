/*
 * A checkbox drawn entirely from bitmaps. A track bitmap is stencilled through a mask with SRC_IN,
 * then the frame and thumb are drawn on top, all inside one alpha layer. A short tap posts
 * ClickRunnable or falls back to performClick, which animates toward the opposite state. A drag
 * moves the thumb between the two end offsets, and on release it animates toward the side given by
 * thumbPastMidpoint. Each animationStep moves the thumb one frame; at an end it posts
 * CheckRunnable with the resulting state. setChecked jumps straight to an end and notifies both
 * listeners, guarded against re-entry.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garbevia.phone.R;

public class CheckSwitchButton extends CheckBox{    
	    private final int maxAlpha = 255;    
	    private int alpha = maxAlpha;    
	    private boolean checked;
	    /**
	     * True from startAnimation until animationStep reaches either end.
	     */
	    boolean animating;    
	private float downX;
	
	/**
	 * Left edge where both the thumb and the track are drawn; it is always derived from
	 * thumbOffset through offsetToX.
	 */
	private float thumbX;
	
	/**
	 * Current offset of the thumb center.
	*/
	private float thumbOffset;
	
	/**
	 * Thumb offset when the touch went down.
	*/
	private float touchStartOffset;
	
	/**
	 * Pixels per second; its sign picks the direction.
	 */
	private float animVelocity;
	
	private float downY;
	
	/**
	 * Whether the thumb passed the midpoint while dragging.
	*/
	private boolean thumbPastMidpoint;
	    /**
	     * Set while listeners run, so a setChecked made from inside a listener updates state but
	     * does not notify again.
	     */
	    private boolean notifying;    
	private CompoundButton.OnCheckedChangeListener listener;    
	private CompoundButton.OnCheckedChangeListener internalListener;    
	private Paint paint;    
	private RectF bounds;    
	private float animRangePx;    
	private float framePaddingPx;    
	private PorterDuffXfermode xferMode;
	
	/**
	 * Converted in init to pixels per second. At density 2 that is 700, so each 16 ms step moves
	 * 11.2 px.
	 */
	private final float animRangeDp = 350;
	
	/**
	 * At density 2 this becomes 30 px of empty space above and below the drawing.
	 */
	private final float framePaddingDp = 15;
	    private int tapTimeout;    
	private int touchSlop;    
	private ViewParent parentView;    
	private ClickRunnable clickRunnable;    
	private Bitmap maskBitmap;    
	private Bitmap frameBitmap;
	
	private Bitmap thumbPressedBitmap;
	
	private Bitmap thumbNormalBitmap;
	
	private Bitmap thumbBitmap;    
	private Bitmap bottomBitmap;    
	private float thumbWidth;    
	private float maskWidth;    
	private float maskHeight;    
	private float minThumbX;    
	private float maxThumbX;    
	/**
	 * Running offset during an animation, copied into thumbOffset on every step.
	 */
	private float thumbPos;    
	public CheckSwitchButton(Context context) { 
			this(context, null); 
	} 
	
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}
	
	public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);    
		init(context);
	}
	
	/**
	 * Converts a thumb-center offset to its left edge. Example: thumbWidth 40 and offset 20 give x
	 * = 0.
	 */
	private float offsetToX(float offset) {
		return offset -(thumbWidth / 2);
	}
	
	/**
	 * Stops a scrolling parent from taking over the gesture while the thumb is dragged.
	 */
	private void disallowParentIntercept() {
		parentView = getParent();
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}
	private void init(Context context) {
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources res = context.getResources();
	
		// A touch counts as a tap only if it lasts less than the pressed-state duration plus the
		// tap timeout.
		tapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_bottom);
		thumbPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_btn_pressed);
		thumbNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_btn_unpressed);
		frameBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_frame);
		maskBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_mask);
		thumbBitmap = thumbNormalBitmap;
		
		thumbWidth = thumbPressedBitmap.getWidth();
		maskWidth = maskBitmap.getWidth();
		maskHeight = maskBitmap.getHeight();
		
		// Checked maps to minThumbX and unchecked to maxThumbX. The touch, animation and
		// setChecked paths all use this mapping.
		maxThumbX = thumbWidth / 2;
		minThumbX = maskWidth - (thumbWidth / 2);
		thumbOffset = checked ? minThumbX : maxThumbX;
		thumbX = offsetToX(thumbOffset);
		float density = getResources().getDisplayMetrics().density;
		animRangePx = (int) (animRangeDp * density + 0.5f);
		framePaddingPx = (int) (framePaddingDp * density + 0.5f);
		// The layer and mask sit framePaddingPx below the top, matching the height measured in
		// onMeasure.
		bounds = new RectF(0, framePaddingPx, maskBitmap.getWidth(), maskBitmap.getHeight()+framePaddingPx);
		xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}
	
	private void postCheckedState(boolean checked) {
		// The checked state is applied 10 ms later through a posted CheckRunnable, not during the
		// animation frame.
		postDelayed(new CheckRunnable(this, checked),10);
	}	
		private void stopAnimating() {
		animating = false;
	}
	
	private void setThumbOffset(float offset) {
		thumbOffset = offset;
		thumbX = offsetToX(thumbOffset);
		invalidate();
	}
	
	/**
	 * A negative velocity moves toward minThumbX (checked) and a positive one toward maxThumbX.
	 * ThumbAnimationRunnable.run() is called directly, so its first step runs on this thread before
	 * returning.
	 */
	private void startAnimation(boolean toChecked) {
		animating = true;
	
		animVelocity = toChecked ? -animRangePx : animRangePx;
	
		thumbPos = thumbOffset;
	
	
		new ThumbAnimationRunnable(this).run();
	}
	
	// Advances the thumb by one 16 ms animation frame
	final void animationStep() {
		thumbPos += animVelocity * 16.0f / 1000.0f;
	
		// Reaching or passing an end clamps the position, stops the animation and posts that end's
		// state, true at minThumbX and false at maxThumbX.
		if (thumbPos <= minThumbX) {
			stopAnimating();
			thumbPos = minThumbX;
			postCheckedState(true);
		} else if (thumbPos >= maxThumbX) {
			stopAnimating();
			thumbPos = maxThumbX;
			postCheckedState(false);
		}
	
		setThumbOffset(thumbPos);
	}
	 
	@Override
	public boolean isChecked() {    
		// Returns this class's own field rather than the CheckBox state.
		return checked;
	}
	
	@Override    
	protected void onDraw(Canvas canvas) {        
		// Get layer bounds    
		canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);        
		// Draw mask        
		canvas.drawBitmap(maskBitmap, 0, framePaddingPx, paint);               
		 // Draw stencilled checkswitch 
		paint.setXfermode(xferMode); 
		// SRC_IN keeps the track only where the mask drew pixels. The mode is reset before the
		// frame and thumb so they draw normally.
		canvas.drawBitmap(bottomBitmap, thumbX, framePaddingPx, paint); 
		paint.setXfermode(null); 
		// Draw frame 
		canvas.drawBitmap(frameBitmap, 0, framePaddingPx, paint); 
		// Draw thumb 
		canvas.drawBitmap(thumbBitmap, thumbX, framePaddingPx, paint); 
		canvas.restore();
	}
	
	@Override    
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		// Ignores the measure specs: the size is the mask plus padding above and below.
		setMeasuredDimension((int)maskWidth,(int)(maskHeight+2*framePaddingPx));   
	
	}
	
	@Override    
	public boolean onTouchEvent(MotionEvent event) {        
		int action = event.getAction();        
		float x = event.getX();        
		float y = event.getY();        
		float dx = Math.abs(x - downX);        
		float dy = Math.abs(y - downY);        
		float delta;        
		switch (action) {            
		case MotionEvent.ACTION_DOWN:                
			disallowParentIntercept();                
			downX = x;                
			downY = y;
			// The pressed bitmap shows from touch-down until ACTION_UP restores the normal one.
			thumbBitmap = thumbPressedBitmap;
			touchStartOffset = checked ? minThumbX : maxThumbX;                
			break;            
		case MotionEvent.ACTION_MOVE:
			delta = event.getEventTime() - event.getDownTime();
			// The offset follows the finger from the end it started at, and is then clamped to the
			// two ends.
			thumbOffset = touchStartOffset + event.getX() - downX;
			if (thumbOffset >= maxThumbX) {
				thumbOffset = maxThumbX;
			}
			if (thumbOffset <= minThumbX) {
				thumbOffset = minThumbX;
			}
				// Compares against the midpoint of the two ends; this decides the target if the
				// touch turns out not to be a tap.
				thumbPastMidpoint = (thumbOffset > (maxThumbX-minThumbX)/2+minThumbX) ? true:false;
				thumbX = offsetToX(thumbOffset);
			break;            
		case MotionEvent.ACTION_UP:
			thumbBitmap = thumbNormalBitmap;
			float time = event.getEventTime() - event.getDownTime();
			// A tap needs movement under touchSlop on both axes and a duration under tapTimeout.
			if (dy < touchSlop && dx < touchSlop && time < tapTimeout) {
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable(this);
				}
				// If the click cannot be posted, it runs at once instead.
				if (!post(clickRunnable)) {
					performClick();
				}
				break;
			}else {
				startAnimation(!thumbPastMidpoint);
			}
			break; 
		}
		invalidate();        
	// A disabled button does not consume the touch, although the code above has already run.
	return isEnabled();    
	} 
	
	@Override
	public boolean performClick() {
		// checked is not changed here; the animation posts the new state when it reaches an end.
		startAnimation(!checked);
		return true;
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Setting the current value returns early, so listeners hear only real changes.
		if(this.checked==checked) return;
		
		this.checked = checked;
		// Skip animation
		float end = this.checked ? minThumbX : maxThumbX;
		thumbOffset = end;
		thumbX = offsetToX(thumbOffset);
		invalidate();
		if(!this.notifying) {
			this.notifying = true;
			if(null != this.listener) {
				// The external listener is called before the internal one.
				this.listener.onCheckedChanged(this, this.checked);
	
			}
			if(null != this.internalListener) {
				this.internalListener.onCheckedChanged(this, this.checked);
			}
			this.notifying = false;
		}
	}
	
	@Override    
	public void setEnabled(boolean enabled) {        
		// Disabled drawing uses alpha 127, applied through the layer in onDraw.
		alpha = enabled? maxAlpha:maxAlpha/2;
		super.setEnabled(enabled);
	}
	
	@Override    
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {        
		// Stored in this class's own field, so only setChecked here reports to it.
		this.listener = listener;
	} 
	
	@Override    
	public void toggle() {        
		this.setChecked(!checked);
	}




}
