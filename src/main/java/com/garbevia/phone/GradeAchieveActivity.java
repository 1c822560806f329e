/*
 * Hosts a GradePerformanceLayout and starts its load once the layout is inflated.
 */
package com.garbevia.phone;

import com.garbevia.phone.component.GradePerformanceLayout;

/**
 * 会员等级达成页签。简单地承载 GradePerformanceLayout 组件，并触发其加载。
 */
public class GradeAchieveActivity extends BaseActivity {

	/**
	 * 加载布局并触发等级业绩组件的加载。
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.grade_achieve_layout);

		GradePerformanceLayout performanceLayout = (GradePerformanceLayout) this
				.findViewById(R.id.gradePerformanceLayout);

		performanceLayout.load();
	}
}
