/*
 * A log URL ending in | is sent with the | dropped. bl=Top, the SDK version, a numeric
 * cache-buster and the extra device parameters are appended in that order.
 */
package alberen.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestProcessorTest extends WithAdServer {

	@Test
	public void theUrlGetsItsLocationAndTheDeviceParametersWithoutTheSeparator() {
		Constants.strExtraParameter = "&on=android&ov=15";
		new RequestProcessor(server.base + "/track/log?bannerid=12|", "LogUrl", "Top").run();
		assertTrue(server.requests.toString(), server.requests.get(0).matches(
				"GET /track/log\\?bannerid=12&bl=Top&ajv=1\\.3\\.06&cb=[0-9.E-]+&on=android&ov=15"));
	}
}
