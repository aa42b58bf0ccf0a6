/*
 * Drives the app's first screens under Robolectric: splash, login, menu and sync. It checks what
 * they show, what they write to the local SQLite tables and what they send to the test server.
 * Each test builds an activity and clicks buttons found by their label. It then reads the screen
 * that was started through opened, which takes the next started intent off the activity's queue,
 * so each click that should start a screen is followed by one read. Work that waits on the network
 * is awaited with waitUntil on a visible effect (a finishing activity, a toast, a button's text).
 * Dialog clicks are followed by idling the main looper so posted work runs before the assertions.
 */
package in.brabevel.easyEnterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.brabevel.easyEnterprise.activities.ActivityMenu;
import in.brabevel.easyEnterprise.activities.ActivitySplashScreen;
import in.brabevel.easyEnterprise.activities.ActivityVisitShop;
import in.brabevel.easyEnterprise.activities.ActvityLogin;
import in.brabevel.easyEnterprise.activities.ReceiptReport;
import in.brabevel.easyEnterprise.activities.RecieptAndPayment;
import in.brabevel.easyEnterprise.activities.SaveBillToServer;
import in.brabevel.easyEnterprise.activities.addProduct.ListProduct;
import in.brabevel.easyEnterprise.activities.master.ListParty;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityPurchase;
import in.brabevel.easyEnterprise.activities.reports.CollectionReport;
import in.brabevel.easyEnterprise.activities.reports.EmployeeWiseCollectionReport;
import in.brabevel.easyEnterprise.activities.reports.EmployeeWiseSalesReport;
import in.brabevel.easyEnterprise.activities.reports.Ledger;
import in.brabevel.easyEnterprise.activities.reports.SalesReport;
import in.brabevel.easyEnterprise.activities.reports.StockReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineCollectionReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineLedger;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineOutstandingBalance;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflinePartyWiseSalesReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflinePurchaseReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineSalesReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineSalesReturnReport;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineStockReport;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivitySalesReturn;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

/** The start: splash, login, the menu and the sync screen. */
public class StartTest extends AppTest {

	/**
	 * Returns the class the activity last asked to start, or null when nothing was started or the
	 * intent names no component. getNextStartedActivity removes the intent it returns, so a second
	 * call sees the next start, not the same one again.
	 */
	private static Class<?> opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? null : classOf(next);
	}

	/**
	 * Turns a missing class into an AssertionError so the test fails with the cause instead of
	 * needing a checked exception on every caller.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void splashShowsTheVersionAndOpensTheMenuAfterTwoSeconds() {
		// setup() runs the splash through create, start and resume, so the version text is already
		// set when it is read.
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		assertEquals(AppConstants.APP_VERSION, ((TextView) splash.findViewById(R.id.textView1)).getText().toString());
		// At 1900 ms the splash has not yet moved on; idling a further 200 ms brings the clock to
		// 2100 ms, past the 2 s delay, so the menu must be started by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// null here proves the delay has not fired early, not merely that nothing ever opens.
		assertEquals(null, opened(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ActivityMenu.class, opened(splash));
	}

	/**
	 * INFO is emptied first so no stored login can decide the outcome; the INFO checks in the
	 * login tests then only see what this attempt wrote.
	 */
	private ActvityLogin login(String user, String password) {
		SQLiteDatabase db = db();
		db.execSQL("DELETE FROM INFO");
		db.close();
		ActvityLogin login = Robolectric.buildActivity(ActvityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(user);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		// The button is found by its label "Login" rather than by id.
		button(login, "Login").performClick();
		return login;
	}

	@Test
	public void loginWithAGoodPairStoresTheUserAndOpensTheMenu() {
		ActvityLogin login = login("meena", "meena123");
		// The credential check finishes later than the click returns, so the test waits for the
		// login screen to finish before looking for the menu.
		waitUntil(() -> login.isFinishing());
		assertEquals(ActivityMenu.class, opened(login));
		// A good login stores the user's row in INFO together with the invoice code for that user,
		// here E2.
		assertEquals("E2", one("SELECT InvoiceCode FROM INFO WHERE username = 'meena'"));
	}

	@Test
	public void loginRefusesABadPairAndAnEmptyField() {
		ActvityLogin login = login("meena", "wrong");
		// A refused pair is only known once the toast appears, so the wait is on its text.
		waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused pair the username field is emptied and nothing is written to INFO.
		assertEquals("", ((EditText) login.findViewById(R.id.editText1)).getText().toString());
		assertEquals(0, count("SELECT * FROM INFO"));

		// With an empty password the toast is read at once, with no wait, so this check happens
		// straight after the click.
		login("meena", "");
		assertEquals("Please Enter Username And Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyMenuButtonAndPickerItemOpensItsScreen() {
		ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
		// Buttons that open their screen directly, each paired with the class expected to start.
		Object[][] direct = { { "Receipt", RecieptAndPayment.class }, { "Receipt Report", ReceiptReport.class },
				{ "Shop Visit", ActivityVisitShop.class }, { "Parties", ListParty.class }, { "Products", ListProduct.class },
				{ "Sync", SaveBillToServer.class }, { "Party-wise Sales", OfflinePartyWiseSalesReport.class } };
		for (Object[] d : direct) {
			button(menu, (String) d[0]).performClick();
			// The label is the assertion message, so a failure names the button that opened the
			// wrong screen.
			assertEquals((String) d[0], d[1], opened(menu));
		}
		// These three ask for a rate first; the positive button picks Wholesale (isRetailPrice
		// false) and the negative one picks Retail (true), and both open the same screen.
		Object[][] rated = { { "Sales", ActivityInvoice.class }, { "Purchase", ActivityPurchase.class },
				{ "Sales Return", ActivitySalesReturn.class } };
		for (Object[] r : rated) {
			button(menu, (String) r[0]).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The dialog's click handler starts the screen through the main looper, so it is idled
			// before the intent is read.
			ShadowLooper.idleMainLooper();
			assertEquals((String) r[0], r[1], opened(menu));
			assertEquals(false, Constants.isRetailPrice);
			button(menu, (String) r[0]).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(r[1], opened(menu));
			assertEquals(true, Constants.isRetailPrice);
		}
		Class<?>[] online = { SalesReport.class, CollectionReport.class, EmployeeWiseSalesReport.class,
				EmployeeWiseCollectionReport.class, Ledger.class, OfflineOutstandingBalance.class, StockReport.class };
		Class<?>[] offline = { OfflineSalesReport.class, OfflineCollectionReport.class, OfflineLedger.class,
				OfflineOutstandingBalance.class, OfflineStockReport.class, OfflineSalesReturnReport.class, OfflinePurchaseReport.class };
		// Each picker button opens a list dialog, and clicking item i must start screens[i], so
		// each array's order follows the dialog's item order.
		for (Object[] picker : new Object[][] { { "Reports", online }, { "Offline Reports", offline } }) {
			Class<?>[] screens = (Class<?>[]) picker[1];
			for (int i = 0; i < screens.length; i++) {
				// The dialog closes after each pick, so the button is clicked again for every
				// item.
				button(menu, (String) picker[0]).performClick();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				shadowOf(dialog).clickOnItem(i);
				// The message, such as "Reports 3", names the picker and index that failed.
				assertEquals(picker[0] + " " + i, screens[i], opened(menu));
			}
		}
	}

	@Test
	public void aPendingWholesaleBillIsGoneWhenTheOtherBillTurnsTheRateRetail() {
		ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
		// Each row holds the bill's button, its list screen, its temporary table and the other
		// bill's button, so the pending bill is cleared by picking Retail on the other bill and
		// then on this one.
		Object[][] bills = { { "Sales", ActivityInvoice.class, "TEMP_SALES_BILL", "Sales Return" },
				{ "Sales Return", ActivitySalesReturn.class, "TEMP_SALES_RETURN_BILL", "Sales" } };
		for (Object[] b : bills) {
			// the bill in Wholesale, + on each product
			button(menu, (String) b[0]).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// The list screen is built from the intent the menu started, as the app would open it,
			// and its product list is taken from that screen.
			ListView list = Robolectric.buildActivity((Class<? extends Activity>) b[1], shadowOf(menu).getNextStartedActivity()).setup().get().findViewById(R.id.lvO);
			// populateItems makes the ListView create its row views so the plus buttons exist to
			// be clicked.
			shadowOf(list).populateItems();
			for (int i = 0; i < list.getChildCount(); i++) {
				View plus = list.getChildAt(i).findViewById(R.id.Button01);
				// Rows without a visible plus button are skipped.
				if (plus != null && plus.isShown()) {
					plus.performClick();
				}
			}
			// At least one wholesale row must be pending, or the emptiness checked below would
			// prove nothing.
			assertTrue(count("SELECT * FROM " + b[2] + " WHERE rate_type = 'base_rate_wholesale'") > 0);
			// the other bill in Retail, then this one in Retail
			for (Object screen : new Object[] { b[3], b[0] }) {
				button(menu, (String) screen).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
			// Once the rate has turned Retail, no row of this bill's temporary table may remain,
			// in any rate.
			assertEquals((String) b[2], 0, count("SELECT * FROM " + b[2]));
		}
	}

	@Test
	public void theTaxToggleClearsBothTemporaryBills() {
		SQLiteDatabase db = db();
		// One row in each temporary bill, so the toggle has something to clear in both.
		db.execSQL("INSERT INTO TEMP_SALES_BILL(itemname,price,qty) VALUES('TEA 250G',50,'2')");
		db.execSQL("INSERT INTO TEMP_SALES_RETURN_BILL(itemname,price,qty) VALUES('TEA 250G',50,'1')");
		db.close();
		ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
		((ToggleButton) menu.getActionBar().getCustomView().findViewById(R.id.toggleButton1)).performClick();
		assertTrue(Constants.isTaxBill);
		assertEquals(0, count("SELECT * FROM TEMP_SALES_BILL"));
		assertEquals(0, count("SELECT * FROM TEMP_SALES_RETURN_BILL"));
	}

	@Test
	public void refreshDownloadsPartiesAndProducts() {
		SQLiteDatabase db = db();
		// PARTY and PRODUCTS are emptied so the counts after refresh come only from the download.
		db.execSQL("DELETE FROM PARTY");
		db.execSQL("DELETE FROM PRODUCTS");
		db.close();
		SaveBillToServer sync = Robolectric.buildActivity(SaveBillToServer.class).setup().get();
		button(sync, "Refresh Database").performClick();
		// The refresh ends in the background; the button's text changing to "Database Updated!"
		// marks the end.
		waitUntil(() -> "Database Updated!".contentEquals(((Button) sync.findViewById(R.id.button2)).getText()));
		// Four parties after the download means the server's list, with none left from before.
		assertEquals(4, count("SELECT * FROM PARTY"));
		// The rate may come back as a real number such as "580.0", so ".0" is removed before
		// comparing with "580".
		assertEquals("580", one("SELECT sec_rate_retail FROM PRODUCTS WHERE itemcode = 'P001'").replace(".0", ""));
	}

	@Test
	public void eachUploadButtonSendsItsPendingRows() {
		SQLiteDatabase db = db();
		// One local_app_user_entry_id, ending in "#" and the user, is shared by every row inserted
		// below, one pending row per table that has an upload button.
		String entry = "12-12-2026 10:00:00#" + USER;
		// The entry id is passed as a bind argument rather than pasted into the SQL text.
		db.execSQL("INSERT INTO SAVED_BILL(itemname,price,qty,unit,party,date1,inv_no,local_app_user_entry_id,tax,itemcode,qty_in_pack,unit_type,rate_type) VALUES('TEA 250G',50,'2','PCS','SHARMA STORES','2026-12-12',1,?,5,'P001',12,'base_unit','retail')", new Object[] { entry });
		db.execSQL("INSERT INTO MASTER_DETAILS(BillNo,BillDate,BillPartyName,BillNetTotalField,local_app_user_entry_id,EmpCode) VALUES('1','2026-12-12 00:00:00','SHARMA STORES','100',?,'E1')", new Object[] { entry });
		db.execSQL("INSERT INTO DEBIT(name,amount,date1,image_data,transaction_type,cheque_no,narration,local_app_user_entry_id) VALUES('SHARMA STORES',200,'2026-12-12 10:00:00','AAAA','Cash','','',?)", new Object[] { entry });
		db.execSQL("INSERT INTO GPS(latitude,longitude,party_name,action,date1,local_app_user_entry_id) VALUES('12.9','77.5','SHARMA STORES','shop_visited','2026-12-12 10:00:00',?)", new Object[] { entry });
		db.execSQL("INSERT INTO PARTY(name,code,balance,party_type,upload_status,local_app_user_entry_id) VALUES('NEW SHOP','C009',0,'CUSTOMER','pending',?)", new Object[] { entry });
		db.execSQL("INSERT INTO PRODUCTS(itemname,itemcode,stock,category,upload_status,local_app_user_entry_id) VALUES('SUGAR 1KG','P009','10','GROCERY','pending',?)", new Object[] { entry });
		db.close();
		SaveBillToServer sync = Robolectric.buildActivity(SaveBillToServer.class).setup().get();
		// GPS first: the invoice upload pushes pending GPS rows itself afterwards
		String[][] buttons = { { "Upload GPS Data", "GPS" }, { "Sync Bills", "SAVED_BILL" }, { "Upload Receipts", "DEBIT" },
				{ "Upload Parties", "PARTY" }, { "Upload Products", "PRODUCTS" } };
		for (String[] b : buttons) {
			button(sync, b[0]).performClick();
			// Each button's upload runs in the background, so the test waits until its table has
			// no pending row before pressing the next button.
			waitUntil(() -> count("SELECT * FROM " + b[1] + " WHERE upload_status = 'pending'") == 0);
		}
		// Each endpoint received exactly the one row inserted for it, so no row was sent twice.
		assertEquals(1, server.stored("save_invoice.php/salesBillItems").size());
		assertEquals(1, server.stored("save_payment.php/usersJSON").size());
		assertEquals(1, server.stored("save_gps_data.php/usersJSON").size());
		assertEquals("NEW SHOP", server.stored("save_party.php/SaveParty").get(0).get("name").getAsString());
		assertEquals("P009", server.stored("save_product.php/productJSON").get(0).get("itemcode").getAsString());
	}

	@Test
	public void signOutClearsTheUserAndOpensTheLoginAndExportIsRefusedForTheTrialApp() {
		Robolectric.buildActivity(ActivityMenu.class).setup();
		SaveBillToServer sync = Robolectric.buildActivity(SaveBillToServer.class).setup().get();
		button(sync, "Export Database").performClick();
		// Export is refused with a toast and nothing more happens.
		assertEquals("Feature disabled for trial app", ShadowToast.getTextOfLatestToast());
		button(sync, "Sign Out").performClick();
		// The negative button of the sign-out prompt is the one that signs out: INFO is emptied
		// and the login screen is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, count("SELECT * FROM INFO"));
		assertEquals(ActvityLogin.class, opened(sync));
	}
}
