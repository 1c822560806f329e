/*
 * A TextView that trims its text to maxLines and appends "..." itself. Text changes made from
 * outside are saved as originalText and set a flag, and the next onDraw rebuilds the shortened
 * text with a StaticLayout at the current width before drawing. The settingText flag stops the
 * view's own setText from overwriting originalText. The ToggleListeners in listeners are told
 * whenever the shortened state flips. The built-in ellipsizing is kept off by an empty
 * setEllipsize override and by a null ellipsize before each rebuild.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView
{
	private boolean ellipsized;
	private int maxLines; // 最大行数
	private boolean maxLinesSet;
	private float spacingAdd;
	private float spacingMultiplier;
	private final List listeners;
	private String originalText;
	private boolean needsEllipsize;
	private boolean settingText;

	private Layout buildLayout(String text)
	{
		// The width excludes horizontal padding, and the spacing is what setLineSpacing recorded,
		// so the line counts here match the lines the view draws.
		return new StaticLayout(text, getPaint(), (getWidth() - getPaddingLeft())
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				spacingMultiplier, spacingAdd, false);
	}

	private void ellipsize()
	{
		String text;
		boolean shortened;
		int lineLimit = getMaxLines();
		text = originalText;
		Layout layout;
		// A maxLines of -1 means no limit, and the layout is then not built at all.
		if (lineLimit != -1 && (layout = buildLayout(text)).getLineCount() > lineLimit)
		{
			// Keeps text up to the end of the last allowed line; for example, maxLines 2 cuts at
			// getLineEnd(1), the end of the second line, and then trims surrounding spaces.
			String trimmed = originalText.substring(0, layout.getLineEnd(lineLimit - 1))
					.trim();
			// drop trailing words until the text with "..." fits
			while (buildLayout((new StringBuilder(String.valueOf(trimmed))).append("...")
					.toString()).getLineCount() > lineLimit)
			{
				int lastSpace = trimmed.lastIndexOf(' ');
				// A remainder with no space can't lose another word, so the loop stops even if the
				// text plus "..." still overflows.
				if (lastSpace == -1)
					break;
				trimmed = trimmed.substring(0, lastSpace);
			}
			text = (new StringBuilder(String.valueOf(trimmed))).append("...").toString();
			shortened = true;
		}
		else
		{
			shortened = false;
		}
		
		// Skipping an unchanged text avoids a needless setText and the redraw it causes.
		if (!text.equals(getText()))
		{
			// settingText is cleared in finally, so a failing setText does not leave later outside
			// changes ignored.
			settingText = true;
			try
			{
				setText(text);
			}
			finally
			{
				settingText = false;
			}
		}
		
		needsEllipsize = false;
		// Listeners fire only when the shortened state changes, not on every rebuild.
		if (shortened == ellipsized)
			return;
		ellipsized = shortened;
		for (ToggleListener listener : (List<ToggleListener>) listeners)
			listener.onToggled(shortened);
	}

	public int getMaxLines()
	{
		return maxLines;
	}

	protected void onDraw(Canvas canvas)
	{
		if (needsEllipsize)
		{
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}

	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!settingText)
		{
			// Only outside changes reach here, because the view's own trimmed text arrives with
			// settingText set.
			originalText = text.toString();
			needsEllipsize = true;
		}
	}

	/**
	 * Ignores every request, leaving all truncation to ellipsize().
	 */
	public void setEllipsize(TextUtils.TruncateAt where)
	{
	}

	public void setLineSpacing(float add, float mult)
	{
		// Stored so that buildLayout measures with the same spacing the view draws with.
		spacingAdd = add;
		spacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	public void setMaxLines(int lines)
	{
		super.setMaxLines(lines);
		// Recording the limit and setting needsEllipsize makes the next draw re-trim against it.
		maxLines = lines;
		maxLinesSet = true;
		needsEllipsize = true;
	}

	public EllipsizingTextView(Context context)
	{
		super(context);
		listeners = new ArrayList();
		// -1 marks no line limit; a multiplier of 1 and an add of 0 are TextView's default line
		// spacing.
		maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		listeners = new ArrayList();
		// maxLinesSet is true here only if the superclass constructor already called setMaxLines;
		// otherwise the limit starts at -1, meaning none.
		if (!maxLinesSet)
			maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		listeners = new ArrayList();
		if (!maxLinesSet)
			maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}
}
