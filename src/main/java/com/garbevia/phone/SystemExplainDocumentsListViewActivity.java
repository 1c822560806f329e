/*
 * Builds a list of every regular file found under a fixed external-storage directory, including
 * files in its subdirectories, and opens a tapped file in whichever app handles its MIME type.
 * initViews binds a DocumentListAdapter to the shared fileList, starts a
 * SystemExplainDocumentsLoadTask and attaches the item click listener. loadExplainFiles fills
 * fileList through collectFiles and then refreshes the adapter, so the adapter must exist before
 * it runs. openFile sends an ACTION_VIEW intent whose type comes from getMimeType.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.phone.util.DocumentListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康讲堂：以ListView的形式展示系统中的说明文档
 */
public class SystemExplainDocumentsListViewActivity extends com.garbevia.phone.BaseActivity {
    private static String explainDirPath = "mnt/sdcard/ARNMDocument/ARNMHealthLecture/";
    AdapterView.OnItemClickListener itemClickListener = new SystemExplainDocumentItemClickListener(this);
    private ListView listView = null;
    private DocumentListAdapter adapter = null;
    /**
     * The adapter is built over this same list, so files appended here appear on screen only after
     * notifyDataSetChanged.
     */
    private List fileList = new ArrayList();
    private HashMap fileIndex = new HashMap();
    private TextView messageView = null;
    private static final String[][] mimeTypes = com.garbevia.phone.util.MimeTypeTable.MIME_TYPES;

    void openFile(File files) {
        // startActivity throws when no installed app accepts the URI and type, and that failure is
        // shown as a toast.
        try {
            Intent intent = new Intent();
            // Needed because the intent may be started from the application context rather than an
            // activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = getMimeType(files);
            intent.setDataAndType(android.net.Uri.fromFile(files), type);
            startActivity(intent);
        } catch (Exception e) {
            android.widget.Toast.makeText(getApplicationContext(), "没有可执行此操作的应用程序", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the tree depth first and appends only non-directories. For example, a/x.pdf and
     * a/b/y.doc both end up flat in fileList. fileList is not cleared, so each call adds to what
     * is already there.
     */
    private void collectFiles(File[] files) {
        // listFiles() liefert null, wenn das Verzeichnis nicht lesbar ist
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                collectFiles(file.listFiles()); // 递规
            } else {
                fileList.add(file);
            }
        }
    }

    private String getMimeType(File file) {
        String type = "*/*";
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf('.');
        if (dotIndex < 0) {
            return type;
        }
        // 获取文件的后缀名
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;
        for (int i = 0; i < mimeTypes.length; i++) {
            if (end.equals(mimeTypes[i][0]))
                type = mimeTypes[i][1];
        }
        return type;
    }

    final void loadExplainFiles() {
        String state = android.os.Environment.getExternalStorageState();

        // The directory is scanned only when storage is mounted, but the adapter is notified in
        // either case.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File root = new File(explainDirPath);
            if (!root.exists()) {
                // Creating the folder on first use leaves an empty directory where documents can
                // be placed.
                root.mkdirs();
            }
            File[] files = root.listFiles();
            collectFiles(files);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(){
        setContentView(R.layout.documents_listview);
        openPage("健康讲堂");
        listView = (ListView) findViewById(R.id.documents_listView);
        adapter = new DocumentListAdapter(getApplicationContext(), fileList);
        listView.setAdapter(adapter);

        SystemExplainDocumentsLoadTask loadTask = new SystemExplainDocumentsLoadTask(this);
        loadTask.execute(new Void[0]);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }
}
