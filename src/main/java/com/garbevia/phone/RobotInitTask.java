package com.garbevia.phone;

import android.os.AsyncTask;

final class RobotInitTask extends AsyncTask {
    RobotInitTask(AanranRobotActivity aanranRobotActivity) {
        activity = aanranRobotActivity;
    }

    /**
     * Fetches the robot URL on the background thread.
     */
    protected Void initRobot(Void avoid[]) {
        activity.chatUrl = activity.getRobotUrl();
        return null;
    }

    protected void finishInit(Void void1) {
        super.onPostExecute(void1);
        // Runs on the UI thread after chatUrl has been set.
        activity.loadChatPage();

    }

    protected Object doInBackground(Object aobj[]) {
        return initRobot((Void[])aobj);
    }

    protected void onPostExecute(Object obj) {
        finishInit((Void)obj);
    }

    final AanranRobotActivity activity;
}
