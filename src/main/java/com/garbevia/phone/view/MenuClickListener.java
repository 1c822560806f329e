/*
 * Wires the eight menu items of a given container to one click handler, loads push-up and
 * push-down animations set to 200 ms, and hides the container at construction. Only the item with
 * id menu8 has behaviour: it opens a confirmation MessageDialog asking the user to confirm
 * leaving. Its negative button (DismissDialogListener) just closes the dialog, and its positive
 * button (ExitDialogListener) closes it and exits the app. The Handler.Callback side handles no
 * messages.
 */
package com.garbevia.phone.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.MessageDialog;

public class MenuClickListener implements Handler.Callback, View.OnClickListener
{
	private ViewGroup menuContainer;
	private Animation pushUpIn;
	private Animation pushDownOut;
	
	public MenuClickListener(ViewGroup container)
	{
		 // Both animations are loaded through the application instance's context, and their
		 // durations are then overridden to 200 ms.
		 pushUpIn = AnimationUtils.loadAnimation(ZkbrApplication.instance, R.anim.push_up_in);
		 pushDownOut = AnimationUtils.loadAnimation(ZkbrApplication.instance, R.anim.push_down_out);
		 
		 pushUpIn.setDuration(200);
		 pushDownOut.setDuration(200);
		 
		 menuContainer = container;
		 menuContainer.findViewById(R.id.menu1).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu2).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu3).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu4).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu5).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu6).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu7).setOnClickListener(this);
		 menuContainer.findViewById(R.id.menu8).setOnClickListener(this);

		 menuContainer.setVisibility(View.INVISIBLE);
		setMenuShown(true);
	}
	
	public void setMenuShown(boolean show)
	{
		if (menuContainer == null) return;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// Returning false reports the message as unhandled, so a Handler using this callback falls
		// through to its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on menu1 through menu7 reach the default branch and do nothing.
		switch(v.getId())
		{
			case R.id.menu8:
				// The dialog is created on the FrameActivityGroup singleton, and this listener is
				// passed to both button listeners as their owner.
				final MessageDialog messageDialog = new MessageDialog(FrameActivityGroup.getInstance(), "提示", "确定要退出吗？");
				messageDialog.setNegativeButton(new DismissDialogListener(this, messageDialog));
				messageDialog.setPositiveButton(new ExitDialogListener(this, messageDialog));
				messageDialog.show();
				break;
			default:
				break;
		}
	}

}
