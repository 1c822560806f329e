/*
 * Binds CartItem rows to a cart list. getView inflates a row once, caches its child views in a
 * CartItemHolder kept in the row's tag, then fills text, quantity and listeners from the item at
 * that position. Images load asynchronously through ImageLoader, and CartImageCallback compares
 * the loaded URL with the URL in the image view's tag to drop results for a row that has been
 * reused. Each item's editMode decides whether the row's front container sits in place or is
 * shifted left by swipeWidth. getView attaches a listener only if it was set before the row is
 * bound.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;
import com.garbevia.phone.util.ImageLoader;
import com.garbevia.phone.widget.IntValueEditor;
import com.garbevia.phone.widget.ValueListener;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseAdapter{
	private LayoutInflater inflater=null;
	/**
	 * Scratch reference reassigned on every getView call; it only means something inside that
	 * call.
	 */
	private CartItemHolder holder=null;
	/**
	 * Starts as an empty list; setItems replaces the reference, so clearItems afterwards empties
	 * the caller's own list.
	 */
	private List items=null;
	private View.OnClickListener buttonListener=null;
	private View.OnClickListener deleteListener=null;
	private ImageLoader imageLoader;
	ValueListener numChangeListener=null;
	Context context;
	/**
	 * Horizontal shift in pixels applied to the row's front container in edit mode: 130 moves it
	 * 130 px to the left.
	 */
	float swipeWidth=130;

	public CartAdapter(Context context) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		initialize();
	}
	
	private void initialize(){
		items=new ArrayList();
		imageLoader = new ImageLoader();
	}
	public void clearItems(){
		items.clear();
	}
	
	private View.OnClickListener rotateListener = new CartRotateClickListener(this);
	
	public void setDeleteListener(View.OnClickListener deleteListener){
		this.deleteListener=deleteListener;
	}

	/**
	 * Each call makes a fresh callback bound to this image view, so each load checks the view's
	 * tag at the time it completes.
	 */
	public void loadImage(ImageView imageview, String imageUrl){
		CartImageCallback callback=new CartImageCallback(this,imageview);
		imageLoader.loadAsync(imageUrl, callback);
	}
	
	/**
	 * The callback stops the animation running on view once a usable drawable arrives; a failed
	 * load leaves that animation running.
	 */
	public void loadImageWithAnimation(ImageView imageview, String imageUrl, View view){
		CartImageWithViewCallback callback=new CartImageWithViewCallback(this,imageview);
		imageLoader.loadAsyncIntoView(imageUrl, callback, view);
	}
	
	public void setNumChangeListener(ValueListener listener){
		this.numChangeListener=listener;
	}

	public void setItems(List items) {
		this.items=items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){  
			holder=new CartItemHolder(this);
			convertView=inflater.inflate(R.layout.cart_item, null);
			holder.imageView=((ImageView)convertView.findViewById(R.id.ivStore_item));
			holder.nameView=((TextView)convertView.findViewById(R.id.tvStore_item_name));
			holder.codeView=((TextView)convertView.findViewById(R.id.tvStore_item_code));
			holder.pvPriceView=((TextView)convertView.findViewById(R.id.tvStore_item_pvprice));
			holder.priceView=((TextView)convertView.findViewById(R.id.tvStore_item_price));
			holder.numberEditor=((IntValueEditor)convertView.findViewById(R.id.num_stepper));
			holder.deleteView=((ImageView)convertView.findViewById(R.id.btnDelete));
			convertView.setTag(holder); 
		}else{
			holder=(CartItemHolder)convertView.getTag();
		}
		// Throws ClassCastException if the entry at this position is not a CartItem.
		CartItem item=((CartItem)items.get(index));
		loadImage(holder.imageView, item.imageUrl);
		holder.pvPriceView.setVisibility(View.GONE);
		// CartImageCallback compares this tag with the loaded URL, so an image for an item this
		// reused row no longer shows is discarded.
		holder.imageView.setTag(item.imageUrl);
		holder.nameView.setText(item.name);
		holder.codeView.setText(item.productId);
		holder.pvPriceView.setText("   PV:"+item.pv);
		holder.priceView.setText("\u4ef7\u683c:"+item.price);
		// The delete listener receives the product id through the clicked view's tag.
		holder.deleteView.setTag((((CartItem)items.get(index)).productId));
		if(deleteListener!=null)
			holder.deleteView.setOnClickListener(deleteListener);
		if(holder.numberEditor!=null){
			holder.numberEditor.setValue(item.quantity);
			// The editor carries its CartItem in its tag, so the one shared change listener can
			// tell which item's quantity changed.
			holder.numberEditor.setTag(item);
			if(numChangeListener!=null)
				holder.numberEditor.setValueChangeListener(numChangeListener);
		}
		if(buttonListener!=null)
			holder.actionButton.setOnClickListener(buttonListener);
        // Raising the front container above its siblings lets it cover the edit-mode controls
        // until it is shifted.
        View bottom = convertView.findViewById(R.id.bigContainer);
        bottom.bringToFront();
        if(item.editMode==false){
        	convertView.setBackgroundResource(R.color.white);
        	bottom.setBackgroundResource(R.color.white);
            // A reused row may still hold the kept shift from an edit-mode item; clearing the
            // animation puts the container back in place.
            bottom.clearAnimation();
        	holder.numberEditor.setEditable(true);
        }else{
        	convertView.setBackgroundResource(R.color.cart_editmode_bg);
        	bottom.setBackgroundResource(R.color.cart_editmode_bg);
            // shift the row left to reveal the edit-mode controls
            TranslateAnimation hl=new TranslateAnimation(0, -swipeWidth, 0, 0);
            hl.setFillAfter(true);
            // A zero duration with fill-after makes the shift instant and keeps it after the
            // animation ends, so the row stays open.
            hl.setDuration(0);
            bottom.startAnimation(hl);
        	holder.numberEditor.setEditable(false);
        }
		return convertView;
	}

}
