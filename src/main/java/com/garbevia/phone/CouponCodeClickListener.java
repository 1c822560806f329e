/*
 * Shows a short toast with the value captured when the listener was created, prefixed "Code: ",
 * using the binder's host context; the value must be non-null.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class CouponCodeClickListener implements View.OnClickListener {
	private final Object value;
	final CouponViewBinder binder;
	CouponCodeClickListener(CouponViewBinder binder, Object value){
		this.binder = binder;
		this.value = value;
	}
	
    @Override
    public void onClick(View v) {
    	Toast.makeText(binder.host.context, "Code: " + value.toString(), Toast.LENGTH_SHORT).show();
    }

}
