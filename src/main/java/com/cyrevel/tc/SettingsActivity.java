package com.cyrevel.tc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences of res/xml/settings.xml, where the alarm ringtone is chosen.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings);
	}
}
