/*
 * Runs the update download on its own thread. It reads the updater's url, saveDir, fileName and
 * downloading, and writes progress and errorMessage for the main thread. It requires mounted
 * external storage, connects with 3-second timeouts, checks free space against the content length,
 * then copies the body to saveDir/fileName. It posts code 1 after every read, code 2 at end of
 * stream and code 3 on any failure.
 */
package com.garbevia.phone.component;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread{

	final AppUpdater updater;
	
	DownloadThread(AppUpdater updater){
		this.updater = updater;
	}
	
	// 在run方法中下载新版本程序.
	public void run() {
		HttpURLConnection connection = null;
		try {
			// SD卡装载完成
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 统一转换为utf-8格式
				String encodeDownloadUrl = updater.buildDownloadUrl(updater.url);
				URL url = new URL(encodeDownloadUrl);

				connection = (HttpURLConnection) url.openConnection();

				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);

				connection.connect();
				// 获取服务器端返回的文件长度
				int length = connection.getContentLength();

				// 判断SD卡的空间.
				if (!updater.hasEnoughSpace(length)) {
					// 空间不足
					updater.errorMessage = "SD卡容量不足.";
					// 错误消息
					updater.handler.sendEmptyMessage(3);
					// This early return still reaches the outer finally, which disconnects.
					return;
				}

				// 读取服务器端返回的内容
				InputStream is = connection
						.getInputStream();
				File file = new File(updater.saveDir);
				if (!file.exists()) {
					// 创建目录
					file.mkdirs();
				}
				File saveFile = new File(updater.saveDir, updater.fileName);
				FileOutputStream fos = new FileOutputStream(saveFile);
				try {
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024 * 1024];
				do {
					int numRead = is.read(buf);
					// A read of -1 adds nothing, so count equals the bytes written. The percent is
					// count/length*100; for example, 512000 of 2048000 bytes gives 25.
					count += Math.max(numRead, 0);
					// 更新进度.
					updater.progress = (int) (((float) count / length) * 100);
					// 更新进度
					updater.handler.sendEmptyMessage(1);
					// Code 2 follows the last progress message. If downloading turns false first,
					// the loop ends without sending code 2.
					if (numRead <= 0) {
						// 下载完成
						updater.handler.sendEmptyMessage(2);
						break;
					}
					// 写文件
					fos.write(buf, 0, numRead);
				} while (updater.downloading);// 点击取消就停止下载.
				} finally {
					// The nested finally closes the input stream even if closing the file throws.
					try {
						fos.close();
					} finally {
						is.close();
					}
				}
			} else {
				// 请插入SD卡
				updater.errorMessage = "请插入SD卡";
				// 错误消息
				updater.handler.sendEmptyMessage(3);
			}
		} catch (MalformedURLException e) {
			// 下载错误
			updater.errorMessage = "url异常";
			// 错误消息
			updater.handler.sendEmptyMessage(3);
		} catch (FileNotFoundException e) {
			// 下载错误
			updater.errorMessage = "无法找到指定的程序文件.";
			// 错误消息
			updater.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			// 下载错误
			e.printStackTrace();
			updater.errorMessage = "网络异常请检查网络.";
			// 错误消息
			updater.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			// 下载错误
			e.printStackTrace();
			updater.errorMessage = "下载地址错误无法解析.";
			// 错误消息
			updater.handler.sendEmptyMessage(3);
		} finally {
			// 连接未建立时不需要断开
			if (connection != null)
				connection.disconnect();
		}
	}
}
