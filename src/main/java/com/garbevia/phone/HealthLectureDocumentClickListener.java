/*
 * Opens the File stored as the tag of a tapped row's documents_filenameview through the activity's
 * openFile; each row's filename view must carry a File tag for the cast to succeed.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class HealthLectureDocumentClickListener implements
		AdapterView.OnItemClickListener {
	final HealthLectureDocumentsListViewActivity activity;

	HealthLectureDocumentClickListener(
			HealthLectureDocumentsListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		View filenameView = arg1
				.findViewById(R.id.documents_filenameview);
		File documentFile = (File) filenameView.getTag();
		activity.openFile(documentFile);
	}
}
