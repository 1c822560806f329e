/*
 * Shows CartItem products in a shop list that grows through addProducts, loading each image
 * asynchronously and giving every row a refresh icon that reloads it. Rows are inflated once and
 * their views cached in a DhkShopItemHolder held in the row's tag. One DhkShopRotateClickListener
 * serves all rows. It reads the image view from the refresh icon's tag and the URL from the image
 * view's tag, spins the icon and calls loadImageWithAnimation, whose callback stops the spin once
 * a drawable arrives.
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

public class DhkShopAdapter extends BaseAdapter{
	private LayoutInflater inflater=null;
	private DhkShopItemHolder holder=null;
	private List products=null;
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;

	
	public DhkShopAdapter(Context context) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		initialize();
	}
	
	private void initialize(){
		products=new ArrayList();
		imageLoader = new ImageLoader();
	}
	
	/**
	 * Built during field initialization with this; it reads context only at click time, after the
	 * constructor has set it.
	 */
	private View.OnClickListener rotateListener = new DhkShopRotateClickListener(this);
	Context context;
	public void setClickListener(View.OnClickListener listener) {
		clickListener=listener;
	}

	public void loadImage(ImageView imageview, String imageUrl){
		DhkShopImageCallback callback=new DhkShopImageCallback(this,imageview);
		imageLoader.loadAsync(imageUrl, callback);
	}
	
	public void loadImageWithAnimation(ImageView imageview, String imageUrl, View view){
		DhkShopImageWithViewCallback callback=new DhkShopImageWithViewCallback(this,imageview);
		imageLoader.loadAsyncIntoView(imageUrl, callback, view);
	}
	
	/**
	 * Appends to the list created in initialize; nothing here removes entries, and a null argument
	 * makes addAll throw NullPointerException.
	 */
	public void addProducts(List products) {
		this.products.addAll(products);
	}
	
	@Override
	public int getCount() {
		return products.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new DhkShopItemHolder(this);
			convertView=inflater.inflate(R.layout.dhk_shop_item, null);
			holder.refreshView=((ImageView)convertView.findViewById(R.id.ivRefresh));
			holder.imageView=((ImageView)convertView.findViewById(R.id.ivStore_item));
			holder.nameView=((TextView)convertView.findViewById(R.id.tvStore_item_name));
			holder.codeView=((TextView)convertView.findViewById(R.id.tvStore_item_code));
			holder.pvPriceView=((TextView)convertView.findViewById(R.id.tvStore_item_pvprice));
			holder.priceView=((TextView)convertView.findViewById(R.id.tvStore_item_price));
			holder.addButton=((Button)convertView.findViewById(R.id.btn_item));
			convertView.setTag(holder); 
		}else{
			holder=(DhkShopItemHolder)convertView.getTag();
		}
		loadImage(holder.imageView, ((CartItem)products.get(index)).imageUrl);
		// This URL tag serves both DhkShopImageCallback's stale-load check and the refresh
		// listener, which reloads the image from it.
		holder.imageView.setTag(((CartItem)products.get(index)).imageUrl);
		holder.nameView.setText(((CartItem)products.get(index)).name);
		holder.codeView.setText(((CartItem)products.get(index)).productId);
		holder.pvPriceView.setText("   PV:"+((CartItem)products.get(index)).pv);
		holder.priceView.setText("\u4ef7\u683c:"+((CartItem)products.get(index)).price);
		// The add button hands the product id to clickListener through its tag.
		holder.addButton.setTag(((CartItem)products.get(index)).productId);
		if(holder.quantityEdit!=null)
			holder.quantityEdit.setText(String.valueOf(((CartItem)products.get(index)).quantity));
		if(clickListener!=null)
			holder.addButton.setOnClickListener(clickListener);
		// the refresh button reloads the image held by its tag
		holder.refreshView.setTag(holder.imageView);
		holder.refreshView.setOnClickListener(rotateListener);
		return convertView;
	}



}
