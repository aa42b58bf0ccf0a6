/*
 * Lets the user review the pending sales bill held in TEMP_SALES_BILL, remove lines from it, and
 * save it to SAVED_BILL. The save creates a new invoice, or replaces the pending lines of the
 * invoice named by Constants.oldInvNo. Saving starts at placeOrder, which can ask for a discount
 * and, in that case, goes through getLocaton to record a GPS row first; saveBill then chooses
 * insertBill or updateBill. Both build the data list with each item's new stock, write the bill
 * lines, call generateMasterDetailsAndCollection for the header and collection rows, move the
 * party balance and product stock, and empty TEMP_SALES_BILL. A new invoice is then uploaded
 * through SaveInvoiceToServer, whose callBack offers printing and returns to ActivityInvoice,
 * while an edit sends an SMS and finishes. State passes between these steps through instance
 * fields, the static Constants fields and the shared mydb handle.
 */
package in.brabevel.easyEnterprise.activities.salesBill;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.printer.epsonThermal.PrinterMainActivity;
import in.brabevel.easyEnterprise.utils.CustomConfirmInvoiceListAdapter;
import in.brabevel.easyEnterprise.utils.CustomInvoiceAdapter;
import in.brabevel.easyEnterprise.utils.GPSTracker;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveInvoiceToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SendSmsFromServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;
import in.brabevel.easyEnterprise.utils.models.SaveBillDataModel;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;
import in.brabevel.easyEnterprise.utils.models.database.MasterDetailsModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityConfirmInvoice extends Activity {

	/**
	 * Shared database handle; each method that touches the local database assigns a newly opened
	 * database to it.
	 */
	SQLiteDatabase mydb;
	private CustomInvoiceAdapter mAdapter;

	/**
	 * Static so that calc can write to it from any Context, but it is only assigned in onCreate,
	 * so calc needs this activity to have been created.
	 */
	public static TextView txtTotal;
	ListView lv;
	AlertDialog.Builder builder1;
	/**
	 * Next local invoice number, one more than the largest SAVED_BILL.inv_no, set by
	 * getUserDetailsAndInvNo and used for new invoices and their printed number.
	 */
	int invNo = 0;
	Constants constants = new Constants();
	ProgressBar loadingPbar;
	/**
	 * Rows shown in the list; getAllProducts clears and refills this same object, so the adapter
	 * built on it sees the change after notifyDataSetChanged.
	 */
	ArrayList<ConfirmInvoiceModel> list = new ArrayList<ConfirmInvoiceModel>();
	/**
	 * Bill lines with their computed stock, appended by insertBill or updateBill and then read by
	 * generateMasterDetailsAndCollection and getTotalNetAmout, so those two must run after it is
	 * filled.
	 */
	ArrayList<SaveBillDataModel> data = new ArrayList<SaveBillDataModel>();
	/**
	 * user, godown and employeeCode come from the first INFO row and stay empty if INFO has none;
	 * user also forms part of a new bill's entry id.
	 */
	String user = "";
	String godown = "";
	String employeeCode = "";
	Button SaveInvoiceBtn;
	CustomConfirmInvoiceListAdapter listAdapter;
	/**
	 * Chosen once when the activity object is created, so a later change to
	 * Constants.isRetailPrice does not affect this bill.
	 */
	String billType = Constants.isRetailPrice ? "A" : "B";
	/**
	 * Must hold a number before a save, because generateMasterDetailsAndCollection and
	 * getTotalNetAmout parse it with no fallback; placeOrder sets it to the entry or to "0".
	 */
	String discountAmount = "";
	/**
	 * Last coordinates read by getLocaton, stored even when they are zero and the save is refused.
	 */
	double latitudeTemp = 0;
	double longitudeTemp = 0;

	/**
	 * Setup order matters: the user details and invoice number are loaded first, txtTotal is
	 * looked up before getAllProducts writes the totals into it, and the adapter wraps the list
	 * that getAllProducts fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_confirm_order);
		actionBar();
		getUserDetailsAndInvNo();
		builder1 = new AlertDialog.Builder(this);
		loadingPbar = (ProgressBar) findViewById(R.id.progressBar1);
		txtTotal = (TextView) findViewById(R.id.totaltxt);
		txtTotal.setText("No. Of Items : 0\nTotal : 0.0");

		lv = (ListView) findViewById(R.id.ColvO);

		// If the temp bill is empty this call starts ActivityInvoice and finishes this activity
		// before the list is shown.
		getAllProducts();
		listAdapter = new CustomConfirmInvoiceListAdapter(
				ActivityConfirmInvoice.this,
				R.layout.row_confirm_orderlist_items, list);
		lv.setAdapter(listAdapter);
		lv.setLongClickable(true);
		// A long press deletes the pressed line from TEMP_SALES_BILL and reloads the list and
		// totals; removing the last line sends the user back through getAllProducts' empty branch.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {

				// The item name shown in the row is the delete key, so every line with that name
				// is removed together.
				TextView itemNameTxt = (TextView) arg1.findViewById(R.id.text);
				try {

					mydb = openOrCreateDatabase(constants.DBNAME,
							Context.MODE_PRIVATE, null);
					mydb.execSQL("DELETE FROM TEMP_SALES_BILL WHERE itemname=?",
							new Object[] { itemNameTxt.getText().toString() });
					Toast.makeText(getApplicationContext(),
							"Product Removed!", Toast.LENGTH_LONG).show();
					mydb.close();
					getAllProducts();
					listAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					// A failure to open the database or delete the row shows this fixed message
					// and leaves the list as it was.
					Toast.makeText(getApplicationContext(),
							"TABLE CREATE ERROR!", Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});

	}

	/**
	 * Rebuilds list from TEMP_SALES_BILL and writes the item count and totals into txtTotal. tax
	 * is a percentage, so price 100, qty 2 and tax 5 give amount 200.00, VAT 10.00 and net 210.00
	 * on a tax bill.
	 */
	public void getAllProducts() {
		list.clear();
		int itemCount = 0;
		double sum = 0.0, taxAmount = 0.0;
		DecimalFormat df = new DecimalFormat("0.00");
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			Cursor allrows = mydb
					.rawQuery(
							"SELECT itemname,price,img,qty,tax  FROM TEMP_SALES_BILL",
							null);
			String item, img, tax;
			double qty, price;
			if (allrows.moveToFirst()) {

				do {
					item = allrows.getString(0);
					price = allrows.getDouble(1);
					img = allrows.getString(2);
					tax = allrows.getString(4);
					qty = allrows.getDouble(3);
					sum += price * qty;
					// itemCount is an int, so the compound assignment narrows after each row:
					// quantities 2.5 then 1.5 give 2 and then 3.
					itemCount += qty;

					// The tax column is parsed from text; a non-numeric value throws, and the
					// catch below only shows the message, leaving txtTotal as it was.
					taxAmount += price * qty * Double.parseDouble(tax) / 100;

					list.add(new ConfirmInvoiceModel(item, String
							.valueOf(price), String.valueOf(qty), String
							.valueOf(price * qty), img, tax));

				} while (allrows.moveToNext());

				// On a tax bill the amount, VAT and net are shown with two decimals; otherwise the
				// raw double sum is printed.
				if (Constants.isTaxBill)
					txtTotal.setText("No. Of Items : " + itemCount + "  Amount : Rs."
							+ df.format(sum) + "\nVAT: Rs."
							+ df.format(taxAmount) + "  Net: Rs."
							+ df.format((sum + taxAmount)));
				else
					txtTotal.setText("No. Of Items : " + itemCount + "\nTotal : " + sum);

			} else {
				// An empty temp bill has nothing to confirm, so the activity returns to
				// ActivityInvoice and finishes.
				txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
				Intent i = new Intent(ActivityConfirmInvoice.this,
						ActivityInvoice.class);
				startActivity(i);

				Toast.makeText(getApplicationContext(),
						"No Products Added To Sales Bill!", Toast.LENGTH_LONG)
						.show();
				ActivityConfirmInvoice.this.finish();
			}
			allrows.close();
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Back starts ActivityInvoice explicitly and finishes, returning true so the default back
	 * handling does not run as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean answer;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(ActivityConfirmInvoice.this,
					ActivityInvoice.class);
			startActivity(i);
			finish();
			answer = true;
		} else {
			answer = super.onKeyDown(keyCode, event);
		}
		return answer;
	}

	/**
	 * Entry point for saving. The clicked view is kept as SaveInvoiceBtn so callBack can disable
	 * it during upload. With Constants.isDiscount, the discount dialog decides when saving starts;
	 * otherwise the discount is zero and saveBill runs at once, with no GPS record.
	 */
	public void placeOrder(View v) {
		SaveInvoiceBtn = (Button) v;

		if (Constants.isDiscount) {
			final Dialog dialog2 = new Dialog(this);
			dialog2.setContentView(R.layout.alert_label_discount);
			dialog2.setTitle("Discount Amount");

			Button saveBtn = (Button) dialog2.findViewById(R.id.save_btn);
			Button cancelBtn = (Button) dialog2.findViewById(R.id.cancel_btn);

			saveBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText discount_amt_edt = (EditText) dialog2
							.findViewById(R.id.discount_amt_edt);

					// A blank entry counts as a zero discount; any other text that is not a number
					// makes the parse below throw.
					discountAmount = discount_amt_edt.getText().toString();

					if (discountAmount.equals(null)
							|| discountAmount.equals("")) {
						discountAmount = "0";
					}
					// A parsed copy goes to Constants.discounAmount, while discountAmount keeps
					// the text that the bill totals parse again.
					Constants.discounAmount = Double
							.parseDouble(discountAmount);
					// With a discount, saving is routed through getLocaton, which calls saveBill
					// straight away when GPS monitoring is off, and otherwise only once a nonzero
					// fix is obtained.
					getLocaton();
					dialog2.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});

			dialog2.show();

		} else {
			discountAmount = "0";
			Constants.discounAmount = Double.parseDouble(discountAmount);
			saveBill();
		}
	}

	/**
	 * Reached only from callBack after insertBill, by which time the save has filled
	 * Constants.dataForPrinting, Constants.printInvNo and Constants.partyForPrinting.
	 */
	public void printData() {

		Intent i = new Intent(ActivityConfirmInvoice.this,
				PrinterMainActivity.class);
		startActivity(i);

		ActivityConfirmInvoice.this.finish();
	}

	/**
	 * With GPS monitoring on, the bill is saved only when both coordinates read are nonzero. A
	 * zero coordinate shows a retry message and an unavailable location opens the settings alert,
	 * and in both cases nothing is saved. The GPS row is best effort: if writing it fails,
	 * saveBill still runs.
	 */
	public void getLocaton() {

		if (AppConstants.enableGPSMonitor) {
			GPSTracker gps = new GPSTracker(ActivityConfirmInvoice.this);

			if (gps.canGetLocation()) {

				double latitude = gps.getLatitude(); // returns latitude
				double longitude = gps.getLongitude(); // returns longitude
				this.latitudeTemp = latitude;
				this.longitudeTemp = longitude;

				if (latitude != 0.0 && longitude != 0.0) {

					try {
						mydb = getApplicationContext().openOrCreateDatabase(
								constants.DBNAME, Context.MODE_PRIVATE, null);
						mydb.execSQL(constants.TABLE_GPS);

						String partyName = Constants.party;

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date1 = sdf.format(new Date());

						// Records the location with action 'invoice' and the fixed entry id '0'
						// rather than the bill's id; date1 uses a 24-hour clock.
						mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1, local_app_user_entry_id) VALUES"
								+ "(?,?,?,'invoice',?, '0')",
								new Object[] { String.valueOf(latitude),
										String.valueOf(longitude),
										String.valueOf(partyName), date1 });
						mydb.close();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Unable to save data!", Toast.LENGTH_LONG)
								.show();
					}

					saveBill();
				} else {
					Toast.makeText(getApplicationContext(),
							"Location error.. Please try again",
							Toast.LENGTH_LONG).show();
				}

			} else {
				gps.showSettingsAlert();
			}

		} else {
			saveBill();
		}

	}

	/**
	 * A nonempty Constants.oldInvNo marks an edit of that pending invoice; otherwise a new invoice
	 * numbered invNo is created.
	 */
	void saveBill() {
		if (!Constants.oldInvNo.equals("")) {
			updateBill();
		} else {
			insertBill();
		}
	}

	/**
	 * Loads the user details from INFO and the next invoice number; only the first INFO row is
	 * used.
	 */
	void getUserDetailsAndInvNo() {
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			Cursor allrows = mydb
					.rawQuery("SELECT username,godown,InvoiceCode FROM INFO",
							null);

			if (allrows.moveToFirst()) {
				user = allrows.getString(0);
				godown = allrows.getString(1);
				employeeCode = allrows.getString(2);
				// The same InvoiceCode becomes Constants.invUserCode, the middle segment of the
				// printed invoice number built in generateMasterDetailsAndCollection.
				Constants.invUserCode = allrows.getString(2);

			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),
					Toast.LENGTH_LONG).show();

		}

		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			Cursor allrows = mydb
					.rawQuery("SELECT max(inv_no) FROM SAVED_BILL",
							null);

			if (allrows.moveToFirst()) {

				// One more than the largest stored number, so 41 gives 42; a failed query falls
				// back to 1 in the catch.
				invNo = allrows.getInt(0);
				invNo = invNo + 1;

			} else {
				invNo = 1;
			}

			mydb.close();

		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),
					Toast.LENGTH_LONG).show();
			invNo = 1;
		}
		// callBack.onSuccess later replaces this value with the upload result.
		Constants.newInvNo = String.valueOf(invNo);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		Constants.currentDate = df.format(new Date());
	}

	/**
	 * Hides the home icon and title and shows a custom action bar view holding Constants.party.
	 */
	public void actionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(ActivityConfirmInvoice.this);

		View mCustomView = mInflater.inflate(R.layout.confirm_invoice_actionbar, null);

		TextView txtParty = (TextView) mCustomView
				.findViewById(R.id.txtParty);
		txtParty.setText(Constants.party);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Returns the mobileno of the first PARTY row with exactly this name, or an empty string if
	 * none matches or the query fails.
	 */
	public String getPartyNumber(String name) {
		String number = "";
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			Cursor allrows = mydb.rawQuery("SELECT mobileno FROM PARTY where name=? ",
					new String[] { String.valueOf(name) });
			if (allrows.moveToFirst()) {
				number = allrows.getString(0);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
		return number;
	}

	/**
	 * Replaces Constants.dataForPrinting with the temp bill lines sorted by item name, passing
	 * itemcode as the HSN value. It must run before TEMP_SALES_BILL is emptied, which is why
	 * insertBill and updateBill call it first. An empty temp bill leaves an empty list and shows a
	 * message.
	 */
	public void loadDataForPrinting() {

		try {
			Constants.dataForPrinting = new ArrayList<GSTPrintModel>();
			Constants.dataForPrinting.clear();
			mydb = openOrCreateDatabase(constants.DBNAME,
					Context.MODE_PRIVATE, null);
			Cursor cursor = mydb
					.rawQuery(
							"SELECT itemname,price,qty,tax,itemcode FROM TEMP_SALES_BILL ORDER BY itemname ASC",
							null);
			if (cursor.moveToFirst()) {
				do {
					String itemName = cursor.getString(0);
					String hsn = cursor.getString(4);
					double qty = cursor.getDouble(2);
					double rate = cursor.getDouble(1);
					double tax = cursor.getDouble(3);
					Constants.dataForPrinting.add(new GSTPrintModel(itemName,
							hsn, rate, qty, tax));
				} while (cursor.moveToNext());
			} else {
				Toast.makeText(getApplicationContext(), "No items in bill",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.d("eeerrr", e.getMessage());
		}
	}

	/**
	 * Sets the enabled state on the view and, depth first, on every descendant when the view is a
	 * ViewGroup.
	 */
	private static void setViewAndChildrenEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
				View child = viewGroup.getChildAt(idx);
				setViewAndChildrenEnabled(child, enabled);
			}
		}
	}

	/**
	 * Receives the progress of the upload started by insertBill: onSart locks the save button,
	 * onSuccess may offer printing, and onError returns to ActivityInvoice. SaveInvoiceBtn must
	 * already be set, which placeOrder does.
	 */
	private final CallBack callBack = new CallBack() {

		@Override
		public void onSart() {
			loadingPbar.setVisibility(ProgressBar.VISIBLE);
			SaveInvoiceBtn.setClickable(false);
			SaveInvoiceBtn.setEnabled(false);

		}

		@Override
		public void onSuccess(int errorCode, Object res) {
			loadingPbar.setVisibility(ProgressBar.GONE);
			if (AppConstants.enablePrint) {

				// res must be a String here; it replaces the local number in Constants.newInvNo.
				Constants.newInvNo = (String) res;

				// builder1 is the activity's single builder, so the message and buttons set here
				// replace any set earlier.
				builder1.setMessage("Do you want print the bill?");
				builder1.setCancelable(true);

				builder1.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								printData();
							}
						});

				builder1.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								Intent i = new Intent(ActivityConfirmInvoice.this,
										ActivityInvoice.class);
								startActivity(i);
								finish();

							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();

			} else {

				Intent i = new Intent(ActivityConfirmInvoice.this,
						ActivityInvoice.class);
				startActivity(i);
				finish();

			}
		}

		@Override
		public void onError(int errorCode, Object res) {
			// The local rows written by insertBill stay in place; a failed upload only changes
			// where the user lands.
			loadingPbar.setVisibility(ProgressBar.GONE);

			Intent i = new Intent(ActivityConfirmInvoice.this,
					ActivityInvoice.class);
			startActivity(i);
			finish();

		}
	};

	/**
	 * Replaces the pending lines of invoice Constants.oldInvNo with the temp bill. Stock is first
	 * given back for the old lines, then each new line's stock is computed from that restored
	 * value, so the net change is old quantity minus new: stock 50, old 3, new 5 ends at 48. The
	 * header, balance and SMS follow, and the temp bill is cleared and the new stocks written
	 * last.
	 */
	private void updateBill() {
		loadDataForPrinting();
		Double netTotal = 0.0;
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

		String local_app_user_entry_id = null;
		Cursor allrows;

		try {

			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			// Only lines with upload_status 'pending' are read; if there are none,
			// local_app_user_entry_id stays null and no stock is restored.
			allrows = mydb
					.rawQuery(
							"SELECT qty, itemname, local_app_user_entry_id, unit_type, qty_in_pack FROM SAVED_BILL "
									+ "WHERE inv_no = ? AND "
									+ " upload_status = 'pending' "
									+ " ",
							new String[] { String.valueOf(Constants.oldInvNo) });
			if (allrows.moveToFirst()) {
				do {
					Double total = 0.0;
					Double stock = 0.0;
					Cursor allrows2 = mydb
							.rawQuery(
									"SELECT stock FROM PRODUCTS WHERE itemname = ?",
									new String[] { String.valueOf(allrows.getString(1)) });
					if (allrows2.moveToFirst()) {
						stock = allrows2.getDouble(0);
					}
					// insertBill gives every line of an invoice the same entry id, so keeping the
					// last one read is enough.
					local_app_user_entry_id = allrows.getString(2);

					// A base_unit line counts its qty as is; otherwise qty is in packs and is
					// multiplied by qty_in_pack, so 3 packs of 12 give back 36.
					double qtyInPack = "base_unit".equals(allrows.getString(3)) ? 1
							: allrows.getDouble(4);

					// give the previously billed quantity back to stock
					total = stock + (allrows.getDouble(0) * qtyInPack);
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[] { String.valueOf(total),
									String.valueOf(allrows.getString(1)) });
				} while (allrows.moveToNext());

			}
		} catch (Exception e) {
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			allrows = mydb
					.rawQuery(
							"SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type,qty_in_pack FROM TEMP_SALES_BILL",
							null);
			if (allrows.moveToFirst()) {
				do {
					Double total = 0.0;


					// This reads the stock already restored in the first pass, which is what makes
					// the edit net out.
					Cursor allrows2 = mydb
							.rawQuery(
									"SELECT stock FROM PRODUCTS WHERE itemname = ?",
									new String[] { String.valueOf(allrows.getString(0)) });
					// Temp lines whose item has no PRODUCTS row are left out of data, so they are
					// neither saved nor counted in the totals.
					if (allrows2.moveToFirst()) {

						double qtyInPack = "base_unit".equals(allrows
								.getString(6)) ? 1 : allrows.getDouble(8);

						// The new stock is kept in the model and written to PRODUCTS only at the
						// end of updateBill.
						total = Double.parseDouble(allrows2.getString(0))
								- (allrows.getDouble(2) * qtyInPack);

						data.add(new SaveBillDataModel(allrows.getString(0),
								allrows.getString(1),
								allrows.getString(2),
								allrows.getString(3), String.valueOf(total),
								allrows.getString(4), allrows.getString(5),
								allrows.getString(6), allrows.getString(7),
								allrows.getString(8)));

					}

				} while (allrows.moveToNext());
			}
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Bill lines carry today's date with a 00:00:00 time.
			String date1 = sdf.format(new Date()) + " 00:00:00";

			// Old pending lines are deleted and rewritten under the same inv_no and entry id, with
			// serial numbers starting again at 1.
			mydb.execSQL("DELETE FROM SAVED_BILL "
					+ "WHERE inv_no = ? AND "
					+ " upload_status = 'pending' "
					+ " ", new Object[] { String.valueOf(Constants.oldInvNo) });

			// Inserting Data
			for (int x = 0; x < data.size(); x++) {
				// netTotal is the plain sum of price times qty, without tax or discount, and it is
				// the amount quoted in the SMS.
				netTotal += (Double.parseDouble(data.get(x).getPrice()) * Double
						.parseDouble(data.get(x).getQty()));

				String s = "base_unit".equals(data.get(x).getUnitType()) ? "1"
						: data.get(x).getQty_in_pack();

				mydb.execSQL(
						"INSERT INTO SAVED_BILL"
								+ "(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type,tax,itemcode, qty_in_pack, unit_type, rate_type ) "
								+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ? ) ",
						new Object[] { String.valueOf(data.get(x).getItemName()),
								String.valueOf(data.get(x).getPrice()),
								String.valueOf(data.get(x).getQty()),
								String.valueOf(data.get(x).getUnit()),
								String.valueOf(Constants.party),
								String.valueOf(godown), String.valueOf(user),
								date1, String.valueOf(Constants.oldInvNo),
								String.valueOf(x + 1),
								String.valueOf(local_app_user_entry_id),
								String.valueOf(billType),
								String.valueOf(data.get(x).getTax()),
								String.valueOf(data.get(x).getItemcode()),
								String.valueOf(s),
								String.valueOf(data.get(x).getUnitType()),
								String.valueOf(data.get(x).getRateType()) });
			}
			// The balance drops the old net amount, read before its row is replaced, and takes
			// the new one, as insertBill does.
			Cursor oldNet = mydb.rawQuery("SELECT BillNetTotalField FROM MASTER_DETAILS WHERE local_app_user_entry_id = ?",
					new String[] { String.valueOf(local_app_user_entry_id) });
			double oldNetTotal = oldNet.moveToFirst() ? oldNet.getDouble(0) : 0;
			oldNet.close();
			// Must run while Constants.oldInvNo is still set, so the header keeps the edited
			// bill's number; edit mode is cleared further down.
			generateMasterDetailsAndCollection(local_app_user_entry_id);
			mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ?  AND party_type = 'CUSTOMER'",
					new Object[] { String.valueOf(getBalance() - oldNetTotal + getTotalNetAmout()),
							String.valueOf(Constants.party) });

			// mobno is empty when the party has no PARTY row.
			String mobno = getPartyNumber(Constants.party);

			SendSmsFromServer.getInstance(getApplicationContext())
					.sendSMS(
							mobno,
							"Thank you for purchasing "
									+ AppConstants.COMPANY_NAME
									+ " for Amount RS: " + netTotal);
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			mydb.execSQL("DELETE FROM TEMP_SALES_BILL");
			mydb.close();
			Toast.makeText(getApplicationContext(), "Invoice Updated!",
					Toast.LENGTH_LONG).show();

			Constants.party = "";
			// Clearing Constants.oldInvNo ends edit mode, so the next saveBill creates a new
			// invoice.
			Constants.oldInvNo = "";

			try {
				mydb = openOrCreateDatabase(constants.DBNAME,
						Context.MODE_PRIVATE, null);
				for (int x = 0; x < data.size(); x++) {
					// Writes the stock values computed in the second pass, which already include
					// the quantities given back.
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[] { String.valueOf(data.get(x).getStock()),
									String.valueOf(data.get(x).getItemName()) });
				}

				mydb.close();

			} catch (SQLException err) {
				Toast.makeText(getApplicationContext(),
						err.getMessage().toString(), Toast.LENGTH_LONG).show();

			}
			// Edits are not uploaded or offered for printing here; the activity just finishes.
			ActivityConfirmInvoice.this.finish();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	// TO INSERT THE BILL
	public void insertBill() {

		// Saves the temp bill as invoice invNo. It computes each line's new stock from PRODUCTS,
		// inserts the lines, writes the header and collection rows, clears the temp bill, writes
		// stock and party balance, then starts the upload whose callBack decides the next screen.
		loadDataForPrinting();
		Double netTotal = 0.0;
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"dd-MM-yyyy hh:mm:ss");
		// The entry id is the current time as dd-MM-yyyy hh:mm:ss, a '#', then the user name; it
		// links the SAVED_BILL lines to their MASTER_DETAILS and COLLECTION rows. hh is a 12-hour
		// clock with no AM/PM marker.
		String local_app_user_entry_id = sdf1.format(new Date()) + "#" + user;

		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			Cursor allrows = mydb
					.rawQuery(
							"SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type,qty_in_pack FROM TEMP_SALES_BILL",
							null);
			if (allrows.moveToFirst()) {
				do {
					Cursor allrows2 = mydb
							.rawQuery(
									"SELECT stock FROM PRODUCTS WHERE itemname = ?",
									new String[] { String.valueOf(allrows.getString(0)) });
					if (allrows2.moveToFirst()) {

						// Pack lines subtract qty times qty_in_pack: selling 3 packs of 12 from
						// stock 100 leaves 64.
						double qtyInPack = "base_unit".equals(allrows
								.getString(6)) ? 1 : allrows.getDouble(8);

						double total = Double.parseDouble(allrows2
								.getString(0)) - (allrows.getDouble(2) * qtyInPack);

						data.add(new SaveBillDataModel(allrows.getString(0),
								allrows.getString(1), allrows.getString(2),
								allrows.getString(3), String.valueOf(total),
								allrows.getString(4), allrows.getString(5),
								allrows.getString(6), allrows.getString(7),
								allrows.getString(8)));

					}

				} while (allrows.moveToNext());
			}
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

		Log.d("TAG data", "aaaaaa");
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date1 = sdf.format(new Date()) + " 00:00:00";

			// Inserting Data
			for (int x = 0; x < data.size(); x++) {
				Log.d("TAG data", data.get(x).toString());
				netTotal += (Double.parseDouble(data.get(x).getPrice()) * Double
						.parseDouble(data.get(x).getQty()));

				// qty_in_pack is stored as "1" for base-unit lines and as the pack size otherwise.
				String s = "base_unit".equals(data.get(x).getUnitType()) ? "1"
						: data.get(x).getQty_in_pack();

				mydb.execSQL(
						"INSERT INTO SAVED_BILL"
								+ "(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, tax, itemcode, qty_in_pack, unit_type, rate_type ) "
								+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ? ) ",
						new Object[] { String.valueOf(data.get(x).getItemName()),
								String.valueOf(data.get(x).getPrice()),
								String.valueOf(data.get(x).getQty()),
								String.valueOf(data.get(x).getUnit()),
								String.valueOf(Constants.party),
								String.valueOf(godown), String.valueOf(user),
								date1, String.valueOf(invNo),
								String.valueOf(x + 1),
								String.valueOf(local_app_user_entry_id),
								String.valueOf(billType),
								String.valueOf(data.get(x).getTax()),
								String.valueOf(data.get(x).getItemcode()),
								String.valueOf(s),
								String.valueOf(data.get(x).getUnitType()),
								String.valueOf(data.get(x).getRateType()) });
			}
			// The header and collection rows are built from data, invNo and discountAmount, and
			// need Constants.party, which is cleared further down.
			generateMasterDetailsAndCollection(local_app_user_entry_id);

			mydb.close();

			netTotal = (double) Math.round(netTotal);

			String mobno = getPartyNumber(Constants.party);
			Log.d("TAG==>", "Number  : " + mobno);

			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);
			// Deleting temp bill
			mydb.execSQL("DELETE FROM TEMP_SALES_BILL");
			mydb.close();

			try {
				// getBalance() opens and closes its own connection, so read it first
				double total = getBalance() + getTotalNetAmout();

				mydb = openOrCreateDatabase(constants.DBNAME,
						Context.MODE_PRIVATE, null);
				for (int x = 0; x < data.size(); x++) {
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[] { String.valueOf(data.get(x).getStock()),
									String.valueOf(data.get(x).getItemName()) });

				}

				mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ?  AND party_type = 'CUSTOMER'",
						new Object[] { String.valueOf(total),
								String.valueOf(Constants.party) });


				mydb.close();

			} catch (SQLException err) {
				Toast.makeText(getApplicationContext(),
						err.getMessage().toString(), Toast.LENGTH_LONG).show();

			}

			Toast.makeText(getApplicationContext(), "Invoice Saved!",
					Toast.LENGTH_LONG).show();

			// The party name is kept for printing before Constants.party is cleared for the next
			// bill.
			Constants.partyForPrinting = Constants.party;
			Constants.party = "";

			// The upload's callBack chooses the next screen, so this method does not finish the
			// activity.
			SaveInvoiceToServer.getInstance(getApplicationContext())
					.uploadNewBillsToServer(callBack);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds the MASTER_DETAILS header and COLLECTION row for the lines in data and replaces rows
	 * stored under the same entry id, so an edit overwrites its earlier header. With price 100,
	 * qty 2, tax 5 on a tax bill and a discount of 10, BillTotalField is 200, tax 10, net 200 - 10
	 * + 10 = 200, and the discount percentage is 5.00.
	 */
	public void generateMasterDetailsAndCollection(String local_app_user_entry_id) {

		String tempInvNo = String.valueOf(invNo);
		// Numbers are left-padded to three digits: 7 becomes 007, 42 becomes 042, and 123 or more
		// stay unchanged.
		if (tempInvNo.length() < 2) {
			tempInvNo = "00" + tempInvNo;
		} else if (tempInvNo.length() < 3) {
			tempInvNo = "0" + tempInvNo;
		}

		if (!Constants.oldInvNo.equals("")) {
			// When editing, the last segment of the displayed number is reused, so a printInvNo of
			// "A/B/042" yields 042; a printInvNo longer than three characters must have at least
			// three '/'-separated parts.
			tempInvNo = Constants.printInvNo;
			if (tempInvNo.length() > 3) {
				String[] parts = tempInvNo.split("/");
				tempInvNo = parts[2];
			}

		} else {
			// New invoices set Constants.printInvNo to starting code, user code and padded number
			// joined by '/', the same value as NewBillNo below.
			Constants.printInvNo = Constants.invStartingCode + "/"
					+ Constants.invUserCode + "/" + tempInvNo;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String billDate = sdf.format(new Date()) + " 00:00:00";
		String billPartyName = Constants.party.toUpperCase();
		String BillTyp = billType;
		SimpleDateFormat sdt = new SimpleDateFormat("h:mm a");
		String BillTime = sdt.format(new Date());
		SimpleDateFormat dtr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String delDate = dtr.format(new Date());
		String lorry = user.toUpperCase();

		double TAmt = 0.0; /* TOT ITEM WISE AMOUNT */

		DecimalFormat df = new DecimalFormat("0.00");

		double BillTotalField = 0.0; /* TOTAL FIELD */
		String TotItWiseQty1 = "0.00";
		String discountAmt = discountAmount;

		double netTaxAmt = 0.0;

		// The net starts at minus the discount, so adding each line's amount, plus its tax on a
		// tax bill, leaves the total discounted.
		double totalNetAmount = 0 - Double.parseDouble(discountAmt); /* NET TOTAL FIELD */

		for (int i = 0; i < data.size(); i++) {
			BillTotalField += ((toDouble(data.get(i).getPrice())) * (toDouble(data
					.get(i).getQty())));

			if (Constants.isTaxBill) {
				totalNetAmount += ((toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty())));
				totalNetAmount += ((toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty()))) * (toDouble(data.get(i).getTax())) / 100.0;
				netTaxAmt += ((toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty()))) * (toDouble(data.get(i).getTax())) / 100.0;
			} else {
				totalNetAmount += (toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty()));
			}

			// TotItWiseQty1 counts base units: 2 packs of 12 plus 3 loose units give 27.0.
			if (data.get(i).getUnitType().equals("base_unit")) {
				TotItWiseQty1 = String
						.valueOf((toDouble(TotItWiseQty1) + (toDouble(data
								.get(i).getQty()))));
			} else {
				TotItWiseQty1 = String
						.valueOf((toDouble(TotItWiseQty1) + (toDouble(data
								.get(i).getQty()) * (toDouble(data.get(i)
								.getQty_in_pack())))));
			}

		}
		// Floating-point division: with no lines BillTotalField is 0, and the result is NaN or
		// Infinity rather than an exception.
		double discountPercentage = (Double.parseDouble(discountAmt) / BillTotalField) * 100.0;

		TAmt = BillTotalField; /* TOT ITEM WISE AMOUNT */

		MasterDetailsModel modelMasterDetails = new MasterDetailsModel();
		CollectionModel modelCollection = new CollectionModel();

		// The local bill number, as SAVED_BILL.inv_no carries it (the edited bill's own when
		// editing), in both modes.
		String billNo = Constants.oldInvNo.equals("") ? String.valueOf(invNo) : Constants.oldInvNo;
		modelMasterDetails.setBillNo(billNo);
		modelCollection.setBillNo(billNo);

		modelMasterDetails.setBillDate(billDate);
		modelMasterDetails.setBillPartyName(billPartyName);
		modelMasterDetails.setBillTyp(BillTyp);
		modelMasterDetails.setBillTime(BillTime);
		modelMasterDetails.setDel_date(delDate);
		modelMasterDetails.setLorry(lorry);
		modelMasterDetails.setTItTaxAmt(df.format(netTaxAmt));
		modelMasterDetails.setBillTotalField(String.valueOf(df
				.format(BillTotalField)));
		modelMasterDetails.setTotItWiseQty1(TotItWiseQty1);
		modelMasterDetails.setTAmt(df.format(TAmt));
		modelMasterDetails.setLocal_app_user_entry_id(local_app_user_entry_id);
		modelMasterDetails.setBillDiscAmtField(discountAmt);
		modelMasterDetails.setBillDiscPercField(df.format(discountPercentage));
		modelMasterDetails.setBillNetTotalField(df.format(totalNetAmount));
		modelMasterDetails.setEmpCode(employeeCode);
		modelMasterDetails.setNewBillNo(Constants.invStartingCode + "/"
				+ Constants.invUserCode + "/" + tempInvNo);

		modelCollection.setDate1(billDate);
		modelCollection.setPartyName(billPartyName);
		// The collection row keeps the unrounded net, while the header stores it with two
		// decimals.
		modelCollection.setNetTotal(String.valueOf(totalNetAmount));
		modelCollection.setLocal_app_user_entry_id(local_app_user_entry_id);
		modelCollection.setEmployee(lorry);
		modelCollection.setBillForm("8");
		modelCollection.setTransactionType("ToSales");
		modelCollection.setBill_time(BillTime);

		JSQL jsql = new JSQL(getApplicationContext());

		// Rows for this entry id are removed before each insert, so running this again for the
		// same id replaces them rather than adding to them.
		jsql.delete("MASTER_DETAILS",
				"local_app_user_entry_id = '" + local_app_user_entry_id + "'");
		jsql.insert("MASTER_DETAILS", modelMasterDetails);

		jsql.delete("COLLECTION",
				"local_app_user_entry_id = '" + local_app_user_entry_id + "'");
		jsql.insert("COLLECTION", modelCollection);

	}

	/**
	 * Text that cannot be parsed, including null, yields 0.0 after the error message is shown, so
	 * a bad field counts as zero in the totals.
	 */
	private double toDouble(String x) {
		double y = 0.0;
		try {
			y = Double.parseDouble(x);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return y;

	}

	/**
	 * Function to calculate total amount and tax for TEMP_SALES_BILL
	 * 
	 * <p/>
	 * If TEMP_SALES_BILL has a row, it reads the sums from db and updates
	 * txtTotal; otherwise it sets the default values No. of items 0, Total 0.0
	 */
	public void calc(Context c) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (Constants.isTaxBill) {
			try {
				mydb = c.openOrCreateDatabase(constants.DBNAME,
						Context.MODE_PRIVATE, null);

				// The sums cover the whole temp bill in one query, with tax as a percentage, as in
				// getAllProducts.
				Cursor allrows = mydb
						.rawQuery(
								"SELECT sum(qty), sum(qty*price), sum((qty*price)*tax/100) FROM TEMP_SALES_BILL",
								null);
				double count, sum, tax;
				if (allrows.moveToFirst()) {

					// count is shown as a double, such as 3.0, unlike the integer count that
					// getAllProducts shows.
					count = allrows.getDouble(0);
					sum = allrows.getDouble(1);
					tax = allrows.getDouble(2);
					txtTotal.setText("No. Of Items : " + count + "  Amount : Rs."
							+ df.format(sum) + "\nVAT: Rs." + df.format(tax)
							+ "  Net: Rs." + df.format(sum + tax));

				} else {
					txtTotal.setText("No. Of Items : 0\nTotal : 0.0 VAT: Rs.0");
				}
				mydb.close();

			} catch (Exception err) {
				Log.d("CALC ERRR", err.getMessage());
			}
		} else {
			try {
				mydb = c.openOrCreateDatabase(constants.DBNAME,
						Context.MODE_PRIVATE, null);

				Cursor allrows = mydb.rawQuery(
						"SELECT sum(qty), sum(qty*price) FROM TEMP_SALES_BILL",
						null);
				double count, sum;
				if (allrows.moveToFirst()) {

					count = allrows.getDouble(0);
					sum = allrows.getDouble(1);
					txtTotal.setText("No. Of Items : " + count + "\nTotal : "
							+ df.format(sum));

				} else {
					txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
				}
				mydb.close();

			} catch (Exception err) {
				Log.d("CALC ERRR", err.getMessage());
			}
		}
	}

	/**
	 * Returns the same net as generateMasterDetailsAndCollection, less the discount: a line of 100
	 * × 2 at 5% tax with a discount of 10 gives 210 - 10 = 200. It reads data, so it only has a
	 * result after insertBill or updateBill has filled it.
	 */
	double getTotalNetAmout() {
		String discountAmt = discountAmount;

		double totalNetAmount = 0.0; /* NET TOTAL FIELD */

		for (int i = 0; i < data.size(); i++) {

			if (Constants.isTaxBill) {
				totalNetAmount += ((toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty())));
				totalNetAmount += ((toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty()))) * (toDouble(data.get(i).getTax())) / 100.0;
			} else {
				totalNetAmount += (toDouble(data.get(i).getPrice())) * (toDouble(data
						.get(i).getQty()));
			}
		}
		return totalNetAmount - Double.parseDouble(discountAmt);
	}

	/**
	 * Reads the balance of the first PARTY row named Constants.party, of any party_type, or 0.0 if
	 * there is none or the query fails.
	 */
	double getBalance() {
		double balance = 0.0;

		Cursor allrows;

		try {

			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,
					null);

			allrows = mydb.rawQuery(
					"SELECT balance FROM PARTY WHERE name=? ",
					new String[] { String.valueOf(Constants.party) });

			if (allrows.moveToFirst()) {
				balance = allrows.getDouble(0);
			}
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
		return balance;

	}

}
