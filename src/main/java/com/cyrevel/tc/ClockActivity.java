/*
 * Talking clock screen. A handler reposts a runnable every second to show the current 12-hour
 * time, and the talk button turns that same text into a list of raw audio clips played one after
 * another. talk fills audioSequence and starts the first clip; each completion callback releases
 * the player and starts the next clip until the list ends. The other button places a call, and the
 * menu opens AlarmActivity.
 */
package com.cyrevel.tc;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Date;

public class ClockActivity extends Activity implements View.OnClickListener,
													   MediaPlayer.OnCompletionListener {
	private static final String TAG = "Talking Clock";
	private static final int TIMER_TICK = 1000;
	/**
	 * Index n-1 holds the clip for the number n, from 1 to 12. talk also uses it for the units
	 * digit 1 to 9 after twenty, thirty, forty and fifty.
	 */
	public static final int[] HOURS = {
    	R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6,
    	R.raw.t7, R.raw.t8, R.raw.t9, R.raw.t10, R.raw.t11, R.raw.t12
    };
    
    /**
     * Indices 0 to 18 cover minutes 1 to 19: the oh clips for 1 to 9, then t10 to t19. Indices 19
     * to 22 hold the tens, which talk takes from R.raw directly.
     */
    public static final int[] MINUTES = {
    	R.raw.oh_1, R.raw.oh_2, R.raw.oh_3, R.raw.oh_4, R.raw.oh_5, R.raw.oh_6, 
    	R.raw.oh_7, R.raw.oh_8, R.raw.oh_9, R.raw.t10, R.raw.t11, R.raw.t12,
    	R.raw.t13, R.raw.t14, R.raw.t15, R.raw.t16, R.raw.t17, R.raw.t18, 
    	R.raw.t19, R.raw.t20, R.raw.t30, R.raw.t40, R.raw.t50
    };
    
    private TextView timeText;
    private Button talkButton;
    private Button callButton;
    
    private MediaPlayer mediaPlayer;
    private Handler timeHandler;
    private Runnable timeRunnable;
    private MobclixMMABannerXLAdView adView;
    
    /**
     * The clip list for the current playback and the position now playing, shared by talk and
     * onCompletion.
     */
    private int[] audioSequence;
    private int sequenceIndex;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.clock);
		
		timeText = (TextView)findViewById(R.id.time);
		talkButton = (Button)findViewById(R.id.talk_button);
		callButton = (Button)findViewById(R.id.call_button);
		adView = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
		
		Mobclix.onCreate(this);
		
		adView.getAd();
		
		talkButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		
		timeHandler = new Handler();
		// Each run updates the text and then queues itself again one tick later.
		timeRunnable = new Runnable() {
			public void run() {
				updateTime();
				timeHandler.postDelayed(timeRunnable, TIMER_TICK);
			}
		};
		
		timeHandler.post(timeRunnable);
	}
	
	private void updateTime() {
		timeText.setText(getTime());
	}
	
	private void talk() {
		final String time = getTime();
		
		// Parses the string from getTime back into numbers: 07:05 PM gives hours 7, minute 5 and
		// period PM. hours is always 1 to 12, so HOURS[hours-1] is in range.
		final int hours = Integer.valueOf(time.substring(0, time.indexOf(":")));
		final int minute = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(" ")));
		final String period = time.substring(time.indexOf(" ") + 1, time.length());
		
		Log.d(TAG, String.format("%02d:%02d %s", hours, minute, period));
		
		final int rawHour = HOURS[hours-1];
		final int rawPeriod;
		if (period.equals("AM")) {
			rawPeriod = R.raw.am;
		} else {
			rawPeriod = R.raw.pm;
		}
		
		// AM gets morning, PM from 5 to 11 gets evening, and other PM hours (12 to 4) get afternoon.
		final int rawGreeting;
		if (period.equals("AM")) {
			rawGreeting = R.raw.good_morning;
		} else if (period.equals("PM") && hours > 4 && hours < 12) {
			rawGreeting = R.raw.good_evening;
		} else {
			rawGreeting = R.raw.good_afternoon;
		}
		
		sequenceIndex = 0;
		
		// Each branch builds the greeting, hour, minute words and period, then a fixed run of
		// clips, the time again and the closing clips. Minute 0 has no minute word. Minutes 1 to
		// 19 use one clip from MINUTES: 13 gives MINUTES[12], which is t13.
		if (minute == 0) {
			audioSequence = new int[] { rawGreeting, rawHour, rawPeriod, 
					R.raw.female_groans, R.raw.goforseconds, rawHour, 
					rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute < 20) {
			final int rawMinute = MINUTES[minute-1];
			
			audioSequence = new int[] { rawGreeting, rawHour, rawMinute, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, rawMinute, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute == 20) {
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t20, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t20, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute > 20 && minute < 30) {
			// Here minute%20 is 1 to 9, so HOURS gives the units digit: 27 gives HOURS[6], which
			// is t7, spoken after t20. The 30s, 40s and 50s branches work the same way.
			final int rawMinute = HOURS[(minute%20)-1];
			
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t20, rawMinute, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t20, rawMinute, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute == 30) {
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t30, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t30, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute > 30 && minute < 40) {
			final int rawMinute = HOURS[(minute%30)-1];
			
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t30, rawMinute, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t30, rawMinute, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute == 40) {
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t40, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t40, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute > 40 && minute < 50) {
			final int rawMinute = HOURS[(minute%40)-1];
			
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t40, rawMinute, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t40, rawMinute, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute == 50) {
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t50, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t50, rawPeriod, R.raw.moan, R.raw.callme };
		} else if (minute > 50 && minute < 60) {
			final int rawMinute = HOURS[(minute%50)-1];
			
			audioSequence = new int[] { rawGreeting, rawHour, R.raw.t50, rawMinute, rawPeriod, R.raw.female_groans, 
					R.raw.goforseconds, rawHour, R.raw.t50, rawMinute, rawPeriod, R.raw.moan, R.raw.callme };
		}
		
		// Only the first clip starts here; onCompletion chains the rest using sequenceIndex.
		mediaPlayer = MediaPlayer.create(this, audioSequence[0]);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.start();
	}
	
	/**
	 * Reads the local hour and minute and returns zero-padded 12-hour text with AM or PM. This is
	 * the format talk parses, so changing it changes talk too.
	 */
	private String getTime() {
		Date date = new Date();
		int hours = date.getHours();
		int minutes = date.getMinutes();

		String period;
		
		if (hours >= 12) {
			period = "PM";
			if (hours > 12) {
				hours -= 12;
			}
		} else {
			period = "AM";
			if (hours == 0) {
				hours = 12;
			}
		}

		return String.format("%02d:%02d %s", hours, minutes, period);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.talk_button:
				// A sequence that is still playing is stopped and released before talk starts a
				// new one.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				talk();
				break;
			case R.id.call_button:
				makeTheCall();
				break;
		}
	}
	
	private void makeTheCall() {
		// ACTION_CALL places the call directly, using the number from the number_to_call string
		// resource.
		Intent i = new Intent(Intent.ACTION_CALL);
		i.setData(Uri.parse(getString(R.string.number_to_call)));
		startActivity(i);
	}

	public void onCompletion(MediaPlayer mp) {
		// Moves to the next clip while any remain; after the last one, the player is released and
		// set to null.
		if (sequenceIndex < (audioSequence.length-1)) {
			sequenceIndex++;
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, audioSequence[sequenceIndex]);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
		} else {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	protected void onPause() {
		super.onPause();
		
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Set to null so onClick does not touch the released player.
			mediaPlayer = null;
		}
	}
	
	protected void onStop() {
		super.onStop();
		
		Mobclix.onStop(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// The clock stops posting itself once the activity is gone.
		timeHandler.removeCallbacks(timeRunnable);
	}
	
	/**
	 * Adds the menu whose alarm item onOptionsItemSelected handles.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_alarm:
				Intent i = new Intent(this, AlarmActivity.class);
				startActivity(i);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
