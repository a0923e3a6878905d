package com.synonor.punjabistatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import contentserver.ContentServer;

import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

	ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = new ContentServer("Vaisakhi\nmela today");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static String latestStatus(MainActivity activity) throws Exception {
		String page = MainActivityTest.android(activity).getStatusIndexMethod(1);
		return new JSONObject(page).getJSONArray("statusData").getJSONObject(0).getString("status");
	}

	@Test
	public void startAddsTheServersStatusesAndShowsItsNotification() throws Exception {
		MainActivity activity = MainActivityTest.start(server.host());
		// The seed gives 4 statuses newer than the copied database's, and page 1 lists the newest
		// first.
		assertEquals(4, activity.newStatusCount);
		assertEquals("Work hard in silence, let success make the noise.", latestStatus(activity));

		WebView webView = activity.webView;
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
		// The newline in the server's notification arrives as a space in the showNotification
		// call.
		assertEquals("javascript:showNotification(\"Vaisakhi mela today\")", shadowOf(webView).getLastLoadedUrl());
		assertEquals("4 new statuses added", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statusesAreSyncedOnlyOnceIn24Hours() throws Exception {
		MainActivity activity = MainActivityTest.start(server.host());
		MainActivityTest.android(activity).sendStatus(server.host() + "/send?status=Fresh&category=1&added_by=Tester");

		// This start comes right after the first, within 24 hours, so it syncs nothing although
		// the server gained a status.
		activity = MainActivityTest.start(server.host());
		assertEquals(0, activity.newStatusCount);

		// 86400000 ms is 24 hours and 60000 ms one minute; with dateUpdate that far back, the next
		// start syncs and gets only "Fresh", since the first start already stored the 4 seed
		// statuses.
		long dayAndMinuteAgo = System.currentTimeMillis() - 86400000 - 60000;
		activity.getSharedPreferences("statusPrefs", Context.MODE_PRIVATE).edit().putLong("dateUpdate", dayAndMinuteAgo).commit();
		activity = MainActivityTest.start(server.host());
		assertEquals(1, activity.newStatusCount);
		assertEquals("Fresh", latestStatus(activity));
	}

	@Test
	public void sendStatusShowsSendingAndReturnsTheServersAnswerOrNoInternet() throws Exception {
		MainActivity activity = MainActivityTest.start(server.host());
		WebAppInterface android = MainActivityTest.android(activity);
		// the page calls the "Android" object on the WebView's own thread
		FutureTask<String> send = new FutureTask<>(() -> android.sendStatus(server.host() + "/send?status=Sat%20Sri%20Akal&category=2&added_by=Me"));
		new Thread(send).start();
		while (!send.isDone()) {
			shadowOf(getMainLooper()).idle();
		}
		shadowOf(getMainLooper()).idle();
		assertEquals("Thank you, your status has been received.", send.get());
		assertEquals("Sending Status..", shadowOf(activity.progressDialog).getMessage().toString());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the bridge answers "nointernet" without contacting the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("nointernet", android.sendStatus(server.host() + "/send?status=x"));
	}
}
