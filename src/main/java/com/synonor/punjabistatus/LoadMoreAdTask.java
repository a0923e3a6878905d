package com.synonor.punjabistatus;

class LoadMoreAdTask implements Runnable {

	final MainActivity$WebAppInterface webAppInterface;
	
    public LoadMoreAdTask(MainActivity$WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showInterstitial(false);
         	
    }
}
