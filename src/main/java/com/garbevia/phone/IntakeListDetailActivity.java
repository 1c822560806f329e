/*
 * Shows one intake order's header fields, a goods list and contact details, all set locally
 * without any server request. initViews looks up the views and creates goods. loadGoods builds ten
 * rows, binds them and calls setListViewHeight to stretch the ListView to its full content height.
 * fillContactInfo sets fixed texts, and a runnable posted to the ScrollView runs last.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntakeListDetailActivity extends BaseActivity {
    TextView dealerView;
    TextView typeView;
    TextView amountView;
    ListView goodsList;
    SimpleAdapter goodsAdapter;
    List goods;
    TextView contactNameView;
    TextView contactPhoneView;
    TextView contactZipView;
    TextView contactAddressView;
    TextView contactMethodView;
    TextView contactMemoView;

    public IntakeListDetailActivity() {
    }

    // Sizes the list to show all rows, since it sits inside a ScrollView.
    private void setListViewHeight(ListView listView) {
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
        // height; for example, ten 80 px rows with a 2 px divider give 800 + 2 * 9 = 818.
        int i = 0;
        for (int j = 0; j < goodsAdapter.getCount(); j++) {
            // Builds each row through the adapter with no recycled view, purely to measure it.
            View view = goodsAdapter.getView(j, null, listView);
            view.measure(0, 0);
            i += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = i
                + listView.getDividerHeight() * (goodsAdapter.getCount() - 1);
        listView.setLayoutParams(layoutParams);
        listView.clearFocus();
    }

    private void loadGoods() {
        // Ten rows, with the index 0 to 9 appended to each name.
        for (int i = 0; i < 10; i++) {
            HashMap good = new HashMap();
            good.put("name", "\u7F8E\u767D\u6ECB\u6DA6\u665A\u971C0" + i);
            // price is an integer from 0 to 799 and credit from 0 to 499, while count is (int)(6r
            // + 1) for r in [0, 1), giving 1 to 6.
            good.put("price", "\u4EF7\u683C:" + (int) (Math.random() * 800D));
            good.put("credit", "\u79EF\u5206:" + (int) (Math.random() * 500D));
            good.put("count", "\u6570\u91CF:" + (int) (6D * Math.random() + 1.0D));
            goods.add(good);
        }

        goodsAdapter = new SimpleAdapter(this, goods, R.layout.intake_list_detail_item, new String[] {
                "name", "price", "credit", "count"
        }, new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count
        });
        goodsList.setAdapter(goodsAdapter);
        // Must come after goodsAdapter is assigned, because the height calculation reads its rows.
        setListViewHeight(goodsList);
    }

    private void fillContactInfo() {
        dealerView.setText("abc554466");
        typeView.setText("\u5728\u7EBF\u8BA2\u8D27");
        amountView.setText("\uFFE512345.00");
        contactNameView.setText(": \u5F20\u4E09");
        contactPhoneView.setText(": 13900012345");
        contactZipView.setText(": 100010");
        contactAddressView.setText(": \u5317\u4EAC\u5E02\u4E2D\u5173\u6751\u4E1C\u8DEF100\u53F7");
        contactMethodView.setText(": \u5FEB\u9012");
        contactMemoView.setText(": \u8BF7\u5E2E\u5FD9\u68C0\u67E5\u6E05\u695A\uFF0C\u8C22\u8C22\u3002");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.intake_list_detail_layout);
        dealerView = (TextView) findViewById(R.id.tvDealer);
        typeView = (TextView) findViewById(R.id.tvType);
        amountView = (TextView) findViewById(R.id.tvAmount);
        goodsList = (ListView) findViewById(R.id.list_goods);
        contactNameView = (TextView) findViewById(R.id.contact_name);
        contactPhoneView = (TextView) findViewById(R.id.contact_phone);
        contactZipView = (TextView) findViewById(R.id.contact_zip);
        contactAddressView = (TextView) findViewById(R.id.contact_address);
        contactMethodView = (TextView) findViewById(R.id.contact_method);
        contactMemoView = (TextView) findViewById(R.id.contact_memo);
        // goods must exist before loadGoods, which appends to it.
        goods = new ArrayList();
        loadGoods();
        fillContactInfo();
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollviewContainer);
        Runnable runnable = new IntakeListDetailScrollRunnable(this, scrollView);
        // post queues the runnable on the UI thread, so it runs only after initViews has returned.
        scrollView.post(runnable);
    }
}
