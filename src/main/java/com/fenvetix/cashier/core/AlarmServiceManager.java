package com.fenvetix.cashier.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Puts the reminders on the system's alarm service: one alarm per category id, due on the item's weekday
 * (0 Sunday to 6 Saturday, as NotifyConfigManager.checkDueToday reads notifyDay) at its hour and minute, weekly
 * when the item repeats. The alarm broadcasts ACTION_NOTIFY with the category's id and name.
 */
public class AlarmServiceManager {
	public static final String ACTION_NOTIFY = "com.fenvetix.cashier.action.NOTIFY";

	private static AlarmServiceManager instance = null;

	public synchronized static AlarmServiceManager getInstance() {
		if (instance == null)
			instance = new AlarmServiceManager();
		return instance;
	}

	/** Replaces the category's alarm by one at the next such weekday and time. */
	public void sendAlarm(Context context, int categoryID, int hour, int minute, int day, boolean isRepeat,
			String notifyCategory) {
		Calendar due = Calendar.getInstance();
		due.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + day);
		due.set(Calendar.HOUR_OF_DAY, hour);
		due.set(Calendar.MINUTE, minute);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		if (due.getTimeInMillis() <= System.currentTimeMillis())
			due.add(Calendar.DAY_OF_YEAR, 7);

		PendingIntent operation = operation(context, categoryID, notifyCategory);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (isRepeat)
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, due.getTimeInMillis(), 7 * AlarmManager.INTERVAL_DAY, operation);
		else
			alarms.set(AlarmManager.RTC_WAKEUP, due.getTimeInMillis(), operation);
	}

	public void cancelAlarm(Context context, int categoryID) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(operation(context, categoryID, null));
	}

	private PendingIntent operation(Context context, int categoryID, String notifyCategory) {
		Intent intent = new Intent(ACTION_NOTIFY).setPackage(context.getPackageName())
				.putExtra("categoryID", categoryID).putExtra("notifyCategory", notifyCategory);
		return PendingIntent.getBroadcast(context, categoryID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
