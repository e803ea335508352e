/*
 * Drives the splash through its skip and exit paths under Robolectric: once a web ad shows, the
 * visible button reads Skip and starts the first activity; after the activity is paused, stopped,
 * restarted and resumed, the same button reads Exit and finishes the splash.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SkipButtonsTest extends WithAdServer {

	@Test
	public void skipGoesOnToTheFirstActivityAndExitFinishes() {
		ActivityController<DisplayAds> controller = Robolectric.buildActivity(DisplayAds.class).setup();
		DisplayAds splash = controller.get();
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> splash.adView instanceof WebView && splash.btnCross.getVisibility() == View.VISIBLE));
		assertEquals("Skip", splash.btnCross.getText());
		splash.btnCross.performClick();
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(500).getComponent().getClassName());

		// Cycles the lifecycle back to resumed, as when the user returns to the splash.
		controller.pause().stop().restart().resume();
		assertTrue(ExampleLaunch.runMainLooper(10000, () -> "Exit".contentEquals(splash.btnCross.getText())
				&& splash.btnCross.getVisibility() == View.VISIBLE));
		splash.btnCross.performClick();
		assertTrue(splash.isFinishing());
	}
}
