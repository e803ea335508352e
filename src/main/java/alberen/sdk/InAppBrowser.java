package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint("SetJavaScriptEnabled")
public class InAppBrowser extends Activity {
	String mainUrl = "";
	ProgressDialog progressDialog;
	WebView webView;
	ProgressBar progressBar;
	RelativeLayout.LayoutParams layoutParams;
	LinearLayout linearLayout;
	boolean loadingFinished = true;
	boolean redirect = false;
	boolean isMarketOrTel = false;
	String strNextActivity;
	boolean boolSplashEnd;
	/**
	 * Starting value only; onPageFinished overwrites it with the WebView's width before getScale
	 * reads it.
	 */
	int PIC_WIDTH = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so these calls come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		// onCreate already runs on the UI thread, where runOnUiThread executes the runnable at
		// once, so the layout is in place before onCreate returns.
		runOnUiThread(new Runnable() {
			public void run() {
				mainUrl = InAppBrowser.this.getIntent().getStringExtra("strCurrentClickURL");
				Log.i("MainUrl", "MainUrl is: " + mainUrl);
				webView = new WebView(InAppBrowser.this);
				webView.loadUrl(mainUrl);
				webView.setWebViewClient(new MyWebViewClient());
				webView.setDownloadListener(new DownloadListener() {
					
					// Nothing is saved here; the download URL is offered to any app that can view
					// it, and the browser then leaves through goback whether or not an app was
					// found.
					public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
						Log.i("Finish", "start downloading");
						Uri uri = Uri.parse(url);
						
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.e("Finish", "no app for the download: " + e);
						}
						goback();
					}
				});
				strNextActivity = InAppBrowser.this.getIntent().getStringExtra("strNextActivity");
				// Defaults to false, so without this extra the next activity is launched on exit
				// whenever strNextActivity is set.
				boolSplashEnd = InAppBrowser.this.getIntent().getBooleanExtra("boolSplashEnd", false);
				progressBar = new ProgressBar(InAppBrowser.this, null, android.R.attr.progressBarStyleLarge);
				layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				progressBar.setLayoutParams(layoutParams);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);

				RelativeLayout myLayout = new RelativeLayout(InAppBrowser.this);
				myLayout.setLayoutParams(layoutParams);
				myLayout.addView(webView);
				myLayout.addView(progressBar);
				setContentView(myLayout);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

				
				Log.i("TAG", "main isMarketOrTel " + isMarketOrTel);
				// Set when a market or tel link was handed to another app, so coming back from
				// that app closes this browser instead of showing the page again.
				if (isMarketOrTel) {
					goback();

				}
				
	}
	/**
	 * Returns the screen width as a truncated percentage of the given width: a 1080-pixel display
	 * and a 540-pixel WebView give 200. The parameter hides the field of the same name; a zero
	 * width makes the double division infinite, which intValue turns into Integer.MAX_VALUE.
	 */
	@SuppressLint("UseValueOf") 
	private int getScale(int PIC_WIDTH){
	    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    int width = display.getWidth();
	    Double val = new Double(width)/new Double(PIC_WIDTH);
	    val = val * 100d;
	    return val.intValue();
	}

	private void goback() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		if(!boolSplashEnd && strNextActivity != null)
		{
			// The launch runs 500 ms later through a Handler bound to the calling thread's looper;
			// when no next activity applies, the browser finishes at once instead.
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i("Next Activity Name: ", "NextActivity: " + strNextActivity);
					Intent intentLaunchnext = new Intent();
					intentLaunchnext.setClassName(InAppBrowser.this,
							strNextActivity);
					startActivity(intentLaunchnext);
					if(!BackgroundService.boolStarted)
						new BackgroundService();
					if(!Constants.boolStarted)
					{
						new ExploringDBForBanners();
						Log.i("", "ExploringDBForBanners ");
					}
					finish();				
				}
			}, 500);
			
		}
		else
		{
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		// Unlike goback, the next activity is started from a new thread with no delay and nothing
		// else is constructed; super.onBackPressed then finishes this activity as well.
		if(!boolSplashEnd
				 && strNextActivity != null)
		 {
			 new Thread(new Runnable() 
			 {
				 public void run() 
				 {
					 Log.i("Next Activity Name", "Next Activity: " + strNextActivity);
					 Intent intentLaunchnext = new Intent();
					 intentLaunchnext.setClassName(InAppBrowser.this,
							 strNextActivity);
					 startActivity(intentLaunchnext);
					 finish();				 
				 }
			 }).start();
		 }
		super.onBackPressed();
		
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			// Marks a load as in progress, so a navigation request arriving before onPageFinished
			// is treated as a redirect.
			loadingFinished = false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("Is Rirect", "Yes");
			Log.i("Redirect Urls", "Urls is: " + url);
			isMarketOrTel = false;
			// A request while a load is still running counts as a redirect, which makes the next
			// onPageFinished skip hiding the spinner.
			if (!loadingFinished) {
				redirect = true;
			}
			if (Uri.decode(url).contains("market://")
					|| Uri.decode(url).contains("tel:/")) {
				Log.i("Redirect Urls", " " + url);
				isMarketOrTel = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("Redirect Urls", "no app for " + url + ": " + e);
				}
			} else {
				  view.loadUrl(url);
			}
			loadingFinished = false;
			// Returning true stops the WebView's own handling, which is why ordinary links are
			// loaded explicitly above; loadingFinished is reset so the new load is tracked.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("page loading finish", " No");
			// Trace: a page starts and a redirect request sets redirect; the first onPageFinished
			// leaves loadingFinished false and clears redirect in the else branch; the target
			// page's onPageFinished then hides the spinner and rescales.
			if (!redirect) {
				loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				Log.i("page loading finish", " Yes");
				progressBar.setVisibility(View.GONE);
				// The laid-out width of the WebView becomes the divisor for getScale, so the
				// initial scale is the screen width as a percentage of the view's width.
				PIC_WIDTH = webView.getRight() - webView.getLeft();
			       webView.setInitialScale(getScale(PIC_WIDTH));
			} else {
				redirect = false;
			}
			super.onPageFinished(view, url);
		}
	}

}
