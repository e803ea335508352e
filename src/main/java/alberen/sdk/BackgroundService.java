/*
 * Runs a background loop that keeps a local store of ad creatives filled. The loop fetches a
 * runtime configuration once, then on each pass reads how many banners of each type are stored.
 * From that it builds a pipe-separated list of zones that are short, asks the ad server for
 * creatives for those zones and hands each parsed creative to MemoryCommunication to cache. A
 * second thread sends queued URLs to a thread pool, one every two seconds. Both threads and the
 * config-request thread share this object's volatile flags and static fields on Constants,
 * DisplayAds and DisplayBanners. DisplayBanners.contextAppContext must be set before construction,
 * because field initialisers and the constructor read it.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * The run method is the refill loop. The static flags boolStarted and boolKeepRunning let other
 * code see that an instance started and stop its loops.
 */
@SuppressLint("DefaultLocale")
public class BackgroundService implements Runnable 
{
	
	/**
	 * Holds the stream from the latest runtime-config request and is reset to null when run
	 * starts.
	 */
	public static InputStream RuntimeInputStream;
	/**
	 * Rebuilt from empty by fetchRequireZone on each pass, as zone ids joined by "|". retrieveData
	 * then puts it into the zoneid parameter of the base URL.
	 */
	public static String zonesRequired="";
	
	
	RunTimeConfParamsTable		runTimeConfParaTab;
	TotalBannersTable			totalBannerTable;
	TimeTable 					timeTable;
	ParseRunTimeData   			parseRunTimeData;
	ImagePathUrlTable    		imgPathUrlTable;
	CreativeTable				creativeCachedTable;
	
	private Thread thread;
	private final String TAG="Background service";
	ParseCreativeData			creativeData;
	Cursor 						cursor;
	ServerCommunication 		serverComm;
	QuequeManager 				quequeManager;
	String 						strBaseURL=Constants.BaseUrl;
	/**
	 * Once this is 1, the main loop stops asking for runtime config. It is set on a valid
	 * response, on a response without the expected markers, and when the retry limit is reached.
	 */
	private static int  		iRuntimeXMLCount=0;
	private byte[] 				byteResponse;
	
	String 						strRuntimeConfigURL=Constants.RuntimeConfigURL;
	MemoryCommunication			memComm;
	private int iScrWidth=0;
	private int iScrHeight=0;
	
	/**
	 * Clearing this ends both the refill loop and the queue thread after their current sleep.
	 */
	public static volatile boolean boolKeepRunning=true;
	public volatile boolean 	boolRuntimeConfigurationReceived = false;
	public volatile boolean 	boolOperationRunning = false;
	/**
	 * Starts at 30 so the first pass meets the "greater than 29" test and requests config at once.
	 * It is reset to 0 when a request starts and incremented once per pass.
	 */
	volatile int 				iCounterForRuntimeConfXml=30;
	/**
	 * Counts passes where a wanted banner type has zero stored or the totals table is empty. Above
	 * 2, run backs off instead of fetching.
	 */
	int 						iFetchCreativeFailure=0;
	HashMap<String,String> 		hmRuntimeParamsToBeUpdated= new HashMap<String, String>();
	
	/**
	 * Multiplier for the backoff sleep, incremented after each backoff. With strErrorSleep at
	 * 5000, successive backoffs sleep 5000, 10000 and then 15000 ms.
	 */
	private int 				iFetchCreativeFailureIncrementalSleepLogic= 1;
	public static volatile boolean boolStarted = false;

	/**
	 * Per-type counts read from TotalBannersTable. A type that is not wanted gets its minimum
	 * here, so the shortage test in run treats it as met.
	 */
	int 						iTotalNumberVideo=0;
	int 						iTotalNumberInterstitial=0;
	int 						iTotalNumberImage=0;
	int 						iTotalNumberText=0;

	// variables for the location parameter
	Parameter 					param = new Parameter();
    /**
     * Location is looked up from the cell network while fields initialise, before the constructor
     * body runs, and the address is derived from that latitude and longitude.
     */
    double 						latLongArray[]= param.getLocationFromCell(DisplayBanners.contextAppContext);
    String[] 					address = param.getCountryName(DisplayBanners.contextAppContext,latLongArray[0], latLongArray[1]);
	
    String hiturl = "";
	public static int finalItotal = 0;

	Display 					display;
	
	public BackgroundService() 
	{

		// Set first, so boolStarted is true even when no network is available and no thread is
		// started below.
		boolStarted = true;
		boolKeepRunning = true;
		
		display = ((WindowManager) DisplayBanners.contextAppContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		iScrWidth = display.getWidth();
		iScrHeight = display.getHeight();
		
		runTimeConfParaTab = new RunTimeConfParamsTable(DisplayBanners.contextAppContext);
		parseRunTimeData = new ParseRunTimeData(runTimeConfParaTab);
		creativeData 	 = new ParseCreativeData();
		serverComm 	     = new ServerCommunication();
		quequeManager    = new QuequeManager(DisplayBanners.contextAppContext);

		if(memComm==null)
			memComm = new MemoryCommunication(); 
		    
		// Replaces the placeholder id in the base URL with the publisher id.
		strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);	
		
		if(Constants.isNetworkAvailable())
		{
				// Runtime variables are initialised and the queue thread is started before the
				// refill thread begins reading shared state.
				parseRunTimeData.initializingRuntimeVariables();
				myQueueManager();
				
				thread = new Thread(this);
				thread.start();
		}
	}

	public void run() 
	{
		// Gives this new thread its own Looper so code run here that needs one can be created.
		// Each run call happens on a fresh thread, so prepare is called once per thread.
		Looper.prepare();
		
		RuntimeInputStream = null;
		boolean boolNeedFetching = false;
		iRuntimeXMLCount=0;
		try
		{
			while(boolKeepRunning)
			{
				boolNeedFetching 	= memComm.checkBannersStatusForRetrievingNewData();
				// A config request starts only when none has been received, none is in flight, at
				// least 30 passes have gone by since the last request, and requests have not been
				// given up.
				if(!boolRuntimeConfigurationReceived && !boolOperationRunning && iCounterForRuntimeConfXml > 29 && iRuntimeXMLCount == 0)
				{
					// call the url to retrieve the runtime parameters...................
					new Thread()
					{
						public void run()
						{
							try		
							{	
								boolOperationRunning = true;
								// Marks a request in flight and restarts the pass counter, so this
								// block cannot start a second request while this one runs.
								iCounterForRuntimeConfXml = 0;
								// The URL field persists between attempts, so the id and out=json
								// are appended only the first time. The extra parameter is
								// appended to each request without being stored.
								if(!strRuntimeConfigURL.contains("&id="))
								{
									 strRuntimeConfigURL = strRuntimeConfigURL + "&id="+ Constants.strPublisherId+"&out=json";									
								}
								Log.i(TAG,"strRuntimeConfigURL = "+strRuntimeConfigURL);
								RuntimeInputStream	= serverComm.openHttpConnectionForRuntimeConfParams(strRuntimeConfigURL+"&"+Constants.strExtraParameter);
								if(RuntimeInputStream!=null)
								{
									parseRuntimeConf(RuntimeInputStream);									
									// The base URL is rebuilt from the current Constants.BaseUrl
									// after parsing. This also drops the screen size and zone that
									// retrieveData added, and retrieveData adds them again on its
									// next call.
									strBaseURL = Constants.BaseUrl;
									strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);
									Log.i("Where Am I", "79 BaseURL 79spcjs   " + strBaseURL);					
								}
								else if(RuntimeInputStream == null)
								{
										// On a failed request, the shared failure count grows and
										// the thread waits strErrorSleep ms. The counter is then
										// set back to 30 and the in-flight flag cleared, so the
										// next pass retries.
										ServerCommunication.iRuntimeXmlRetryFailure++;
										Thread.sleep(Integer.parseInt(Constants.strErrorSleep));
										iCounterForRuntimeConfXml = 30;
										boolRuntimeConfigurationReceived=false;
										boolOperationRunning = false;
									// When failures reach the limit exactly, iRuntimeXMLCount
									// becomes 1 and the loop makes no further config requests.
									if(ServerCommunication.iRuntimeXmlRetryFailure == ServerCommunication.iRuntimeXmlRetryLimit)
									{
										boolRuntimeConfigurationReceived=false;
										iCounterForRuntimeConfXml = 0;
										iRuntimeXMLCount=1;
									}
								}
							}
							catch (Exception e) 
							{
								Log.e(TAG,"Exception   in run method : "+e);
								DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_run", strRuntimeConfigURL, Constants.strPublisherId, "", "");
							}
						}
					}.start();
				}	
				
				Log.i(TAG,"79 boolNeedFetching == "+boolNeedFetching+Constants.vBannerURL.size());
				if(boolNeedFetching)
				{
					// Nothing is fetched while the application is in the background; the loop only
					// counts and sleeps.
					if(!DisplayBanners.isApplicationSentToBackground(DisplayBanners.contextAppContext))
					{
						// Refreshes the per-type counts, the isXSet flags and zonesRequired before
						// the shortage test. For example, with isImageSet true, iminImageBanners 3
						// and 1 stored, the image type is short.
						fetchRequireZone();
						Log.i(TAG,"79 total banner Failure count is; "+iFetchCreativeFailure);
						if((iTotalNumberText < Constants.iminTextBanners && Constants.isTextSet)||
						   (iTotalNumberInterstitial < Constants.iminInterstitialBanners && Constants.isInterstitialSet)||
						   (iTotalNumberImage < Constants.iminImageBanners && Constants.isImageSet)||
						   (iTotalNumberVideo < Constants.iminVideoBanners && Constants.isVideoSet)
						  )    
						{
							// Fetching is allowed while the failure count is 0, 1 or 2; at 3 the
							// backoff branch runs instead.
							if(iFetchCreativeFailure <= 2)
							{
								Log.i(TAG,"79 Calling  Data");
								// The shared XML failure counter is cleared once it has reached
								// its limit, before a new fetch is tried.
								if(ServerCommunication.iXmlFailure >= ServerCommunication.iXmlRetryLimit)
									ServerCommunication.iXmlFailure = 0;
								if(imgPathUrlTable == null)
									imgPathUrlTable = new ImagePathUrlTable(DisplayBanners.contextAppContext);
								// The number of cached paths is only logged, and the cursor is
								// closed straight away.
								Cursor cursor = imgPathUrlTable.fetchAllPathEntries();			   
								int iNumRowsRunTimeConf  = cursor.getCount();
								Log.i(TAG,"79 total banner  in imgPathUrlTable :"+iNumRowsRunTimeConf);
								cursor.close();
								
								retrieveData();	
							}
							else
							{
								Log.i("What", "In sleep Mode for "+((iFetchCreativeFailureIncrementalSleepLogic)*Integer.parseInt(Constants.strErrorSleep))+"secs");
								if(imgPathUrlTable == null)
									imgPathUrlTable = new ImagePathUrlTable(DisplayBanners.contextAppContext);
								Cursor cursor = imgPathUrlTable.fetchAllPathEntries();
								// With no cached image paths at all, the four totals are reset to
								// "0", so the stored totals reflect the empty cache.
								if(cursor.getCount() == 0)
								{
									TotalBannersTable tempTotal = new TotalBannersTable(DisplayBanners.contextAppContext);
									tempTotal.updateNumberOfBanners(1,"0");
									tempTotal.updateNumberOfBanners(2,"0");
									tempTotal.updateNumberOfBanners(3,"0");
									tempTotal.updateNumberOfBanners(4,"0");							
								}															
								cursor.close();
								// Waits multiplier times strErrorSleep ms, then raises the
								// multiplier and clears the failure count so the next pass may
								// fetch again.
								Thread.sleep(iFetchCreativeFailureIncrementalSleepLogic*Integer.parseInt(Constants.strErrorSleep));
								iFetchCreativeFailureIncrementalSleepLogic++;
								iFetchCreativeFailure = 0;
								
							}
						}
						else
						{
							// Reached when every wanted type meets its minimum. It takes the same
							// sleep path, so the multiplier grows here too.
							Log.i("What", "In sleep Mode for "+((iFetchCreativeFailureIncrementalSleepLogic)*Integer.parseInt(Constants.strErrorSleep))+"secs");

							if(imgPathUrlTable == null)
								imgPathUrlTable = new ImagePathUrlTable(DisplayBanners.contextAppContext);
							Cursor cursor = imgPathUrlTable.fetchAllPathEntries();
							
							if(cursor.getCount() == 0)
							{
								TotalBannersTable tempTotal = new TotalBannersTable(DisplayBanners.contextAppContext);
								tempTotal.updateNumberOfBanners(1,"0");
								tempTotal.updateNumberOfBanners(2,"0");
								tempTotal.updateNumberOfBanners(3,"0");
								tempTotal.updateNumberOfBanners(4,"0");							
							}											
							cursor.close();
							Thread.sleep(iFetchCreativeFailureIncrementalSleepLogic*Integer.parseInt(Constants.strErrorSleep));
							iFetchCreativeFailureIncrementalSleepLogic++;
							iFetchCreativeFailure = 0;
						}
					}
				}
				// Each pass waits half of strAutoRefreshRate ms; a rate of 60000 gives a 30000 ms
				// pass.
				iCounterForRuntimeConfXml++;
				Thread.sleep(Integer.parseInt(Constants.strAutoRefreshRate)/2);
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG,"Exception  in run method 2  :  "+e);
		}
	}
	
	/**
	 * Polls the stored queue on its own thread. Each pass takes the first row, submits its URL and
	 * type as a RequestProcessor to the shared pool, deletes the row, then sleeps 2 s.
	 */
	private void myQueueManager()
	{
		new Thread()
		{
			public void run()
			{
				while(boolKeepRunning)
				{
					try
					{
						cursor = quequeManager.getQuequeUrl();	
						// If the network is down the row stays in the queue and is tried again on
						// a later pass.
						if(cursor.getCount()>0 && Constants.isNetworkAvailable()) 
						{
							cursor.moveToFirst();
							String url = cursor.getString(cursor.getColumnIndex("URL"));
							hiturl = url;
							String urlType = cursor.getString(cursor.getColumnIndex("type"));
							int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
							if (Constants.isNetworkAvailable()) 
							{
								RequestProcessor task = new RequestProcessor(url,urlType,"");
								ThreadPool.getExecutorThread().execute(task); 	
							}
							// The row is deleted once the task is handed to the pool, without
							// waiting for the request to finish, so each row is dispatched once.
							quequeManager.deleteQuequeUrl(id);
						}
						cursor.close();
						sleep(2000);
					}
					catch(Exception e)
					{
						// Exceptions are caught inside the loop, so the thread keeps polling after
						// reporting one.
						Log.e(TAG, "Exception  in queue mannger  : "+e);		
						DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_myQueueManager", hiturl, Constants.strPublisherId, "", "");
					}
				}
			}
		}.start();
	} // end of  queueManager

	/**
	 * Reads the first row of TotalBannersTable, where columns 1 to 4 hold the video, interstitial,
	 * image and text counts. Video and interstitial are wanted when runtime params are set and the
	 * start or end banner type names contain that word. Image is wanted when either zone slot says
	 * Image or runtime params are set, and text when either slot says Text. Each short type adds
	 * its zone id to zonesRequired, skipping ids already in it.
	 */
	private void fetchRequireZone()
	{
		try {
			zonesRequired="";
			int iNumRowsTotalBannerTable = 0;
			if(totalBannerTable == null)
				totalBannerTable = new TotalBannersTable(DisplayBanners.contextAppContext);
			
			Cursor cTotalBannerTable	= totalBannerTable.fetchAllPathEntries();
			iNumRowsTotalBannerTable	= cTotalBannerTable.getCount();
			Log.i(TAG,"79 total banner in TotalBannerTable == "+iNumRowsTotalBannerTable);
			if(iNumRowsTotalBannerTable > 0)
			{	
					cTotalBannerTable.moveToNext();	
					
					if(DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Video") || DisplayAds.strBannerTypeEnd.contains("Video")))
					{
						iTotalNumberVideo = Integer.parseInt(cTotalBannerTable.getString(1));
						if(iTotalNumberVideo < Constants.iminVideoBanners)
						{
							Constants.isVideoSet = true;
							// A non-empty list gets "|" and the id, unless the id is null or
							// already present; an empty list takes the id directly. Video id 12
							// and image id 7 give "12|7".
							if(zonesRequired.length() > 0 && Constants.strVideoZoneId != null && !zonesRequired.contains(Constants.strVideoZoneId))
								zonesRequired = zonesRequired +"|"+Constants.strVideoZoneId;
							else if (zonesRequired.length() == 0)
								zonesRequired = zonesRequired + Constants.strVideoZoneId;
						}
					}
					else
						iTotalNumberVideo = Constants.iminVideoBanners;
					
					
					if(DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Interstitial") || DisplayAds.strBannerTypeEnd.contains("Interstitial")))
					{
						iTotalNumberInterstitial =  Integer.parseInt(cTotalBannerTable.getString(2));
						if(iTotalNumberInterstitial < Constants.iminInterstitialBanners)
						{
							Constants.isInterstitialSet = true;
							if(zonesRequired.length() > 0 && Constants.strInterZoneId != null && !zonesRequired.contains(Constants.strInterZoneId))
								zonesRequired = zonesRequired + "|" + Constants.strInterZoneId;
							else if(zonesRequired.length() == 0)
								zonesRequired = zonesRequired + Constants.strInterZoneId;
						}
					}
					else
						iTotalNumberInterstitial = Constants.iminInterstitialBanners;
					
					if((DisplayBanners.strZoneIDArr[0] != null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Image")) ||
					   (DisplayBanners.strZoneIDArr[1] != null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Image")) ||
					    DisplayAds.boolRuntimeParamsSet)
					{
						iTotalNumberImage 	 	   =  Integer.parseInt(cTotalBannerTable.getString(3));
						if(iTotalNumberImage <  Constants.iminImageBanners)
						{
							Constants.isImageSet = true;
							if(zonesRequired.length() > 0 && Constants.strImgeZoneId != null && !zonesRequired.contains(Constants.strImgeZoneId))
								zonesRequired = zonesRequired + "|" + Constants.strImgeZoneId;
							else if(zonesRequired.length() ==0 )
								zonesRequired = zonesRequired + Constants.strImgeZoneId;
						}
					}
					
					if((DisplayBanners.strZoneIDArr[0] != null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Text"))||
					   (DisplayBanners.strZoneIDArr[1] != null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Text")))
					{
						iTotalNumberText 		   	   =  Integer.parseInt(cTotalBannerTable.getString(4));
						if(iTotalNumberText < Constants.iminTextBanners)
						{
							Constants.isTextSet = true;
							if(zonesRequired.length() >  0 && Constants.strTextZoneId != null && !zonesRequired.contains(Constants.strTextZoneId))
								zonesRequired = zonesRequired + "|" + Constants.strTextZoneId;
							else if(zonesRequired.length() ==  0 )
								zonesRequired = zonesRequired + Constants.strTextZoneId;
						}
					}
					
					// A flagged type with nothing stored counts as a failed fetch toward the
					// backoff in run.
					if((Constants.isTextSet && iTotalNumberText == 0) || (Constants.isImageSet && iTotalNumberImage == 0) || (Constants.isInterstitialSet && iTotalNumberInterstitial == 0) || (Constants.isVideoSet && iTotalNumberVideo == 0))
						iFetchCreativeFailure ++ ;
			}
			else
			{
				// With an empty totals table, every wanted type is flagged and its zone added
				// without any count check.
				if(DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Video") || DisplayAds.strBannerTypeEnd.contains("Video")))
				{	Constants.isVideoSet = true;
					if(zonesRequired.length() > 0 && Constants.strVideoZoneId != null && !zonesRequired.contains(Constants.strVideoZoneId))
						zonesRequired = zonesRequired +"|"+Constants.strVideoZoneId;
					else if (zonesRequired.length() == 0)
						zonesRequired = zonesRequired + Constants.strVideoZoneId;
				}
				if(DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Interstitial") || DisplayAds.strBannerTypeEnd.contains("Interstitial")))
				{
					Constants.isInterstitialSet = true;
					if(zonesRequired.length() > 0 && Constants.strInterZoneId != null && !zonesRequired.contains(Constants.strInterZoneId))
						zonesRequired = zonesRequired + "|" + Constants.strInterZoneId;
					else if(zonesRequired.length() == 0)
						zonesRequired = zonesRequired + Constants.strInterZoneId;
				}
				if((DisplayBanners.strZoneIDArr[0] != null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Image")) ||
				   (DisplayBanners.strZoneIDArr[1] != null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Image")) ||
				    DisplayAds.boolRuntimeParamsSet)
				{
					Constants.isImageSet = true;
					if(zonesRequired.length() > 0 && Constants.strImgeZoneId != null && !zonesRequired.contains(Constants.strImgeZoneId))
						zonesRequired = zonesRequired + "|" + Constants.strImgeZoneId;
					else if(zonesRequired.length() ==0 )
						zonesRequired = zonesRequired + Constants.strImgeZoneId;
				}
				if((DisplayBanners.strZoneIDArr[0] != null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Text"))||
				   (DisplayBanners.strZoneIDArr[1] != null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Text")))
				{
					Constants.isTextSet = true;
					if(zonesRequired.length() >  0 && Constants.strTextZoneId != null && !zonesRequired.contains(Constants.strTextZoneId))
						zonesRequired = zonesRequired + "|" + Constants.strTextZoneId;
					else if(zonesRequired.length() ==  0 )
						zonesRequired = zonesRequired + Constants.strTextZoneId;
				}
				// An empty totals table also counts as a failure.
				iFetchCreativeFailure++;
			}
			if(cTotalBannerTable != null)
				cTotalBannerTable.close();
			// Static sum of the four counts, for other code to read.
			finalItotal = iTotalNumberVideo+iTotalNumberImage+iTotalNumberInterstitial+iTotalNumberText;
				System.out.println("zone requied value   "+zonesRequired) ;
				Log.i(TAG,"79 total  banner  fetch CreativeFailure == "+iFetchCreativeFailure);
				Log.i(TAG,"79 total banner type Video == "+iTotalNumberVideo);
				Log.i(TAG,"79 total banner type Image == "+iTotalNumberImage);
				Log.i(TAG,"79 total banner type Interstitial == "+iTotalNumberInterstitial);
				Log.i(TAG,"79 total banner type Text == "+iTotalNumberText);
					
		} catch (Exception e) {
			// A partly built zonesRequired remains if an exception stops the method midway.
			DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_fetchReqZone", "", Constants.strPublisherId, zonesRequired, "");
		}
	}
	
	/**
	 * Reads the whole response into memory in 5000-byte chunks and accepts it only if it contains
	 * both "sn" and "pId". An accepted response is parsed into the pending-parameter map, which is
	 * written to the config table only when the table already has rows and the map is not empty.
	 */
	private void parseRuntimeConf(InputStream inTemp)
	{
		DataInputStream di = null;
		ByteArrayOutputStream baos =null;
		try
		{
			di		= new DataInputStream(inTemp);			
			baos	= new ByteArrayOutputStream();
			byte byteArr[];
			byte[] byteArrTemp=new byte[5000];
			int count=-1;
				
			while((count = di.read(byteArrTemp, 0, 5000))!= -1)
			{
				baos.write(byteArrTemp, 0, count);
				byteArrTemp = new byte[5000];
			}
			byteArr 	= baos.toByteArray();
			baos.flush();
			InputStream byteArrIpStream; 
			String strTemp;
			// Decodes the bytes with the platform default charset; this string is used only for
			// the marker check and logging.
			strTemp = new String(byteArr);
			Log.i("Where am I", "79 Runtime confiq url  " + strTemp);
			if(strTemp.contains("sn") && strTemp.contains("pId"))
			{
				boolRuntimeConfigurationReceived = true;	
				iRuntimeXMLCount = 1;
				byteArrIpStream = new ByteArrayInputStream(byteArr);
				// The existing map is passed in and the returned map replaces the field.
				hmRuntimeParamsToBeUpdated = parseRunTimeData.parseRunTime(byteArrIpStream,hmRuntimeParamsToBeUpdated);
				Cursor cRunTimeConfTab			= runTimeConfParaTab.fetchAllPathEntries();
				int iNumRowsRunTimeConf			= cRunTimeConfTab.getCount();
				Log.i(TAG,"iNumRowsRunTimeConf "+iNumRowsRunTimeConf);
				
				if(iNumRowsRunTimeConf > 0)
					if(!hmRuntimeParamsToBeUpdated.isEmpty())
					{
						Log.i("Where am I","b4 updating the runtime table and hashmap size is "+hmRuntimeParamsToBeUpdated.size());
						runTimeConfParaTab.updateRuntimeConfigParamsTable(hmRuntimeParamsToBeUpdated);
					}
				if(cRunTimeConfTab != null)
					cRunTimeConfTab.close();
			}
			else
			{
				// A response without the markers still sets iRuntimeXMLCount to 1, so no further
				// config request is made.
				boolRuntimeConfigurationReceived=false;
				boolOperationRunning = false;
				iRuntimeXMLCount=1;
				
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "Exception  in parse run time  : "+e);
			// Clearing the in-flight flag lets a retry happen, but the pass counter was reset to
			// 0, so it comes only after about 30 more passes.
			boolOperationRunning = false;
			DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_parseRunTime", "", Constants.strPublisherId, "", "");
		}
		finally
		{
			try
			{
				// Closing the DataInputStream also closes the stream it wraps.
				if(baos!=null)
					baos.close();
				if(di!=null)
					di.close();
			}
			catch (Exception e) 
			{
				Log.e(TAG, "Exception in parse run time 2   : "+e);
			}	
		}
	}
	
	public void retrieveData() 
	{
		/*
		 * This method calls the ad server URL; the creative URLs are retrieved from
		 * the response one by one and then passed on to another function to cache them
		 */
		try
		{
			// Screen size is appended only if the URL does not have it yet.
			if(!strBaseURL.contains("&screenWidth="))
				strBaseURL = strBaseURL + "&screenWidth="+iScrWidth+ "&screenHeight="+iScrHeight;
			// Cuts out "zoneid=..." up to the next "&" and swaps in zonesRequired, so
			// "&zoneid=5&x=1" becomes "&zoneid=12|7&x=1". With no "&" after zoneid, substring
			// throws and the catch reports it.
			String strZONE = strBaseURL.substring(strBaseURL.indexOf("zoneid"), strBaseURL.indexOf("&",strBaseURL.indexOf("zoneid")));
			strBaseURL = strBaseURL.replace(strZONE, "zoneid="+zonesRequired);
			strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);			
			// A publisher id shorter than two characters skips the network call and is treated as
			// no response.
			if(Constants.strPublisherId.length() > 1)
				byteResponse = serverComm.fetchData(strBaseURL);
			else byteResponse = null;
			if(byteResponse!=null )
			{		
				Log.i(TAG,"79 BaseUrl  : "+strBaseURL);
				Log.i(TAG, "79 BaseUrl Byte response should be > 200: "+ byteResponse.length);
				// Responses of 200 bytes or fewer are ignored.
				if(byteResponse.length > 200 )
				{
					InputStream byteArrIpStream = new ByteArrayInputStream(byteResponse);
					creativeData.parseCreative(byteArrIpStream);
					Log.i(TAG,"79 Ad Fetch ZoneId Length   "+Constants.vZoneId.size());
					// Banner ids are rebuilt from the click URLs first, so vBannerId matches the
					// other vectors index for index.
					storeBannerIds(Constants.vClickURL);
					int iVLen = Constants.vBannerURL.size();
					// Each entry is cached only when every parallel vector has an element at that
					// index; an entry missing from any vector is skipped, not thrown on.
					for(int i = 0; i< iVLen ; i++)
					{   
						if(i < Constants.vBannerURL.size() && i < Constants.vType.size() && i < Constants.vExpiryTime.size() && i < Constants.vDisplayCount.size() && i < Constants.vHeight.size() && i < Constants.vClickURL.size() && i < Constants.vLogURL.size())
						if(Constants.vBannerURL.size() > i && Constants.vType.size() > i && Constants.vExpiryTime.size() > i && Constants.vDisplayCount.size() > i && Constants.vHeight.size() > i && Constants.vClickURL.size() > i && Constants.vLogURL.size() > i && Constants.vBannerId.size() > i && Constants.vZoneId.size() > i && Constants.vVidTrack.size()>i && Constants.vClickTrackURL.size()>i && Constants.vdTrackStartURLs.size()>i && Constants.vdTrackFirstQUrls.size()>i && Constants.vdTrackSecondQUrls.size()>i && Constants.vdTrackMidPointUrls.size()>i && Constants.vdTrackCompleteUrls.size()>i && Constants.md5Vector.size()>i)	
							memComm.checkDBForImagePath(Constants.vBannerURL.get(i)+"", Constants.vType.get(i)+"", Constants.vExpiryTime.get(i)+"", Constants.vDisplayCount.get(i)+"", Constants.vHeight.get(i)+"", Constants.vClickURL.get(i)+"", Constants.vLogURL.get(i)+"", Constants.vBannerId.get(i)+"",Constants.vZoneId.get(i)+"", Constants.vVidTrack.get(i)+"",Constants.vClickTrackURL.get(i)+"",Constants.vdTrackStartURLs.get(i)+"",Constants.vdTrackFirstQUrls.get(i)+"",Constants.vdTrackSecondQUrls.get(i)+"",Constants.vdTrackMidPointUrls.get(i)+"",Constants.vdTrackCompleteUrls.get(i)+"",Constants.md5Vector.get(i)+"");
					}
				}
			}
			else
			{
				// A null response is only logged.
				Log.i("", "Byte response   "+ byteResponse);
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG,"Exception   in retreive data : "+e);
			DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_retrievedata", strBaseURL, Constants.strPublisherId, zonesRequired, "");
		}
	}
	
	/**
	 * Clears vBannerId, then takes from each click URL the text between the first "=" and the
	 * first "_" after "bannerid". For example, "...&bannerid=123_4" gives "123". URLs without the
	 * key, or with it at position 0, get "" to keep indexes aligned.
	 */
	public void storeBannerIds(Vector<String> vClickUrl)
	{
		try
		{
			int iIndex1 = 0;
			int iIndex2 = 0;
			int iIndex3 = 0;
			String strBannerId = "";
			String strItem = "";
			
			if(Constants.vBannerId != null && Constants.vBannerId.size() >0)
				Constants.vBannerId.removeAllElements();
			
			for(int i=0; i<vClickUrl.size(); i++)
			{
				strItem = vClickUrl.get(i)+"";
				iIndex1 = strItem.indexOf("bannerid");
				if(iIndex1 > 0)
				{
					strItem = strItem.substring(iIndex1);
					iIndex2 = strItem.indexOf("=");
					iIndex3 = strItem.indexOf("_");
					// Without a "_" after the key this substring throws. The catch then stops the
					// loop, leaving vBannerId shorter than the click list, and retrieveData skips
					// the entries past its end.
					strBannerId= strItem.substring(iIndex2+1,iIndex3);
					Constants.vBannerId.add(strBannerId);
				}
				else
					Constants.vBannerId.add("");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception in store banner ids   : "+e);
			DisplayAds.SendExceptionReport(e.toString(), "BackgroundService_storebannerid", "", Constants.strPublisherId, "", "");
		}
	}
 }
