/*
 * Shows a two-tab message box, with sent messages on tab 0 and received messages on tab 1. Each
 * tab has a ListView whose MessageBoxAdapter reads a list of string maps, filled a page of ten at
 * a time from MessageService. initViews builds the tab strip, the flipper and both lists, each
 * with a clickable footer. onResume and every tab switch clear the list, reset paging and start a
 * background task only for the selected tab. requestMessages builds the page request, and
 * parseMessages appends the rows and closes the footer once a short page arrives.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.MessageBoxAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageBoxActivity extends BaseActivity implements
        ItemSelectListener {
    /**
     * Static, so it is shared by every instance of this screen; reloadInbox sets it back to false.
     */
    public static boolean refreshing = false;
    private Context context;
    LoadingDialog loadingHelper;
    ViewFlipper flipper;

    ListView[] listViews;
    ListView currentListView;

    ListView inboxListView;
    private ListView sentListView;

    private MessageBoxAdapter sentAdapter = null;
    MessageBoxAdapter inboxAdapter = null;

    /**
     * Read once, when the activity object is constructed, and then sent with every page request.
     */
    private String customerId = ZkbrApplication.getCustomerId();

    /**
     * listview中显示的数据
     */
    private List sentMessages = new ArrayList();
    private List inboxMessages = new ArrayList();

    private int pendingCount = 0;
    private TextView sentFooterText = null;
    private LinearLayout sentFooter = null;

    private TextView inboxFooterText = null;
    private LinearLayout inboxFooter = null;

    /**
     * 0 means the sent tab and 1 the inbox; this also indexes listViews and the flipper's
     * children.
     */
    int selectedTab = 0;
    /**
     * Pages are numbered from 1, and each reload resets its index to 1.
     */
    int sentPageIndex = 1;
    int inboxPageIndex = 1;

    /**
     * A response with fewer rows than this is taken as the last page.
     */
    private int pageSize = 10;
    boolean sentLoadedAll = false;
    boolean inboxLoadedAll = false;

    private boolean sentLoading = false;


    private View.OnClickListener sentFooterClickListener = new MessageBoxSendClickListener(this);

    private View.OnClickListener inboxFooterClickListener = new MessageBoxReceiveClickListener(this);

    private AdapterView.OnItemClickListener sentItemClickListener = new MessageBoxItemClickListener(this);

    private AdapterView.OnItemClickListener inboxItemClickListener = new MessageReceiveItemClickListener(this);

    /**
     * A maction of "send" (in any case) sends the sent list's page index; any other value sends
     * the inbox index. The return value is the raw response text from ServerRequest.postMap.
     */
    final String requestMessages(String maction) {
        HashMap requestData = new HashMap();
        requestData.put("servicename", "MessageService");
        requestData.put("action", "getmsgbycustomeridandaction");

        requestData.put("customerid", this.customerId);
        requestData.put("maction", maction);
        if (maction.equalsIgnoreCase("send")) {
            requestData.put("pageindex", String.valueOf(sentPageIndex));
        } else {
            requestData.put("pageindex", String.valueOf(inboxPageIndex));
        }

        requestData.put("pagesize", String.valueOf(pageSize));
        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }
    /**
     * The flag is matched case-insensitively, so any value other than "send" closes the inbox
     * footer.
     */
    private void markLoadFinished(String msgFlag) {
        if (msgFlag.equalsIgnoreCase("send")) {
            sentFooterText.setText("数据加载完毕！");
            sentFooter.setEnabled(false);
        } else {
            inboxFooterText.setText("数据加载完毕！");
            inboxFooter.setEnabled(false);
        }
    }

    /**
     * Expects a JSON object with a "Result" array and throws JSONException otherwise. Each element
     * becomes a map of its keys to string values. msgFlag is matched case-sensitively here, so
     * "Send" would go to the inbox. For example, 7 rows with pageSize 10 mark that list as fully
     * loaded and disable its footer, while exactly 10 rows leave it open.
     */
    void parseMessages(String responseString, String msgFlag)
            throws JSONException {
        JSONObject root = new JSONObject(responseString);
        JSONArray results = root.getJSONArray("Result");

        int counter = results.length();
        // With pageSize at 10, the zero test is already covered by counter < pageSize.
        if (counter == 0 || counter < pageSize) {
            if (msgFlag.equals("send")) {
                sentLoadedAll = true;
            } else {
                inboxLoadedAll = true;
            }
        }
        for (int i = 0; i < counter; i++) {
            JSONObject obj = results.getJSONObject(i);
            Iterator<String> it = obj.keys();

            HashMap map = new HashMap();
            while (it.hasNext()) {
                String key = it.next();

                String value = obj.getString(key);
                map.put(key, value);
            }
            if (msgFlag.equals("send")) {
                sentMessages.add(map);
            } else {
                inboxMessages.add(map);
            }
        }
        // Both adapters are notified, whichever list grew.
        sentAdapter.notifyDataSetChanged();
        inboxAdapter.notifyDataSetChanged();
        // Both flags are checked on every call, so a list closed earlier has its finished footer
        // applied again.
        if(inboxLoadedAll){
            markLoadFinished("receive");
        }
        if(sentLoadedAll){
        markLoadFinished("send");
        }
    }

    /**
     * The footer is added before setAdapter, which older Android releases require for footers to
     * show.
     */
    private void initSentList() {
        LayoutInflater inflater = LayoutInflater.from(context);

        sentFooter =
                (LinearLayout) inflater.inflate(R.layout.list_footer2, null);
        sentFooterText =
                (TextView) sentFooter.findViewById(R.id.loading_footer2_msg);
        sentFooter.setOnClickListener(this.sentFooterClickListener);

        sentListView.addFooterView(sentFooter);

        sentAdapter = new MessageBoxAdapter(this, sentMessages);
        sentListView.setAdapter(sentAdapter);

        sentListView.setOnItemClickListener(this.sentItemClickListener);
    }

    private void initInboxList() {
        LayoutInflater inflater = LayoutInflater.from(context);

        inboxFooter =
                (LinearLayout) inflater.inflate(R.layout.list_footer2, null);
        inboxFooterText =
                (TextView) inboxFooter.findViewById(R.id.loading_footer2_msg);
        inboxFooter.setOnClickListener(this.inboxFooterClickListener);

        inboxListView.addFooterView(inboxFooter);

        inboxAdapter = new MessageBoxAdapter(this, inboxMessages);
        inboxListView.setAdapter(inboxAdapter);

        inboxListView.setOnItemClickListener(this.inboxItemClickListener);
    }

    /**
     * Clears the rows, resets paging and re-enables the footer even when the tab is hidden. A
     * fetch starts only when the sent tab is selected.
     */
    private void reloadSent() {
        sentMessages.clear();
        sentAdapter.notifyDataSetChanged();
        sentLoadedAll = false;
        sentLoading = false;
        sentPageIndex = 1;

        sentFooter.setEnabled(true);
        sentFooterText.setText("获取更多...");
        if (selectedTab == 0) {
            new SendMessageBoxTask(this).execute(new String[0]);

            // Runs right after execute returns, so the adapter is given the same list object the
            // task will fill.
            sentAdapter.setItems(sentMessages);
        }
    }

    /**
     * Resets the static refreshing flag instead of sentLoading's inbox counterpart; otherwise it
     * mirrors reloadSent for tab 1.
     */
    private void reloadInbox() {
        inboxMessages.clear();
        inboxAdapter.notifyDataSetChanged();
        inboxLoadedAll = false;
        refreshing = false;
        inboxPageIndex = 1;

        inboxFooter.setEnabled(true);
        inboxFooterText.setText("获取更多...");
        if (selectedTab == 1) {
            new ReceiveMessageTask(this).execute(new String[0]);

            inboxAdapter.setItems(inboxMessages);
        }
    }

    /**
     * context must be set first, because initSentList and initInboxList inflate their footers from
     * it.
     */
    @Override
    protected void initViews() {
        context = this;

        setContentView(R.layout.sendmessagebox_layout);
        loadingHelper = new LoadingDialog(context);

        CustomImageTab tab = (CustomImageTab) findViewById(R.id.customtab);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("已发留言");
        titles.add("已收留言");
        tab.setTabTitles(titles);
        tab.setTabSelectedListener(this);

        flipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
        flipper.setDisplayedChild(selectedTab);

        sentListView = (ListView) findViewById(R.id.sentbox_listview);
        inboxListView = (ListView) findViewById(R.id.inbox_listview);

        // The array order must match the tab title order, since onItemSelect indexes it with the
        // tab position.
        listViews = new ListView[] { sentListView, inboxListView };
        currentListView = sentListView;

        initSentList();
        initInboxList();
    }

    @Override
    public void onItemSelect(int index, String title) {
        // Tapping the tab that is already selected does nothing, so no reload happens.
        if (selectedTab == index) {
            return;
        }

        switchToPage(flipper, index);
        // Must be set before reloadSent or reloadInbox runs, or their selectedTab check would skip
        // the fetch.
        selectedTab = index;
        currentListView = listViews[index];

        switch (index) {
        case 0:

            inboxListView.setVisibility(View.GONE);

            sentListView.setVisibility(View.VISIBLE);

            reloadSent();

            break;
        case 1:
            sentListView.setVisibility(View.GONE);

            inboxListView.setVisibility(View.VISIBLE);

            reloadInbox();

            break;
        default:
            break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        openPage("我的留言");
        // Both lists are cleared, but only the selected tab's list is fetched again.
        reloadSent();
        reloadInbox();
    }
}
