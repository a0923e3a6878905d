package com.synonor.punjabistatus;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

class PageFinishedClient extends ExternalLinkWebViewClient {
    final MainActivity activity2; 

    PageFinishedClient(MainActivity activity, MainActivity mainActivity) {
        super(activity);
		activity2 = mainActivity; 
    }

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if(activity2.progressDialog.isShowing()){
			activity2.progressDialog.dismiss();
		}
		if(activity2.notification != ""){
			view.loadUrl("javascript:showNotification("+JSONObject.quote(activity2.notification)+")");
		}
		
		if(activity2.newStatusCount > 0){
			Toast.makeText(activity2.getBaseContext(), activity2.newStatusCount+" new statuses added", Toast.LENGTH_SHORT).show();
		}
	}
}
