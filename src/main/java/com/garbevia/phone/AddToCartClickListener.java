/*
 * Adds a product to the cart when its add button is tapped, reading the product's details from the
 * list row around the button. A click first plays the fly-to-cart animation. It then either raises
 * the quantity of an item already stored under the activity's current order type, or builds a new
 * cart item from the row's views and saves it. Last, it refreshes the cart count and shakes the
 * count label.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.garbevia.model.CartItem;

final class AddToCartClickListener implements View.OnClickListener {
    AddToCartClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onClick(View view) {
        // The button sits three levels below the row view, so changing the row layout's nesting
        // breaks these casts and the lookups that follow.
        ViewGroup itemView = (ViewGroup)view.getParent().getParent().getParent();
        ViewGroup parentView = (ViewGroup)itemView.getParent();
        // The image group is found through the row's parent, not through the row itself.
        final View groupView = parentView.findViewById(R.id.ivStore_item_group);
        activity.flyToCart(groupView);
        // The button's tag holds the product id, so a button without a tag throws here.
        String itemId = view.getTag().toString();
        CartItem cartItem = new CartItem();

        // Items are keyed by both product id and order type, so the same product can be stored
        // once for each order type.
        if (activity.cartManager.containsItem(itemId, activity.orderType)) {
            cartItem = activity.cartManager.getCartItem(itemId, activity.orderType);
            cartItem.quantity++;
            activity.cartManager.updateItemQuantity(cartItem);
        }
        else {
            // The current search text is stored as the item's category id.
            cartItem.categoryId = activity.searchText;

            ImageView ivStoreItem = (ImageView) groupView.findViewById(R.id.ivStore_item);

            cartItem.imageUrl = (String)ivStoreItem.getTag();
            cartItem.introduce = "";
            // The price and PV labels carry a display prefix, which is stripped so only the value
            // text is stored; for example, a price label ending in 12.50 stores "12.50".
            cartItem.price = ((TextView) itemView.findViewById(R.id.tvStore_item_price)).getText().toString().replace("价格:","");
            cartItem.pv = ((TextView) itemView.findViewById(R.id.tvStore_item_pvprice)).getText().toString().replace("   PV:","");
            cartItem.productId = itemId;
            cartItem.name = ((TextView) itemView.findViewById(R.id.tvStore_item_name)).getText().toString();
            cartItem.quantity = 1;
            cartItem.orderType = activity.orderType;

            activity.cartManager.saveCartItem(cartItem);
        }

        activity.refreshCartCount();

        activity.cartCountText.startAnimation(activity.shakeAnimation);
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
