/*
 * A SeekBar that draws a text label near its thumb. The thumb drawable is loaded and bounded at
 * construction, and each onDraw paints the label from the thumb's left bound plus padding. The
 * label is minText at progress 0, maxText at the maximum, or otherwise prefix + (progress + 1) ×
 * scale + unit. The setters only store values and do not trigger a redraw.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garbevia.phone.R;

public class MySeekBar extends SeekBar
{
	TextPaint textPaint;
	Drawable thumb;
	Context context;
	String prefix;
	String unit;
	String maxText;
	String minText;
	int scale; // 档位的级数

	private void initThumb()
	{
		// The label fields are reset before the thumb loads, so buildLabel sees empty texts and
		// scale 1 until the setters run.
		thumb = null;
		prefix = "";
		unit = "";
		textPaint = null;
		maxText = "";
		minText = "";
		scale = 1;
		Resources res = context.getResources();
		int thumbRes = R.drawable.seekbar_thumb;
		Drawable drawable = res.getDrawable(thumbRes);
		thumb = drawable;
		int width = thumb.getIntrinsicWidth();
		int height = thumb.getIntrinsicHeight();
		int left = 0;
		int top = 0;
		int right = width;
		int bottom = height;
		// The bounds match the drawable's intrinsic size, with the origin at 0,0.
		Rect bounds = new Rect(left, top,
				right, bottom);
		thumb.setBounds(bounds);
		setThumb(thumb);
		setThumbOffset(5);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.STROKE); // 画线
		textPaint.setColor(-16750951);
		textPaint.setTextSize(16F);
	}

	private String buildLabel()
	{
		String s;
		// An empty min or max text falls back to the numeric label; for example, prefix "Lv",
		// scale 10, unit "" and progress 2 give "Lv30".
		if (getProgress() == 0 && !minText.equals(""))
			s = minText;
		else if (getProgress() == getMax() && !maxText.equals(""))
			s = maxText;
		else
			s = (new StringBuilder(String.valueOf(prefix))).append(
					(1 + getProgress()) * scale).append(unit).toString();
		return s;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setMaxText(String maxText)
	{
		this.maxText = maxText;
	}

	public void setMinText(String minText)
	{
		this.minText = minText;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int thumbLeft = thumb.getBounds().left + getPaddingLeft();
		canvas.save();
		String label = buildLabel();
		// The label starts 6 px right of the thumb's left bound, which is offset by the left
		// padding.
		int x = thumbLeft + 6;
		int thumbHeight = thumb.getIntrinsicHeight();
		// The baseline sits 10 px above the thumb's vertical middle; for example, a 40 px tall
		// thumb gives y = 10.
		int y = thumbHeight / 2 - 10;
		canvas.drawText(label, x, y, textPaint);
		canvas.restore();
	}

	public MySeekBar(Context context)
	{
		// Passes null attributes so that both constructors share the same initThumb setup.
		this(context, null);
	}

	public MySeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initThumb();
	}
}
