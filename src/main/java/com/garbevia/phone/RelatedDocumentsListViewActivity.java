/*
 * Lists documents stored under relatedDir on external storage and opens a tapped one in another
 * app. initViews binds the files list to a DocumentListAdapter. onResume empties that list and
 * starts RelatedDocumentsLoadTask. scanDocuments creates the folders if needed and walks
 * relatedDir recursively, appending every plain file to the shared list. openFile sends an
 * ACTION_VIEW intent typed by the file extension.
 */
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

public class RelatedDocumentsListViewActivity extends BaseActivity
{
    private static String relatedDir = "mnt/sdcard/ARNMDocument/ARNMRelated/";
    private static String documentDir = "mnt/sdcard/ARNMDocument/";
    private static final String[][] mimeTypes = MimeTypeTable.MIME_TYPES;
    private ListView listView = null;
    private DocumentListAdapter adapter = null;
    private List files = new ArrayList();
    private HashMap pathMap = new HashMap();
    private TextView titleView = null;
    
    AdapterView.OnItemClickListener itemClickListener = new RelatedDocumentsItemClickListener(
            this);

    /** 使用第三方应用打开该文件 */
    void openFile(File f)
    {
        try
        {
            Intent intent = new Intent();
            // Adds a new-task flag to the intent that launches the viewing app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = getMimeType(f); 
            intent.setDataAndType(Uri.fromFile(f), type);              
              startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "没有可执行此操作的应用程序", Toast.LENGTH_SHORT).show();
        }
    }

    private void collectFiles(File[] files)// 递归搜索该目录下的文件
    {
        // listFiles gives null for unreadable paths or non-directories; that case is treated as an
        // empty folder.
        for (File file : files != null ? files : new File[0])
        {
            if (file.isDirectory())
            {
                collectFiles(file.listFiles());
            }
            else
            {
                this.files.add(file);
            }
        }
        // Runs once per directory level, after that level's files are added.
        adapter.notifyDataSetChanged();
    }

    private String getMimeType(File file)
    {
        String type = "*/*";
        String fName = file.getName();
        int index = fName.lastIndexOf('.');
        if (index >= 0)
        {
            // The extension keeps its dot and is lowercased, e.g. "Plan.PDF" gives ".pdf", matched
            // against the first column of the table.
            String end = fName.substring(index, fName.length()).toLowerCase();

            if (end == "")
            {
                return type;
            }

            for (int i = 0; i < mimeTypes.length; i++)
            {
                if (end.equals(mimeTypes[i][0]))
                {
                    type = mimeTypes[i][1];
                }
            }
        }
        return type;
    }

    /** 初始化扫描文件夹下文档 */
    final void scanDocuments()
    {
        // Without mounted storage nothing is scanned and the list stays empty.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))// 有sdcard
        {
            File totalDocumentDir = new File(documentDir);
            if (!totalDocumentDir.exists())
            {
                totalDocumentDir.mkdirs();
            }
            File file = new File(relatedDir);
            if (!file.exists())
            {
                file.mkdirs();
            }
            this.collectFiles(file.listFiles());
        }
    }

    @Override
    protected void initViews()
    {
        this.setContentView(R.layout.documents_listview);
        super.openPage("事业手册");       
        listView = (ListView) findViewById(R.id.documents_listView);
        adapter = new DocumentListAdapter(getApplicationContext(), files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing before each rescan keeps files from being listed twice after returning to the
        // screen.
        files.clear();
        RelatedDocumentsLoadTask task = new RelatedDocumentsLoadTask(this);
        task.execute();
    }
}
