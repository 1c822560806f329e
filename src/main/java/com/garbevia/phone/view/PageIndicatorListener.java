/*
 * Keeps a PageIndicatorView in step with a PageScrollView by pushing the scroll view's rounded
 * current page index to the indicator on each scroll change.
 */
package com.garbevia.phone.view;

class  PageIndicatorListener
  implements OnPageScrollListener
{

  PageIndicatorListener(PageIndicatorView pageIndicatorView)
  {
    indicator = pageIndicatorView;
  }

  public void onPageScrolled(PageScrollView scrollView)
  {
    indicator.setCurrentPage(scrollView.getCurrentPage());
  }

  final PageIndicatorView indicator;
}
