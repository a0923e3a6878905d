/*
 * Thread that only posts a SendingStatusTask to the activity's UI thread, so the dialog is shown
 * there.
 */
package com.synonor.punjabistatus;

class ProgressThread extends Thread { 
        final MainActivity activity;
        
        ProgressThread(MainActivity activity){
        	this.activity = activity; 
        }
        
        @Override
        public void run() { 
        	activity.runOnUiThread(new SendingStatusTask(this));        
        }
}
