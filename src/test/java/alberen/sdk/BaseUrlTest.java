package alberen.sdk;

import static org.junit.Assert.assertTrue;

import alberen.example.ExampleApplication;
import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import adserver.AdServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BaseUrlTest {

	static AdServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new AdServer(0);
		server.files.put("runtime.json", new String(server.files.get("runtime.json"), StandardCharsets.UTF_8)
				.replace("\"aa\"", "\"bu\": \"{base}/moved/79aj.php\", \"aa\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("adserver.url", server.base);
	}

	@Test
	public void adRequestsGoToTheBaseUrlOfTheRuntimeConfigWithTheSameQuery() {
		Robolectric.buildActivity(FirstActivity.class).setup();
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> server.requested(
				"/moved/79aj.php?id=143&zoneid=1|3&secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&ajv=1.3.06&cb=")));
	}
}
