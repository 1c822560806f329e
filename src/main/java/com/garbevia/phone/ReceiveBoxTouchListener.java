/*
 * Turns a touch on the message box into a page switch: the touch's screen x picks a page index,
 * and an index different from currentPage picks a slide direction.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garbevia.phone.application.ZkbrApplication;

class ReceiveBoxTouchListener implements View.OnTouchListener
{
	final ReceiveMessageBoxActivity activity;
	
	ReceiveBoxTouchListener(ReceiveMessageBoxActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		
        int tIndex = 0;
        
        // Falls back to 320 when the screen width is not set above zero.
        int w = ZkbrApplication.halfScreenWidth * 2;
        
        if (w <= 0)
        {
            w = 320;
        }
        float dw = w / 2;
        // Example with w 320 and dw 160: raw x 100 gives index 0, raw x 200 gives 1, and index 2
        // needs x beyond 320.
        for (int i = 0; i < 2; i++)
        {
                if (event.getRawX() > dw * (i +1))
                {
                        tIndex = i + 1;
                }
        }

        if (activity.currentPage != tIndex)
        {
        	// Index 0 opens the send box and finishes this activity.
        	if ( tIndex == 0 )
        	{
        		Intent intent = new Intent(activity,SendMessageBoxActivity.class);
        		activity.startActivity(intent);
        		activity.finish();
        	}
        	
        	if ( activity.currentPage > tIndex )
        	{
        		activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        	}
        	else
        	{
        		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        	}        	
        }

        // Returning false leaves the touch unconsumed.
        return false;
	}
}
