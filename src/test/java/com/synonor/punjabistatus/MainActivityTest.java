/*
 * Runs MainActivity under Robolectric and checks start-up, status paging, favourites, clipboard,
 * share and rate intents, link routing and the ad cadence through the WebAppInterface that the
 * activity registers as "Android". start sets the host before the activity starts, then drives the
 * main looper until the web view exists. setUp points each test here at a closed port, so the
 * start-up sync finds nothing new.
 */
package com.synonor.punjabistatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;
	WebAppInterface android;

	/** Starts MainActivity against host, as Robolectric starts it, until StatusUpdateTask has reached initViews. */
	static MainActivity start(String host) throws InterruptedException {
		// setup() runs the activity's lifecycle through resume, so host must be set on the bare
		// instance first for start-up to use it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		controller.get().host = host;
		MainActivity activity = controller.setup().get();
		// Start-up sets webView only after work that needs real time, so each pass sleeps 10 ms
		// and runs what has been posted to the main looper, giving up after 1000 passes (about 10
		// s); the idle after the loop runs whatever the last pass posted.
		for (int i = 0; i < 1000 && activity.webView == null; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static WebAppInterface android(MainActivity activity) {
		// This is the same object the page calls, so calls here take the page's path, though on
		// the test thread.
		return (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
	}

	@Before
	public void setUp() throws InterruptedException {
		activity = start("127.0.0.1:1"); // a closed port: no server here
		android = android(activity);
	}

	@Test
	public void startCopiesTheDatabaseLoadsThePageAndDismissesTheDialogWhenItHasFinished() {
		assertTrue(activity.getDatabasePath("statuspb.db").exists());
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		assertNotNull(android);
		// The interstitial stub sets isLoaded on loadAd, so true means start-up made a request.
		assertTrue("banner loaded, interstitial requested", activity.interstitial.isLoaded());
		assertTrue(activity.progressDialog.isShowing());

		// Robolectric's WebView never finishes a load by itself, so the test calls the client's
		// onPageFinished.
		web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
		assertFalse(activity.progressDialog.isShowing());
		assertNull("nothing new, no toast", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void latestStatusesComeNewestFirstThirtyAPage() throws Exception {
		JSONArray statuses = new JSONArray();
		for (int id = 101; id <= 135; id++) {
			statuses.put(new JSONObject().put("id", "" + id).put("category", "1").put("status", "s" + id).put("added_by", "t"));
		}
		activity.dataAdapter.openDatabase();
		assertEquals(35, activity.dataAdapter.insertStatuses(statuses.toString()));
		activity.dataAdapter.close();

		// totalRows counts one page: page 1 holds ids 135 to 106; page 2 holds 105 to 101 and then
		// 8 rows from the copied database ending at id 1, which makes 43 rows in all.
		JSONObject first = new JSONObject(android.getStatusIndexMethod(1));
		assertEquals(30, first.getInt("totalRows"));
		assertEquals("135", first.getJSONArray("statusData").getJSONObject(0).getString("id"));
		JSONObject second = new JSONObject(android.getStatusIndexMethod(2));
		assertEquals(13, second.getInt("totalRows"));
		assertEquals("105", second.getJSONArray("statusData").getJSONObject(0).getString("id"));
		assertEquals("1", second.getJSONArray("statusData").getJSONObject(12).getString("id"));
	}

	@Test
	public void categoryGivesOnlyItsStatuses() throws Exception {
		// Output rows name the category cat_id, although insertStatuses reads it as category.
		JSONArray rows = new JSONObject(android.getCatStatusMethod(2, 1)).getJSONArray("statusData");
		assertEquals(3, rows.length());
		for (int i = 0; i < rows.length(); i++) {
			assertEquals("2", rows.getJSONObject(i).getString("cat_id"));
		}
	}

	@Test
	public void favouriteIsToggledAndListed() throws Exception {
		assertEquals(0, new JSONObject(android.getMyFavsMethod(1)).getJSONArray("statusData").length());
		android.toggleFavStatus(4);
		JSONArray favs = new JSONObject(android.getMyFavsMethod(1)).getJSONArray("statusData");
		assertEquals(1, favs.length());
		assertEquals("4", favs.getJSONObject(0).getString("id"));
		// Toggling flips the flag, so a second call empties the list again.
		android.toggleFavStatus(4);
		assertEquals(0, new JSONObject(android.getMyFavsMethod(1)).getJSONArray("statusData").length());
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		android.copyToClipThis("Chardi kala");
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Chardi kala", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to Clipboard.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interstitialIsShownAndRequestedAtTheCopyAndLoadMoreCadence() {
		// waiting[i] is isLoaded after copy i+1; in the stub, loadAd sets the flag and show clears
		// it, so copies 1 and 6 clear it and copy 3 sets it.
		boolean[] waiting = new boolean[6];
		for (int copy = 0; copy < 6; copy++) {
			android.copyToClipThis("s");
			waiting[copy] = activity.interstitial.isLoaded();
		}
		// the 1st copy shows the ad, the 3rd requests the next, the 6th shows it
		assertEquals("[false, false, true, true, true, false]", Arrays.toString(waiting));

		android.copyToClipThis("s"); // 7th
		android.copyToClipThis("s"); // 8th requests the next
		// These are loads 1 to 5; at load 3, (3+4)%7 = 0 sets the flag, which copy 8 had already
		// set.
		for (int load = 1; load <= 5; load++) {
			android.loadmoreAd();
		}
		android.getCatStatusMethod(1, 1); // the 6th load
		assertTrue(activity.interstitial.isLoaded());
		// 7%7 = 0 clears the flag; at 10, (10+4)%7 = 0 sets it again.
		android.loadmoreAd(); // the 7th shows it
		assertFalse(activity.interstitial.isLoaded());
		android.loadmoreAd();
		android.loadmoreAd();
		android.loadmoreAd(); // the 10th requests the next
		assertTrue(activity.interstitial.isLoaded());
	}

	@Test
	public void shareSendsTheStatusOrTheApp() {
		android.showShareStatus("Chardi kala");
		// getNextStartedActivity hands back the started intents one at a time, in order.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Chardi kala", share.getStringExtra(Intent.EXTRA_TEXT));

		android.showShare();
		share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Google Play"));
	}

	@Test
	public void rateOpensTheMarketOrElseThePlayStorePage() {
		android.gotoRateUs();
		// By default Robolectric starts an intent even when nothing handles it, so the market URI
		// goes through here.
		assertEquals("market://details?id=com.synonor.punjabistatus", shadowOf(activity).getNextStartedActivity().getDataString());

		String web = "http://play.google.com/store/apps/details?id=com.synonor.punjabistatus";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the http page gets a resolver, so once checkActivities(true) is on, the market
		// intent throws ActivityNotFoundException and gotoRateUs falls back to the web address.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		android.gotoRateUs();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void linksToTheHostStayAndOthersOpenInTheBrowser() {
		activity.host = "127.0.0.1";
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// A link on host returns false and stays in the WebView; any other link returns true and
		// is started as ACTION_VIEW.
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/statuses"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://elsewhere.example/page"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://elsewhere.example/page", view.getDataString());
	}

	@Test
	public void pageCallsEveryMethodOfTheAndroidObjectAndNoOther() throws Exception {
		String page = new String(activity.getAssets().open("index.html").readAllBytes(), StandardCharsets.UTF_8);
		Set<String> offered = new TreeSet<>();
		// getMethods includes inherited public methods, but only annotated ones are kept; the
		// regex collects each Android.name( in index.html, so the sets match only if the page
		// calls every bridge method and nothing else.
		for (Method method : WebAppInterface.class.getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				offered.add(method.getName());
			}
		}
		Set<String> called = new TreeSet<>();
		Matcher call = Pattern.compile("Android\\.(\\w+)\\(").matcher(page);
		while (call.find()) {
			called.add(call.group(1));
		}
		assertEquals(offered, called);
		// onPageFinished loads javascript:showNotification(...), so the page has to define that
		// function.
		assertTrue(page.contains("function showNotification(text)"));
	}
}
