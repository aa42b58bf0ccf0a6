package in.brabevel.easyEnterprise;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import accounting.AccountingServer;
import in.brabevel.easyEnterprise.activities.ActivitySplashScreen;
import in.brabevel.easyEnterprise.activities.ActvityLogin;
import in.brabevel.easyEnterprise.activities.SaveBillToServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

/**
 * Base of the app's tests: the stand-in server started and reseeded, then the app started as a new
 * user starts it: splash, login, and the sync screen's Refresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The login the tests type; product local ids end in "#ravi" because of it.
	 */
	protected static final String USER = "ravi";
	protected static final String PASSWORD = "ravi123";
	protected static final String CODE = "E1";

	protected AccountingServer server;
	protected Context context;

	@Before
	public void startApp() throws Exception {
		server = AccountingServer.start();
		// Reseeded for every test, so uploads from one test are not seen in the next.
		server.reset();
		context = RuntimeEnvironment.getApplication();
		// Done before the splash starts, so no screen begins with a value an earlier test left in
		// these statics.
		resetStatics(Constants.class);
		resetStatics(AppConstants.class);
		// as a new user: the splash creates the tables, the login screen stores the user, the sync
		// screen's Refresh downloads the parties and products
		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		// Moves the main looper 2 s ahead, so the splash's messages due in that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActvityLogin login = Robolectric.buildActivity(ActvityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(USER);
		((EditText) login.findViewById(R.id.editText2)).setText(PASSWORD);
		button(login, "Login").performClick();
		// The login screen finishes only after the server accepts the user.
		waitUntil(login::isFinishing);
		SaveBillToServer sync = Robolectric.buildActivity(SaveBillToServer.class).setup().get();
		button(sync, "Refresh Database").performClick();
		// The sync button shows this text once parties and products are stored.
		waitUntil(() -> "Database Updated!".contentEquals(((Button) sync.findViewById(R.id.button2)).getText()));
		// Drops the screens the setup started, so a test's own started screens come first.
		shadowOf((android.app.Application) context).clearNextStartedActivities();
	}

	/**
	 * Lets the uploads the screens started finish, and their answers reach the app, within this
	 * test: an answer that arrives in the next one lands in a torn-down app.
	 */
	@After
	public void finishUploads() {
		// Both must hold: a loopj request thread still running will post its answer to the looper
		// later.
		waitUntil(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest"))));
	}

	/** Static fields back to the values a fresh class has (Robolectric keeps statics across tests). */
	private static void resetStatics(Class<?> type) throws Exception {
		// A throwaway loader defines this one class again from its bytes, so its static
		// initializers run afresh. Every other class comes from the parent, so field values are of
		// the app's own types.
		Class<?> fresh = new ClassLoader(type.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals(type.getName())) {
					return super.loadClass(name, resolve);
				}
				try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] b = in.readAllBytes();
					return defineClass(name, b, 0, b.length);
				} catch (java.io.IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}.loadClass(type.getName());
		for (Field f : type.getDeclaredFields()) {
			// Finals are skipped, as they cannot be set.
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
				Field twin = fresh.getDeclaredField(f.getName());
				f.setAccessible(true);
				twin.setAccessible(true);
				// The fresh object is copied in, so a static list gets the new class's instance,
				// not a cleared old one.
				f.set(null, twin.get(null));
			}
		}
	}

	/**
	 * A new handle on each call; the caller closes it.
	 */
	protected SQLiteDatabase db() {
		return context.openOrCreateDatabase(new Constants().DBNAME, Context.MODE_PRIVATE, null);
	}

	/** The first column of the first row, or null when there is none. */
	protected String one(String sql, String... args) {
		SQLiteDatabase db = db();
		try (Cursor c = db.rawQuery(sql, args)) {
			// Null when the query returns no row.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	protected int count(String sql, String... args) {
		// Wraps any query in a subquery, so a SELECT * or a filtered query can be counted alike.
		return Integer.parseInt(one("SELECT COUNT(*) FROM (" + sql + ")", args));
	}

	/**
	 * Runs the main looper, where the HTTP answers arrive, until the condition holds (30 s at most).
	 * The app's clock moves on with the wait, as a phone's does, so a message due later is run too.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		// Wall-clock limit: 30 s of real time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// 20 ms of app time, then 20 ms of real time, so the HTTP threads get time to answer
			// between looper runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity's button with the given text. */
	protected static Button button(Activity activity, String text) {
		Button found = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, found);
		return found;
	}

	private static Button find(View view, String text) {
		// contentEquals, since a Button's text is a CharSequence and not always a String.
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		// Depth-first, so the first match in tree order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = find(((ViewGroup) view).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Picks a party in the open party dialog, as a tap on its row. */
	protected static void pickParty(String name) {
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogPartyList);
		// Lays out the rows, so getChildAt(i) exists for the click.
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(lv.getItemAtPosition(i))) {
				// i serves as both the child index and the position, which holds only while all
				// rows are laid out from the top.
				lv.performItemClick(lv.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}
}
