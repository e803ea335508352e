/*
 * Loads runtime ad settings into the shared static fields of Constants from two sources: a JSON
 * document read from a stream, and the first row of a runtime-config table. parseRunTime turns the
 * stream into text and walks the object nested under "sn" then "pId". For each short key it
 * recognises, it converts the value, stores it in Constants, and copies it into the caller's map
 * under a column-style name. Each column-style name written to the map is one that
 * initializingRuntimeVariables reads back from the table row, so renaming a key in one method
 * means renaming it in the other. When the table is empty, initializingRuntimeVariables instead
 * seeds it from the current Constants values.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * An instance holds only the table handle and a Parameter helper. Everything parsed or loaded
 * lands in static Constants fields, so results are visible to every instance and every later
 * reader, and the last call to write a field wins.
 */
public class ParseRunTimeData {

	/**
	 * Table used only by initializingRuntimeVariables, both to read the stored row and to insert
	 * the first one; it stays null when the no-argument constructor is used.
	 */
	RunTimeConfParamsTable runTimeConfParaTab;
	/**
	 * Static so that the static convertStreamToString can log with it too.
	 */
	static String TAG = "PRT";

	/**
	 * Used only for the carrier-name and country-code lookups that choose a base URL override from
	 * the "bm" object.
	 */
	Parameter parameter=new Parameter();
	
	
	/**
	 * Leaves runTimeConfParaTab null, so only parseRunTime does useful work;
	 * initializingRuntimeVariables would throw on the first table call and just log it.
	 */
	public ParseRunTimeData() {
	}

	
	/**
	 * Supplies the table that initializingRuntimeVariables reads from and, on an empty table,
	 * inserts into.
	 */
	public ParseRunTimeData(RunTimeConfParamsTable obj) {

		runTimeConfParaTab = obj;
	}
	
	/**
	 * Fills and returns the same map instance it is given, adding one entry per recognised key.
	 * Keys absent from the JSON leave both Constants and the map untouched. Any exception (bad
	 * JSON, a non-string value, a non-numeric number field) jumps to the catch below, skipping
	 * every later key, while fields already written stay changed, so a bad value yields a partial
	 * update.
	 */
	public HashMap<String, String> parseRunTime(InputStream runTimeConfigStrUrlIS,
			HashMap<String, String> hmRuntimeParamsToBeUpdated) {
		Log.i(TAG, "parseRuntimeConfig() parsing start   ");

		try {
			Log.i(TAG, "parseRuntimeConfig() parsing start   a"+runTimeConfigStrUrlIS);
			// The stream is read to its end and closed inside convertStreamToString, so the caller
			// must not rely on it afterwards.
			String runTimeConfigStrUrl = convertStreamToString(runTimeConfigStrUrlIS);

			Log.i(TAG, "parseRuntimeConfig() parsing start   b");

			// Text that is not a JSON object throws JSONException here, so nothing is parsed and
			// the map comes back unchanged.
			JSONObject runTimeConfigObjects = new JSONObject(runTimeConfigStrUrl);
			// optJSONObject returns null for a missing or non-object "sn", which skips all parsing
			// without an exception.
			JSONObject configdata = runTimeConfigObjects.optJSONObject("sn");
			if (configdata != null) {
				Log.i(TAG, "parseRuntimeConfig() parsing start   c");
				// Same guard for "pId": both levels must be JSON objects before any setting is
				// read.
				if (configdata.optJSONObject("pId") != null) {
					Log.i(TAG, "parseRuntimeConfig() parsing start   d");
					JSONObject finaldataToparse = configdata
							.getJSONObject("pId");
					// DB key variable mapping

					if (finaldataToparse.has("aa")) {
						// get() returns whatever JSON type the value has, so the cast requires
						// every value to be a JSON string; a bare number such as 30 throws
						// ClassCastException and ends the parse.
						String refreshRate = (String) finaldataToparse
								.get("aa");
						if (refreshRate == null) {
							refreshRate = "";
						}
						// Parsing and re-stringing normalises the number, e.g. "007" becomes "7";
						// text like "abc" or "" throws NumberFormatException instead.
						Constants.strAutoRefreshRate = ""
								+ Integer.parseInt(refreshRate);
						hmRuntimeParamsToBeUpdated.put("auto_refresh_rate", ""
								+ Constants.strAutoRefreshRate);
						Log.i(TAG, "runTimeConfig Url parse() copmleted aa");
					}
					if (finaldataToparse.has("ab")) {
						String strAdToCloseAfter = (String) finaldataToparse
								.get("ab");
						if (strAdToCloseAfter == null) {
							strAdToCloseAfter = "";
						}
						Constants.strAdToCloseAfter = ""
								+ Integer.parseInt(strAdToCloseAfter);
						hmRuntimeParamsToBeUpdated.put("ad_to_close_after",
								Constants.strAdToCloseAfter);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ab");
					}
					if (finaldataToparse.has("ac")) {
						String strSkipToAppearAfter = (String) finaldataToparse
								.get("ac");
						if (strSkipToAppearAfter == null) {
							strSkipToAppearAfter = "";
						}
						Constants.strSkipToAppearAfter = ""
								+ Integer.parseInt(strSkipToAppearAfter);
						hmRuntimeParamsToBeUpdated.put(
								"skip_to_appear_after",
								Constants.strSkipToAppearAfter);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ac");
					}
					// Text settings such as this one are stored as given, with no numeric check,
					// so any string is accepted.
					if (finaldataToparse.has("ad")) {
						String strSkipTextLaunchSplash = (String) finaldataToparse
								.get("ad");
						if (strSkipTextLaunchSplash == null) {
							strSkipTextLaunchSplash = "";
						}
						Constants.strSkipTextLaunchSplash = "" + strSkipTextLaunchSplash;
						hmRuntimeParamsToBeUpdated.put(
								"skip_text_launch_splash",
								Constants.strSkipTextLaunchSplash);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ad");
					}
					if (finaldataToparse.has("ae")) {
						String strSkipTextExitSplash = (String) finaldataToparse
								.get("ae");
						if (strSkipTextExitSplash == null) {
							strSkipTextExitSplash = "";
						}
						Constants.strSkipTextExitSplash = "" + strSkipTextExitSplash;
						hmRuntimeParamsToBeUpdated.put(
								"skip_text_exit_splash",
								Constants.strSkipTextExitSplash);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ae");
					}
					if (finaldataToparse.has("af")) {
						String strLaunchSplashNotClick = (String) finaldataToparse
								.get("af");
						if (strLaunchSplashNotClick == null) {
							strLaunchSplashNotClick = "";
						}
						Constants.strLaunchSplashNotClick = ""
								+ strLaunchSplashNotClick;
						hmRuntimeParamsToBeUpdated.put(
								"launch_splash_not_click",
								Constants.strLaunchSplashNotClick);
						Log.i(TAG, "runTimeConfig Url parse() copmleted af");
					}
					if (finaldataToparse.has("ag")) {
						String strExitSplashNotClick = (String) finaldataToparse
								.get("ag");
						if (strExitSplashNotClick == null) {
							strExitSplashNotClick = "";
						}
						Constants.strExitSplashNotClick = ""
								+ strExitSplashNotClick;
						hmRuntimeParamsToBeUpdated.put(
								"exit_splash_not_click",
								Constants.strExitSplashNotClick);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ag");
					}
					if (finaldataToparse.has("ah")) {
						String strAdPlacementLaunchSplash = (String) finaldataToparse
								.get("ah");
						if (strAdPlacementLaunchSplash == null) {
							strAdPlacementLaunchSplash = "";
						}
						Constants.strAdPlacementLaunchSplash = ""
								+ strAdPlacementLaunchSplash;
						hmRuntimeParamsToBeUpdated.put(
								"ad_placement_launch_splash",
								Constants.strAdPlacementLaunchSplash);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ah");	
					}
					if (finaldataToparse.has("ai")) {
						String strAdPlacementExitSplash = (String) finaldataToparse
								.get("ai");
						if (strAdPlacementExitSplash == null) {
							strAdPlacementExitSplash = "";
						}
						Constants.strAdPlacementExitSplash = ""
								+ strAdPlacementExitSplash;
						hmRuntimeParamsToBeUpdated.put(
								"ad_placement_exit_splash",
								Constants.strAdPlacementExitSplash);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ai");
					}
					if (finaldataToparse.has("aj")) {
						String strVideoLandMode = (String) finaldataToparse
								.get("aj");
						if (strVideoLandMode == null) {
							strVideoLandMode = "";
						}
						Constants.strVideoLandMode = "" + strVideoLandMode;
						hmRuntimeParamsToBeUpdated.put(
								"video_in_landscape_mode",
								Constants.strVideoLandMode);
						Log.i(TAG, "runTimeConfig Url parse() copmleted aj");
					}
					// Same integer normalisation as "aa": "0120" is stored as "120" in both
					// Constants and the map.
					if (finaldataToparse.has("ak")) {
						String strBannerExpTime = (String) finaldataToparse
								.get("ak");
						if (strBannerExpTime == null) {
							strBannerExpTime = "";
						}
						Constants.strBannerExpTime = ""
								+ Integer.parseInt(strBannerExpTime);
						hmRuntimeParamsToBeUpdated.put(
								"banner_expiry_time",
								Constants.strBannerExpTime);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ak");
					}
					if (finaldataToparse.has("al")) {
						String strCreativeExpTime = (String) finaldataToparse
								.get("al");
						if (strCreativeExpTime == null) {
							strCreativeExpTime = "";
						}
						Constants.strCreativeExpTime = ""
								+ Integer.parseInt(strCreativeExpTime);
						hmRuntimeParamsToBeUpdated.put(
								"creative_expiry_time",
								Constants.strCreativeExpTime);
						Log.i(TAG, "runTimeConfig Url parse() copmleted al");
					}
					if (finaldataToparse.has("am")) {
						String strMinNumBannersVideo = (String) finaldataToparse
								.get("am");
						if (strMinNumBannersVideo == null) {
							strMinNumBannersVideo = "";
						}
						// A zero minimum is replaced by 1 before storing, e.g. "0" is stored as 1
						// and the map gets "1"; other values, including negatives, pass through as
						// parsed.
						Constants.iminVideoBanners = Integer
								.parseInt(strMinNumBannersVideo);
						if (Constants.iminVideoBanners == 0) {
							Constants.iminVideoBanners = 1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"min_num_banners_video", ""
										+ Constants.iminVideoBanners);
						Log.i(TAG, "runTimeConfig Url parse() copmleted am");
					}
					if (finaldataToparse.has("an")) {
						String strMinNumBannersInter = (String) finaldataToparse
								.get("an");
						if (strMinNumBannersInter == null) {
							strMinNumBannersInter = "";
						}
						Constants.iminInterstitialBanners = Integer
								.parseInt(strMinNumBannersInter);
						if (Constants.iminInterstitialBanners == 0) {
							Constants.iminInterstitialBanners = 1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"min_num_banners_inter", ""
										+ Constants.iminInterstitialBanners);
						Log.i(TAG, "runTimeConfig Url parse() copmleted an");
					}

					if (finaldataToparse.has("ao")) {
						String strMinNumBannersImage = (String) finaldataToparse
								.get("ao");
						if (strMinNumBannersImage == null) {
							strMinNumBannersImage = "";
						}
						// Unlike the other minimums, a zero here falls back to 3, so "0" is stored
						// as 3 and the map gets "3".
						Constants.iminImageBanners = Integer
								.parseInt(strMinNumBannersImage);
						if (Constants.iminImageBanners == 0) {
							Constants.iminImageBanners = 3;
						}

						hmRuntimeParamsToBeUpdated.put(
								"min_num_banners_image", ""
										+ Constants.iminImageBanners);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ao "
								+ Constants.iminImageBanners);
					}
					if (finaldataToparse.has("ap")) {
						String strMinNumBannerstext = (String) finaldataToparse
								.get("ap");
						if (strMinNumBannerstext == null) {
							strMinNumBannerstext = "";
						}
						// Zero falls back to 1, as for the video and interstitial minimums.
						Constants.iminTextBanners = Integer
								.parseInt(strMinNumBannerstext);
						if (Constants.iminTextBanners == 0) {
							Constants.iminTextBanners = 1;
						}
						hmRuntimeParamsToBeUpdated.put("min_num_banners_text",
								"" + Constants.iminTextBanners);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ap ");
					}

					// Free text stored verbatim; no trimming or number check.
					if (finaldataToparse.has("aq")) {
						String strAdText = (String) finaldataToparse.get("aq");
						if (strAdText == null) {
							strAdText = "";
						}

						Constants.strAdText = "" + strAdText;
						hmRuntimeParamsToBeUpdated.put("ad_text",
								Constants.strAdText);
						Log.i(TAG, "runTimeConfig Url parse() copmleted aq");
					}
					if (finaldataToparse.has("ar")) {
						String strAdTextDelay = (String) finaldataToparse
								.get("ar");
						if (strAdTextDelay == null) {
							strAdTextDelay = "";
						}
						Constants.strAdTextDelay = ""
								+ Integer.parseInt(strAdTextDelay);
						hmRuntimeParamsToBeUpdated.put("ad_text_delay",
								Constants.strAdTextDelay);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ar");
					}
					if (finaldataToparse.has("as")) {
						String strAdFetchTimeout = (String) finaldataToparse
								.get("as");
						if (strAdFetchTimeout == null) {
							strAdFetchTimeout = "";
						}
						Constants.strAdFetchTimeout = ""
								+ Integer.parseInt(strAdFetchTimeout);
						hmRuntimeParamsToBeUpdated.put("ad_fetch_timeout",
								Constants.strAdFetchTimeout);
						Log.i(TAG, "runTimeConfig Url parse() copmleted as");
					}
					if (finaldataToparse.has("at")) {
						String strXmlRetryLimit = (String) finaldataToparse
								.get("at");
						if (strXmlRetryLimit == null) {
							strXmlRetryLimit = "";
						}
						Constants.strXmlRetryLimit = ""
								+ Integer.parseInt(strXmlRetryLimit);
						hmRuntimeParamsToBeUpdated.put("xml_retry_limit",
								Constants.strXmlRetryLimit);
						Log.i(TAG, "runTimeConfig Url parse() copmleted at");
					}

					// Zone flags are parsed as integers and re-stringed, so "1" stays "1" and " 1"
					// (with a space) throws, since this value is not trimmed.
					if (finaldataToparse.has("ba")) {
						String strIsStartZoneActive = (String) finaldataToparse
								.get("ba");
						if (strIsStartZoneActive == null) {
							strIsStartZoneActive = "";
						}
						Constants.strIsStartZoneActive = "" + Integer.parseInt(strIsStartZoneActive);
						hmRuntimeParamsToBeUpdated.put("start_zone",
								Constants.strIsStartZoneActive);
						Log.i(TAG, "runTimeConfig Url parse() copmleted ba");
					}
					if (finaldataToparse.has("bb")) {
						String strIsEndZoneActive = (String) finaldataToparse
								.get("bb");
						if (strIsEndZoneActive == null) {
							strIsEndZoneActive = "";
						}
						Constants.strIsEndZoneActive = ""
								+ Integer.parseInt(strIsEndZoneActive);
						hmRuntimeParamsToBeUpdated.put("end_zone",
								Constants.strIsEndZoneActive);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bb");
					}
					if (finaldataToparse.has("bc")) {
						String strIsTopZoneActive = (String) finaldataToparse
								.get("bc");
						if (strIsTopZoneActive == null) {
							strIsTopZoneActive = "";
						}
						Constants.strIsTopZoneActive = ""
								+ Integer.parseInt(strIsTopZoneActive);
						hmRuntimeParamsToBeUpdated.put("top_zone",
								Constants.strIsTopZoneActive);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bc");
					}
					if (finaldataToparse.has("bd")) {
						String strIsBottomZoneActive = (String) finaldataToparse
								.get("bd");
						if (strIsBottomZoneActive == null) {
							strIsBottomZoneActive = "";
						}
						// Stored under the map key "bottum_zone", the same spelling
						// initializingRuntimeVariables reads back.
						Constants.strIsBottomZoneActive = ""
								+ Integer.parseInt(strIsBottomZoneActive);
						hmRuntimeParamsToBeUpdated.put("bottum_zone",
								Constants.strIsBottomZoneActive);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bd");
					}
					// Stored verbatim, so the flag's meaning is left to whatever reads
					// Constants.strDebugMode.
					if (finaldataToparse.has("be")) {
						String strDebugMode = (String) finaldataToparse
								.get("be");
						if (strDebugMode == null) {
							strDebugMode = "";
						}
						Constants.strDebugMode = "" + strDebugMode;
						hmRuntimeParamsToBeUpdated.put("debug_mode",
								Constants.strDebugMode);
						Log.i(TAG, "runTimeConfig Url parse() copmleted be");
					}
					if (finaldataToparse.has("bf")) {
						String strMaxMemoryUsed = (String) finaldataToparse
								.get("bf");
						if (strMaxMemoryUsed == null) {
							strMaxMemoryUsed = "";
						}
						Constants.strMaxMemoryUsed = ""
								+ Integer.parseInt(strMaxMemoryUsed);
						hmRuntimeParamsToBeUpdated.put("max_memory_used",
								Constants.strMaxMemoryUsed);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bf");
					}
					// Same integer handling as its neighbours; it writes no log line on success.
					if (finaldataToparse.has("bg")) {
						String strOkCounter = (String) finaldataToparse
								.get("bg");
						if (strOkCounter == null) {
							strOkCounter = "";
						}
						Constants.strOkCounter = ""
								+ Integer.parseInt(strOkCounter);
						hmRuntimeParamsToBeUpdated.put("ok_counter",
								Constants.strOkCounter);
					}
					if (finaldataToparse.has("bh")) {

						String strErrorCounter = (String) finaldataToparse
								.get("bh");
						if (strErrorCounter == null) {
							strErrorCounter = "";
						}
						Constants.strErrorCounter = ""
								+ Integer.parseInt(strErrorCounter);
						hmRuntimeParamsToBeUpdated.put("error_counter",
								Constants.strErrorCounter);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bh");
					}
					if (finaldataToparse.has("bi")) {
						String strOkSleep = (String) finaldataToparse.get("bi");
						if (strOkSleep == null) {
							strOkSleep = "";
						}
						Constants.strOkSleep = ""
								+ Integer.parseInt(strOkSleep);
						hmRuntimeParamsToBeUpdated.put("ok_sleep",
								Constants.strOkSleep);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bi");
					}
					if (finaldataToparse.has("bj")) {
						String strErrorSleep = (String) finaldataToparse
								.get("bj");
						if (strErrorSleep == null) {
							strErrorSleep = "";
						}
						Constants.strErrorSleep = ""
								+ Integer.parseInt(strErrorSleep);
						hmRuntimeParamsToBeUpdated.put("error_sleep",
								Constants.strErrorSleep);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bj");
					}
					// Header and footer placements are stored as raw strings, with no trimming or
					// format check.
					if (finaldataToparse.has("bk")) {
						String strAdPlacementAtHeader = (String) finaldataToparse
								.get("bk");
						if (strAdPlacementAtHeader == null) {
							strAdPlacementAtHeader = "";
						}
						Constants.strAdPlacementAtHeader = ""
								+ strAdPlacementAtHeader;
						hmRuntimeParamsToBeUpdated.put("header_zone_id",
								Constants.strAdPlacementAtHeader);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bk");
					}
					if (finaldataToparse.has("bl")) {
						String strAdPlacementAtFooter = (String) finaldataToparse
								.get("bl");
						if (strAdPlacementAtFooter == null) {
							strAdPlacementAtFooter = "";
						}
						Constants.strAdPlacementAtFooter = ""
								+ strAdPlacementAtFooter;
						hmRuntimeParamsToBeUpdated.put("footer_zone_id",
								Constants.strAdPlacementAtFooter);
						Log.i(TAG, "runTimeConfig Url parse() copmleted al");
					}

					// Kept as an int in Constants, while the map gets its string form, e.g. "15"
					// stores 15 and puts "15".
					if (finaldataToparse.has("bn")) {

						String strYoutubeDelayTimer = (String) finaldataToparse
								.get("bn");
						if (strYoutubeDelayTimer == null) {
							strYoutubeDelayTimer = "";
						}
						Constants.youtubeDelayTimer = Integer
								.parseInt(strYoutubeDelayTimer);
						hmRuntimeParamsToBeUpdated.put(
								"youtubedelay_timer", ""
										+ Constants.youtubeDelayTimer);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bn");
					}

					if (finaldataToparse.has("bo")) {

						String strcacheDeletionTimer = (String) finaldataToparse
								.get("bo");
						if (strcacheDeletionTimer == null) {
							strcacheDeletionTimer = "";
						}
						Constants.cacheDeletionTimer = Integer
								.parseInt(strcacheDeletionTimer);
						hmRuntimeParamsToBeUpdated.put(
								"cachedeletion_timer", ""
										+ Constants.cacheDeletionTimer);
						Log.i(TAG, "runTimeConfig Url parse() copmleted bo");
					}

					// Trimmed first, then Boolean.parseBoolean gives true only for "true" in any
					// case; " TRUE " gives true, while "1" or "yes" give false.
					if (finaldataToparse.has("bp")) {

						String strbtnTopPosition = (String) finaldataToparse
								.get("bp");
						if (strbtnTopPosition == null) {
							strbtnTopPosition = "";
						}

						Constants.btnTopPositoion = Boolean.parseBoolean(strbtnTopPosition.trim());
						hmRuntimeParamsToBeUpdated.put(
								"isbtnposition", ""
										+ Constants.btnTopPositoion);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bq ");
					}
					
					

					// A zero maximum becomes the current video minimum plus one. That minimum is
					// whatever Constants holds now, the value set by "am" earlier in this call if
					// present, otherwise the previous one. Example: "am"="2" and "bq"="0" store a
					// maximum of 3. Keeping the min blocks before the max blocks is what makes
					// this fallback see the fresh minimum.
					if (finaldataToparse.has("bq")) {

						String strmaxnumvideo = (String) finaldataToparse
								.get("bq");
						if (strmaxnumvideo == null) {
							strmaxnumvideo = "";
						}

						Constants.imaxVideoBanners = Integer
								.parseInt(strmaxnumvideo.trim());
						if (Constants.imaxVideoBanners == 0) {
							Constants.imaxVideoBanners = Constants.iminVideoBanners+1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"max_num_banners_video", ""
										+ Constants.imaxVideoBanners);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bp ");
					}

					if (finaldataToparse.has("br")) {

						String strmaxnuminter = (String) finaldataToparse
								.get("br");
						if (strmaxnuminter == null) {
							strmaxnuminter = "";
						}

						Constants.imaxInterstitialBanners = Integer
								.parseInt(strmaxnuminter.trim());
						if (Constants.imaxInterstitialBanners == 0) {
							Constants.imaxInterstitialBanners = Constants.iminInterstitialBanners+1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"max_num_banners_inter", ""
										+ Constants.imaxInterstitialBanners);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted br ");
					}
					
					// With "ao"="0" (minimum defaulted to 3) and "bs"="0", the maximum becomes 4.
					if (finaldataToparse.has("bs")) {

						String strmaxnumimage = (String) finaldataToparse
								.get("bs");
						if (strmaxnumimage == null) {
							strmaxnumimage = "";
						}

						Constants.imaxImageBanners = Integer
								.parseInt(strmaxnumimage.trim());
						if (Constants.imaxImageBanners == 0) {
							Constants.imaxImageBanners = Constants.iminImageBanners+1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"max_num_banners_image", ""
										+ Constants.imaxImageBanners);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bs ");
					}
					
					if (finaldataToparse.has("bt")) {

						String strmaxnumtext = (String) finaldataToparse
								.get("bt");
						if (strmaxnumtext == null) {
							strmaxnumtext = "";
						}

						// Trimmed before parsing, so " 5 " is accepted as 5; a zero again falls
						// back to the text minimum plus one.
						Constants.imaxTextBanners = Integer
								.parseInt(strmaxnumtext.trim());
						if (Constants.imaxTextBanners == 0) {
							Constants.imaxTextBanners = Constants.iminTextBanners+1;
						}
						hmRuntimeParamsToBeUpdated.put(
								"max_num_banners_text", ""
										+ Constants.imaxTextBanners);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bt ");
					}


					// Not trimmed before parseBoolean, so only "true" in any case, with no
					// surrounding spaces, gives true.
					if (finaldataToparse.has("bv")) {

						String isCrashTrackingActive = (String) finaldataToparse
								.get("bv");
						if (isCrashTrackingActive == null) {
							isCrashTrackingActive = "";
						}
						Constants.isCrashTrackingActive = Boolean.parseBoolean(isCrashTrackingActive);
						hmRuntimeParamsToBeUpdated.put(
								"is_crash_tracking_active",
								"" + Constants.isCrashTrackingActive);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bv  "
										+ isCrashTrackingActive);
					}


					// Stored exactly as received with no parsing, so any timestamp format passes
					// through to Constants and the map.
					if (finaldataToparse.has("bw")) {

						String strcacheDeletionTimeStamp = (String) finaldataToparse
								.get("bw");
						if (strcacheDeletionTimeStamp == null) {
							strcacheDeletionTimeStamp = "";
						}
						Constants.strCacheDeleteTimeStamp =  strcacheDeletionTimeStamp;
						hmRuntimeParamsToBeUpdated.put(
								"cache_delete_time_stamp",
								"" + Constants.strCacheDeleteTimeStamp);
						Log.i(TAG,
								"runTimeConfig Url parse() copmleted bw  "
										+ strcacheDeletionTimeStamp);
					}


					// Trimmed, then parsed as a boolean: only "true" in any case gives true.
					if (finaldataToparse.has("qm")) {

						String strQuequeAvailable = (String) finaldataToparse
								.get("qm");
						if (strQuequeAvailable == null) {
							strQuequeAvailable = "";
						}
						Constants.isQueueAvailable = Boolean.parseBoolean(strQuequeAvailable.trim());
						hmRuntimeParamsToBeUpdated.put(
								"isqueueavailable",
								"" + Constants.isQueueAvailable);
						Log.i(TAG, "runTimeConfig Url parse() copmleted qm");
					}
					
					
					
					// Zone ids for image, interstitial, text and video are stored verbatim,
					// without trimming or validation.
					if (finaldataToparse.has("zi")) {

						String strImgeZoneId = (String) finaldataToparse
								.get("zi");
						if (strImgeZoneId == null) {
							strImgeZoneId = "";
						}						
						Constants.strImgeZoneId = strImgeZoneId;
						hmRuntimeParamsToBeUpdated.put("image_zone_id",
								Constants.strImgeZoneId);
						Log.i(TAG, "runTimeConfig Url parse() copmleted zi");
					}
					
					if (finaldataToparse.has("ze")) {

						String strInterZoneId = (String) finaldataToparse
								.get("ze");
						if (strInterZoneId == null) {
							strInterZoneId = "";
						}						
						Constants.strInterZoneId = strInterZoneId;
						hmRuntimeParamsToBeUpdated.put("inter_zone_id",
								Constants.strInterZoneId);
						Log.i(TAG, "runTimeConfig Url parse() copmleted zi");
					}
					
					if (finaldataToparse.has("zt")) {

						String strTextZoneId = (String) finaldataToparse
								.get("zt");
						if (strTextZoneId == null) {
							strTextZoneId = "";
						}						
						Constants.strTextZoneId = strTextZoneId;
						hmRuntimeParamsToBeUpdated.put("text_zone_id",
								Constants.strTextZoneId);
						Log.i(TAG, "runTimeConfig Url parse() copmleted zt");
					}
					
					
					if (finaldataToparse.has("zv")) {

						String strVideoZoneId = (String) finaldataToparse
								.get("zv");
						if (strVideoZoneId == null) {
							strVideoZoneId = "";
						}						
						Constants.strVideoZoneId = strVideoZoneId;
						hmRuntimeParamsToBeUpdated.put("video_zone_id",
								Constants.strVideoZoneId);
						Log.i(TAG, "runTimeConfig Url parse() copmleted zv");
					}
					
					// Base URL override keyed by carrier name, else by country code
					boolean hasfindValue=false;
					// The "bm" object maps lowercase carrier names or country codes to a base URL,
					// and a match found here takes priority over "bu".
					if (finaldataToparse.optJSONObject("bm") != null) {
						JSONObject bmObject = finaldataToparse.getJSONObject("bm");
						// Both lookups are lowercased so they can match lowercase keys in "bm".
						String carriername = parameter.getCarrierName(DisplayBanners.contextAppContext).toLowerCase();
						String countryName = parameter.getCountryCode(DisplayBanners.contextAppContext).toLowerCase();
						// A carrier match wins; the country code is tried only when the carrier
						// name is not a key, e.g. {"examplenet": U1, "in": U2} with carrier
						// "ExampleNet" picks U1 even in country "in".
						if (carriername!=null && bmObject.has(carriername)) {
							Constants.ChangeBaseUrl=bmObject.getString(carriername);
							hasfindValue=true;
						}else {
							if (countryName!=null) {
								if (bmObject.has(countryName)) {
									Constants.ChangeBaseUrl=bmObject.getString(countryName);
									hasfindValue=true;
								}
							}
						}
						Log.i(TAG, "runTimeConfig Url parse() copmleted bm "+Constants.BaseUrl);
						
					}
					
					// The plain "bu" base URL applies only when "bm" produced no match, so a
					// carrier or country entry always overrides it.
					if (finaldataToparse.has("bu") && !hasfindValue) {

						String strBaseUrl = (String) finaldataToparse
								.get("bu");
						if (strBaseUrl!=null) {
							Constants.ChangeBaseUrl  = strBaseUrl;
						}
						Log.i(TAG, "runTimeConfig Url parse() copmleted bu "+Constants.BaseUrl);
					}
					if (hasfindValue || finaldataToparse.has("bu"))
						Constants.BaseUrl = Constants.ChangeBaseUrl + Constants.BaseUrl.substring(Constants.BaseUrl.indexOf("?"));
					
					
					
					
				}
			}

			// Reached only when no step threw, including the case where "sn" or "pId" was absent.
			Log.i(TAG, "runTimeConfig Url parse() copmleted");
		} catch (Exception e) {
			// The exception is only logged; the caller still gets the map, holding every entry
			// added before the failure.
			Log.e(TAG, "Exception   parse run time : " + e);

		}
		// Returns the caller's own map, not a copy, so entries added here are already visible
		// through the caller's reference.
		return hmRuntimeParamsToBeUpdated;
	}

	/**
	 * Copies the first stored row into Constants, or, when the table has no rows, calls
	 * DisplayAds.initConstants and inserts the current Constants values as the first row. Any
	 * exception, such as a missing column or a non-numeric stored number, is logged. Loading then
	 * stops part-way, and fields already assigned keep their new values.
	 */
	public void initializingRuntimeVariables() {
		try {

			// Requires the table passed to the one-argument constructor.
			Cursor cRunTimeConfTab = runTimeConfParaTab.fetchAllPathEntries();

			int iNumRowsRunTimeConf = cRunTimeConfTab.getCount();

			Log.e("", "Run time table count cRunTimeConfTab   "
					+ iNumRowsRunTimeConf);


			// Any row count above zero loads values, and only the row the cursor reaches first is
			// used.
			if (iNumRowsRunTimeConf > 0) {
				// moveToFirst must come before the getString calls, since a fresh cursor sits
				// before its first row.
				cRunTimeConfTab.moveToFirst();
				// Column names match the map keys written by parseRunTime. getColumnIndex returns
				// -1 for an unknown name, and the getString call that follows then throws.
				Constants.strAdToCloseAfter = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("ad_to_close_after")); 
				Constants.strSkipToAppearAfter = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("skip_to_appear_after"));
				Constants.strSkipTextLaunchSplash = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("skip_text_launch_splash")); 
				Log.i(TAG, "runTimeConfig Values: "
						+ Constants.strSkipTextLaunchSplash);
				Constants.strSkipTextExitSplash = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("skip_text_exit_splash")); 
				Log.i(TAG, "runTimeConfig Values:"
						+ Constants.strSkipTextExitSplash);
				Constants.strLaunchSplashNotClick = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("launch_splash_not_click")); 
				Constants.strExitSplashNotClick = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("exit_splash_not_click")); 
				Constants.strAdPlacementLaunchSplash = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("ad_placement_launch_splash")); 
				Constants.strAdPlacementExitSplash = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("ad_placement_exit_splash"));
				Constants.strVideoLandMode = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("video_in_landscape_mode"));
				Constants.strBannerExpTime = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("banner_expiry_time")); 
				Constants.strCreativeExpTime = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("creative_expiry_time"));
				// Numeric settings are stored as text and parsed back to int here; a stored "" or
				// non-number throws NumberFormatException and stops the loading.
				Constants.iminVideoBanners = Integer.parseInt(cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("min_num_banners_video")));
				Constants.iminInterstitialBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("min_num_banners_inter")));
				Constants.iminImageBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("min_num_banners_image")));
				Constants.iminTextBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("min_num_banners_text")));
				Constants.strAdText = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("ad_text")); 
				Constants.strAdTextDelay = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("ad_text_delay")); 
				Constants.strAdFetchTimeout = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("ad_fetch_timeout")); 
				Constants.strXmlRetryLimit = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("xml_retry_limit")); 
				Constants.strIsStartZoneActive = cRunTimeConfTab
						.getString(cRunTimeConfTab.getColumnIndex("start_zone")); 
				Constants.strIsEndZoneActive = cRunTimeConfTab
						.getString(cRunTimeConfTab.getColumnIndex("end_zone")); 
				Constants.strIsTopZoneActive = cRunTimeConfTab
						.getString(cRunTimeConfTab.getColumnIndex("top_zone")); 
				Constants.strIsBottomZoneActive = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("bottum_zone")); 
				Constants.strDebugMode = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("debug_mode"));
				Constants.strMaxMemoryUsed = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("max_memory_used"));
				Constants.strOkCounter = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("ok_counter")); 
				Constants.strErrorCounter = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("error_counter")); 
				Constants.strOkSleep = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("ok_sleep")); 
				Constants.strErrorSleep = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("error_sleep"));
				Constants.strAdPlacementAtHeader = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("header_zone_id")); 
				Constants.strAdPlacementAtFooter = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("footer_zone_id"));
				Constants.strImgeZoneId = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("image_zone_id"));
				Constants.strInterZoneId = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("inter_zone_id"));
				Constants.strTextZoneId = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("text_zone_id"));
				Constants.strVideoZoneId = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("video_zone_id"));
				// The refresh rate is loaded as a string, matching the string field parseRunTime
				// sets for key "aa".
				Constants.strAutoRefreshRate = cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("auto_refresh_rate")); 				
				Constants.cacheDeletionTimer = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("cachedeletion_timer")));

				Constants.youtubeDelayTimer = Integer.parseInt(cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("youtubedelay_timer")));



				// Booleans are stored as the text "true" or "false" and parsed back; any other
				// stored text reads as false.
				Constants.isQueueAvailable =Boolean.parseBoolean(cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("isqueueavailable")));

				Constants.btnTopPositoion =Boolean.parseBoolean(cRunTimeConfTab.getString(cRunTimeConfTab
						.getColumnIndex("isbtnposition")));

				// Maximum counts are loaded as stored, with no zero fallback; that fallback
				// applies only in parseRunTime.
				Constants.imaxVideoBanners = Integer.parseInt(cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("max_num_banners_video")));
				Constants.imaxInterstitialBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("max_num_banners_inter")));
				Constants.imaxImageBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("max_num_banners_image")));
				Constants.imaxTextBanners = Integer
						.parseInt(cRunTimeConfTab
								.getString(cRunTimeConfTab
										.getColumnIndex("max_num_banners_text")));

				Constants.isCrashTrackingActive = Boolean.parseBoolean(cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("is_crash_tracking_active")));
				// Loaded as raw text, mirroring how parseRunTime stores it.
				Constants.strCacheDeleteTimeStamp = cRunTimeConfTab
						.getString(cRunTimeConfTab
								.getColumnIndex("cache_delete_time_stamp"));





			} else {
				// Empty table: this is the first run, so defaults are written rather than read.
				Log.i("Where am I", "I am in first insert for runtimeConfParams");
				// Must run before the insert below, because that insert reads every value straight
				// from Constants.
				DisplayAds.initConstants();


				// Argument order must match the parameter order of insertRuntimeConfParamsTable.
				// Ints and booleans are turned into strings with "" + value, the same text form
				// the loading branch parses back, e.g. true becomes "true" and 3 becomes "3".
				// Constants.strRuntimeBaseURL is stored too, though the loading branch above reads
				// no base URL column.
				runTimeConfParaTab.insertRuntimeConfParamsTable(
						Constants.strAdToCloseAfter,
						Constants.strSkipToAppearAfter,
						Constants.strSkipTextLaunchSplash,
						Constants.strSkipTextExitSplash,
						Constants.strLaunchSplashNotClick,
						Constants.strExitSplashNotClick,
						Constants.strAdPlacementLaunchSplash,
						Constants.strAdPlacementExitSplash,
						Constants.strVideoLandMode, Constants.strBannerExpTime,
						Constants.strCreativeExpTime, ""
								+ Constants.iminVideoBanners, ""
								+ Constants.iminInterstitialBanners, ""
								+ Constants.iminImageBanners, ""
								+ Constants.iminTextBanners, Constants.strAdText,
						Constants.strAdTextDelay, Constants.strAdFetchTimeout,
						Constants.strXmlRetryLimit, Constants.strIsStartZoneActive,
						Constants.strIsEndZoneActive,
						Constants.strIsTopZoneActive,
						Constants.strIsBottomZoneActive, Constants.strDebugMode,
						Constants.strMaxMemoryUsed, Constants.strOkCounter,
						Constants.strErrorCounter, Constants.strOkSleep,
						Constants.strErrorSleep,
						Constants.strAdPlacementAtHeader,
						Constants.strAdPlacementAtFooter,
						Constants.strImgeZoneId,
						Constants.strInterZoneId,
						Constants.strTextZoneId,
						Constants.strVideoZoneId,
							Constants.strRuntimeBaseURL,
							Constants.strAutoRefreshRate,""+Constants.cacheDeletionTimer,""+Constants.youtubeDelayTimer,""+Constants.isQueueAvailable
							,""+Constants.btnTopPositoion,""+Constants.imaxVideoBanners,""+Constants.imaxInterstitialBanners,""+Constants.imaxImageBanners,""+Constants.imaxTextBanners
							, ""+Constants.isCrashTrackingActive
							,""+Constants.strCacheDeleteTimeStamp);

			}
			// Reached on both branches when nothing threw; an exception earlier in the try jumps
			// past this call to the catch.
			cRunTimeConfTab.close();

		} catch (Exception e) {
			// Failures are logged and swallowed, so callers cannot tell whether Constants was
			// loaded, seeded or left partly changed.
			Log.e(TAG, "Exception    init : " + e);
		}

	}

	/**
	 * Reads the whole stream as text and always closes it, so the caller hands over ownership of
	 * the stream.
	 */
	protected static String convertStreamToString(InputStream is) {

		// No charset is given, so bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;

		try {

			// readLine drops each line ending and a "\n" is appended, so "\r\n" endings become
			// "\n" and non-empty output always ends with "\n", e.g. "a\r\nb" becomes "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			// On a read error the loop stops, and the text collected so far is still returned
			// rather than an error.
			Log.e(TAG, "convertStreamToString error");
		} finally {
			try {
				// Closing in finally releases the stream even after a read error; a failure while
				// closing is ignored.
				is.close();

			} catch (IOException e) {
			}
		}

		// An empty stream yields "", which makes the JSONObject constructor in parseRunTime throw.
		return sb.toString();

	}
}
