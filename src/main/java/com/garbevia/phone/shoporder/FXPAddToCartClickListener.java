/*
 * Adds the clicked product to the cart of the host shopping list screen and animates it. The click
 * climbs from the button to the product info view, sends the image group flying to the cart, and
 * then either increments an existing entry or builds a new one. An entry is found by product id
 * and order type; a new one takes its fields from the row's image tag and text. The cart count is
 * then refreshed and its label shaken.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

/**
 * Handles add to cart button clicks for the fxp shop order module.
 * Manages adding products to cart, updating quantities, and flying animation.
 */
class FXPAddToCartClickListener implements View.OnClickListener {

    /**
     * Host screen; owns the cart manager, order type, search keyword, animation and count label.
     */
    final FXPShopOrderShoppingListActivity activity;

    FXPAddToCartClickListener(FXPShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button must sit exactly three levels under the product info view, whose parent holds
        // the image group; other nesting breaks the casts.
        ViewGroup productInfoView = (ViewGroup) v.getParent()
                .getParent().getParent();
        ViewGroup productGroupView = (ViewGroup) productInfoView
                .getParent();
        View productImageContainer = productGroupView
                .findViewById(R.id.ivStore_item_group);
        activity.flyToCart(productImageContainer);
        // The product id is read from the button's tag, which the row must set.
        String productId = v.getTag().toString();
        CartItem cartItem = new CartItem();
        // The same product under another order type is a separate cart entry.
        if (activity.cartManager.containsItem(productId,
                activity.orderType)) {
            cartItem = activity.cartManager.getCartItem(productId,
                    activity.orderType);
            cartItem.quantity++;
            activity.cartManager.updateItemQuantity(cartItem);
        } else {
            // The host's search keyword is saved as the category id of a new entry.
            cartItem.categoryId = activity.searchKeyword;
            cartItem.imageUrl = (String) ((ImageView) productImageContainer
                    .findViewById(R.id.ivStore_item)).getTag();
            cartItem.introduce = "";
            // replace removes the literal text wherever it appears, e.g. "价格:8" becomes "8"; the
            // PV line below strips its own prefix the same way.
            cartItem.price = ((TextView) productInfoView
                    .findViewById(R.id.tvStore_item_price)).getText()
                    .toString().replace("价格:", "");
            cartItem.pv = ((TextView) productInfoView
                    .findViewById(R.id.tvStore_item_pvprice)).getText()
                    .toString().replace("   PV:", "");
            cartItem.productId = productId;
            cartItem.name = ((TextView) productInfoView
                    .findViewById(R.id.tvStore_item_name)).getText()
                    .toString();
            cartItem.quantity = 1;
            cartItem.orderType = activity.orderType;
            activity.cartManager.saveCartItem(cartItem);
        }
        // Runs on both branches, after the cart manager is updated, so the count includes this
        // click.
        activity.refreshCartCount();
        activity.cartCountText
                .startAnimation(activity.shakeAnimation);
    }
}
