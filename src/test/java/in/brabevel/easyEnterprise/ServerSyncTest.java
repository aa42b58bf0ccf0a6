/*
 * Runs each upload class against the server used by the tests, first writing pending rows directly
 * and through JSQL as the app's screens would, then checking the callback sequence, what the
 * server stored and the upload_status of every marked table. upload triggers one sync with a
 * recording CallBack and blocks until it has heard either nothing or "start" and one answer. A
 * second round shows that uploaded rows are not sent again. The second test points every save URL
 * at the party-fetch URL to get a non-array answer. The SMS test turns the global SMS flag on only
 * for the second message.
 */
package in.brabevel.easyEnterprise;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.*;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.database.*;

/** The upload classes against the stand-in server, called as the sync and confirm screens call them. */
public class ServerSyncTest extends AppTest {
	/**
	 * An entry id is a timestamp and the user joined by '#'; sharing one id ties bill lines to
	 * their master and collection rows.
	 */
	private static final String SALE = "05-03-2024 02:10:07#ravi", RETURN = "05-03-2024 02:12:40#ravi",
			PURCHASE = "05-03-2024 02:15:02#ravi", ENTRY = "local_app_user_entry_id";
	/** Each upload (by its table), what its CallBack hears on success and on a bad answer. */
	private static final String[][] UPLOADS = {
			{ "GPS", "success 1 success", "error 0 error" },
			{ "SAVED_BILL", "success 0 1", "error 1 failed" },
			{ "SAVED_SALES_RETURN_BILL", "success 0 1", "error 1 failed" },
			{ "SAVED_PURCHASE_BILL", "success 0 1", "error 1 failed" },
			{ "PARTY", "success 0 ", "error 1 failed" },
			{ "PRODUCTS", "success 1 success", "error 0 error" },
			{ "DEBIT", "success 1 success", "error 0 error" } };
	/**
	 * Tables whose rows must end as uploaded, including the master and collection tables sent
	 * along with their bill lines.
	 */
	private static final String[] MARKED = { "GPS", "SAVED_BILL", "MASTER_DETAILS", "COLLECTION", "SAVED_SALES_RETURN_BILL",
			"SR_MASTER_DETAILS", "SAVED_PURCHASE_BILL", "PBILL_MASTER_DETAILS", "PARTY", "PRODUCTS", "DEBIT" };

	@Test
	public void pendingRowsOfEachKindReachTheServerOnceAndComeBackUploaded() {
		savePendingRows();
		for (String[] u : UPLOADS) {
			// Each upload hears "start" and then its success text; for example "success 0 1" is
			// code 0 with the object 1.
			assertEquals(u[0], List.of("start", u[1]), upload(u[0]));
		}
		for (String table : MARKED) {
			// SQLite's IS NOT compares without NULL turning into unknown, so rows with a NULL
			// status also count as not uploaded.
			assertEquals(table, 0, count("SELECT * FROM " + table + " WHERE upload_status IS NOT 'uploaded'"));
		}
		assertEquals("GREEN MART", got("save_gps_data.php/usersJSON", "party_name"));
		// Both lines of the sale reach the server in insertion order and are joined with commas.
		assertEquals("TEA 250G,BISCUITS", got("save_invoice.php/salesBillItems", "itemname"));
		assertEquals(SALE, got("save_invoice.php/salesBillMasterDetails", ENTRY));
		assertEquals(SALE, got("save_invoice.php/salesBillCollection", ENTRY));
		assertEquals("COFFEE 100G", got("save_return_invoice.php/salesReturnBillItems", "itemname"));
		assertEquals(RETURN, got("save_return_invoice.php/salesBillSrMasterDetails", ENTRY));
		assertEquals("POTATO CHIPS", got("save_purchase.php/purchaseBillItems", "itemname"));
		assertEquals(PURCHASE, got("save_purchase.php/pbillMasterDetails", ENTRY));
		assertEquals("NEW KIRANA", got("save_party.php/SaveParty", "name"));
		assertEquals("GREEN TEA", got("save_product.php/productJSON", "itemname"));
		assertEquals("SHARMA STORES:500", got("save_payment.php/usersJSON", "party") + ":" + got("save_payment.php/usersJSON", "amount"));

		for (String[] u : UPLOADS) { // no onSart: nothing posted
			// Rows already uploaded are skipped, so the callback never starts and upload returns
			// an empty list.
			assertEquals(u[0], List.of(), upload(u[0]));
		}
	}

	@Test
	public void anAnswerThatIsNoJsonArrayLeavesTheRowsPending() {
		// get_party.php answers a JSON object
		Constants.SAVE_GPS_URL = Constants.SAVE_INVOICE_URL = Constants.SAVE_SALES_RETURN_URL = Constants.SAVE_PURCHASE_URL
				= Constants.SAVE_PARTY_URL = Constants.SAVE_PRODUCT_URL = Constants.SAVE_DEBIT_URL = Constants.GET_PARTY_URL;
		savePendingRows();
		for (String[] u : UPLOADS) {
			// Every upload hears "start" and then its error text, and each one shows the
			// invalid-response toast.
			assertEquals(u[0], List.of("start", u[2]), upload(u[0]));
			assertEquals("Error Occured [Server's JSON response might be invalid]!", ShadowToast.getTextOfLatestToast());
		}
		for (String table : MARKED) {
			// SAVED_BILL holds the sale's two lines, every other marked table one row, and all
			// stay pending.
			assertEquals(table, table.equals("SAVED_BILL") ? 2 : 1, count("SELECT * FROM " + table + " WHERE upload_status = 'pending'"));
		}
	}

	@Test
	public void anSmsReachesTheServerOnlyWhenSmsIsEnabled() {
		// With SMS off this message must never reach the server; the final assertion shows only
		// the second one.
		SendSmsFromServer.getInstance(context).sendSMS("9876543210", "not sent");
		AppConstants.enableSMS = true;
		try {
			SendSmsFromServer.getInstance(context).sendSMS("9876543210", "Your payment of RS: 500 has been received");
			// Sending ends after sendSMS returns, so the test waits for the toast before reading
			// the server.
			waitUntil(() -> "SMS Sent".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppConstants.enableSMS = false;
		}
		assertEquals(List.of(Map.of("number", "9876543210", "msg", "Your payment of RS: 500 has been received", "code", "code")), server.sms());
	}

	/** Runs one upload and returns what its CallBack heard once the answer has been handled. */
	private List<String> upload(String table) {
		// Filled from the callback, so its size tells upload when the answer has been handled.
		List<String> heard = new ArrayList<>();
		CallBack callBack = new CallBack() {
			public void onSuccess(int code, Object obj) {
				heard.add("success " + code + " " + obj);
			}

			// The method name is spelt as the CallBack interface declares it.
			public void onSart() {
				heard.add("start");
			}

			public void onError(int code, Object obj) {
				heard.add("error " + code + " " + obj);
			}
		};
		switch (table) {
		case "GPS": SaveGPStoServer.getInstance(context).syncGps(callBack); break;
		case "SAVED_BILL": SaveInvoiceToServer.getInstance(context).uploadNewBillsToServer(callBack); break;
		case "SAVED_SALES_RETURN_BILL": SaveSalesReturnToServer.getInstance(context).uploadNewSalesReturnBillsToServer(callBack); break;
		case "SAVED_PURCHASE_BILL": SavePurchaseToServer.getInstance(context).uploadNewpurchaseBillsToServer(callBack); break;
		case "PARTY": SavePartyToServer.getInstance(context).uploadNewPartyToServer(callBack); break;
		case "PRODUCTS": SaveProductToServer.getInstance(context).syncProducts(callBack); break;
		// DEBIT is the only table left, so it falls to the default case.
		default: SaveRecieptToServer.getInstance(context).syncDebitReciept(callBack);
		}
		// Size 0 ends the wait at once, so onSart has to be heard before the sync call returns;
		// otherwise an upload in progress would look like one that found nothing.
		waitUntil(() -> heard.size() != 1); // nothing, or "start" and then the answer
		return heard;
	}

	private String got(String key, String field) {
		// Takes one field from every payload stored under the key and joins them with commas, in
		// stored order.
		return server.stored(key).stream().map(o -> o.get(field).getAsString()).collect(Collectors.joining(","));
	}

	/** Rows written as the confirm, party, product, receipt and shop-visit screens write them. */
	private void savePendingRows() {
		SQLiteDatabase db = db();
		line(db, "SAVED_BILL", SALE, "SHARMA STORES", "TEA 250G", "P001", "50", "3", "5");
		line(db, "SAVED_BILL", SALE, "SHARMA STORES", "BISCUITS", "P003", "10", "12", "18");
		line(db, "SAVED_SALES_RETURN_BILL", RETURN, "SHARMA STORES", "COFFEE 100G", "P002", "80", "1", "12");
		line(db, "SAVED_PURCHASE_BILL", PURCHASE, "DELTA TRADERS", "POTATO CHIPS", "P004", "18", "20", "12");
		db.execSQL("INSERT INTO PARTY(name, code, balance, mobileno, gst_no, cst_no, address1, address2, upload_status,local_app_user_entry_id,user_name,party_type) VALUES(?,?,?,?,?,?,?,?,'pending',?,?,?)",
				new Object[] { "NEW KIRANA", "C9", "300", "9000000001", "", "", "MAIN ROAD", "", "05-03-2024 02:20:00#ravi", USER, "CUSTOMER" });
		db.execSQL("INSERT INTO PRODUCTS(itemname, itemcode, stock, base_unit, sec_unit,base_rate_retail,sec_rate_retail,tax,base_rate_wholesale,sec_rate_wholesale,qty_in_pack,img,category,local_app_user_entry_id,upload_status,Cost,SecCostRate,StockInMain,Rate3,prod_typ,CostRs,Disc ,DiscP ,Color,is_edited ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1')",
				new Object[] { "GREEN TEA", "P005", "40", "PCS", "BOX", "60", "650", "5", "55", "600", "12", "img", "BEVERAGES",
						"05-03-2024 02:25:00#ravi", "pending", "40", "450", "40", "", "", "", "", "", "" });
		db.execSQL("INSERT INTO DEBIT (name, amount, date1, image_data,transaction_type,cheque_no,narration, local_app_user_entry_id) VALUES(?, ?, '2024-03-05 14:30:00', 'imageData',?,?,?, ?)",
				new Object[] { "SHARMA STORES", "500", "Cash", "", "", "05-03-2024 02:30:00#ravi" });
		db.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1) VALUES(?,?,?,'shop_visited',?)",
				new Object[] { "12.97", "77.59", "GREEN MART", "2024-03-05 14:35:00" });
		// The direct connection is closed before JSQL writes the master, collection and return and
		// purchase master rows.
		db.close();
		JSQL jsql = new JSQL(context);
		MasterDetailsModel master = new MasterDetailsModel();
		master.setBillPartyName("SHARMA STORES");
		master.setLocal_app_user_entry_id(SALE);
		jsql.insert("MASTER_DETAILS", master);
		CollectionModel collection = new CollectionModel();
		collection.setPartyName("SHARMA STORES");
		collection.setTransactionType("ToSales");
		collection.setLocal_app_user_entry_id(SALE);
		jsql.insert("COLLECTION", collection);
		SRMasterDetailsModel srMaster = new SRMasterDetailsModel();
		srMaster.setBillPartyName("SHARMA STORES");
		srMaster.setLocal_app_user_entry_id(RETURN);
		jsql.insert("SR_MASTER_DETAILS", srMaster);
		PurchaceBillMasterModel pBill = new PurchaceBillMasterModel();
		pBill.setPartyName("DELTA TRADERS");
		pBill.setLocal_app_user_entry_id(PURCHASE);
		jsql.insert("PBILL_MASTER_DETAILS", pBill);
	}

	private static void line(SQLiteDatabase db, String table, String entry, String party, String item, String code,
			String price, String qty, String tax) {
		// Writes one bill line with invoice and serial 1 and the user as godown and employee;
		// lines sharing an entry id form one bill.
		db.execSQL("INSERT INTO " + table + "(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, tax, itemcode, qty_in_pack, unit_type, rate_type ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ? ) ",
				new Object[] { item, price, qty, "PCS", party, USER, USER, "2024-03-05 00:00:00", "1", "1", entry, "Cash", tax, code, "1", "base_unit", "retail" });
	}
}
