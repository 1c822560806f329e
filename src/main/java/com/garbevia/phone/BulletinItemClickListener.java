/*
 * Opens a tapped bulletin inside the app or in an external browser. The choice comes from the row
 * map that the list activity keeps in items at the tapped position.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class BulletinItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final BulletinListActivity activity;

    BulletinItemClickListener(BulletinListActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        HashMap item = (HashMap)activity.items.get(position);
        // Only the value "0" keeps the user in the app, through a bundle carrying the bulletin id;
        // any other value opens bulletinURL in a browser. A missing key here throws
        // NullPointerException.
        if(((String)item.get("isBrowserOpenMobile")).toString().equalsIgnoreCase("0"))
        {
            Bundle bundle = new Bundle();
            bundle.putString("bulletinid", ((String)item.get("BulletinID")).toString());
            activity.frameGroup.navigateToWithBundle(BulletinItemActivity.class, bundle);
            return;
        } else
        {
            String s = ((String)item.get("bulletinURL")).toString();
            if(!s.startsWith("http://") && !s.startsWith("https://"))
                s = (new StringBuilder("http://")).append(s).toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(s));
            FrameActivityGroup.getInstance().startActivity(intent);
            return;
        }
    }
}
