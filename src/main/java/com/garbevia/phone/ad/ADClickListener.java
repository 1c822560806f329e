/*
 * Opens the URL held in a clicked view's tag with an ACTION_VIEW intent started through
 * FrameActivityGroup; ADViewPager attaches it to enabled ad images.
 */
package com.garbevia.phone.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garbevia.phone.FrameActivityGroup;

class ADClickListener implements View.OnClickListener{
	final ADViewPager pager;

	ADClickListener(ADViewPager pager){
		this.pager = pager;
	}

	@Override
	public void onClick(View v) {
		String url = (String)v.getTag();
		if(url==null || url.length()==0)
			return;
		if(url.startsWith("http://")==false && url.startsWith("https://")==false){
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		FrameActivityGroup.getInstance().startActivity(intent);
	}

}
