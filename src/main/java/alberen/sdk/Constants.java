/*
 * Holds the SDK's process-wide mutable state as static fields: runtime configuration values kept
 * as strings, request URLs built once when the class is initialised, video tracking thresholds,
 * per-banner string vectors and run flags. Other classes read and write these fields directly, so
 * every value is shared by all callers. isNetworkAvailable reads connectivity through the
 * application context held by DisplayBanners. removeObjects pops the latest context and header and
 * footer zone ids, refreshes DisplayBanners.strZoneIDArr from what remains, and drops the given
 * layouts together with the last displayed URLs, views and types.
 */
package alberen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Vector;

public class Constants {

	public static final String TAG 				= 	"Constants";

	/**
	 * Taken once, when the class is first loaded, as the decimal text of
	 * System.currentTimeMillis().
	 */
	public static String strCacheDeleteTimeStamp = "" + System.currentTimeMillis();
	public static boolean isCrashTrackingActive = false;
	public static String strDownloadUrl = "";
	public static String strZoneId=""; 
	public static String OS="Android";
	public static  String OS_version="";
	public static  String brand="";
	public static  String model="";
	public static boolean  btnTopPositoion=true;

	public static boolean isMraid=false;
	public static boolean isQueueAvailable=false;

	public static boolean url = true;

	/**
	 * vViews and vTypes are popped together from their ends in removeObjects, so each entry in one
	 * is expected to have a matching entry at the same position in the other.
	 */
	public static Vector<View> vViews = new Vector<View>();
	public static Vector<String> vTypes = new Vector<String>();
	/**
	 * removeObjects finds layouts here by reference (==), not by equals.
	 */
	public static Vector<DisplayBanners> vHandleLayouts = new Vector<DisplayBanners>();

	/**
	 * These two vectors work as stacks: the last element is the current zone id, and removeObjects
	 * copies it into DisplayBanners.strZoneIDArr[0] for the header and [1] for the footer.
	 */
	public static Vector<String> vHeaderZoneIds = new Vector<String>();
	public static Vector<String> vFooterZoneIds = new Vector<String>();

	public static ArrayList <Integer> listNeedFetching;
	public static StringBuffer strMD5forBanner;

	static String strSingleTClickURL 	= "" ;
	static String strSingleTLogURL 		= "" ;
	static String strSingleTImagePath 	= "" ;
	static String strSingleTImageUrl 	= "" ;
	static boolean changeDisplayCounter=false;
	
	// app background colour
	public static String strAppTheme = "#000000";

	static String strSingleTClickTrackURL = "" ;

	/*
	 * Configurable video tracking percentages: start, first quartile,
	 * midpoint, third quartile and completion.
	 */

	public static double iStartVideoValue = 0;
	/**
	 * Each threshold is a percentage of playback, rising 0, 25, 50, 75, 99 from start to
	 * completion.
	 */
	public static double iFirstVideoValue = 25;
	public static double iSecondVideoValue = 50;
	public static double iThirdVideoValue = 75;
	public static double iFinalVideoValue = 99;

	/**
	 * Lower and upper banner counts for each type, for example video 3 to 4 and text 1 to 2.
	 */
	public static int iminVideoBanners = 3;
	public static int iminInterstitialBanners = 3 ;
	public static int iminImageBanners = 3;
	public static int iminTextBanners = 1;
	public static int imaxVideoBanners = 4;
	public static int imaxInterstitialBanners = 6;
	public static int imaxImageBanners = 6;
	public static int imaxTextBanners = 2;

	public static int iCheck = 0 ;

	public static String strPublisherId ="";
	
	public static String strHeaderFooterPlacement = "OHF";

	static long lTimeXml = 0;
	/**
	 * time lists for video, interstitial, image and impressions
	 */
	static ArrayList<Long> arrListTimeVideo= new ArrayList <Long>();
	static ArrayList<Long> arrListTimeInter= new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImage= new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImpressions= new ArrayList <Long>();

	/**
	 * This arrayList is to save time for video tracking
	 */
	static ArrayList<Long> arrListTimeVidTrack= new ArrayList <Long>();

	/**
	 * Debug mode flag of the SDK.
	 */
	public static boolean boolDebug = true;

	/**
	 * ajv is spliced into extraAppendUrl, BaseUrl and RuntimeConfigURL only while the class
	 * initialises, so assigning a new ajv later leaves those three strings unchanged.
	 */
	public static String ajv = "ajv=1.3.06";
	/**
	 * Math.random() runs once at class initialisation, so the cb value stays the same for the life
	 * of the process.
	 */
	public static String extraAppendUrl = "&bl=launch&"+ajv+"&cb="+Math.random(); 
	public static String strExtraParameter = "";

	public static String Crash_url = "http://ca.ads.example/aj_analytics.php";

	public static String strMraidtrackingUrl = "http://admin.ads.example/www/delivery/79mt.php?bid=000&zid=0000&me=open&uniq=1";
	public static String ChangeBaseUrl = "http://r.platform.ads.example/www/delivery/79aj.php";

	public static String strOppurtunityUrl = "http://m.platform.ads.example/www/delivery/79lgo.php?id=143";

	/**
	 * Built from ChangeBaseUrl's value at initialisation; changing ChangeBaseUrl afterwards does
	 * not rebuild BaseUrl.
	 */
	public static String BaseUrl= ChangeBaseUrl+"?id="
			+ "000"	+ "&zoneid="+""+ "&secretkey=" + "YOUR_SECRET_KEY" + "&out=json&sourceType=apk_aj&" + ajv + "&cb=" +Math.random();

	public static String RuntimeConfigURL= "http://r.platform.ads.example/www/delivery/79apc.php?"+ajv+"&cb="+Math.random();


	public static ArrayList<String> tyNameList = new ArrayList<String>();
	public static ArrayList<String> tyUrlList = new ArrayList<String>();
	/*
	 * splash screen settings
	 */
	public static String strAdToCloseAfter	 		=    "10000";
	public static String strSkipToAppearAfter		=	 "4000";
	/**
	 * These splash settings copy DisplayAds static fields when Constants is first initialised,
	 * with null strings replaced by "", and they do not follow later changes in DisplayAds.
	 */
	public static String strSkipTextLaunchSplash 	=	 DisplayAds.strButtonSkipText==null?"":DisplayAds.strButtonSkipText;
	public static String strSkipTextExitSplash		=	 DisplayAds.strButtonSkipSplashEndText==null?"":DisplayAds.strButtonSkipSplashEndText;
	/**
	 * String concatenation binds tighter than ==, so the test compares a non-null string with null
	 * and the field always holds the flag's text, such as "true" or "false".
	 */
	public static String strLaunchSplashNotClick	=	 ""+DisplayAds.boolLaunchSplashNotClickable==null?"false":""+DisplayAds.boolLaunchSplashNotClickable;
	public static String strExitSplashNotClick		=	 ""+DisplayAds.boolExitSplashNotClickable==null?"false":""+DisplayAds.boolExitSplashNotClickable;
	public static String strAdPlacementLaunchSplash	=	 DisplayAds.strBannerTypeStart==null?"":DisplayAds.strBannerTypeStart;
	public static String strAdPlacementExitSplash	=	 DisplayAds.strBannerTypeEnd==null?"":DisplayAds.strBannerTypeEnd;
	/**
	 * Concatenating with "" turns the boolean into the text "true" or "false".
	 */
	public static String strVideoLandMode			=	 ""+DisplayAds.boolOrientationLandscape;


	/*
	 * Runtime configuration values.
	 */
	// variable to save creative expiry and banner expiry time
	public static String strBannerExpTime		    	= 	"172800000";
	/**
	 * Like the other runtime settings below, the expiry is stored as a decimal string, so readers
	 * must parse it before doing arithmetic.
	 */
	public static String strCreativeExpTime 			= 	"604800000";
	public static boolean isRunn						=	true;
	public static String strAdText						=	"Ad by Sample Ads";
	// delay of the ad text

	public static String strAdTextDelay					=	"1000";

	public static String strAdFetchTimeout		    	=	"6000";
	public static String strXmlRetryLimit      			=	"3";
	public static String strAutoRefreshRate           	=	"30000";
	public static String strIsStartZoneActive		   	=	"1";
	public static String strIsEndZoneActive		    	=	"1";
	public static String strIsTopZoneActive	            =	"1";
	public static String strIsBottomZoneActive          =	"1";
	public static String strDebugMode                   = 	"false";

	/**
	 * 6291456 equals 6 × 1024 × 1024.
	 */
	public static String strMaxMemoryUsed               = 	"6291456";
	public static String strOkCounter                   = 	"3";
	public static String strErrorCounter                =	"1";
	public static String strOkSleep                     = 	"60000";
	public static String strErrorSleep                  = 	"30000";
	/*
	 * placements and their zone ids
	 */
	public static String strAdPlacementAtHeader			=	"";
	public static String strAdPlacementAtFooter			=	"";
	public static String strImgeZoneId					= 	"";
	public static String strInterZoneId				 	=	"";
	public static String strTextZoneId					=	"";
	public static String strVideoZoneId					=	"";
	public static boolean isTextSet						= 	false;
	public static boolean isImageSet					= 	false;
	public static boolean isInterstitialSet				= 	false;
	public static boolean isVideoSet					= 	false;

	/**
	 * Copies the value BaseUrl has at initialisation; later assignments to either field do not
	 * change the other.
	 */
	public static String strRuntimeBaseURL =BaseUrl;

	public static boolean isCacheTimerRunning= true;
	public static int cacheDeletionTimer= 10000;

	public static int youtubeDelayTimer= 10000;

	// click and log urls of the banners
	public static Vector<String> vClickURL = new Vector<String>();
	public static Vector<String> vLogURL = new Vector<String>();

	// click tracking urls for third party tracking
	public static Vector<String> vClickTrackURL = new Vector<String>();

	// banner paths
	public static Vector<String> vBannerURL = new Vector<String>();
	// zoneid, bannerid, type, expiry and displayCount of the banners
	public static Vector<String> vZoneId = new Vector<String>();
	public static Vector<String> vBannerId = new Vector<String>();
	public static Vector<String> vType = new Vector<String>();
	public static Vector<String> vExpiryTime = new Vector<String>();
	public static Vector<String> vDisplayCount = new Vector<String>();

	// file extension like png,jpg etc..
	public static Vector<String> vContentType = new Vector<String>();

	// width and height of the banners.
	public static Vector<String> vWidth = new Vector<String>();
	public static Vector<String> vHeight = new Vector<String>();

	// vidtracking enabled and disabled flag
	public static Vector<String> vVidTrack = new Vector<String>();

	// video tracking urls
	public static Vector<String> vdTrackStartURLs = new Vector<String>();
	public static Vector<String> vdTrackFirstQUrls = new Vector<String>();
	public static Vector<String> vdTrackSecondQUrls = new Vector<String>();
	public static Vector<String> vdTrackMidPointUrls = new Vector<String>();
	public static Vector<String> vdTrackCompleteUrls = new Vector<String>();

	public static Vector<String> md5Vector= new Vector<String>();

	public static boolean boolHeaderServed		=	false;
	public static boolean boolKeepRunning	 	=   true;
	public static boolean boolStarted 			=	false;

	//to send opportunity url one time.
	public static boolean boolOpputunitySendForHeader   =	 false;
	public static boolean boolOpputunitySendForFooter   =    false;

	/*
	 * To restrict the splash hit 
	 */
	public static int iCounterForSplashHit = 0;
	public static int iCounterForSplashHitTemp = 0;

	/*
	 * whether the time is over or not.
	 */
	public static boolean boolTimeover  = false;

	public static boolean boolHeaderSaved = false;
	public static boolean boolCallUpdateUIMethod = false;
	public static boolean boolKeepRunningForUpdatingUI = true;
	public static boolean boolNew = false;
	public static boolean boolBannerServed = false;
	
	/**
	 * Requires DisplayBanners.contextAppContext to be set first. Returns true only when an active
	 * network exists and reports that it is connected; returns false when there is no active
	 * network.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager)DisplayBanners.contextAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo= connectivity.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else 
			return false;
	}


	public static void removeObjects(DisplayBanners hlHeader, DisplayBanners hlFooter){
		// removes the objects of the given header and footer from the lists
		try  {
			// The waiting time is reset before any list changes.
			ExploringDBForBanners.iThreadWaitingTime= 0;
			// Each size check guards against removing from an empty vector, which would throw
			// ArrayIndexOutOfBoundsException.
			if(DisplayBanners.vContexts.size() > 0)
				DisplayBanners.vContexts.remove(DisplayBanners.vContexts.size()-1);
			// The zone id stacks shrink by one before the current ids are read again, for example
			// header ids [A, B] become [A] and strZoneIDArr[0] becomes "A"; an emptied stack gives
			// "".
			if(Constants.vHeaderZoneIds.size() > 0)
				Constants.vHeaderZoneIds.remove(Constants.vHeaderZoneIds.size()-1);
			if(Constants.vFooterZoneIds.size() > 0)
				Constants.vFooterZoneIds.remove(Constants.vFooterZoneIds.size()-1);

			// set the current header and footer zone ids
			if(Constants.vHeaderZoneIds.size()>0)
				DisplayBanners.strZoneIDArr[0] = "" + Constants.vHeaderZoneIds.get(Constants.vHeaderZoneIds.size()-1);
			else
				DisplayBanners.strZoneIDArr[0] = "";

			if(Constants.vFooterZoneIds.size()>0)
				DisplayBanners.strZoneIDArr[1] = "" + Constants.vFooterZoneIds.get(Constants.vFooterZoneIds.size()-1);
			else
				DisplayBanners.strZoneIDArr[1] = "";


			// A separate try block means a failure while removing layouts is logged on its own,
			// after the zone ids have already been updated.
			try {
				// The footer is handled before the header, and a null argument skips its half.
				if(hlFooter != null) {
					for(int i = 0; i<vHandleLayouts.size(); i++){
						if(hlFooter == vHandleLayouts.get(i)) {
							int iChildCount = vHandleLayouts.get(i).getChildCount();
							vHandleLayouts.remove(i);
							// The last displayed click URL, log URL, view and type are popped only
							// when the removed layout had child views.
							if(iChildCount>0) {

								if(DisplayBanners.vDisplayedBannerClickURLs.size() > 0)
									DisplayBanners.vDisplayedBannerClickURLs.remove(DisplayBanners.vDisplayedBannerClickURLs.size()-1);

								if(DisplayBanners.vDisplayedBannerLogURL.size() > 0)
									DisplayBanners.vDisplayedBannerLogURL.remove(DisplayBanners.vDisplayedBannerLogURL.size()-1);

								if(vViews.size() > 0)
									vViews.remove(vViews.size()-1);

								if(vTypes.size() > 0)
									vTypes.remove(vTypes.size()-1);
							}

						}

					}
				}

				// Same steps as the footer branch, matched on the header layout.
				if(hlHeader != null) {
					for(int i = 0; i<vHandleLayouts.size(); i++){
						if(hlHeader == vHandleLayouts.get(i)) {
							int iChildCount = vHandleLayouts.get(i).getChildCount();
							vHandleLayouts.remove(i);
							if(iChildCount>0){

								if(DisplayBanners.vDisplayedBannerClickURLs.size() > 0)
									DisplayBanners.vDisplayedBannerClickURLs.remove(DisplayBanners.vDisplayedBannerClickURLs.size()-1);

								if(DisplayBanners.vDisplayedBannerLogURL.size() > 0)
									DisplayBanners.vDisplayedBannerLogURL.remove(DisplayBanners.vDisplayedBannerLogURL.size()-1);

								if(vViews.size() > 0)
									vViews.remove(vViews.size()-1);

								if(vTypes.size() > 0)
									vTypes.remove(vTypes.size()-1);

							}
						}
					}
				}
			} catch(Exception e) {
				Log.e("Constants", "Exception    : " + e);
			}

		} catch(Exception e) {
			Log.e("Constants", "Exception 2   : " + e);
		}
	}
	
	

}
