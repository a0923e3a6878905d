/*
 * Reports whether an active network exists and is connected or connecting, using the
 * ConnectivityManager from the stored context. It returns false when there is no active network.
 */
package com.synonor.punjabistatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	private Context context; 
	
	public NetworkChecker(Context con){
		context = con;
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
}
