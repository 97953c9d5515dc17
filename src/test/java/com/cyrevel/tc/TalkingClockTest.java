/*
 * Robolectric tests that drive the clock, alarm and settings screens through clicks, menus and
 * dialogs, then check what the shadows of MediaPlayer, AlarmManager and NotificationManager
 * recorded, along with the default shared preferences. Before each test, launch registers a
 * listener that fills players and sets up the clock activity. Helpers chain from there: setAlarm
 * goes through the menu to the alarm screen, ticks the checkbox and commits a time picker, and
 * fireScheduledAlarm then delivers the alarm that was scheduled. fireScheduledAlarm needs an alarm
 * already scheduled, because it dereferences whatever getNextScheduledAlarm returns.
 */
package com.cyrevel.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TalkingClockTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds the shadows in the order the app creates its players, so index 0 is the first clip.
	 * The talk test reads each player's source resource id in this same order.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Set up anew in launch for each test. Tests call pause, stop and destroy on it to drive the
	 * clock's lifecycle.
	 */
	private ActivityController<ClockActivity> clock;

	@Before
	public void launch() {
		// Every clip plays for 400 ms; the players are kept in the order the app makes them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(400, 0));
		// Registered before setup, so a player created as soon as the activity starts is still
		// captured.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		clock = Robolectric.buildActivity(ClockActivity.class).setup();
	}

	/**
	 * Advances the main looper's clock by millis and runs every posted task that comes due. This
	 * is what lets the 400 ms clips finish and the per-second refresh fire.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Chooses a menu item through the window's options panel, as the menu key does. */
	private static void chooseMenuItem(Activity activity, int id) {
		// Going through the window's panel makes the activity's own menu handling run, as it would
		// for a real menu key press. The trailing 0 passes no flags.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/**
	 * Pops the intent that from started last, asserts it targets type, then builds that activity
	 * with the same intent so any extras reach it. If nothing was started, the intent is null and
	 * getComponent throws.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private AlarmActivity openAlarmScreen() {
		chooseMenuItem(clock.get(), R.id.menu_alarm);
		return next(clock.get(), AlarmActivity.class);
	}

	/** Opens the alarm screen, turns the alarm on and picks the hour and minute of time. */
	private AlarmActivity setAlarm(Calendar time) {
		AlarmActivity alarm = openAlarmScreen();
		// performClick toggles the checkbox, so this turns the alarm on only if it starts off.
		// Every test that calls setAlarm begins with it off.
		alarm.findViewById(R.id.enable_alarm).performClick();
		alarm.findViewById(R.id.set_alarm).performClick();
		// The set_alarm click has just shown the time picker, so it is the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return alarm;
	}

	/**
	 * Drops the seconds and milliseconds but keeps the date, so the result matches a time picked
	 * by hour and minute. For example, 10:15:42.318 becomes 10:15:00.000.
	 */
	private static Calendar minuteOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private void boot() {
		// Delivers the boot broadcast to the app's receivers. The idle call then runs them on the
		// main looper.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fireScheduledAlarm() throws Exception {
		// getNextScheduledAlarm also removes the alarm from the shadow's list, and send delivers
		// the intent the alarm held.
		alarms().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clockShowsTheTimeRefreshedEachSecond() {
		TextView time = clock.get().findViewById(R.id.time);
		// Clearing the text means the assertion passes only if the refresh rewrites it within the
		// next second.
		time.setText(null);
		idle(1000);
		// With the US pattern, 14:05 shows as "02:05 PM".
		assertEquals(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()), time.getText().toString());

		clock.pause().stop().destroy();
		time.setText(null);
		idle(1000);
		// After destroy, the text stays empty, which shows the per-second refresh was stopped.
		assertEquals("", time.getText().toString());
	}

	@Test
	public void talkPlaysTheClipsOfTheShownTimeInOrder() {
		clock.get().findViewById(R.id.talk_button).performClick();
		String shown = text(clock.get(), R.id.time);
		// Thirty seconds is far longer than the clips need at 400 ms each, so every queued clip
		// finishes.
		idle(30000);

		// For "02:05 PM", hour is 2 and minute is 5, read from fixed positions of the zero-padded
		// pattern.
		int hour = Integer.parseInt(shown.substring(0, 2));
		int minute = Integer.parseInt(shown.substring(3, 5));
		boolean am = shown.endsWith("AM");
		List<Integer> words = new ArrayList<>();
		words.add(ClockActivity.HOURS[hour - 1]);
		// Minute 47 adds t40, because 47 / 10 - 2 = 2, followed by HOURS[6]. Minute 13 adds
		// MINUTES[12]. Minute 0 adds no minute word at all.
		if (minute >= 20) {
			words.add(new int[] { R.raw.t20, R.raw.t30, R.raw.t40, R.raw.t50 }[minute / 10 - 2]);
			if (minute % 10 != 0) {
				words.add(ClockActivity.HOURS[minute % 10 - 1]);
			}
		} else if (minute > 0) {
			words.add(ClockActivity.MINUTES[minute - 1]);
		}
		words.add(am ? R.raw.am : R.raw.pm);
		List<Integer> expected = new ArrayList<>();
		// AM always gives good_morning. PM hours 5 to 11 give good_evening, and 12 or 1 to 4 PM
		// give good_afternoon, so 02:05 PM expects good_afternoon.
		expected.add(am ? R.raw.good_morning : hour > 4 && hour < 12 ? R.raw.good_evening : R.raw.good_afternoon);
		expected.addAll(words);
		expected.addAll(Arrays.asList(R.raw.female_groans, R.raw.goforseconds));
		// The time words are spoken twice, with two fixed clips between them and two more at the
		// end.
		expected.addAll(words);
		expected.addAll(Arrays.asList(R.raw.moan, R.raw.callme));

		List<Integer> played = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			played.add(player.getSourceResId());
			// Every player must have reached END, meaning it was released after it played.
			assertEquals(State.END, player.getState());
		}
		assertEquals(expected, played);
	}

	@Test
	public void aSecondPressAndLeavingTheScreenStopThePlayingClip() {
		clock.get().findViewById(R.id.talk_button).performClick();
		// The second press ends the first player and creates and starts a new one, rather than
		// being ignored.
		clock.get().findViewById(R.id.talk_button).performClick();
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());

		clock.pause();
		// Pausing the screen ends the clip that is playing. The idle that follows proves no later
		// clip was queued, since no third player appears.
		assertEquals(State.END, players.get(1).getState());
		idle(30000);
		assertEquals(2, players.size());
	}

	@Test
	public void callButtonCallsTheNumber() {
		clock.get().findViewById(R.id.call_button).performClick();
		Intent call = shadowOf(clock.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight to the number string from resources, without a dialer step.
		assertEquals(Uri.parse(context.getString(R.string.number_to_call)), call.getData());
	}

	@Test
	public void alarmCheckboxIsStoredAndRestored() {
		// The alarm is set one hour ahead, so it is in the future and gets accepted.
		AlarmActivity alarm = setAlarm(minuteOf(System.currentTimeMillis() + 3600000));
		assertTrue(prefs().getBoolean(context.getString(R.string.key_alarm_enabled), false));
		assertTrue(alarm.findViewById(R.id.set_alarm).isEnabled());

		AlarmActivity reopened = openAlarmScreen();
		assertTrue(((CheckBox) reopened.findViewById(R.id.enable_alarm)).isChecked());

		reopened.findViewById(R.id.enable_alarm).performClick();
		assertFalse(reopened.findViewById(R.id.set_alarm).isEnabled());
		// Unticking writes 0 as the alarm time. The default of -1 tells a written 0 apart from a
		// missing key.
		assertEquals(0, prefs().getLong(context.getString(R.string.key_alarm_time), -1));
		assertEquals(context.getString(R.string.no_alarm), text(reopened, R.id.alarm_time));
	}

	@Test
	public void pickedTimeIsScheduledStoredAndShown() {
		Calendar expected = minuteOf(System.currentTimeMillis() + 2 * 3600000);
		AlarmActivity alarm = setAlarm(expected);

		ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
		// The trigger is the picked minute exactly, with no seconds added.
		assertEquals(expected.getTimeInMillis(), scheduled.triggerAtTime);
		assertEquals(context.getString(R.string.intent_alarm), shadowOf(scheduled.operation).getSavedIntent().getAction());
		assertEquals(expected.getTimeInMillis(), prefs().getLong(context.getString(R.string.key_alarm_time), 0));
		assertEquals(new SimpleDateFormat("MMM d, yyyy", Locale.US).format(expected.getTime()), text(alarm, R.id.alarm_date));
		assertEquals(new SimpleDateFormat("hh:mm a", Locale.US).format(expected.getTime()), text(alarm, R.id.alarm_time));
	}

	@Test
	public void timeNotLaterThanNowGoesToTheNextDay() {
		// Because the seconds are dropped, the current minute is not later than now. The alarm
		// should then be set for the same minute tomorrow.
		Calendar now = minuteOf(System.currentTimeMillis());
		setAlarm(now);
		now.add(Calendar.DATE, 1);
		assertEquals(now.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void alarmBroadcastPostsTheNotification() throws Exception {
		setAlarm(minuteOf(System.currentTimeMillis() + 3600000));
		fireScheduledAlarm();

		assertEquals(1, notifications().size());
		Notification note = notifications().get(0);
		assertEquals(R.drawable.icon, note.icon);
		assertEquals(context.getString(R.string.app_name), note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(context.getString(R.string.msg_its_time), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Masking compares only these two flags, so any other flags the notification carries do
		// not affect the check.
		assertEquals(Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL,
				note.flags & (Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL));
		assertEquals(ClockActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		// With no ringtone chosen, the sound is the wakeup raw resource in the package.
		assertEquals(Uri.parse("android.resource://com.cyrevel.tc/" + R.raw.wakeup), note.sound);
	}

	@Test
	public void turningTheAlarmOffCancelsItAndALateBroadcastPostsNothing() throws Exception {
		AlarmActivity alarm = setAlarm(minuteOf(System.currentTimeMillis() + 3600000));
		// The pending intent is kept so it can still be sent after the alarm is cancelled.
		PendingIntent late = alarms().peekNextScheduledAlarm().operation;
		alarm.findViewById(R.id.enable_alarm).performClick();
		assertNull(alarms().peekNextScheduledAlarm());

		// Sending it after cancellation stands for a broadcast that was already on its way. The
		// receiver must then post nothing, because the alarm is now off.
		late.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void bootSchedulesAnEnabledFutureAlarmAgain() {
		Calendar expected = minuteOf(System.currentTimeMillis() + 3600000);
		setAlarm(expected);
		// A reboot drops what AlarmManager held.
		alarms().getNextScheduledAlarm();

		// Boot reads the stored time and enabled flag, then schedules the alarm again for the same
		// instant.
		boot();
		assertEquals(expected.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void bootDropsAPastAlarm() {
		// Writes an enabled alarm one minute in the past straight into preferences, without using
		// the screens.
		prefs().edit().putBoolean(context.getString(R.string.key_alarm_enabled), true)
				.putLong(context.getString(R.string.key_alarm_time), System.currentTimeMillis() - 60000).commit();
		boot();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void ringtonePickedInSettingsSoundsTheAlarm() throws Exception {
		AlarmActivity alarm = openAlarmScreen();
		chooseMenuItem(alarm, R.id.settings);
		PreferenceActivity settings = next(alarm, SettingsActivity.class);

		// Clicking the row at position 1 must start the ringtone picker, as the next assertion
		// requires.
		settings.getListView().performItemClick(null, 1, 1);
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		// Feeds the picked URI back as the picker's result. The preference is expected to store it
		// as a string.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		assertEquals(picked.toString(), prefs().getString(context.getString(R.string.key_alarm_ringtone), null));

		setAlarm(minuteOf(System.currentTimeMillis() + 3600000));
		fireScheduledAlarm();
		// The chosen ringtone replaces the default wakeup sound on the alarm notification.
		assertEquals(picked, notifications().get(0).sound);
	}
}
