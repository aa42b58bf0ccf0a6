package in.brabevel.easyEnterprise.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import in.brabevel.easyEnterprise.ReceiptTest;
import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityConfirmPurchase;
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
import in.brabevel.easyEnterprise.activities.salesBill.ActivityConfirmInvoice;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivityConfirmSalesReturn;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivitySalesReturn;
import in.brabevel.easyEnterprise.billing.BillingScreens;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveInvoiceToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveRecieptToServer;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;
import in.brabevel.easyEnterprise.utils.models.database.MasterDetailsModel;

/** The offline reports from the phone's tables and the online ones from the stand-in server. */
public class ReportsTest extends BillingScreens {
	static final String TODAY = day(0), YESTERDAY = day(-1), OLD = day(-3);

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// --- bills and receipts as the confirm screens (offline mode) and RecieptAndPayment save them

	/** {@code boxes} BOX of TEA 250G at 580: line, master, collection, stock and balance. */
	private void sale(String no, String party, String date, int boxes) {
		String entry = date + " " + no + "#" + USER, net = String.valueOf(580.0 * boxes);
		SQLiteDatabase db = db();
		db.execSQL("INSERT INTO SAVED_BILL(itemname,price,qty,unit,party,godown,employee,date1,inv_no,serial_no,local_app_user_entry_id,bill_type,tax,itemcode,qty_in_pack,unit_type,rate_type)"
				+ " VALUES('TEA 250G',580,?,'BOX',?,?,?,?,?,1,?,'A',5,'P001',12,'sec_unit','sec_rate_retail')",
				new Object[] { String.valueOf(boxes), party, USER, USER, date + " 00:00:00", no, entry });
		db.execSQL("UPDATE PRODUCTS SET stock = stock - ? WHERE itemname = 'TEA 250G'", new Object[] { 12 * boxes });
		db.execSQL("UPDATE PARTY SET balance = balance + ? WHERE name = ?", new Object[] { net, party });
		db.close();
		MasterDetailsModel m = new MasterDetailsModel();
		m.setBillNo(no);
		m.setBillDate(date + " 00:00:00");
		m.setBillPartyName(party);
		m.setBillTime("10:30 AM");
		m.setLorry(USER.toUpperCase());
		m.setEmpCode(CODE);
		m.setBillNetTotalField(net);
		m.setLocal_app_user_entry_id(entry);
		new JSQL(context).insert("MASTER_DETAILS", m);
		CollectionModel c = collection(date, party, "ToSales", entry);
		c.setBillNo(no);
		c.setNetTotal(net);
		new JSQL(context).insert("COLLECTION", c);
	}

	private void receipt(int siNo, String party, String date, String amount) {
		String entry = date + " r" + siNo + "#" + USER;
		SQLiteDatabase db = db();
		db.execSQL("INSERT INTO DEBIT (name, amount, date1, image_data,transaction_type,cheque_no,narration, local_app_user_entry_id) VALUES(?, ?, ?, 'imageData','Cash','','', ?)",
				new Object[] { party, amount, date + " 11:15:00", entry });
		db.execSQL("UPDATE PARTY SET balance = balance - ? WHERE name = ?", new Object[] { amount, party });
		db.close();
		CollectionModel c = collection(date, party, "Cash", entry);
		c.setSiNo(String.valueOf(siNo));
		c.setAmount(amount);
		c.setNetTotal("0");
		c.setEmployee(USER);
		c.setCashFlow("DEBIT");
		c.setImage_data("c2lnbg==");
		new JSQL(context).insert("COLLECTION", c);
	}

	/** A return (ToSalesReturn) or purchase (ToCash, PURCHASE PARTY) collection row. */
	private void other(String no, String party, String date, String type, String typ, String amount) {
		CollectionModel c = collection(date, party, type, date + " " + no + "#" + USER);
		c.setBillNo(no);
		c.setAmount(amount);
		c.setTyp(typ);
		new JSQL(context).insert("COLLECTION", c);
	}

	private static CollectionModel collection(String date, String party, String type, String entry) {
		CollectionModel c = new CollectionModel();
		c.setDate1(date + " 00:00:00");
		c.setPartyName(party);
		c.setTransactionType(type);
		c.setBill_time("10:30 AM");
		c.setLocal_app_user_entry_id(entry);
		return c;
	}

	/** Pending bills and receipts sent through the app's upload classes. */
	private void upload() {
		SaveInvoiceToServer.getInstance(context).uploadNewBillsToServer(new CallBack() {
			public void onSuccess(int success, Object obj) {}
			public void onSart() {}
			public void onError(int errorCode, Object obj) {}
		});
		SaveRecieptToServer.getInstance(context).syncDebitReciept();
		waitUntil(() -> count("SELECT id FROM SAVED_BILL WHERE upload_status = 'pending' UNION ALL SELECT id FROM DEBIT WHERE upload_status = 'pending'") == 0);
	}

	// --- what the screens show and how the user moves them

	private static List<String> rows(Activity a, int list, String... keys) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> cells = new ArrayList<>();
			for (String k : keys) {
				cells.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get(k)));
			}
			out.add(String.join("|", cells));
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(Activity a, int button, String date) {
		a.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] p = date.split("-");
		d.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void choose(Activity a, int button, String name) {
		a.findViewById(button).performClick();
		pickParty(name);
	}

	private static void waitShown(Activity a) {
		waitUntil(() -> a.findViewById(R.id.pr1).getVisibility() == View.INVISIBLE);
	}

	private double number(String sql) {
		return Double.parseDouble(one(sql));
	}

	// --- offline

	@Test
	public void offlineSalesReportListsItsRange() {
		sale("5", "SHARMA STORES", TODAY, 2);
		sale("4", "GREEN MART", YESTERDAY, 1);
		sale("3", "GREEN MART", OLD, 1);
		OfflineSalesReport a = Robolectric.buildActivity(OfflineSalesReport.class).setup().get();
		assertEquals(List.of("SHARMA STORES|" + TODAY + " 10:30 AM|5|1160.0"), rows(a, R.id.list, "party", "date", "billno", "net"));
		pick(a, R.id.btnChangeDate, YESTERDAY);
		assertEquals(List.of("5", "4"), rows(a, R.id.list, "billno"));
		assertEquals("Net Total : 1740.0", text(a, R.id.ack2));
	}

	/** Sales, a return, a purchase and a receipt saved through their screens; one sale deleted. */
	@Test
	public void deletingASaleFromTheOfflineReportTakesBackOnlyThatBill() throws Exception {
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityInvoice list = open(ActivityInvoice.class, null);
		row(list, "TEA 250G").findViewById(R.id.unitbtn).performClick(); // BOX of 12
		Object[][] sales = { { list, "SHARMA STORES", "TEA 250G", 1 }, { null, "SHARMA STORES", "TEA 250G", 2 }, { null, "GREEN MART", "BISCUITS", 3 } };
		for (Object[] s : sales) {
			ActivityConfirmInvoice confirm = confirm(s[0] != null ? (Activity) s[0] : open(ActivityInvoice.class, null), ActivityConfirmInvoice.class,
					(String) s[1], s[2], s[3]);
			placeOrder(confirm, "0");
			waitUntil(confirm::isFinishing);
			Thread.sleep(1000); // the entry id has whole seconds: a user does not save two bills in one
		}
		ActivityConfirmSalesReturn ret = confirm(open(ActivitySalesReturn.class, null), ActivityConfirmSalesReturn.class, "SHARMA STORES", "COFFEE 100G", 1);
		click(ret, "Save Return");
		waitUntil(ret::isFinishing);
		Thread.sleep(1000);
		ActivityConfirmPurchase purchase = confirm(open(ActivityPurchase.class, null), ActivityConfirmPurchase.class, "DELTA TRADERS", "BISCUITS", 4);
		click(purchase, "Save Purchase");
		waitUntil(purchase::isFinishing);
		Thread.sleep(1000);
		ReceiptTest.cashReceipt("500");
		assertEquals(1600, number("SELECT balance FROM PARTY WHERE name = 'SHARMA STORES'"), 0);

		OfflineSalesReport a = Robolectric.buildActivity(OfflineSalesReport.class).setup().get();
		assertEquals(List.of("1|580.0", "2|100.0", "3|30.0"), rows(a, R.id.list, "billno", "net"));
		ListView lv = a.findViewById(R.id.list);
		shadowOf(lv).populateItems();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
		ShadowLooper.idleMainLooper();

		assertEquals(List.of("2|100.0", "3|30.0"), rows(a, R.id.list, "billno", "net"));
		assertEquals(120 - 2, number("SELECT stock FROM PRODUCTS WHERE itemname = 'TEA 250G'"), 0);
		assertEquals(1600 - 580, number("SELECT balance FROM PARTY WHERE name = 'SHARMA STORES'"), 0);
		assertEquals(30, number("SELECT balance FROM PARTY WHERE name = 'GREEN MART'"), 0);
		assertEquals("2,3", one("SELECT group_concat(DISTINCT inv_no) FROM (SELECT inv_no FROM SAVED_BILL WHERE party IS NOT NULL ORDER BY inv_no)"));
		assertEquals("2,3", one("SELECT group_concat(BillNo) FROM MASTER_DETAILS"));
		assertEquals("Cash,ToCash,ToSalesReturn", one("SELECT group_concat(TransactionType) FROM (SELECT TransactionType FROM COLLECTION"
				+ " WHERE TransactionType != 'ToSales' ORDER BY TransactionType)"));
		// the purchase carries its own number too
		assertEquals(List.of("DELTA TRADERS|1"), rows(Robolectric.buildActivity(OfflinePurchaseReport.class).setup().get(), R.id.list, "party", "billno"));
	}

	@Test
	public void offlineReturnAndPurchaseReportsListOnlyTheirOwnBillsInRange() {
		sale("5", "SHARMA STORES", TODAY, 1);
		other("7", "GREEN MART", TODAY, "ToSalesReturn", "CUSTOMER", "300.00");
		other("9", "DELTA TRADERS", TODAY, "ToCash", "PURCHASE PARTY", "800.00");
		other("8", "DELTA TRADERS", OLD, "ToCash", "PURCHASE PARTY", "650.00");
		Activity returns = Robolectric.buildActivity(OfflineSalesReturnReport.class).setup().get();
		assertEquals(List.of("GREEN MART|7|300.00"), rows(returns, R.id.list, "party", "billno", "net"));
		assertEquals("Net Total : 300.0", text(returns, R.id.ack2));
		Activity purchases = Robolectric.buildActivity(OfflinePurchaseReport.class).setup().get();
		assertEquals(List.of("DELTA TRADERS|9|800.00"), rows(purchases, R.id.list, "party", "billno", "net"));
		assertEquals("Net Total : 800.0", text(purchases, R.id.ack2));
	}

	@Test
	public void offlineCollectionReportListsReceiptsAndShowsTheSignature() {
		receipt(1, "SHARMA STORES", TODAY, "450");
		receipt(2, "GREEN MART", YESTERDAY, "200");
		sale("5", "SHARMA STORES", TODAY, 1);
		other("7", "GREEN MART", TODAY, "ToSalesReturn", "CUSTOMER", "300.00");
		OfflineCollectionReport a = Robolectric.buildActivity(OfflineCollectionReport.class).setup().get();
		assertEquals(List.of("SHARMA STORES|1|450"), rows(a, R.id.list, "party", "billno", "net"));
		assertEquals("Net Total : 450.0", text(a, R.id.ack2));

		ListView list = a.findViewById(R.id.list);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertEquals("Received Amt: Rs.450", ((TextView) preview.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Party: SHARMA STORES", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.activityCollectionReport).getVisibility());
		preview.findViewById(R.id.btnIvClose).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.activityCollectionReport).getVisibility());
	}

	@Test
	public void offlineAndOnlineLedgersGiveTheSameTotalsAndBalance() {
		sale("5", "SHARMA STORES", TODAY, 2);
		receipt(1, "SHARMA STORES", TODAY, "450");
		receipt(2, "GREEN MART", TODAY, "100");
		receipt(3, "SHARMA STORES", OLD, "50");
		upload();
		String totals = "Credit: Rs.1160.0  Debit: Rs.450.0  Balance: Rs.710.0";
		Activity offline = Robolectric.buildActivity(OfflineLedger.class).setup().get();
		choose(offline, R.id.spinner2, "SHARMA STORES");
		offline.findViewById(R.id.button1).performClick();
		assertEquals(totals, text(offline, R.id.textView3));

		Activity online = Robolectric.buildActivity(Ledger.class).setup().get();
		choose(online, R.id.spinner2, "SHARMA STORES");
		online.findViewById(R.id.button1).performClick();
		waitUntil(() -> text(online, R.id.button1).equals("Done!"));
		assertEquals(totals, text(online, R.id.textView3));
		assertEquals(List.of(TODAY + " 11:15:00||450.00", TODAY + " 00:00:00|1160.00|"), rows(online, R.id.list, "date", "credit", "debit"));

		choose(online, R.id.spinner2, "ORION SUPPLIES");
		online.findViewById(R.id.button1).performClick();
		waitUntil(() -> text(online, R.id.button1).equals("No Data!"));
		assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outstandingBalanceSearchesEveryPartyAndStockListsEveryProduct() {
		receipt(1, "SHARMA STORES", TODAY, "450");
		Activity balances = Robolectric.buildActivity(OfflineOutstandingBalance.class).setup().get();
		List<String> all = rows(balances, R.id.listView1, "party", "netAmt");
		assertEquals(4, all.size());
		assertTrue(all.contains("SHARMA STORES|1050"));
		((EditText) balances.findViewById(R.id.searchtxt)).setText("green");
		waitUntil(() -> rows(balances, R.id.listView1, "party", "netAmt").equals(List.of("GREEN MART|0")));

		sale("5", "SHARMA STORES", TODAY, 2);
		Activity stock = Robolectric.buildActivity(OfflineStockReport.class).setup().get();
		assertEquals(List.of("TEA 250G|96", "COFFEE 100G|60", "BISCUITS|200", "POTATO CHIPS|90"),
				rows(stock, R.id.list, "productName", "stock"));
	}

	@Test
	public void partyWiseReportListsThePickedPartysBillsInRange() {
		sale("5", "SHARMA STORES", TODAY, 2);
		sale("4", "GREEN MART", TODAY, 1);
		sale("3", "SHARMA STORES", OLD, 1);
		Activity a = Robolectric.buildActivity(OfflinePartyWiseSalesReport.class).setup().get();
		choose(a, R.id.spinner1, "SHARMA STORES");
		assertEquals(List.of("SHARMA STORES|5|1160.0"), rows(a, R.id.list, "party", "billno", "net"));
		pick(a, R.id.btnChangeDate, OLD);
		assertEquals(List.of("5", "3"), rows(a, R.id.list, "billno"));
		assertEquals("Net Total : 1740.0", text(a, R.id.ack2));
	}

	// --- online

	@Test
	public void onlineSalesAndStockReportsShowWhatTheServerComputedFromUploadedBills() {
		sale("5", "SHARMA STORES", TODAY, 2);
		sale("4", "GREEN MART", OLD, 1);
		upload();
		SalesReport sales = Robolectric.buildActivity(SalesReport.class).setup().get();
		waitShown(sales);
		assertEquals(List.of("SHARMA STORES|" + TODAY + " 10:30 AM|1|1160.0"), rows(sales, R.id.list, "party", "date", "billno", "net"));
		assertEquals("Net Total : 1160.0", text(sales, R.id.ack2));
		assertNull(((ListView) sales.findViewById(R.id.list)).getOnItemLongClickListener());

		StockReport stock = Robolectric.buildActivity(StockReport.class).setup().get();
		waitShown(stock);
		assertEquals(List.of("TEA 250G|84", "COFFEE 100G|60", "BISCUITS|200", "POTATO CHIPS|90"),
				rows(stock, R.id.list, "productName", "stock"));
		assertEquals("Net Total : " + (84 * 40 + 60 * 65 + 200 * 7.5 + 90 * 15), text(stock, R.id.ack2));
	}

	@Test
	public void onlineCollectionAndEmployeeWiseReportsShowThePickedEmployeesBillsAndReceipts() {
		receipt(1, "SHARMA STORES", TODAY, "450");
		receipt(2, "GREEN MART", OLD, "200");
		sale("5", "SHARMA STORES", TODAY, 1);
		upload();
		CollectionReport collection = Robolectric.buildActivity(CollectionReport.class).setup().get();
		waitShown(collection);
		assertEquals(List.of("SHARMA STORES|450"), rows(collection, R.id.list, "party", "net"));

		EmployeeWiseSalesReport sales = Robolectric.buildActivity(EmployeeWiseSalesReport.class).setup().get();
		waitShown(sales);
		choose(sales, R.id.spinner1, "Ravi Kumar");
		waitShown(sales);
		assertEquals(List.of("SHARMA STORES|580.0"), rows(sales, R.id.list, "party", "net"));

		EmployeeWiseCollectionReport receipts = Robolectric.buildActivity(EmployeeWiseCollectionReport.class).setup().get();
		waitShown(receipts);
		choose(receipts, R.id.spinner1, "Ravi Kumar");
		waitShown(receipts);
		assertEquals(List.of("SHARMA STORES|450"), rows(receipts, R.id.list, "party", "net"));
		assertEquals("Net Total : 450.0", text(receipts, R.id.ack2));
		choose(receipts, R.id.spinner1, "Meena Das");
		waitShown(receipts);
		assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), rows(receipts, R.id.list, "party"));
	}
}
