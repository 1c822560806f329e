/*
 * PopupWindow subclass offering only the context-and-attributes constructor, with nothing added.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class TBPopupWindow extends PopupWindow {

	public TBPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);		

	}

}
