/*
 * Collects device, network and app descriptors as strings: OS release, a connection speed class
 * and bearer family, the network country code, package name, an MD5 of the telephony device id,
 * carrier name, a network-provider location and a reverse-geocoded address. Each getter reads a
 * system service from the given Context and catches its own exceptions, so a missing permission,
 * an absent service or no active network gives an empty string or zero coordinates instead of a
 * throw. The pair from getLocationFromCell fits getCountryName, which skips geocoding for the
 * 0.0,0.0 default. The static md5 helper is also used elsewhere to fingerprint text.
 */
package alberen.sdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class Parameter {
	
	/**
	 * Subtype codes matched in the switches of getConnectionSpeed and getConnectionType alongside
	 * the TelephonyManager constants, compared directly with NetworkInfo.getSubtype().
	 */
	public static final int NETWORK_TYPE_EHRPD  = 14;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_HSPAP  = 15;
	public static final int NETWORK_TYPE_IDEN   = 11;
	public static final int NETWORK_TYPE_LTE    = 13;

	String TAG ="Parameter";
	//-----IP address is not collected; always returns ""-----
	public  String getIPaddress(){
		return "";
	}
	public  String getOSversion(){
		String OSversionRelease="";
		try {	
			OSversionRelease=Build.VERSION.RELEASE;
		} catch (Exception e) {
			Log.e(TAG,"Exception getVersion   : "+e);
		}
		return OSversionRelease;
	}
	public  String getOSName(){
		return "android";
	}
	public  String getConnectionSpeed(Context Ctx){
		String networkType="";
		try 
		{
			ConnectivityManager conMan = (ConnectivityManager)Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; getType() then throws
			// and the silent catch below leaves networkType as "", the same value Wi-Fi and
			// unknown subtypes get.
			NetworkInfo info = conMan.getActiveNetworkInfo();
			int netType=info.getType();
			int netSubtype=info.getSubtype();

			// Wi-Fi gets no speed class; only mobile subtypes map to "2G", "3G" or "4G", e.g.
			// NETWORK_TYPE_LTE gives "4G" while HSPAP gives "3G".
			if(netType==ConnectivityManager.TYPE_WIFI)
			{
				networkType="";
			}
			else if(netType==ConnectivityManager.TYPE_MOBILE)
			{
				switch (netSubtype) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					networkType="";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType="2G";
					break;

				case TelephonyManager.NETWORK_TYPE_EDGE:
					networkType="2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkType="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					networkType="3G";
					break;
				case NETWORK_TYPE_EVDO_B:
					networkType="3G";
					break;
				case NETWORK_TYPE_EHRPD:
					networkType="4G";
					break;
				case NETWORK_TYPE_HSPAP:
					networkType="3G";
					break;
				case NETWORK_TYPE_LTE:
					networkType="4G";
					break;
				default:
					networkType="";
					break;
				}
			}
			else{
				networkType="";
			}
		} 
		catch (Exception e) 
		{
		}
		return networkType;
	}
	public  String getConnectionType(Context Ctx){
		String networkType;
		try 
		{
			ConnectivityManager conMan = (ConnectivityManager)Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			int netType=info.getType();
			int netSubtype=info.getSubtype();

			// Wi-Fi gives "wifi"; mobile gives "GSM" for GPRS, EDGE, UMTS, the HSPA variants,
			// EHRPD and LTE, and "CDMA" for CDMA, EVDO 0/A/B and 1xRTT; any other subtype or
			// network type gives "".
			if(netType==ConnectivityManager.TYPE_WIFI)
			{
				networkType="wifi";
			}
			else if(netType==ConnectivityManager.TYPE_MOBILE)
			{
				switch (netSubtype) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					networkType="";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType="GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					networkType="GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					networkType="GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType="CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkType="CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkType="CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					networkType="CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkType="GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkType="GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					networkType="GSM";
					break;
				case NETWORK_TYPE_EVDO_B:
					networkType="CDMA";
					break;
				case NETWORK_TYPE_EHRPD:
					networkType="GSM";
					break;
				case NETWORK_TYPE_HSPAP:
					networkType="GSM";
					break;
				case NETWORK_TYPE_LTE:
					networkType="GSM";
					break;
				default:
					networkType="";
					break;
				}
			}
			else{
				networkType="";
			}
		} catch (Exception e) {
			Log.e(TAG,"Exception   connection type : "+e);
			networkType="";
		}
		return networkType;
	}
	public  String getCountryCode(Context Ctx){
		String c_code;
		try {
			TelephonyManager tm = (TelephonyManager) Ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// The ISO country code comes from the current network rather than the SIM.
			c_code = tm.getNetworkCountryIso();

		} catch (Exception e) {
			Log.e(TAG,"Exception C code   : "+e);
			c_code="";
		}
		return c_code;
	}
	public  String getPackageName(Context Ctx){
		String packageName;
		try {
			packageName = Ctx.getApplicationContext().getPackageName();
		} catch (Exception e) {
			Log.e(TAG,"Exception  package name  : "+e);
			packageName="";
		}
		return packageName;
	}
	/**
	 * This and getUDIDType describe how getUDIDValue forms its value and must change together with
	 * it.
	 */
	public  String getUDIDHashType(){
		return "md5";
	}
	public  String getUDIDType(){
		return "android_id";
	}
	public  String getUDIDValue(Context Ctx){
		//---------Getting hashed device id---------
		String UDIDHashedValue="";
		try {
			TelephonyManager telephonyManager =(TelephonyManager) Ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// If getDeviceId returns null, md5 returns null and so does this method; a thrown
			// exception, such as a SecurityException without the phone permission, leaves "".
			UDIDHashedValue= md5(telephonyManager.getDeviceId());
		} catch (Exception e) {
			Log.e(TAG,"Exception  UUID  : "+e);
		}	
		return UDIDHashedValue;
	}
	public  String getApiVersion(){
		return "2.00";
	}
	public  String getCarrierName(Context Ctx)
	{
		String CarrierName="";
		try {
			TelephonyManager telephonyManager=(TelephonyManager) Ctx.getSystemService(Context.TELEPHONY_SERVICE);
			CarrierName= telephonyManager.getNetworkOperatorName();									
		} catch (Exception e) {
			Log.e(TAG,"Exception    carrier name : "+e);
		}
		return CarrierName;
	}
	public  double[] getLocationFromCell(Context Ctx){

		// Defaults to {0.0, 0.0}, the value getCountryName treats as no location.
		double[] locationCoordinates={0.0,0.0};
		try {
			final LocationManager lm=(LocationManager)Ctx.getSystemService(Context.LOCATION_SERVICE);
			// Only the cached last fix is read synchronously; a null cache leaves the default.
			final Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				locationCoordinates[0]=latitude;
				locationCoordinates[1]=longitude;
			}
			// The listener writes into the same array object returned to the caller, so the
			// caller's array can change later when an update arrives.
			LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					locationCoordinates[0]=latitude;
					locationCoordinates[1]=longitude;
				}
				@Override
				public void onProviderDisabled(String arg0) {}
				@Override
				public void onProviderEnabled(String arg0) {}
				@Override
				public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}

			};
			// Minimum interval 60*60*24*1000 = 86,400,000 ms (24 hours) and minimum distance 10 m
			// between updates.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60*60*24*1000,10, locationListener);

		} catch (Exception e) {
			Log.e(TAG,"Exception   location from cell : "+e);
			e.printStackTrace();
		}

		return locationCoordinates;
	}
	public  String[] getCountryName(Context Ctx,double lat, double lng){
		String[] addressArray={"","",""};		
		// Geocoding is skipped only when both coordinates are exactly 0.0, the default of
		// getLocationFromCell.
		if(lat!=0.0 || lng!=0.0)
		{

			Geocoder geoCoder = new Geocoder(Ctx, Locale.getDefault());
			try {
				// Asks for at most one result; an empty list makes get(0) throw and the catch
				// resets all three entries to "". Entries are feature name, locality and country
				// name in that order, and can be null when the Address lacks that field.
				List<Address> address=geoCoder.getFromLocation(lat, lng,1);
				Address addressObj=address.get(0);
				String CountryName=addressObj.getCountryName();
				String Locality=addressObj.getLocality();
				String feature=addressObj.getFeatureName();
				addressArray[0]=feature;
				addressArray[1]=Locality;
				addressArray[2]=CountryName;	
			} catch (Exception e) {
				
				addressArray[0]="";
				addressArray[1]="";
				addressArray[2]="";
			}
		}
		return addressArray;
	}
	/**
	 * This method converts string to md5 encoded string.
	 * @param s input string.
	 * @return md5 corresponding md5 encoded string, null otherwise.
	 */
	public static String md5(final String s) {

		String md5 = null;

		if (s == null) {
			md5 = null;
		} else {
			try {
				// getBytes uses the platform default charset. BigInteger(1, ...) reads the digest
				// as positive and toString(16) drops leading zeros, so a digest whose first byte
				// is 0x0a gives 31 hex digits instead of 32.
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(s.getBytes());
				md5 = new BigInteger(1, digest.digest()).toString(16);
			} catch (NoSuchAlgorithmException e) {
				Log.e("MD5","Exception   MD5 : "+e);
			} 
		}
		return md5;
	}
}
