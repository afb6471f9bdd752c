/*
 * Checks that registPush schedules an alarm the given number of seconds ahead, and that its
 * broadcast, handled by the receiver the manifest declares, posts a notification with the given
 * title and text that opens AppActivity. It also checks that cancelPush leaves no alarm behind.
 * Each test launches a fresh AppActivity and keeps the shadow of its AlarmManager, which reads and
 * fires scheduled alarms without waiting.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

// Local push, registered and cancelled from the native side.
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void registPushPostsTheNotificationWhenTheAlarmGoesOff() throws Exception {
        long now = System.currentTimeMillis();
        JniHelperInstance.registPush("Energy full", "Come back and play", 600);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The 600 seconds become 600 * 1000 = 600000 ms after now, and any difference under 5000
        // ms passes, so a delay read as minutes or left in seconds fails.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 600 * 1000)) < 5000);

        alarms.fireAlarm(alarm);
        // Android hands the broadcast to the receiver that the manifest declares.
        Intent fired = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        // The receiver is found from the fired intent and built by reflection, so the test follows
        // whatever class the manifest names, and that class needs a public no-argument
        // constructor.
        ResolveInfo receiver = activity.getPackageManager().queryBroadcastReceivers(fired, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(activity.getApplication(), fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelPushLeavesNoAlarmPending() {
        JniHelperInstance.registPush("Energy full", "Come back and play", 600);
        // Cancelling right after registering must clear the alarm that was just scheduled.
        JniHelperInstance.cancelPush();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
