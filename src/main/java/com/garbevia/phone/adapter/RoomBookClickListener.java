/*
 * Handles a room book click. It saves the room map from the clicked view's tag to SessionStore,
 * then opens HotelOrderActivity inside FrameActivityGroup.
 */
package com.garbevia.phone.adapter;

import android.view.View;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.book.HotelOrderActivity;
import com.garbevia.phone.book.SessionStore;
import com.garbevia.phone.util.AppConstants;

import java.util.HashMap;

/**
 * 客房预订Listener
 *
 */
class RoomBookClickListener implements View.OnClickListener {

	RoomBookClickListener(HotelRoomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// Nothing happens unless AppConstants.debugEnabled is true. The tag must be the HashMap
		// that HotelRoomAdapter puts on the book button, or the cast fails.
		if(AppConstants.debugEnabled){
			SessionStore.setRoomInfo((HashMap)view.getTag());
			FrameActivityGroup.getInstance().navigateTo(HotelOrderActivity.class);
		}
	}

	final HotelRoomAdapter adapter;
}
