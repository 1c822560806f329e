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

/**
 * Ellipsizes at the end of maxLines by dropping whole trailing words and appending "...". The work
 * is deferred to the next draw.
 */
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

	private Layout buildLayout(String s)
	{
		// Text width excludes padding, so the view must already be laid out with a non-zero width.
		return new StaticLayout(s, getPaint(), (getWidth() - getPaddingLeft())
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				spacingMultiplier, spacingAdd, false);
	}

	private void ellipsize()
	{
		String s;
		boolean flag;
		int i = getMaxLines();
		s = originalText;
		Layout layout;
		// A maxLines of -1 means no limit, and the original text is shown unchanged.
		if (i != -1 && (layout = buildLayout(s)).getLineCount() > i)
		{
			// Start from the text up to the end of the last allowed line.
			String s1 = originalText.substring(0, layout.getLineEnd(i - 1))
					.trim();
			// drop trailing words until the text with "..." fits
			while (buildLayout((new StringBuilder(String.valueOf(s1))).append("...")
					.toString()).getLineCount() > i)
			{
				int j = s1.lastIndexOf(' ');
				// A last word with no space before it stops trimming, and "..." is appended even
				// if it still overflows.
				if (j == -1)
					break;
				s1 = s1.substring(0, j);
			}
			s = (new StringBuilder(String.valueOf(s1))).append("...").toString();
			flag = true;
		}
		else
		{
			flag = false;
		}
		
		if (!s.equals(getText()))
		{
			// The flag keeps onTextChanged from treating this internal setText as new original
			// text.
			settingText = true;
			try
			{
				setText(s);
			}
			finally
			{
				settingText = false;
			}
		}
		
		needsEllipsize = false;
		// Listeners hear only when the ellipsized state flips, not on every pass.
		if (flag == ellipsized)
			return;
		ellipsized = flag;
		for (ToggleListener togglelistener : (List<ToggleListener>) listeners)
			togglelistener.onToggled(flag);
	}

	public int getMaxLines()
	{
		return maxLines;
	}

	protected void onDraw(Canvas canvas)
	{
		if (needsEllipsize)
		{
			// The built-in ellipsis is cleared so it cannot compete with this one. The public
			// setEllipsize ignores all calls.
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}

	protected void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		super.onTextChanged(charsequence, i, j, k);
		if (!settingText)
		{
			originalText = charsequence.toString();
			needsEllipsize = true;
		}
	}

	public void setEllipsize(TextUtils.TruncateAt truncateat)
	{
	}

	public void setLineSpacing(float f, float f1)
	{
		// Stored so that buildLayout measures with the same spacing the TextView uses.
		spacingAdd = f;
		spacingMultiplier = f1;
		super.setLineSpacing(f, f1);
	}

	public void setMaxLines(int i)
	{
		super.setMaxLines(i);
		maxLines = i;
		maxLinesSet = true;
		needsEllipsize = true;
	}

	public EllipsizingTextView(Context context)
	{
		super(context);
		listeners = new ArrayList();
		maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		listeners = new ArrayList();
		if (!maxLinesSet)
			maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attributeset,
			int i)
	{
		super(context, attributeset, i);
		listeners = new ArrayList();
		if (!maxLinesSet)
			maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}
}
