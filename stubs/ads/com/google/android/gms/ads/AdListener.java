// Stand-in for Google Mobile Ads' AdListener (not rebuilt here): onAdLoaded() is called once an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
