/*
 * Shows a list of messages, each a HashMap, as rows holding a send time, a title and a reply
 * status. getView reuses row views through a MessageBoxHolder kept in the view's tag. It then
 * walks every entry of the row's map and copies the recognised keys into the matching view. Keys
 * other than MessageID, SendTime, Title and IsReply are ignored.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageBoxAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private MessageBoxHolder holder = null;
	
	public MessageBoxAdapter(Context context, List items) 
	{
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	holder = new MessageBoxHolder(this);
        	
        	convertView = this.inflater.inflate(R.layout.sendmessagebox_item, null);
            holder.datetime = (TextView)convertView.findViewById(R.id.sendmessagebox_datetime_textview);
            holder.title = (TextView)convertView.findViewById(R.id.sendmessagebox_title_textview);
            holder.action = (TextView)convertView.findViewById(R.id.sendmessagebox_maction_textview);
            convertView.setTag(holder);
        }
        else {
        	holder = (MessageBoxHolder)convertView.getTag();
        }
        
        // Each element must be a HashMap with String keys and non-null values, because the key
        // cast and the toString calls depend on it.
        HashMap hm = (HashMap)(this.items.get(position));
        Set set = hm.entrySet();
        Iterator itr = set.iterator();

        // Only keys present in the map are written. A recycled row keeps the previous item's text
        // for any field whose key is missing.
        while (itr.hasNext()) {
        	Map.Entry entry = (Map.Entry)itr.next();
            if(((String)entry.getKey()).equals("MessageID")){
            	// The message id is stored in the title view's tag and is not displayed.
            	holder.title.setTag(entry.getValue().toString());
            }
        	if(((String)entry.getKey()).equals("SendTime")){
        		holder.datetime.setText(entry.getValue().toString());
	        }
        	if(((String)entry.getKey()).equals("Title")){
        		holder.title.setText(entry.getValue().toString());
	        }
        	// When FormatUtils.valueOrDefault gives an empty string, the status label is cleared.
        	// Otherwise the raw value is parsed as an integer: "1" shows the first fixed label and
        	// any other number, such as "0", shows the second.
        	if(((String)entry.getKey()).equals("IsReply")){
        		String v = FormatUtils.valueOrDefault(entry.getValue().toString(), "");
        		if(v.length()>0){
        			if(Integer.parseInt( entry.getValue().toString())==1){
        				holder.action.setText("(已回复)");
        			}else{
        				holder.action.setText("(未回复)");
        			}
        		}else{
        			holder.action.setText("");
        		}
        	}
        }    
        return convertView;
	}
}
