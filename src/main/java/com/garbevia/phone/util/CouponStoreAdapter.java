/*
 * Backs a list of coupon store items, each a CartItem, binding image, name, product id and price
 * into recycled row views. getView inflates a row only when no view is offered, caches its widgets
 * in a CouponHolder kept as the view's tag, and then rebinds every field for the given position on
 * each call. The image URL goes into the image view's tag so CouponImageCallback can drop images
 * meant for an earlier item. The image view itself goes into the refresh icon's tag so the shared
 * CouponRefreshListener can retry that row's load.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;

public class CouponStoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list whose entries getView casts to CartItem, so any other element type throws
	 * ClassCastException. It starts empty until setItems replaces it.
	 */
	private List items;
	private ImageLoader loader;
	/**
	 * Scratch field reassigned on every getView call. It points at whichever row was bound last
	 * and carries nothing between calls.
	 */
	private CouponHolder holder=null;
	private View.OnClickListener itemClickListener;
	/**
	 * Selects the row layout. "purchase" (case ignored) uses coupon_store_item with a refresh
	 * icon, and any other value uses cart_item without one.
	 */
	private String type = "purchase";
	Context context;
	
	public CouponStoreAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initState();
	}
	
	private void initState() {
		this.items = new ArrayList();
		this.loader = new ImageLoader();
	}
	
	public void setItemClickListener(View.OnClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public void loadImage(ImageView image, String urlAddress) {
		this.loader.loadAsync(urlAddress, new CouponImageCallback(this, image));
	}
	
	public void loadImageAnimated(ImageView image, String urlAddress, View view) {
		this.loader.loadAsyncIntoView(urlAddress, new CouponImageViewCallback(this, image), view);
	}

	/**
	 * Only swaps the reference. The list redraws after BaseAdapter.notifyDataSetChanged is called.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * A single listener serves every row. It tells rows apart by the tag on the clicked icon.
	 */
	private View.OnClickListener refreshListener=new CouponRefreshListener(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null )
		{
			holder=new CouponHolder(this);
			if(type.equalsIgnoreCase("purchase")){
				convertView=this.inflater.inflate(R.layout.coupon_store_item,null);
				this.holder.refreshIcon = (ImageView) convertView.findViewById(R.id.ivRefresh);
			}else{
				convertView=this.inflater.inflate(R.layout.cart_item,null);
			}
			this.holder.image=(ImageView)convertView.findViewById(R.id.ivStore_item);
			this.holder.name=(TextView)convertView.findViewById(R.id.tvStore_item_name);	
			this.holder.code=(TextView)convertView.findViewById(R.id.tvStore_item_code);	
			this.holder.pvPrice=(TextView)convertView.findViewById(R.id.tvStore_item_pvprice);	
			this.holder.price=(TextView)convertView.findViewById(R.id.tvStore_item_price);	
			this.holder.button = (Button)convertView.findViewById(R.id.btn_item);	
			convertView.setTag(holder);
		}
		else
		{	
			this.holder=(CouponHolder)convertView.getTag();	
		}		
		// The URL tag written next is what CouponImageCallback compares against when the image
		// arrives, so a recycled row ignores images requested for its earlier item.
		loadImage(this.holder.image, ((CartItem)items.get(position)).imageUrl);
		this.holder.image.setTag(((CartItem) items.get(position)).imageUrl);
		this.holder.name.setText(((CartItem)this.items.get(position)).name);
		this.holder.code.setText(((CartItem)this.items.get(position)).productId);
		this.holder.pvPrice.setText("   PV:" + ((CartItem)this.items.get(position)).pv);
		// The PV text is filled in but hidden on every bind.
		this.holder.pvPrice.setVisibility(View.GONE);
		this.holder.price.setText("价格:" + ((CartItem) this.items.get(position)).price);
		this.holder.button.setTag(((CartItem)this.items.get(position)).productId);
		// getView never assigns quantity, so this stays null for holders built here and the branch
		// is skipped.
		if(this.holder.quantity!=null){
			this.holder.quantity.setText(String.valueOf(((CartItem)this.items.get(position)).quantity));
		}
		// A null listener leaves in place whatever listener a recycled button already had.
		if(itemClickListener !=null){
			this.holder.button.setOnClickListener(itemClickListener);
		}
		// Only the purchase layout has a refresh icon. Storing the image view in its tag lets
		// CouponRefreshListener find the view and its URL.
		if(type.equalsIgnoreCase("purchase")){
			this.holder.refreshIcon.setTag(this.holder.image);
			this.holder.refreshIcon.setOnClickListener(refreshListener);
		}
		return convertView;
	}
}
