/*
 * Once the banner ad finishes loading, starts loading the activity's interstitial using the shared
 * ad request.
 */
package com.synonor.punjabistatus;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener{
	
	final MainActivity activity;

    AdLoadListener(MainActivity activity){
    	this.activity = activity;
    }
    
	@Override
	public void onAdLoaded() {
		activity.interstitial.loadAd(activity.adRequest);
	}
	
}
