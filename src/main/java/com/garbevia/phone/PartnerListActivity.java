/*
 * Shows the partner list layout when created and holds no other logic or data.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

/**
 * 供货商详情界面
 *
 */
public class PartnerListActivity extends Activity {
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.partnerlist_layout);
	}
	
}
