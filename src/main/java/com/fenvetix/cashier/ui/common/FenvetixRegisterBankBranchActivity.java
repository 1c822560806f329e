/*
 * Shows a list titled with the bank name and walks three steps: province, city, then branch. If
 * the intent already carries an area code, it starts at the branch step with the province and city
 * from the intent. Each step's rows are fetched on a new thread, then swapped into the list on the
 * UI thread. Tapping a branch returns the two places and the branch to the caller under
 * CorrectMerchantInfoActivity.QUERY_BANK_BRANCH_RESULT.
 */
package com.fenvetix.cashier.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fenvetix.cashier.network.api.CashierService;
import com.fenvetix.cashier.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The bank-branch choice of the merchant opening: the province and city of the account (unless the page was given
 * them), then the bank's branches there. The branch goes back with its place under result 816.
 */
public class FenvetixRegisterBankBranchActivity extends BaseActivity {

    /** A place or branch of the list: its name and code. */
    public static class LocalInfo {
        private String name, code;

        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
        public void setCode(String code) { this.code = code; }
        public String getCode() { return code; }
    }

    /**
     * Kept parallel to names: adapter row i shows shown.get(i).getName(), so a tapped position
     * maps back to its code.
     */
    private final List<LocalInfo> shown = new ArrayList<LocalInfo>();
    /**
     * Index 0 is the province and 1 the city; both are filled from the intent, then replaced by
     * the rows chosen at steps 0 and 1.
     */
    private final LocalInfo[] place = {new LocalInfo(), new LocalInfo()};
    private ArrayAdapter<String> names;
    /**
     * 0 lists provinces, 1 cities, 2 branches; it only grows.
     */
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void initUI() {
        names = showList(getIntent().getStringExtra("openBankName"), new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(shown.get(position));
            }
        });
        place[0].setName(getIntent().getStringExtra("openBankProviceName"));
        place[0].setCode(getIntent().getStringExtra("openProviceCode"));
        place[1].setName(getIntent().getStringExtra("openBankAreaName"));
        place[1].setCode(getIntent().getStringExtra("openAreaCode"));
        // A null or empty area code starts at step 0 and loads with an empty code; otherwise step
        // 2 loads the branches of that city at once.
        step = place[1].getCode() == null || place[1].getCode().length() == 0 ? 0 : 2;
        load(step == 0 ? "" : place[1].getCode());
    }

    /** Step 0 and 1 choose the province and the city; step 2 the branch, which ends the page. */
    private void choose(LocalInfo item) {
        if (step < 2) {
            // step is raised before load, so the thread reads the new step. Example: a city tapped
            // at step 1 goes to place[1], step becomes 2, and its code fetches branches.
            place[step] = item;
            step++;
            load(item.getCode());
            return;
        }
        // Places come from the taps or, when the page began at step 2, straight from the intent.
        setResult(CorrectMerchantInfoActivity.QUERY_BANK_BRANCH_RESULT, new Intent().putExtra("provice_name", place[0].getName()).putExtra("provice_code", place[0].getCode())
                .putExtra("area_name", place[1].getName()).putExtra("area_code", place[1].getCode())
                .putExtra("bank_branch_name", item.getName()).putExtra("bank_branch_code", item.getCode()));
        finish();
    }

    /** The places under code, or at the last step the bank's branches in that city. */
    private void load(final String code) {
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                final List<LocalInfo> items = new ArrayList<LocalInfo>();
                try {
                    CashierService service = CashierService.getInstance();
                    // Steps 0 and 1 both list places under the parent code; only step 2 reads JSON
                    // rows for the intent's bank code and the city code.
                    if (step < 2) {
                        items.addAll(service.queryBankBranches(code));
                    } else {
                        // rawValue is cast to JSONArray; any other shape throws, and that is
                        // caught below like a network failure.
                        JSONArray rows = (JSONArray) service.queryBankList(getIntent().getStringExtra("openBankBranchCode"), code).rawValue;
                        for (int i = 0; i < rows.length(); i++) {
                            LocalInfo branch = new LocalInfo();
                            branch.setName(rows.getJSONObject(i).getString("name"));
                            branch.setCode(rows.getJSONObject(i).getString("code"));
                            items.add(branch);
                        }
                    }
                } catch (Exception e) {
                    // items keeps what was added before the exception and still replaces the list,
                    // so it may show empty or partial.
                    showErrorMessage("网络连接错误");
                }
                // Both lists change together on the UI thread, so a tapped position always has a
                // matching entry in shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        shown.clear();
                        shown.addAll(items);
                        names.clear();
                        for (LocalInfo item : items) {
                            names.add(item.getName());
                        }
                    }
                });
            }
        }).start();
    }
}
