/*
 * Screen for setting a single alarm. The checkbox stores whether the alarm is enabled, and the
 * button opens a 24-hour time picker whose choice goes to AlarmUtils.setAlarm, which schedules the
 * broadcast and stores the trigger time. onStart loads the stored flag into the checkbox. The
 * shown date and time come from the stored time, and only while that time is still in the future.
 */
package com.cyrevel.tc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class AlarmActivity extends Activity implements View.OnClickListener, 
				CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {
	private TextView alarmDate;
	private TextView alarmTime;
	private Button setAlarmButton;
	private CheckBox alarmCheckBox;
	private TimePickerDialog timePicker;
	/**
	 * Set on each button click and used only to seed the picker with the current hour and minute.
	 */
	private Calendar dateTime;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds this activity, passed to AlarmUtils from the time-set callback.
	 */
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alarm);
		
		context = this;
		
		alarmDate = (TextView)findViewById(R.id.alarm_date);
		alarmTime = (TextView)findViewById(R.id.alarm_time);
		setAlarmButton = (Button)findViewById(R.id.set_alarm);
		alarmCheckBox = (CheckBox)findViewById(R.id.enable_alarm);
		
		setAlarmButton.setOnClickListener(this);
		alarmCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// This is assigned before setChecked below because setChecked calls onCheckedChanged when
		// the state changes, and that handler reads this field; that callback is also how the
		// stored alarm gets shown when the screen opens.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean alarmEnabled = sharedPreferences.getBoolean(getString(R.string.key_alarm_enabled), false);
		
		alarmCheckBox.setChecked(alarmEnabled);
		// The button only works while the alarm is enabled.
		setAlarmButton.setEnabled(alarmEnabled);
	}
	
	/**
	 * Adds the settings item that onOptionsItemSelected handles.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		new MenuInflater(this).inflate(R.menu.alarm_menu, menu);
		
    	return result;
    }
	
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.set_alarm:
				// A fresh Calendar on each click starts the dialog at the current time; the final
				// true gives a 24-hour picker.
				dateTime = Calendar.getInstance();
				timePicker = new TimePickerDialog(this, this, 
						dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), true);
				timePicker.show();
				break;
		}
	}

	/**
	 * Keeps the button, the stored flag and the shown alarm in step. Unchecking cancels the scheduled
	 * broadcast and zeroes the stored time, so the view clears and BootReceiver has nothing to
	 * reschedule.
	 */
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		setAlarmButton.setEnabled(checked);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(getString(R.string.key_alarm_enabled), checked);
		
		if (!checked) {
			// The cancel matches the PendingIntent built in AlarmUtils.setAlarm, which uses the
			// same action, request code 0 and flags 0.
			editor.putLong(getString(R.string.key_alarm_time), 0);
			((AlarmManager)getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(
					this, 0, new Intent(getString(R.string.intent_alarm)), 0));
		} 
		
		// The time is re-read below on the same preferences, so when unchecked it reads 0 and the
		// view clears.
		editor.commit();
		
		final long alarmTime = sharedPreferences.getLong(getString(R.string.key_alarm_time), 0);
		// A stored time that has already passed also clears the view, as does the 0 written on
		// uncheck.
		if (alarmTime != 0 && alarmTime > System.currentTimeMillis()) {
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarmTime);
			updateAlarmView(cal);
		} else {
			clearAlarmView();
		}
	}

	/**
	 * Opens SettingsActivity for the settings item; every item is still passed to super, and its
	 * result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			final Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the next time the chosen hour and minute occur: today if that is still ahead,
	 * otherwise tomorrow. now is cut to the whole minute, so picking the current minute counts as
	 * past. At 14:30:45, picking 14:30 gives now equal to the alarm time, so the alarm moves to
	 * tomorrow at 14:30; picking 14:31 stays today.
	 */
	public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		final Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		final long now = cal.getTimeInMillis();
		
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		
		final long alarmTime = cal.getTimeInMillis();
		
		if (now >= alarmTime) {
			cal.add(Calendar.DATE, 1);
		}
		
		// The chosen fields are set again after the day is added, so the result is exactly the
		// picked time with zero seconds.
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		AlarmUtils.setAlarm(context, cal);
		updateAlarmView(cal);
	}
	
	private void updateAlarmView(Calendar cal) {
		final int date = cal.get(Calendar.DATE);
		final String month = getMonthString(cal.get(Calendar.MONTH));
		final int year = cal.get(Calendar.YEAR);
		final int hours = cal.get(Calendar.HOUR_OF_DAY);
		final int minutes = cal.get(Calendar.MINUTE);
		
		// Month abbreviation, then day of month, then year, separated by a space and a comma.
		final String dateString = String.format("%s %d, %d", month, date, year);
		final String timeString = getTimeString(hours, minutes);
		
		alarmDate.setText(dateString);
		alarmTime.setText(timeString);
	}
	
	/**
	 * Maps Calendar month constants to three-letter English names; any other value leaves null.
	 */
	private String getMonthString(int month) {
		String monthName = null;
		switch (month) {
			case Calendar.JANUARY:
				monthName = "Jan";
				break;
			case Calendar.FEBRUARY:
				monthName = "Feb";
				break;
			case Calendar.MARCH:
				monthName = "Mar";
				break;
			case Calendar.APRIL:
				monthName = "Apr";
				break;
			case Calendar.MAY:
				monthName = "May";
				break;
			case Calendar.JUNE:
				monthName = "Jun";
				break;
			case Calendar.JULY:
				monthName = "Jul";
				break;
			case Calendar.AUGUST:
				monthName = "Aug";
				break;
			case Calendar.SEPTEMBER:
				monthName = "Sep";
				break;
			case Calendar.OCTOBER:
				monthName = "Oct";
				break;
			case Calendar.NOVEMBER:
				monthName = "Nov";
				break;
			case Calendar.DECEMBER:
				monthName = "Dec";
				break;
		}
		
		return monthName;
	}

	/**
	 * Turns 24-hour values into 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 01
	 * PM. Fields are zero-padded, so 9 and 5 give 09:05 AM.
	 */
	private String getTimeString(int hour, int minute) {
		String ampm;
		if (hour >= 12) {
			ampm = "PM";
		} else {
			ampm = "AM";
		}
		
		if (hour > 12) {
			hour -= 12;
		} else if (hour == 0) {
			hour = 12;
		}
		
		return String.format("%02d:%02d %s", hour, minute, ampm);
	}
	
	private void clearAlarmView() {
		// The date is blanked and the time field shows the no-alarm text instead.
		alarmDate.setText(null);
		alarmTime.setText(getString(R.string.no_alarm));
	}
}
