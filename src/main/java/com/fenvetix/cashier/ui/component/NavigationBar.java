package com.fenvetix.cashier.ui.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.cashier.ui.BaseActivity;

/**
 * The title bar of a cashier page (layout fenvetix_titlebar): its title and an action button on the right.
 */
public class NavigationBar {
	private final TextView title;
	private final Button action;

	public NavigationBar(BaseActivity page) {
		title = (TextView) page.findViewById(page.getId("fenvetix_cashier_id_titlebar_title"));
		action = (Button) page.findViewById(page.getId("fenvetix_cashier_id_titlebar_action"));
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setActionBtnText(String text) {
		action.setText(text);
	}

	public void setActionBtnVisibility(int visibility) {
		action.setVisibility(visibility);
	}

	public void setOnActionClickListener(View.OnClickListener listener) {
		action.setOnClickListener(listener);
	}
}
