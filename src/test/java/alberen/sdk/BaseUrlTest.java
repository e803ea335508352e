/*
 * A bu entry inserted into the runtime config moves ad requests to /moved/79aj.php. The test waits
 * for a request there that keeps the usual query: publisher 143, zones 1|3, json output, source
 * type, SDK version and the start of the cache-buster.
 */
package alberen.sdk;

import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseUrlTest extends WithAdServer {

	@Test
	public void adRequestsGoToTheBaseUrlOfTheRuntimeConfigWithTheSameQuery() {
		replaceInFile("runtime.json", "\"aa\"", "\"bu\": \"{base}/moved/79aj.php\", \"aa\"");
		Robolectric.buildActivity(FirstActivity.class).setup();
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> server.requested(
				"/moved/79aj.php?id=143&zoneid=1|3&secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&ajv=1.3.06&cb=")));
	}
}
