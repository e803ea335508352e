/*
 * Stores a runtime config and checks its values, then resets them and reads them back from
 * RunTimeConfParamsTable as a next launch would. It also checks that parseRunTime uses only keys
 * under sn.pId.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;

public class RuntimeConfigTest extends WithAdServer {

	@Test
	public void runtimeConfigIsAppliedStoredAndReadBackAtTheNextLaunch() {
		storeRuntimeConfig("\"aa\":\"1500\",\"zi\":\"7\",\"bv\":\"true\"");
		assertEquals("1500", Constants.strAutoRefreshRate);
		assertEquals("7", Constants.strImgeZoneId);

		// The values are reset so that only a read back from the table can bring them back.
		Constants.strAutoRefreshRate = "30000";
		Constants.strImgeZoneId = "";
		Constants.isCrashTrackingActive = false;
		new ParseRunTimeData(new RunTimeConfParamsTable(DisplayBanners.contextAppContext))
				.initializingRuntimeVariables();
		assertEquals("1500", Constants.strAutoRefreshRate);
		assertEquals("7", Constants.strImgeZoneId);
		assertTrue(Constants.isCrashTrackingActive);

		// A body without the sn.pId wrapper gives an empty map and leaves the refresh rate at
		// 1500.
		assertTrue(new ParseRunTimeData().parseRunTime(new ByteArrayInputStream("{\"aa\":\"10\"}".getBytes()),
				new HashMap<String, String>()).isEmpty());
		assertEquals("1500", Constants.strAutoRefreshRate);

		// Inside sn.pId, aa is reported under the key auto_refresh_rate.
		HashMap<String, String> parsed = new ParseRunTimeData().parseRunTime(new ByteArrayInputStream(
				"{\"sn\":{\"pId\":{\"aa\":\"1800\",\"ab\":5000}}}".getBytes()), new HashMap<String, String>());
		assertEquals("1800", parsed.get("auto_refresh_rate"));
	}
}
