/*
 * Schedules the alarm broadcast with the system alarm manager and stores its time in default
 * shared preferences. AlarmActivity shows that stored time, and BootReceiver reads it back to
 * schedule the alarm again.
 */
package com.cyrevel.tc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class AlarmUtils {
	private static final boolean DEBUG = true;
	private static final String TAG = "Alarm Manager";
	
	public static void setAlarm(Context context, Calendar cal) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		long alarmTime = cal.getTimeInMillis();
				
		Intent intent = new Intent(context.getString(R.string.intent_alarm));
		// The action, request code 0 and flags 0 are the same on every call, so each call replaces
		// the previous alarm rather than adding one, and AlarmActivity's cancel matches it.
		PendingIntent pi =  PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmMan =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device to deliver the broadcast.
		alarmMan.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
		
		if (DEBUG) {
			Log.d(TAG, String.format("Set broadcast at %d", alarmTime));
		}
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored value is the exact trigger time that was just scheduled.
		editor.putLong(context.getString(R.string.key_alarm_time), alarmTime);
		editor.commit();
	}
}
