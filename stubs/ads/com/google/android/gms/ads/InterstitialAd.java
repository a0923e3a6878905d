// Stand-in for Google Mobile Ads' InterstitialAd (not rebuilt here): a request "loads" at once,
// isLoaded() tells whether a loaded ad waits to be shown, and show() uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
