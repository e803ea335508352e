/*
 * Shows a full-screen splash ad either when the host app starts ("pre") or when the user comes
 * back to it ("post"), then opens the host's first activity or closes. onCreate copies run-time
 * settings into static fields and uses the start and end zone flags to decide which splashes are
 * needed. It then builds the views and calls fetchBanner, whose thread waits for the static
 * boolLookingForSplash flag to clear before displayBanner picks a video, web creative or no ad.
 * Two timers share iTimeOut in 100 ms steps to reveal the skip buttons and auto-close
 * interstitials. Tracking URLs are queued or sent through a thread pool, and errors can be posted
 * to a crash endpoint.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click, touch and MediaPlayer prepared, completion and error listener, so
 * one set of callbacks serves every creative. The YouTube path replaces the media callbacks with
 * those of YoutubePlayer.
 */
public class DisplayAds extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, View.OnTouchListener, MediaPlayer.OnErrorListener {

	/**
	 * The first timer drives the auto-close countdown for web creatives and the second reveals the
	 * skip button on local videos. Both count up the shared iTimeOut field.
	 */
	Timer timerKeepingSplashVisible, timerDisplaySkipButtonOnVideoAfterPeriod;
	/**
	 * Holds the chosen creative: a path, a URL containing "youtube", or a value containing
	 * "htmlPath" whose part after the first '-' is Base64 HTML. An empty value means no creative
	 * was found.
	 */
	static String strSingleTBannerPath = "";
	/**
	 * In this comma list only strBannerFound gets the "" initializer, so the other strings stay
	 * null until something assigns them.
	 */
	public static String strPubID, strlocation, strZoneId, strBannerId, strBannerTypeStart, strBannerTypeEnd,
			strButtonSkipText, strButtonSkipSplashEndText, strBannerFound = "";

	/**
	 * Ordered creative types built by initializedBannerType from the start and end placement
	 * strings.
	 */
	public static String[] strBannerTypeStartArr, strBannerTypeEndArr;
	public static RunTimeConfParamsTable runTimeConfParaTab;
	static TimeTable timeTable;
	/**
	 * Durations in milliseconds, filled from Constants by initializelocalVariables and compared
	 * against iTimeOut, which grows 100 ms per timer tick.
	 */
	public static int iSetTimeOut = 0, iKeepingSplashVisibleTimeOut = 0,
			iDisplaySkipButtonOnVideoAfterPeriod = 0, iTimeStart;
	/**
	 * Share of the current video already played, from 0 to 100 with at most two decimals. It is
	 * static so onBackPressed can report it.
	 */
	public static double VideoViewedPercentage = 0;
	/**
	 * boolNeedSplashAtEnd means an exit splash must be shown after the user returns.
	 * boolRequiredOnlySplashEnd means only the exit splash is wanted, with no launch splash.
	 */
	public static boolean boolNeedSplashAtEnd = false, boolOrientationLandscape = false,
			boolLaunchSplashNotClickable = true, boolExitSplashNotClickable = false,
			boolRequiredOnlySplashEnd = false;
	/**
	 * boolSplashEnd is true while the exit splash is running. The five quartile flags make each
	 * progress threshold fire only once per video and are reset in showVideo.
	 */
	static boolean boolSplashEnd = false, boolLookingForSplash = false, boolRuntimeParamsSet = false,
			boolStartQuartileStatusSend = false, boolSecondQuartileStatusSend = false,
			boolthirdQuartileStatusSend = false, boolFourthQuartileStatusSend = false,
			boolFifthQuartileStatusSend = false;
	static boolean exception_report = true;
	
	/**
	 * Click, log and click-track URLs of the chosen creative. The log URL may hold several URLs
	 * separated by '|'.
	 */
	static String strSingleTClickURL, strSingleTLogURL, strSingleTClickTrackURL;
	/**
	 * Class name of the host activity that launchNextActivity opens. A null value makes that
	 * method finish instead.
	 */
	public static String strFirstActivityPath = "";
	PackageInfo packInfo;
	static String strDownloadUrl = "", strVideoTrackURL = "";
	TotalBannersTable totalBannerTable;

	RelativeLayout relLayout;
	ProgressDialog m_progressBar, progresswaiting;
	BackgroundService backService;
	MediaPlayer mediaPlayer;
	ServerCommunication serverComm;
	boolean isVideoPlaying;

	TextView tvAd;
	Button btnSkipSplashStart, btnSkipSplashEnd, btnCross;
	View adView;
	RelativeLayout.LayoutParams  lpRelLayout, lpVideoView,
			lpAdText, lpCrossButton, lpSimpleButton;

	/**
	 * mHandler runs UIHandler to toggle the buttons. The other two are created in fetchBanner on
	 * the UI thread, so messages sent to them from worker threads run on the main thread.
	 */
	Handler mHandler, handlerAfterFetchXml, handlerSetAdVisible;
	Calendar calendar;
	String strCurrentClickURL, strCurrentClickTrackURL, strLogURL;
	static String multipleVdUrl = "";

	/**
	 * Progress tracking URL lists, each '|'-separated, chosen by slot number in
	 * sendVideoViewedSlotUrls.
	 */
	static String strVdStartTrackURL = "", strVdFirstTrackURL = "",
			strVdSecondTrackURL = "", strVdMidpointTrackURL = "",
			strVdCompleteTrackURL = "";
	QuequeManager quequeManager;

	String tempVideoTrackURL = "";
	final String TAG = "Display Ads";
	/**
	 * iTimeOut is the shared millisecond counter used by both timer tasks and reset by onPrepared.
	 * startideoWaitingTime is the poll interval of waitingThread.
	 */
	int iTimeOut = 0, videoTimer = 0, startideoWaitingTime = 6000;
	/**
	 * Video position in milliseconds after which the ad label tvAd becomes visible. It is replaced
	 * from Constants during onCreate.
	 */
	double dAdDisplayDelay = 1000;

	/**
	 * boolPaused tells onStart that the activity came back from the background.
	 * boolMovedToNextActivity and boolOnDestroy steer onDestroy and launchNextActivity.
	 */
	boolean boolPrepared = false, boolKeepLoading = true,
			boolPaused = false, boolSkipButtonClicked = false,
			boolVideoRunCompleted = false, boolAddedOrientation = false,
			boolMediaErrorHandledForSplashStart = false,
			boolMediaErrorHandledForSplashEnd = false,
			boolRunning = true, boolMovedToNextActivity = false,
			boolOnDestroy = false;		
	String strLocBanner = "";	
	public static String strVideoPath = "";
	ImageView imgViewAd;

	/**
	 * Cleared by the first-run branch of fetchBanner, so that branch runs at most once per
	 * activity instance.
	 */
	boolean creativePresent = true;

	/**
	 * Order matters here: device fields are read before the extra query string is built, settings
	 * are loaded before the zone flags are checked, and the views exist before fetchBanner can
	 * display anything. When neither zone is active, the method hands straight over to the host
	 * activity and returns early.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black);
		// Seeds the shared splash hit counter with the current static timeout value.
		Constants.iCounterForSplashHit = iSetTimeOut;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		try {
			Constants.OS_version = Build.VERSION.RELEASE;
			Constants.brand = Build.MANUFACTURER;
			Constants.model = Build.MODEL;
		} catch (Exception e) {
		}
		// addExtraParameter appends Constants.brand and model, so they must be set just above
		// first. Spaces are escaped because the string is appended to URLs as-is.
		Constants.strExtraParameter = addExtraParameter().replace(" ", "%20");
		quequeManager = new QuequeManager(DisplayBanners.contextAppContext);
		runTimeConfParaTab = new RunTimeConfParamsTable(
				DisplayBanners.contextAppContext);
		ParseRunTimeData parseRunTimeData = new ParseRunTimeData(
				runTimeConfParaTab);
		// initializelocalVariables parses Constants strings with Integer.parseInt,
		// Double.parseDouble and Boolean.parseBoolean. A non-numeric value here throws
		// NumberFormatException out of onCreate.
		parseRunTimeData.initializingRuntimeVariables();		
		initializelocalVariables();
		claerCacheByRunTime();
		Constants.isCacheTimerRunning = true;
		try {
			// Stores the activity's theme resource id as text prefixed with '#', for example "#"
			// followed by the integer id.
			String strAppTheme="#"+getPackageManager().getActivityInfo(getComponentName(), 0)
					.getThemeResource();
			Constants.strAppTheme = strAppTheme;
			Log.i("", "My App theme   "+strAppTheme);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The banner explorer is created only once per process start, as tracked by
		// Constants.boolStarted.
		if (!Constants.boolStarted) {
			new ExploringDBForBanners();
		}
		startBackgroundService();
		// Zone table: start "1" and end "1" gives both splashes; start "1" and end "0" gives a
		// launch splash only; start "0" and end "1" gives an exit splash only. Any other pair,
		// including unexpected values, skips ads entirely.
		if (Constants.strIsStartZoneActive.equalsIgnoreCase("1")
				&& Constants.strIsEndZoneActive.equalsIgnoreCase("1")) { // Both Active
			Log.i("zonelog", "79 Active Zones Both Active");
			boolNeedSplashAtEnd = true;
			boolRequiredOnlySplashEnd = false;

		} else if (Constants.strIsStartZoneActive.equalsIgnoreCase("1")
				&& Constants.strIsEndZoneActive.equalsIgnoreCase("0")) { // Only Start Active
			Log.i("zonelog", "79 Active Zones Only Start Active");
			boolNeedSplashAtEnd = false;
			boolRequiredOnlySplashEnd = false;

		} else if (Constants.strIsStartZoneActive.equalsIgnoreCase("0")
				&& Constants.strIsEndZoneActive.equalsIgnoreCase("1")) { // Only End Active
			Log.i("zonelog", "79 Active Zones Only  End Active");
			boolNeedSplashAtEnd = true;
			boolRequiredOnlySplashEnd = true;

		} else {// None Active
			// With no active zone the host activity opens at once, and the return stops the rest
			// of onCreate from building views or fetching.
			launchNextActivity(1);
			finish();
			return;
		}
		DisplayBanners.contextAppContext = getApplicationContext();
		setParameters(true);
		initializedBannerType();
		createView(display);		
		// Failures while fetching are reported, and onCreate still returns normally.
		try{
			fetchBanner();
		}catch(Exception e){
			Log.e("Error: ", " "+e);
			SendExceptionReport(e.toString(),
					"DisplayAd_fetchBaner", strDownloadUrl,
					Constants.strPublisherId, strZoneId,"");
		}
	}

	/**
	 * Purges cached creatives when the run-time cache-delete timestamp is newer than the stored
	 * one. For example, stored 1000 and run-time 2000 deletes every creative file, drops the image
	 * path, creative, time and total banner tables and stores 2000. Equal values leave everything
	 * in place. On the first run, with no row yet, it only records the current time.
	 */
	public void claerCacheByRunTime() {
		MemoryCommunication.downloadurl = "";		
		CacheDeleteTable cacheDeleteTable = new CacheDeleteTable(
				DisplayBanners.contextAppContext);
		Cursor cursor1 = cacheDeleteTable.fetchAllPathEntries();
		if (cursor1.getCount() > 0) {
			cursor1.moveToFirst();			 
			String cacheDeleteTime = cursor1.getString(cursor1
					.getColumnIndex("cache_delete_time"));
			Log.i(TAG, "79 cache delete time in run time "
					+ Constants.strCacheDeleteTimeStamp);
			Log.i(TAG, "79 cache delete time in table to match "
					+ cacheDeleteTime);
			// Any parse or database error in the purge is swallowed, so a malformed timestamp
			// simply skips the purge.
			try {
				if (Long.parseLong(Constants.strCacheDeleteTimeStamp) > Long
						.parseLong(cacheDeleteTime)) {
					ImagePathUrlTable imagePathUrlTable = new ImagePathUrlTable(
							DisplayBanners.contextAppContext);
					CreativeTable creativeTable = new CreativeTable(
							DisplayBanners.contextAppContext);
					TimeTable timeTable = new TimeTable(
							DisplayBanners.contextAppContext);
					TotalBannersTable totalBannerTable = new TotalBannersTable(
							DisplayBanners.contextAppContext);
					new RunTimeConfParamsTable(
							DisplayBanners.contextAppContext);

					Cursor cursor = creativeTable.fetchAllPathEntries();
					// On an empty cursor moveToFirst leaves isAfterLast true, so the loop does not
					// run.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String fileName = cursor
								.getString(cursor
										.getColumnIndex("Creative_file_path"));
						File myFile = new File(fileName);
						if (myFile.exists()) {
							myFile.delete();
							Log.i(TAG, "79 cache delete time file that exist deleted "
									+ fileName);
						}
						cursor.moveToNext();
					}
					cursor.close();
					// The tables are dropped only after their file paths have been read, because
					// the creative table is the only source of those paths.
					imagePathUrlTable.dropImagePathTable();
					creativeTable.dropCreativeTable();
					timeTable.dropTimeTable();
					totalBannerTable.dropTotalBannerTable();
					cacheDeleteTable.updateCacheDeleteTime(1,
							Constants.strCacheDeleteTimeStamp);
					Log.i(TAG, "79 cache delete time all cache claer recreating all table ");
				} else {
					Log.i(TAG, "79 cache delete time no need to delete ");

				}
			} catch (Exception e) {
			}

		} else {
			Log.i(TAG, "79 cache delete time entry fisrt time "
					+ System.currentTimeMillis());
			cacheDeleteTable.createPathEntry("" + System.currentTimeMillis());
		}		
		cursor1.close();
	}
	/**
	 * Mirrors initializelocalVariables in reverse, writing the static settings back into Constants
	 * as strings. For example, boolOrientationLandscape true becomes "true" and a 5000 ms timeout
	 * becomes "5000".
	 */
	public static void initConstants(){		
		Constants.strAdPlacementLaunchSplash=strBannerTypeStart;
		Constants.strAdPlacementExitSplash=strBannerTypeEnd;
		Constants.strVideoLandMode= boolOrientationLandscape+"";
		Constants.strSkipToAppearAfter=String.valueOf(iDisplaySkipButtonOnVideoAfterPeriod);
		Constants.strAdToCloseAfter=String.valueOf(iKeepingSplashVisibleTimeOut);
		Constants.strSkipTextLaunchSplash=strButtonSkipText;
		Constants.strSkipTextExitSplash=strButtonSkipSplashEndText;
		Constants.strLaunchSplashNotClick=boolLaunchSplashNotClickable + "";
		Constants.strExitSplashNotClick=boolExitSplashNotClickable + "";
		
	}

	/**
	 * Copies the string settings from Constants into typed statics. Empty skip and exit labels
	 * fall back to "Skip" and "Exit".
	 */
	private void initializelocalVariables() {

		strBannerTypeStart = Constants.strAdPlacementLaunchSplash;				
		strBannerTypeEnd = Constants.strAdPlacementExitSplash;		
		boolOrientationLandscape = Boolean
				.parseBoolean(Constants.strVideoLandMode);
		iDisplaySkipButtonOnVideoAfterPeriod = Integer
				.parseInt(Constants.strSkipToAppearAfter);
		iKeepingSplashVisibleTimeOut = Integer
				.parseInt(Constants.strAdToCloseAfter);
		dAdDisplayDelay = Double.parseDouble(Constants.strAdTextDelay);
		strButtonSkipText = Constants.strSkipTextLaunchSplash;
		strButtonSkipSplashEndText = Constants.strSkipTextExitSplash;
		boolLaunchSplashNotClickable = Boolean
				.parseBoolean(Constants.strLaunchSplashNotClick);
		boolExitSplashNotClickable = Boolean
				.parseBoolean(Constants.strExitSplashNotClick);

		if (strButtonSkipText.equals("")) {
			strButtonSkipText = "Skip";
		}
		if (strButtonSkipSplashEndText.equals("")) {
			strButtonSkipSplashEndText = "Exit";
		}

	}


	/**
	 * Creates the layout, buttons and ad label but attaches nothing. displayVideo and
	 * displayInterstitial add the views once the creative type is known. lpSimpleButton is shared
	 * by both skip buttons and later gains a BELOW rule.
	 */
	private void createView(Display display) {
		relLayout = new RelativeLayout(this);
		btnCross = new Button(this);
		tvAd = new TextView(this);
		tvAd.setText(Constants.strAdText);
		tvAd.setBackgroundColor(Color.TRANSPARENT);
		lpRelLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpVideoView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpAdText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpCrossButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpSimpleButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpSimpleButton.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Pins the ad label to the bottom-right corner.
		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);            
		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      
		tvAd.setLayoutParams(lpAdText);

		relLayout.setLayoutParams(lpRelLayout);
		// Pins the cross button to the top-right corner.
		lpCrossButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnCross.setLayoutParams(lpCrossButton);
		btnCross.setOnClickListener(this);
		btnSkipSplashStart = new Button(this);
		btnSkipSplashStart.setLayoutParams(lpSimpleButton);
		btnSkipSplashStart.setOnClickListener(this);
		btnSkipSplashEnd = new Button(this);
		// btnSkipSplashEnd gets no layout params here. Some branches in displayVideo and
		// displayInterstitial assign lpSimpleButton to it later.
		btnSkipSplashEnd.setOnClickListener(this);

	}

	/**
	 * Turns each placement string into an ordered type list with a case-sensitive contains.
	 * "Video" gives [Video], "Video else" gives [Video, Interstitial, Image], and anything without
	 * "Video", such as "Image", gives [Interstitial, Image].
	 */
	private void initializedBannerType() {

		if (strBannerTypeStart.contains("Video")
				&& !strBannerTypeStart.contains("else")) {
			strBannerTypeStartArr = new String[1];
			strBannerTypeStartArr[0] = "Video";
		} else if (strBannerTypeStart.contains("Video")
				&& strBannerTypeStart.contains("else")) {
			strBannerTypeStartArr = new String[3];
			strBannerTypeStartArr[0] = "Video";
			strBannerTypeStartArr[1] = "Interstitial";
			strBannerTypeStartArr[2] = "Image";
		} else {
			strBannerTypeStartArr = new String[2];
			strBannerTypeStartArr[0] = "Interstitial";
			strBannerTypeStartArr[1] = "Image";
		}

		if (strBannerTypeEnd.contains("Video")
				&& !strBannerTypeEnd.contains("else")) {
			strBannerTypeEndArr = new String[1];
			strBannerTypeEndArr[0] = "Video";
		} else if (strBannerTypeEnd.contains("Video")
				&& strBannerTypeEnd.contains("else")) {
			strBannerTypeEndArr = new String[3];
			strBannerTypeEndArr[0] = "Video";
			strBannerTypeEndArr[1] = "Interstitial";
			strBannerTypeEndArr[2] = "Image";
		} else {
			strBannerTypeEndArr = new String[2];
			strBannerTypeEndArr[0] = "Interstitial";
			strBannerTypeEndArr[1] = "Image";
		}
	}


	/**
	 * Records in the static boolRuntimeParamsSet whether the caller was this activity, and makes
	 * sure the run-time config table has the current schema.
	 */
	public void setParameters(boolean fromDisplayAds) {
		try {
			boolRuntimeParamsSet = fromDisplayAds;
			runTimeConfParaTab = new RunTimeConfParamsTable(
					DisplayBanners.contextAppContext);
			try {
				Cursor cTemp = runTimeConfParaTab
						.fetchToCheckAllFieldsPresent();

				// If the table already holds rows but lacks the "start_zone" column, it is dropped
				// and recreated. A table that is empty or already has the column is left alone.
				if (cTemp.getColumnIndex("start_zone") == -1
						&& cTemp.getCount() > 0) {// for checking any column of new version is available in db if
										// not than drop table
					runTimeConfParaTab.dropAndRecreateTable();
					if (runTimeConfParaTab
							.fetchToCheckAllFieldsPresent()
							.getColumnIndex("start_zone") == -1) {
						Log.i("Where am I", "In SHAct setParams 3");
					}
				}
				cTemp.close();
			} catch (Exception e) {
				Log.e(TAG, "exception in runtime db creation", e);
				SendExceptionReport(e.toString(),
						"DisplayAd_setParameter", strDownloadUrl,
						Constants.strPublisherId, strZoneId,"");
			}
		} catch (Exception e) {
			Log.e(TAG, "setParameters(), ", e);
			SendExceptionReport(e.toString(),
					"DisplayAd_fetchBaner", strDownloadUrl,
					Constants.strPublisherId, strZoneId,"");
		}
	}

	/**
	 * Re-runs the button visibility logic so the cross or skip button follows the new orientation.
	 * mHandler is null until a creative has been shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mHandler != null)
			mHandler.sendEmptyMessage(0);
	}

	/**
	 * Marks that the activity left the foreground, so the next onStart treats the return as the
	 * trigger for the exit splash. Clearing the views leaves nothing stale on screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		boolPaused = true;
		Log.i(TAG, "onPause: boolSplashEnd: " + boolPaused);
		if (relLayout != null) {
			relLayout.removeAllViews();
			relLayout.invalidate();
		}
	}

	/**
	 * On the first start it reports a "pre" opportunity, unless only the exit splash is wanted. On
	 * a start after onPause it reports "post" when an exit splash is needed, switches to exit mode
	 * and fetches a creative again. Exceptions are only printed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (m_progressBar != null) {
			m_progressBar.dismiss();
		}
		try {
			boolRunning = true;
			if (boolPaused) {
				if (boolNeedSplashAtEnd) {
					strLocBanner = "post";
					sendOppurtunityStatus(strLocBanner, Constants.strPublisherId);
				}
			} else if (!boolPaused && !boolRequiredOnlySplashEnd) {
				strLocBanner = "pre";
				sendOppurtunityStatus(strLocBanner, Constants.strPublisherId);
			}
			Log.i(TAG, "onStart(),boolPaused  boolSplashEnd= " + boolPaused);
			// boolSplashEnd is set before fetchBanner so its branch choice and the later display
			// logic run in exit mode.
			if (boolPaused) {
				boolPaused = false;
				boolSplashEnd = true;
				Log.i("", "boolSplashEnd: " + boolSplashEnd);
				if (relLayout != null) {
					relLayout.removeAllViews();
				}
				relLayout.invalidate();
				fetchBanner();
			}
			btnSkipSplashStart.setText(strButtonSkipText);
			btnSkipSplashEnd.setText(strButtonSkipSplashEndText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the opportunity URL by replacing the template's literal "id=143" and "bl=launch"
	 * pairs. For example, publisher "55" and location "post" give "...id=55...bl=post...". The URL
	 * is queued when the queue is enabled or the network is down, and otherwise sent on the thread
	 * pool.
	 */
	void sendOppurtunityStatus(String loc, String publisherID) {
		String OppurtunityUrl = Constants.strOppurtunityUrl;
		strlocation = loc;
		strPubID = publisherID;
		OppurtunityUrl = OppurtunityUrl.replace("id=143", "id="
				+ strPubID);
		OppurtunityUrl = OppurtunityUrl.replace("bl=launch", "bl="
				+ strlocation);
		if (Constants.isQueueAvailable) {
			quequeManager.addQuequeUrl("Opportunity", "1",
					OppurtunityUrl, strlocation);
		} else if (Constants.isNetworkAvailable()) {

			RequestProcessor processor = new RequestProcessor(
					OppurtunityUrl, "Opportunity", strlocation);
			ThreadPool.getExecutorThread().execute(processor);
		} else {

			quequeManager.addQuequeUrl("Opportunity", "1",
					OppurtunityUrl, strlocation);
		}
	}

	/**
	 * Chooses a poll interval and starts waitingThread, which later calls displayBanner on the UI
	 * thread. The branches run in this order: no cached banners on the first attempt (spinner,
	 * fetch timeout as interval); launch phase with a launch splash; exit phase when only the exit
	 * splash is wanted; exit phase when both are wanted. What remains is the launch phase with
	 * only an exit splash wanted, which opens the host activity directly.
	 */
	public void fetchBanner() {
		boolLookingForSplash = true;

		if (handlerAfterFetchXml == null)
			handlerAfterFetchXml = new UIHandlerAfterFetchXML();
		if (handlerSetAdVisible == null)
			handlerSetAdVisible = new UIHandlerAdSetVisible();
		if (totalBannerTable == null)
			totalBannerTable = new TotalBannersTable(
					DisplayBanners.contextAppContext);

		// Only the row count is needed, so the cursor is closed at once.
		Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
		cTotalBannerTable.close();
		Log.i(TAG, "Total banner table: count    "
				+ iNumRowsTotalBannerTable);

		
		if (iNumRowsTotalBannerTable <= 0 && creativePresent) { // First time
			Log.i(TAG, "Condition: 1");
			creativePresent=false;
			// The configured fetch timeout becomes the poll interval, so the spinner stays up at
			// least that long. A non-numeric value throws NumberFormatException.
			startideoWaitingTime =Integer.parseInt(Constants.strAdFetchTimeout);
			progresswaiting = new ProgressDialog(DisplayAds.this);
			progresswaiting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progresswaiting.setMessage("Loading ...");
			progresswaiting.setCanceledOnTouchOutside(false);
			// Cancelling the spinner, for example with the back key, closes the activity rather
			// than waiting for a creative.
			progresswaiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					progresswaiting.dismiss();				
					finish();
				}
			});
			progresswaiting.show();
			waitingThread();
		} else if (!boolSplashEnd && !boolRequiredOnlySplashEnd) { // First Splash AND not execute when only second
																	// splash

			Log.i(TAG, "Condition: 2");
	
			startideoWaitingTime = 200;
			waitingThread();
		} else if (boolRequiredOnlySplashEnd && boolSplashEnd) {
			Log.i(TAG, "Condition: 3");
			startideoWaitingTime = 200; // Second Splash AND no first splash
			// Zeroing the explorer's wait lets it look for a banner without its usual delay in
			// exit mode.
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();
		} else if (!boolRequiredOnlySplashEnd) {
			Log.i(TAG, "Condition: 4");
			startideoWaitingTime = 200;
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();
		} else {
			Log.i(TAG, "Condition: 0");
			Log.i("aTag", "First DisplayAd 5");
			// Example: boolRequiredOnlySplashEnd true, boolSplashEnd false and cached rows present
			// fail every earlier test and land here.
			launchNextActivity(2);

		}
	}

	/**
	 * Sleeps in a loop until boolLookingForSplash becomes false, then posts one message to
	 * handlerAfterFetchXml. Because that handler was created on the UI thread, displayBanner runs
	 * there and not on this worker.
	 */
	public void waitingThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					Log.i(TAG, "Condition 5 : " + startideoWaitingTime);
					while (boolLookingForSplash) {
						try {
							Thread.sleep(startideoWaitingTime);
						} catch (Exception e) {
							Log.e(TAG, "fetchBanner(), error:" + e);
						}
					}
					handlerAfterFetchXml.sendEmptyMessage(0);
					Looper.myLooper().quit();
					Looper.loop();
				} catch (Exception e) {
					Log.e(TAG, " con fetchBanner(), error:" + e);
				}
			}
		}).start();
	}

	/**
	 * Reports progress rounded down to a multiple of 25 before leaving. For example, 63.4 percent
	 * gives step 2 and reports 50, which fires any threshold below 50 not yet sent.
	 */
	@Override
	public void onBackPressed() {
		if (VideoViewedPercentage > 0) {
			int percentStep = (int) (VideoViewedPercentage / 25);
			sendVideoStatusOnRuntime((double) (percentStep * 25));
			Log.i("onBackPressed() ", "video play percentage "
					+ percentStep);
		}

		super.onBackPressed();

	}

	/**
	 * Stops the cache timer and both countdowns. Shared static state and database handles are torn
	 * down unless the host activity was already opened while an exit splash is still pending,
	 * because that later instance needs them.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onDestroy() {
		super.onDestroy();
		boolOnDestroy = true;
		try {
			ExploringDBForBanners.cancletimer();
			Constants.isCacheTimerRunning = false;
			if (timerDisplaySkipButtonOnVideoAfterPeriod != null) {
				timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
				timerDisplaySkipButtonOnVideoAfterPeriod = null;
				iTimeOut = 0;
			}

			if (timerKeepingSplashVisible != null) {
				iTimeOut = iKeepingSplashVisibleTimeOut + 10;
				timerKeepingSplashVisible.cancel();
				timerKeepingSplashVisible = null;
			}
			// && binds tighter than ||, so teardown runs when this is the exit splash, or whenever
			// no host activity was opened by this instance.
			if (boolSplashEnd && boolNeedSplashAtEnd
					|| !boolMovedToNextActivity) { // To ensure we do not close the
								// instances
								// if the second splash hasn't
								// been loaded
				boolMovedToNextActivity = false;

				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				BackgroundService.boolStarted = false;
				Constants.boolStarted = false;
				ExploringDBForBanners.iThreadWaitingTime = 0;

				// Closes the shared database handles used by the banner tables. Later instances
				// open them again.
				ImagePathUrlTable.closeDB();
				TimeTable.closeDB();
				TotalBannersTable.closeDB();

				boolNeedSplashAtEnd = false;
				boolSplashEnd = false;
				boolLookingForSplash = false;
			}
		} catch (Exception e) {
			Log.i(TAG, "onDestroy(), error = " + e);
		}
	}



	/**
	 * Dispatches on strBannerFound, ignoring case. An empty value means no creative: in exit mode
	 * the activity just finishes; in launch mode the host activity opens and this one finishes
	 * unless an exit splash is still needed. Any other value leaves the screen unchanged.
	 */
	public void displayBanner() {
		Log.i("TAG", "First strBannerFound: " + strBannerFound);
		if (strBannerFound.equalsIgnoreCase("video")) {
			displayVideo();
		} else if (strBannerFound.equalsIgnoreCase("interstitial")
				|| strBannerFound.equalsIgnoreCase("image")) {
			displayInterstitial();
		} else if (strBannerFound.equalsIgnoreCase("")) {
			if (boolSplashEnd) {
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				finish();
			} else if (!boolSplashEnd) {
				launchNextActivity(3);
				if (!boolNeedSplashAtEnd) {
					Log.i("TAG", "First strBannerFound:123");
					finish();
				}
		
			} else {
				if (!boolNeedSplashAtEnd) {
					finish();
				} else {
					launchNextActivity(4);
				}
			}
		}
	}

	public void displayVideo() {
		if (strSingleTBannerPath.equals("")) {
			if (boolSplashEnd) {
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				finish();

			} else if (!boolSplashEnd) {
				launchNextActivity(5);
				if (!boolNeedSplashAtEnd) {
					finish();
				}
			}
		} else {
			if (!strSingleTBannerPath.equals("")) {
				Constants.changeDisplayCounter=true;
				if (strSingleTBannerPath.contains("youtube")) {
					Log.i("TAG", "type== Youtube " + strSingleTBannerPath);
				} else if (!strSingleTBannerPath.contains("file://")) {
					strSingleTBannerPath = "file://" + strSingleTBannerPath;
				}
				adView = new VideoView(this);
				// boolAddedOrientation makes the landscape and fullscreen switch happen once per
				// instance, because the orientation change itself triggers a configuration change.
				if (boolOrientationLandscape && !boolAddedOrientation) {
					boolAddedOrientation = true;
					try {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} catch (Exception e) {
						Log.e(TAG, "displayVideo(),Error:" + e);
						SendExceptionReport(e.toString(),
								"DisplayAd_displayvideo", strDownloadUrl,
								Constants.strPublisherId, strZoneId, "");
					}
				}

				try {
					// The YouTube path does not call showVideo, so the touch listener for clicks
					// is attached here. Whether it is attached depends on the not-clickable
					// setting of the current splash.
					if (strSingleTBannerPath.contains("youtube")) {
						Log.i("TAQ", "Start youtube " + strSingleTBannerPath);
						new YoutubePlayer(strSingleTBannerPath, this,
								(VideoView) adView).execute();
						if (!boolSplashEnd) {
							if (!boolLaunchSplashNotClickable) {
								adView.setOnTouchListener(this);

							}
						} else {
							if (boolSplashEnd && !boolExitSplashNotClickable) {
								adView.setOnTouchListener(this);

							}
						}
					} else {
						Log.i("TAQ", "Start Video: " + strSingleTBannerPath);
						showVideo();
					}
				} catch (Exception e) {
					Log.e(TAG, "Error:(showVideo):  " + e);
					SendExceptionReport(e.toString(), "DisplayAd_displayvideo",
							strDownloadUrl, Constants.strPublisherId, strZoneId,
							"");
				}

				try {
					packInfo = getApplicationContext().getPackageManager()
							.getPackageInfo(getPackageName(),
									PackageManager.GET_ACTIVITIES);
				} catch (Exception e) {
					Log.e("Error: packInfo", " " + e);
					SendExceptionReport(e.toString(), "DisplayAd_dispalyvideo",
							strDownloadUrl, Constants.strPublisherId, strZoneId,
							"");
				}

				// In launch mode with the buttons at the top, or in landscape, the skip button
				// stays centred. In portrait with the buttons below, it is placed under the video
				// through the BELOW rule on view id 4.
				if (!boolSplashEnd) {
					if (Constants.btnTopPositoion) {
						Log.i(TAG, "Cond 1 ");
						adView.setLayoutParams(lpVideoView);
						adView.setId(4);
						relLayout.addView(adView);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashStart);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashStart.setVisibility(View.INVISIBLE);						
						
					} else {
						if (!boolOrientationLandscape) {
							Log.i(TAG, "Cond 2 ");
							adView.setLayoutParams(lpVideoView);
							adView.setId(4);
							lpSimpleButton
									.addRule(RelativeLayout.BELOW, adView.getId());
							btnSkipSplashStart.setId(5);
							relLayout.addView(adView);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashStart);
							relLayout.addView(tvAd);
							tvAd.setVisibility(View.INVISIBLE);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);						
						} else {
							Log.i(TAG, "Cond 3 ");
							adView.setLayoutParams(lpVideoView);
							adView.setId(4);
							relLayout.addView(adView);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashStart);
							relLayout.addView(tvAd);
							tvAd.setVisibility(View.INVISIBLE);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);						
						}
					}
				} else if (boolSplashEnd) {
					// Exit mode never shows the launch skip button.
					btnSkipSplashStart.setVisibility(View.INVISIBLE);				
					if (Constants.btnTopPositoion) {
						Log.i(TAG, "Cond 4 ");
						adView.setLayoutParams(lpVideoView);
						relLayout.addView(adView);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashEnd);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashEnd.setVisibility(View.INVISIBLE);						
					} else {
						if (!boolOrientationLandscape) {
							Log.i(TAG, "Cond 5 ");
							adView.setLayoutParams(lpVideoView);
							adView.setId(4);
							lpSimpleButton
									.addRule(RelativeLayout.BELOW, adView.getId());
							btnSkipSplashEnd.setLayoutParams(lpSimpleButton);
							relLayout.addView(adView);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashEnd);
							relLayout.addView(tvAd);
							tvAd.setVisibility(View.INVISIBLE);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);						
						} else {
							Log.i(TAG, "Cond 6 ");
							adView.setLayoutParams(lpVideoView);
							relLayout.addView(adView);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashEnd);
							relLayout.addView(tvAd);
							tvAd.setVisibility(View.INVISIBLE);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);						
						}
					}
				}
			}
		}

		// The layout becomes the content view only after every view has been added.
		try {
			if (relLayout != null) {
				setContentView(relLayout);
			}
		} catch (Exception e) {
			Log.e(TAG, "displayVideo(), error in setContentView(relLayout)" + e);
			SendExceptionReport(e.toString(), "DisplayAd_displayvideo",
					strDownloadUrl, Constants.strPublisherId, strZoneId, "");
		}

	}

	/**
	 * Shows HTML or image creatives in a WebView and starts the 100 ms auto-close countdown. An
	 * empty path ends the exit splash, or opens the host activity in launch mode. When
	 * creativePresent was cleared by the first-run branch of fetchBanner, an empty path in launch
	 * mode does nothing.
	 */
	public void displayInterstitial() {
		
	
		if (strSingleTBannerPath.equals("")) {
			Log.i(TAG, "First 123");
			if (boolSplashEnd) {
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				
				finish();

			} else if (!boolSplashEnd && creativePresent) {
				Log.i(TAG, "First 125");
				launchNextActivity(6);
				if (!boolNeedSplashAtEnd) {
					Log.i(TAG, "First 126");
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}

			}
		} else {
			if (!strSingleTBannerPath.equals("")) {
				Constants.changeDisplayCounter=true;
				Log.i(TAG, "Hello  " + strSingleTBannerPath);
				// Only the segment between the first and second '-' is decoded. The standard
				// Base64 alphabet used by Base64.DEFAULT contains no '-'. If decoding fails, html
				// stays "" and the WebView loads an empty page.
				if (strSingleTBannerPath.contains("htmlPath")) {
					String html = "";
					try {
						html = new String(Base64.decode(
								strSingleTBannerPath.split("-")[1],
								Base64.DEFAULT));
					} catch (Exception e) {
						Log.e(TAG,
								"Exception in base64 decoding of html banners :", e);
						SendExceptionReport(e.toString(),
								"DisplayAd_displayInterstitial", strDownloadUrl,
								Constants.strPublisherId, strZoneId, "");
					}
					mHandler = new UIHandler();
					adView = new WebView(this);
					if (!boolSplashEnd) {
						if (!boolLaunchSplashNotClickable) {
							adView.setOnTouchListener(this);

						}
					} else {
						if (boolSplashEnd && !boolExitSplashNotClickable) {
							adView.setOnTouchListener(this);

						}
					}
					adView.setBackgroundColor(Color.TRANSPARENT);
					((WebView) adView).getSettings().setUseWideViewPort(false);
					((WebView) adView).getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					((WebView) adView).getSettings().setJavaScriptEnabled(true);
					adView.setVerticalScrollBarEnabled(false);
					adView.setHorizontalScrollBarEnabled(false);
		
					((WebView) adView).loadDataWithBaseURL("", html, "text/html",
							"UTF-8", "");

					if (boolSplashEnd) {
						strLocBanner = "post";
					} else if (!boolSplashEnd) {
						strLocBanner = "pre";
					}					
					// Log URLs are sent as soon as the creative is loaded; web creatives have no
					// separate prepare step.
					strLogURL = strSingleTLogURL;
					sendMultipleUrls(strLogURL, "Log");
					if (timerKeepingSplashVisible == null) {
						timerKeepingSplashVisible = new Timer();
					}
					// The first tick runs at once and then every 100 ms. Each tick adds 100 to
					// iTimeOut in TimerKeepingSplashVisible.
					timerKeepingSplashVisible.scheduleAtFixedRate(
							new TimerKeepingSplashVisible(), 0, 100);
				} else {
					// Local images are wrapped in a black, centred HTML page so the WebView scales
					// them the same way as HTML creatives.
					if (!strSingleTBannerPath.contains("file://")) {
						strSingleTBannerPath = "file://" + strSingleTBannerPath;
					}
					String HTML_FORMAT_IMAGE = "<html>"
							+ "<body style=\"text-align: center; background-color: Black; vertical-align: center;\">"
							+ "<img src = \"%s\" />" + "</body>" + "</html>";
					String html = String.format(HTML_FORMAT_IMAGE,
							strSingleTBannerPath);

					mHandler = new UIHandler();
					adView = new WebView(this);
					if (!boolSplashEnd) {
						if (!boolLaunchSplashNotClickable) {
							adView.setOnTouchListener(this);

						}
					} else {
						if (boolSplashEnd && !boolExitSplashNotClickable) {
							adView.setOnTouchListener(this);

						}
					}
					adView.setBackgroundColor(Color.TRANSPARENT);
					((WebView) adView).getSettings().setUseWideViewPort(false);
					((WebView) adView).getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					((WebView) adView).getSettings().setJavaScriptEnabled(true);
					adView.setVerticalScrollBarEnabled(false);
					adView.setHorizontalScrollBarEnabled(false);

					((WebView) adView).loadDataWithBaseURL("", html, "text/html",
							"UTF-8", "");


					if (boolSplashEnd) {
						strLocBanner = "post";
					} else if (!boolSplashEnd) {
						strLocBanner = "pre";
					}
					
					strLogURL = strSingleTLogURL;
					sendMultipleUrls(strLogURL, "Log");
					if (timerKeepingSplashVisible == null) {
						timerKeepingSplashVisible = new Timer();
					}
					timerKeepingSplashVisible.scheduleAtFixedRate(
							new TimerKeepingSplashVisible(), 0, 100);
				}
				// Pushes the creative 65 pixels below the top so the cross button, pinned
				// top-right, does not cover it.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (btnCross.getHeight() == 0) {
					layoutParams.setMargins(0, 65, 0, 0);

				} else {
					layoutParams.setMargins(0, 65, 0, 0);

				}
				// Views are removed first because adding a view that still has a parent throws
				// IllegalStateException. Unlike the video layout, the ad label is left visible
				// here.
				if (!boolSplashEnd) {
					
					relLayout.removeAllViews();

					if (Constants.btnTopPositoion) {
							relLayout.addView(adView, layoutParams);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashStart);
							relLayout.addView(tvAd);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);						
						
					} else {
					
							
							adView.setId(4);
							lpSimpleButton.addRule(RelativeLayout.BELOW,
									adView.getId());
							btnSkipSplashStart.setLayoutParams(lpSimpleButton);
							relLayout.addView(adView, layoutParams);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashStart);
							relLayout.addView(tvAd);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);						


					}
				} else if (boolSplashEnd) {					
						relLayout.removeAllViews();
						btnCross.setVisibility(View.INVISIBLE);
						if (Constants.btnTopPositoion) {
							relLayout.addView(adView, layoutParams);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashEnd);
							relLayout.addView(tvAd);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);						
						
					} else {
					
							adView.setId(4);
							lpSimpleButton.addRule(RelativeLayout.BELOW,
									adView.getId());
							btnSkipSplashEnd.setLayoutParams(lpSimpleButton);
							relLayout.addView(adView, layoutParams);
							relLayout.addView(btnCross);
							relLayout.addView(btnSkipSplashEnd);
							relLayout.addView(tvAd);
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);						
						

					}
				}
				try {
					setContentView(relLayout);
				} catch (Exception e) {
					Log.e(TAG, "setContentView(relLayout), error:" + e);
					SendExceptionReport(e.toString(),
							"DisplayAd_displayInterstitial", strDownloadUrl,
							Constants.strPublisherId, strZoneId, "");
				}
			}
		}
	}

	/**
	 * Resets the five threshold flags so each progress URL fires once for this video. It starts
	 * the progress polling thread and playback, and registers this activity for prepared,
	 * completion and error events.
	 */
	@SuppressLint("HandlerLeak")
	public void showVideo() {

		boolStartQuartileStatusSend = false;
		boolSecondQuartileStatusSend = false;
		boolthirdQuartileStatusSend = false;
		boolFourthQuartileStatusSend = false;
		boolFifthQuartileStatusSend = false;
		try {
			((VideoView) adView).setVideoPath(strSingleTBannerPath);
			startVideoDuration(((VideoView) adView));
			MediaController medCont = new MediaController(this);
			medCont.setPadding(0, 0, 0, 50);
			medCont.setAnchorView(adView); // video view
														// association
			((VideoView) adView).setMediaController(medCont); // putting the
															// controller on
															// the video
			adView.requestFocus();
			((VideoView) adView).start();
			adView.setClickable(true);
			if (!boolSplashEnd) {
				if (!boolLaunchSplashNotClickable) {
					adView.setOnTouchListener(this);

				}
			} else {
				if (boolSplashEnd && !boolExitSplashNotClickable) {
					adView.setOnTouchListener(this);

				}
			}
			((VideoView) adView).setOnCompletionListener(this);
			((VideoView) adView).setOnPreparedListener(this);
			((VideoView) adView).setOnErrorListener(this);
		} catch (Exception e) {
			Log.e(TAG, "showVideo(), error:" + e);
			SendExceptionReport(e.toString(), "DisplayAd_showvideo",
					strDownloadUrl, Constants.strPublisherId, strZoneId, "");
		}
	}

	/**
	 * Called through handlerSetAdVisible so the view change runs on the UI thread.
	 */
	public void setAdVisible() {
		try {
			
			tvAd.setVisibility(View.VISIBLE);			
		} catch (Exception e) {
			Log.e(TAG, "ERROR: setAdVisible()");
			e.printStackTrace();
		}
	}

	/**
	 * Tags the impression with "pre" or "post" and sends every URL in strLogURL. That field is
	 * filled from strSingleTLogURL in onPrepared.
	 */
	public void hitImpressionForVideo() {
		if (boolSplashEnd) {
			strLocBanner = "post";
		} else if (!boolSplashEnd) {
			strLocBanner = "pre";
		}
		
		Log.i("where Am I", "79 Impression url " + strLogURL);
		sendMultipleImpressionForVideo(strLogURL);		
	}

	/**
	 * The '|' is escaped because split takes a regex, in which a bare '|' means alternation. "a|b"
	 * gives two requests. Each URL has its own try, so one failure does not stop the rest.
	 */
	void sendMultipleImpressionForVideo(String urlStr) {
		multipleVdUrl = urlStr;
		String[] multipleIURLs = urlStr.split("\\|");
		for (int i = 0; i < multipleIURLs.length; i++) {
			try {
				if (Constants.isQueueAvailable) {
					quequeManager.addQuequeUrl("Impression", "1",
							multipleIURLs[i], strLocBanner);
				} else if (Constants.isNetworkAvailable()) {
					RequestProcessor processor = new RequestProcessor(
							multipleIURLs[i], "Impression", strLocBanner);
					ThreadPool.getExecutorThread().execute(processor);

				} else {
					quequeManager.addQuequeUrl("Impression", "1",
							multipleIURLs[i], strLocBanner);
				}
			} catch (Exception e) {
				SendExceptionReport(e.toString(), "DisplayAd_sendImpression",
						(multipleVdUrl), Constants.strPublisherId,
						strZoneId, "");
			}
		}
	}

	/**
	 * Polls every 50 ms while boolRunning is true. For duration 20000 ms and position 5000 ms, the
	 * remaining 15000 is 75 percent, so 25 percent is viewed. The ad label appears once the
	 * position passes dAdDisplayDelay, and the impression fires on the first poll that finds the
	 * video playing. Any exception stops the loop.
	 */
	public void startVideoDuration(final VideoView videoView) {
		new Thread(new Runnable() {
			// Per-thread flags, so each polling thread shows the label and sends the impression at
			// most once.
			boolean boolAdSetVisible = false, boolImpressionVideoHit = false;

			@Override
			public void run() {

				while (boolRunning) {
					try {
						videoTimer = 50;
						Thread.sleep(videoTimer);
						if (videoView.isPlaying()) {
							Double currentPosition = Double.parseDouble(""
									+ ((VideoView) adView).getCurrentPosition());
							Double totalDuration = Double.parseDouble(""
									+ ((VideoView) adView).getDuration());
							if (!boolAdSetVisible
									&& currentPosition > dAdDisplayDelay) {
								boolAdSetVisible = true;
								handlerSetAdVisible.sendEmptyMessage(0);
							}
							if (!boolImpressionVideoHit) {
								boolImpressionVideoHit = true;
								hitImpressionForVideo();
							}

							Double playedPercentage = totalDuration
									- currentPosition;

							Double perInDecimal = (playedPercentage)
									/ totalDuration * 100;

							Double videoViewed = 100 - perInDecimal;

							VideoViewedPercentage = RoundTo2Decimals(videoViewed);
							sendVideoStatusOnRuntime(VideoViewedPercentage);
						}
					} catch (Exception e) {
						Log.e(TAG, "20 Error Generated" + e.getLocalizedMessage());
						boolRunning = false;
						SendExceptionReport(e.toString(),
								"DisplayAd_startVideoDuration",
								strDownloadUrl, Constants.strPublisherId,
								strZoneId, "");
					}
				}
			}
		}).start();
	}

	/**
	 * Checks all five thresholds on every call with a strict greater-than, so a value equal to a
	 * threshold does not fire it. One call with a value above several unsent thresholds fires all
	 * of them in slot order.
	 */
	void sendVideoStatusOnRuntime(Double vdPercent) {
		if (vdPercent > Constants.iStartVideoValue
				&& !boolStartQuartileStatusSend) {
			boolStartQuartileStatusSend = true;
			sendVideoViewedSlotUrls(1);
		}

		if (vdPercent > Constants.iFirstVideoValue
				&& !boolSecondQuartileStatusSend) {
			boolSecondQuartileStatusSend = true;
			sendVideoViewedSlotUrls(2);

		}
		if (vdPercent > Constants.iSecondVideoValue
				&& !boolthirdQuartileStatusSend) {
			boolthirdQuartileStatusSend = true;
			sendVideoViewedSlotUrls(3);
		}
		if (vdPercent > Constants.iThirdVideoValue
				&& !boolFourthQuartileStatusSend) {
			boolFourthQuartileStatusSend = true;
			sendVideoViewedSlotUrls(4);
		}
		if (vdPercent > Constants.iFinalVideoValue
				&& !boolFifthQuartileStatusSend) {
			boolFifthQuartileStatusSend = true;
			sendVideoViewedSlotUrls(5);
		}
	}

	/**
	 * Resets the shared counter and starts the 100 ms skip-button countdown for local videos.
	 * strLogURL is set here so the impression sent by the polling thread uses this creative's log
	 * URLs.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		try {
			boolPrepared = true;
			iTimeOut = 0;
			if (adView instanceof VideoView && !boolSplashEnd) {
				mHandler = new UIHandler();
			} else if (adView instanceof VideoView && boolSplashEnd) {
				mHandler = new UIHandler();
			}
	
			strLogURL = strSingleTLogURL;
			timerDisplaySkipButtonOnVideoAfterPeriod = new Timer();
			timerDisplaySkipButtonOnVideoAfterPeriod.scheduleAtFixedRate(
					new TimerDisplaySkipButtonOnVideoAfterPeriod(), 0, 100);
		} catch (Exception e) {
			Log.e(TAG, "onPrepared(), error:", e);
			SendExceptionReport(e.toString(),
					"DisplayAd_mediaplayer(onPrepare)", strDownloadUrl,
					Constants.strPublisherId, strZoneId, "");
		}

	}

	/**
	 * A launch skip only counts for a web creative whose auto-close timer is still running and
	 * unexpired, or for a video that has not finished. For example, with a 5000 ms limit and
	 * iTimeOut 1200, iTimeOut becomes 5100. The next tick then sees the limit passed, skips a
	 * second launch because boolSkipButtonClicked is set, and cancels itself.
	 */
	@Override
	public void onClick(View view) { 
		serverComm = new ServerCommunication();
		if (view == btnSkipSplashStart) {
			if (adView instanceof WebView || adView instanceof TextView) {
				if (timerKeepingSplashVisible != null) {
					if (iTimeOut < iKeepingSplashVisibleTimeOut) {
						iTimeOut = iKeepingSplashVisibleTimeOut + 100;
						boolSkipButtonClicked = true;
					}
				}
			} else {

				if (adView instanceof VideoView && !boolVideoRunCompleted) {
					boolSkipButtonClicked = true;
				}
			}

			if (boolSkipButtonClicked) {
				Log.i("hg", "CroSSClicked");
				launchNextActivity(7);
				if (!boolNeedSplashAtEnd) {
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}

		} else if (view == btnSkipSplashEnd) {
			// Setting iTimeOut past the limit makes any running countdown take its expiry path
			// rather than reveal buttons again.
			iTimeOut = iKeepingSplashVisibleTimeOut + 100; // to avoid initializing
												// of
												// other Timers
			finish();
		} else if (view == btnCross) {
			if (boolSplashEnd) {
				iTimeOut = iKeepingSplashVisibleTimeOut + 100;
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			} else {
				if (adView instanceof WebView || adView instanceof TextView) {
					if (timerKeepingSplashVisible != null) {
						if (iTimeOut < iKeepingSplashVisibleTimeOut) {
							iTimeOut = iKeepingSplashVisibleTimeOut + 100;
							boolSkipButtonClicked = true;
						}
					}
				} else {
					if (adView instanceof VideoView && !boolVideoRunCompleted) {
						boolSkipButtonClicked = true;
					}
				}

				if (boolSkipButtonClicked) {
					launchNextActivity(8);
					if (!boolNeedSplashAtEnd) {						
						finish();
					}
				}
			}
		}
	}

	/**
	 * Forcing 100 percent fires every threshold not yet sent, and clearing boolRunning stops the
	 * polling thread. In launch mode the host activity opens unless a skip already did so.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		VideoViewedPercentage = 100;
		sendVideoStatusOnRuntime(VideoViewedPercentage);
		boolRunning = false;
		boolVideoRunCompleted = true;
		if (boolSplashEnd) {
			ExploringDBForBanners.cancletimer();
			Constants.isCacheTimerRunning = false;
			finish();
		} else if (!boolSkipButtonClicked) {
			launchNextActivity(9);
			if (!boolNeedSplashAtEnd) {
				finish();
			}
		}
	}

	/**
	 * Locale.US keeps '.' as the decimal separator so Double.valueOf can parse the output. A comma
	 * locale would produce text like "12,35". For example, 66.666 becomes 66.67 and 33.3333
	 * becomes 33.33.
	 */
	double RoundTo2Decimals(double val) {
		DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df2.format(val));
	}

	/**
	 * Decides which button is visible. With the top position set, the top-right cross always
	 * shows. Otherwise a video shows the cross in landscape, current or forced, and the centred
	 * skip button in portrait; other creatives follow only the current orientation. Exit mode
	 * applies the same rules with btnSkipSplashEnd and the exit text.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "TimerKeepingSplashVisible 7: "
					+ Constants.btnTopPositoion);
			Log.i(TAG, "TimerKeepingSplashVisible 71: "
					+ strButtonSkipText);
			int currentOrientaion = getResources().getConfiguration().orientation;
			if (!boolSplashEnd) {
				btnCross.setText(strButtonSkipText);
				if (Constants.btnTopPositoion) {
					btnCross.setVisibility(View.VISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);				
				} else {
					if (adView instanceof VideoView) {
						if (currentOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);
						
						} else {
							if (boolOrientationLandscape) {
								btnCross.setVisibility(View.VISIBLE);
								btnSkipSplashStart.setVisibility(View.INVISIBLE);
							
							} else {
								
								btnCross.setVisibility(View.INVISIBLE);
								btnSkipSplashStart.setVisibility(View.VISIBLE);
							
								
							}
						}
					} else {
							if (currentOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
								btnCross.setVisibility(View.VISIBLE);
								btnSkipSplashStart.setVisibility(View.INVISIBLE);
							
							} else {
								
								btnCross.setVisibility(View.INVISIBLE);
								btnSkipSplashStart.setVisibility(View.VISIBLE);
							
							
						}
					}
					
				}
			} else {
				Log.i(TAG, "TimerKeepingSplashVisible 72: "
						+ strButtonSkipSplashEndText+Constants.btnTopPositoion);
				btnCross.setText(strButtonSkipSplashEndText);
				if (Constants.btnTopPositoion) {
					btnCross.setVisibility(View.VISIBLE);
					btnSkipSplashEnd.setVisibility(View.INVISIBLE);				
				} else {
					if (adView instanceof VideoView) {
						if (currentOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);
						
						} else {
							if (boolOrientationLandscape) {
								btnCross.setVisibility(View.VISIBLE);
								btnSkipSplashEnd.setVisibility(View.INVISIBLE);
								
							} else {
								
								btnCross.setVisibility(View.INVISIBLE);
								btnSkipSplashEnd.setVisibility(View.VISIBLE);
								
								
							}
						}
					} else {
						if (currentOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);
						
						} else {
	
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.VISIBLE);
						
							
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	class UIHandlerAdSetVisible extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAdVisible();
		}
	}

	/**
	 * Runs on the UI thread after waitingThread stops polling. It removes any loading spinner
	 * before showing the creative.
	 */
	@SuppressLint("HandlerLeak")
	class UIHandlerAfterFetchXML extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "Condition 6  : " + startideoWaitingTime);
			if (progresswaiting != null) {
				progresswaiting.dismiss();
			}
			displayBanner();
		}
	}

	/**
	 * Ends the splash after a playback error. The handled flags keep a second error from opening
	 * the host activity or finishing twice. Returning true tells MediaPlayer the error is handled,
	 * so onCompletion is not called as well.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolRunning = false;
		tvAd.setVisibility(View.INVISIBLE);
		
		SendExceptionReport("MediaPlayerError",
				"DisplayAd_onerror", strDownloadUrl,
				Constants.strPublisherId, strZoneId,"");
		if (!boolSplashEnd) {
			if (!boolMediaErrorHandledForSplashStart) {
				boolMediaErrorHandledForSplashStart = true;
				launchNextActivity(11);
				if (!boolNeedSplashAtEnd) {
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}

			}
		} else {
			if (boolSplashEnd && !boolMediaErrorHandledForSplashEnd) {
				boolMediaErrorHandledForSplashEnd = true;
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			}
		}
		return true;
	}

	/**
	 * Maps slots 1 to 5 to the start, first, second, midpoint and complete URL lists. Any other
	 * slot sends nothing.
	 */
	void sendVideoViewedSlotUrls(int videoSlot) {
		switch (videoSlot) {
		case 1:
			sendMultipleVdTrackUrls(strVdStartTrackURL);
			break;
		case 2:
			sendMultipleVdTrackUrls(strVdFirstTrackURL);
			break;
		case 3:
			sendMultipleVdTrackUrls(strVdSecondTrackURL);
			break;
		case 4:
			sendMultipleVdTrackUrls(strVdMidpointTrackURL);
			break;
		case 5:
			sendMultipleVdTrackUrls(strVdCompleteTrackURL);
			break;
		}
	}

	void sendMultipleVdTrackUrls(String urlStr) {
		multipleVdUrl = urlStr;
		sendMultipleUrls(urlStr, "VDTrack");
	}

	/**
	 * Sends each '|'-separated URL with the current "pre" or "post" tag. An empty urlStr still
	 * splits into one empty element, which is queued or sent like any other.
	 */
	void sendMultipleUrls(String urlStr, String strType) {
		String[] multipleVdURLs = urlStr.split("\\|");
		for (int i = 0; i < multipleVdURLs.length; i++) {
			if (Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl(strType, "1", multipleVdURLs[i],
						strLocBanner);
			} else if (Constants.isNetworkAvailable()) {
				RequestProcessor processor = new RequestProcessor(
						multipleVdURLs[i], strType, strLocBanner);
				ThreadPool.getExecutorThread().execute(processor);

			} else {
				quequeManager.addQuequeUrl(strType, "1", multipleVdURLs[i],
						strLocBanner);
			}
		}
	}

	/**
	 * Acts only on ACTION_UP and only when a click URL is set and is not blank or a single space.
	 * It builds the click URL by appending "__bl=", a random "__cb=" value, the ajv value and the
	 * extra parameters with each '&' turned into "__", for example "&on=x&ov=y" becomes
	 * "__on=x__ov=y". It then finishes as needed and opens the in-app browser.
	 */
	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Context contextClicked = touchedView.getContext();
			if (strSingleTClickURL != null) {
				strCurrentClickURL = strSingleTClickURL;
			} else {
				strCurrentClickURL = "";
			}

			if (strSingleTClickTrackURL != null) {
				strCurrentClickTrackURL = strSingleTClickTrackURL;
			} else {
				strCurrentClickTrackURL = "";
			}

			if (!strCurrentClickURL.equalsIgnoreCase("")
					&& !strCurrentClickURL.equalsIgnoreCase(" ")) {

				serverComm = new ServerCommunication();
				// Stops the auto-close countdown so it cannot open the host activity while the
				// browser is opening.
				if (timerKeepingSplashVisible != null) {
					timerKeepingSplashVisible.cancel(); // for
												// timerKeepingSplashVisible
					timerKeepingSplashVisible = null;
					iTimeOut = 0;
				}

				if (boolSplashEnd) {
					strLocBanner = "post";
				} else if (!boolSplashEnd) {
					strLocBanner = "pre";
				}
				strCurrentClickURL += "__bl=" + strLocBanner;
				strCurrentClickURL += "__cb=" + Math.random();
				strCurrentClickURL = strCurrentClickURL + "__" + Constants.ajv;
				strCurrentClickURL = strCurrentClickURL + Constants.strExtraParameter.replace("&", "__");
				if (!boolSplashEnd) {
					if (!boolNeedSplashAtEnd) {
						finish();
					}
				} else {					
					finish();
				}
				Log.i("DisplayAds", "79 tracking click url  " + strCurrentClickURL);
				openInAppBrowser(contextClicked, strCurrentClickURL);
			}
		}
		// Returning true consumes every touch, so the view's own touch handling, such as toggling
		// the media controller, does not run.
		return true;
	}
	
	private void openInAppBrowser(final Context contextClicked, final String finalStrCurrentClickURL) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String appUrl = URLDecoder.decode(finalStrCurrentClickURL,
							"UTF-8");
					Log.i(TAG, "79 redirect url   " + appUrl);
					Intent intentLaunchBrowser = new Intent();
					if (appUrl.contains("tel:")) {
						intentLaunchBrowser.putExtra("strCurrentClickURL",
								finalStrCurrentClickURL);
					} else if (appUrl.contains("market://")) {
						String[] marketLink = appUrl.split("market://");
						String applink = marketLink[0]
								+ URLEncoder
										.encode("https://play.google.com/store/apps/"
												+ marketLink[1]);
						intentLaunchBrowser.putExtra("strCurrentClickURL",
								applink);
					} else {
						intentLaunchBrowser.putExtra("strCurrentClickURL",
								finalStrCurrentClickURL);
					}
					intentLaunchBrowser.putExtra("strNextActivity",
							strFirstActivityPath);
					intentLaunchBrowser.putExtra("boolNeedSplashAtEnd",
							boolNeedSplashAtEnd);
					intentLaunchBrowser.putExtra("boolSplashEnd", boolSplashEnd);
					intentLaunchBrowser.setClassName(contextClicked,
							"alberen.sdk.InAppBrowser");
					contextClicked.startActivity(intentLaunchBrowser);
				} catch (Exception e) {
					Log.e(TAG, "openInAppBrowser : " + e);
				}
			}
			}).start();
	}

	/**
	 * The number is only logged, to show which path triggered the launch. Nothing happens after
	 * onDestroy. A null target finishes this activity instead. boolMovedToNextActivity tells
	 * onDestroy whether static state must survive for the exit splash.
	 */
	public void launchNextActivity(int i) {
		try {
			Log.i("DisplayAd", "main   " + i + " & " + boolOnDestroy);
			if (!boolOnDestroy) {
				Log.i("DisplayAd", "First   " + strFirstActivityPath
						+ boolOnDestroy);
				if (strFirstActivityPath == null) {
					finish();
					
				} else {
					Intent intent = new Intent();
					intent.setClassName(this, strFirstActivityPath);
					startActivity(intent);
					boolMovedToNextActivity = true;
				}
				
			} else {
				Log.i("page loading finish", "First  2 " + strFirstActivityPath);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  2 " + e);
		}
	}

	/**
	 * Creates the background service on a worker thread with a prepared Looper, only if it is not
	 * already started.
	 */
	private void startBackgroundService() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Looper.prepare();
				if (!BackgroundService.boolStarted) {
					backService = new BackgroundService();
				}
			}
		}).start();
	}
		
	/**
	 * Resolves a YouTube link to a stream URL in doInBackground, then attaches it to the video
	 * view and its own listeners in onPostExecute. The constructor runs on the UI thread, where it
	 * shows a spinner and arms a one-shot watchdog.
	 */
	private class YoutubePlayer extends AsyncTask<Void, Void, Void> implements
			MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener {

		String m_movieUrl;

		MediaController m_mc;

		Context movieContext;

		VideoView m_movieView = null;

		public YoutubePlayer(String url, Context context, VideoView videoView) {
			isVideoPlaying = false;
			movieContext = context;
			m_movieUrl = url;
			m_movieView = videoView;
			mediaPlayer = new MediaPlayer();

			m_progressBar = new ProgressDialog(context);
			m_progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_progressBar.setMessage("Loading ...");
			m_progressBar.setCanceledOnTouchOutside(false);
			m_progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					m_progressBar.dismiss();
				}
			});
			m_progressBar.show();

			// After Constants.youtubeDelayTimer milliseconds, if nothing is playing, the watchdog
			// treats the video as finished. It then ends the exit splash, or opens the host
			// activity in launch mode unless a skip already did.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					if (!m_movieView.isPlaying() && !isVideoPlaying) {
						boolRunning = false;
						boolVideoRunCompleted = true;
						if (boolSplashEnd) {
							ExploringDBForBanners.cancletimer();
							Constants.isCacheTimerRunning = false;
							finish();
						} else if (!boolSkipButtonClicked) {
							launchNextActivity(12);
							if (!boolNeedSplashAtEnd) {
								ExploringDBForBanners.cancletimer();
								Constants.isCacheTimerRunning = false;
								finish();
							}
						}
					}
				}
			};
			timer.schedule(task, Constants.youtubeDelayTimer);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// On failure m_movieUrl keeps its original value, so playback is attempted with
				// the page link.
				m_movieUrl = getUrlVideoRTSPByDOM(m_movieUrl); // Fetching
																// youtube url
																// from XML
				Log.i("youtube url ", m_movieUrl);
			} catch (Exception e) {
				Log.e("Login Soap Calling in Exception", e.toString());
				SendExceptionReport(e.toString(),
						"DisplayAd_youtube", m_movieUrl,
						Constants.strPublisherId, strZoneId, "");
			}
			return null;
		}

		/**
		 * This runs on the UI thread after displayVideo has returned, so the view already has the
		 * RelativeLayout params that the cast below needs. Registering this object's listeners
		 * here replaces the activity's own media callbacks for this video.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			Log.i("youtube url ", "Video " + width + " & " + height);
			m_movieView.setBackgroundColor(Color.TRANSPARENT);
			m_movieView.setVideoURI(Uri.parse(m_movieUrl));
			m_mc = new MediaController(movieContext);
			m_movieView.setMediaController(m_mc);
			m_mc.setPadding(0, 0, 0, 50);
			m_mc.setAnchorView(m_movieView);
			RelativeLayout.LayoutParams vvLayoutParams = (RelativeLayout.LayoutParams) m_movieView
					.getLayoutParams();
			vvLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			vvLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			m_movieView.setLayoutParams(vvLayoutParams);
			m_movieView.invalidate();
			m_movieView.requestFocus();
			m_movieView.setOnErrorListener(this);
			m_movieView.setOnCompletionListener(this);
			m_movieView.setOnPreparedListener(this);
			if (boolSplashEnd) {
				strLocBanner = "post";
			} else if (!boolSplashEnd) {
				strLocBanner = "pre";
			}

		}

		/**
		 * Fetches the video's feed XML for the extracted id and scans its media:content elements
		 * for one whose yt:format attribute is "1". A yt:format with another value clears any url
		 * taken from the same element. The result is written back only when a non-empty url is
		 * found in the same pass that matched. On no match or any exception the input URL is
		 * returned unchanged.
		 */
		public String getUrlVideoRTSPByDOM(String urlYoutube) {
			try {
				String szBaseUrl = "http://gdata.youtube.com/feeds/api/videos/";
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// refuse DOCTYPE declarations where the parser supports it
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();

				String szId = extractYoutubeId(urlYoutube);

				URL urlDom = new URL(szBaseUrl + szId);

				HttpURLConnection httpCon = (HttpURLConnection) urlDom
						.openConnection();
				Document doc = db.parse(httpCon.getInputStream());
				httpCon.disconnect();
				Element eEntry = doc.getDocumentElement();
				NodeList nMediaGroup = eEntry
						.getElementsByTagName("media:content");
				boolean bContinue = false;
				String url = "";

				for (int i = 0; i < nMediaGroup.getLength(); i++) {
					Node nCurrent = nMediaGroup.item(i);

					if (nCurrent != null) {

						NamedNodeMap nmCurrent = nCurrent.getAttributes();

						for (int j = 0; j < nmCurrent.getLength(); j++) {
							Attr attrAux = (Attr) nmCurrent.item(j);

							if (attrAux.getName().equalsIgnoreCase("url"))
								url = attrAux.getValue();
							if (attrAux.getName().equalsIgnoreCase("yt:format")
									&& attrAux.getValue()
											.equalsIgnoreCase("1")) {
								bContinue = true;
								break;
							} else if (attrAux.getName().equalsIgnoreCase(
									"yt:format")
									&& !attrAux.getValue().equalsIgnoreCase("1"))
								url = "";
						}

						if (bContinue) {
							if (url.isEmpty()) {
								for (int j = 0; j < nmCurrent.getLength(); j++) {
									Attr attrAux = (Attr) nmCurrent.item(j);

									if (attrAux.getName().equalsIgnoreCase(
											"url"))
										url = attrAux.getValue();

								}
								continue;
							} else {
								urlYoutube = url;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("Get Url Video RTSP Exception======>>", e.toString());
			}
			return urlYoutube;
		}
		
		private String extractYoutubeId(String url) throws MalformedURLException {
			   String id = null;
			   try {
			      String query = new URL(url).getQuery();
			      if (query != null) {
			         String[] param = query.split("&");
			         for (String row : param) {
			            String[] param1 = row.split("=");
			            if (param1[0].equals("v")) {
			               id = param1[1];
			            }
			         }
			         		  
			      }
			      	else {
			      		if(url.contains("embed")) {
			      			id = url.substring(url.lastIndexOf("/") + 1);
			      		}
			            
			      }
		      } catch(Exception ex) {
			      Log.e("Exception",ex.toString());
		      }
		      return id;
	      }

		/**
		 * Same handling as the activity's onError, with its own log code. The shared handled flags
		 * still prevent a second launch or finish.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			Log.i("TAG", "Video Errrorrrrr");
			SendExceptionReport("VideoError", "Displayd_onError",
					strDownloadUrl, Constants.strPublisherId, strZoneId,"");
			boolRunning = false;
			tvAd.setVisibility(View.INVISIBLE);
			if (!boolSplashEnd) {
				if (!boolMediaErrorHandledForSplashStart) {
					boolMediaErrorHandledForSplashStart = true;
					launchNextActivity(13);
					if (!boolNeedSplashAtEnd) {
						ExploringDBForBanners.cancletimer();
						Constants.isCacheTimerRunning = false;
						finish();
					}

				}
			} else {
				if (boolSplashEnd && !boolMediaErrorHandledForSplashEnd) {
					boolMediaErrorHandledForSplashEnd = true;
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}
			return true;
		}

		/**
		 * Matches the activity's onCompletion, but in launch mode it also stops the cache timer
		 * before finishing.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i("TAG", "Video Finished y ");
			VideoViewedPercentage = 100;
			sendVideoStatusOnRuntime(VideoViewedPercentage);
			boolRunning = false;
			boolVideoRunCompleted = true;
			if (boolSplashEnd) {
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			} else if (!boolSkipButtonClicked) {
				launchNextActivity(14);
				if (!boolNeedSplashAtEnd) {
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}

		}

		/**
		 * Sends the log URLs, starts playback and shows the controller. It sends mHandler at once
		 * so the skip or cross button appears without the delayed countdown used for local videos.
		 * The progress polling starts only now, after the stream has prepared. After prepare the
		 * spinner can be dismissed by tapping outside it.
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {

			strLogURL = strSingleTLogURL;
			Log.i("TAG", "Video Prepared:" + strLogURL.length());
			try {
				sendMultipleUrls(strLogURL, "Log");

				mp.setOnBufferingUpdateListener(this);
				m_progressBar.setCanceledOnTouchOutside(true);
				m_movieView.setBackgroundColor(Color.TRANSPARENT);
				m_movieView.start();
				m_mc.show();
				boolPrepared = true;
				isVideoPlaying = true;
				iTimeOut = 0;
				if (adView instanceof VideoView && !boolSplashEnd) {
					mHandler = new UIHandler();
				} else if (adView instanceof VideoView && boolSplashEnd) {
					mHandler = new UIHandler();
				}
				mHandler.sendEmptyMessage(0);
				handlerSetAdVisible.sendEmptyMessage(0);
				startVideoDuration(m_movieView);
			} catch (Exception e) {
				Log.e(TAG, "onPrepared(), error:", e);
				SendExceptionReport(e.toString(),
						"DisplayAd_onprepare", strDownloadUrl,
						Constants.strPublisherId, strZoneId, "");
			}
		}

		/**
		 * The spinner is dismissed only once buffering reports 100 percent, or when the user
		 * cancels it.
		 */
		@Override
		public void onBufferingUpdate(MediaPlayer arg0, int percent) {
			if (percent == 100) {
				m_progressBar.dismiss();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				return false;
		}

	}

	/**
	 * Each 100 ms tick adds 100 to iTimeOut and sends mHandler once the skip period is reached,
	 * until the keep-visible limit. With a 5000 ms limit and 2000 ms period, the button appears on
	 * tick 20 and tick 51 closes. In launch mode closing opens the host activity unless a skip
	 * already did, and finishes unless an exit splash is pending. In exit mode it just finishes.
	 */
	class TimerKeepingSplashVisible extends TimerTask {
		@Override
		public void run() {
			try {
				if (iTimeOut < iKeepingSplashVisibleTimeOut) {
					iTimeOut = iTimeOut + 100;
					if (iTimeOut >= iDisplaySkipButtonOnVideoAfterPeriod) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					if (!boolSplashEnd) {
						if (!boolSkipButtonClicked) {
							launchNextActivity(10);
							if (!boolNeedSplashAtEnd) {
								ExploringDBForBanners.cancletimer();
								Constants.isCacheTimerRunning = false;
								finish();
							}
						}
						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;
					} else {
						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;
						ExploringDBForBanners.cancletimer();
						Constants.isCacheTimerRunning = false;
						finish();
					}
				}
			} catch (Exception e) {
				Log.e("Display Ads", "class TimerKeepingSplashVisible, Error: "
						+ e);
			}
		}
	}

	/**
	 * Counts up in 100 ms ticks, then sends mHandler once and cancels itself. With a 3000 ms
	 * period, ticks 1 to 30 reach 3000 and tick 31 reveals the button. It shares iTimeOut with
	 * onPrepared, which resets it to 0.
	 */
	class TimerDisplaySkipButtonOnVideoAfterPeriod extends TimerTask {		
		@Override
		public void run() {
			try {
				if (iTimeOut < iDisplaySkipButtonOnVideoAfterPeriod) {					
					iTimeOut = iTimeOut + 100;
				} else {					
					mHandler.sendEmptyMessage(0);
					if (timerDisplaySkipButtonOnVideoAfterPeriod != null) {
						timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
						timerDisplaySkipButtonOnVideoAfterPeriod = null;
					}
					iTimeOut = 0;
				}
			} catch (Exception e) {
				Log.e("Display Ads", "TimerDisSkipButOnVidAfPer() " + e);
			}
		}
	}

	/**
	 * Builds a query fragment that starts with "&", adding name=value pairs for each value the
	 * Parameter helper returns. Brand and model are always appended, and the carrier, city and
	 * country parts are URI-encoded.
	 */
	public String addExtraParameter() {
		Parameter param = new Parameter();
		StringBuilder strFinalData = new StringBuilder();
		strFinalData.append("&");
		String Osname = param.getOSName();
		if (Osname != "") {
			// At this point the builder always ends with the leading '&', so no second separator
			// is added and the result starts "&on=".
			if (strFinalData.charAt(strFinalData.length() - 1) != '&') {
				strFinalData.append("&");
			}
			strFinalData.append("on=");
			strFinalData.append(Osname);
		}

		String OsVersion = param.getOSversion();
		if (OsVersion != "") {
			strFinalData.append("&");
			strFinalData.append("ov=");
			strFinalData.append(OsVersion);
		}

		String connSpeed = param.getConnectionSpeed(DisplayBanners.contextAppContext);
		if (connSpeed != "") {
			strFinalData.append("&");
			strFinalData.append("cs=");
			strFinalData.append(connSpeed);
		}

		String connType = param.getConnectionType(DisplayBanners.contextAppContext);
		if (connType != "") {
			strFinalData.append("&");
			strFinalData.append("nc=");
			strFinalData.append(connType);
		}

		String packName = param.getPackageName(DisplayBanners.contextAppContext);
		if (packName != "") {
			strFinalData.append("&");
			strFinalData.append("pn=");
			strFinalData.append(packName);
		}

		String udidHashType = param.getUDIDHashType();
		if (udidHashType != "") {
			strFinalData.append("&");
			strFinalData.append("uidht=");
			strFinalData.append(udidHashType);
		}

		String udidType = param.getUDIDType();
		if (udidType != "") {
			strFinalData.append("&");
			strFinalData.append("uidt=");
			strFinalData.append(udidType);
		}

		String udidValue = param.getUDIDValue(DisplayBanners.contextAppContext);
		// The device id is appended only when it is neither null nor empty.
		if (udidValue != null && !udidValue.equals("")) {
			strFinalData.append("&");
			strFinalData.append("uid=");
			strFinalData.append(udidValue);
		}

		String ApiVersion = param.getApiVersion();
		if (ApiVersion != "") {
			strFinalData.append("&");
			strFinalData.append("v=");
			strFinalData.append(ApiVersion);
		}

		String CarrierName = param.getCarrierName(DisplayBanners.contextAppContext);
		if (CarrierName != "") {
			strFinalData.append("&");
			strFinalData.append("gcr=");
			strFinalData.append(Uri.encode(CarrierName));
		}

		double[] latLongArray = param.getLocationFromCell(DisplayBanners.contextAppContext);

		// A (0, 0) location counts as no fix, so coordinates and the country lookup are skipped
		// only when both values are zero.
		if (latLongArray[0] != 0 || latLongArray[1] != 0) {
			String latitude = String.valueOf(latLongArray[0]);
			String longitude = String.valueOf(latLongArray[1]);
			strFinalData.append("&");
			strFinalData.append("glt=");
			strFinalData.append(latitude);
			strFinalData.append("&");
			strFinalData.append("gln=");
			strFinalData.append(longitude);
		}

		if (latLongArray[0] != 0 || latLongArray[1] != 0) {
			String address[] = param.getCountryName(DisplayBanners.contextAppContext, latLongArray[0],
					latLongArray[1]);
			// Elements 1 and 2 of the lookup become "gct" and "gcn". Element 0 is not sent.
			if (address[1] == "" && address[2] == "") {
			} else {
				strFinalData.append("&");
				strFinalData.append("gct=");
				strFinalData.append(Uri.encode(address[1]));
				strFinalData.append("&");
				strFinalData.append("gcn=");
				strFinalData.append(Uri.encode(address[2]));
			}
		}
		
		strFinalData.append("&bnd=");
		strFinalData.append(Constants.brand);
		strFinalData.append("&mdl=");
		strFinalData.append(Constants.model);
		return  strFinalData.toString();
	}

	/**
	 * Always prints the error. When crash tracking is active, it posts the error, the caller tag,
	 * the download URL, the ids and the device fields as a form to Constants.Crash_url on a new
	 * thread, so the caller is never blocked. Network failures are only printed. Being static, it
	 * can be called from inner classes and other threads without an activity reference.
	 */
	static void SendExceptionReport(
			final String exception, final String clas_method,
			final String download_url, final String publisher_id,
			final String zone_id, final String extra_flag) {
		System.out.println("error is " + exception + " " + clas_method);
		if (Constants.isCrashTrackingActive) {

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(Constants.Crash_url);

					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
							2);

					nameValuePair.add(new BasicNameValuePair("exception",
							exception));
					nameValuePair.add(new BasicNameValuePair("extra_param",
							Constants.strExtraParameter));
					nameValuePair.add(new BasicNameValuePair("class_method",
							clas_method));
					nameValuePair.add(new BasicNameValuePair("download_url",
							download_url));
					nameValuePair.add(new BasicNameValuePair("publisher_id",
							publisher_id));
					nameValuePair.add(new BasicNameValuePair("zone_id", zone_id));
					nameValuePair.add(new BasicNameValuePair("extra_flag",
							extra_flag));
					nameValuePair.add(new BasicNameValuePair("os",
							Constants.OS_version));
					nameValuePair.add(new BasicNameValuePair("os_name",
							Constants.OS));
					nameValuePair.add(new BasicNameValuePair("model",
							Constants.model));
					nameValuePair.add(new BasicNameValuePair("manufacturer",
							Constants.brand));
					nameValuePair.add(new BasicNameValuePair("ajv",
							Constants.ajv));

					// If the form cannot be encoded the request is still sent, without a body.
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(
								nameValuePair));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					try {
						HttpResponse response = httpClient.execute(httpPost);
						Log.d("Http Response:", response.toString());

						String responseBody = EntityUtils.toString(response
								.getEntity());
						Log.d("DisplayAd", "79 Crash Status "
								+ responseBody.toString() + nameValuePair);

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			});
			thread.start();
		}
	}

}
