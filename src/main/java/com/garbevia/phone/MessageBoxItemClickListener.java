/*
 * Opens MessageViewActivity for a tapped row of the message box list. The message ID goes in a
 * bundle under "MessageID" and navigation runs through the FrameActivityGroup singleton.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class MessageBoxItemClickListener implements AdapterView.OnItemClickListener {
     final SendMessageBoxActivity activity;

     MessageBoxItemClickListener(SendMessageBoxActivity sendMessageBoxActivity) {
        super();
        activity = sendMessageBoxActivity;
    }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The ID is the tag, not the text, of the row's title view, so the adapter must set that
        // tag; a missing tag makes toString() throw.
        String s = ((TextView) view.findViewById(R.id.sendmessagebox_title_textview))
                                   .getTag()
                                   .toString();
        Bundle bundle = new Bundle();
        bundle.putString("MessageID", s);
        FrameActivityGroup.getInstance()
                          .navigateToWithBundle(MessageViewActivity.class,
                                                bundle);
    }
}
