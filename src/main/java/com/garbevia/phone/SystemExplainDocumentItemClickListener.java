/*
 * Opens the document for a tapped row through activity.openFile, using the File stored as the tag
 * of the row's documents_filenameview.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class SystemExplainDocumentItemClickListener implements AdapterView.OnItemClickListener {

	final SystemExplainDocumentsListViewActivity activity;

	SystemExplainDocumentItemClickListener(SystemExplainDocumentsListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tag must be a File; any other tag type throws ClassCastException. A null tag passes
		// null to openFile.
		File selectedFile = (File)view.findViewById(R.id.documents_filenameview).getTag();	
		activity.openFile(selectedFile);
	}
}
