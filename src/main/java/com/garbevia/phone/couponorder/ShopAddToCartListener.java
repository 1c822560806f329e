/*
 * Handles a tap on a product's add-to-cart button in the shop shopping list. It animates the
 * product image toward the cart, then bumps the quantity of an existing entry or saves a new
 * CartItem read from the row's views. Finally it refreshes the cart count and shakes its label.
 * The cartManager, orderType and keyword all come from the activity.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

/**
 * Click handler for the add-to-cart button on the shop shopping list.
 * Adds/increments a cart item and triggers the animation.
 */
class ShopAddToCartListener implements View.OnClickListener {

    final ShopCouponOrderShoppingListActivity activity;

    ShopAddToCartListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row view is the button's great-grandparent and the image group lives in the row's
        // parent, so any change to that nesting breaks these casts.
        ViewGroup itemView = (ViewGroup) v.getParent().getParent().getParent();
        ViewGroup parentView = (ViewGroup) itemView.getParent();
        View productImage = parentView.findViewById(R.id.ivStore_item_group);

        activity.flyToCart(productImage);

        // The button's tag holds the product id; the image view's tag read below holds the image
        // URL.
        String productId = v.getTag().toString();
        CartItem cartItem = new CartItem();

        // Cart entries are keyed by product id plus orderType. A repeat click only raises
        // the quantity and keeps the stored fields.
        if (activity.cartManager.containsItem(productId, activity.orderType)) {
            cartItem = activity.cartManager.getCartItem(productId, activity.orderType);
            cartItem.quantity++;
            activity.cartManager.updateItemQuantity(cartItem);
        } else {
            cartItem.categoryId = activity.keyword;
            ImageView productImageView = (ImageView) productImage.findViewById(R.id.ivStore_item);
            cartItem.imageUrl = (String) productImageView.getTag();
            cartItem.introduce = "";
            // Only the number remains after the label prefix is removed; e.g. a PV text "   PV:8"
            // becomes "8".
            cartItem.price = ((TextView) itemView.findViewById(R.id.tvStore_item_price)).getText().toString()
                    .replace("价格:", "");
            cartItem.pv = ((TextView) itemView.findViewById(R.id.tvStore_item_pvprice)).getText().toString()
                    .replace("   PV:", "");
            cartItem.productId = productId;
            cartItem.name = ((TextView) itemView.findViewById(R.id.tvStore_item_name)).getText().toString();
            cartItem.quantity = 1;
            cartItem.orderType = activity.orderType;
            activity.cartManager.saveCartItem(cartItem);
        }

        activity.refreshCartCount();
        activity.cartNumberText.startAnimation(activity.shakeAnimation);
    }
}
