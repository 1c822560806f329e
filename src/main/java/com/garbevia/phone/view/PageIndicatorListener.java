package com.garbevia.phone.view;

class  PageIndicatorListener
  implements OnPageScrollListener
{

  PageIndicatorListener(PageIndicatorView pageindicatorview)
  {
    indicator = pageindicatorview;
  }

  /**
   * Keeps the indicator on the page nearest the current scroll position.
   */
  public void onPageScrolled(PageScrollView scrollview)
  {
    indicator.setCurrentPage(scrollview.getCurrentPage());
  }

  final PageIndicatorView indicator;
}
