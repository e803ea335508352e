/*
 * Starts the splash, lets it hand over to the next activity, then stops and restarts it the way a
 * user returning to it would. The return must log the post placement within 2 s and show a png
 * exit creative with the button labelled Exit. The splash must then finish with boolSplashEnd set.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alberen.example.ExampleLaunch;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExitSplashTest extends WithAdServer {

	@Test
	public void comingBackToTheSplashShowsTheExitAdThenFinishes() {
		ActivityController<DisplayAds> controller = Robolectric.buildActivity(DisplayAds.class).setup();
		DisplayAds splash = controller.get();
		assertTrue(ExampleLaunch.nextStartedActivity(30000) != null);
		controller.pause().stop();
		// The post placement is not logged before the splash is shown again.
		assertTrue(!server.requested("/www/delivery/79lgo.php?id=143&bl=post&"));

		controller.restart().resume();
		assertTrue(ExampleLaunch.runMainLooper(2000, () -> server.requested("/www/delivery/79lgo.php?id=143&bl=post&")));
		assertTrue(ExampleLaunch.runMainLooper(10000, splash::isFinishing));
		assertTrue(DisplayAds.boolSplashEnd);
		assertTrue(shadowOf((WebView) splash.adView).getLastLoadDataWithBaseURL().data.contains(".png"));
		assertEquals("Exit", splash.btnCross.getText());
	}
}
