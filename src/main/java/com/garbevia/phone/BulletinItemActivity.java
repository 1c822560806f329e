/*
 * Shows one bulletin. initViews loads the layout and labels, reads "bulletinid" from the activity
 * extras and starts a BulletinItemLoadTask. requestBulletin posts a BulletinService "getbyid"
 * request for that id, and showDetails fills the title, a date formatted as yyyy/MM/dd, and the
 * content rendered from HTML. When there are no extras, no task starts and the text views keep
 * their layout values.
 */
package com.garbevia.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 公告详细
 * */
public class BulletinItemActivity extends BaseActivity {

	private String bulletinId=null;
	private TextView titleText=null;
	private TextView dateLabelText=null;
	private TextView dateText=null;
	private TextView contentText=null;
	private BulletinItemLoadTask loadTask=null;
	LoadingDialog loadingDialog;
	Context activityContext;

	/**
	 * Throws if "Title", "CreateTime" or "BulletinContent" is missing, and fields set before the
	 * failing key keep their new text.
	 */
	void showDetails(String result) throws JSONException{
		JSONObject json=new JSONObject(result);
		titleText.setText(json.getString("Title"));
		dateText.setText(FormatUtils.formatDate(json.getString("CreateTime"), "yyyy/MM/dd"));
		contentText.setText(Html.fromHtml(json.getString("BulletinContent")));
	}

	final String requestBulletin(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("action", "getbyid");
		params.put("servicename", "BulletinService");
		// bulletinId stays null until initViews reads it from the extras, so this request is only
		// meaningful after that.
		params.put("bulletinid", this.bulletinId);
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.bulletin_details_layout);
		activityContext=this;
		loadingDialog=new LoadingDialog(activityContext);
		super.openPage("公告内容");
		titleText=(TextView)this.findViewById(R.id.bulleitn_details_titletextView);
		dateLabelText=(TextView)this.findViewById(R.id.bulleitn_details_datetimetextView);
		dateLabelText.setText("发布日期");
		dateText=(TextView)this.findViewById(R.id.bulleitn_details_datetimeView);
		contentText=(TextView)this.findViewById(R.id.bulleitn_details_contexttextView);
		final Bundle values=super.getActivityExtras();
		if(values!=null){
			// get() returns an Object, and toString() is called on it, so the "bulletinid" key
			// must be present whenever extras exist.
			this.bulletinId=values.get("bulletinid").toString();
			loadTask=new BulletinItemLoadTask(this);
			loadTask.execute(new String[0]);
		}

	}


}
