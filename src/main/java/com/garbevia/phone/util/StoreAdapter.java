/*
 * Backs a list of store products, each a CartItem, binding image, name, product id and price into
 * recycled row views. getView inflates a row only when no view is offered, caches its widgets in a
 * StoreHolder kept as the view's tag, and rebinds all fields for the position on every call. The
 * image URL is placed in the image view's tag so StoreImageCallback can discard images for an
 * earlier item. The image view is placed in the refresh icon's tag so the shared
 * StoreRefreshListener can reload that row's image.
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

public class StoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds CartItem entries, since getView casts each one, and starts empty until setItems
	 * replaces it.
	 */
	private List items;
	private ImageLoader loader;
	/**
	 * Reassigned on every getView call to the row being bound. It carries no state between calls.
	 */
	private StoreHolder holder=null;
	private View.OnClickListener itemClickListener;
	/**
	 * "purchase" (case ignored) selects store_item with a refresh icon, and any other value
	 * selects cart_item without one.
	 */
	private String type = "purchase";
	Context context;
	
	public StoreAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initState();
	}
	
	private void initState() {
		items = new ArrayList();
		loader = new ImageLoader();
	}
	
	public void setItemClickListener(View.OnClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public void loadImage(ImageView image, String urlAddress) {
		loader.loadAsync(urlAddress, new StoreImageCallback(this, image));
	}
	
	public void loadImageAnimated(ImageView image, String urlAddress, View view) {
		loader.loadAsyncIntoView(urlAddress, new StoreImageViewCallback(this, image), view);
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
		return items.size();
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
	 * One listener shared by all rows, which identifies the row through the clicked icon's tag.
	 */
	private View.OnClickListener refreshListener=new StoreRefreshListener(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null )
		{
			holder=new StoreHolder(this);
			if(type.equalsIgnoreCase("purchase")){
				convertView=inflater.inflate(R.layout.store_item,null);
				holder.refreshIcon = (ImageView) convertView.findViewById(R.id.ivRefresh);
			}else{
				convertView=inflater.inflate(R.layout.cart_item,null);
			}
			holder.image=(ImageView)convertView.findViewById(R.id.ivStore_item);
			holder.name=(TextView)convertView.findViewById(R.id.tvStore_item_name);	
			holder.code=(TextView)convertView.findViewById(R.id.tvStore_item_code);	
			holder.pvPrice=(TextView)convertView.findViewById(R.id.tvStore_item_pvprice);	
			holder.price=(TextView)convertView.findViewById(R.id.tvStore_item_price);	
			holder.button = (Button)convertView.findViewById(R.id.btn_item);	
			convertView.setTag(holder);
		}
		else
		{	
			holder=(StoreHolder)convertView.getTag();	
		}		
		// The URL tag written next is what StoreImageCallback checks when the image arrives, so a
		// recycled row rejects images for its earlier item.
		loadImage(holder.image, ((CartItem)items.get(position)).imageUrl);
		holder.image.setTag(((CartItem) items.get(position)).imageUrl);
		holder.name.setText(((CartItem)items.get(position)).name);
		holder.code.setText(((CartItem)items.get(position)).productId);
		holder.pvPrice.setText("   PV:" + ((CartItem)items.get(position)).pv);
		// The PV line is filled in but hidden on every bind.
		holder.pvPrice.setVisibility(View.GONE);
		holder.price.setText("价格:" + ((CartItem) items.get(position)).price);
		holder.button.setTag(((CartItem)items.get(position)).productId);
		// getView never sets quantity, so for holders built here it is null and this is skipped.
		if(holder.quantity!=null){
			holder.quantity.setText(String.valueOf(((CartItem)items.get(position)).quantity));
		}
		// With no listener set, a recycled button keeps whatever listener it had before.
		if(itemClickListener !=null){
			holder.button.setOnClickListener(itemClickListener);
		}
		// Only the purchase layout has a refresh icon. Its tag holds the image view, whose tag in
		// turn holds the URL.
		if(type.equalsIgnoreCase("purchase")){
			holder.refreshIcon.setTag(holder.image);
			holder.refreshIcon.setOnClickListener(refreshListener);
		}
		return convertView;
	}
}
