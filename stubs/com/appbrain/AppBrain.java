/*
 * Stand-in for the AppBrain ad service, which is not served by any package registry. Ads are not
 * rebuilt here: init does nothing and the interstitial shows nothing.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return new Ads();
	}

	public static class Ads {

		public boolean showInterstitial(Context context) {
			// Always false here, while AppBrain returns true when it shows an interstitial.
			return false;
		}
	}
}
