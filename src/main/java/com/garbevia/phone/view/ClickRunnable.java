/*
 * A Runnable that, when run, performs a click on the held CheckSwitchButton, which fires its click
 * handling.
 */
package com.garbevia.phone.view;

final class  ClickRunnable
  implements Runnable
{

  ClickRunnable(CheckSwitchButton checkSwitchButton)
  {
    button = checkSwitchButton;
  }

  public void run()
  {
    button.performClick();
  }

  final CheckSwitchButton button;
}
