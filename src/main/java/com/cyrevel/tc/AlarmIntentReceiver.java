/*
 * Handles the alarm broadcast. If the stored enabled flag is set, it posts a notification that
 * opens ClockActivity when tapped, repeats its sound, and plays the ringtone chosen in preferences
 * or a bundled clip. With the flag off, the broadcast does nothing, so an alarm that fires after
 * being turned off stays silent.
 */
package com.cyrevel.tc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class AlarmIntentReceiver extends BroadcastReceiver {
	
	public void onReceive(final Context context, final Intent intent) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean alarmEnabled = sharedPrefs.getBoolean(context.getString(R.string.key_alarm_enabled), false);
		
		if (alarmEnabled) {
			// Null when no ringtone has been chosen, which picks the bundled clip below.
			String ringtoneUri = sharedPrefs.getString(context.getString(R.string.key_alarm_ringtone), null);
			final PendingIntent pi = PendingIntent.getActivity(context, 0,
					new Intent(context, ClockActivity.class), 0);
			final Notification alarmNote = new Notification(R.drawable.icon, 
					context.getString(R.string.msg_its_time), System.currentTimeMillis());
			alarmNote.setLatestEventInfo(context, context.getString(R.string.app_name), 
					context.getString(R.string.msg_its_time), pi);
			
			// AUTO_CANCEL removes the notification when it is tapped, ONGOING_EVENT keeps
			// clear-all from removing it, and INSISTENT repeats the sound until the notification
			// is cancelled or the notification window is opened.
			alarmNote.flags |= Notification.FLAG_AUTO_CANCEL;
			alarmNote.flags |= Notification.FLAG_ONGOING_EVENT;
			alarmNote.flags |= Notification.FLAG_INSISTENT;
			
			alarmNote.defaults |= Notification.DEFAULT_LIGHTS;
			alarmNote.when = System.currentTimeMillis();
			
			// The ringtone picked in Settings, or the bundled wakeup clip while none is picked.
			alarmNote.sound = Uri.parse(ringtoneUri != null ? ringtoneUri
					: "android.resource://" + context.getPackageName() + "/" + R.raw.wakeup);
			
			final NotificationManager noma = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 0 is fixed, so a later alarm replaces this notification instead of adding a
			// second one.
			noma.notify(0, alarmNote);
		}
	}
}
