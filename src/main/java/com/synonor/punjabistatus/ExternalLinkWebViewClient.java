/*
 * Keeps a link inside the WebView only when its host equals the activity's host field. Any other
 * host is opened through the system as an ACTION_VIEW intent, and returning true stops the WebView
 * loading it. Returning false lets the WebView load the URL itself.
 */
package com.synonor.punjabistatus;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExternalLinkWebViewClient extends WebViewClient {
	final MainActivity activity; 

    ExternalLinkWebViewClient(MainActivity mainActivity) {
    	activity = mainActivity;
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		
      Uri urlUri = Uri.parse(url);

      if (!(urlUri.getHost().equals(activity.host))) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        return true;
      }
      
      return false; 
    }
  }
