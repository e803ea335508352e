/*
 * Opens InAppBrowser with a click URL and a next activity, then drives its WebViewClient and
 * DownloadListener directly. http links stay in the web view, while market links and downloads go
 * out as view intents. Resuming after one of these, or pressing back, starts the next activity
 * named in the intent and finishes the browser.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class InAppBrowserTest extends WithAdServer {

	@Test
	public void loadsTheUrlSendsMarketLinksAndDownloadsOutAndGoesOnToTheNextActivity() {
		String url = server.base + "/landing/interstitial";
		ActivityController<InAppBrowser> controller = Robolectric.buildActivity(InAppBrowser.class, clicked(url)).setup();
		InAppBrowser browser = controller.get();
		// The click URL is loaded at once, and the progress bar stays visible until onPageFinished
		// hides it.
		assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		WebViewClient client = shadowOf(browser.webView).getWebViewClient();
		client.onPageStarted(browser.webView, url, null);
		client.onPageFinished(browser.webView, url);
		assertEquals(View.GONE, browser.progressBar.getVisibility());
		// A plain http link, even one with a percent sign, is loaded in the same web view.
		client.shouldOverrideUrlLoading(browser.webView, url + "?off=50%");
		assertEquals(url + "?off=50%", shadowOf(browser.webView).getLastLoadedUrl());
		// While Robolectric refuses intents that no activity resolves, the tel: link must still
		// return without an uncaught exception.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(browser.webView, "tel:/0123");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// A market link goes out as ACTION_VIEW with the same data string.
		client.shouldOverrideUrlLoading(browser.webView, "market://details?id=platform.sdk");
		Intent market = ExampleLaunch.nextStartedActivity(1000);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=platform.sdk", market.getDataString());
		// Pausing and resuming after the market intent is what starts the next activity and
		// finishes the browser.
		controller.pause().resume();
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(2000).getComponent().getClassName());
		assertTrue(browser.isFinishing());

		browser = Robolectric.buildActivity(InAppBrowser.class, clicked(url)).setup().get();
		// A download opens its URL in a view intent, and after that comes the next activity.
		shadowOf(browser.webView).getDownloadListener().onDownloadStart(server.base + "/creatives/video.mp4", "", "", "video/mp4", 36);
		assertEquals(server.base + "/creatives/video.mp4", ExampleLaunch.nextStartedActivity(1000).getDataString());
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(2000).getComponent().getClassName());
		assertTrue(browser.isFinishing());

		browser = Robolectric.buildActivity(InAppBrowser.class, clicked(url)).setup().get();
		// Back goes straight to the next activity named in the intent.
		browser.onBackPressed();
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(2000).getComponent().getClassName());
	}

	/** The intent with which a click opens the browser. */
	static Intent clicked(String url) {
		// strCurrentClickURL is the page to open, and strNextActivity is the class name to start
		// when leaving.
		return new Intent(RuntimeEnvironment.getApplication(), InAppBrowser.class).putExtra("strCurrentClickURL", url)
				.putExtra("strNextActivity", FirstActivity.class.getName());
	}
}
