/*
 * Loads and saves the auto-withdraw flag in the background for the edit activity. The string keys
 * passed to execute pick the request: "getData" reads the flag and "Update" saves it. requestData
 * keeps those keys so that showResult can handle the same key on the UI thread, after hiding the
 * progress dialog that onPreExecute shows.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**
 * 自动提现标志获取与更新任务
 */
class AutoWithdrawTask extends AsyncTask<String, Integer, String> {
	String[] requestKeys;
	final EditWithdrawFlagActivity activity;

	AutoWithdrawTask(EditWithdrawFlagActivity activity) {
		this.activity = activity;
	}

	protected String requestData(String... params) {
		this.requestKeys = params;
		try {
			// Only the first recognised key runs, since each branch returns; a failed request is
			// logged and gives null.
			for (String key : params) {
				if (key.equalsIgnoreCase("getData")) {
					return activity.requestWithdrawFlag();
				} else if (key.equalsIgnoreCase("Update")) {
					return activity.requestEditWithdrawFlag();
				}
			}
		} catch (Exception e) {
			Log.e("AutoWithdrawTask", "request failed", e);
		}
		return null;
	}

	/**
	 * A null result is shown as a failure; other parse errors are shown by the catch as a
	 * toast.
	 */
	protected void showResult(String result) {
		activity.progressDialog.hideLoading();
		try {
			for (String key : requestKeys) {
				if (key.equalsIgnoreCase("getData")) {
					if (result == null) {
						Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT)
								.show();
						continue;
					}
					// A reply of 0 turns the switch off and any other number turns it on;
					// flagChanged records that loaded state for the rollback below.
					activity.autoWithdrawFlag = Integer.parseInt(result);
					if (activity.autoWithdrawFlag == 0) {
						activity.flagChanged = false;
						activity.autoWithdrawSwitch.setChecked(false);
					} else {
						activity.flagChanged = true;
						activity.autoWithdrawSwitch.setChecked(true);
					}
					activity.flagLoaded = true;
				} else if (key.equalsIgnoreCase("Update")) {
					if ("ok".equalsIgnoreCase(result)) {
						if (activity.autoWithdrawFlag == 0) {
							Toast.makeText(activity, "自动提现已关闭",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "自动提现已开启",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Any reply other than "ok", including null, puts the switch back to the
						// state held in flagChanged.
						activity.autoWithdrawSwitch
								.setChecked(activity.flagChanged);
						Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} catch (Exception ex) {
			Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return requestData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.showLoading();
	}
}
