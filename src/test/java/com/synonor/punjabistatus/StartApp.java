package com.synonor.punjabistatus;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import contentserver.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, no test: the content server's replacement on 127.0.0.1, MainActivity under Robolectric
 * with its host pointed at it, the page load finished as the WebView does, and what the app did printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer("Sat Sri Akal! New statuses every day.");
		try {
			MainActivity activity = MainActivityTest.start(server.host());
			WebView webView = activity.webView;
			shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
			System.out.println("Server: " + server.host());
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("Page called: " + shadowOf(webView).getLastLoadedUrl());
			JSONArray page = new JSONObject(MainActivityTest.android(activity).getStatusIndexMethod(1)).getJSONArray("statusData");
			System.out.println("getStatusIndexMethod(1):");
			for (int i = 0; i < page.length(); i++) {
				JSONObject status = page.getJSONObject(i);
				System.out.println("  #" + status.getString("id") + " [category " + status.getString("cat_id") + "] "
						+ status.getString("status") + " (" + status.getString("added_by") + ")");
			}
		} finally {
			server.stop();
		}
	}
}
