/*
 * Only sets the page_arrange_network layout in initViews; nothing else happens.
 */
package com.garbevia.phone;

public class ArrangeNetworkActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.page_arrange_network);

		
	}

}
