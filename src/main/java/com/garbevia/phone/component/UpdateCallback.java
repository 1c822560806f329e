/*
 * UpdateHandler calls these on code 2 (finished) or code 3 (failed, with errorMessage).
 */
package com.garbevia.phone.component;

public interface UpdateCallback {
	
	// 下载完成
	public void onDownloadFinished();

	// 下载错误
	public void onDownloadFailed(String msg);
}
