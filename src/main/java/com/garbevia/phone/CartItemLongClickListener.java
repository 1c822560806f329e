/*
 * Long-pressing a cart row toggles that item's edit mode. The first press slides the row's inner
 * container left by the host's listHeight, sets the edit background and locks the stepper. A
 * second press slides it back, restores white and unlocks the stepper.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.widget.IntValueEditor;

class CartItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CartListActivity host;
	CartItemLongClickListener(CartListActivity host){
		this.host = host;
	}
	
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
    	 final View subView = view.findViewById(R.id.bigContainer);
    	 
    	
    	 // The row position indexes the static cartItems list directly, so that list must be in
    	 // the adapter's order.
    	 CartItem item = (CartItem) CartListActivity.cartItems.get(position);
    	 
    	 IntValueEditor edit = (IntValueEditor) view.findViewById(R.id.num_stepper);
    	 edit.setEditable(false);
    	 
    	 // Toggle edit mode: slide the item content and swap the background
    	 int distance = (int) -host.listHeight;
         int bg = R.color.cart_editmode_bg;
    	 // editMode here is the state before this press; true means leaving edit mode, so the
    	 // offset goes back to 0.
    	 if(item.editMode){
    		 edit.setEditable(true);
    		 bg = R.color.white;
    		 distance = 0;
    	 } 
    	 
    	 view.setBackgroundResource(bg);
    	 subView.setBackgroundResource(bg);
    	 
    	 
         TranslateAnimation animation = new TranslateAnimation(0, distance,
                 0, 0);
		  animation.setDuration(150);
	      animation.setInterpolator(new LinearInterpolator());
	      // fillAfter keeps the container at its end offset once the 150 ms animation finishes,
	      // instead of snapping back.
	      animation.setFillAfter(true);
          animation.setFillBefore(false);
	   	  // The flag is flipped after the animation starts, ready for the next press. Returning
	   	  // true consumes the long press, so no normal item click follows.
	   	  subView.startAnimation(animation);
	   	  ((CartItem) CartListActivity.cartItems.get(position)).editMode = !((CartItem) CartListActivity.cartItems.get(position))
              .editMode;
          return true;
    }
}
