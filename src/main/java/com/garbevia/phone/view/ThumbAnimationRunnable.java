/*
 * The animation loop for a CheckSwitchButton. While the button's animating flag is set, each run
 * advances one step and reposts itself to UiHandler; once the flag is clear, the next run stops
 * the loop.
 */
package com.garbevia.phone.view;

import com.garbevia.phone.animation.UiHandler;

final class  ThumbAnimationRunnable
  implements Runnable
{

  ThumbAnimationRunnable(CheckSwitchButton checkSwitchButton)
  {
    button = checkSwitchButton;
  }

  public void run()
  {
    if(button.animating)
    {
      button.animationStep();
      UiHandler.post(this);
    }
  }

  final CheckSwitchButton button;
}
