package com.synonor.punjabistatus;

class ShowMoreAdTask implements Runnable {

	final MainActivity$WebAppInterface webAppInterface;
	
    public ShowMoreAdTask(MainActivity$WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showPendingAd();
         	
    }
}
