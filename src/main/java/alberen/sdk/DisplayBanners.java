/*
 * Shows ad banners as WebViews inside RelativeLayouts and reacts to taps on them. The constructor
 * registers each instance in Constants.vHandleLayouts and records its Context in vContexts. init
 * stores the header or footer zone id, starts ExploringDBForBanners and BackgroundService when
 * they are not yet started, and then starts a polling thread. Whenever
 * Constants.boolCallUpdateUIMethod is set and the app is in the foreground, that thread posts to
 * UIHandlerUpdateUI, whose updateUI builds a WebView from Constants.strSingleTImagePath and places
 * it in the second-last (header) or last (footer) registered layout. The banner's click, log and
 * click-track URLs are kept in static vectors that are indexed in parallel with Constants.vViews,
 * and onTouch uses them to fire tracking and open InAppBrowser.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * Each instance is its own touch listener; appendView attaches it to every banner view it
 * receives, so taps on banners reach onTouch below.
 */
public class DisplayBanners extends RelativeLayout implements View.OnTouchListener{
	
	ServerCommunication serverComm;
	
	/**
	 * Read by the polling thread and by updateUI to test the foreground, but never assigned in
	 * this class; it must be non-null before init starts polling, because
	 * isApplicationSentToBackground calls getSystemService on it.
	 */
	public static Context contextAppContext;
	private static Context contextCurrent;
	/**
	 * Distinct contexts that have built a banner layout, compared by reference; updateUI creates
	 * each WebView on the most recently added one.
	 */
	public static Vector<Context> vContexts = new Vector<Context>();
	
	/**
	 * Loop condition of every polling thread started by refreshView; because it is static, setting
	 * it false stops all of them after their current sleep.
	 */
	public static boolean boolKeepRunningForUpdatingUI = Constants.boolKeepRunningForUpdatingUI;
	Handler handler;
	BackgroundService backService;
	/**
	 * Index 0 holds the resolved header zone id and index 1 the footer zone id; static, so it is
	 * shared by all instances.
	 */
	public static String[] strZoneIDArr = new String[2];

	final String TAG = "DB";
	
	QuequeManager quequeManager;
	String HTML_FORMAT_IMAGE = "<html><head><script></script></head><body style=\"text-align: center; padding: 0px; margin:0px; background-color: " +Constants.strAppTheme+"; vertical-align: center;\"><img src = \"%s\" /></body></html>"; 
	String HTML_FORMAT_TEXT = "<html><body style=\"text-align: center; color:grey; vertical-align: center;\">%s</body></html>"; 
	
	/**
	 * Set by hitForLogURL to "top" or "bottom" for the banner that was just logged.
	 */
	String strLocBanner = "";
	/**
	 * Sleep of the polling thread in milliseconds; it starts at 1000 and is replaced by
	 * Constants.strAutoRefreshRate after each placement attempt.
	 */
	int banneFetch  = 1000;
	/**
	 * Chooses header or footer placement in appendViewFinally; it is not assigned in this class,
	 * and while it is null nothing is placed and banneFetch keeps its value.
	 */
	static String strBannerLevel;
	
	public DisplayBanners(Context context) {
		this(context, null);
	}
	
	/**
	 * Registration order matters: addHeaderView uses the second-last entry of vHandleLayouts and
	 * addFooterView the last, so the header layout has to be constructed before the footer layout.
	 */
	public DisplayBanners(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("DB", "constructorssss");
		contextCurrent = context;
		quequeManager = new QuequeManager(contextCurrent);
		Constants.vHandleLayouts.add(this);
		handler = new UIHandlerUpdateUI();
		// Cleared on every construction so that the next init starts a fresh
		// ExploringDBForBanners.
		Constants.boolStarted = false;

		if(context == null){
			System.out.println("--HandleLayout class , Context is null");
		}else{
		
			// Duplicates are found by reference; boolNew is raised only when a context not seen
			// before is added.
			if(vContexts.size() > 0){
				boolean boolContextMatched = false;
				int iVectorSize = vContexts.size();
				for(int i=0; i<iVectorSize; i++){
					if(vContexts.get(i) == contextCurrent){
						boolContextMatched = true;
						break;
					}//if ends
				}//for ends
				if(!boolContextMatched){
					Constants.boolNew = true;
					vContexts.add(contextCurrent);
				}
				
			}else{
				Constants.boolNew = true;
				vContexts.add(contextCurrent);
			}//else ends
		}
	}
	
	
	boolean isTopActive = false;
	boolean isBottomActive = false;
	/**
	 * A non-blank stored placement wins over the ZoneId argument and is written back. For example,
	 * with strAdPlacementAtHeader empty and ZoneId "Z1", the header id becomes "Z1" and is stored,
	 * so a later init with "Z2" still resolves to "Z1".
	 */
	public void init(String ZoneId, String szType, String szLocation){
		try{
			// These flags are only ever turned on here; appendViewFinally places nothing for a
			// zone whose flag is still false.
			if(Constants.strIsTopZoneActive.equalsIgnoreCase("1")){
				isTopActive = true;
			}
			if(Constants.strIsBottomZoneActive.equalsIgnoreCase("1")){
				isBottomActive = true;
			}
			// The waiting time and the served flag are reset before a new exploration pass starts.
			ExploringDBForBanners.iThreadWaitingTime = 0;
			Constants.boolBannerServed = false;
		
		if(szType.equalsIgnoreCase("header")){
			// A header call appends a slot to both zone vectors, so every header has a footer slot
			// at the same index; a footer call only overwrites the last footer slot and therefore
			// relies on a preceding header call to have created it.
			Constants.vHeaderZoneIds.add("");
			Constants.vFooterZoneIds.add("");
			
				
				strZoneIDArr[0] = Constants.strAdPlacementAtHeader!=null && 
							Constants.strAdPlacementAtHeader.trim().length()>0?
									Constants.strAdPlacementAtHeader:ZoneId;
									
										
								Constants.strAdPlacementAtHeader = strZoneIDArr[0];
				strZoneIDArr[1] = "";

				Constants.vHeaderZoneIds.setElementAt(strZoneIDArr[0], Constants.vHeaderZoneIds.size()-1);
				
			}
		
		if(szType.equalsIgnoreCase("footer")){
			strZoneIDArr[1] = Constants.strAdPlacementAtFooter!=null && 
							Constants.strAdPlacementAtFooter.trim().length()>0?
									Constants.strAdPlacementAtFooter:ZoneId;
									
										
								Constants.strAdPlacementAtFooter = strZoneIDArr[1];
				
				Constants.vFooterZoneIds.setElementAt(strZoneIDArr[1], Constants.vFooterZoneIds.size()-1);
				
				
			}
		// Only started while boolStarted is false, and the constructor resets that flag, so each
		// new layout allows one more start.
		if(!Constants.boolStarted){
			new ExploringDBForBanners();
			Log.i("DB", "ExploringDBForBanners ");
		}
		
		if(!BackgroundService.boolStarted){
			Log.i("DB", "backService created");
			backService = new BackgroundService();
		}
		// Called on every init, so each call starts another polling thread; all of them share the
		// static loop flag and request flag.
		refreshView();
		} catch(Exception e){
			DisplayAds.SendExceptionReport
            (e.toString(),
             		"DisplayBanner_init",
                    DisplayAds.strDownloadUrl,
                    Constants.strPublisherId,
                    ZoneId,"");

		}
	}
    
	//This method periodically calls handler to call UpdateUI() method to display new layout
		private void refreshView () {
			// Set before the thread starts so that its loop is entered.
			boolKeepRunningForUpdatingUI = true;
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					while(boolKeepRunningForUpdatingUI){
						// The request flag is cleared before sending, so one request yields one
						// updateUI; while another package is on top the flag stays set and the
						// update runs once the app returns.
						if(Constants.boolCallUpdateUIMethod && !isApplicationSentToBackground(contextAppContext)){
							Constants.boolCallUpdateUIMethod = false;
							
							// The handler was created in the constructor, so updateUI runs on that
							// thread's Looper rather than on this polling thread.
							handler.sendEmptyMessage(0);
						}

						try 
						{

							// banneFetch is read on each pass, so a new refresh rate set in
							// appendViewFinally takes effect from the next sleep.
							Thread.sleep(banneFetch);
						} 
						catch (Exception e)
						{
							Log.e("DB", "Exception  refresh view  : " +e);

						}
					}
				}
			}).start();

		}
		/**
		 * Only logs the location it is given.
		 */
		void sendOppurtunityStatus(String loc){
			Log.i("DB", "Entry sendOppurtunityStatus() loc: "+loc);
		}
		@SuppressLint("SetJavaScriptEnabled")
		private void updateUI(){
			try{									
				String strUrl = Constants.strSingleTImagePath;
				Log.i("DB", "79 Display url path in updateUI : " +strUrl);
				if(vContexts.size() > 0){
					WebView webView = new WebView(vContexts.get(vContexts.size()-1));
					if(strUrl.contains("<html><body>")){
						
						// The first 12 characters are the length of "<html><body>", which is
						// assumed to start at index 0; for example "<html><body>Hi</body></html>"
						// becomes "Hi".
						strUrl = strUrl.substring(12);
						strUrl = strUrl.substring(0,strUrl.indexOf("</body></html>"));
						String finalTextData=String.format(HTML_FORMAT_TEXT, strUrl);
						webView.setBackgroundDrawable(null); 
						webView.loadData(finalTextData, "text/html", "UTF-8");
						
						Log.i("DB", "UI handler in if "+strUrl);

					}else{
						
						if (!isApplicationSentToBackground(contextAppContext)){
						String finalHtmlData = "";
						if(strUrl.contains("htmlPath")){
							
							try{
								// The element after the first "-" is decoded from Base64 as UTF-8
								// HTML; any text after a second "-" is ignored.
								finalHtmlData = new String(Base64.decode(strUrl.split("-")[1],Base64.DEFAULT), "UTF-8");
							}catch (UnsupportedEncodingException e) {
								Log.e("DB", "Exception  updateUI html tag  : " +e);

							}
							
						}else{
							strUrl = "file://"+strUrl;
							finalHtmlData = String.format(HTML_FORMAT_IMAGE, strUrl);
							
						}
						
						
						Log.i("DB", "In UI Hanhler in else "+strUrl);
						webView.setBackgroundColor(Color.TRANSPARENT);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						
						webView.setVerticalScrollBarEnabled(false);
						webView.setHorizontalScrollBarEnabled(false);
						webView.loadDataWithBaseURL("",finalHtmlData, "text/html", "UTF-8","");
						}

					}
					// The WebView is appended even when the app was in the background and no
					// content was loaded into it.
					appendView(webView);
				}
			}catch(Exception e){
				Log.e("DB", "Exception  update UL  : " +e);
				DisplayAds.SendExceptionReport
				(e.toString(),
						"DisplayBAnner_updateUI",
						"",
						Constants.strPublisherId,
						"","");

				

			}
		}
		
	// This method is used to append view in the particular class layout of UI Thread
	public void appendView (View view){
		// Only WebViews are passed on for placement, but the touch listener is attached to any
		// view.
		try{
   			//Checking type of view
	   		if(view instanceof WebView){
	   			//Calling appendViewFinally method to append the view
	   				appendViewFinally(view);
	   		}
	   		view.setOnTouchListener(this);
		}catch(Exception e){
			
			DisplayAds.SendExceptionReport
            (e.toString(),
             		"DisplayBanner_appendView",
                    "",
                    Constants.strPublisherId,
                    				"","");
			
			Log.e("DB", "Exception    append view: " + e);
		}
	}//appendView method ends

	public void appendViewFinally(View view){

		try{
			
			// Raised on every call, even when no zone gets placed.
			Constants.changeDisplayCounter = true;
			Log.i("DB", "Displaying Banner Level  "+strBannerLevel);
			if (strBannerLevel != null) {
			// Placement needs both the matching level and the active flag that init set from the
			// zone settings.
			if(strBannerLevel.equals("header")&&isTopActive){
				addHeaderView(view);
				hitForLogURL();
				Log.i("DB", "Displaying Header");
			}
			if(strBannerLevel.equals("footer")&& isBottomActive){
				 addFooterView(view);
				 Log.i("DB", "Displaying Footer");
				 hitForLogURL();
			}
			
			// A non-numeric refresh rate throws NumberFormatException here; it is caught below and
			// banneFetch keeps its old value.
			banneFetch = Integer.parseInt(Constants.strAutoRefreshRate);
			}
			 
		}catch(Exception e){			
			Log.e("DB", "Exception   append view finally : " +e);
			DisplayAds.SendExceptionReport
            (e.toString(),
             		"displaybanner_apendViewFinaly",
             		"",
                    Constants.strPublisherId,
                    "","");

		}
	}//appendViewFinally method ends
	
	//Method to hit Impression URL
	String strCurrentLogURL;
	private void hitForLogURL() {
	
		// The log string may hold several URLs separated by "|"; for example "a|b" gives two
		// impression requests.
		strCurrentLogURL = Constants.strSingleTLogURL;
		Constants.boolHeaderSaved = true;
		
		if(strBannerLevel.equalsIgnoreCase("header")){
			strLocBanner = "top";
		}
		if(strBannerLevel.equalsIgnoreCase("footer")){
			strLocBanner = "bottom";
		}
		Log.i("DB", "Displaying impression url "+strLocBanner);
		RequestProcessor requestProcessor;
		String[] logURLs = strCurrentLogURL.split("\\|");
		for (int i = 0; i < logURLs.length; i++) {
			// When the queue is available every URL is queued; otherwise it is sent through the
			// thread pool when the network is up, and queued when it is not.
			if(Constants.isQueueAvailable){
				quequeManager.addQuequeUrl("LogUrl", "1", logURLs[i], strBannerLevel);
			}else{
				if(Constants.isNetworkAvailable()){
					requestProcessor = new RequestProcessor(logURLs[i], "LogUrl",strBannerLevel);
					ThreadPool.getExecutorThread().execute(requestProcessor);
				}else{
					quequeManager.addQuequeUrl("LogUrl", "1", logURLs[i], strBannerLevel);
				}
			}
		}	
		
	}//ends
	
	/**
	 * The first display appends to vViews, vTypes and the three URL vectors. Later displays
	 * replace the last entries instead, so the indexes stay aligned with what onTouch reads.
	 */
	private void addFooterView(View view) {

		try {
			int iHandleLaySize = Constants.vHandleLayouts.size();
			int iIndex = iHandleLaySize - 1; // get the index to the last layout
												// (Footer Layout)
			if (Constants.vHandleLayouts.get(iIndex).getChildCount() <= 0) {
				Constants.vHandleLayouts.get(iIndex).addView(view);
				Constants.vViews.add(view);
				Constants.vTypes.add("F");
				vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
				vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
				vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);
			} else if (Constants.vHandleLayouts.get(iIndex).getChildCount() > 0) {
				Constants.vHandleLayouts.get(iIndex).removeAllViews();
				Constants.vHandleLayouts.get(iIndex).addView(view);
				if (Constants.vViews.size() - 1 >= 0)
					Constants.vViews.setElementAt(view, Constants.vViews.size() - 1);
				else {
					Constants.vViews.add(view);
					Constants.vTypes.add("F");
				}
				
				if (vDisplayedBannerClickURLs.size() - 1 >= 0){
					vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL, vDisplayedBannerClickURLs.size() - 1);
				}else{
					vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
				}
				
				if (vDisplayedBannerLogURL.size() - 1 >= 0){
					vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 1);
				}else{
					vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
				}
				
				if (vDisplayedBannerClickTrackURL.size() - 1 >= 0){
					vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL, vDisplayedBannerLogURL.size() - 1);
				}else{
					vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);
				}
				
			}
			
		} catch(Exception e){
			DisplayAds.SendExceptionReport
            (e.toString(),
             		"displaybanner_adfooterview",
                    Constants.strDownloadUrl,
                    Constants.strPublisherId,
                    Constants.strZoneId,"");

		}

	}// addFooterView ends

	/**
	 * Targets the second-last registered layout; with only one layout the index is -1, and the
	 * resulting exception is caught and reported.
	 */
	private void addHeaderView(View view) {

		try {
			int iHandleLaySize = Constants.vHandleLayouts.size();
			int iIndex = iHandleLaySize - 2; // get the index to the second last
												// layout (Header Layout)

			if (Constants.vHandleLayouts.get(iIndex).getChildCount() <= 0) {
				Constants.vHandleLayouts.get(iIndex).addView(view);
				Constants.vViews.add(view);
				Constants.vTypes.add("H");
				vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
				vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
				vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);
				
			} else if (Constants.vHandleLayouts.get(iIndex).getChildCount() > 0) {
				Constants.vHandleLayouts.get(iIndex).removeAllViews();
				Constants.vHandleLayouts.get(iIndex).addView(view);

				// The header entry sits before the footer entry, at size-2; when only one entry
				// exists the last one is replaced instead.
				if (Constants.vViews.size() - 2 >= 0)
					Constants.vViews.setElementAt(view, Constants.vViews.size() - 2);
				else
					Constants.vViews.setElementAt(view, Constants.vViews.size() - 1);
				
				if (vDisplayedBannerClickURLs.size() - 2 >= 0){
					vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL, vDisplayedBannerClickURLs.size() - 2);
				}else{
					vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL, vDisplayedBannerClickURLs.size() - 1);
				}
				
				if (vDisplayedBannerLogURL.size() - 2 >= 0){
					vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 2);
				}else{
					vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 1);
				}
				
				
				if (vDisplayedBannerClickTrackURL.size() - 2 >= 0){
					vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL, vDisplayedBannerLogURL.size() - 2);
				}else{
					vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL, vDisplayedBannerLogURL.size() - 1);
				}

			}
			
		}catch (Exception e) {
			
			DisplayAds.SendExceptionReport
            (e.toString(),
             		"displaybanner_adheaderview",
                    Constants.strDownloadUrl,
                    Constants.strPublisherId,
                    Constants.strZoneId,"");

		}

	}// addHeaderView ends
	
	String strCurrentClickTrackURL;
	/**
	 * The three vectors are indexed in parallel with Constants.vViews and Constants.vTypes.
	 */
	public static Vector<String> vDisplayedBannerClickURLs = new Vector<String>();
	public static Vector<String> vDisplayedBannerLogURL = new Vector<String>();
	public static Vector<String> vDisplayedBannerClickTrackURL = new Vector<String>();
	/**
	 * Only ACTION_UP acts, and true is returned for every event, which consumes it. If the touched
	 * view is not found in vViews, iIndex stays 0 and the first banner's URLs are used.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		try{

			if(event.getAction() == MotionEvent.ACTION_UP){
			

				Context contextClicked = v.getContext();
				
				serverComm = new ServerCommunication();

				if(Constants.vViews.size() >= 1){
					//Initializing local variables
					int iIndex = 0;
					String strCurrentClickURL = "";
					try{
						for(int i=0; i<Constants.vViews.size(); i++){
							if(Constants.vViews.get(i) == v){
								iIndex = i;
								break;
							}//if ends
						}//for ends					
						
						// Concatenating onto "" turns a null entry into the text "null" rather
						// than throwing.
						strCurrentClickURL += vDisplayedBannerClickURLs.get(iIndex);
					}catch(ArrayIndexOutOfBoundsException e){			
						Log.e("DB", "Exception   ontouch 1 : " + e);
					}
					
					// add track click url
					if(vDisplayedBannerClickTrackURL.get(iIndex) != null)
					strCurrentClickTrackURL = "" + vDisplayedBannerClickTrackURL.get(iIndex);
					else
						strCurrentClickTrackURL = "";

					if(!strCurrentClickTrackURL.equals("")){
						new Thread(){
							public void run(){
								if(serverComm==null)
									serverComm = new ServerCommunication();
								
								Log.i("DB", " strCurrentClickTrackURL = " + strCurrentClickTrackURL);

								// Only click-track URLs longer than 10 characters are contacted.
								if(strCurrentClickTrackURL.length()>10)
									serverComm.openHttpConnectionForClickTrackURL(strCurrentClickTrackURL);
							};
						}.start();
					}
					
					// This local variable shadows the field; type "H" maps to "Top" and "F" to
					// "Bottom", and any other value is passed through unchanged.
					String strLocBanner = "";
						strLocBanner += Constants.vTypes.get(iIndex);
						if(strLocBanner.equalsIgnoreCase("H")){
							strLocBanner = "Top";
						}else if(strLocBanner.equalsIgnoreCase("F")){
							strLocBanner = "Bottom";
					
					}
					// For example the click URL "U" on a header becomes "U__bl=Top__cb=0.42", and
					// the random number changes on every tap.
					strCurrentClickURL+="__bl="+strLocBanner;
					strCurrentClickURL+="__cb="+Math.random();
					
						openInAppBrowser(contextClicked,
								strCurrentClickURL);
				}

			} 
		
		} catch(Exception e){
				Log.e("DB", "Exception    ontouch 2: " + e);
		}
		
		return true;
	}//onTouch ends

	/**
	 * Runs on its own thread and starts InAppBrowser by class name; the tel and default branches
	 * pass the click URL exactly as received.
	 */
	private void openInAppBrowser(final Context contextClicked,
			final String finalStrCurrentClickURL) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Intent intentLaunchBrowser;
					
					String link = URLDecoder.decode(finalStrCurrentClickURL);
					Log.i("MainUrl", "Urlis: "+link);
					if(link.contains("tel:/")){
						intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked, "alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
						contextClicked.startActivity(intentLaunchBrowser);
					}else if(link.contains("market://")){
						String[] marketLink=URLDecoder.decode(finalStrCurrentClickURL, "UTF-8").split("market://");
						String applink=marketLink[0]+URLEncoder.encode("https://play.google.com/store/apps/"+marketLink[1]);
						Log.i("Tag", "strLinkUrl"+applink);
						intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked, "alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", applink);
						contextClicked.startActivity(intentLaunchBrowser);
					}else 
					{
						intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked, "alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
						contextClicked.startActivity(intentLaunchBrowser);
					}
				} catch (Exception e) {
					
					Log.e("DB", "Exception  open in app browser  : " + e);
					DisplayAds.SendExceptionReport
		            (e.toString(),
		             		"displaybanner_openInAppBrowser",
		                    "",
		                    Constants.strPublisherId,
		                    "","");

				}
			}
		}).start();
		
	}

	/**
	 * Looks only at the single top running task; it returns true only when that task's top
	 * activity belongs to another package, and false when the list is empty.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

	@SuppressLint("HandlerLeak")
	class UIHandlerUpdateUI extends Handler{//This class extends Handler and overrides its handleMessage() method to call updateUI() method to show layouts in UI thread	
		/**
		 * msg.what is ignored; each message triggers exactly one updateUI.
		 */
		public void handleMessage(Message msg) {//This method gets the result of handler and calls update UI method to update the UI thread
			super.handleMessage(msg);//calling super class method
			updateUI();//Calling updateUI method to display layout in UI thread
		}//handleMessage method ends
	}//UiHandler class ends
	
}
