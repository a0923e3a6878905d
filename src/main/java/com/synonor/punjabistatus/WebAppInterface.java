/*
 * Bridges the page in the app's WebView to Android: each @JavascriptInterface method can be called
 * from JavaScript, and the tests fetch this object from the WebView under the name "Android".
 * Database work goes through activity.dataAdapter, which is opened and closed around each call, so
 * no connection stays open between calls from the page. Copies and page loads are counted in two
 * fields. At fixed counts an ad task is posted with runOnUiThread, because the WebView calls these
 * methods on its own background thread rather than the UI thread.
 */
package com.synonor.punjabistatus;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface {

	
    /**
     * Used only for the copy toast; every other call goes through activity.
     */
    Context context;
    final MainActivity activity; 
    /**
     * Advanced by loadmoreAd and by first category pages in getCatStatusMethod, so both feed one
     * ad cadence.
     */
    private int loadCount;
    private int copyCount;

    /** Instantiate the interface and set the context */
    WebAppInterface(MainActivity act, Context c) {
    	activity = act;
    	loadCount = 0;
    	copyCount = 0;
        context = c;
    }

    /*
     * copyToClipThis
     * Copies Data to Clipboard
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copyToClipThis(String statusText){
	   // Below Honeycomb only the older android.text clipboard exists, and it takes plain text;
	   // from Honeycomb on, the text goes in as a ClipData labelled "Status".
	   if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
		   ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		   clip.setText(statusText);
	    } else{
		  android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		  clip.setPrimaryClip(ClipData.newPlainText("Status", statusText));
	    }
	    
		Toast.makeText(context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
		
		// (copyCount+4)%5 is 0 at counts 1, 6, 11, … and (copyCount+2)%5 is 0 at 3, 8, 13, …, so
		// the two tasks alternate and never fall on the same copy.
		copyCount++;
		if((copyCount+4)%5 == 0){
			activity.runOnUiThread(new CopyLoadAdTask(this));
		}
		if((copyCount+2)%5 == 0){
			activity.runOnUiThread(new CopyShowAdTask(this));
		}
		
	}
	   
    
	@JavascriptInterface
	public void toggleFavStatus(int statusId){
		activity.dataAdapter.openDatabase();
		activity.dataAdapter.toggleFavourite(statusId);
		activity.dataAdapter.close();
	    	
    }
    
    
    /*
     * Show share dialog to share App
     */
    @JavascriptInterface
	public void showShare(){
    	
    	Intent shareIntent = new Intent();
    	shareIntent.setAction(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this App on Google Play Store");
    	shareIntent.putExtra(Intent.EXTRA_TITLE, "Check out this App");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this great Status App on Google Play Store: https://play.google.com/store/apps/details?id=com.example.app. Try yourself and tell others.");
    	activity.startActivity(shareIntent);
    	
	}
    
    
    /*
     * Show share status dialog
     */
    @JavascriptInterface
	public void showShareStatus(String statusText){
    	
    	Intent shareIntent = new Intent();
    	shareIntent.setAction(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, statusText);
    	activity.startActivity(shareIntent);
    	
	}
    
    /*
	 * Loads, Gets and return Status as JSON
	 */
	@JavascriptInterface
	public String getStatusIndexMethod(int page){
		
		activity.dataAdapter.openDatabase();
    	String statusJson = activity.dataAdapter.getStatusPage(page);
    	activity.dataAdapter.close();
    	return statusJson;
    	
	}
	
	/*
	 * Loads, Gets and return Favourite as JSON
	 */
	@JavascriptInterface
	public String getMyFavsMethod(int page){
		
		activity.dataAdapter.openDatabase();
    	String statusJson = activity.dataAdapter.getFavouriteStatuses(page);
    	activity.dataAdapter.close();
    	return statusJson;
    	
	}
	
	
	
	/*
	 * Loads, Gets and return Status as json for Category
	 */
	@JavascriptInterface
	public String getCatStatusMethod(int catid, int page){
		
		// Only a first page counts as a load, so paging deeper into a category leaves the cadence
		// alone.
		if(page == 1){
			loadCount++;
		}
		
		activity.dataAdapter.openDatabase();
    	String statusJson = activity.dataAdapter.getCategoryStatusPage(catid, page);
    	activity.dataAdapter.close();
    	Log.d("cat data", statusJson);
    	return statusJson;
    	
	}
    

	
	/*
	 * Fetches the data from page and sends to JavaScript as simple string
	 */
	@JavascriptInterface
	public String sendStatus(String host){
		
		// The literal "nointernet" is the offline answer, which the page has to tell apart from
		// what fetchPage returns; no request is made in that case.
		if(activity.networkChecker.isOnline()){
			return activity.fetchPage(host);
		}else{
			return "nointernet";
		}
		
	}
	
	 /*
     * goto rate us
     */
    @JavascriptInterface
    public void gotoRateUs(){
    	
    	Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			
		// If no installed app handles market: URIs, startActivity throws ActivityNotFoundException
		// and the same details page is opened over http instead.
		try {
			activity.startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	    	activity.startActivity(new Intent(Intent.ACTION_VIEW,
	    	        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
	    }
    	
    }
    
    @JavascriptInterface
    public void loadmoreAd(){
    	
    	loadCount++;
    	
		// With loadCount 1, 2, 3, …, LoadMoreAdTask runs at 7, 14, 21 and ShowMoreAdTask at 3, 10,
		// 17, since (3+4)%7 is 0.
		if(loadCount%7 == 0){
			activity.runOnUiThread(new LoadMoreAdTask(this));
	    }else if((loadCount+4)%7 == 0){
			activity.runOnUiThread(new ShowMoreAdTask(this));
	    }
    	
    }

}
