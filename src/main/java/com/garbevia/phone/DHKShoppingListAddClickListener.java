/*
 * Adds a product from a list row to the cart. It plays the fly-to-cart animation, then either
 * raises the quantity of the stored item or builds a new item from the row's text views and saves
 * it. Afterward it refreshes the cart count and shakes the cart layout.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garbevia.model.CartItem;

final class DHKShoppingListAddClickListener implements View.OnClickListener {
    DHKShoppingListAddClickListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onClick(View view) {
        // The button is three levels below the row view, so a change to the row layout breaks
        // these casts.
        ViewGroup itemView = (ViewGroup)view.getParent().getParent().getParent();
        ViewGroup parentView = (ViewGroup)itemView.getParent();
        final View groupView = parentView.findViewById(R.id.ivStore_item_group);
        activity.flyToCart(groupView);
        // The button's tag carries the product id.
        String itemId = view.getTag().toString();
        CartItem cartItem = new CartItem();

        // Wine items go to the cart without an order type (""), the one the quick order submits.
        if (activity.cartManager.containsItem(itemId, "")) {
            cartItem = activity.cartManager.getCartItem(itemId, "");
            cartItem.quantity++;
            activity.cartManager.updateItemQuantity(cartItem);
        }
        else {
            cartItem.categoryId = activity.categoryId;
            // The image URL is built by the activity from the product id rather than read from the
            // row's views.
            cartItem.imageUrl = activity.buildImageUrl(itemId);
            cartItem.introduce = "";
            // The display prefixes are stripped from the price and PV labels so only the values
            // are stored.
            cartItem.price = ((TextView) itemView.findViewById(R.id.tvStore_item_price)).getText().toString().replace("价格:", "");
            cartItem.pv = ((TextView) itemView.findViewById(R.id.tvStore_item_pvprice)).getText().toString().replace("   PV:", "");
            cartItem.productId = itemId;
            cartItem.name = ((TextView) itemView.findViewById(R.id.tvStore_item_name)).getText().toString();
            // A new item starts at quantity 1, and later taps raise it through the branch above.
            cartItem.quantity = 1;
            cartItem.orderType = "";

            activity.cartManager.saveCartItem(cartItem);
        }

        activity.refreshCartCount();

        activity.cartLayout.startAnimation(activity.shakeAnimation);
    }

    final DHKShoppingListActivity activity;
}
