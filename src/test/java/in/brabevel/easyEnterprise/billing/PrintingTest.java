package in.brabevel.easyEnterprise.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.PrintBill;
import in.brabevel.easyEnterprise.activities.PrintThermalBill;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityConfirmPurchase;
import in.brabevel.easyEnterprise.activities.purchaseBill.ActivityPurchase;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityConfirmInvoice;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivityConfirmSalesReturn;
import in.brabevel.easyEnterprise.activities.salesReturn.ActivitySalesReturn;
import in.brabevel.easyEnterprise.printer.epsonThermal.PrinterMainActivity;
import in.brabevel.easyEnterprise.utils.NumberToWord;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import printer.ReceiptPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The A4 bill, the thermal receipt and the receipt printer, after a confirmed invoice. */
public class PrintingTest extends BillingScreens {

	/** The system print service, which records the job it is handed. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Holds the name of the last job printed; the A4 test reads it after pressing print.
		 */
		static String job;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			job = name;
			return null;
		}
	}

	static String page(android.app.Activity a) {
		// The bill's page is the HTML last loaded into its WebView with a base URL.
		return shadowOf((WebView) a.findViewById(R.id.myWebView2)).getLastLoadDataWithBaseURL().data;
	}

	static void print(PrinterMainActivity printer, String address) {
		// Old toasts are cleared so the wait below sees only the toast this print produces.
		ShadowToast.reset();
		((EditText) printer.findViewById(R.id.printerAddress)).setText(address);
		click(printer, "Print");
		// Any toast counts as the end of the print, whether it reports success or failure.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** The invoice saved with a discount of 10, its upload answered. */
	static void savedInvoice() {
		ActivityConfirmInvoice confirm = confirmInvoice();
		placeOrder(confirm, "10");
		waitUntil(confirm::isFinishing);
	}

	@Test
	@Config(shadows = PrintService.class)
	public void a4BillPageAndPrintJob() {
		// The saved invoice has a net of 120, so the page must spell it ">One Hundred Twenty<".
		savedInvoice();
		PrintBill bill = open(PrintBill.class, null);
		String page = page(bill);
		assertTrue(page, page.contains("SHARMA STORES") && page.contains("TEA 250G") && page.contains("BISCUITS")
				&& page.contains(">One Hundred Twenty<"));
		bill.getActionBar().getCustomView().findViewById(R.id.printhtmldoc).performClick();
		// The print button hands the page to the print service under this job name.
		assertEquals("easyEnterpriseReport", PrintService.job);
	}

	/** The receipt names the invoice as INFO's code + number ("E1" + "1") and the salesman. */
	@Test
	public void thermalBillOpensPrinter() {
		savedInvoice();
		PrintThermalBill bill = open(PrintThermalBill.class, null);
		String page = page(bill);
		// "E11" is the invoice code E1 followed by number 1.
		assertTrue(page, page.contains("E11") && page.contains("RAVI") && page.contains("TEA 250G"));
		bill.getActionBar().getCustomView().findViewById(R.id.printhtmldoc).performClick();
		assertEquals(PrinterMainActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With printing on: the order placed on the confirm screen, Yes on the print prompt, and the
	 * receipt that the printer screen sent to the stand-in printer.
	 */
	static String printedReceipt(ActivityConfirmInvoice confirm, String discount) throws Exception {
		AppConstants.enablePrint = true;
		// Port 0 lets the printer take any free port, which port() then reports.
		try (ReceiptPrinter device = new ReceiptPrinter(0)) {
			placeOrder(confirm, discount);
			// The print prompt appears only after the save ends, so the test waits for it.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The printer screen is opened from the intent the Yes answer started, aimed at the
			// local printer's port.
			print(open(PrinterMainActivity.class, shadowOf(confirm).getNextStartedActivity()), "127.0.0.1:" + device.port());
			return device.received();
		} finally {
			// Printing is turned off again even when a step fails.
			AppConstants.enablePrint = false;
		}
	}

	/** With printing on, the saved invoice offers to print and the printer screen sends it. */
	@Test
	public void invoicePrintedOnReceiptPrinter() throws Exception {
		// The discount of 10 gives the printed grand total of 120.00.
		String receipt = printedReceipt(confirmInvoice(), "10");
		assertEquals("Bill printed", ShadowToast.getTextOfLatestToast());
		assertTrue(receipt, receipt.contains("SHARMA STORES") && receipt.contains("TEA 250G") && receipt.contains("BISCUITS")
				&& receipt.contains("Grand Total       120.00"));
		// each column keeps its width: 20 + 8 + 8 + 8
		assertTrue(receipt, receipt.contains("\nTEA 250G            " + "   2    " + " 50.00  " + " 100.00 " + "\n"));
	}

	/** An amount wider than its 8-character column is cut to those 8 characters, so the row keeps its width. */
	@Test
	public void wideAmountKeepsItsColumnWidth() throws Exception {
		Constants.isRetailPrice = true; // the menu's "Retail"
		ActivityInvoice list = open(ActivityInvoice.class, null);
		((EditText) row(list, "TEA 250G").findViewById(R.id.price)).setText("50000");
		String receipt = printedReceipt(confirm(list, ActivityConfirmInvoice.class, "SHARMA STORES", "TEA 250G", 2), "");
		// 50000 at two pieces: "50000.00" just fills its 8 characters, while "100000.00" has 9 and
		// is cut to "100000.0".
		assertTrue(receipt, receipt.contains("\nTEA 250G            " + "   2    " + "50000.00" + "100000.0" + "\n"));
	}

	/** With printing on, a saved return and a saved purchase offer to print their own bill, without the last invoice's discount. */
	@Test
	public void returnAndPurchaseOfferToPrintTheirOwnBill() {
		// Each row holds the list and confirm screens, the party, two items with their quantities,
		// the save button and the total in words: 180 for the return, 60 for the purchase.
		Object[][] bills = { { ActivitySalesReturn.class, ActivityConfirmSalesReturn.class, "SHARMA STORES", "TEA 250G", 2, "COFFEE 100G", 1, "Save Return", "One Hundred Eighty" },
				{ ActivityPurchase.class, ActivityConfirmPurchase.class, "DELTA TRADERS", "BISCUITS", 4, "POTATO CHIPS", 1, "Save Purchase", "Sixty" } };
		for (Object[] b : bills) {
			// An invoice with a discount of 10 is saved first, so the "0.00" check proves that
			// discount does not carry over into the next bill.
			savedInvoice(); // its discount of 10
			AppConstants.enablePrint = true;
			Activity confirm = confirm(open((Class<? extends Activity>) b[0], null), (Class<? extends Activity>) b[1], (String) b[2], b[3], b[4], b[5], b[6]);
			click(confirm, (String) b[7]);
			// The wait is on the prompt's message, so a dialog left over from the invoice does not
			// count.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "Do you want print the bill?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Printing is turned off before the page opens, so the next loop's invoice is saved
			// without the prompt.
			AppConstants.enablePrint = false;
			String page = page(open(PrintBill.class, shadowOf(confirm).getNextStartedActivity()));
			assertTrue(page, page.contains(">" + b[8] + "<") && page.contains("<span style='font-size:13px'>0.00</span>") && page.contains((String) b[5]));
		}
	}

	@Test
	public void printerNotListening() throws Exception {
		int port;
		try (ReceiptPrinter gone = new ReceiptPrinter(0)) {
			// The printer is closed as soon as its port is read, so nothing listens on that port
			// when printing starts.
			port = gone.port();
		}
		print(open(PrinterMainActivity.class, null), "127.0.0.1:" + port);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Print failed"));
	}

	@Test
	public void numberToWordRules() {
		NumberToWord words = new NumberToWord();
		assertEquals("Zero", words.convertNumberToWords(0));
		assertEquals("Thirteen", words.convertNumberToWords(13));
		assertEquals("Ninety Nine", words.convertNumberToWords(99));
		assertEquals("One Hundred", words.convertNumberToWords(100));
		assertEquals("Three Hundred Eleven", words.convertNumberToWords(311));
		assertEquals("One Thousand", words.convertNumberToWords(1000));
		assertEquals("Twenty One Thousand Forty Five", words.convertNumberToWords(21045));
		// Two million and seven is written without a word for the empty thousands.
		assertEquals("Two Million Seven", words.convertNumberToWords(2000007));
	}
}
