package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Runs the main looper up to the next scheduled task, which must fall at 12:mm of the wall
     * clock that the service reads.
     */
    private static Calendar runToNextNotice() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MILLISECOND, (int) delay);
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        looper.idleFor(Duration.ofMillis(delay));
        return at;
    }

    @Test
    public void noticeIsPostedAtNoonOpensTheTitleAndSchedulesTheNext() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        Robolectric.buildService(TakeNoticeService.class).create().startCommand(0, 1);
        Calendar first = runToNextNotice();
        today.add(Calendar.DAY_OF_MONTH, today.get(Calendar.HOUR_OF_DAY) >= 12 ? 1 : 0);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));

        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.alram_msg), notice.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        runToNextNotice();
    }
}
