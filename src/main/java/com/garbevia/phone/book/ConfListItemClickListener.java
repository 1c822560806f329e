/*
 * When a conference row is tapped, that conference's id is stored as both confId and confPassword.
 * A getLogin load task then fetches the access key and launches the conference.
 */
package com.garbevia.phone.book;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.VideoConference;

class ConfListItemClickListener implements AdapterView.OnItemClickListener {

	final ConfListActivity activity;

	ConfListItemClickListener(ConfListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes confs directly, so the rows must keep the order of confs.
		VideoConference conf = (VideoConference) activity.confs.get(position);
		activity.confPassword = conf.id;
		activity.confId = conf.id;
		// 开启登录任务
		new ConfListLoadTask(activity).execute("getLogin");
	}
	
}
