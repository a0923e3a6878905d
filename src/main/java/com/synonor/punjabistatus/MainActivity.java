/*
 * Hosts the app's screen: a WebView showing the bundled index.html with a WebAppInterface bridge
 * named Android, a banner AdView and an interstitial. It also has blocking HTTP helpers that sync
 * statuses, fetch a page and fetch a notification from host. onCreate builds progressDialog and
 * networkChecker before starting StatusUpdateTask, and showLoading, fetchPage and
 * PageFinishedClient all dereference that dialog. Interstitials cycle through pendingAdState:
 * showInterstitial shows a loaded ad and sets it to 0, and showPendingAd requests the next ad and
 * sets it back to 1. Each HTTP helper uses 3 s connect and 5 s read timeouts and logs failures
 * instead of throwing.
 */
package com.synonor.punjabistatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class MainActivity extends Activity {
	

	StatusDataAdapter dataAdapter;
	NetworkChecker networkChecker;
	InterstitialAd interstitial;
	/**
	 * 0 after an interstitial was shown or scheduled and before the next one is requested; 1
	 * otherwise, which makes showPendingAd do nothing.
	 */
	private int pendingAdState = 1;
	/**
	 * One request object shared by the banner and every interstitial load.
	 */
	AdRequest adRequest = new AdRequest.Builder().build(); 
	ProgressDialog progressDialog;
	/**
	 * Rows inserted by the last successful syncStatuses; PageFinishedClient shows a toast only
	 * when this is above zero.
	 */
	int newStatusCount = 0;
	/**
	 * Flattened notification text; stays the initial empty string until a non-empty body is
	 * fetched.
	 */
	String notification = "";
	WebView webView;
    /**
     * Compared against link hosts by ExternalLinkWebViewClient and used as the base of the HTTP
     * URLs built here.
     */
    public String host = "content.example" ;
    /**
     * Sent as the v query parameter on status sync and notification requests.
     */
    long version;
	
	/**
	 * Needs progressDialog to exist already, because showLoading dereferences it. The interstitial
	 * is not requested here: AdLoadListener requests it only once the banner has loaded.
	 */
	public void initViews(){
		
		AdView adView = (AdView) findViewById(R.id.adView);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		webView = (WebView) findViewById(R.id.webview);
		showLoading();
			
		webView.setWebViewClient(new PageFinishedClient(this));	
		webView.clearCache(true);	
		webView.getSettings().setJavaScriptEnabled(true);	
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The bridge only works because JavaScript was enabled on the line above; the page reaches
		// it as Android.
		webView.addJavascriptInterface(new WebAppInterface(this, this), "Android");
		webView.loadUrl("file:///android_asset/index.html");
		
	    adView.loadAd(adRequest);
		adView.setAdListener(new AdLoadListener(this));
	}
	
	
	public void syncStatuses(String host){
		
		String newstatuses = "[]";
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://"+host+"?v="+version);
		
		// Timeouts
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		try {
			HttpResponse response = httpclient.execute(get);
			newstatuses = EntityUtils.toString(response.getEntity(), "UTF-8");
	    } catch (ClientProtocolException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } catch (IOException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } 
		
		if(!newstatuses.equals("") && !newstatuses.equals("[]")){
			try {
				newStatusCount = dataAdapter.insertStatuses(newstatuses);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Does nothing if no interstitial is loaded. With showDelayed it posts ShowAdTask to run 4000
	 * ms later through a Handler on the calling thread. Either way pendingAdState becomes 0 at
	 * once.
	 */
	public void showInterstitial(boolean showDelayed){
		
		if(interstitial.isLoaded()){
			
			if(showDelayed){
				new Handler().postDelayed(new ShowAdTask(this)	, 4000 );
			}else{
				interstitial.show();
			}
			pendingAdState = 0;
		}
		
	}

	/**
	 * Starts ProgressThread to put up the "Sending Status.." dialog on the UI thread, then returns
	 * the response body, or "error" if the request failed.
	 */
	public String fetchPage(String host){
		
		ProgressThread pt = new ProgressThread(this);
		pt.start(); 
		
		String statusData = "error";
		String url = "http://"+host;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		
		// Timeouts
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		try {
			HttpResponse response = httpclient.execute(get);
			statusData = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			progressDialog.dismiss();
	    } catch (ClientProtocolException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } catch (IOException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } 
		
		// The dialog is not cancelable, so it is dismissed here on the failure path too; on
		// success it was already dismissed above.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		return statusData;
		
	}
	
	public void fetchNotification(){
		String notificationData = "";
		String url = "http://"+host+"/notification?v="+version;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		
		// Timeouts
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		try {
			HttpResponse response = httpclient.execute(get);
			notificationData = EntityUtils.toString(response.getEntity(), "UTF-8");
	    } catch (ClientProtocolException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } catch (IOException e) {
	    	Log.d("TAG_NAME", e.getMessage());
	    } 
		
		if(!notificationData.equals("")){
			//take off newlines
			notification = notificationData.replace("\r\n"," ").replace("\n"," ").replace("\r"," ");
		}
	}
	
	/**
	 * Both branches set the same message; show() is only called when the dialog is not already
	 * visible.
	 */
	public void showLoading(){
		
		if(progressDialog.isShowing()){
			progressDialog.setMessage("Loading Data...");
		}else{
			progressDialog.setMessage("Loading Data...");
			progressDialog.show();
		}
		
	}
	
	// Once an interstitial has been shown, request the next one
	public void showPendingAd(){
		
		// Only acts after an interstitial was shown, so repeated calls request at most one new ad
		// per shown ad.
		if(pendingAdState == 0){
			interstitial.loadAd(adRequest);
			pendingAdState = 1;
		}
		
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		networkChecker = new NetworkChecker(getApplicationContext());
		
		
		// Created before StatusUpdateTask starts and before initViews can run, since both paths
		// reach code that dereferences it. Not cancelable, so only code can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Punjabi Status");
		progressDialog.setMessage("Checking for new status...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
        progressDialog.setCancelable(false);
     
        // Started only after progressDialog and networkChecker are assigned.
        StatusUpdateTask ut = new StatusUpdateTask(this);
        ut.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	
}
