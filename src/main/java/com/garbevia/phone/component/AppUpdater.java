/*
 * Drives an in-app update download. showConfirm asks the user, and UpdateConfirmListener sets
 * downloading and calls showProgress. showProgress shows a non-cancelable progress dialog and
 * starts DownloadThread. That thread saves the file as saveDir/fileName and reports through
 * handler with codes 1 (progress), 2 (done) and 3 (error, text in errorMessage), which
 * UpdateHandler turns into progress bar updates and UpdateCallback calls. Call the label and flag
 * setters before the dialog that reads them is built.
 */
package com.garbevia.phone.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.garbevia.phone.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUpdater {
	// 下载地址
	String url = null;

	// 存储文件名称
	String fileName = null;
	
	//下载更新提示是
	private String yesLabel = "是";

	//下载更新提示否
	private String noLabel = "否";

	//下载更新提示取消
	private String cancelLabel = "取消";

	// 更新提示标题
	private String title = "";

	// 确认更新提示
	private String confirmMessage = "是否下载";

	// 更新进度提示标题
	private String progressTitle = "";

	// 更新进度提示
	private String progressMessage = "正在下载";

	// 是否正在下载更新
	boolean downloading = false;

	// 拒绝更新时否是关闭当前的activity
	boolean finishOnDecline = false;

	// 下载完成是否关闭当前的activity
	boolean finishOnComplete = false;

	// 保存下载文件的目录
	String saveDir;

	// 当前的activity
	Activity activity = null;

	// 出错的信息
	String errorMessage = null;

	// 更新的回调事件
	UpdateCallback callback = null;

	// 当前的对话框
	Dialog dialog;

	// 下载进度条
	ProgressBar progressBar;

	// 当前的下载进度
	int progress;

	/**
	 * 构造函数
	 * 
	 */
	public AppUpdater(Activity activity, String saveDir, String src,
			String fileName, UpdateCallback callback) {
		this.activity = activity;
		this.saveDir = saveDir;
		this.url = src;
		this.fileName = fileName;
		this.callback = callback;
	}

	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so build
	 * AppUpdater on the UI thread so that UpdateHandler can touch views.
	 */
	Handler handler = new UpdateHandler(this);

	/**
	 * 检测SD卡内容是否容纳新文件.
	 */
	boolean hasEnoughSpace(int length) {
		// Free space is block size times available blocks. For example, 4096-byte blocks with 1000
		// free give 4,096,000 bytes. A negative length always passes.
		String path = Environment.getExternalStorageDirectory().getPath();
		// 取得SD卡文件路径
		StatFs fs = new StatFs(path);
		// 取得block的大小
		long count = fs.getBlockSize();
		// 可用空间 = block大小 * 可用block数量
		return length <= count * fs.getAvailableBlocks();
	}

	/**
	 * 显示是否确认更新的对话框。 点击“是”按钮，开始下载应用。
	 */
	public void showConfirm() {
		// 显示是否确认下载。
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(confirmMessage);
		builder.setPositiveButton(yesLabel, new UpdateConfirmListener(this));
		builder.setNegativeButton(noLabel, new UpdateCancelListener(this));
		// The dialog field holds this confirm dialog until showProgress replaces it with the
		// progress dialog.
		dialog = builder.create();
		dialog.show();
	}

	
	//设置是按钮文字信息
	public void setYesLabel(String label) {
		this.yesLabel = label;
	}

	//设置否按钮文字信息
	public void setNoLabel(String label) {
		this.noLabel = label;
	}

	//设置完成后是否关闭该activity
	public void setFinishOnComplete(boolean finish) {
		this.finishOnComplete = finish;
	}

	/**
	 * 显示进度对话框。 点击“取消”按钮，停止下载并关闭进度对话框。
	 */
	public void showProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(progressTitle);
		builder.setMessage(progressMessage);

		View view = LayoutInflater.from(activity).inflate(
				R.layout.softupdate_progress, null);
		// 获得进度条的控件.
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);
		builder.setNegativeButton(cancelLabel, new UpdateDeclineListener(this));
		// The back key cannot close this dialog, so only the cancel button clears downloading and
		// ends the read loop.
		builder.setCancelable(false);
		dialog = builder.create();
		// downloadThread is a single Thread built with this updater, and a Thread can be started
		// only once, so call showProgress at most once per AppUpdater.
		dialog.show();
		// 开始下载应用
		downloadThread.start();
	}

	//下载更新线程
	private Thread downloadThread = new DownloadThread(this);

	//设置title
	public void setTitle(String title) {
		this.title = title;
	}

	//拒绝更新时是否销毁activity
	public void setFinishOnDecline(boolean finish) {
		this.finishOnDecline = finish;
	}

	//设置提示信息
	public void setMessage(String message) {
		this.confirmMessage = message;
	}

	//设置进度title
	public void setProgressTitle(String title) {
		this.progressTitle = title;
	}

	//设置进度message
	public void setProgressMessage(String message) {
		this.progressMessage = message;
	}

	//获得中文url
	public String buildDownloadUrl(String url) {
		try {
			// 这里有网址
			String urls[] = url.split("/");
			StringBuffer sb = new StringBuffer();
			sb.append(urls[0]);
			sb.append("/");
			for (int i = 2; i < urls.length; i++) {
				sb.append("/");
				if (i == 2)
					sb.append(urls[i]);
				else
					sb.append(URLEncoder.encode(urls[i], "UTF-8"));
			}
			url = sb.toString();
		} catch (UnsupportedEncodingException e) {
			// Sends failure code 3 and returns the input URL unchanged.
			handler.sendEmptyMessage(3);
		}
		return url;
	}
}
