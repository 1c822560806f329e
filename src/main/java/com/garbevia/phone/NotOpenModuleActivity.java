/*
 * Shows a not-open-module notice whose close button is hidden but still wired to
 * NotOpenModuleCloseListener.
 */
package com.garbevia.phone;

import android.view.View;

public class NotOpenModuleActivity extends BaseActivity {

	@Override
	protected void initViews() {

		setContentView(R.layout.not_open_module);

		View btnClose = findViewById(R.id.btn_close);
		btnClose.setVisibility(View.INVISIBLE);
		btnClose.setOnClickListener(new NotOpenModuleCloseListener(this));
	}
}
