/*
 * Callback that receives the index and title of a selected item or tab.
 */
package com.garbevia.phone.component;

public interface ItemSelectListener

{

	public void onItemSelect(int itemIndex, String itemTitle);

}
