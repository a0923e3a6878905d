/*
 * Delayed Runnable that shows the activity's interstitial; showInterstitial(true) schedules it.
 */
package com.synonor.punjabistatus;

class ShowAdTask implements Runnable {

	final MainActivity activity;
	
    public ShowAdTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
       
    	activity.interstitial.show();
    }
}
