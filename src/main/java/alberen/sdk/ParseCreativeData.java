/*
 * Turns a JSON array of ad zone objects read from an InputStream into parallel static vectors on
 * Constants, so index i in each vector describes zone i. parseCreative reads the whole stream
 * through convertStreamToString, clears the vectors with initialiseCreativeVector, then for each
 * zone records type, expiry, display cap, size, click and banner URLs, content type, zone id,
 * pipe-joined tracking URL lists and an MD5 of the banner content. A JSONException ends the loop
 * and is only logged, leaving the vectors filled for the zones processed before it.
 */
package alberen.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCreativeData {

	static String TAG = "PCD";
	/**
	 * The stream is read fully and closed before parsing; the text must be a top-level JSON array,
	 * otherwise the JSONArray constructor throws after the vectors were cleared, leaving them
	 * empty.
	 */
	public void parseCreative(InputStream inputStream) throws IOException  {

		Log.i(TAG,"BaseUrl() parsing start    ");

		String baseUrlString = convertStreamToString(inputStream);

		Log.i(TAG,"Json"+baseUrlString);
		try {
			// Clearing must come before the loop because every zone appends; without it, entries
			// from an earlier response would shift the indexes.
			initialiseCreativeVector();
			// Each buffer collects one zone's values with a '|' after each value, e.g. "u1|u2|",
			// and is emptied after the zone's values are stored.
			StringBuffer LogURLs = new StringBuffer();
			StringBuffer ClikTrackUrls = new StringBuffer(); 
			StringBuffer StartUrls  = new StringBuffer();  
			StringBuffer FirstQuartUrls  = new StringBuffer();  
			StringBuffer SecondQuartUrls  = new StringBuffer();
			StringBuffer MidpointUrls  = new StringBuffer(); 
			StringBuffer CompleteUrls  = new StringBuffer(); 
			StringBuffer strMD5forBanner  = new StringBuffer(); 

			JSONArray baseUrlArray = new JSONArray(baseUrlString);

			int urllength = baseUrlArray.length();
			for(int i = 0;i<urllength;i++){
				String expiry_time = null;
				String display_count= null;

				JSONObject zoneObject = baseUrlArray.getJSONObject(i);
				// getString throws JSONException when the key is absent, so a zone lacking type,
				// zone_width, zone_height, clickUrl, bannerContent, contenttype or zoneid ends the
				// whole parse.
				String type = zoneObject.getString("type");//banner,txt,vast
				if(type==null)
					type ="";
				Constants.vType.add(type);


				// Presence is tested on the zone's serialized text rather than with has().
				if(zoneObject.toString().contains("bannerExpiry")){
					expiry_time = zoneObject.getString("bannerExpiry");

				}
				if(expiry_time ==null)
					expiry_time = "";
				Log.i(TAG,"79 new parsing expiry_time   "+expiry_time);
				// An empty or "0" expiry falls back to Constants.strBannerExpTime; a non-numeric
				// value throws NumberFormatException, which the JSONException handler does not
				// catch, so it leaves parseCreative.
				if(!expiry_time.equals("") && Integer.parseInt(expiry_time) != 0)
					Constants.vExpiryTime.add(expiry_time);
				else {

					Constants.vExpiryTime.add(Constants.strBannerExpTime);
				}


				if(zoneObject.toString().contains("bannerCapping")){
					display_count = zoneObject.getString("bannerCapping");

				}
				if(display_count ==null)
					display_count = "";

				// An empty or "0" cap is stored as "1", while e.g. bannerCapping "3" stores "3";
				// non-numeric text throws as with the expiry.
				if(!display_count.equals("") && Integer.parseInt(display_count) != 0)
				{
					Constants.vDisplayCount.add(display_count);
					Log.i(TAG,"79 new parsing display_count   "+display_count);
				}
				else {
					Constants.vDisplayCount.add("1");
					Log.i(TAG,"79 new parsing display_count   "+"1");
				}

				String zone_width = zoneObject.getString("zone_width");
				if(zone_width == null)
					zone_width ="";
				Constants.vWidth.add(zone_width);
				String zone_height = zoneObject.getString("zone_height");
				if(zone_height == null)
					zone_height ="";
				// An empty height defaults to "10"; width has no default and is stored as given.
				if(!zone_height.equals("")){
					Constants.vHeight.add(zone_height);	
				}else{
					Constants.vHeight.add("10");
				}

				// A top-level logUrl is not stored directly but starts the buffer that snTrack's
				// logUrl entries extend, e.g. logUrl "a" and snTrack logUrl ["b"] give "a|b|".
				if(zoneObject.has("logUrl")){
					String logUrl = zoneObject.getString("logUrl");// need to check for null value
					if(logUrl != null)
						LogURLs.append(logUrl).append('|');
					else Constants.vLogURL.add("");
				}

				String clickUrl = zoneObject.getString("clickUrl");
				if(clickUrl==null)
					clickUrl ="";
				Constants.vClickURL.add(clickUrl);

				String bannerContent = zoneObject.getString("bannerContent");
				if(bannerContent==null)
					bannerContent="";
				Constants.vBannerURL.add(bannerContent);

				// Only zones with a non-empty type contribute banner content to the hash input.
				if(!type.equals("")){
					strMD5forBanner.append(bannerContent).append("|");	
				}


				String contenttype  = zoneObject.getString("contenttype");
				if(contenttype == null)
					contenttype = "";
				Constants.vContentType.add(contenttype);//txt/html/vast/image

				String zoneid = zoneObject.getString("zoneid");
				if(zoneid == null)
					zoneid ="";
				Constants.vZoneId.add(zoneid);              //adding zoneid

				// vVidTrack gets "" when vdtrack is absent, keeping the vector aligned with the
				// zones.
				if(zoneObject.has("vdtrack")){
					String vtrack =zoneObject.getString("vdtrack");
					if(vtrack == null)
						vtrack ="";
					Constants.vVidTrack.add(vtrack);
				}
				else Constants.vVidTrack.add(""); 

				// snTrack and its logUrl, clickTrackurl and vdTrack members are read with opt*
				// calls, so their absence is not an error.
				JSONObject snTrack = zoneObject.optJSONObject("snTrack");
				if (snTrack!= null) {
					JSONArray logUrlArray = snTrack.optJSONArray("logUrl");// need to check for null value
					if(logUrlArray!= null){
						for(int j=0;j<logUrlArray.length();j++){
							String vlogUrl = logUrlArray.get(j).toString();
							if(vlogUrl !=null)
								LogURLs.append(vlogUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = logUrl ");
						}
					}
					//-------------Parsing Click URLs ---------------
					JSONArray clickTrackUrlArray = snTrack.optJSONArray("clickTrackurl");
					if(clickTrackUrlArray!= null){
						for(int j=0;j<clickTrackUrlArray.length();j++){
							String vclickTrackurl = clickTrackUrlArray.get(j).toString();
							if(vclickTrackurl !=null)
								ClikTrackUrls.append(vclickTrackurl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = clickTrackurl");
						}    
					}
					//-------------Parsing Video Track Urls--------------------
					JSONObject vdTrackObject = snTrack.optJSONObject("vdTrack");
					if (vdTrackObject != null) {
						// Inside vdTrack, start, firstQuartile, midpoint, thirdQuartile and
						// complete are read with getJSONArray, so all five are required once
						// vdTrack exists.
						JSONArray startArray  =  vdTrackObject.getJSONArray("start");
						for(int j=0;j<startArray.length();j++){
							String startTrackUrl = startArray.get(j).toString();
							if(startTrackUrl !=null)
								StartUrls.append(startTrackUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = start");
						}

						JSONArray firstQuartileArray =vdTrackObject.getJSONArray("firstQuartile");
						for(int j=0;j<firstQuartileArray.length();j++){
							String firstTrackUrl = firstQuartileArray.get(j).toString();
							if(firstTrackUrl !=null)
								FirstQuartUrls.append(firstTrackUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = firstQuartile");
						}

						// Midpoint URLs go into SecondQuartUrls and end up in vdTrackSecondQUrls.
						JSONArray midpointArray =vdTrackObject.getJSONArray("midpoint");
						for(int j=0;j<midpointArray.length();j++){
							String midTrackUrl = midpointArray.get(j).toString();
							if(midTrackUrl !=null)
								SecondQuartUrls.append(midTrackUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = midpoint");
						}

						// thirdQuartile URLs go into MidpointUrls and end up in
						// vdTrackMidPointUrls; code reading these vectors has to follow this
						// mapping.
						JSONArray thirdQuartileArray =vdTrackObject.getJSONArray("thirdQuartile");
						for(int j=0;j<thirdQuartileArray.length();j++){
							String thirdTrackUrl = thirdQuartileArray.get(j).toString();
							if(thirdTrackUrl !=null)
								MidpointUrls.append(thirdTrackUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = thirdQuartile");
						}

						JSONArray completeArray =vdTrackObject.getJSONArray("complete");
						for(int j=0;j<completeArray.length();j++){
							String completeTrackUrl = completeArray.get(j).toString();
							if(completeTrackUrl !=null)
								CompleteUrls.append(completeTrackUrl).append('|');
							else Log.i(TAG,"VAST() in url tag Value is null = complete");
						}
					}


				}//snTrack

				// Each buffer is stored and reset, or "" is stored when it is empty, so these
				// tracking vectors receive one entry per zone and no URLs carry into the next
				// zone.
				if(LogURLs.length() != 0){		
					Constants.vLogURL.add(LogURLs.toString());
					LogURLs.setLength(0);
				}else  Constants.vLogURL.add("");

				if(ClikTrackUrls.length() != 0){		
					Constants.vClickTrackURL.add(ClikTrackUrls.toString());    
					ClikTrackUrls.setLength(0);
				}else  Constants.vClickTrackURL.add("");

				if(StartUrls.length() != 0){		
					Constants.vdTrackStartURLs.add(StartUrls.toString());
					StartUrls.setLength(0);
				}else  Constants.vdTrackStartURLs.add("");

				if(FirstQuartUrls.length() != 0){		
					Constants.vdTrackFirstQUrls.add(FirstQuartUrls.toString());
					FirstQuartUrls.setLength(0);
				}else  Constants.vdTrackFirstQUrls.add("");

				if(SecondQuartUrls.length() != 0){		
					Constants.vdTrackSecondQUrls.add(SecondQuartUrls.toString());
					SecondQuartUrls.setLength(0);
				}else  Constants.vdTrackSecondQUrls.add("");

				if(MidpointUrls.length() != 0){		
					Constants.vdTrackMidPointUrls.add(MidpointUrls.toString());
					MidpointUrls.setLength(0);
				}else  Constants.vdTrackMidPointUrls.add("");

				if(CompleteUrls.length() != 0){		
					Constants.vdTrackCompleteUrls.add(CompleteUrls.toString());
					CompleteUrls.setLength(0);
				}else  Constants.vdTrackCompleteUrls.add("");


				if(strMD5forBanner.length() != 0){	
					// The hash covers bannerContent plus the trailing '|', e.g. content "abc" is
					// hashed as "abc|"; zones with an empty type store "".
					String md5ForBannerZone = Parameter.md5(strMD5forBanner.toString());
					Constants.md5Vector.add(md5ForBannerZone);				   
					strMD5forBanner.setLength(0);
				}else  Constants.md5Vector.add("");

			}//End of for loop
			Log.i(TAG, "Base Url parse() copmleted");

		} catch (JSONException e) {
			Log.e(TAG,"Exception  creative parse  : "+e);
		}

	}
	/**
	 * Empties each Constants vector that is non-null and non-empty; a null vector is left null.
	 */
	private void initialiseCreativeVector() {
		if(Constants.vBannerURL != null && Constants.vBannerURL.size()>0)
			Constants.vBannerURL.removeAllElements();
		if(Constants.vClickURL != null && Constants.vClickURL.size()>0)  
			Constants.vClickURL.removeAllElements();
		if(Constants.vLogURL != null && Constants.vLogURL.size()>0)  
			Constants.vLogURL.removeAllElements();
		if(Constants.vType != null && Constants.vType.size()>0)  
			Constants.vType.removeAllElements();
		if(Constants.vExpiryTime != null && Constants.vExpiryTime.size()>0)  
			Constants.vExpiryTime.removeAllElements();
		if(Constants.vDisplayCount != null && Constants.vDisplayCount.size()>0)  
			Constants.vDisplayCount.removeAllElements();
		if(Constants.vContentType != null && Constants.vContentType.size()>0) 
			Constants.vContentType.removeAllElements();
		if(Constants.vZoneId != null && Constants.vZoneId.size()>0) 
			Constants.vZoneId.removeAllElements();

		if(Constants.vVidTrack != null && Constants.vVidTrack.size()>0) 
			Constants.vVidTrack.removeAllElements();  

		if(Constants.vHeight != null && Constants.vHeight.size()>0) 
			Constants.vHeight.removeAllElements();
		if(Constants.vWidth != null && Constants.vWidth.size()>0) 
			Constants.vWidth.removeAllElements();


		if(Constants.vClickTrackURL != null && Constants.vClickTrackURL.size()>0) 
			Constants.vClickTrackURL.removeAllElements();

		if(Constants.vdTrackStartURLs != null && Constants.vdTrackStartURLs.size()>0) 
			Constants.vdTrackStartURLs.removeAllElements();
		if(Constants.vdTrackFirstQUrls != null && Constants.vdTrackFirstQUrls.size()>0) 
			Constants.vdTrackFirstQUrls.removeAllElements();
		if(Constants.vdTrackSecondQUrls != null && Constants.vdTrackSecondQUrls.size()>0) 
			Constants.vdTrackSecondQUrls.removeAllElements();
		if(Constants.vdTrackMidPointUrls != null && Constants.vdTrackMidPointUrls.size()>0) 
			Constants.vdTrackMidPointUrls.removeAllElements();
		if(Constants.vdTrackCompleteUrls != null && Constants.vdTrackCompleteUrls.size()>0) 
			Constants.vdTrackCompleteUrls.removeAllElements();

		if(Constants.md5Vector != null && Constants.md5Vector.size()>0) 
			Constants.md5Vector.removeAllElements();

	}
	/**
	 * readLine strips line endings and "\n" is appended after each line, so CRLF input becomes LF
	 * and non-empty output ends with a newline; bytes are decoded with the platform default
	 * charset. The stream is closed in finally even after a read error, and text read before the
	 * error is still returned.
	 */
	protected static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG,"Exception  convert stream to string  : "+e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG,"Exception   istream : "+e);
			}
		}
		return sb.toString();
	}

}
