/*
 * Lists the customer's repeat orders one page at a time. onResume calls reloadSearch, which resets
 * pageIndex to 1, clears searchResults and starts FuxiaoSearchLoadTask. requestRepeatSaleForms
 * sends the current pageIndex, and handleSearchResponse appends the parsed rows. The footer's
 * loadMoreLayout carries loadMoreClickListener and is disabled once a page is empty, malformed or
 * unparsable. searchResults is the same list the adapter displays, so changes show after
 * notifyDataSetChanged.
 */
package com.garbevia.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复销订单列表页。
 * 提供分页加载功能。
 */
public class FuxiaoSearchActivity extends BaseActivity {
	/**
	 * 搜索结果
	 */
	List searchResults;

	private ListView resultList;
	private SimpleAdapter resultAdapter;

	/*
	 * 是否正在下载新数据
	 */
	boolean isLoading = false;

	/**
	 * 当前分页索引
	 */
	int pageIndex = 1;

	LoadingDialog loadingDialog = null;

	/**
	 * 加载更多内容的按钮
	 */
	private LinearLayout loadMoreLayout = null;

	/**
	 * 加载网络数据提示信息内容
	 */
	private TextView loadMoreText = null;

	/**
	 * 获取更多数据
	 */
	View.OnClickListener loadMoreClickListener = new FuxiaoSearchLoadMoreListener(
			this);
	/**
	 * 列表点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new FuxiaoSearchItemClickListener(
			this);

	/**
	 * Appends one page of results as maps whose keys match the adapter's from array; every field
	 * read with getString must be present in each entry.
	 */
	void handleSearchResponse(final String responseJson) {
		// A response that does not end with "}" is taken as the end of the data: the footer is
		// disabled, says loading is finished, and nothing is parsed.
		if (!responseJson.endsWith("}")) {
			// disable auto-load
			loadMoreLayout.setEnabled(false);
			loadMoreText.setText("数据加载完毕！");
		} else {
			JSONObject jsonLogin;
			try {
				jsonLogin = new JSONObject(responseJson);
				JSONArray resultArray = jsonLogin.getJSONArray("Result");

				JSONObject result;
				if (resultArray.length() > 0) {

					for (int i = 0; i < resultArray.length(); i++) {
						result = resultArray.getJSONObject(i);

						Map row = new HashMap();
						row.put("id", result.getString("ID"));
						// no
						row.put("no", result.getString("tNO"));
						// datetime
						row.put("datetime", result.getString("CreateTime"));
						// customerNO
						row.put("customerNO", result.getString("CustomerNO"));
						// fullName
						row.put("fullName", result.getString("FullName"));
						// type
						row.put("type", result.getString("manualType"));
						// period
						row.put("period", result.getString("AddPeriod"));
						// pv
						row.put("pv", result.getString("PV"));

						// Rows are appended, so earlier pages stay above the new ones until
						// reloadSearch clears the list.
						searchResults.add(row);
					}
				} else {
					// disable auto-load
					loadMoreLayout.setEnabled(false);
					loadMoreText.setText("数据加载完毕！");
				}
			} catch (JSONException e) {
				// stop paging so the rest of this page is not skipped
				loadMoreLayout.setEnabled(false);
				loadMoreText.setText("数据加载失败！");
			}
			// Runs for every parsed response, including a failed one, so rows added before a bad
			// entry still show.
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reloadSearch() {
		// set to initial page number
		pageIndex = 1;
		// clear the search results
		searchResults.clear();
		// enable load more
		loadMoreLayout.setEnabled(true);
		loadMoreText.setText("获取更多...");

		// start load task
		new FuxiaoSearchLoadTask(this).execute();
	}

	/**
	 * pageIndex is sent as a string; reloadSearch sets it back to 1.
	 */
	final String requestRepeatSaleForms() {
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "getrepeatsaleformlist");
		params.put("currentEntityID", ZkbrApplication.getCustomerId());
		params.put("pageIndex", String.valueOf(pageIndex));
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_search_layout);

		loadingDialog = new LoadingDialog(this);

		// The adapter below wraps this same list, so rows added to it appear once the adapter is
		// notified.
		searchResults = new ArrayList();
		resultList = (ListView) this.findViewById(R.id.listview);
		resultList.setOnItemClickListener(itemClickListener);

		// 初始化底部加载更多按钮
		View loadMoreFooter = LayoutInflater.from(this).inflate(
				com.garbevia.phone.R.layout.list_footer2, null);
		loadMoreLayout = (LinearLayout) loadMoreFooter
				.findViewById(R.id.loading_more);
		loadMoreText = (TextView) loadMoreFooter
				.findViewById(R.id.loading_footer2_msg);

		// add footer
		if (resultList.getFooterViewsCount() <= 0) {
			resultList.addFooterView(loadMoreFooter);
		} else {
			resultList.removeFooterView(loadMoreFooter);
			resultList.addFooterView(loadMoreFooter);
		}

		resultAdapter = new SimpleAdapter(context, searchResults,
				R.layout.fuxiao_search_item, new String[] { "id", "no",
						"datetime", "customerNO", "fullName", "type", "period",
						"pv" }, new int[] { R.id.fuxiao_search_item_id,
						R.id.fuxiao_search_item_no,
						R.id.fuxiao_search_item_datetime,
						R.id.fuxiao_search_item_customerNO,
						R.id.fuxiao_search_item_fullName,
						R.id.fuxiao_search_item_type,
						R.id.fuxiao_search_item_period,
						R.id.fuxiao_search_item_pv });

		resultList.setAdapter(resultAdapter);

		loadMoreLayout.setOnClickListener(loadMoreClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every return to this page reloads from the first page instead of keeping earlier
		// results.
		reloadSearch();
	}

}
