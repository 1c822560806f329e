/*
 * Toggles the intake screen's goods list between expanded and collapsed: each tap flips the
 * activity's expanded flag, starts a new MarginSlideAnimation on the list and swaps the arrow
 * icon.
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.phone.animation.MarginSlideAnimation;

class IntakeToggleClickListener implements View.OnClickListener {
  final ShougouIntakeActivity activity;

  IntakeToggleClickListener(ShougouIntakeActivity shougouIntakeActivity) {
    this.activity = shougouIntakeActivity;
  }

  @Override
  public void onClick(View view) {
    this.activity.expanded = (!this.activity.expanded);
    MarginSlideAnimation slideAnim = new MarginSlideAnimation(this.activity.goodsList, 350);
    this.activity.goodsList.startAnimation(slideAnim);
    // The icon follows the new state: a right arrow when expanded, a down arrow when collapsed.
    if (this.activity.expanded) {
      this.activity.arrowImage.setImageResource(R.drawable.fuxiao_arrow_right);
      return;
    }
    this.activity.arrowImage.setImageResource(R.drawable.fuxiao_arrow_down);
  }
}
