package alberen.example;

import alberen.sdk.Constants;
import alberen.sdk.DisplayAds;
import alberen.sdk.DisplayBanners;
import android.app.Application;

/*
 * The example host app: sets what the SDK reads before DisplayAds starts. The
 * setting adserver.url (a system property) points the SDK's server URLs at the
 * ad server's stand-in.
 */
public class ExampleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayAds.strFirstActivityPath = FirstActivity.class.getName();
		DisplayAds.strBannerTypeStart = "Interstitial";
		DisplayAds.strBannerTypeEnd = "Interstitial";
		DisplayAds.strButtonSkipText = "";
		DisplayAds.strButtonSkipSplashEndText = "";
		DisplayAds.iSetTimeOut = 5000;
		DisplayAds.iKeepingSplashVisibleTimeOut = 3000;
		DisplayAds.iDisplaySkipButtonOnVideoAfterPeriod = 1000;
		DisplayBanners.contextAppContext = this;
		Constants.strPublisherId = "143";

		String server = System.getProperty("adserver.url", "http://127.0.0.1:8080");
		Constants.RuntimeConfigURL = Constants.RuntimeConfigURL.replace("http://r.platform.ads.example", server);
		Constants.BaseUrl = Constants.BaseUrl.replace("http://r.platform.ads.example", server);
		Constants.strOppurtunityUrl = Constants.strOppurtunityUrl.replace("http://m.platform.ads.example", server);
		Constants.Crash_url = Constants.Crash_url.replace("http://ca.ads.example", server);
	}
}
