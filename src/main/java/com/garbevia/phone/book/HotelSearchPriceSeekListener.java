/*
 * Keeps the minimum price bar strictly below the maximum bar by moving one of them by one step
 * whenever the two meet; the tracking callbacks do nothing.
 */
package com.garbevia.phone.book;

import android.widget.SeekBar;

import com.garbevia.phone.R;

/**
 * 
 * 
 *         调整价格显示
 *         
 */

class HotelSearchPriceSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final HotelSearchActivity activity;
	
	HotelSearchPriceSeekListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
		if (seekBar.getId() == R.id.bottom_popup_myseekbarmin) {
			// Example with a bar maximum of 10: the max bar at 5 and the min bar dragged to 5
			// moves max to 6; if max is already at 10, min is pulled back to 9.
			if (progress == activity.maxPriceBar.getProgress() && activity.maxPriceBar.getProgress() < activity.maxPriceBar.getMax()) {
				activity.maxPriceBar.setProgress(progress + 1);
			}
			if (progress == activity.maxPriceBar.getProgress() && activity.maxPriceBar.getProgress() == activity.maxPriceBar.getMax()) {
				seekBar.setProgress(progress - 1);
			}
		} else {
			// Mirror case for the max bar: meeting the min bar moves min down by one, or, when min
			// is at 0, moves max up to 1.
			if (progress == activity.minPriceBar.getProgress() && activity.minPriceBar.getProgress() > 0) {
				activity.minPriceBar.setProgress(progress - 1);
			}
			if (progress == activity.minPriceBar.getProgress() && activity.minPriceBar.getProgress() == 0) {
				seekBar.setProgress(progress + 1);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
