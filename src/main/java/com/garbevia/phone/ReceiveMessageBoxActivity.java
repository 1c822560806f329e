/*
 * Shows the received messages of the current customer in a list. initViews starts
 * ReceiveBoxLoadTask, which posts requestReceivedMessages and hands the response to parseMessages
 * through loadMessages. Each message becomes a map of its JSON fields in messages, the list
 * MessageBoxAdapter displays.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.MessageBoxAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveMessageBoxActivity extends BaseActivity {
	private ListView inboxList = null;
	MessageBoxAdapter messageAdapter = null;
	private ImageView tabBackground;
	/**
	 * Read once, when the activity object is constructed.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	List messages = new ArrayList();
	private ReceiveBoxLoadTask loadTask = null;
	int currentPage = 1;

	private int pageIndex = 1;
	private int pageSize = 10;

	View.OnTouchListener touchListener = new ReceiveBoxTouchListener(this);

	// Lets the task class reach the private parseMessages
	static void loadMessages(ReceiveMessageBoxActivity activity, String content)
			throws JSONException {
		activity.parseMessages(content);
	}

	/**
	 * Copies every field of each Result entry as a string into its own map. The list is not
	 * cleared here, so a second load appends.
	 */
	void parseMessages(String content) throws JSONException {
		JSONObject resultObject = new JSONObject(content);
		JSONArray messageJsonArray = resultObject.getJSONArray("Result");

		for (int i = 0; i < messageJsonArray.length(); i++) {
			JSONObject entityObject = messageJsonArray.getJSONObject(i);

			Iterator keys = entityObject.keys();

			Map map = new HashMap();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				map.put(key, entityObject.getString(key));
			}
			messages.add(map);
		}
	}

	final String requestReceivedMessages() {
		Map params = new HashMap();
		params.put("action", "getmsgbycustomeridandaction");
		params.put("servicename", "MessageService");
		params.put("customerid", this.customerId);
		// This second put of "action" replaces the first, so the request goes out with action
		// "receive".
		params.put("action", "receive");
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.receivemessagebox_layout);

		tabBackground = (ImageView) findViewById(R.id.tab_bg);
		// Raised above its siblings so it receives the touches handled by ReceiveBoxTouchListener.
		tabBackground.bringToFront();
		tabBackground.setOnTouchListener(touchListener);

		inboxList = (ListView) findViewById(R.id.inbox_listview);

		messageAdapter = new MessageBoxAdapter(this, messages);
		inboxList.setAdapter(messageAdapter);

		loadTask = new ReceiveBoxLoadTask(this);
		loadTask.execute();

		inboxList
				.setOnItemClickListener(new ReceiveBoxItemClickListener(this));
	}
}
