package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class ErrorCodeClickListener implements View.OnClickListener {
	private final Object value;
	final CouponViewBinder holder;
	ErrorCodeClickListener(CouponViewBinder holder, Object value){
		this.holder = holder;
		this.value = value;
	}
	
    @Override
    public void onClick(View v) {
    	// Shows the bound value in a short "Code:" toast, using the binder's host context.
    	Toast.makeText(holder.host.context, "Code: " + value.toString(), Toast.LENGTH_SHORT).show();
    }

}
