/*
 * Adds a product to the cart when its add button in the online list is tapped. The product image
 * is first animated toward the cart. Then a cart entry with the same product id and order type has
 * its quantity raised, or else a new entry is built from the row's texts and saved. Finally the
 * cart count is refreshed and shaken.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.CartItem;

class OnlineShoppingItemAddClickListener implements View.OnClickListener {
  final ShoppingListOnlineActivity activity;

  OnlineShoppingItemAddClickListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onClick(View v) {
    // The button sits three levels below the item row, and the row's parent holds the image group
    // used for the animation.
    ViewGroup _xItem = (ViewGroup) v.getParent().getParent().getParent();
    ViewGroup itemGroup = (ViewGroup) _xItem.getParent();
    View _xImageView = itemGroup.findViewById(R.id.ivStore_item_group);
    this.activity.flyToCart(_xImageView);
    String _xGoodsId = v.getTag().toString();
    CartItem item = new CartItem();
    // The lookup matches both product id and order type, so the same product under another order
    // type becomes its own entry.
    if (this.activity.cartManager.containsItem(_xGoodsId, this.activity.orderType)) {
      item = this.activity.cartManager.getCartItem(_xGoodsId, this.activity.orderType);
      item.quantity += 1;
      this.activity.cartManager.updateItemQuantity(item);
    } else {
      item.categoryId = this.activity.searchText;
      item.imageUrl = (String) ((ImageView) _xImageView.findViewById(R.id.ivStore_item)).getTag();
      item.introduce = "";
      TextView _xGoodPriceTextView = (TextView) _xItem.findViewById(R.id.tvStore_item_price);
      // Labels are stripped before saving: "价格:12.5" becomes "12.5", and the "   PV:" prefix is
      // removed from pv in the same way.
      item.price = _xGoodPriceTextView.getText().toString().replace("价格:", "");
      TextView _xGoodPvPriceTextView = (TextView) _xItem.findViewById(R.id.tvStore_item_pvprice);
      item.pv = _xGoodPvPriceTextView.getText().toString().replace("   PV:", "");
      item.productId = _xGoodsId;
      TextView _xNameTextView = (TextView) _xItem.findViewById(R.id.tvStore_item_name);
      item.name = _xNameTextView.getText().toString();
      item.quantity = 1;
      item.orderType = this.activity.orderType;
      this.activity.cartManager.saveCartItem(item);
    }
    this.activity.refreshCartCount();
    this.activity.cartCountText.startAnimation(this.activity.shakeAnimation);
  }
}
