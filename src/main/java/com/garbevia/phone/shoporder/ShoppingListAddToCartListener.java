/*
 * Adds the product whose button was clicked to the cart for the activity's order type, reading its
 * details from the views of its list row. The product image first flies toward the cart. Then
 * either an existing entry's quantity rises by one, or a new entry with quantity 1 is saved.
 * Finally the cart count is refreshed and its badge shakes.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

class ShoppingListAddToCartListener implements OnClickListener {
    final ShopOrderShoppingListActivity activity;

    ShoppingListAddToCartListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Climbs three parents from the button to the group holding the price, PV and name texts,
        // then one more to the row holding the image group; a change to the row layout breaks
        // these casts and lookups.
        ViewGroup parentGroup = (ViewGroup) view.getParent().getParent().getParent();
        ViewGroup itemContainer = (ViewGroup) parentGroup.getParent();
        View flyImage = itemContainer.findViewById(R.id.ivStore_item_group);
        activity.flyToCart(flyImage);

        // The button's tag holds the product id that keys the cart entry together with orderType.
        String itemId = view.getTag().toString();
        // Filled and saved only when the product is not yet in the cart.
        CartItem cartItem = new CartItem();

        if (activity.cartManager.containsItem(itemId, activity.orderType)) {
            CartItem existingItem = activity.cartManager.getCartItem(itemId, activity.orderType);
            existingItem.quantity++;
            activity.cartManager.updateItemQuantity(existingItem);
        } else {
            cartItem.categoryId = activity.keyword;
            ImageView productImage = (ImageView) flyImage.findViewById(R.id.ivStore_item);
            // The image URL is read from the ImageView's tag, which must be a String.
            cartItem.imageUrl = (String) productImage.getTag();
            cartItem.introduce = "";
            // Removes the display prefix from the shown text, leaving only the value after it; the
            // PV text is handled the same way.
            cartItem.price = ((TextView) parentGroup.findViewById(R.id.tvStore_item_price))
                    .getText().toString().replace("价格:", "");
            cartItem.pv = ((TextView) parentGroup.findViewById(R.id.tvStore_item_pvprice))
                    .getText().toString().replace("   PV:", "");
            cartItem.productId = itemId;
            cartItem.name = ((TextView) parentGroup.findViewById(R.id.tvStore_item_name))
                    .getText().toString();
            cartItem.quantity = 1;
            cartItem.orderType = activity.orderType;
            activity.cartManager.saveCartItem(cartItem);
        }
        activity.refreshCartCount();
        activity.cartCountText.startAnimation(activity.shakeAnimation);
    }
}
