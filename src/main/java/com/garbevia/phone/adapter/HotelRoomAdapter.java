/*
 * Extends the expandable room list. The base class binds the mapped fields first. Room rows then
 * get an asynchronously loaded picture, and room type rows get a coupon label and a book button.
 * Every book click goes to one RoomBookClickListener, which finds the room through the map stored
 * in the button's tag.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HotelRoomAdapter extends SimpleExpandableListAdapter {
	
	Context context = null;
	ImageLoader imageLoader;
	/**
	 * 客房预订Listener
	 */
	View.OnClickListener bookClickListener = new RoomBookClickListener(this);

	public HotelRoomAdapter(Context context, List groupData, int groupLayout, String[] groupFrom, int[] groupTo, List childData, int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.context = context;
		imageLoader = new ImageLoader();
	}

	public void loadImage(ImageView image,String url){
		imageLoader.loadAsync(url, new HotelRoomImageCallback(this, image));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		HashMap map = (HashMap)getChild(groupPosition, childPosition);
		// PicUrl must be present and a String. The text "null" marks a room without a picture,
		// which hides the image view.
		Object image = map.get("PicUrl");
		String picUrl = ((String)image).toString();
		ImageView imageView = (ImageView)childView.findViewById(R.id.hotel_details_room_img);
		// The image view may be absent from the child layout. The URL tag lets
		// HotelRoomImageCallback drop a picture meant for an earlier child of a recycled view.
		if(!picUrl.equals("null") && imageView != null){
			imageView.setImageDrawable(null);
			loadImage(imageView, picUrl);
			imageView.setTag(picUrl);
			imageView.setVisibility(ImageView.VISIBLE);
		}else if(imageView != null){
			imageView.setVisibility(ImageView.GONE);
		}
		return childView;
	};

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		// Group maps are read as string-to-string. PromotionType, TrueUpperlimit and IsAvailable
		// must all be present, or equals() throws.
		HashMap<String,String> groupMap = (HashMap<String, String>)getGroup(groupPosition);
		TextView couponView = (TextView)groupView.findViewById(R.id.hotel_detail_room_coupon);
		String upperlimitStr = groupMap.get("TrueUpperlimit");
		// The coupon shows only for promotion type "1" with a limit that is neither empty nor the
		// text "null".
		if(couponView!=null && groupMap.get("PromotionType").equals("1") && !upperlimitStr.equals("null") && !upperlimitStr.equals("")){
			couponView.setText(upperlimitStr);
			couponView.setVisibility(View.VISIBLE);
		} else if(couponView != null){
			couponView.setVisibility(View.GONE);
		}
		// Only the exact value "true" makes the room bookable; any other value shows it as full.
		String isAvailable = groupMap.get("IsAvailable");
		TextView bookView = (TextView) groupView.findViewById(R.id.hotel_detail_room_book_text);
		//可预订
		if(isAvailable.equals("true")){
			bookView.setText("预订");
			bookView.setEnabled(true);
			bookView.setClickable(true);
			bookView.setOnClickListener(bookClickListener);
			// RoomBookClickListener reads this group map back from the tag.
			bookView.setTag(groupMap);
		} else{
			//满房
			bookView.setText("客满");
			bookView.setEnabled(false);
			bookView.setClickable(false);
		}
		return groupView;
	}

}
