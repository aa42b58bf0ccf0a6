/*
 * Drives the receipt screen under Robolectric: helpers open it, pick a party, type an amount, draw
 * a signature with synthetic touches and answer the transaction-type dialog. The tests then check
 * the party balance, the DEBIT and COLLECTION rows, the Base64 JPEG signature, the JSON that
 * reaches the server, the cheque dialog's checks and its GPS row, refusals for missing input, and
 * the receipt report with its signature preview. fix and cashReceipt are static so other tests
 * reuse them, and the cheque test resets the global GPS flag in finally so later tests start with
 * it off.
 */
package in.brabevel.easyEnterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.brabevel.easyEnterprise.activities.ReceiptReport;
import in.brabevel.easyEnterprise.activities.RecieptAndPayment;
import in.brabevel.easyEnterprise.utils.DrawingView;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;

/** Receipts with a signature (RecieptAndPayment and its DrawingView). */
public class ReceiptTest extends AppTest {

	/** Taps a button of the latest alert dialog; its handler runs from the main looper. */
	static void choose(int which) {
		// Only the most recent alert dialog is reached, so this must come right after the click
		// that opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** GPS on, with a last known location (Robolectric's location shadow). */
	static void fix(Context context, double latitude, double longitude) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The provider is enabled as well as given a fix, so code that checks the provider before
		// reading the last known location finds both.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Sends one gesture of down, move and up through three points, so the pad records a single
	 * stroke from (20,30) to (200,60); the refusal test shows getSignStatus turning true after it.
	 */
	static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		int[][] points = { { 20, 30 }, { 120, 90 }, { 200, 60 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// All three events share downTime t and are 10 ms apart in event time, which makes
			// them one gesture; each is recycled once dispatched.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], points[i][0], points[i][1], 0);
			pad.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Opens the receipt screen with SHARMA STORES picked, the amount typed and a signature drawn. */
	static Activity fill(String amount) {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist before they are clicked.
		Activity a = Robolectric.buildActivity(RecieptAndPayment.class).setup().get();
		// Clicking the party button opens the picker that pickParty chooses from.
		a.findViewById(R.id.spinner1).performClick();
		pickParty("SHARMA STORES");
		((EditText) a.findViewById(R.id.editText1)).setText(amount);
		sign(a.findViewById(R.id.drawing));
		return a;
	}

	/** Saves the filled receipt as Cash. */
	public static Activity cashReceipt(String amount) {
		Activity a = fill(amount);
		// Save opens the "Transaction Type" dialog, and its positive button stands for Cash (the
		// negative one opens the cheque dialog).
		button(a, "Save").performClick();
		choose(AlertDialog.BUTTON_POSITIVE);
		return a;
	}

	private JsonObject uploaded() {
		// The upload runs after the save has returned, so this waits for the DEBIT row to be
		// marked uploaded before reading the first payload the server kept.
		waitUntil(() -> "uploaded".equals(one("SELECT upload_status FROM DEBIT")));
		return server.stored("save_payment.php/usersJSON").get(0);
	}

	@Test
	public void cashReceiptIsStoredWithItsSignatureAndUploaded() {
		Activity a = fill("500");
		// The party starts at 1500; saving 500 must bring it to 1500 − 500 = 1000 in both the
		// PARTY table and the label.
		assertEquals("Balance: 1500", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		button(a, "Save").performClick();
		assertEquals("Transaction Type", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		choose(AlertDialog.BUTTON_POSITIVE);

		assertTrue(ShadowToast.showedToast("Debit Amount Added!"));
		assertEquals("1000", one("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"));
		assertEquals("Balance: 1000", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		// After a save the amount and the pad are cleared, which lets the next receipt be entered
		// on the same screen.
		assertEquals("", ((EditText) a.findViewById(R.id.editText1)).getText().toString());
		assertFalse(((DrawingView) a.findViewById(R.id.drawing)).getSignStatus());
		// cheque_no is empty for Cash, so the joined string ends with '|'; DEBIT keeps the amount
		// as 500.0, while COLLECTION shows it as 500.
		assertEquals("SHARMA STORES|500.0|Cash|", one("SELECT name||'|'||amount||'|'||transaction_type||'|'||cheque_no FROM DEBIT"));
		String image = one("SELECT image_data FROM DEBIT");
		byte[] jpeg = Base64.decode(image, Base64.DEFAULT);
		Bitmap signature = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Pixels whose red channel is below 64 count as ink and above 192 as background; a thin
		// black stroke on white gives some ink and far more background.
		int dark = 0, light = 0;
		for (int x = 0; x < signature.getWidth(); x++) {
			for (int y = 0; y < signature.getHeight(); y++) {
				int red = Color.red(signature.getPixel(x, y));
				dark += red < 64 ? 1 : 0;
				light += red > 192 ? 1 : 0;
			}
		}
		assertTrue("black strokes on white", dark > 0 && light > dark);
		// The COLLECTION row gets serial 1, flow DEBIT and godown MAIN, and carries the same
		// Base64 image as DEBIT.
		assertEquals("1|SHARMA STORES|500|DEBIT|Cash|MAIN", one("SELECT SiNo||'|'||PartyName||'|'||Amount||'|'||CashFlow||'|'||TransactionType||'|'||Godown FROM COLLECTION"));
		assertEquals(image, one("SELECT image_data FROM COLLECTION"));

		JsonObject sent = uploaded();
		assertEquals("SHARMA STORES", sent.get("party").getAsString());
		assertEquals("500", sent.get("amount").getAsString());
		assertEquals(image, sent.get("image_data").getAsString());
		assertEquals("ravi", sent.get("user").getAsString());
	}

	/** The screen stays open after a save; each receipt saved on it takes the next serial number. */
	@Test
	public void receiptsOnOneScreenTakeSerialNumbersInTurn() throws Exception {
		// The first receipt comes from cashReceipt; the loop saves two more on the same activity
		// without reopening it.
		Activity a = cashReceipt("100");
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1000); // the entry id has whole seconds: a user does not save two receipts in one
			((EditText) a.findViewById(R.id.editText1)).setText("100");
			sign(a.findViewById(R.id.drawing));
			button(a, "Save").performClick();
			choose(AlertDialog.BUTTON_POSITIVE);
		}
		// group_concat over the subquery ordered by SiNo gives "1,2,3" only if the three saves
		// took consecutive serials.
		assertEquals("1,2,3", one("SELECT group_concat(SiNo) FROM (SELECT SiNo FROM COLLECTION WHERE TransactionType = 'Cash' ORDER BY SiNo)"));
	}

	@Test
	public void chequeReceiptNeedsNumberAndParticularsAndRecordsGps() {
		// A global flag; finally sets it back even when an assertion fails.
		AppConstants.enableGPSMonitor = true;
		try {
			fix(context, 12.97, 77.59);

			Activity a = fill("200");
			button(a, "Save").performClick();
			// The negative button picks Cheque and opens a second dialog holding the cheque
			// fields.
			choose(AlertDialog.BUTTON_NEGATIVE);
			Dialog cheque = ShadowDialog.getLatestDialog();
			// The cheque number is checked before the particulars; until both are filled the
			// dialog stays open and no DEBIT row is written.
			cheque.findViewById(R.id.save_btn).performClick();
			assertEquals("Enter Cheque Number", ShadowToast.getTextOfLatestToast());
			((EditText) cheque.findViewById(R.id.cheque_no_edt)).setText("CHQ-778");
			cheque.findViewById(R.id.save_btn).performClick();
			assertEquals("Particulars Field Is Required", ShadowToast.getTextOfLatestToast());
			assertEquals(0, count("SELECT * FROM DEBIT"));
			assertTrue(cheque.isShowing());

			((EditText) cheque.findViewById(R.id.naresion_edt)).setText("HDFC, 12 June");
			cheque.findViewById(R.id.save_btn).performClick();
			assertFalse(cheque.isShowing());
			assertEquals("Cheque|CHQ-778|HDFC, 12 June", one("SELECT transaction_type||'|'||cheque_no||'|'||narration FROM DEBIT"));
			assertEquals("Cheque|CHQ-778|HDFC, 12 June", one("SELECT TransactionType||'|'||ChequeNo||'|'||Narration FROM COLLECTION"));
			// 1500 − 200 = 1300.
			assertEquals("1300", one("SELECT balance FROM PARTY WHERE name='SHARMA STORES'"));
			// The GPS row takes the coordinates given to fix and the action value "reciept".
			assertEquals("12.97|77.59|SHARMA STORES|reciept", one("SELECT latitude||'|'||longitude||'|'||party_name||'|'||action FROM GPS"));
			JsonObject sent = uploaded();
			assertEquals("CHQ-778", sent.get("cheque_no").getAsString());
			assertEquals(one("SELECT image_data FROM DEBIT"), sent.get("image_data").getAsString());
		} finally {
			AppConstants.enableGPSMonitor = false;
		}
	}

	@Test
	public void receiptIsRefusedWithoutAmountPartyOrSignature() {
		// No party is picked here, so an amount alone gives the fields message: amount and party
		// are checked before the signature.
		Activity a = Robolectric.buildActivity(RecieptAndPayment.class).setup().get();
		Button save = button(a, "Save");
		((EditText) a.findViewById(R.id.editText1)).setText("100");
		save.performClick();
		assertEquals("Please Complete All Fields", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.spinner1).performClick();
		pickParty("GREEN MART");
		assertEquals("GREEN MART", ((Button) a.findViewById(R.id.spinner1)).getText().toString());
		save.performClick();
		assertEquals("Please collect signature from party!!!", ShadowToast.getTextOfLatestToast());

		DrawingView pad = a.findViewById(R.id.drawing);
		sign(pad);
		assertTrue(pad.getSignStatus());
		// Clear resets the pad, so a drawn and then cleared signature is refused like a missing
		// one.
		button(a, "Clear").performClick();
		assertFalse(pad.getSignStatus());
		save.performClick();
		assertEquals("Please collect signature from party!!!", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.editText1)).setText("");
		sign(pad);
		save.performClick();
		assertEquals("Please Complete All Fields", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT * FROM DEBIT"));
		assertEquals(0, count("SELECT * FROM COLLECTION"));
		// No row for the party has a balance other than '0', so nothing touched its balance.
		assertNull(one("SELECT balance FROM PARTY WHERE name='GREEN MART' AND balance<>'0'"));
	}

	@Test
	public void receiptReportListsReceiptsAndShowsTheSignature() {
		// With no receipts saved, opening the report shows only a toast.
		Robolectric.buildActivity(ReceiptReport.class).setup();
		assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());

		cashReceipt("500");
		Activity report = Robolectric.buildActivity(ReceiptReport.class).setup().get();
		ListView list = report.findViewById(R.id.listView1);
		// populateItems makes the ListView build its row views, so getChildAt(0) returns a row.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		// A row shows the serial number, the party and the amount.
		assertEquals("1|SHARMA STORES|500", ((TextView) row.findViewById(R.id.inv)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.party)).getText() + "|" + ((TextView) row.findViewById(R.id.netAmt)).getText());

		// Clicking a row opens a preview of the signature and hides the report layout until Close
		// is pressed.
		list.performItemClick(row, 0, 0);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertEquals("Party: SHARMA STORES", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
		// The preview's "Balance" line shows the receipt amount, 500, not the party's remaining
		// 1000.
		assertEquals("Balance: Rs.500", ((TextView) preview.findViewById(R.id.textView2)).getText().toString());
		assertNotNull(((ImageView) preview.findViewById(R.id.iv_preview_image)).getDrawable());
		View layout = report.findViewById(R.id.receiptReportLinearlayout);
		assertEquals(View.GONE, layout.getVisibility());
		preview.findViewById(R.id.btnIvClose).performClick();
		assertFalse(preview.isShowing());
		assertEquals(View.VISIBLE, layout.getVisibility());
	}
}
