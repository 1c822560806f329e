/*
 * Shows a sale form detail page filled with fixed sample values: ten goods rows with random price,
 * credit and count, plus constant dealer, type, amount and contact texts. initViews fills the
 * goods list first and sizes it to show every row. It then sets the texts and finally posts a
 * runnable to the scroll view, so the runnable runs after the pending layout.
 */
package com.garbevia.phone;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaodanListDetailActivity extends BaseActivity {

    TextView amountText;
    TextView dealerText;
    TextView typeText;
    TextView contactNameText;
    TextView contactPhoneText;
    TextView contactZipText;
    TextView contactAddressText;
    TextView contactMethodText;
    TextView contactMemoText;
    ListView goodsListView;
    List goodsData;
    SimpleAdapter goodsAdapter;

    // Sizes the list view to show all its items at once
    private void adjustListViewHeight(ListView lv) {
        // Measures each row unconstrained (0 is the UNSPECIFIED measure spec) and adds a divider
        // between each pair of rows. Ten 60-pixel rows with 2-pixel dividers give 600 + 9 × 2 =
        // 618. It reads goodsAdapter, so it must run after that field is set, as loadGoods does.
        int totalHeight = 0;
        for (int i = 0; i < goodsAdapter.getCount(); i++) {
            View listItem = goodsAdapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + ((lv.getDividerHeight()) * (goodsAdapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.clearFocus();

        Log.d("mylog", "listView done");
    }

    /**
     * Random values: price 0 to 799, credit 0 to 499 and count 1 to 6, because (int)(Math.random()
     * * 6 + 1) truncates values in [1, 7).
     */
    private void loadGoods() {
        for (int i = 0 ; i < 10; i++) {
            Map goodsItem = new HashMap();
            goodsItem.put("name", "美白滋润晚霜0" + i);
            goodsItem.put("price", "价格:" + (int) (Math.random() * 800));
            goodsItem.put("credit", "积分:" + (int) (Math.random() * 500));
            goodsItem.put("count", "数量:" + (int) (Math.random() * 6+1));

            goodsData.add(goodsItem);
        }

        // Built after the rows are added, because adjustListViewHeight below needs the adapter in
        // place.
        goodsAdapter = new SimpleAdapter(BaodanListDetailActivity.this,
                goodsData, R.layout.baodan_list_detail_item,
                new String[]{"name", "price", "credit", "count"},
                new int[] {R.id.goods_name, R.id.goods_price,
                        R.id.goods_credit, R.id.goods_count});

        goodsListView.setAdapter(goodsAdapter);
        adjustListViewHeight(goodsListView);
    }

    /**
     * Sets constant sample text only; nothing here comes from a request or from intent extras.
     */
    private void showContactInfo() {
        dealerText.setText("abc554466");
        typeText.setText("在线订货");
        amountText.setText("￥12345.00");

        contactNameText.setText(": 张三");
        contactPhoneText.setText(": 13900012345");
        contactZipText.setText(": 100010");
        contactAddressText.setText(": 北京市中关村东路100号");
        contactMethodText.setText(": 快递");
        contactMemoText.setText(": 请帮忙检查清楚，谢谢。");
    }

	@Override
	protected void initViews() {
		setContentView(R.layout.baodan_list_detail_layout);

        dealerText = (TextView) findViewById(R.id.tvDealer);
        typeText = (TextView) findViewById(R.id.tvType);
        amountText = (TextView) findViewById(R.id.tvAmount);
        goodsListView = (ListView) findViewById(R.id.list_goods);

        contactNameText = (TextView) findViewById(R.id.contact_name);
        contactPhoneText = (TextView) findViewById(R.id.contact_phone);
        contactZipText = (TextView) findViewById(R.id.contact_zip);
        contactAddressText = (TextView) findViewById(R.id.contact_address);
        contactMethodText = (TextView) findViewById(R.id.contact_method);
        contactMemoText = (TextView) findViewById(R.id.contact_memo);

        goodsData = new ArrayList();

        loadGoods();

        showContactInfo();

        ScrollView sv = (ScrollView) findViewById(R.id.scrollviewContainer);
        // Posting defers the runnable until after the current layout pass, when the resized list
        // has its height.
        sv.post(new BaodanScrollToBottomRunnable(this, sv));
    }

}
