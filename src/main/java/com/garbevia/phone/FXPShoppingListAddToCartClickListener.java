/*
 * Adds the tapped product to the cart. It plays the fly-to-cart animation, then either raises the
 * quantity of an existing entry or saves a new one built from the row's text views, and finally
 * refreshes and shakes the cart count.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevia.model.CartItem;

/**
 * 添加购物车点击事件。
 */
class FXPShoppingListAddToCartClickListener implements View.OnClickListener {
	final FXPShoppingListActivity activity;

	FXPShoppingListAddToCartClickListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The button sits three levels below the view that holds the price, PV and name; the image
		// group is found one level higher, so these casts depend on that layout depth.
		ViewGroup parent = (ViewGroup) view.getParent().getParent().getParent();
		ViewGroup ll = (ViewGroup) parent.getParent();
		View ggg = ll.findViewById(R.id.ivStore_item_group);
		// 获取选中项的数据

		activity.flyToCart(ggg);
		// The button's tag carries the product id, and lookups use an empty order type, the same
		// one new items are given.
		String product_info = view.getTag().toString();
		CartItem ci = new CartItem();
		if (activity.cart.containsItem(product_info, "")) {
			ci = activity.cart.getCartItem(product_info, "");
			ci.quantity += 1;
			activity.cart.updateItemQuantity(ci);
		} else {
			ci.categoryId = activity.categoryId;
			ci.imageUrl = activity.buildImageUrl(product_info);
			ci.introduce = "";
			// The label text is stripped so only the number is stored: "价格:12.5" becomes "12.5".
			ci.price = ((TextView) parent.findViewById(R.id.tvStore_item_price))
					.getText().toString().replace("价格:", "");
			ci.pv = ((TextView) parent.findViewById(R.id.tvStore_item_pvprice))
					.getText().toString().replace("   PV:", "");
			ci.productId = product_info;
			ci.name = ((TextView) parent.findViewById(R.id.tvStore_item_name))
					.getText().toString();
			ci.quantity = 1;
			ci.orderType = "";
			activity.cart.saveCartItem(ci);
		}
		activity.refreshCartCount();
		activity.cartCountText.startAnimation(activity.shakeAnimation);
	}

}
