/*
 * Plays the cached video splash under a VideoView shadow that reports playing only once prepared,
 * checks that each quartile tracking event is sent exactly once and that completion leads to the
 * first activity, then repeats with a stored configuration under which the start skip button is
 * attached and a player error also leads on.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.widget.VideoView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

@Config(shadows = VideoSplashTest.MediaVideoView.class)
public class VideoSplashTest extends WithAdServer {

	/** A VideoView that plays only once its media player is prepared, as on a device. */
	@Implements(VideoView.class)
	public static class MediaVideoView extends ShadowVideoView {
		/**
		 * False until playing marks the player prepared, so isPlaying stays false before that.
		 */
		boolean prepared;

		@Implementation
		protected boolean isPlaying() {
			return prepared && super.isPlaying();
		}
	}

	@Test
	public void theCachedVideoPlaysIsTrackedOnceAQuartileAndLeadsToTheFirstActivity() {
		Locale.setDefault(Locale.GERMANY);
		DisplayAds.strBannerTypeStart = "Video";
		DisplayAds splash = Robolectric.buildActivity(DisplayAds.class).setup().get();
		VideoView video = playing(splash);
		assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
		// With the 10000 ms duration set in playing, the first quartile falls at 2500 ms and the
		// third at 7500 ms, so 3333 and 8000 pass them.
		video.seekTo(3333);
		assertTrue(ExampleLaunch.runMainLooper(5000, () -> server.requested("/track/video?event=firstQuartile")));
		video.seekTo(8000);
		assertTrue(ExampleLaunch.runMainLooper(5000, () -> server.requested("/track/video?event=thirdQuartile")));
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(5000).getComponent().getClassName());
		// The condition never holds, so this just runs the main looper for the full second to let
		// outstanding tracking requests reach the server.
		ExampleLaunch.runMainLooper(1000, () -> false);
		for (String event : new String[] { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" })
			assertEquals(event, 1, server.timesRequested("/track/video?event=" + event + "&"));
		assertEquals(1, server.timesRequested("/www/delivery/lg.php?bannerid=14&"));

		storeRuntimeConfig("\"aj\":\"true\",\"bp\":\"false\"");
		DisplayAds again = Robolectric.buildActivity(DisplayAds.class).setup().get();
		VideoView landscape = playing(again);
		assertSame(again.relLayout, again.btnSkipSplashStart.getParent());
		assertNull(again.btnSkipSplashEnd.getParent());
		shadowOf(landscape).getOnErrorListener().onError(null, 1, 0);
		assertEquals(FirstActivity.class.getName(), ExampleLaunch.nextStartedActivity(5000).getComponent().getClassName());
	}

	/** Waits for the splash's video and plays it, as the media player would: prepared, ten seconds long. */
	static VideoView playing(DisplayAds splash) {
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> splash.adView instanceof VideoView));
		VideoView video = (VideoView) splash.adView;
		MediaVideoView media = Shadow.extract(video);
		media.setDuration(10000);
		// Set before the prepared listener fires, so isPlaying already reports true when it runs.
		media.prepared = true;
		media.getOnPreparedListener().onPrepared(null);
		return video;
	}
}
