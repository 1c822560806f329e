/*
 * Wraps a Dialog around an inflated frame in one of two forms. The first is an icon, title and
 * message form from dialog_frame. The second is a message-only form from dialog, with one confirm
 * button that dismisses it. Constructors only build the frame; show attaches and displays it. The
 * button setters branch on which views the constructor found, so fields left null by the
 * message-only form choose the path.
 */
package com.garbevia.phone.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

/**
 * 信息对话框
 */
public class MessageDialog {
	private Activity activity;
	
	private Dialog dialog;
	private View frame;
	
	private TextView title;
	private TextView message;
	private RelativeLayout customContent;
	
	private RelativeLayout buttonsBackground;
	private LinearLayout buttons;
	private View positiveButton;
	private View negativeButton;
	
	private ImageView icon;
	
	/**
	 * show sets this and dismiss clears it, so dismissing a dialog that is not shown does nothing.
	 */
	private boolean shown = false;
	
	public MessageDialog(Activity activity, int icon, String title, String message, View customContent){
		this.activity = activity;
	
		// 创建对话框
		this.dialog = new Dialog(this.activity, R.style.TBDialog);
		
		// 装载构造出来的对话框
		this.frame = View.inflate(this.activity, R.layout.dialog_frame, null); 
		
		// 找到相应的界面元素
		this.icon = (ImageView) this.frame.findViewById(R.id.TBDialog_icon);
		this.title = (TextView) this.frame.findViewById(R.id.TBDialog_title);
		this.message = (TextView) this.frame.findViewById(R.id.TBDialog_content_message);
		this.customContent = (RelativeLayout) this.frame.findViewById(R.id.TBDialog_content_coustom);
		this.buttonsBackground = (RelativeLayout) this.frame.findViewById(R.id.TBDialog_buttons_bg);
		this.buttons = (LinearLayout) this.frame.findViewById(R.id.TBDialog_buttons);
		this.positiveButton = this.frame.findViewById(R.id.TBDialog_buttons_OK);
		this.negativeButton = this.frame.findViewById(R.id.TBDialog_buttons_Cancel);
		
		// 显示图标
		if (icon > 0)
			this.icon.setImageResource(icon);
		
		// 显示标题
		this.title.setText(title);
		
		// 显示文字
		this.message.setVisibility(View.VISIBLE);
		this.message.setText(message);

		// 显示自定义内容
		if (customContent != null) {
			this.message.setVisibility(View.GONE);
			this.customContent.removeAllViews();
			this.customContent.addView(customContent);
		}
	}
	
	public MessageDialog(Activity activity, String message) {
		this.activity = activity;
		
		// 创建对话框
		this.dialog = new Dialog(this.activity, R.style.TBDialog);
		
		// 装载构造出来的对话框
		this.frame = View.inflate(this.activity, R.layout.dialog, null); 
		// The minimum width is 80% of the screen width; for example, 720 px gives 576 px.
		this.frame.setMinimumWidth((int)(ZkbrApplication.screenWidth * 0.80));//设置自动适应的宽度
		
		
		// 显示文字
		this.message = (TextView) this.frame.findViewById(R.id.dialog_message);
		this.message.setVisibility(View.VISIBLE);
		this.message.setText(message);
	
		//显示确认按钮
		this.positiveButton = this.frame.findViewById(R.id.dialog_positive_button);
		this.positiveButton.setVisibility(View.VISIBLE);
		// 显示确定标志
		String okLabel = this.activity.getResources().getString(R.string.confirm);
		// A Button is a TextView, so both checks pass for it and the same label is set twice.
		if (this.positiveButton instanceof TextView)
			((TextView) this.positiveButton).setText(okLabel);
		if (this.positiveButton instanceof Button)
			((Button) this.positiveButton).setText(okLabel);
		//默认单击确认关闭dialog
		this.positiveButton.setOnClickListener(new MessageDialogDismissListener(this));
		
		//不显示取消按钮
		this.negativeButton = this.frame.findViewById(R.id.dialog_negative_button);
		this.negativeButton.setVisibility(View.GONE);
		
	}
	
	public MessageDialog(Activity activity, String title, String message) {
		this(activity, 0, title, message, null);
	}

	public void show() {
		if (this.dialog != null && this.frame != null) {
			this.dialog.setContentView(this.frame);
			if (!this.dialog.isShowing()) {
				this.dialog.show();
				shown = true;
			}
		}
	}
	
	public void dismiss() {
		if (this.dialog != null && this.shown) {
			this.dialog.dismiss();
			shown = false;
		}
	}
	
	/**
	 * 设置消息框的正确按钮
	 */
	public void setPositiveButton(View.OnClickListener onClickListener) {
		// Only the icon/title/message form finds buttons and buttonsBackground. The message-only
		// form takes the else branch, which swaps out the confirm button's dismiss listener.
		if (this.buttons != null && this.positiveButton != null && this.buttonsBackground != null) {
			this.buttons.setVisibility(View.VISIBLE);
			// 调整按钮上的空白
			float density = ZkbrApplication.density;
			if (density <= 0)
				density = 1;
			// Reserves 60 dp below the content for the button bar. Density falls back to 1 when
			// not positive; density 2.0 gives 120 px.
			this.customContent.setPadding(0, 0, 0, (int) (60.0F * density));
			this.buttonsBackground.setVisibility(View.VISIBLE);
			this.positiveButton.setVisibility(View.VISIBLE);
			this.positiveButton.setOnClickListener(onClickListener);
		} else if (this.positiveButton != null) {
			this.positiveButton.setVisibility(View.VISIBLE);
			this.positiveButton.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 设置消息框的取消按钮[缺省按钮和样式]
	 */
	public void setNegativeButton(View.OnClickListener onClickListener) {
		if (this.buttons != null && this.positiveButton != null && this.buttonsBackground != null) {
			// 调整按钮上的空白
			float density = ZkbrApplication.density;
			if (density <= 0)
				density = 1;
			this.customContent.setPadding(0, 0, 0, (int) (60.0F * density));
			this.buttonsBackground.setVisibility(View.VISIBLE);
			this.buttons.setVisibility(View.VISIBLE);
			this.negativeButton.setVisibility(View.VISIBLE);
			this.negativeButton.setOnClickListener(onClickListener);
		} else if (this.negativeButton != null) {
			this.negativeButton.setVisibility(View.VISIBLE);
			this.negativeButton.setOnClickListener(onClickListener);
		}
	}
}
