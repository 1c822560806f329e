/*
 * A callback that PageScrollView invokes with itself on each horizontal scroll change.
 */
package com.garbevia.phone.view;

public interface OnPageScrollListener {

	public void onPageScrolled(PageScrollView pageScrollView);	

}
