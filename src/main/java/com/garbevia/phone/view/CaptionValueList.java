/*
 * A caption/value list driven by a JSON raw resource. loadParameters reads the resource as GBK and
 * fills two collections: the request parameters, with system placeholders swapped for the current
 * customer and org values, and the caption/field pairs. loadData starts LoadDataTask only while
 * needsLoad is set, and requestValues posts the parameters. bindItems turns jsonText into one row
 * per caption, looking each value up by its field name. loadParameters must run before the other
 * calls, or the request is empty and no rows appear.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptionValueList extends RelativeLayout {

	private ListView listView;
	private Context context;
	private ServerRequest requestBuilder = new ServerRequest();
	
	/**
	 * Maps keyed "caption" and "value", one per entry in captionFields, in the same order.
	 */
	private List rows;
	/**
	 * Each entry is a String[] of {caption, field}. It only grows, so calling loadParameters twice
	 * repeats the captions.
	 */
	private List captionFields;
	private HashMap parameters;
	private SimpleAdapter adapter;
	/**
	 * Cleared only after bindItems finishes without a JSON error. After that, loadData no longer
	 * starts a task.
	 */
	private boolean needsLoad = true;
	String jsonText;
	
	public CaptionValueList(Context context) {
		this(context, null);
	}
	
	public CaptionValueList(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.caption_value_list_layout, this, true);
		listView = (ListView) findViewById(R.id.list_bonus_new);
		rows = new ArrayList();
		captionFields = new ArrayList();
		parameters = new HashMap();
		adapter = new SimpleAdapter(this.context, rows, R.layout.caption_value_item, 
				new String[] { "caption", "value" },
				new int[] { R.id.tvCaption, R.id.tvValue});
		listView.setAdapter(adapter);
	}
	
	/**
	 * Posts whatever loadParameters put into parameters; it is empty until that has run.
	 */
	final String requestValues() {
		return requestBuilder.postMap(parameters, "");
	}
	
	boolean showDivider = false;
	
	final void bindItems() {
		rows.clear();
		try {
			// With no JSON, every caption still gets a row with a blank value, and needsLoad is
			// still cleared.
			if (jsonText == null || "".equals(jsonText)) {
				for (int i = 0; i < captionFields.size(); i++) {
					String[] props = (String[]) captionFields.get(i);
					Map row = new HashMap();
					row.put("caption", props[0]);
					row.put("value", "");
					rows.add(row);
				}
			} else {
				JSONObject jsonObject = new JSONObject(jsonText);
				for (int i = 0; i < captionFields.size(); i++) {
					String[] props = (String[]) captionFields.get(i);
					Map row = new HashMap();
					row.put("caption", props[0]);
					// An empty field name or a key missing from the reply gives "". Example: item
					// {caption "Total", field "amt"} and reply {"amt":"12.5"} give the row Total /
					// 12.5.
					row.put("value", (props[1].length() > 0 && jsonObject.has(props[1])) ? jsonObject.getString(props[1]) : "");
					rows.add(row);
				}
			}			
			// A new adapter is built so that CaptionValueBinder is attached before the list uses
			// it.
			adapter = new SimpleAdapter(context, rows, R.layout.caption_value_item, 
					new String[] { "caption", "value" },
					new int[] { R.id.tvCaption, R.id.tvValue});
			adapter.setViewBinder(new CaptionValueBinder(this));
			listView.setAdapter(adapter);
			needsLoad = false;
		} catch (JSONException e) {
			// On malformed JSON the rows stay cleared, the old adapter remains, and needsLoad
			// stays true, so a later loadData tries again.
			Log.e(AppConstants.errorLogName, e.getMessage());
		}
	}	
	
	public void loadData() {
		if (!needsLoad) return;
		
		new LoadDataTask(this).execute(new Void[0]);
	}
	
	public void loadParameters(int id) {
		String resultString = "";
        try {
            InputStream inputStream = getResources().openRawResource(id);
            // available() is taken as the whole resource length, and the bytes are decoded as GBK.
            int length = inputStream.available();
            byte [] buffer = new byte[length];
            inputStream.read(buffer);
            resultString = EncodingUtils.getString(buffer, "gbk");
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A failed read leaves resultString empty, so neither collection changes.
        if (resultString.length() == 0 ) return;
        
        try {
			JSONObject jsonObject = new JSONObject(resultString);
			JSONArray paramsArray = jsonObject.getJSONArray("parameters");
			for (int i = 0; i < paramsArray.length(); i++) {
				JSONObject obj = (JSONObject) paramsArray.opt(i);
				String key = obj.getString("key");
				String value = obj.getString("value");
				// Values are matched case-insensitively, so "SysCustomerId" also becomes the
				// customer ID.
				if (value.toLowerCase(Locale.ENGLISH).equals("syscustomerid")) {
					value = ZkbrApplication.getCustomerId();
				}
				if (value.toLowerCase(Locale.ENGLISH).equals("sysorgid")) {
					value = ZkbrApplication.getOrgId();
				}
				if (value.toLowerCase(Locale.ENGLISH).equals("syscustomerno")) {
					value = ZkbrApplication.getCustomerNo();
				}
				// A repeated key keeps the last value seen.
				parameters.put(key, value);
			}
			
			// A JSONException while reading parameters skips this section entirely, leaving
			// captionFields unchanged.
			JSONArray itemsArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject obj = (JSONObject) itemsArray.opt(i);
				String caption = obj.getString("caption");
				String field = obj.getString("field");
				String[] props = new String[] {caption, field};
				captionFields.add(props);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setShowDivider(boolean show){
		this.showDivider = show;
		// Passing false does not remove a divider that was set earlier.
		if(this.showDivider){
			listView.setDivider(new ColorDrawable(0xffdddddd));
			listView.setDividerHeight(2);
		}
	}
	public void setListBackground(int resource){
		listView.setBackgroundResource(resource);
	}
}
