/*
 * Shows the current customer's bonus transfer applications in a paged list. It uses the
 * "getcustomerbonuswallettransapplynew" action and an item layout that adds TaxMoney and
 * TotalMoney columns. refresh(true) resets pageIndex to 1, clears records and starts a
 * CustomerListBonusTransferApplyNewTask. The footer's load-more click goes to a
 * CustomerListBonusTransferApplyNewClickListener that holds this layout. requestTransferApplies
 * asks for the page in pageIndex, and handleResponse appends each returned row to records, which
 * the SimpleAdapter displays.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListBonusTransferApplyNewLayout extends RelativeLayout {
    private ServerRequest apiClient = new ServerRequest();
    private boolean hasMore = true;

    private ListView listView = null;
    /**
     * Holds the rows of every page loaded since the last refresh. The adapter reads this list
     * directly, so changes here show up after notifyDataSetChanged.
     */
    private List records = new ArrayList();
    private SimpleAdapter adapter = null;
    
    LoadingDialog loader = null;
    
    private LinearLayout loadMoreLayout = null;
    private TextView footerText = null;

    /**
     * Page sent by requestTransferApplies, starting at 1; refresh is the only method here that
     * puts it back to 1.
     */
    int pageIndex = 1;
    /**
     * A field initializer, so the listener exists before initViews runs in the constructor and can
     * be set on the footer there.
     */
    View.OnClickListener loadMoreClickListener = new CustomerListBonusTransferApplyNewClickListener(this);
    private Context context = null;

    public CustomerListBonusTransferApplyNewLayout(final Context context){
        this(context, null);
    }
    
    public CustomerListBonusTransferApplyNewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(this.context).inflate(R.layout.performance_bonus_group, this, true);
        
        loader = new LoadingDialog(this.context);
        
        this.listView = (ListView)findViewById(R.id.performance_bonus_group_search_ListView);
        
        View view = LayoutInflater.from(context).inflate(R.layout.list_footer2, null);
        this.loadMoreLayout = (LinearLayout)view.findViewById(R.id.loading_more);
        this.loadMoreLayout.setOnClickListener(this.loadMoreClickListener);
        this.footerText = (TextView)view.findViewById(R.id.loading_footer2_msg);
        // Either branch ends with the footer added once; removing a footer that was never added
        // leaves the list as it was.
        if( this.listView.getFooterViewsCount() <= 0 ) {
            this.listView.addFooterView(view);
        }
        else {
            this.listView.removeFooterView(view);
            this.listView.addFooterView(view);
        }
        // The footer is attached before any adapter is set, which older Android versions need. The
        // adapter is still null at this point.
        this.listView.setAdapter(this.adapter);
    }

    void handleResponse(final String response) {
        // Only a reply ending in "}" is treated as a page. Anything else marks the end of the
        // data: the footer is disabled and its text changes to the finished message.
        if( response.endsWith("}") ) {
            try {
                final JSONObject json = new JSONObject(response);
                final JSONArray result = json.getJSONArray("Result");
                for(int index = 0; index < result.length(); index++) {
                    final JSONObject row = result.getJSONObject(index);
                    final HashMap item = new HashMap();
                    final Iterator<String> keys = row.keys();

                    while(keys.hasNext()) {
                        final String key = keys.next();
                        // getString turns any value into text, so a numeric TaxMoney of 1.5 is
                        // stored as "1.5".
                        item.put(key, row.getString(key));
                    }
                    this.records.add(item);
                }

                // Created on the first successful page only. It maps ShopNO, FullName, TransMoney,
                // TaxMoney, TotalMoney, AccountDate and Memo, in that order, to the seven item
                // views; other keys in a row are ignored for display.
                if( this.adapter == null ) {
                    this.adapter = new SimpleAdapter(this.context, this.records, R.layout.customer_list_bonustransferapplynew_item,
                        new String[]{"ShopNO", "FullName", "TransMoney", "TaxMoney", "TotalMoney", "AccountDate", "Memo"},
                        new int[]{R.id.shop_list_transferapply_item_inCustomerNO, R.id.shop_list_transferapply_item_inCustomerFullName,
                            R.id.shop_list_transferapply_item_Money, R.id.shop_list_transferapply_item_TaxMoney, R.id.shop_list_transferapply_item_TotalMoney, R.id.shop_list_transferapply_item_dateTime, 
                            R.id.shop_list_transferapply_item_memo});
                
                    this.listView.setAdapter(this.adapter);
                }
                this.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks a "Result" array, ends here with a
                // short toast; pageIndex and the footer stay unchanged.
                Toast.makeText(this.context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            this.loadMoreLayout.setEnabled(false);
            this.footerText.setText("数据加载完毕！");
        }
    }

    final String requestTransferApplies() {
        // Building Parameters
        HashMap<String, String> paramValuePairs = new HashMap<String, String>();
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("action", "getcustomerbonuswallettransapplynew");
        paramValuePairs.put("customerID", ZkbrApplication.getCustomerId());
        // The server is asked for exactly this page; moving to the next page is up to whoever
        // changes pageIndex.
        paramValuePairs.put("pageIndex", String.valueOf(this.pageIndex));

        return this.apiClient.postMap(paramValuePairs, "");
    }

    public void refresh (final boolean pullToRefresh) {
        if( pullToRefresh ) {
            // Clears the rows and notifies the adapter first, so the old list vanishes before the
            // new first page arrives. The footer is then re-enabled with its load-more text.
            this.pageIndex = 1;
            this.records.clear();
            if( this.adapter != null ) {
                this.adapter.notifyDataSetChanged();
            }
            this.loadMoreLayout.setEnabled(true);
            this.footerText.setText("获取更多...");
            
            final CustomerListBonusTransferApplyNewTask task = new CustomerListBonusTransferApplyNewTask(this);
            task.execute();
        }
    }
}
