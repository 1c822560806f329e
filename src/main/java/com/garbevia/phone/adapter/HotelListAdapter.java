/*
 * Binds hotel results, each a Map of server fields, to list rows cached in HotelViewHolder.
 * Binding a row clears its picture and requests a new one through ImageLoader with a
 * HotelImageCallback. It then fills in price, district, rating, name, bargain label and star bar.
 * Every key read in getView must be present with a non-null value, since each is converted with
 * toString.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class HotelListAdapter extends BaseAdapter {

	LayoutInflater inflater;
    List items = null;
    ImageLoader imageLoader;
    /**
     * Scratch slot reassigned on each getView call.
     */
    HotelViewHolder holder = null;
	public HotelListAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        imageLoader = new ImageLoader();
	}

	public Map getMapItem(int pos){
		return (Map)items.get(pos);
	}
	
	public void loadImage(ImageView image,String url){
		imageLoader.loadAsync(url, new HotelImageCallback(this, image));
	}

	/**
	 * Appends to the same list given to the constructor, so the caller's list grows too; no change
	 * notification is sent here.
	 */
	public void addItems(List items){
		this.items.addAll(items);
	}
	 
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getMapItem(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			holder = new HotelViewHolder(this);
			arg1 = inflater.inflate(R.layout.hotel_list_item, null);
			holder.imageView = (ImageView) arg1.findViewById(R.id.hotel_listitem_image);
			holder.priceView = (TextView) arg1.findViewById(R.id.hotel_listitem_price);
			holder.areaView = (TextView) arg1.findViewById(R.id.hotel_listitem_area);
			holder.ratingView = (TextView) arg1.findViewById(R.id.hotel_listitem_rating);
			holder.nameView = (TextView) arg1.findViewById(R.id.hotel_listitem_name);
			holder.bargainView = (TextView) arg1.findViewById(R.id.hotel_listeitem_bargain);
			holder.ratingBar = (RatingBar)arg1.findViewById(R.id.hotel_listitem_starcode);
			arg1.setTag(holder);
		} else {
			holder = (HotelViewHolder) arg1.getTag();
		}
		// Each bind clears the row's picture and starts an asynchronous load that sets the image on
		// this row's ImageView when it finishes.
		holder.imageView.setImageDrawable(null);
		loadImage(holder.imageView, ((Map)items.get(arg0)).get("PicUrl").toString());
		// HotelImageCallback compares against this URL tag to ignore a picture that arrives for an
		// item this row no longer shows.
		holder.imageView.setTag(((Map)items.get(arg0)).get("PicUrl").toString());
		// Parsed as a float and truncated toward zero, so "358.9" shows as ￥ 358.
		int price = (int)Float.parseFloat(((Map)items.get(arg0)).get("LowestPrice").toString());
		holder.priceView.setText("￥ "+price);
		holder.areaView.setText(((Map)items.get(arg0)).get("DistrictName").toString());
		holder.ratingView.setText("点评："+((Map)items.get(arg0)).get("Rating").toString()+"分");
		holder.nameView.setTag(((Map)items.get(arg0)).get("HotelId").toString());
		holder.nameView.setText(((Map)items.get(arg0)).get("HotelName").toString());
		
		String bargainStr = ((Map)items.get(arg0)).get("LastMinutesDesp").toString();
		// Only the label 今日特价 (ignoring case) is shown. INVISIBLE keeps the label's space, so the
		// row layout does not shift.
		if(bargainStr!=null && bargainStr.equalsIgnoreCase("今日特价")){
			holder.bargainView.setText(bargainStr);
			holder.bargainView.setVisibility(View.VISIBLE);
		} else{
			holder.bargainView.setVisibility(View.INVISIBLE);
		}
		//ratingBar
		String starCode = ((Map)items.get(arg0)).get("StarCode").toString();
		// The text "null", "0" or an empty value means no star rating; any other value must parse
		// as an integer.
		if(starCode==null || starCode.equals("null") || starCode.equals("0") || starCode.equals("")){
			holder.ratingBar.setVisibility(View.INVISIBLE);
		}
		else{
			// The star code sets both the star count and the rating, so "4" shows four filled
			// stars.
			holder.ratingBar.setNumStars(Integer.valueOf(starCode));
			holder.ratingBar.setRating(Integer.valueOf(starCode));
			holder.ratingBar.setVisibility(View.VISIBLE);
		}
		return arg1;
	}

}
