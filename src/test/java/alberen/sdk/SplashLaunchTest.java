/*
 * Follows a first launch: the splash shows a Loading progress dialog, renders the cached
 * interstitial as HTML with a local PNG in its WebView, keeps the Skip button visible and starts
 * the first activity, and the ad server logs three GET requests carrying bl=pre.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashLaunchTest extends WithAdServer {

	@Test
	public void firstLaunchShowsTheCachedInterstitialThenTheFirstActivity() {
		DisplayAds splash = Robolectric.buildActivity(DisplayAds.class).setup().get();
		assertEquals("Loading ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		Intent next = ExampleLaunch.nextStartedActivity(30000);
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		String shown = shadowOf((WebView) splash.adView).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("<img src = \"file://") && shown.contains(".png"));
		assertEquals(View.VISIBLE, splash.btnCross.getVisibility());
		assertEquals("Skip", splash.btnCross.getText());
		// requested matches by prefix on "GET " plus the given path and query, so later parameters
		// in each URL are ignored.
		assertTrue(server.requested("/www/delivery/79lgo.php?id=143&bl=pre&"));
		assertTrue(server.requested("/www/delivery/lg.php?bannerid=11&zoneid=2&bl=pre"));
		assertTrue(server.requested("/track/log?bannerid=11&bl=pre"));
	}
}
