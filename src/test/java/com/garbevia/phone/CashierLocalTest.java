/*
 * Exercises two of the cashier's local stores directly under Robolectric: the reminder manager,
 * whose items set and cancel alarms on the shadowed alarm service, and the device store of paired
 * card readers. The setup step points the cashier's static context fields at the test application
 * before each test. The alarm helper finds a scheduled alarm by the categoryID extra of its saved
 * pending intent. Each test adds entries, checks what both the store and the alarm service hold,
 * then removes them and checks again.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.NotifyConfigManager;
import com.fenvetix.cashier.datadefine.NotifyItem;
import com.fenvetix.cashier.devicestore.ConnectionType;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The cashier's local stores: the reminders on the alarm service and the paired card readers. */
@RunWith(RobolectricTestRunner.class)
public class CashierLocalTest {

    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void context() {
        // What the payment session takes when it starts (FenvetixPayment.startPayment); nothing in the app calls
        // these stores, so the test is their caller.
        app = RuntimeEnvironment.getApplication();
        // Both static fields get the same application, so code reading either one sees this test's
        // context.
        AppConfig.context = AppConfig.applicationContext = app;
        // The shadow lets the tests read back what the reminder manager schedules: trigger time,
        // repeat interval and pending intent.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first alarm whose pending intent carries this categoryID, or null when none
     * does; an intent without the extra reads as 0, so 0 cannot be searched for here.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int categoryId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("categoryID", 0) == categoryId) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aReminderIsSetOnTheAlarmServiceAndCancelledWithIt() {
        NotifyConfigManager reminders = NotifyConfigManager.getInstance();
        // The assertions below read these arguments: day 3 and 9:30 come back as a Wednesday 9:30
        // alarm repeating every 7 days, and the new item is found under id 4, not 0.
        reminders.addNotifyItem(app, 0, "房租", false, 3, 9, 30, true, "交房租", true, 0);

        NotifyItem item = reminders.findItem(4);
        assertEquals("房租", item.notifyCategory);
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(4);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.WEDNESDAY, due.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, due.get(Calendar.MINUTE));
        // Whatever weekday the test runs on, the first trigger must lie in the future.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Removal must both drop the item and cancel its pending intent; alarm(4) returning null
        // shows the alarm service no longer holds it.
        reminders.removeItem(app, 4);
        assertNull(reminders.findItem(4));
        assertNull(alarm(4));
    }

    @Test
    public void aBuiltInReminderIsTakenOverAndOnRemovalOnlySwitchedOff() {
        NotifyConfigManager reminders = NotifyConfigManager.getInstance();
        reminders.initDefaults();
        // Id 1 is one of the three defaults, so this call updates that item rather than adding a
        // fourth, and its alarm has interval 0, firing once.
        reminders.addNotifyItem(app, 1, "信用卡还款", true, 5, 20, 0, false, "还信用卡", true, 0);

        assertEquals(3, reminders.loadItems().size());
        assertTrue(reminders.findItem(1).isEnable);
        Intent fired = shadowOf(alarm(1).operation).getSavedIntent();
        assertEquals("信用卡还款", fired.getStringExtra("notifyCategory"));
        assertEquals(0, alarm(1).getIntervalMs());

        // A built-in item is kept on removal, still three items, but disabled and its alarm
        // cancelled.
        reminders.removeItem(app, 1);
        assertEquals(3, reminders.loadItems().size());
        assertFalse(reminders.findItem(1).isEnable);
        assertNull(alarm(1));
    }

    @Test
    public void pairedReadersAreSavedListedAndOneIsTheDefault() {
        DeviceStore store = DeviceStore.getInstance();
        store.saveDevice(new DeviceInfo("Q2", "jack", ConnectionType.AUDIO));
        store.addDevice("ME30-1", "00:11:22:33:44:55", ConnectionType.BLUETOOTH);
        // Saving or adding a reader does not make it the default.
        assertNull(store.getDefaultDevice());

        store.setDefaultDevice("00:11:22:33:44:55");
        // The second call replaces the first, so only the audio reader ends up marked.
        store.setDefaultDevice("jack");
        // Readers come back in the order they were stored.
        List<?> all = store.getAllDevices();
        assertEquals(2, all.size());
        DeviceInfo audio = (DeviceInfo) all.get(0), bluetooth = (DeviceInfo) all.get(1);
        assertEquals(ConnectionType.AUDIO, audio.getType());
        assertTrue(audio.isDefault());
        assertEquals("ME30-1", bluetooth.getName());
        assertEquals(ConnectionType.BLUETOOTH, bluetooth.getType());
        assertFalse(bluetooth.isDefault());
        assertEquals("jack", store.getDefaultDevice().getAddress());

        // Removing the default reader also clears the default.
        store.removeDevice("jack");
        assertFalse(store.hasDevice("jack"));
        assertNull(store.getDefaultDevice());
    }
}
