/*
 * Drives the party and product screens through Robolectric. Each test checks the rows the screens
 * leave in the local database and the JSON the accounting server stored after upload. Tests start
 * from AppTest's seeded four parties and four products. Screens are chained by reading the Intent
 * the previous screen started and building the next activity from it. Uploads run asynchronously,
 * so a test waits for a row's upload_status to read uploaded before it reads server.stored.
 * Helpers find buttons, spinner values and list rows by their shown text.
 */
package in.brabevel.easyEnterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.brabevel.easyEnterprise.activities.addProduct.ActivityAddProduct;
import in.brabevel.easyEnterprise.activities.addProduct.EditProduct;
import in.brabevel.easyEnterprise.activities.addProduct.ListProduct;
import in.brabevel.easyEnterprise.activities.master.AddNewParty;
import in.brabevel.easyEnterprise.activities.master.EditParty;
import in.brabevel.easyEnterprise.activities.master.ListParty;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineLedger;

public class PartiesAndProductsTest extends AppTest {

	@Test
	public void addsACustomerAndAPurchasePartyWithOpeningCollectionAndUploadsThem() throws Exception {
		ListParty list = Robolectric.buildActivity(ListParty.class).setup().get();
		String[][] parties = { { "new customer", "CUSTOMER", "300" }, { "new supplier", "PURCHASE PARTY", "450" } };
		for (String[] p : parties) {
			button(list).performClick();
			AddNewParty add = next(list, AddNewParty.class);
			fillParty(add, p[0], "1 Main Road", p[2]);
			select(add, R.id.party_type, p[1]);
			button(add).performClick();
			assertTrue(add.isFinishing());
			// The screen stores party names upper-cased, so every lookup uses the upper-case form.
			String name = p[0].toUpperCase();
			assertEquals(p[1], one("SELECT party_type FROM PARTY WHERE name = ? AND upload_status = 'pending'", name));
			// The opening balance becomes an Opening row in COLLECTION. It is typed by the party
			// type and tied to the party through the shared local_app_user_entry_id.
			assertEquals(p[2], one("SELECT NetTotal FROM COLLECTION WHERE PartyName = ? AND TransactionType = 'Opening' AND Typ = ?"
					+ " AND local_app_user_entry_id = (SELECT local_app_user_entry_id FROM PARTY WHERE name = ?)", name, p[1], name));
			waitUntil(() -> "uploaded".equals(one("SELECT upload_status FROM PARTY WHERE name = ?", name)));
			assertEquals(p[1], stored("save_party.php/SaveParty", "name", name).get("party_type").getAsString());
			Thread.sleep(1000); // the local id has whole seconds: a user does not add two parties in one
		}
		// The four seeded parties plus the two added ones.
		assertEquals(6, count("SELECT * FROM PARTY"));
	}

	@Test
	public void addPartyRefusesAnEmptyNameOrNoPartyType() {
		AddNewParty add = Robolectric.buildActivity(AddNewParty.class).setup().get();
		fillParty(add, "", "1 Main Road", "0");
		select(add, R.id.party_type, "CUSTOMER");
		button(add).performClick();
		// Toast texts are compared exactly as the screen spells them.
		assertEquals("Please enter Party Name!!", ShadowToast.getTextOfLatestToast());
		fillParty(add, "no type", "1 Main Road", "0");
		select(add, R.id.party_type, "Choose Party Type");
		button(add).performClick();
		assertEquals("Please Chooase Party!!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Neither refused save wrote a party or an opening collection row.
		assertEquals(4, count("SELECT * FROM PARTY"));
		assertEquals(0, count("SELECT * FROM COLLECTION"));
	}

	@Test
	public void tappingAPartyEditsItInPlaceAndUploadsIt() {
		ListParty list = Robolectric.buildActivity(ListParty.class).setup().get();
		tap(list, R.id.partyList, "SHARMA STORES");
		EditParty edit = next(list, EditParty.class);
		// The edit screen is prefilled from the tapped party, including its code and type.
		assertEquals("C001", text(edit, R.id.pCode));
		assertEquals("CUSTOMER", ((Spinner) edit.findViewById(R.id.party_type)).getSelectedItem());
		((EditText) edit.findViewById(R.id.pBalance)).setText("1750");
		button(edit).performClick();
		assertTrue(edit.isFinishing());
		// the downloaded row (no local id) is replaced, not left beside the edited one
		assertEquals(1, count("SELECT * FROM PARTY WHERE name = 'SHARMA STORES'"));
		assertEquals(1, count("SELECT * FROM PARTY WHERE name = 'SHARMA STORES' AND balance = 1750 AND is_edited = 1 AND code = 'C001'"));
		waitUntil(() -> "uploaded".equals(one("SELECT upload_status FROM PARTY WHERE name = 'SHARMA STORES'")));
		// A delta of 0 fits because the balance is checked as a whole number.
		assertEquals(1750, stored("save_party.php/SaveParty", "name", "SHARMA STORES").get("balance").getAsDouble(), 0);
	}

	/** A party added with an opening balance, then edited: the ledger counts only the edited opening. */
	@Test
	public void editingAPartysOpeningBalanceReplacesIt() throws Exception {
		ListParty list = Robolectric.buildActivity(ListParty.class).setup().get();
		button(list).performClick();
		AddNewParty add = next(list, AddNewParty.class);
		fillParty(add, "sri ganesh stores", "1 Main Road", "450");
		select(add, R.id.party_type, "CUSTOMER");
		button(add).performClick();
		Thread.sleep(1000); // the local id has whole seconds: a user does not add and edit in one
		ListParty again = Robolectric.buildActivity(ListParty.class).setup().get();
		tap(again, R.id.partyList, "SRI GANESH STORES");
		EditParty edit = next(again, EditParty.class);
		((EditText) edit.findViewById(R.id.pBalance)).setText("500");
		((EditText) edit.findViewById(R.id.pCode)).setText("C010"); // an edit asks for a code and a mobile number
		((EditText) edit.findViewById(R.id.pMobNo)).setText("9800000010");
		button(edit).performClick();
		assertTrue(edit.isFinishing());
		// OfflineLedger reads local tables only. A total of 500 shows that only the edited opening
		// counts; keeping both openings would give 950.
		Activity ledger = Robolectric.buildActivity(OfflineLedger.class).setup().get();
		// This view opens the party dialog that pickParty answers.
		ledger.findViewById(R.id.spinner2).performClick();
		pickParty("SRI GANESH STORES");
		ledger.findViewById(R.id.button1).performClick();
		String totals = text(ledger, R.id.textView3);
		assertTrue(totals, totals.endsWith("Balance: Rs.500.0"));
	}

	@Test
	public void longPressDeletesOnlyThatPartyAfterYesAndSearchNarrowsTheList() {
		SQLiteDatabase db = db();
		// Collection rows for two parties, so the test can check that deleting one party removes
		// only that party's rows.
		db.execSQL("INSERT INTO COLLECTION(PartyName, Amount) VALUES('SHARMA STORES', '100'), ('GREEN MART', '50')");
		db.close();
		ListParty list = Robolectric.buildActivity(ListParty.class).setup().get();
		longPress(list, R.id.partyList, "SHARMA STORES");
		// Choosing No keeps the party, so the count is still the seeded four.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, count("SELECT * FROM PARTY"));
		longPress(list, R.id.partyList, "SHARMA STORES");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Party Removed!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT * FROM PARTY WHERE name = 'SHARMA STORES'"));
		assertEquals("GREEN MART", one("SELECT PartyName FROM COLLECTION"));
		ListView lv = list.findViewById(R.id.partyList);
		// The list reloads in place after the delete, with three of the four parties left.
		assertEquals(3, lv.getAdapter().getCount());
		((EditText) list.findViewById(R.id.searchtxt)).setText("green");
		// The filter result reaches the adapter asynchronously, so the count is polled rather than
		// read at once.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).populateItems();
		assertEquals("GREEN MART", ((TextView) lv.getChildAt(0).findViewById(R.id.party)).getText().toString());
	}

	@Test
	public void addProductInsertsANewPendingRowAndUploadsIt() {
		ListProduct list = Robolectric.buildActivity(ListProduct.class).setup().get();
		tap(list, R.id.productList, "TEA 250G"); // a product chosen earlier is neither shown nor replaced
		// Pops the EditProduct intent the tap started, so next() below reads the add screen's
		// intent instead.
		shadowOf(list).getNextStartedActivity();
		button(list).performClick();
		ActivityAddProduct add = next(list, ActivityAddProduct.class);
		// The add form opens empty even though a product was tapped just before.
		assertEquals("", text(add, R.id.itemName));
		fillProduct(add, "green tea", "P005", "30");
		((EditText) add.findViewById(R.id.firstRate)).setText("60");
		select(add, R.id.itemCategory, "BEVERAGES");
		add.findViewById(R.id.buttonSave).performClick();
		assertTrue(add.isFinishing());
		// The four seeded products plus the new one, with none replaced.
		assertEquals(5, count("SELECT * FROM PRODUCTS"));
		String id = one("SELECT local_app_user_entry_id FROM PRODUCTS WHERE itemname = 'GREEN TEA' AND itemcode = 'P005'"
				+ " AND stock = '30' AND category = 'BEVERAGES' AND upload_status = 'pending'");
		// Example of a matching id: 05-03-2024 10:15:30#ravi. It holds the date, the time to the
		// second, '#', and the logged-in user, as ActivityAddProduct builds it.
		assertTrue(id, id.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d#ravi"));
		waitUntil(() -> "uploaded".equals(one("SELECT upload_status FROM PRODUCTS WHERE itemcode = 'P005'")));
		JsonObject sent = stored("save_product.php/productJSON", "itemcode", "P005");
		assertEquals(id, sent.get("local_app_user_entry_id").getAsString());
		// The first rate typed in is uploaded as base_rate_retail.
		assertEquals(60, sent.get("base_rate_retail").getAsDouble(), 0);
	}

	@Test
	public void tappingAProductEditsItInPlaceAndUploadsIt() {
		ListProduct list = Robolectric.buildActivity(ListProduct.class).setup().get();
		tap(list, R.id.productList, "COFFEE 100G");
		EditProduct edit = next(list, EditProduct.class);
		assertEquals("P002", text(edit, R.id.itemCode));
		// The secondary unit spinner is preset from the stored product.
		assertEquals("BOX", ((Spinner) edit.findViewById(R.id.secUnit)).getSelectedItem());
		((EditText) edit.findViewById(R.id.stock)).setText("75");
		edit.findViewById(R.id.buttonSave).performClick();
		assertTrue(edit.isFinishing());
		// Matching on name, code and base unit shows the same product was updated. The count of
		// four confirms no second row was inserted.
		assertEquals("75", one("SELECT stock FROM PRODUCTS WHERE itemname = 'COFFEE 100G' AND itemcode = 'P002' AND base_unit = 'PCS'"));
		assertEquals(4, count("SELECT * FROM PRODUCTS"));
		waitUntil(() -> "uploaded".equals(one("SELECT upload_status FROM PRODUCTS WHERE itemcode = 'P002'")));
		assertEquals("75", stored("save_product.php/productJSON", "itemcode", "P002").get("stock").getAsString());
	}

	@Test
	public void productFormRefusesAnEmptyCode() {
		ActivityAddProduct add = Robolectric.buildActivity(ActivityAddProduct.class).setup().get();
		fillProduct(add, "green tea", "", "30");
		add.findViewById(R.id.buttonSave).performClick();
		// An empty code is refused with an error on the itemCode field, not with a toast.
		assertEquals("Item code is required!", ((EditText) add.findViewById(R.id.itemCode)).getError().toString());
		assertFalse(add.isFinishing());
		assertEquals(4, count("SELECT * FROM PRODUCTS"));
	}

	@Test
	public void productSearchNarrowsTheListAndLongPressDeletesAfterYes() {
		ListProduct list = Robolectric.buildActivity(ListProduct.class).setup().get();
		ListView lv = list.findViewById(R.id.productList);
		((EditText) list.findViewById(R.id.searchtxt)).setText("chips");
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		longPress(list, R.id.productList, "POTATO CHIPS");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Product Removed!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT * FROM PRODUCTS WHERE itemname = 'POTATO CHIPS'"));
		// After the delete the list shows the three remaining products, not the one-row filtered
		// view.
		assertEquals(3, lv.getAdapter().getCount());
	}

	private static void fillParty(Activity a, String name, String address, String balance) {
		((EditText) a.findViewById(R.id.pName)).setText(name);
		((EditText) a.findViewById(R.id.pAddress1)).setText(address);
		((EditText) a.findViewById(R.id.pBalance)).setText(balance);
	}

	private static void fillProduct(Activity a, String name, String code, String stock) {
		((EditText) a.findViewById(R.id.itemName)).setText(name);
		((EditText) a.findViewById(R.id.itemCode)).setText(code);
		((EditText) a.findViewById(R.id.stock)).setText(stock);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Selects by the shown value and fails the test when the spinner does not offer it.
	 */
	private static void select(Activity a, int id, String value) {
		Spinner s = a.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(value)) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError(value);
	}

	/** The screen's first Button (the list and party screens have one, found by its onClick). */
	private static Button button(Activity a) {
		return first(a.findViewById(android.R.id.content));
	}

	/**
	 * Searches depth-first, so the first Button in layout order wins.
	 */
	private static Button first(View v) {
		if (v instanceof Button) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = first(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Rows are matched by their R.id.party text, which product rows carry too. populateItems lays
	 * out the children first, and only laid-out rows are searched.
	 */
	private static int row(ListView lv, String name) {
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.party)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static void tap(Activity a, int listId, String name) {
		ListView lv = a.findViewById(listId);
		int i = row(lv, name);
		// Passes the child index as both position and id.
		lv.performItemClick(lv.getChildAt(i), i, i);
	}

	private static void longPress(Activity a, int listId, String name) {
		ListView lv = a.findViewById(listId);
		int i = row(lv, name);
		// Calls the screen's own long-click listener directly, so that listener decides what the
		// press does.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(i), i, i);
	}

	private static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Runs the main-thread work the answer posted, so the delete and the list refresh are done
		// before the asserts.
		ShadowLooper.idleMainLooper();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Pops the intent the screen just started. Asserting its class fails the test if the tap
		// opened the wrong screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Building the activity from that intent passes on any extras the caller put in.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private JsonObject stored(String key, String field, String value) {
		for (JsonObject o : server.stored(key)) {
			// Records whose field is JSON null are skipped, because getAsString throws on a
			// JsonNull.
			if (!o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
				return o;
			}
		}
		throw new AssertionError(value + " not uploaded");
	}
}
