/*
 * Sends one GET request to a URL fixed at construction, then logs the URL type, the URL and the
 * HTTP status code. The constructor builds the URL from the given URL, Constants.extraAppendUrl
 * and Constants.strExtraParameter. run() is meant to execute off the calling thread. Any failure
 * is logged and passed to DisplayAds.SendExceptionReport along with the URL.
 */
package alberen.sdk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class RequestProcessor implements Runnable {

	private String strUrlToExecute = "";
	private String strUrlTypeToExecute = "";
	private int resCode = 0;

	public RequestProcessor(String strUrl, String strUrlType, String strloc) {
		// All "|" characters are stripped from the given URL. Any "bl=launch" in the appended
		// Constants text becomes "bl=" plus strloc, so strloc "exit" yields "bl=exit".
		strUrlToExecute = strUrl.replace("|", "")
				+ Constants.extraAppendUrl.replace("bl=launch", "bl=" + strloc);
		strUrlTypeToExecute = strUrlType;
		strUrlToExecute += Constants.strExtraParameter;
	}

	public void run() {
		try {
			// Reset first, so a run that throws before a status arrives leaves 0 rather than an
			// earlier code.
			resCode = 0;

			URL urlObj = new URL(strUrlToExecute);
			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			connection.setRequestMethod("GET");

			// getResponseCode already connects, sends the request and reads the status, so the
			// connect() call after it adds nothing.
			resCode = connection.getResponseCode();
			connection.connect();
			Log.i("where Am I ", "79 Tracking URL " + "TYPE" + " ---- "
					+ strUrlTypeToExecute);
			Log.i("where Am I ", "79 Tracking Url " + " ---- "
					+ strUrlToExecute);
			Log.i("where Am I ", "79 Tracking Server Response code " + " ---- "
					+ resCode);
			connection.disconnect();
		} catch (Exception e) {
			Log.e("RequestProcesor", "Exception   run : " + e.toString());
			Log.e("RequestProcesor", "Exception msg  run : " + e.getMessage());
			DisplayAds.SendExceptionReport(e.toString(), "RequestProcessor",
					strUrlToExecute, Constants.strPublisherId, "", "");
		}
	}
}
