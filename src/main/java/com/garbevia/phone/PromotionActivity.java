/*
 * Shows the promotion screen and tells its UpgradeNoticeLayout to load its notice once the views
 * are built.
 */
package com.garbevia.phone;

import com.garbevia.phone.component.UpgradeNoticeLayout;

public class PromotionActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.promotion_layout);

		UpgradeNoticeLayout upgradeNoticeLayout = (UpgradeNoticeLayout) findViewById(R.id.upgradeNoticeLayout);
		upgradeNoticeLayout.loadNotice();
	}
}
