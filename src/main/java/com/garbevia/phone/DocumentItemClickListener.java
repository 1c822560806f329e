/*
 * Opens the file behind a tapped list row: the row's filename view carries a File as its tag, and
 * that File is handed to the activity's openFile.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class DocumentItemClickListener implements AdapterView.OnItemClickListener
{
	final ProductsDocumentsListViewActivity activity;
	
	DocumentItemClickListener(ProductsDocumentsListViewActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	View nameText = view.findViewById(R.id.documents_filenameview);
    	
    	// A missing tag casts to null, and a tag of another type throws ClassCastException.
    	File file = (File)nameText.getTag();
    	
    	activity.openFile(file);
    }
}
