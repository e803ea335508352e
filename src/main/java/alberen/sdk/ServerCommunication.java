/*
 * Fetches ad data with an HTTP GET on a background thread while the calling thread polls for the
 * result, and also sends click-tracking and runtime-configuration requests. fetchData resets the
 * shared flags and calls requestToServer to start a worker. It then sleeps in 200 ms steps until
 * the worker sets szResponse to "success" or the time budget runs out. The worker calls
 * openHttpConnection, which turns queued timings from Constants and device values from Parameter
 * into query parameters, and reads the body into byteArr. Timings measured here (lTimeXml,
 * impression times) go out as parameters on the next ad request.
 */
package alberen.sdk;

import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ServerCommunication {

	/**
	 * Time budget in milliseconds. fetchData gives up after polling this long, and the same value
	 * is the HTTP read timeout.
	 */
	static int iSetTimeOut = 4000;
	/**
	 * Counts failed ad fetches: non-200 replies and bodies shorter than 200 bytes.
	 */
	static int iXmlFailure = 0;
	static int iXmlRetryLimit = 3;
	/**
	 * Counts non-200 replies from openHttpConnectionForRuntimeConfParams.
	 */
	static int iRuntimeXmlRetryFailure = 0;
	static int iRuntimeXmlRetryLimit = 3;
	final String TAG = "SC";
	/**
	 * Number of passes the worker thread's loop makes; with 1 the URL is tried once.
	 */
	int istrHitURLTimes = 1;
	/**
	 * Body of the last completed fetch. The worker writes it and fetchData returns it; it is
	 * volatile because two threads use it.
	 */
	volatile byte byteArr[];

	/**
	 * Milliseconds polled so far in fetchData. openHttpConnection sets it to iSetTimeOut on a
	 * non-200 reply so the next poll times out.
	 */
	volatile int iTimeOut = 0;
	volatile boolean boolConnectionOpened = false, boolReadData = false,
			boolTerminated = false;
	/**
	 * The latest worker started. An older worker that finishes after a newer request began throws
	 * its bytes away.
	 */
	volatile Thread requestThread;
	
	Parameter param = new Parameter();
	/**
	 * Static, so clearing it from any instance ends the polling loop of whichever fetchData is
	 * running. An IOException in openHttpConnection clears it this way.
	 */
	public static volatile boolean boolKeepLoading = true;

	volatile String szResponse = "";
	String szUrl = "";
	/**
	 * Blocks the caller until data arrives or the budget is spent. byteArr is cleared first, so
	 * the method returns null on timeout or connection failure. Every flag is reset before the
	 * worker starts so values left from an earlier fetch cannot end this loop early.
	 */
	public byte[] fetchData(String strURL) {
		boolKeepLoading = true;
		boolTerminated = false;
		boolConnectionOpened = false;
		boolReadData = false;
		byteArr = null;
		szResponse = "";
		iTimeOut = 0;
		szUrl = strURL;
		requestToServer(szUrl);
		while (boolKeepLoading) {
			try {
				// Each pass adds 200 ms, so with the 4000 ms budget the loop times out after about
				// 20 sleeps without data.
				if (iTimeOut < iSetTimeOut && boolReadData == false) {
					iTimeOut += 200;
				} else if (iTimeOut >= iSetTimeOut && boolReadData == false) {
					// boolTerminated tells the worker not to read the stream if it connects after
					// this point.
					boolTerminated = true;
					boolKeepLoading = false;
					Constants.boolTimeover = true;
					iTimeOut = 0;
					break;
				} else {
					// Data has arrived, so the counter is cleared and the success check below ends
					// the loop.
					iTimeOut = 0;
				}
				Thread.sleep(200);
			} catch (Exception e) {
				Log.e(TAG, "Exception   fetch date : " + e);
			}
			// The worker sets szResponse before boolReadData, so once data is read this check ends
			// the loop after the current sleep.
			if (szResponse.equalsIgnoreCase("success")) {
				szResponse = "";
				boolKeepLoading = false;
			}
		}
		return byteArr;
	}

	/**
	 * Returns at once after starting a worker that opens the URL and reads the whole body. Results
	 * come back only through byteArr, szResponse and boolReadData.
	 */
	public void requestToServer(final String strURL) {
		Log.i(TAG, "requestToServer() , strURL = " + strURL);
		boolConnectionOpened = false;
		boolReadData = false;

		Thread thread = new Thread() {
			public void run() {
				InputStream is = null;
				DataInputStream dis = null;
				for (int ii = 0; ii < istrHitURLTimes; ii++) {
					try {
						long lTime1 = System.currentTimeMillis();
						// With no network the stream stays null and nothing is read, so fetchData
						// waits until its timeout.
						if (Constants.isNetworkAvailable() == true)
							is = openHttpConnection(strURL);
						// boolConnectionOpened is set only on a 200 reply. boolTerminated skips
						// reading once fetchData has already timed out.
						if (boolConnectionOpened == true && boolTerminated == false
								&& is != null) {
							dis = new DataInputStream(is);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buffer = new byte[5000];

							while (true) {
								// Reads up to 5000 bytes at a time until the stream reports end of
								// data with -1.
								int len1 = dis.read(buffer, 0, 5000);
								if (len1 == -1)
									break;
								baos.write(buffer, 0, len1);
								buffer = new byte[5000];
							}
							// A newer requestToServer call has replaced this worker, and storing
							// these bytes would overwrite the newer fetch's result.
							if (requestThread != this)
								break;
							byteArr = baos.toByteArray();
							baos.flush();
							long lTime2 = System.currentTimeMillis();
							long lDiff = lTime2 - lTime1;
							// Elapsed ms for connecting and reading, sent as the rt parameter on
							// the next request.
							Constants.lTimeXml = lDiff;
							Log.i(TAG, "byteArr.length = " + byteArr.length);
							// A body under 200 bytes still completes the fetch but is counted as a
							// failure.
							if (byteArr.length < 200) {
								iXmlFailure++;
							}
							// Set before boolReadData so the poller sees success as soon as it
							// sees the data flag.
							szResponse = "success";
							boolReadData = true;
							if (baos != null)
								baos.close();
						}

					} catch (Exception io) {
						Log.e(TAG, "Exception  io  : " + io);
					} finally {
						// Streams are closed and set to null after each pass so a later pass
						// neither closes nor reuses them.
						if (dis != null) {
							try {
								dis.close();
								dis = null;
							} catch (Exception e) {
								Log.e(TAG, "Exception 1   : " + e);
							}
						}
						if (is != null) {
							try {
								is.close();
								is = null;
							} catch (Exception e) {
								Log.e(TAG, "Exception  request server  : " + e);
							}
						}
					}
				}
			};
		};
		// Recorded before start so that the worker's requestThread check matches itself.
		requestThread = thread;
		thread.start();
	}

	/**
	 * Builds a query suffix from queued timings and device details, appends it to urlStr and sends
	 * a GET. It returns the body stream only for status 200; otherwise it disconnects and returns
	 * null. The timing lists and lTimeXml are cleared as they are read, so each value goes out in
	 * one request only.
	 */
	public InputStream openHttpConnection(String urlStr) {
		Looper.prepare();
		InputStream in = null;
		StringBuilder strTimeVideo = new StringBuilder();
		StringBuilder strTimeInter = new StringBuilder();
		StringBuilder strTimeImage = new StringBuilder();
		StringBuilder strTimeImpre = new StringBuilder();
		StringBuilder strTimeVidTrack = new StringBuilder();
		StringBuilder strFinalData = new StringBuilder();
		
		try {
			// The suffix starts with "&", so it adds parameters after those already in urlStr.
			strFinalData.append("&");
			if (Constants.lTimeXml>0) {
				String strTimeXml = "" + Constants.lTimeXml;
				Constants.lTimeXml = 0;
				strFinalData.append("rt=");
				strFinalData.append(strTimeXml + "&");
			}
			// ct joins the video, inter and image timings in that order with commas. Example:
			// video [5, 7], inter empty and image [3] give "&ct=5,7,3&". With image also empty the
			// result is "&ct=5,7,", and the trailing comma is replaced below to give "&ct=5,7&".
			if (Constants.arrListTimeVideo.size() > 0
					|| Constants.arrListTimeInter.size() > 0
					|| Constants.arrListTimeImage.size() > 0) {

				strFinalData.append("ct=");

				int iLen = Constants.arrListTimeVideo.size();
				int i;
				for (i = 0; i < iLen; i++) {
					if (i > 0) {
						strTimeVideo.append(",");
					}
					strTimeVideo.append("" + Constants.arrListTimeVideo.get(i));

				}
				if(iLen>0)
					strFinalData.append(strTimeVideo + ",");

				Constants.arrListTimeVideo.clear();

				int iLen1 = Constants.arrListTimeInter.size();
				for (i = 0; i < iLen1; i++) {
					if (i > 0) {
						strTimeInter.append(",");
					}
					strTimeInter.append("" + Constants.arrListTimeInter.get(i));

				}
				if (iLen1 > 0) {
					strFinalData.append(strTimeInter + ",");
				}
				Constants.arrListTimeInter.clear();

				int iLen2 = Constants.arrListTimeImage.size();

				for (i = 0; i < iLen2; i++) {
					if (i > 0) {
						strTimeImage.append(",");
					}
					strTimeImage.append("" + Constants.arrListTimeImage.get(i));

				}
				if (iLen2 > 0) {
					strFinalData.append(strTimeImage + "&");
				}
				Constants.arrListTimeImage.clear();
				
				String strData = strFinalData.toString();
				// Makes the ct value end with exactly one "&", whichever list was the last
				// non-empty one.
				if (strData.charAt(strData.length()-1) == ',') {
					strFinalData.deleteCharAt(strFinalData.length()-1);
					strFinalData.append("&");
				} else if (strData.charAt(strData.length()-1) != '&') {
					strFinalData.append("&");
				}
			
			}
			int i;

			if (Constants.arrListTimeImpressions.size() > 0) {

				int iLen3 = Constants.arrListTimeImpressions.size();

				strFinalData.append("mt=");
			
				for (i = 0; i < iLen3; i++) {
					if (i > 0) {
						strTimeImpre.append(",");
					}
					strTimeImpre.append(""	+ Constants.arrListTimeImpressions.get(i));

				}
				if (iLen3 > 0) {
					strFinalData.append(strTimeImpre + "&");
				}
				Constants.arrListTimeImpressions.clear();
			}
			if (Constants.arrListTimeVidTrack.size() > 0) {

				int iLen4 = Constants.arrListTimeVidTrack.size();

				// vt uses "-" as its separator and ends without "&". The on parameter below adds
				// the separator when needed.
				strFinalData.append("vt=");

				for (i = 0; i < iLen4; i++) {
					if (i > 0) {
						strTimeVidTrack.append("-");
					}

					strTimeVidTrack.append(""+ Constants.arrListTimeVidTrack.get(i));

				}
				if (iLen4 > 0) {
					strFinalData.append(strTimeVidTrack);
				}
				Constants.arrListTimeVidTrack.clear();

			}
			
			String Osname = param.getOSName();
			if(Osname != ""){
				// Avoids a doubled "&" when the suffix already ends with one, for example when no
				// timings were queued and the suffix is just "&".
				char lastChar = strFinalData.charAt(strFinalData.length()-1);
				if( lastChar != '&')
				strFinalData.append("&");
				strFinalData.append("on=");
				strFinalData.append(Osname);
			}
			
			String OsVersion = param.getOSversion();
			if(OsVersion != ""){
				strFinalData.append("&");
			    strFinalData.append("ov=");
				strFinalData.append(OsVersion);
			}
		
			String connSpeed = param.getConnectionSpeed(DisplayBanners.contextAppContext);
			if(connSpeed != ""){
				strFinalData.append("&");
			    strFinalData.append("cs=");
				strFinalData.append(connSpeed);
			}
		
			String connType = param.getConnectionType(DisplayBanners.contextAppContext);
			if(connType != ""){
				strFinalData.append("&");
			    strFinalData.append("nc=");
				strFinalData.append(connType);
			}
			
			String packName = param.getPackageName(DisplayBanners.contextAppContext);
			if(packName!= ""){
				strFinalData.append("&");
			    strFinalData.append("pn=");
				strFinalData.append(packName);
			}
		
			String udidHashType = param.getUDIDHashType();
			if(udidHashType != ""){
				strFinalData.append("&");
			    strFinalData.append("uidht=");
				strFinalData.append(udidHashType);
			}
			
			String udidType = param.getUDIDType();
			if(udidType != ""){
				strFinalData.append("&");
			    strFinalData.append("uidt=");
				strFinalData.append(udidType);
			}
		
			String udidValue = param.getUDIDValue(DisplayBanners.contextAppContext);
			if(udidValue != null && !udidValue.equals("")){
				strFinalData.append("&");
			    strFinalData.append("uid=");
				strFinalData.append(udidValue);
			}
			
			String ApiVersion = param.getApiVersion();
			if(ApiVersion != ""){
				strFinalData.append("&");
			    strFinalData.append("v=");
				strFinalData.append(ApiVersion);
			}
			
			String CarrierName = param.getCarrierName(DisplayBanners.contextAppContext);
			if(CarrierName != "" ){
				strFinalData.append("&");
			    strFinalData.append("gcr=");
				// The carrier name is URI-encoded because it may contain spaces or reserved
				// characters.
				strFinalData.append(Uri.encode(CarrierName));
			}
				
			double[] latLongArray = param.getLocationFromCell(DisplayBanners.contextAppContext);
			// A position of exactly 0.0, 0.0 is treated as no location, so glt, gln, gct and gcn
			// are all left out.
			if (latLongArray[0] != 0.0 || latLongArray[1] != 0.0) {
				String latitude = String.valueOf(latLongArray[0]);
				String longitude = String.valueOf(latLongArray[1]);
				strFinalData.append("&");
				strFinalData.append("glt=");
				strFinalData.append(latitude);
				strFinalData.append("&");
				strFinalData.append("gln=");
				strFinalData.append(longitude);
		    }
			
			if (latLongArray[0] != 0.0 || latLongArray[1] != 0.0) {
				
				// The country lookup uses the same coordinates. Entries 1 and 2 of the result
				// become gct and gcn.
				String[] address = param.getCountryName(DisplayBanners.contextAppContext, latLongArray[0] , latLongArray[1]);
				if (address[1] != "" || address[2]!= "" ) {
					strFinalData.append("&");
					strFinalData.append("gct=");
					strFinalData.append(Uri.encode(address[1]));
					strFinalData.append("&");
					strFinalData.append("gcn=");
					strFinalData.append(Uri.encode(address[2]));
				}
			
			}
			
			// Any spaces left anywhere in the URL are encoded as %20 so the URL can be parsed.
			String strTemp = urlStr + strFinalData.toString().replaceAll(" ", "%20");
			URL url = new URL(strTemp);
			URLConnection urlConn = url.openConnection();
			if (!(urlConn instanceof HttpURLConnection)) {
				throw new IOException("URL is not an Http URL");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			httpConn.setReadTimeout(iSetTimeOut);
			int resCode = httpConn.getResponseCode();

			Log.i(TAG, "79 Ad Fetch Base URL     === " + strTemp);
			Log.i(TAG, "79 Ad Fetch HTTP STATUS CODE     === " + resCode);
			Log.i(TAG, "79 Ad Fetch HTTP Content Length  ====== "
					+ httpConn.getContentLength());

			Log.i(TAG, "79 Ad Fetch header  ====== "
					+ httpConn.getHeaderFields().toString());
			if (resCode == 200) {
				boolConnectionOpened = true;
				in = httpConn.getInputStream();
			} else {
				iXmlFailure++;
				// Setting the counter to the full budget makes fetchData time out at its next
				// check instead of waiting the whole 4 seconds.
				iTimeOut = iSetTimeOut;
				httpConn.disconnect();
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Exception  malformed  : " + e);
		} catch (IOException e) {
			Log.e(TAG, "Exception    3 : " + e);
			// An I/O failure ends fetchData's loop at its next check. fetchData then returns
			// byteArr, which is null for a fresh fetch.
			boolKeepLoading = false;
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Requests each URL of a "|"-separated list in order and ignores the bodies. Each round-trip
	 * time in ms is added to arrListTimeImpressions, which is sent as mt on the next ad fetch. An
	 * exception stops the remaining URLs.
	 */
	public void openHttpConnectionForClickTrackURL(String urlStr) {
		try {
			String[] clickTrackURLs = urlStr.split("\\|");
			for (int i = 0; i < clickTrackURLs.length; i++) {
				String clickTrackStr = clickTrackURLs[i];
				int resCode = -1;
				URL url = new URL(clickTrackStr);
				// getResponseCode returns -1 when the reply is not valid HTTP, and in that case
				// the request is sent again.
				while (resCode == -1) {
					long lTime1 = System.currentTimeMillis();
					URLConnection urlConn = url.openConnection();
					if (!(urlConn instanceof HttpURLConnection)) {
						throw new IOException("URL is not an Http URL");
					}

					HttpURLConnection httpConn = (HttpURLConnection) urlConn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					resCode = httpConn.getResponseCode();
					long lTime2 = System.currentTimeMillis();
					long lDiff = lTime2 - lTime1;
					
					Constants.arrListTimeImpressions.add(lDiff);
					Log.i(TAG, "79 Click Tracking URL     === "	+ clickTrackStr);
					Log.i(TAG, "79 Click Tracking STATUS CODE     === " + resCode);
					Log.i(TAG, "79 Click Tracking Size  ====== "+ httpConn.getContentLength());
					httpConn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Exception    open http connection click url: " + e);
		} catch (IOException e) {
			Log.e(TAG, "Exception    3: " + e);
		}
	}

	/**
	 * Sends a plain GET with no added parameters. It returns the body stream on a 200 reply and
	 * null otherwise; the caller reads and closes the stream.
	 */
	public InputStream openHttpConnectionForRuntimeConfParams(String urlStr) {
		InputStream in = null;
		try {
			URL url = new URL(urlStr);
			URLConnection urlConn = url.openConnection();
			if (!(urlConn instanceof HttpURLConnection)) {
				throw new IOException("URL is not an Http URL");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			httpConn.setReadTimeout(iSetTimeOut);
			int resCode = httpConn.getResponseCode();
			Log.i(TAG, "79 RUN time confiq  URL     === " + urlStr);
			Log.i(TAG, "79 RUN TIME HTTP STATUS CODE     === " + resCode);
			Log.i(TAG, "79 RUN TIME HTTP Size  ====== " + httpConn.getContentLength());
			if (resCode == 200) {
				in = httpConn.getInputStream();
			} else {
				iRuntimeXmlRetryFailure++;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Exception  run time http  : " + e);
		} catch (IOException e) {
			Log.e(TAG, "Exception   4 : " + e);
		}
		return in;
	}
}
