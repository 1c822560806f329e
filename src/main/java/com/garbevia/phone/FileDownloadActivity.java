/*
 * Lists downloadable files a page at a time, with a clickable footer at the end of the list.
 * requestFilePage posts the current pageIndex and pageSize, and parseFileList turns the JSON reply
 * stored in responseJson into DownloadFile entries. It appends them to the list that
 * FileListAdapter was given in initViews. reachedEnd is set when a page comes back short, and
 * onResume resets the list, page and footer and starts FileListLoadTask when the isFromHomePage
 * flag is "1".
 */
package com.garbevia.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.DownloadFile;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FileListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 *
 */
public class FileDownloadActivity extends BaseActivity{

	private ListView fileList;
	private FileListAdapter fileAdapter;
	/**
	 * Replaced in initViews before the adapter is built, so the adapter and this field share the
	 * list created there.
	 */
	private List files = new ArrayList();
	
	/**
	 * Raw reply for the latest page. parseFileList reads it and ignores it when null or empty.
	 */
	String responseJson;
	ProgressDialog progressDialog  = null;
	private ServerRequest requestService = new ServerRequest();

	/**
	 * Set once a page returns fewer than pageSize entries. Only onResume clears it.
	 */
	boolean reachedEnd;

	/**
	 * The message shown in the list footer.
	 */
	private TextView footerMessage = null;

	private LinearLayout footerView = null;
	Context activityContext;
	LoadingDialog loadingHelper;
	
	/**
	 * Starts at 1 and is sent as-is. This class does not advance it outside the reset in onResume.
	 */
	int pageIndex = 1;

	private int pageSize = 10;
	
	private DownloadRequestListener downloadListener;

	private void showLoadComplete() {
		footerMessage.setText("数据加载完毕！");
	}

	 private View.OnClickListener footerClickListener = new DownloadClickListener(this) ;
	 	 
	
	/**
	 * Builds the request from shop flag, org id and paging values, then posts it as a map.
	 */
	final String requestFilePage()
	{
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("servicename", "FileService");
		dataMap.put("action", "getbypage");
		dataMap.put("isshop", String.valueOf(ZkbrApplication.isShop()));
		dataMap.put("orgid", String.valueOf(ZkbrApplication.getOrgId()));
		dataMap.put("pageindex", String.valueOf(pageIndex));
		dataMap.put("pagesize", String.valueOf(pageSize));
		String postStr = requestService.postMap(dataMap, "");  // call result
		return postStr;
	}

	final void parseFileList()
	{
		if ( responseJson != null && !"".equals(responseJson) )
		{
			try {
				JSONObject result = new JSONObject(responseJson);
				JSONArray fileArray = result.getJSONArray("Result");
				
				int arrayLength = fileArray.length();
				// A page shorter than the page size marks the end. With pageSize 10, 7 results end
				// paging, while exactly 10 leave it open, so one more request may return 0.
				if (arrayLength == 0 || arrayLength < pageSize ) 
				{
				 this.reachedEnd =  true;
				}
				// Entries go into a separate list first and are added only after the whole array
				// parses. A JSON error midway leaves files unchanged.
				List pageFiles = new ArrayList();
				for (int i = 0; i < arrayLength; i++) {
	
					JSONObject fileObject = fileArray.getJSONObject(i);
					DownloadFile entity = new DownloadFile();
					entity.setFileId(fileObject.getString("UpFileID").toString());
					entity.setFileName(fileObject.getString("FileName"));
					entity.setDownloadUrl(fileObject.getString("DownLoadURL"));
					
					String time = fileObject.getString("CreateTime");
		
					// An empty CreateTime leaves createTime unset.
					if ( time != null && !"".equalsIgnoreCase(time) )
					{
						entity.setCreateTime(time);
					}				
					pageFiles.add(entity);
				}
				
				files.addAll(pageFiles);
				fileAdapter.notifyDataSetChanged();
				if (this.reachedEnd )
					this.showLoadComplete();
			} catch (JSONException e) {
				
				// On a parse failure only a toast is shown, and reachedEnd keeps any value set
				// above.
				Toast.makeText(activityContext, "网络出错！", Toast.LENGTH_SHORT).show();
			}
		} 
		
	}
	

	@Override
	protected void initViews() {
		setContentView(R.layout.file_download);
		activityContext = this;
		loadingHelper = new LoadingDialog(activityContext);
		//-------- view matters
		this.fileList = (ListView) findViewById(R.id.file_download_listview);
		
		footerView = (LinearLayout) LayoutInflater.from(activityContext).inflate(R.layout.list_footer2, null);
		footerMessage = (TextView) footerView.findViewById(R.id.loading_footer2_msg);
		footerView.setOnClickListener(this.footerClickListener);
		// The footer is added before setAdapter, which older ListView versions require.
		fileList.addFooterView(footerView);
		
	    // -------- data matters
		files = new ArrayList();

		downloadListener = new DownloadRequestListener(this);
		
		progressDialog = new ProgressDialog(activityContext);
		
		// The adapter receives the shared files list, the progress dialog and the download
		// listener.
		fileAdapter = new FileListAdapter(
				activityContext, files, progressDialog,downloadListener);

		fileList.setAdapter(fileAdapter);
	}


	@Override
	protected void onResume() {
		super.onResume();
		String loadFlag =  FrameActivityGroup.getInstance().getStringExtra("isFromHomePage");
		if (loadFlag.equals("1"))
		{
			// Clears earlier pages and resets paging and the footer before reloading from page 1.
			files.clear();
			this.reachedEnd = false;
			this.pageIndex = 1;
			footerView.setEnabled(true);
			footerMessage.setText("获取更多...");
			FileListLoadTask task = new FileListLoadTask(this);
			task.execute();
			fileAdapter.setFiles(files);
		}
		
	}
	
}
