/*
 * Reacts to a cart row's quantity stepper. The stepper's context object is the row's CartItem,
 * whose quantity is updated in place and then recorded in selectedItems.
 */
package com.garbevia.phone;

import com.garbevia.model.CartItem;
import com.garbevia.phone.widget.ValueListener;

class CartQuantityChangeListener implements ValueListener {
	final CartListActivity host;
	CartQuantityChangeListener(CartListActivity host){
		this.host = host;
	}
    @Override
    public void onValueChanged(int quantity, Object context) {
        CartItem lineItem = (CartItem) context;
        lineItem.quantity = quantity;
        
        // Replace any earlier entry for the same product with the updated one
        for(int ii =0; ii < CartListActivity.selectedItems.size(); ii ++){
        	if(((CartItem) CartListActivity.selectedItems.get(ii)).productId.equals(lineItem.productId)){
        		// Only the first entry with the same productId is removed, so there is one entry
        		// per product as long as additions go through here.
        		CartListActivity.selectedItems.remove(ii);
        		break;
        	}
        	
        }
        
        CartListActivity.selectedItems.add(lineItem);
        // The total is recomputed from cartItems, not from selectedItems.
        CartListActivity.updateTotal(CartListActivity.cartItems);
    }
}
