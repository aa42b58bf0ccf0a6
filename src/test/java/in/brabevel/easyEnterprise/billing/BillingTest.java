/*
 * Drives the sales invoice, sales return and purchase screens as a user would and checks their
 * effects. These are the rows saved locally, the stock, the party's balance and what the test
 * server stored. Each test sets Constants.isRetailPrice the way the menu's rate dialog would, then
 * uses the shared helpers to pick a party, press + per item, confirm and save. It waits for the
 * confirm screen to finish, because the save and its upload end after the click returns. Several
 * assertions carry derived numbers. Retail prices of 50 for each TEA 250G and 10 for each BISCUITS
 * give the total of 130. The stocks, such as 118 after two teas and 122 after a return of two,
 * imply an opening stock of 120.
 */
package in.brabevel.easyEnterprise.billing;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityConfirmPurchase;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityPurchase;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityConfirmInvoice;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivityConfirmSalesReturn;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivitySalesReturn;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three billing flows driven through their screens, and the rules they rest on. */
public class BillingTest extends BillingScreens {

	@Test
	public void salesInvoiceWithDiscount() {
		// A retail bill of two TEA 250G at 50 and three BISCUITS at 10: five pieces and a total of
		// 100 + 30 = 130.
		ActivityConfirmInvoice confirm = confirmInvoice();
		assertEquals("No. Of Items : 5\nTotal : 130.0", text(confirm, R.id.totaltxt));
		// A discount of 10 on 130 gives the net of 120 expected in MASTER_DETAILS and COLLECTION.
		placeOrder(confirm, "10");
		waitUntil(confirm::isFinishing);

		// One SAVED_BILL row per product, each marked uploaded once the server has answered.
		assertEquals(2, count("SELECT * FROM SAVED_BILL WHERE party='SHARMA STORES' AND upload_status='uploaded'"));
		assertEquals("120.00", one("SELECT BillNetTotalField FROM MASTER_DETAILS WHERE BillPartyName='SHARMA STORES' AND BillDiscAmtField='10'"));
		assertEquals("120.0", one("SELECT NetTotal FROM COLLECTION WHERE PartyName='SHARMA STORES' AND TransactionType='ToSales'"));
		assertStock(118, "TEA 250G");
		assertStock(197, "BISCUITS");
		// 1620 here and 1320 after the return of 180 in salesReturn both fit an opening balance of
		// 1500: the sale adds 120 and the return takes 180 off.
		assertEquals(1620, number("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"), 0);
		assertEquals(2, server.stored("save_invoice.php/salesBillItems").size());
		assertEquals(1, server.stored("save_invoice.php/salesBillMasterDetails").size());
	}

	@Test
	public void salesReturn() {
		Constants.isRetailPrice = true; // the menu's "Retail"
		// Two TEA 250G at 50 and one COFFEE 100G at 80 make the return's 180.
		ActivityConfirmSalesReturn confirm = confirm(open(ActivitySalesReturn.class, null), ActivityConfirmSalesReturn.class,
				"SHARMA STORES", "TEA 250G", 2, "COFFEE 100G", 1);
		click(confirm, "Save Return");
		waitUntil(confirm::isFinishing);

		assertEquals(2, count("SELECT * FROM SAVED_SALES_RETURN_BILL WHERE party='SHARMA STORES' AND upload_status='uploaded'"));
		assertEquals("180.00", one("SELECT BillNetTotalField FROM SR_MASTER_DETAILS WHERE BillPartyName='SHARMA STORES'"));
		assertEquals("180.00", one("SELECT Amount FROM COLLECTION WHERE PartyName='SHARMA STORES' AND TransactionType='ToSalesReturn'"));
		// A return puts stock back: tea goes from 120 to 122 and coffee up by one to 61.
		assertStock(122, "TEA 250G");
		assertStock(61, "COFFEE 100G");
		assertEquals(1320, number("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"), 0);
		assertEquals(2, server.stored("save_return_invoice.php/salesReturnBillItems").size());
	}

	@Test
	public void purchase() {
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityConfirmPurchase confirm = confirm(open(ActivityPurchase.class, null), ActivityConfirmPurchase.class,
				"DELTA TRADERS", "BISCUITS", 4, "POTATO CHIPS", 1);
		click(confirm, "Save Purchase");
		waitUntil(confirm::isFinishing);

		assertEquals(2, count("SELECT * FROM SAVED_PURCHASE_BILL WHERE party='DELTA TRADERS' AND upload_status='uploaded'"));
		// The purchase master stores its net total without decimals, "60", while COLLECTION keeps
		// "60.00".
		assertEquals("60", one("SELECT NTot FROM PBILL_MASTER_DETAILS WHERE PartyName='DELTA TRADERS'"));
		assertEquals("60.00", one("SELECT Amount FROM COLLECTION WHERE PartyName='DELTA TRADERS' AND TransactionType='ToCash'"));
		// A purchase adds stock: four biscuits take 200 to 204.
		assertStock(204, "BISCUITS");
		assertStock(91, "POTATO CHIPS");
		assertEquals(2560, number("SELECT balance FROM PARTY WHERE name='DELTA TRADERS'"), 0);
		assertEquals(2, server.stored("save_purchase.php/purchaseBillItems").size());
	}

	/** Wholesale rate, the unit button's secondary unit and rate, and an empty discount saved as 0. */
	@Test
	public void wholesaleSecondaryUnitAndEmptyDiscount() {
		Constants.isRetailPrice = false; // the menu's "Wholesale"
		ActivityInvoice list = open(ActivityInvoice.class, null);
		View tea = row(list, "TEA 250G");
		// the default picture that Refresh stored with the product
		assertEquals(96, ((BitmapDrawable) ((ImageView) tea.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
		// In Wholesale the tea row starts at 45.0, not the retail 50.
		assertEquals("45.0", ((EditText) tea.findViewById(R.id.price)).getText().toString());
		// Tapping the unit button switches the row to the secondary unit BOX and its wholesale
		// rate of 530.0.
		tea.findViewById(R.id.unitbtn).performClick();
		assertEquals("BOX", ((Button) tea.findViewById(R.id.unitbtn)).getText().toString());
		assertEquals("530.0", ((EditText) tea.findViewById(R.id.price)).getText().toString());
		ActivityConfirmInvoice confirm = confirm(list, ActivityConfirmInvoice.class, "GREEN MART", "TEA 250G", 1);
		placeOrder(confirm, "");
		waitUntil(confirm::isFinishing);

		// The saved line keeps the box unit, its price, a quantity of 1 and the rate type
		// sec_rate_wholesale.
		assertEquals("BOX 530.0 1 sec_rate_wholesale", one("SELECT unit||' '||price||' '||qty||' '||rate_type FROM SAVED_BILL WHERE party='GREEN MART'"));
		// An empty discount field is saved as 0, so the net stays at 530.00.
		assertEquals("0 530.00 B", one("SELECT BillDiscAmtField||' '||BillNetTotalField||' '||BillTyp FROM MASTER_DETAILS WHERE BillPartyName='GREEN MART'"));
		// One box takes the stock from 120 to 108, so a box is counted as 12 pieces.
		assertStock(108, "TEA 250G");
	}

	/** Confirm does not go on without a party, nor with an empty bill. */
	@Test
	public void confirmNeedsPartyAndItems() {
		ActivityInvoice list = open(ActivityInvoice.class, null);
		// An item is added but no party is picked, so Confirm must stop with a toast and start
		// nothing.
		plus(list, "TEA 250G", 1);
		click(list, "Confirm");
		assertEquals("Please Select A Party!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// Clear restarts the list screen; the restarted screen is built from that intent so the
		// bill starts empty.
		click(list, "Clear");
		ActivityInvoice cleared = open(ActivityInvoice.class, shadowOf(list).getNextStartedActivity());
		// No items are passed, so the confirm screen opens on an empty bill.
		ActivityConfirmInvoice confirm = confirm(cleared, ActivityConfirmInvoice.class, "GREEN MART");
		// The empty confirm screen finishes on its own, shows a toast and sends the user back to
		// the list, and no master row is written.
		assertTrue(confirm.isFinishing());
		assertEquals("No Products Added To Sales Bill!", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityInvoice.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, count("SELECT * FROM MASTER_DETAILS"));
	}

	/** A price edit or a unit tap on an item left at quantity 0 keeps it out of the purchase, and a price edit out of the return. */
	@Test
	public void itemAtZeroStaysOutAfterPriceEditOrUnitTap() {
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityPurchase list = open(ActivityPurchase.class, null);
		((EditText) row(list, "TEA 250G").findViewById(R.id.price)).setText("45");
		// The biscuit row's unit is tapped while its quantity stays 0.
		row(list, "BISCUITS").findViewById(R.id.unitbtn).performClick();
		ActivityConfirmPurchase confirm = confirm(list, ActivityConfirmPurchase.class, "DELTA TRADERS", "POTATO CHIPS", 1);
		click(confirm, "Save Purchase");
		waitUntil(confirm::isFinishing);
		// group_concat returns only POTATO CHIPS, so neither row touched at quantity 0 reached the
		// saved purchase.
		assertEquals("POTATO CHIPS", one("SELECT group_concat(itemname) FROM SAVED_PURCHASE_BILL WHERE party='DELTA TRADERS'"));
		ActivitySalesReturn returnList = open(ActivitySalesReturn.class, null);
		((EditText) row(returnList, "TEA 250G").findViewById(R.id.price)).setText("45");
		ActivityConfirmSalesReturn salesReturn = confirm(returnList, ActivityConfirmSalesReturn.class, "SHARMA STORES", "POTATO CHIPS", 1);
		click(salesReturn, "Save Return");
		waitUntil(salesReturn::isFinishing);
		assertEquals("POTATO CHIPS", one("SELECT group_concat(itemname) FROM SAVED_SALES_RETURN_BILL WHERE party='SHARMA STORES'"));
	}

	/** A finger's tap: pressed and released, which a disabled view ignores. */
	private static void tap(View v) {
		// The up event follows the down event by 50 ms on the same clock, as a real tap would.
		long t = SystemClock.uptimeMillis();
		// Unlike performClick, a dispatched touch goes through the view's own touch handling, so a
		// disabled button does not react.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling the main looper lets the click that the release posts run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Save tapped again while the upload runs: the purchase and the return are each saved once. */
	@Test
	public void saveTappedTwiceSavesOnce() {
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityConfirmPurchase purchase = confirm(open(ActivityPurchase.class, null), ActivityConfirmPurchase.class,
				"DELTA TRADERS", "BISCUITS", 4, "POTATO CHIPS", 1);
		tap(button(purchase, "Save Purchase"));
		// The second tap lands while the first save is still uploading.
		tap(button(purchase, "Save Purchase"));
		waitUntil(purchase::isFinishing);
		ActivityConfirmSalesReturn salesReturn = confirm(open(ActivitySalesReturn.class, null), ActivityConfirmSalesReturn.class,
				"SHARMA STORES", "TEA 250G", 2, "COFFEE 100G", 1);
		tap(button(salesReturn, "Save Return"));
		tap(button(salesReturn, "Save Return"));
		waitUntil(salesReturn::isFinishing);

		// Two rows and the same balance of 2560 as in purchase show the purchase was saved once;
		// the return is checked in the same way against 1320.
		assertEquals(2, count("SELECT * FROM SAVED_PURCHASE_BILL"));
		assertEquals(2560, number("SELECT balance FROM PARTY WHERE name='DELTA TRADERS'"), 0);
		assertEquals(2, count("SELECT * FROM SAVED_SALES_RETURN_BILL"));
		assertEquals(1320, number("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"), 0);
	}

	/** With GPS monitoring on and a fix, a return is saved whole, its GPS row beside it. */
	@Test
	public void salesReturnWithGpsFix() {
		// The flag is turned on so the return also records a GPS row.
		AppConstants.enableGPSMonitor = true; // a build with GPS monitoring
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.07);
		fix.setLongitude(72.87);
		// The provider is enabled and given a last known fix, so a location is ready when the
		// return is saved.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityConfirmSalesReturn confirm = confirm(open(ActivitySalesReturn.class, null), ActivityConfirmSalesReturn.class,
				"SHARMA STORES", "TEA 250G", 2, "COFFEE 100G", 1);
		tap(button(confirm, "Save Return"));
		waitUntil(confirm::isFinishing);

		// One GPS row holds the party's name and the action "return".
		assertEquals("SHARMA STORES return", one("SELECT party_name||' '||action FROM GPS"));
		assertEquals(1320, number("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"), 0);
		assertStock(122, "TEA 250G");
		// With GPS on, saving still empties the temporary return bill and uploads both item rows.
		assertEquals(0, count("SELECT * FROM TEMP_SALES_RETURN_BILL"));
		assertEquals(2, server.stored("save_return_invoice.php/salesReturnBillItems").size());
	}
}
