/*
 * With crash tracking switched on through bv and the creative URL pointing at a path the server
 * lacks, opening the host screen must POST a report to aj_analytics.php. The report names
 * FileNotFoundException, the download method and publisher 143. The download URL is matched
 * percent-encoded, with : as %3A and / as %2F.
 */
package alberen.sdk;

import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CrashReportTest extends WithAdServer {

	@Test
	public void aFailingCreativeDownloadIsReportedWhenCrashTrackingIsOn() {
		replaceInFile("runtime.json", "\"bv\": \"false\"", "\"bv\": \"true\"");
		replaceInFile("ads.json", "/creatives/banner.png", "/creatives/missing.png");
		Robolectric.buildActivity(FirstActivity.class).setup();
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> server.requests.stream().anyMatch(request ->
				request.startsWith("POST /aj_analytics.php exception=java.io.FileNotFoundException")
						&& request.contains("class_method=MemoryComm_downloadCraetive")
						&& request.contains("download_url=" + server.base.replace(":", "%3A").replace("/", "%2F") + "%2Fcreatives%2Fmissing.png")
						&& request.contains("publisher_id=143"))));
	}
}
