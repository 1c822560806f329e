/*
 * Builds a dialog with three stacked spinners for province, city and district, each backed by a
 * list of Region. Choosing an item in one level refills every level below it from that item's
 * children, so the selections follow a path down the region tree. The caller adds buttons, calls
 * create(), and reads the chosen path back with getAddress or getAddressText.
 */
package com.fenvetix.cashier.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenvetix.cashier.network.api.Region;

import java.util.Arrays;
import java.util.List;

/** The region choice: province, city and district spinners, each listing the children of the one before. */
public class SpinnerDialog {
    private final AlertDialog.Builder builder;
    /**
     * Index 0 is the top level. A spinner's listener fills index level + 1; for the district
     * spinner that is 3, which fill ignores.
     */
    private final Spinner[] levels = new Spinner[3];

    @SuppressWarnings("unchecked")
    public SpinnerDialog(Context context, Activity activity, List areas) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < levels.length; i++) {
            final int level = i;
            levels[i] = new Spinner(activity, Spinner.MODE_DROPDOWN);
            view.addView(levels[i]);
            levels[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    fill(level + 1, ((Region) parent.getItemAtPosition(position)).getChildren());
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        fill(0, areas);
        builder = new AlertDialog.Builder(context).setTitle("请选择地区").setView(view);
    }

    /** Lists the regions at that level and, from its first, the levels below. */
    @SuppressWarnings("unchecked")
    private void fill(int level, List regions) {
        if (level < levels.length) {
            // The overridden getView shows Region.getName() in place of the toString() text that
            // an ArrayAdapter shows by default.
            levels[level].setAdapter(new ArrayAdapter<Region>(levels[level].getContext(),
                    android.R.layout.simple_spinner_item, regions) {
                @Override
                public View getView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ((android.widget.TextView) row).setText(getItem(position).getName());
                    return row;
                }
            });
            // Example: areas [A with child A1 with child A1a, B] puts A and B in level 0, A1 in
            // level 1 and A1a in level 2, then fill(3) stops. An empty list is passed down
            // unchanged, so the levels below it are emptied as well.
            fill(level + 1, regions.isEmpty() ? regions : ((Region) regions.get(0)).getChildren());
        }
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public Dialog create() {
        return builder.create();
    }

    /** The chosen province, city and district. */
    public List<Region> getAddress() {
        return Arrays.asList((Region) levels[0].getSelectedItem(), (Region) levels[1].getSelectedItem(),
                (Region) levels[2].getSelectedItem());
    }

    public String getAddressText() {
        List<Region> path = getAddress();
        // Joins the three selected names with hyphens, as province-city-district.
        return path.get(0).getName() + "-" + path.get(1).getName() + "-" + path.get(2).getName();
    }
}
