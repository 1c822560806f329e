/*
 * Binds ProductItem rows showing a name, a two-decimal price, an image and an add button. The
 * views are cached per inflated row in a ProductListViewHolder kept in its tag. Images load
 * through ImageLoader only for non-empty URLs, and setHideAddButton removes the button from every
 * row as rows are next bound. The product list is kept by reference, and each bind reads the entry
 * at that position.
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

import com.garbevia.phone.R;
import com.garbevia.phone.ProductItem;
import com.garbevia.phone.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter{
	private List products=null;
	private LayoutInflater inflater=null;
	private ProductListViewHolder holder=null;
	private View.OnClickListener clickListener=null;
	private ImageLoader imageLoader;
	/**
	 * Read on every bind, so changing it affects rows only as they are drawn again.
	 */
	private boolean hideAddButton=false;
	
	public ProductListAdapter(Context context, List products) {
		this.products=products;
		this.inflater = LayoutInflater.from(context); 
		imageLoader = new ImageLoader();
	}
	public void setClickListener(View.OnClickListener listener) {
		clickListener=listener;
	}
	
	public void loadImage(ImageView imageview, String imageUrl){
		ProductImageCallback callback=new ProductImageCallback(this,imageview);
		imageLoader.loadAsync(imageUrl, callback);
	}
	
	public void setHideAddButton(boolean flag){
		hideAddButton=flag;
	}

	@Override
	public int getCount() {
		return products.size();
	}
	@Override
	public Object getItem(int index) {
		return products.get(index);
	}
	@Override
	public long getItemId(int positon) {
		return 0;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ProductListViewHolder(this);  
			convertView=inflater.inflate(R.layout.product_listitem, null);
			holder.nameView=((TextView)convertView.findViewById(R.id.tvName));
			holder.priceView=(TextView)convertView.findViewById(R.id.tvPrice);
			holder.creditView=(TextView)convertView.findViewById(R.id.tvCredit);
			holder.imageView=((ImageView)convertView.findViewById(R.id.imageVW));
			holder.addButton=(Button)convertView.findViewById(R.id.btnAdd);
			convertView.setTag(holder); 
		}else{ 
			holder=(ProductListViewHolder)convertView.getTag();
		}
		// Both branches run on each bind, since a reused row may carry the other visibility.
		if(hideAddButton) holder.addButton.setVisibility(View.GONE);
		else holder.addButton.setVisibility(View.VISIBLE);;
		ProductItem product=((ProductItem)products.get(index));
		String img=product.imageUrl;
		// An empty image URL skips the image load.
		if(img == null || img.equalsIgnoreCase("")){
			
		} else loadImage(holder.imageView, img);
		// INVISIBLE keeps the credit view's space in the layout, unlike GONE, while its text is
		// still filled below.
		holder.creditView.setVisibility(View.INVISIBLE);
		// The image view's tag holds the same image URL.
		holder.imageView.setTag(product.imageUrl);
		holder.nameView.setText(product.name);
		// A new format is built on each bind; the 0 before the point keeps one integer digit, so
		// 0.5 becomes 0.50.
		DecimalFormat myformatter = new DecimalFormat("#0.00");  
		// price must parse as a double, or NumberFormatException is thrown. Two decimals are
		// forced: "3.5" gives "3.50" and "12" gives "12.00".
		holder.priceView.setText(myformatter.format(Double.parseDouble(product.price)));
		holder.creditView.setText("\u79ef\u5206:"+product.pv);
		// The add button carries the whole ProductItem, so clickListener can read the product from
		// the clicked view.
		holder.addButton.setTag(product);
		if(clickListener!=null)
			holder.addButton.setOnClickListener(clickListener);  
		return convertView;
	}
	
	
}
