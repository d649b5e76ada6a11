package com.ixmevex.togetherlive;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

/**
 * Posts one notice a day at 12:mm, with a random minute mm. Each notice schedules the next one.
 */
@SuppressLint("NewApi")
public class TakeNoticeService extends Service {
	public static final String APP_SCHEME_MAIN = "togetherlive://main";
	private static final String ACTION_NOTICE = "com.ixmevex.togetherlive.NOTICE";

	public static final long MINUTE = (1000 * 60);
	public static final long SECOND = (1000);
	public static final int WHAT_SUCCESS = 0;
	public static final int WHAT_FAIL = 1;
	public static final int MAX_RETRY = 5;
	public static final Random rnd = new Random();
	private static final int take_hour = 12;
	/**
	 * Redrawn from 0 to 59 on every schedule, so the time varies from day to day.
	 */
	private int take_min = 30;

	public SharedPreferences mConfig; // Preference
	public NotificationManager mNotiManager; // NotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending notice so nothing fires after the service is gone.
		handlerTakeNotice.removeCallbacks(takeNotice);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(noticeAlarm());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Clears any pending notice first, so repeated starts never queue more than one.
		handlerTakeNotice.removeCallbacks(takeNotice);
		// The alarm set below starts this service again with ACTION_NOTICE when the notice is due.
		if (intent != null && ACTION_NOTICE.equals(intent.getAction()))
			handlerTakeNotice.post(takeNotice);
		else
			normalNotification();

		// START_STICKY makes the system restart the service after a kill. The restart, with a null
		// intent, reschedules here.
		return START_STICKY;
	}

	private void normalNotification() {
		// An RTC_WAKEUP alarm keeps to the wall clock and wakes the device; a Handler delay counts
		// only awake time and would stall in deep sleep. Setting it again replaces the last one.
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + getDelayMillis(), noticeAlarm());
		Log.e("", "" + getDelayMillis());
	}

	private long getDelayMillis() {
		take_min = rnd.nextInt(60);

		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();

		tomorrow.set(Calendar.HOUR_OF_DAY, take_hour);
		tomorrow.set(Calendar.MINUTE, take_min);

		// From 12 o'clock on, use the next day, so that a notice posted at 12:mm never schedules a
		// second one the same day. Example: at 13:00 with mm = 30, the delay is 23.5 h = 84,600,000 ms.
		if (today.get(Calendar.HOUR_OF_DAY) >= take_hour) {
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		}

		return (tomorrow.getTimeInMillis() - today.getTimeInMillis());
	}

	private PendingIntent noticeAlarm() {
		return PendingIntent.getService(this, 0, new Intent(this, TakeNoticeService.class).setAction(ACTION_NOTICE), 0);
	}

	private final Handler handlerTakeNotice = new Handler();
	private final Runnable takeNotice = new Runnable() {
		@Override
		public void run() {
			sendNotification();
		}
	};

	private void sendNotification() {
		String title = getString(R.string.app_name);
		String content = getString(R.string.alram_msg);

		// App Icon Drawable
		int icon = R.drawable.icon;

		// 현재 시간으로 설정
		long when = System.currentTimeMillis();

		// Notification Manager를 불러온다.
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(
				NOTIFICATION_SERVICE);

		// Intent 생성(Notification을 터치시 실행되는Activity 설정)
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_SCHEME_MAIN));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// PendingIntent 생성
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

		Notification notification;
		Notification.Builder builder = new Notification.Builder(getApplicationContext()).setContentTitle(title)
				.setContentText(content).setContentIntent(pIntent).setSmallIcon(icon).setWhen(when);

		// Below API 16, build() does not exist, so getNotification() is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.getNotification();
		} else {
			notification = builder.build();
		}

		// Tapping the notice removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 0 makes each day's notice replace the previous one.
		notificationManager.notify(0, notification);

		// Schedules the next day's notice once this one is posted.
		normalNotification();
	}
}
