/*
 * Shows that the splash takes its close time and display delay from the stored runtime
 * configuration, not from Constants: with ab 1500 and ar 500 stored, the 10000 and 1000 set just
 * before launch are not used.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashDisplayTimeTest extends WithAdServer {

	@Test
	public void theHostsDisplayTimeIsStoredAndTheServersTimesTimeTheNextSplash() {
		new ParseRunTimeData(new RunTimeConfParamsTable(DisplayBanners.contextAppContext)).initializingRuntimeVariables();
		assertEquals("3000", Constants.strAdToCloseAfter);

		storeRuntimeConfig("\"ab\":\"1500\",\"ar\":\"500\"");
		Constants.strAdToCloseAfter = "10000";
		Constants.strAdTextDelay = "1000";
		DisplayAds splash = Robolectric.buildActivity(DisplayAds.class).setup().get();
		assertEquals(1500, DisplayAds.iKeepingSplashVisibleTimeOut);
		assertEquals(500, splash.dAdDisplayDelay, 0);
	}
}
