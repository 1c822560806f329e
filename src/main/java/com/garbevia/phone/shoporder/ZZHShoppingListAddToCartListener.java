package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

/**
 * Adds the clicked product to the ZZH cart for the activity's order type, using details read from
 * its list row. The image first flies toward the cart. Then either an existing entry's quantity
 * rises by one, or a new entry with quantity 1 is saved through cartService. The count is then
 * refreshed and its badge shakes.
 */
class ZZHShoppingListAddToCartListener implements OnClickListener {
    final ZZHShopOrderShoppingListActivity activity;

    ZZHShoppingListAddToCartListener(ZZHShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Three parents up from the button is the group holding the price, PV and name texts, and
        // one more up is the row holding the image group; a change to the row layout breaks these
        // casts.
        ViewGroup grandparent = (ViewGroup) view.getParent().getParent().getParent();
        ViewGroup itemGroup = (ViewGroup) grandparent.getParent();
        View productImage = itemGroup.findViewById(R.id.ivStore_item_group);
        activity.flyToCart(productImage);
        // The button's tag holds the product id that keys the cart entry together with orderType.
        String productKey = view.getTag().toString();
        // Filled and saved only when the product is not yet in the cart.
        CartItem cartItem = new CartItem();
        if (activity.cartService.containsItem(productKey, activity.orderType)) {
            CartItem existingItem = activity.cartService.getCartItem(productKey, activity.orderType);
            existingItem.quantity++;
            activity.cartService.updateItemQuantity(existingItem);
        } else {
            cartItem.categoryId = activity.keyword;
            ImageView imageView = (ImageView) productImage.findViewById(R.id.ivStore_item);
            // The URL is read from the ImageView's tag, which must be a String.
            cartItem.imageUrl = (String) imageView.getTag();
            cartItem.introduce = "";
            // Removes the display prefix from the shown text, leaving only the value after it; the
            // PV text is treated the same way.
            cartItem.price = ((TextView) grandparent.findViewById(R.id.tvStore_item_price)).getText().toString().replace("价格:", "");
            cartItem.pv = ((TextView) grandparent.findViewById(R.id.tvStore_item_pvprice)).getText().toString().replace("   PV:", "");
            cartItem.productId = productKey;
            cartItem.name = ((TextView) grandparent.findViewById(R.id.tvStore_item_name)).getText().toString();
            cartItem.quantity = 1;
            cartItem.orderType = activity.orderType;
            activity.cartService.saveCartItem(cartItem);
        }
        activity.refreshCartCount();
        activity.cartCountText.startAnimation(activity.shakeAnimation);
    }
}
