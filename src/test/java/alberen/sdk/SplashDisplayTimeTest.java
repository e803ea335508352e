package alberen.sdk;

import static org.junit.Assert.assertEquals;

import alberen.example.ExampleApplication;
import adserver.AdServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SplashDisplayTimeTest {

	@BeforeClass
	public static void startServer() throws IOException {
		System.setProperty("adserver.url", new AdServer(0).base);
	}

	@Test
	public void theHostsDisplayTimeIsStoredAndTheServersTimesTimeTheNextSplash() {
		RunTimeConfParamsTable table = new RunTimeConfParamsTable(DisplayBanners.contextAppContext);
		ParseRunTimeData parser = new ParseRunTimeData(table);
		parser.initializingRuntimeVariables();
		assertEquals("3000", Constants.strAdToCloseAfter);

		table.updateRuntimeConfigParamsTable(parser.parseRunTime(new ByteArrayInputStream(
				"{\"sn\":{\"pId\":{\"ab\":\"1500\",\"ar\":\"500\"}}}".getBytes()), new HashMap<String, String>()));
		Constants.strAdToCloseAfter = "10000";
		Constants.strAdTextDelay = "1000";
		DisplayAds splash = Robolectric.buildActivity(DisplayAds.class).setup().get();
		assertEquals(1500, DisplayAds.iKeepingSplashVisibleTimeOut);
		assertEquals(500, splash.dAdDisplayDelay, 0);
	}
}
