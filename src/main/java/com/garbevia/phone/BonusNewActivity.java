/*
 * Shows the latest bonus screen: onCreate sets the layout and asks its LatestBonusLayout to load
 * its data.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

import com.garbevia.phone.component.LatestBonusLayout;

public class BonusNewActivity extends Activity {

    private LatestBonusLayout latestBonusLayout = null;

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_new);

        latestBonusLayout = (LatestBonusLayout) findViewById(R.id.latestBonusLayout);
        latestBonusLayout.loadData();

    }

}
