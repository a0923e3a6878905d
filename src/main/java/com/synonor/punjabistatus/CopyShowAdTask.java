package com.synonor.punjabistatus;

class CopyShowAdTask implements Runnable {

	final MainActivity$WebAppInterface webAppInterface;
	
    public CopyShowAdTask(MainActivity$WebAppInterface webInterface) {
    	webAppInterface = webInterface;
	}

	public void run() {
       
    	webAppInterface.activity.showPendingAd();
         	
    }
}
