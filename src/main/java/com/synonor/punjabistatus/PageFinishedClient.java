/*
 * Adds page-finished handling on top of the inherited external-link rule. It dismisses the
 * progress dialog and passes the activity's notification, JSON-quoted, to the page's
 * showNotification JavaScript function unless it still holds its initial empty value. It then
 * shows a toast with the new-status count when that count is positive.
 */
package com.synonor.punjabistatus;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

class PageFinishedClient extends ExternalLinkWebViewClient {
    PageFinishedClient(MainActivity activity) {
        super(activity);
    }

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if(activity.progressDialog.isShowing()){
			activity.progressDialog.dismiss();
		}
		if(activity.notification != ""){
			view.loadUrl("javascript:showNotification("+JSONObject.quote(activity.notification)+")");
		}
		
		if(activity.newStatusCount > 0){
			Toast.makeText(activity.getBaseContext(), activity.newStatusCount+" new statuses added", Toast.LENGTH_SHORT).show();
		}
	}
}
