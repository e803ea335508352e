package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {

	@Test
	public void runtimeConfigIsAppliedStoredAndReadBackAtTheNextLaunch() {
		DisplayBanners.contextAppContext = RuntimeEnvironment.getApplication();
		DisplayAds.strBannerTypeStart = "Interstitial";
		DisplayAds.strBannerTypeEnd = "Interstitial";
		DisplayAds.strButtonSkipText = "";
		DisplayAds.strButtonSkipSplashEndText = "";
		RunTimeConfParamsTable table = new RunTimeConfParamsTable(DisplayBanners.contextAppContext);
		ParseRunTimeData parser = new ParseRunTimeData(table);
		parser.initializingRuntimeVariables();

		HashMap<String, String> changed = parser.parseRunTime(new ByteArrayInputStream(
				"{\"sn\":{\"pId\":{\"aa\":\"1500\",\"zi\":\"7\",\"bv\":\"true\"}}}".getBytes()),
				new HashMap<String, String>());
		table.updateRuntimeConfigParamsTable(changed);
		assertEquals("1500", Constants.strAutoRefreshRate);
		assertEquals("7", Constants.strImgeZoneId);

		Constants.strAutoRefreshRate = "30000";
		Constants.strImgeZoneId = "";
		Constants.isCrashTrackingActive = false;
		new ParseRunTimeData(new RunTimeConfParamsTable(DisplayBanners.contextAppContext))
				.initializingRuntimeVariables();
		assertEquals("1500", Constants.strAutoRefreshRate);
		assertEquals("7", Constants.strImgeZoneId);
		assertTrue(Constants.isCrashTrackingActive);

		assertTrue(parser.parseRunTime(new ByteArrayInputStream("{\"aa\":\"10\"}".getBytes()),
				new HashMap<String, String>()).isEmpty());
		assertEquals("1500", Constants.strAutoRefreshRate);
	}
}
