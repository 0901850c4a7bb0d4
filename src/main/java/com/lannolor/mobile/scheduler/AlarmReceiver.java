/*
 * setAlarm schedules a repeating broadcast to this receiver. Each broadcast takes a partial wake
 * lock and starts SchedulingService. The static wakeLock is the only state linking onReceive to
 * completeWakefulIntent, and it holds one lock at a time.
 */
package com.lannolor.mobile.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.lannolor.mobile.application.Application;

/**
 * Wakes the device on the background alarm and starts SchedulingService, which releases the wake
 * lock through completeWakefulIntent when it is done.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Static so that completeWakefulIntent, called without this receiver instance, can reach it;
	 * each broadcast stores a new lock here.
	 */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "infoclima:service");
		// Acquired before the service is started, so the device stays awake until the service
		// releases it.
		wakeLock.acquire();
		context.startService(new Intent(context, SchedulingService.class));
	}

	public static void completeWakefulIntent(Intent intent) {
		// Does nothing when no lock was taken or it is already released, so an extra call has no
		// effect.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Inexact repeating alarm: first after BACKGROUND_SERVICE_FIRST_PERFORM, then every
	 * BACKGROUND_SERVICE_INTERVAL.
	 */
	public void setAlarm(Context context) {
		// Request code 0 and the same Intent give the same PendingIntent each time, so calling
		// setAlarm again replaces the earlier alarm instead of adding one. ELAPSED_REALTIME_WAKEUP
		// counts from boot and wakes the device.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + Application.BACKGROUND_SERVICE_FIRST_PERFORM,
				Application.BACKGROUND_SERVICE_INTERVAL, alarmIntent);
	}
}
