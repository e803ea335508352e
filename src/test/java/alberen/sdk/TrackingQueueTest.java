/*
 * Turns queue mode on in both the stored and the served runtime configuration, then expects the
 * tracking URL to go out without the bl=pre marker and the queue table to be empty within six
 * seconds.
 */
package alberen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrackingQueueTest extends WithAdServer {

	@Test
	public void inQueueModeTrackingUrlsWaitInTheQueueThenAreSentAndRemoved() {
		storeRuntimeConfig("\"qm\":\"true\"");
		replaceInFile("runtime.json", "\"qm\": \"false\"", "\"qm\": \"true\"");
		Robolectric.buildActivity(DisplayAds.class).setup();
		assertTrue(Constants.isQueueAvailable);

		assertTrue(ExampleLaunch.runMainLooper(10000, () -> server.requested("/www/delivery/79lgo.php?id=143&bl=&ajv=1.3.06&")));
		assertFalse(server.requested("/www/delivery/79lgo.php?id=143&bl=pre&"));
		assertTrue(ExampleLaunch.runMainLooper(6000, () -> queued() == 0));
	}

	/**
	 * Counts the queued URL rows, closing the cursor so each poll does not leak it.
	 */
	static int queued() {
		Cursor cursor = new QuequeManager(DisplayBanners.contextAppContext).getQuequeUrl();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
