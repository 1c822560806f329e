/*
 * Positive-button listener for the exit confirmation built in MenuClickListener. A click first
 * dismisses the held MessageDialog, then asks the FrameActivityGroup singleton to exit the app.
 */
package com.garbevia.phone.view;

import android.view.View;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.component.MessageDialog;

class  ExitDialogListener
  implements android.view.View.OnClickListener
{

  ExitDialogListener(MenuClickListener menuClickListener, MessageDialog messageDialog)
  {
    owner = menuClickListener;
    dialog = messageDialog;
  }

  public void onClick(View view)
  {
    dialog.dismiss();
    FrameActivityGroup.getInstance().exitApp();
  }

  final MenuClickListener owner;
  private final MessageDialog dialog;
}
