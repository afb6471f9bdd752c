/*
 * Schedules and cancels a single local notification. init keeps the application context and, on
 * Android O and later, creates the channel that PushReceiver posts to. It must run before
 * registPush or cancelPush, which both read that context. Both build the same broadcast
 * PendingIntent through pushIntent, so the system treats them as one alarm.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// Local push: a notification set with AlarmManager and shown by PushReceiver when it goes off. One
// push is pending at a time: a new one replaces it, and cancelPush drops it, even from a later process.
public enum PushManager {

    INSTANCE;
    static final String CHANNEL_ID = "local_push";

    Context mContext = null;

    public void init(final Context con) {
        mContext = con.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    // remain_time is in seconds.
    public void registPush(String title, String text, long remain_time) {
        // Example: remain_time 60 fires 60000 ms after now, and RTC_WAKEUP wakes the device for
        // it.
        alarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remain_time * 1000,
                pushIntent(new Intent(mContext, PushReceiver.class)
                        .putExtra(PushReceiver.EXTRA_TITLE, title)
                        .putExtra(PushReceiver.EXTRA_TEXT, text)));
    }

    public void cancelPush() {
        // Extras don't count when PendingIntents are matched, so this intent without title and
        // text still finds the one registPush set.
        alarmManager().cancel(pushIntent(new Intent(mContext, PushReceiver.class)));
    }

    private PendingIntent pushIntent(Intent intent) {
        // Request code 0 is shared by every push. FLAG_UPDATE_CURRENT swaps in the new title and
        // text when a matching PendingIntent exists.
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }
}
