/*
 * Opens the train select screen for one of the railway form's pick fields. It passes a title and a
 * request code that identify the field being filled.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.R;
import com.garbevia.phone.util.AppConstants;

/** Launches the picker screen for a station, train code or station name target. */
class RailwayTriggerClickListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayTriggerClickListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The start-station title and code are the default, so any view id not matched below, not
        // only the start-station trigger, opens the start-station picker.
        String pickerTitle = "出发车站";
        int requestCode = AppConstants.codeStartStation;
        int targetId = v.getId();
        if (targetId == R.id.railwaysearch_arrivestation) {
            pickerTitle = "到达车站";
            requestCode = AppConstants.codeArriveStation;
        }
        // These are independent checks on the same id, so at most one of them replaces the
        // default.
        if (targetId == R.id.railwaysearch_trainname_trigger) {
            pickerTitle = "车次";
            requestCode = AppConstants.codeTrainName;
        }
        if (targetId == R.id.railwaysearch_station_trigger) {
            pickerTitle = "站名";
            requestCode = AppConstants.codeStationName;
        }
        Bundle extras = new Bundle();
        // The same title goes into the extras and is also used as the navigation title.
        extras.putCharSequence("title", pickerTitle);
        extras.putInt("requestCode", requestCode);
        activity.frameGroup.navigateToWithTitleAndBundle(TrainSelectActivity.class, pickerTitle, extras);
    }
}
