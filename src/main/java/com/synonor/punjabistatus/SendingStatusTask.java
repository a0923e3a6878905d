/*
 * Runs on the UI thread to change the activity's progress dialog message to "Sending Status.." and
 * show it.
 */
package com.synonor.punjabistatus;

class SendingStatusTask implements Runnable {

	final ProgressThread thread;
	
    public SendingStatusTask(ProgressThread pt) {
    	thread = pt;
	}

	public void run() { 
       
    	thread.activity.progressDialog.setMessage("Sending Status..");
		thread.activity.progressDialog.show();
			
                                            
    }
}
