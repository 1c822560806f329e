package com.garbevia.phone;

import android.view.View;
import android.widget.EditText;

import com.garbevia.model.CartItem;

import java.util.Iterator;

/**
 * When a quantity field loses focus, stores the new quantity and recomputes both totals over all
 * cart items.
 */
class OrderQuantityFocusListener implements View.OnFocusChangeListener {
     final AddOrderActivity activity;

     OrderQuantityFocusListener(AddOrderActivity addorderactivity) {
        super();
        activity = addorderactivity;
    }

     @Override
     public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            // The field's tag holds the item key passed to updateQuantity.
            String s = view.getTag().toString();
            // Blank or non-numeric text throws NumberFormatException.
            int i = Integer.parseInt(((EditText) view).getText().toString());
            activity.cart.updateQuantity(i, s);
            double d = 0.0D;
            double d1 = 0.0D;
            Iterator iterator = activity.cartItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                CartItem cartitem = (CartItem) iterator.next();
                // Each total is the sum of price × quantity. For example, prices 12.5 and 3 with
                // quantities 2 and 4 give 37.0; the PV total is summed the same way from pvPrice.
                d += Double.valueOf(cartitem.price).doubleValue()
                        * (double) cartitem.quantity;
                d1 += Double.valueOf(cartitem.pv).doubleValue()
                        * (double) cartitem.quantity;
            } while (true);
            // A double prints with a decimal point, for example "37.0".
            activity.totalMoneyView.setText(String.valueOf(d));
            activity.totalPvView.setText(String.valueOf(d1));
        }
    }
}
