/*
 * A Runnable that, when run, sets the held CheckSwitchButton to the checked state captured at
 * construction.
 */
package com.garbevia.phone.view;

class CheckRunnable implements Runnable
{

	public void run()
	{
		button.setChecked(checked);
	}

	private final boolean checked;
	final CheckSwitchButton button;
	CheckRunnable(CheckSwitchButton cheakswitchbutton, boolean flag)
	{
		button = cheakswitchbutton;
		checked = flag;
	}
}
