/*
 * Fetches the chat URL on a background thread and stores it on the activity, then loads the chat
 * page on the UI thread. Because the load runs in onPostExecute, it always sees the fetched URL.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class RobotInitTask extends AsyncTask {
    RobotInitTask(AanranRobotActivity aanranRobotActivity) {
        activity = aanranRobotActivity;
    }

    protected Void initRobot(Void params[]) {
        activity.chatUrl = activity.getRobotUrl();
        return null;
    }

    protected void finishInit(Void result) {
        super.onPostExecute(result);
        activity.loadChatPage();

    }

    protected Object doInBackground(Object params[]) {
        return initRobot((Void[])params);
    }

    protected void onPostExecute(Object result) {
        finishInit((Void)result);
    }

    final AanranRobotActivity activity;
}
