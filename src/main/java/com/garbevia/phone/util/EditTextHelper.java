/*
 * Switches an EditText's input on or off in one call. With disabled set to true it hides the
 * cursor, blocks focus by key and touch, and disables the field; false restores all four.
 */
package com.garbevia.phone.util;

import android.widget.EditText;

public class EditTextHelper {
	
	public static void setEditableState(EditText editText,boolean disabled)
    {
 
        if (disabled)
        {
            editText.setCursorVisible(false);//设置输入框中的光标不可见
            editText.setFocusable(false);//无焦点
            editText.setFocusableInTouchMode(false);//触摸时也得不到焦点
            editText.setEnabled(false);//输入框不可用
        }
        else
        {
            editText.setCursorVisible(true);//设置输入框中的光标可见
            editText.setFocusable(true);//设置获得焦点
            editText.setFocusableInTouchMode(true);//触摸时获得焦点
            editText.setEnabled(true);//设置输入框可用
        }        
    }
	
}
