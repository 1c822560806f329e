/*
 * Adds the product whose button was clicked to the cart of the host shopping list screen. The
 * click walks up the view tree from the button to the product row and starts the fly-to-cart
 * animation from the row's image group. If the cart already has this product, its quantity goes up
 * by one; otherwise a new entry is built from the row's displayed text. Either way, the cart count
 * is then refreshed and the count label shakes.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

/**
 * Handles add to cart button clicks for the dhk shop order module.
 */
class DHKAddToCartClickListener implements View.OnClickListener {

    /**
     * Host screen; supplies the cart manager, order type, keyword, animation and the count label.
     */
    final DHKShopOrderShoppingListActivity activity;

    DHKAddToCartClickListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The three getParent calls assume the button sits exactly three levels below the product
        // info view, and the group one level above that; changing the row nesting breaks these
        // casts.
        ViewGroup productView = (ViewGroup) v.getParent().getParent().getParent();
        ViewGroup productGroupView = (ViewGroup) productView.getParent();
        View ivStore_item_group = productGroupView.findViewById(R.id.ivStore_item_group);
        activity.animateToCart(ivStore_item_group);
        // The button's tag carries the product id, so the adapter must set it for every row.
        String productId = v.getTag().toString();
        CartItem currentItem = new CartItem();
        // Entries are looked up by product id and order type together, so the same product under
        // another order type is a separate entry.
        if (activity.cartManager.containsItem(productId, activity.orderType)) {
            currentItem = activity.cartManager.getCartItem(productId, activity.orderType);
            currentItem.quantity++;
            activity.cartManager.updateItemQuantity(currentItem);
        } else {
            // The host's keyword is stored as the category id of a new entry.
            currentItem.categoryId = activity.keyword;
            // The image URL comes from the tag of the ImageView, not from the row text.
            currentItem.imageUrl = (String) ((ImageView) ivStore_item_group
                    .findViewById(R.id.ivStore_item)).getTag();
            currentItem.introduce = "";
            // replace removes that literal text wherever it occurs, e.g. "价格:12.5" becomes "12.5";
            // the PV line strips its own prefix the same way.
            currentItem.price = ((TextView) productView.findViewById(R.id.tvStore_item_price))
                    .getText().toString().replace("价格:", "");
            currentItem.pv = ((TextView) productView
                    .findViewById(R.id.tvStore_item_pvprice)).getText().toString()
                    .replace("   PV:", "");
            currentItem.productId = productId;
            currentItem.name = ((TextView) productView.findViewById(R.id.tvStore_item_name))
                    .getText().toString();
            currentItem.quantity = 1;
            currentItem.orderType = activity.orderType;
            activity.cartManager.saveCartItem(currentItem);
        }
        activity.refreshCartNumber();
        activity.cartCountText.startAnimation(activity.shakeAnimation);
    }
}
