/*
 * Builds a vertical screen with a header banner, a text body and a footer banner, and starts both
 * banners once the layout is the content view. onDestroy passes both banners to
 * Constants.removeObjects before the activity itself is torn down.
 */
package alberen.example;

import alberen.sdk.Constants;
import alberen.sdk.DisplayBanners;
import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/* The example app's first screen, with a header and a footer banner. */
public class FirstActivity extends Activity {

	DisplayBanners header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		header = new DisplayBanners(this, null);
		footer = new DisplayBanners(this, null);
		TextView content = new TextView(this);
		content.setText("The app's first screen");
		layout.addView(header);
		// Height 0 with weight 1 makes the text take all space the two banners leave, so the
		// footer stays at the bottom.
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(footer);
		setContentView(layout);
		header.init("Image", "header", "");
		footer.init("Text", "footer", "");
	}

	@Override
	protected void onDestroy() {
		Constants.removeObjects(header, footer);
		super.onDestroy();
	}
}
