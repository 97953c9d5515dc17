// A plain stand-in for the Mobclix ad SDK's banner view, which is not rebuilt here: it takes its
// place in the layout, is asked for an ad and shows none.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getAd() {
	}
}
