package alberen.example;

import static org.robolectric.Shadows.shadowOf;

import alberen.sdk.DisplayAds;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/*
 * Starts the example app in Robolectric as Android would: DisplayAds as the
 * launch activity, then the activity it asks for, kept running a while.
 * Run: mvn test -Dtest=ExampleLaunch -Drobolectric.logging=stdout -Dadserver.url=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleLaunch {

	@Test
	public void launch() {
		ActivityController<DisplayAds> splash = Robolectric.buildActivity(DisplayAds.class).setup();
		Intent next = nextStartedActivity(20000);
		Log.i("ExampleLaunch", "DisplayAds asked for " + next);
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class, next).setup();
		runMainLooper(15000, () -> false);
		first.pause().stop().destroy();
		splash.pause().stop().destroy();
	}

	/** Runs the main looper until the condition holds or the time is up; tells whether it held. */
	public static boolean runMainLooper(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The next activity that the app starts, waiting for it while the main looper runs. */
	public static Intent nextStartedActivity(long millis) {
		Intent[] next = new Intent[1];
		runMainLooper(millis, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
