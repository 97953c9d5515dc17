/*
 * Reschedules the stored alarm when this receiver runs, which matters after a restart because the
 * system alarm manager does not keep alarms across reboots. This happens only if the alarm is
 * enabled and the stored time is non-zero and still in the future.
 */
package com.cyrevel.tc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean alarmEnabled = sharedPreferences.getBoolean(context.getString(R.string.key_alarm_enabled), false);
		
		if (alarmEnabled) {
			final long alarmTime = sharedPreferences.getLong(context.getString(R.string.key_alarm_time), 0);
			if (alarmTime != 0) {
				final long now = System.currentTimeMillis();
				
				final Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(alarmTime);
				
				// An alarm whose time passed while the device was off is not fired late; it stays
				// stored but is not scheduled.
				if (alarmTime > now) {
					AlarmUtils.setAlarm(context, cal);
				}
			}
		}
	}
}
