/*
 * Binds CartItem entries appended by addItems to fxp_shop_item rows, reusing inflated rows through
 * a ShopViewHolder kept in each row's tag. Each bind starts an asynchronous image load with the
 * image URL as the ImageView's tag and fills the name, code, PV and price text. It also tags the
 * buy button with the product id for the listener set by setItemClickListener. The refresh icon
 * carries the row's ImageView as its tag, so the shared RefreshClickListener can reload that image
 * through loadImageWithIndicator.
 */
package com.garbevia.phone.adapter;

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
import com.garbevia.phone.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter{

	/**
	 * Package-private so RefreshClickListener can load its rotation animation from it.
	 */
	Context context;
	
	private LayoutInflater inflater;
	private List items;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, so it only points at the row currently being bound.
	 */
	private ShopViewHolder holder = null;
	
	private View.OnClickListener refreshListener = new RefreshClickListener(this);
	private View.OnClickListener itemClickListener;
	
	public ShopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initItemsAndLoader();
	}
	
	private void initItemsAndLoader(){
		items = new ArrayList();
		imageLoader = new ImageLoader();
	}
	
	public void setItemClickListener(View.OnClickListener listener){
		itemClickListener = listener;
	}
	
	public void loadImage(ImageView imageView,String url){
		imageLoader.loadAsync(url, new ShopImageCallback(this,imageView));
	}
	
	public void loadImageWithIndicator(ImageView imageView,String url,View indicator){
		imageLoader.loadAsyncIntoView(url,  new ShopImageCallbackWithView(this,imageView), indicator);
	}
	
	//items start------------------------------------------------------------
	public void addItems(List items){
		// Appends rather than replaces, and does not notify the view.
		this.items.addAll(items);
	}
	//items end------------------------------------------------------------
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ShopViewHolder(this);
			convertView = inflater.inflate(R.layout.fxp_shop_item, null);
			holder.refreshView = (ImageView)convertView.findViewById(R.id.ivRefresh);
			
			holder.itemImage = (ImageView)convertView.findViewById(R.id.ivStore_item);
			holder.nameView = (TextView)convertView.findViewById(R.id.tvStore_item_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tvStore_item_code);
			holder.pvPriceView = (TextView)convertView.findViewById(R.id.tvStore_item_pvprice);
			holder.priceView = (TextView)convertView.findViewById(R.id.tvStore_item_price);
			holder.buyButton = (Button)convertView.findViewById(R.id.btn_item);
			convertView.setTag(holder);
		}
		else{
			holder = (ShopViewHolder)convertView.getTag();
		}
		loadImage(holder.itemImage, ((CartItem)items.get(position)).imageUrl);
		// ShopImageCallback compares this tag with the loaded URL and drops results for an item
		// the recycled row no longer shows.
		holder.itemImage.setTag(((CartItem)items.get(position)).imageUrl);
		holder.nameView.setText(((CartItem)items.get(position)).name);
		holder.codeView.setText(((CartItem)items.get(position)).productId);
		holder.pvPriceView.setText("   PV:" + ((CartItem)items.get(position)).pv);
		holder.priceView.setText("价格:" + ((CartItem)items.get(position)).price);
		holder.buyButton.setTag(((CartItem)items.get(position)).productId);
		if(holder.countEdit!=null){
			holder.countEdit.setText(String.valueOf(((CartItem)items.get(position)).quantity));
		}
		// With no listener set, a recycled button keeps the one set on an earlier bind.
		if(itemClickListener!=null){
			holder.buyButton.setOnClickListener(this.itemClickListener);
		}
		// Links the refresh icon to this row's image view for RefreshClickListener.
		holder.refreshView.setTag(holder.itemImage);
		holder.refreshView.setOnClickListener(refreshListener);
		return convertView;
	}

	
}
