package com.synonor.punjabistatus;

class ShowAdTask implements Runnable {

	final MainActivity activity;
	
    public ShowAdTask(MainActivity mainthread) {
		activity = mainthread;
	}

	public void run() {
       
    	activity.interstitial.show();
    }
}
