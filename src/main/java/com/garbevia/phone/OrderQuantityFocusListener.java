/*
 * When a quantity field loses focus, parses the new quantity and writes it to the cart under the
 * item key. It then copies the quantity into the matching in-memory CartItem and recomputes the
 * money and PV totals shown on AddOrderActivity. The view's tag holds the product ID that keys
 * both updates.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.EditText;

import com.garbevia.model.CartItem;

import java.util.Iterator;

class OrderQuantityFocusListener implements View.OnFocusChangeListener {
     final AddOrderActivity activity;

     OrderQuantityFocusListener(AddOrderActivity addOrderActivity) {
        super();
        activity = addOrderActivity;
    }

     @Override
     public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // The tag must be set to the product ID. It is the key for the cart update and is
            // compared with CartItem.productId below.
            String itemKey = view.getTag().toString();
            // Blank or non-numeric text changes nothing.
            int quantity;
            try {
                quantity = Integer.parseInt(((EditText) view).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            activity.cart.updateQuantity(quantity, itemKey);
            double moneyTotal = 0.0D;
            double pvTotal = 0.0D;
            // Totals are summed over every item in cartItems, not just the edited one. For
            // example, items at price 10 × 2 and 5.5 × 1 give a money total of 25.5.
            Iterator iterator = activity.cartItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                CartItem item = (CartItem) iterator.next();
                if (itemKey.equals(item.productId))
                    item.quantity = quantity;
                moneyTotal += Double.valueOf(item.price).doubleValue()
                        * (double) item.quantity;
                pvTotal += Double.valueOf(item.pv).doubleValue()
                        * (double) item.quantity;
            } while (true);
            // String.valueOf renders a double with a decimal part, so a total of 20 shows as
            // "20.0".
            activity.totalMoneyView.setText(String.valueOf(moneyTotal));
            activity.totalPvView.setText(String.valueOf(pvTotal));
        }
    }
}
