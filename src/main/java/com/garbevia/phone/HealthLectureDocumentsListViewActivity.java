package com.garbevia.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.util.DocumentListAdapter;
import com.garbevia.phone.util.MimeTypeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthLectureDocumentsListViewActivity extends BaseActivity {
    private ListView listView;
    private DocumentListAdapter adapter;
    private List documents;
    private HashMap documentCache;
    private TextView emptyView;
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Each row is read as a pair: index 0 is an extension including its leading dot, and index 1
     * is the MIME type to send with it.
     */
    private static final String mimeTypes[][] = MimeTypeTable.MIME_TYPES;
    private static String documentsPath = "mnt/sdcard/ARNMDocument/ARNMHealthLecture/";

    public HealthLectureDocumentsListViewActivity() {
        listView = null;
        adapter = null;
        documents = new ArrayList();
        documentCache = new HashMap();
        emptyView = null;
        itemClickListener = new HealthLectureDocumentClickListener(this);
    }

    // Lets the click listener open a document through the private method.
    static void openDocument(HealthLectureDocumentsListViewActivity activity, File file) {
        activity.openFile(file);
    }

    /**
     * Any failure to start the viewer, such as no installed app accepting the type, ends in a
     * short toast rather than an exception.
     */
    void openFile(File file) {
        Intent intent;
        try {
            intent = new Intent();
            // Needed so the view intent can start even when launched with the application
            // context's task rules.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String s = getMimeType(file);
            intent.setDataAndType(Uri.fromFile(file), s);
            startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(), "\u6CA1\u6709\u53EF\u6267\u884C\u6B64\u64CD\u4F5C\u7684\u5E94\u7528\u7A0B\u5E8F", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Depth-first walk in which directories themselves are never added, only the files inside
     * them; a null array, as listFiles returns for an unreadable path, simply ends that branch.
     */
    private void scanFiles(File files[]) {
        File file = null;
        int i = 0;
        if (files == null) {
            return;
        }
        for (int j = files.length; i < j; ++i) {
            file = files[i];
            if (file.isDirectory()) {
                scanFiles(file.listFiles());
            } else {
                documents.add(file);
            }
        }
    }

    final void loadDocuments() {
        String s = Environment.getExternalStorageState();
        // "mounted" is the state string for usable external storage; in any other state nothing is
        // scanned, but the adapter is still notified.
        if (s.equals("mounted")) {
            s = documentsPath;
            File file = new File(s);
            // Creating the folder when it is absent means a first run yields an empty list instead
            // of a null listing.
            if (!file.exists()) {
                file.mkdirs();
            }
            scanFiles(file.listFiles());
        }
        adapter.notifyDataSetChanged();
    }

    private String getMimeType(File file) {
        String s = "*/*";
        String name = file.getName();
        int i = name.lastIndexOf('.');
        if (i >= 0) {
            // The substring keeps the dot, so "Notes.PDF" gives ".pdf", which is why table keys
            // must include the dot.
            String extension = name.substring(i, name.length()).toLowerCase();
            if (extension != "") {
                // The loop does not stop at a match, so if an extension appears twice the later
                // row's type wins.
                for (int j = 0; j < mimeTypes.length; ++j)
                    if (extension.equals(mimeTypes[j][0])) {
                        s = mimeTypes[j][1];
                    }
            }
        }

        return s;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.documents_listview);
        openPage("\u5065\u5EB7\u8BB2\u5802");
        listView = (ListView) findViewById(R.id.documents_listView);
        adapter = new DocumentListAdapter(getApplicationContext(), documents);
        listView.setAdapter(adapter);
        HealthLectureDocumentsLoadTask documentsloadtask = new HealthLectureDocumentsLoadTask(this);
        Void params[] = new Void[0];
        documentsloadtask.execute(params);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }
}
