package in.brabevel.easyEnterprise;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import accounting.AccountingServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

/**
 * Base of the app's tests: the stand-in server started and reseeded, the tables created as the
 * splash creates them, the user logged in as the login screen leaves INFO, and the server's parties
 * and products downloaded as the sync screen's refresh stores them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String USER = "ravi";
	protected static final String PASSWORD = "ravi123";
	protected static final String CODE = "E1";

	protected AccountingServer server;
	protected Context context;

	@Before
	public void startApp() throws Exception {
		server = AccountingServer.start();
		server.reset();
		context = RuntimeEnvironment.getApplication();
		resetStatics(Constants.class);
		resetStatics(AppConstants.class);
		Constants constants = new Constants();
		SQLiteDatabase db = db();
		for (Field f : Constants.class.getFields()) {
			if (f.getName().startsWith("TABLE_")) {
				db.execSQL((String) f.get(constants));
			}
		}
		db.execSQL("INSERT INTO INFO(username,godown,InvoiceCode,InvoiceCodeFirst,StartingInvoiceNo) VALUES(?,?,?,'MFSC','0')",
				new Object[] { USER, USER, CODE });
		db.execSQL("INSERT INTO SAVED_BILL(inv_no,upload_status) VALUES('0','uploaded')");
		JsonObject seed = JsonParser.parseReader(new FileReader("stubs/accounting/seed.json")).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("parties")) {
			JsonObject p = e.getAsJsonObject();
			db.execSQL("INSERT INTO PARTY(name,code,balance,mobileno,gst_no,cst_no,address1,address2,party_type) VALUES(?,?,?,?,?,?,?,?,?)",
					values(p, "name", "code", "balance", "mobileno", "gst_no", "cst_no", "address1", "address2", "party_type"));
		}
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			db.execSQL("INSERT INTO PRODUCTS(itemname,itemcode,stock,base_unit,base_rate_retail,base_rate_wholesale,category,sec_unit,sec_rate_retail,sec_rate_wholesale,tax,qty_in_pack,Cost) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					values(p, "itemname", "itemcode", "stock", "base_unit", "base_rate_retail", "base_rate_wholesale", "category",
							"sec_unit", "sec_rate_retail", "sec_rate_wholesale", "tax", "qty_in_pack", "Cost"));
		}
		db.close();
	}

	private static Object[] values(JsonObject o, String... keys) {
		Object[] v = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			v[i] = o.get(keys[i]).getAsString();
		}
		return v;
	}

	/** Static fields back to the values a fresh class has (Robolectric keeps statics across tests). */
	private static void resetStatics(Class<?> type) throws Exception {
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
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
				Field twin = fresh.getDeclaredField(f.getName());
				f.setAccessible(true);
				twin.setAccessible(true);
				f.set(null, twin.get(null));
			}
		}
	}

	protected SQLiteDatabase db() {
		return context.openOrCreateDatabase(new Constants().DBNAME, Context.MODE_PRIVATE, null);
	}

	/** The first column of the first row, or null when there is none. */
	protected String one(String sql, String... args) {
		SQLiteDatabase db = db();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	protected int count(String sql, String... args) {
		return Integer.parseInt(one("SELECT COUNT(*) FROM (" + sql + ")", args));
	}

	/** Runs the main looper, where the HTTP answers arrive, until the condition holds (5 s at most). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			ShadowLooper.idleMainLooper();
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
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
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
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(lv.getItemAtPosition(i))) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}
}
