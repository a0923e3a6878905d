/*
 * Runnable that shows the activity's interstitial at once through showInterstitial(false), if one
 * is loaded.
 */
package com.synonor.punjabistatus;

class CopyLoadAdTask implements Runnable {

	final WebAppInterface webAppInterface;
	
    public CopyLoadAdTask(WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showInterstitial(false);
         	
    }
}
