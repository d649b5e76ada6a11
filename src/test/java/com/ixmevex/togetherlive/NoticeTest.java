/*
 * Checks that TakeNoticeService keeps a daily reminder going. Starting it sets one wake-up alarm
 * at noon. Delivering that alarm's intent back to the service posts a notification that opens the
 * title screen and sets the next alarm. runToNextNotice both inspects and fires the pending alarm,
 * so calling it twice checks the chain.
 */
package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Takes the one alarm set, a wall-clock alarm that wakes the device at 12:mm, and hands its
     * intent to the service as the system would when it goes off.
     */
    private static Calendar runToNextNotice(ServiceController<TakeNoticeService> service) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        // Start id 2 follows the first start's 1. Idling the main looper runs any work the service
        // posted before the caller checks.
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return at;
    }

    @Test
    public void noticeIsPostedAtNoonOpensTheTitleAndSchedulesTheNext() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        ServiceController<TakeNoticeService> service = Robolectric.buildService(TakeNoticeService.class).create().startCommand(0, 1);
        Calendar first = runToNextNotice(service);
        // The first notice is due today before noon and tomorrow from noon on. For example, at
        // 15:00 on day 100 the expected day is 101.
        today.add(Calendar.DAY_OF_MONTH, today.get(Calendar.HOUR_OF_DAY) >= 12 ? 1 : 0);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));

        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.alram_msg), notice.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // Resolving the tap intent through the package manager checks which activity it reaches,
        // not its exact fields.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // A second firing must again leave exactly one alarm set at 12.
        runToNextNotice(service);
    }
}
