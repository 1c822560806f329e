/*
 * Shows one customer's contact details and the relation records fetched for that customer from the
 * server. onCreate keeps the application context and sets the layout before initViews, which binds
 * the views, fills in the customer passed under the "item" extra, attaches an adapter over the
 * records list and starts CustomerRelationLoadTask. requestRecords builds the paged request from
 * the customer's id, and parseRecords appends the returned records to the shared list and
 * refreshes the adapter. The adapter must exist before parseRecords runs, since both of its paths
 * call it.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.ChartRecord;
import com.garbevia.model.Customer;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.ChartRecordAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRelationDetailActivity extends Activity {

	/**
	 * Each screen uses its own request instance rather than the shared ServerRequest singleton.
	 */
	private ServerRequest httpClient = new ServerRequest();
	/**
	 * Customer
	 */
	Customer customer;

	/**
	 * 姓名TextView
	 */
	private TextView nameView;
	/**
	 * 性别TextView
	 */
	private TextView sexView;
	/**
	 * 生日TextView
	 */
	private TextView birthdayView;
	/**
	 * QQTextView
	 */
	private TextView qqView;
	/**
	 * 电话TextView
	 */
	private TextView phoneView;
	/**
	 * 备注TextView
	 */
	private TextView memoView;
	/**
	 * 创建时间TextView
	 */
	private TextView createTimeView;
	/**
	 * 添加记录Button
	 */
	private Button addRecordButton;

	/**
	 * 记录ListView
	 */
	private ListView recordList;
	/**
	 * Wraps the same records list that parseRecords fills, so notifyDataSetChanged is enough to
	 * show new rows.
	 */
	private ChartRecordAdapter recordAdapter;

	/**
	 * Context
	 */
	Context context;

	/**
	 * 记录列表
	 */
	private List records = new ArrayList();

	/**
	 * Only page 1 with up to 100 records is ever requested, since neither value changes in this
	 * class.
	 */
	private int pageIndex = 1;
	private int pageSize = 100;

	private void initViews() {
		nameView = (TextView) findViewById(R.id.customer_relation_detail_fullnameView);
		sexView = (TextView) findViewById(R.id.customer_relation_detail_sexView);
		birthdayView = (TextView) findViewById(R.id.customer_relation_detail_birthdayView);
		qqView = (TextView) findViewById(R.id.customer_relation_detail_qqView);
		phoneView = (TextView) findViewById(R.id.customer_relation_detail_phoneView);
		memoView = (TextView) findViewById(R.id.customer_relation_detail_memoView);
		createTimeView = (TextView) findViewById(R.id.customer_relation_detail_createTimeView);
		recordList = (ListView) findViewById(R.id.customer_relation_detail_list);
		addRecordButton = (Button) findViewById(R.id.customer_relation_detail_btnAddRecord);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle throws here; a missing "item" leaves customer null, which
		// fillDetail skips but requestRecords would dereference.
		customer = (Customer) bundle.getSerializable("item");
		fillDetail();

		recordAdapter = new ChartRecordAdapter(context, records);
		recordList.setAdapter(recordAdapter);

		// 添加记录
		addRecordButton.setOnClickListener(new AddChartRecordOpener(this));

		// 加载客户关系检测记录列表
		new CustomerRelationLoadTask(this).execute();
	}

	/**
	 * Posts the service name, action, paging values and customer id, and returns the reply text
	 * from httpClient.post.
	 */
	final String requestRecords() {
		
		List<BasicNameValuePair> vals = new ArrayList<BasicNameValuePair>();
		vals.add(new BasicNameValuePair("servicename", "CustomerRelationService"));
		vals.add(new BasicNameValuePair("action", "getrecordbypage"));
		vals.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		vals.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		vals.add(new BasicNameValuePair("id", String.valueOf(customer.id)));

		return httpClient.post(vals, "");
	}

	/**
	 * 解析获取到json数据
	 * 
	 * @param items
	 */
	@SuppressWarnings("unchecked")
	final void parseRecords(String items) {
		try {

			JSONObject json = new JSONObject(items);
			// Records are read from the "Result" array; a missing array or missing field throws
			// JSONException and is handled below.
			JSONArray jsonArray = json.getJSONArray("Result");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jobj = jsonArray.getJSONObject(i);
				ChartRecord p = new ChartRecord();
				p.time = jobj.getString("RecordTime");
				p.content = jobj.getString("RecordContent");
				// Records are appended, not replaced, so the list grows with every call.
				records.add(p);
			}

			recordAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// Records parsed before the error stay in the list and are still shown before the
			// failure toast.
			Log.e("CustomerRelationDetail", "parse records failed", e);
			recordAdapter.notifyDataSetChanged();
			Toast.makeText(context, "加载记录失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充客户联系方式详情
	 */
	private void fillDetail() {
		if (customer != null) {
			nameView.setText(customer.fullName);
			String sex = "";
			// Only "m" in any case shows 男; every other value, including null, shows 女.
			if ("m".equalsIgnoreCase(customer.sex)) {
				sex = "男";
			} else {
				sex = "女";
			}
			sexView.setText(sex);
			birthdayView.setText(customer.birthday);
			qqView.setText(customer.qq);
			phoneView.setText(customer.phone);
			memoView.setText(customer.memo);
			createTimeView.setText(customer.createTime);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化Context
		context = this.getApplicationContext();
		setContentView(R.layout.customer_relation_detail);

		// 初始化控件
		initViews();
	}

}
