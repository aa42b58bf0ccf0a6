package in.brabevel.easyEnterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import accounting.AccountingServer;
import in.brabevel.easyEnterprise.activities.ActivitySplashScreen;

/**
 * Starts the app as the phone would, under Robolectric with the stand-in accounting server:
 * launches the splash screen, lets its 2 s pass and prints what the screen then shows.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The accounting server is started before any screen is built.
		AccountingServer.start();
		Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		System.out.println("Splash screen: " + ((TextView) splash.findViewById(R.id.textView1)).getText());
		// This runs the splash screen's 2 s delay on the paused main looper. Without it, no next
		// screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The screen is built from the class that the splash intent names, and with that intent.
		// If the splash started nothing, next is null and this line throws.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		System.out.println("Now showing " + screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Buttons are TextViews too, so their words are printed, while hidden views are skipped.
		// Views come out depth-first, in layout order.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + text.getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
