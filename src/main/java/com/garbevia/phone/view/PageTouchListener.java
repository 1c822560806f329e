/*
 * Touch listener for MyHomePage's tabs. Every touch event, moves included, passes its raw x to
 * updateSelection and stores the returned index. It then triggers that tab's load: 0 loads the
 * latest bonus, 1 the grade performance, 3 the upgrade notice, and other indices load nothing.
 * Returning false lets the touched view's own touch handling still run.
 */
package com.garbevia.phone.view;

import android.view.MotionEvent;
import android.view.View;

class  PageTouchListener
  implements android.view.View.OnTouchListener
{

  PageTouchListener(MyHomePage myHomePage)
  {
    page = myHomePage;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    page.selectedIndex = page.updateSelection(page.flipper, page.tabBackground, page.selectedIndex, page.tabIcons, event.getRawX());
    switch(page.selectedIndex)
    {
    case 0:
      page.latestBonusLayout.loadData();
      break;

    case 1:
      page.gradePerformanceLayout.load();
      break;

    default:
      break;

    case 3:
      page.upgradeNoticeLayout.loadNotice();
      break;
    }
    return false;
  }

  final MyHomePage page;
}
