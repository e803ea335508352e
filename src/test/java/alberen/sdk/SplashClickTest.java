/*
 * Checks the click path of a web splash ad: a touch opens the in-app browser, whose intent carries
 * the click-tracking URL and the activity to show next, and a market: destination is rewritten to
 * a percent-encoded Play Store address.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashClickTest extends WithAdServer {

	@Test
	public void touchingTheAdOpensTheInAppBrowserWithTheClickUrl() {
		// Static and set before the activity is built, so this splash accepts touches.
		DisplayAds.boolLaunchSplashNotClickable = false;
		DisplayAds splash = Robolectric.buildActivity(DisplayAds.class).setup().get();
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> splash.adView instanceof WebView));

		String click = touched(splash);
		assertTrue(click, click.startsWith(server.base + "/www/delivery/ck.php?oaparams=2__bannerid=11__zoneid=2__cb=1__oadest="
				+ server.base + "/landing/interstitial__bl=pre__cb="));
		assertTrue(click, click.contains("__ajv=1.3.06__on=android__"));

		// A market: destination, which the expected URL below shows turned into a play.google.com
		// address and encoded along with the bl and cb parameters.
		DisplayAds.strSingleTClickURL = server.base + "/www/delivery/ck.php?oaparams=2__bannerid=11__oadest=market://details?id=platform.sdk";
		click = touched(splash);
		assertTrue(click, click.startsWith(server.base + "/www/delivery/ck.php?oaparams=2__bannerid=11__oadest="
				+ "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dplatform.sdk__bl%3Dpre__cb%3D"));
	}

	/** Touches the ad and gives the click URL of the in-app browser that it opens. */
	static String touched(DisplayAds splash) {
		// Only an ACTION_UP at (10, 10) is sent, with no ACTION_DOWN before it.
		splash.adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent browser = ExampleLaunch.nextStartedActivity(5000);
		assertEquals(InAppBrowser.class.getName(), browser.getComponent().getClassName());
		assertEquals(FirstActivity.class.getName(), browser.getStringExtra("strNextActivity"));
		return browser.getStringExtra("strCurrentClickURL");
	}
}
