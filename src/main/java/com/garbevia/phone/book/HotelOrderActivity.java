/*
 * Collects booking details for a hotel order: guest names, phone, room count and arrival-time
 * window. It checks them against the room's guarantee rules before going on to card payment.
 * initViews wires the clickable rows and builds a bottom popup of arrival-time options, whose
 * confirm and cancel listeners are built with this activity. validateOrder copies the inputs into
 * fields, checks name and phone, then applies the arrival-window and room-count rules from
 * SessionStore's room info. onClick opens the popup or the traveller picker, or validates and
 * navigates to payment. onResume applies guest names returned by the picker.
 */
package com.garbevia.phone.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.widget.IntValueEditor;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 酒店订单填写 
 *
 */
public class HotelOrderActivity extends BaseActivity implements View.OnClickListener {
	
	View customerLayout = null;
	TextView guestNames = null, customerLabel = null, arriveTimeText = null; 
	EditText phoneInput = null;
	String customerHint = "";
	PopupWindow arriveTimePopup = null;
	ListView popupList = null;
	/**
	 * Index of the arrival option that is written to the time text and checked when the popup is
	 * built; 4 selects the fifth entry of arrivetime_text.
	 */
	int selectedArriveIndex = 0x4;
	ArrayAdapter timeAdapter = null;
	String[] arriveTimeOptions = null;
	/**
	 * roomCount starts at "1" and, like phone and contactName, is overwritten by validateOrder
	 * before the values are sent on.
	 */
	String phone = null, roomCount = "1", contactName = "";
	IntValueEditor roomCountEditor = null;
	/**
	 * Chosen arrival text, expected as "start-end" where each side is "H:MM" and may carry the
	 * next-day marker that parseArriveTime handles.
	 */
	String selectedArriveTime = null;

	/**
	 * Builds the popup as full-width and focusable (the true constructor argument). It uses a
	 * transparent background and a single-choice list of arrival options.
	 */
	private void initArriveTimePopup() {
		View popupView = getLayoutInflater().inflate(
				R.layout.popup_multicheck_list, null);
		this.arriveTimePopup = new PopupWindow(popupView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		this.arriveTimePopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.arriveTimePopup.setBackgroundDrawable(dw);
		this.arriveTimePopup.setTouchable(true);
		((TextView) popupView.findViewById(R.id.bottom_popup_title))
				.setText(getString(R.string.arrive_time2));
		popupList = ((ListView) popupView
				.findViewById(R.id.popup_multicheck_list));
		// Only one arrival option can be checked.
		popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		arriveTimeOptions = getResources().getStringArray(R.array.arrivetime_text);
		timeAdapter = new ArrayAdapter(this, R.layout.checklist_item, R.id.checklist_item_text, arriveTimeOptions);
		popupList.setAdapter(timeAdapter);
		// Writes the preselected option into arriveTimeText, so that view must already be found;
		// initViews calls this method last.
		selectArriveTime(selectedArriveIndex);
		if (selectedArriveIndex != -1) {
			popupList.setItemChecked(selectedArriveIndex, true);
			popupList.setSelection(selectedArriveIndex);
		}

		popupView.findViewById(R.id.bottom_popup_confirm)
				.setOnClickListener(new HotelOrderPickerConfirmListener(this));
		popupView.findViewById(R.id.bottom_popup_cancel)
				.setOnClickListener(new HotelOrderPickerCancelListener(this));
	}

	private View getRootView() {
		return findViewById(R.id.rootView);
	}
	
	/**
	 * Starts from the given millis, adds one day if the text has the next-day marker, strips the
	 * marker, then adds the hours and any minutes. From a midnight base, "22:00" gives 22:00 that
	 * day, and the marker with "1:30" gives 01:30 the next day. The text must contain ":" with
	 * numeric parts on both sides, or split/parseInt throw.
	 */
	Calendar parseArriveTime(long calendar, String arrivetime)
	{
		Calendar arrivetimes = Calendar.getInstance();
		arrivetimes.setTimeInMillis(calendar);
		if(arrivetime.contains("次日")){
			arrivetimes.add(Calendar.DATE, 1);
		}
		arrivetime = arrivetime.replace("次日", "");
		arrivetimes.add(Calendar.HOUR, Integer.parseInt(arrivetime.split(":")[0]));
		// Minutes of "00" would add nothing, so they are skipped.
		if(!arrivetime.split(":")[1].equalsIgnoreCase("00"))
			arrivetimes.add(Calendar.MINUTE, Integer.parseInt(arrivetime.split(":")[1]));;
		return arrivetimes;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.hotel_order_fillin);
		ZkbrApplication.getInstance().addActivity(this);
		openPage("订单填写");
		arriveTimeText = (TextView)findViewById(R.id.hotel_order_fillin_selectedtime);
		arriveTimeText.setOnClickListener(this);
		findViewById(R.id.more_arrive_time).setOnClickListener(this);
		findViewById(R.id.hotelorder_fillin_login).setOnClickListener(this);
		// Format string filled with the guest count; it starts at 1 for the single default guest.
		customerHint = context.getResources().getString(R.string.select_multi_customer);
		customerLabel = (TextView) findViewById(R.id.hotel_order_fillin_customer_lab);
		customerLabel.setText(String.format(customerHint, 1));
		
		guestNames = (TextView)findViewById(R.id.hotel_order_guestnams);
		guestNames.setText( ZkbrApplication.getUserInfo("FullName"));
		roomCountEditor = (IntValueEditor)findViewById(R.id.hotel_order_fillin_roomcount);
		phoneInput = (EditText)findViewById(R.id.hotelorder_fillin_phone);
		customerLayout = findViewById(R.id.hotel_order_fillin_rarraw);
		customerLayout.setOnClickListener(this);
		
		this.initArriveTimePopup();
	}
	
	public final void selectArriveTime(int which) {
		arriveTimeText.setText(arriveTimeOptions[which]);
	}
	
	/**
	 * Returns "ok" or a user-facing message, and the first failing check wins. It also stores
	 * phone, roomCount, contactName and selectedArriveTime, which onClick puts in the payment
	 * bundle.
	 */
	String validateOrder()
	{
		this.phone = phoneInput.getText().toString();
		roomCount = roomCountEditor.valueView.getText().toString();
		this.contactName = guestNames.getText().toString();
		this.selectedArriveTime = arriveTimeText.getText().toString();
		if("".equalsIgnoreCase(this.contactName))
		{
			return "请选择入住人";
		}
		else if("".equalsIgnoreCase(phone))
		{
			return "请输入手机号码";
		}
		else if(phone.length()!=11 || !phone.startsWith("1"))
		{
			return "请输入正确的手机号";
		}
		HashMap roomInfo = SessionStore.getRoomInfo();
			
		// An empty IsArriveTimeVouch skips both guarantee checks. A missing key is not equal to
		// "", and parseBoolean(null) is false, so in that case only the room-count check runs.
		if(!"".equalsIgnoreCase( (String)roomInfo.get("IsArriveTimeVouch")) )
		{
			if(Boolean.parseBoolean( (String)roomInfo.get("IsArriveTimeVouch") ))
			{
				Calendar guaranteeStart, guaranteeEnd, arrivetimeStart, arrivetimeEnd;
				guaranteeStart = parseArriveTime(SessionStore.getStartTime(), ((String)roomInfo.get("ArriveStartTime")));
				guaranteeEnd = parseArriveTime(SessionStore.getStartTime(), ((String)roomInfo.get("ArriveEndTime")));
				// The chosen text is split on "-", and both halves are resolved from the same stay
				// start time as the guarantee window.
				arrivetimeStart = parseArriveTime(SessionStore.getStartTime(), selectedArriveTime.split("-")[0]);
				arrivetimeEnd = parseArriveTime(SessionStore.getStartTime(), selectedArriveTime.split("-")[1]);
				// Rejects a chosen window that does not overlap the guarantee window. Example:
				// guarantee 14:00 to 18:00 and chosen 20:00 to 22:00 gives a start not before
				// 18:00, so the order is refused.
				if(!arrivetimeStart.before(guaranteeEnd) || !arrivetimeEnd.after(guaranteeStart))
				{
					return "最早到店时间不能晚于最晚担保时间或者最晚到店时间不能早于最早担保时间";
				}
			}
			boolean isRoomCountVouch = Boolean.parseBoolean((String)roomInfo.get("IsRoomCountVouch"));
			String availableRoomStr = ((String)roomInfo.get("RoomCount")).toString();
			// The text "null" counts as 0 rooms, so with IsRoomCountVouch true any room count of 1
			// or more is refused.
			int availableRoomCount = Integer.parseInt("null".equalsIgnoreCase(availableRoomStr)?"0":availableRoomStr);
			if(isRoomCountVouch && Integer.parseInt(roomCount)>availableRoomCount)
			{
				return "您订的酒店数量已大于担保房间数量";
			}
		}
		return "ok";
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int resId = view.getId();
		if(resId == R.id.hotel_order_fillin_selectedtime || resId==R.id.more_arrive_time)
		{
			this.arriveTimePopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
		}
		else if(resId == R.id.hotel_order_fillin_rarraw)
		{
			Bundle reqParams = new Bundle();
			reqParams.putInt("requestCode", AppConstants.codeSelectTravellers);
			frameGroup.navigateToWithBundle(SelectCustomerActivity.class, reqParams);
		}
		else if(resId == R.id.hotelorder_fillin_login)
		{
			String val = validateOrder();
			// Reference comparison works here because validateOrder returns the interned literal
			// "ok".
			if("ok" != val)
			{
				Toast.makeText(this.context, val, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("roomcount", this.roomCount);
				bundle.putString("contactman", this.contactName);
				bundle.putString("phone", this.phone);
				bundle.putString("type", "hotel");
				bundle.putString("selectedtime", this.selectedArriveTime);
				frameGroup.navigateToWithBundle(CreditCardPayActivity.class, bundle);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle params = this.getActivityExtras();
		// The traveller picker's result arrives through extras on resume. Names are split on ";"
		// to count guests, so "A;B" sets the label to 2.
		if(params!=null && params.containsKey("resultCode") && params.getInt("resultCode")==AppConstants.codeSelectTravellers)
		{
			String names = params.getString("names");
			this.guestNames.setText(names);
			int customers = names.split(";").length;
			this.customerLabel.setText(String.format(customerHint, customers));
		}
	}
}
