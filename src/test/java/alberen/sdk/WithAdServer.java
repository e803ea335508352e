package alberen.sdk;

import alberen.example.ExampleApplication;
import adserver.AdServer;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* Each test class runs in its own JVM: the example host app against a fresh stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public abstract class WithAdServer {

	static AdServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base carries the one picked.
		server = new AdServer(0);
		// This is published before any test in the class builds a splash.
		System.setProperty("adserver.url", server.base);
	}

	/** Stores a runtime configuration as a previous launch would have: the host's defaults, then the server's values. */
	static void storeRuntimeConfig(String values) {
		RunTimeConfParamsTable table = new RunTimeConfParamsTable(DisplayBanners.contextAppContext);
		ParseRunTimeData parser = new ParseRunTimeData(table);
		// The host's defaults go in first, and the parsed values then overlay them.
		parser.initializingRuntimeVariables();
		// The values are wrapped as the server's answer, so "\"qm\":\"true\"" becomes
		// {"sn":{"pId":{"qm":"true"}}}.
		table.updateRuntimeConfigParamsTable(parser.parseRunTime(new ByteArrayInputStream(
				("{\"sn\":{\"pId\":{" + values + "}}}").getBytes()), new HashMap<String, String>()));
	}

	/** The cached-banner counts, by TotalBannersTable column (1 video, 2 interstitial, 3 image, 4 text). */
	static int[] counts(TotalBannersTable totals) {
		// Index 0 is unused, and all counts stay 0 when the table has no row.
		int[] counts = new int[5];
		Cursor cursor = totals.fetchAllPathEntries();
		if (cursor.moveToFirst())
			for (int i = 1; i < 5; i++)
				counts[i] = Integer.parseInt(cursor.getString(i));
		cursor.close();
		return counts;
	}

	/** The number of cached banner rows. */
	static int rows() {
		return new ImagePathUrlTable(DisplayBanners.contextAppContext).fetchAllPathEntries().getCount();
	}

	/** Serves the file with one text replaced by another. */
	static void replaceInFile(String file, String text, String replacement) {
		// Every occurrence is replaced, and a text that is absent leaves the file unchanged.
		server.files.put(file, new String(server.files.get(file), StandardCharsets.UTF_8)
				.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
	}
}
