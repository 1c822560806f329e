/*
 * A stepper control: one table row holding a minus view, a value TextView and a plus view. Each is
 * inflated from layout ids in the Collapsible styled attributes, which also give the start value,
 * minimum, maximum and editability. Clicks step the value within its limits. A long press sets
 * incrementing or decrementing and posts the RepeatRunnable on the view's Handler, and a touch
 * release clears both flags. Each click step calls updateValue, which notifies the ValueListener,
 * refreshes the text and enables minus only above the minimum.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.StyleableAttrs;

public class IntValueEditor extends TableLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener
{

	public IntValueEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		maxValue = 0;
		minValue = 0;
		value = 0;
		repeatDelay = 150;
		incrementing = false;
		decrementing = false;
		valueChangeListener = null;
		repeatRunnable = new RepeatRunnable(this);
		row = new TableRow(context);
		addView(row);
		// Attribute indices used: 0 minus layout, 1 value layout, 2 plus layout, 3 start value
		// (default 1), 4 minimum (default -1), 5 maximum (default -1), and 7 editable (default
		// false).
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.Collapsible);
		LayoutInflater inflater = LayoutInflater.from(context);
		int initialValue = ta.getInt(3, 1);
		value = initialValue;
		View v = inflater.inflate(ta.getResourceId(0, -1), null);
		v.setOnClickListener(this);
		v.setOnTouchListener(this);
		v.setOnLongClickListener(this);
		minusButton = v;
		minValue = ta.getInt(4, -1);
		// Minus starts disabled when the initial value is not above the minimum.
		if (initialValue <= minValue)
			minusButton.setEnabled(false);
		row.addView(v);
		TextView tv = (TextView) inflater.inflate(ta.getResourceId(1, -1),
				null);
		tv.setText(String.valueOf(initialValue));
		valueView = tv;
		row.addView(valueView);
		View v2 = inflater.inflate(ta.getResourceId(2, -1), null);
		v2.setOnClickListener(this);
		v2.setOnTouchListener(this);
		v2.setOnLongClickListener(this);
		plusButton = v2;
		row.addView(plusButton);
		editable = ta.getBoolean(7, false);
		valueView.setEnabled(editable);
		// A negative maximum, including the default -1, means onClick applies no upper limit.
		maxValue = ta.getInt(5, -1);
		// Recycled once every attribute has been read; a TypedArray must not be read after
		// recycling.
		ta.recycle();
		handler = new Handler();
	}

	/**
	 * Shared step path for clicks: for example, with minimum 0, a step down to 0 disables minus.
	 */
	final void updateValue()
	{
		if (valueChangeListener != null)
		{
			// The listener is called before the text refreshes, with the new value and this view's
			// tag.
			valueChangeListener.onValueChanged(value, getTag());
		}
		valueView.setText(String.valueOf(value));
		valueView.clearFocus();
		boolean enabled = value > minValue;
		minusButton.setEnabled(enabled);
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Unlike updateValue, setValue neither notifies the listener nor applies the limits.
	 */
	public void setValue(int value)
	{
		this.value = value;
		valueView.setText(String.valueOf(this.value));
		minusButton.setEnabled(this.value > minValue);
	}

	public void setValueChangeListener(ValueListener listener)
	{
		valueChangeListener = listener;
	}

	/**
	 * Disabling blocks both buttons. Re-enabling turns minus back on only above the minimum; for
	 * example, value 0 with minimum 0 keeps minus disabled, while plus is enabled regardless of
	 * the maximum.
	 */
	public void setEditable(boolean editable)
	{
		plusButton.setClickable(editable);
		plusButton.setEnabled(editable);
		minusButton.setClickable(editable);
		minusButton.setEnabled(editable);
		if (editable)
		{
			boolean enabled = value > minValue;
			minusButton.setEnabled(enabled);
		}
	}

	/**
	 * Minus never takes the value below minValue, nor plus above a maxValue that is set (not
	 * negative). A click at either limit still notifies the listener.
	 */
	public void onClick(View v)
	{
		if (v == plusButton)
		{
			// For example, with maximum 5 and value 5 the value stays 5, and with maximum -1 it
			// always increments.
			if (maxValue < 0 || value < maxValue)
				value++;
		} else if (value > minValue)
		{
			value--;
		}
		updateValue();
	}

	/**
	 * A long press sets a direction flag and starts the repeat runnable. onTouch clears both flags
	 * on ACTION_UP or ACTION_CANCEL.
	 */
	public boolean onLongClick(View view)
	{
		valueView.clearFocus();
		if (plusButton == view)
		{
			incrementing = true;
			handler.post(repeatRunnable);
		} else
		{
			decrementing = true;
			handler.post(repeatRunnable);
		}
		// Returning false marks the long press as unhandled, so the release still performs a click
		// and steps once more.
		return false;
	}

	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
		{
			incrementing = false;
			decrementing = false;
		}
		// Returning false leaves click and long-click detection to the view itself.
		return false;
	}

	private TableRow row;
	private View minusButton;
	private View plusButton;
	public TextView valueView;
	int maxValue;
	int minValue;
	int value;
	private boolean editable;
	/**
	 * Set to 150 at construction and kept for the repeat runnable.
	 */
	int repeatDelay;
	boolean incrementing;
	boolean decrementing;
	ValueListener valueChangeListener;
	/**
	 * Created in the constructor without a looper argument, so it posts to the thread that built
	 * the view.
	 */
	final Handler handler;
	private final Runnable repeatRunnable;
}
