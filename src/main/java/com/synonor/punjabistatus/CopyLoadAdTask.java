package com.synonor.punjabistatus;

class CopyLoadAdTask implements Runnable {

	final MainActivity$WebAppInterface webAppInterface;
	
    public CopyLoadAdTask(MainActivity$WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showInterstitial(false);
         	
    }
}
