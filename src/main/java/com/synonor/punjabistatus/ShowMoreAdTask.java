/*
 * Runnable that asks the activity to request a fresh interstitial after the previous one was
 * shown.
 */
package com.synonor.punjabistatus;

class ShowMoreAdTask implements Runnable {

	final WebAppInterface webAppInterface;
	
    public ShowMoreAdTask(WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showPendingAd();
         	
    }
}
