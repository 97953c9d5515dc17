// A plain stand-in for the Mobclix ad SDK, which is not rebuilt here: it takes the activity
// lifecycle calls that the app makes and does nothing with them.
package com.mobclix.android.sdk;

import android.app.Activity;

public class Mobclix {

	public static void onCreate(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
