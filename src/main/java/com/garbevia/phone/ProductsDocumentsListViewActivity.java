/*
 * Lists every file found under a fixed documents folder on external storage and opens the one the
 * user taps with ACTION_VIEW and a MIME type guessed from its extension. loadDocuments walks the
 * folder tree into the shared files list, and the DocumentListAdapter created in onCreate shows
 * that list. onResume empties the list and starts DocumentsLoadTask each time the screen appears.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garbevia.phone.util.DocumentListAdapter;
import com.garbevia.phone.util.MimeTypeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsDocumentsListViewActivity extends Activity {
	private static String documentsDir = "mnt/sdcard/ARNMDocument/ARNMPorducts/";

	// MIME TYPES
	private static final String[][] mimeTypes = MimeTypeTable.MIME_TYPES;
	private ListView listView = null;
	private DocumentListAdapter adapter = null;
	private List files = new ArrayList();
	private HashMap fileCache = new HashMap();

	AdapterView.OnItemClickListener itemClickListener = new DocumentItemClickListener(
			this);

	/**
	 * Does nothing unless external storage is mounted. If the folder is missing it is created
	 * first, so an empty list results rather than a failure.
	 */
	final void loadDocuments() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File docDir = new File(documentsDir);
			if (!docDir.exists()) {
				docDir.mkdirs();
			}
			collectFiles(docDir.listFiles());
		}
	}

	// Lets the listener classes reach the private openFile
	static void openDocument(ProductsDocumentsListViewActivity activity, File file) {
		activity.openFile(file);
	}

	void openFile(File f) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = getMimeType(f);

			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this.getApplicationContext(), "没有可执行此操作的应用程序",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flattens the directory tree into files, recursing into subfolders and skipping directory
	 * entries themselves. A null result from listFiles, such as for an unreadable folder, is
	 * treated as empty.
	 */
	private void collectFiles(File[] subFiles) {
		if (subFiles == null)
			subFiles = new File[0];
		for (File f : subFiles) {
			if (f.isDirectory()) {
				File[] subDirectoryFiles = f.listFiles();
				collectFiles(subDirectoryFiles);
			} else
				files.add(f);
		}
		adapter.notifyDataSetChanged();
	}

	private String getMimeType(File f) {
		String type = "*/*";
		String fileName = f.getName();
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex >= 0) {
			String end = fileName.substring(dotIndex, fileName.length())
					.toLowerCase();
			if (end == "")
				return type;

			for (int i = 0; i < mimeTypes.length; i++) {
				if (end.equals(mimeTypes[i][0]))
					type = mimeTypes[i][1];
			}
		}
		return type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdocument_listview);

		listView = (ListView) findViewById(R.id.product_listView);

		adapter = new DocumentListAdapter(this.getApplicationContext(), files);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before each reload, so repeated resumes do not duplicate files.
		files.clear();
		DocumentsLoadTask docLoadTask = new DocumentsLoadTask(this);
		docLoadTask.execute();
	}
}
