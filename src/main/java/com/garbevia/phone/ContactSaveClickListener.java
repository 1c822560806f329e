/*
 * Save button of the contact form. It runs ContactInfoTask with the "Update" action, which submits
 * the form and toasts the outcome.
 */
package com.garbevia.phone;

import android.view.View;

class ContactSaveClickListener implements View.OnClickListener {
	final ContactInfoEditActivity host;
	
	ContactSaveClickListener(ContactInfoEditActivity host){
		this.host = host;
	}
	
    @Override
    public void onClick(View v) {
    	new ContactInfoTask(host).execute(new String[]{"Update"});
    }
}
