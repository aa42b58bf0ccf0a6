/*
 * Shows the lines staged in TEMP_PURCHASE_BILL for the current purchase party, lets the user drop
 * lines by long-pressing, and on save writes them into the local SQLite store as a purchase
 * invoice. Constants.oldInvNo picks the save path: insertBill creates an invoice numbered one
 * above the highest saved inv_no, and updateBill rewrites the pending lines of an existing invoice
 * after taking its old quantities back off product stock. Both paths first copy the staged lines
 * into Constants.dataForPrinting. They then build the data list with new stock figures and write
 * the bill lines, the PBILL_MASTER_DETAILS and COLLECTION rows and the party balance, then clear
 * staging and store the stock. Screens share state through static Constants fields such as the
 * party, the invoice numbers and the print lines. Direct SQLite access goes through the shared
 * mydb field, which each method that needs it opens again.
 */
package in.brabevel.easyEnterprise.activities.purchaseBill;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.PrintBill;
import in.brabevel.easyEnterprise.utils.CustomConfirmPurchaseListAdapter;
import in.brabevel.easyEnterprise.utils.GPSTracker;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SavePurchaseToServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;
import in.brabevel.easyEnterprise.utils.models.SaveBillDataModel;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;
import in.brabevel.easyEnterprise.utils.models.database.PurchaceBillMasterModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityConfirmPurchase extends Activity {
	/**
	 * Instance used only for DBNAME and TABLE_GPS; the other Constants members in this class are
	 * read statically.
	 */
	Constants constants = new Constants();
	/**
	 * Shared connection field that every opening method reassigns, so a helper called partway
	 * through a method replaces whatever the outer method had opened.
	 */
	SQLiteDatabase mydb;
	ListView lv;
	TextView txtTotal;
	/**
	 * Number for a new invoice, set during onCreate to one above the largest saved inv_no; updates
	 * use Constants.oldInvNo instead.
	 */
	int invNo = 0;
	ProgressBar loadingPbar;
	/**
	 * Set by savePurchaseBill; the upload callback disables it while the upload runs.
	 */
	View savePurchaseBtn;
	/**
	 * billType is fixed from Constants.isRetailPrice when the activity object is created, A for
	 * retail pricing and B otherwise, and is stored on every saved line.
	 */
	String user = "", godown = "",billType = (Constants.isRetailPrice)?"A":"B";
	CustomConfirmPurchaseListAdapter listAdapter;
	AlertDialog.Builder builder1;
	/**
	 * Backing list of the adapter; getAllProducts clears and refills this same instance, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	ArrayList<ConfirmInvoiceModel> list = new ArrayList<ConfirmInvoiceModel>();
	/**
	 * Lines to save, built from TEMP_PURCHASE_BILL at save time together with each product's new
	 * stock; generatePbillDetails and getTotalNetAmout total this list, so it must be filled
	 * before they run.
	 */
	ArrayList<SaveBillDataModel> data = new ArrayList<SaveBillDataModel>();
	
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_confirm_purchase);
		// Runs first because the action bar shows Constants.purchaseParty. Loading the user
		// details next makes user, godown and invNo ready before any save, and also publishes the
		// new invoice number and today's date to Constants.
		actionBar();
		getUserDetailsAndInvNo();
		builder1 = new AlertDialog.Builder(this);
		loadingPbar = (ProgressBar) findViewById(R.id.progressBar1);
		
		txtTotal = (TextView) findViewById(R.id.totaltxt);
		// Placeholder until getAllProducts writes the real totals.
		txtTotal.setText("No. Of Items : "+0 + "\nTotal : "+0.0);
		lv = (ListView) findViewById(R.id.ColvO);
		// Fills list before the adapter is built; if staging is empty this already starts
		// ActivityPurchase and finishes the screen.
		getAllProducts();
		listAdapter = new CustomConfirmPurchaseListAdapter(this, R.layout.row_confirm_orderlist_items, list);
		lv.setAdapter(listAdapter);
		lv.setLongClickable(true);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long id) {
            	// The item name comes from the row's text view and the delete matches on it, so
            	// every staged line with that name goes, not just the pressed row.
            	TextView itemNameTxt = (TextView) arg1.findViewById(R.id.text);
            	try{
            		mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);	
            		mydb.execSQL("DELETE FROM TEMP_PURCHASE_BILL WHERE itemname=?", new Object[]{itemNameTxt.getText().toString()});
            		Toast.makeText(getApplicationContext(), "Product Removed!",Toast.LENGTH_LONG).show();
            		mydb.close();
            		// Reloading recomputes the totals; if the last line was removed,
            		// getAllProducts sends the user back to ActivityPurchase.
            		getAllProducts();
            		listAdapter.notifyDataSetChanged();
            	} catch(Exception err) {
            		Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!",Toast.LENGTH_LONG).show();
            	}
                return true;
            }
        });
	}
	
	/**
	 * Rebuilds list and the totals label from staging. Amount is the sum of price times qty
	 * rounded to whole rupees, while tax is summed unrounded at each line's percent, and net is
	 * their sum; tax and net show only when Constants.isTaxBill. Example: price 10.25, qty 3, tax
	 * 5 gives amount 30.75 rounded to 31, tax 1.5375 shown as 1.54, and net 32.54.
	 */
	public void getAllProducts() {
		DecimalFormat df = new DecimalFormat("0.00");
		list.clear();
		int itemCount = 0;
		double sum = 0.0,taxAmount=0;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT itemname,price,img,qty,tax "
					+ " FROM TEMP_PURCHASE_BILL", null);
			if (allrows.moveToFirst()) {
				do {
					String item = allrows.getString(0);
					double price = allrows.getDouble(1);
					String img = allrows.getString(2);
					// Tax is read as text and parsed below; a non-numeric value makes parseDouble
					// throw, which ends the loop with list only partly filled.
					String tax = allrows.getString(4);
					double qty = allrows.getDouble(3);
					sum += price*qty;
					// The compound assignment truncates to int after each addition, so fractions
					// are lost: quantities 1.5 then 2.5 give a count of 1, then 3.
					itemCount+=qty;
					taxAmount += price* qty*Double.parseDouble(tax)/100;
					list.add(new ConfirmInvoiceModel(item, String.valueOf(price),String.valueOf(qty),String.valueOf(price*qty),img,tax));
				} while (allrows.moveToNext());
				sum = Math.round(sum);
				if(Constants.isTaxBill)
					txtTotal.setText("No. Of Items : "+ itemCount+ "  Amount : Rs." + df.format(sum) + "\nVAT: Rs."+df.format(taxAmount)+"  Net: Rs."+df.format(sum+taxAmount));
				else
					txtTotal.setText("No. Of Items : "+ itemCount + "\nTotal : "+ df.format(sum));
			} else {
				// With nothing staged there is nothing to confirm, so control goes back to the
				// purchase screen.
				txtTotal.setText("No. Of Items : "+ 0 + "\nTotal : "+ 0.0);
				Intent i = new Intent(this, ActivityPurchase.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(),"No Products Added To Purchase Bill!", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to ActivityPurchase through an explicit intent and finishes this
		// screen, instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, ActivityPurchase.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps the clicked view so the upload callback can disable it, then starts the save.
	 */
	public void savePurchaseBill(View v) {
		savePurchaseBtn = v;
		saveBill();
	}
	
	/**
	 * Reached from the print prompt after a successful upload, when Constants already holds the
	 * print lines and the invoice number.
	 */
	public void printData() {
		Intent i = new Intent(ActivityConfirmPurchase.this, PrintBill.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Records one GPS row tagged purchase_bill under the bill's entry id, only when
	 * AppConstants.enableGPSMonitor is set. A latitude or longitude of exactly 0.0 counts as no
	 * fix and only shows a warning, and when location is unavailable the settings prompt appears.
	 * The save continues in every case.
	 */
	public void getLocaton(String local_app_user_entry_id){
		if(AppConstants.enableGPSMonitor){
			GPSTracker gps = new GPSTracker(ActivityConfirmPurchase.this);
			if(gps.canGetLocation()){	
				double latitude = gps.getLatitude();
				double longitude = gps.getLongitude();
				if(latitude!=0.0 && longitude!=0.0){
					try {
						mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
						mydb.execSQL(constants.TABLE_GPS);
						String partyName = Constants.purchaseParty;
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String date1 = simpleDateFormat.format(new Date());
						mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1, local_app_user_entry_id) VALUES(?,?,?,'purchase_bill',?, ?)",
								new Object[]{String.valueOf(latitude), String.valueOf(longitude), partyName, date1, local_app_user_entry_id});
						mydb.close();
					} catch (Exception err) {
						Toast.makeText(getApplicationContext(),"Unable to save data!", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),"Location error.. Please try again", Toast.LENGTH_LONG).show();
				}
			}else{
				gps.showSettingsAlert();
			}		
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	void saveBill() {
		// a purchase takes no discount; PrintBill reads it from Constants
		Constants.discounAmount = 0;
		// A non-empty Constants.oldInvNo means an existing invoice is being edited; otherwise a
		// new one is created.
		if (!Constants.oldInvNo.equals("")) {
			updateBill();
		} else {
			insertBill(); 
		}
	}
	
	/**
	 * Copies the staged lines, sorted by item name, into a fresh Constants.dataForPrinting, with
	 * itemcode used as the HSN field. Both save paths call this first, because they clear
	 * TEMP_PURCHASE_BILL later on.
	 */
	public void loadDataForPrinting() {
		try {
			Constants.dataForPrinting = new ArrayList<GSTPrintModel>();
			Constants.dataForPrinting.clear();
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery("SELECT itemname,price,qty,tax,itemcode FROM TEMP_PURCHASE_BILL ORDER BY itemname ASC", null);
	        if (cursor.moveToFirst()) {
	            do {
	            	String itemName = cursor.getString(0);
	            	String hsn = cursor.getString(4);
	                double qty = cursor.getDouble(2);
	                double rate = cursor.getDouble(1);
	                double tax = cursor.getDouble(3);
	                Constants.dataForPrinting.add(new GSTPrintModel(itemName,hsn,rate, qty, tax));
	            } while (cursor.moveToNext());
	        } else {
                Toast.makeText(getApplicationContext(), "No items in bill", Toast.LENGTH_LONG).show();
            }
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			Log.d("eeerrr", e.getMessage());
		}
	}

    /**
     * Sets the enabled flag on the view and, when it is a ViewGroup, recursively on every
     * descendant, depth first.
     */
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewAndChildrenEnabled(child, enabled);
            }
        }
    }
	
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	private void updateBill() {
		loadDataForPrinting();
		Double netTotal = 0.0, stock = 0.0;
		SimpleDateFormat entryIdFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
		// A fresh id is only a fallback; the loop below replaces it with the id already stored on
		// the old lines.
		String local_app_user_entry_id = entryIdFormat.format(new Date())+"#"+user;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				Cursor allrows = mydb.rawQuery("SELECT qty, itemname, local_app_user_entry_id, unit_type, qty_in_pack FROM "
						+ "SAVED_PURCHASE_BILL WHERE inv_no = ? AND  upload_status = 'pending'  ", new String[]{Constants.oldInvNo});
						if (allrows.moveToFirst()) {
							do {
								stock = 0.0;
								Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(1))});	
								if (allrows2.moveToFirst()) {
									 stock = allrows2.getDouble(0);
								}
								// Reusing the old lines' entry id keeps the rewritten lines,
								// master and collection rows under one id, so generatePbillDetails
								// replaces the old master and collection rows instead of adding
								// second copies.
								local_app_user_entry_id = allrows.getString(2);
								// A base_unit line counts one stock unit per quantity, and other
								// lines count qty_in_pack units each, so 2 packs of 12 stand for
								// 24 units.
								double qtyInPack = ("base_unit".equals(allrows.getString(3))) ? 1 : allrows.getDouble(4);
								// take the previously bought quantity back off the stock
								Double total = stock - (allrows.getDouble(0) * qtyInPack);
									// Each old line is written back at once, so the next block
									// reads the reduced stock. Example: stock 50 with an old line
									// of 2 packs of 12 becomes 26.
									mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{String.valueOf(total), allrows.getString(1)});
								} while (allrows.moveToNext());
							}
		}catch(Exception err) {}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			// Same stock rule as insertBill: new stock is current stock plus qty times pack size.
			// Continuing the example, 3 packs of 12 on stock 26 give 62. A staged item missing
			// from PRODUCTS gets no data entry, so it is neither saved nor stocked.
			Cursor allrows = mydb.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type, qty_in_pack FROM TEMP_PURCHASE_BILL", null);
			if (allrows.moveToFirst()) {
				do {
					double qtyInPack = 1;
					Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(0))});
					if (allrows2.moveToFirst()) {
						qtyInPack = ("base_unit".equals(allrows.getString(6))) ? 1 : allrows.getDouble(8);
						double st = Double.parseDouble(allrows2.getString(0)) + (allrows.getDouble(2)*qtyInPack);
						data.add(new SaveBillDataModel(allrows.getString(0), allrows.getString(1),allrows.getString(2), allrows.getString(3), String.valueOf(st),allrows.getString(4),allrows.getString(5), allrows.getString(6), allrows.getString(7),allrows.getString(8)));
					}
				} while (allrows.moveToNext());
			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}

		try {
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date1 = simpleDateFormat.format(new Date())+" 00:00:00";
			// The balance drops the old net amount, read from the old lines before they go (tax is
			// "0" on lines of a bill without tax; the master's NTot is rounded, so it would not match
			// what insertBill added), and takes the new one, as insertBill does.
			Cursor oldNet = mydb.rawQuery("SELECT sum(price*qty*(100+tax)/100) FROM SAVED_PURCHASE_BILL WHERE inv_no = ? AND  upload_status = 'pending'  ", new String[]{Constants.oldInvNo});
			double oldNetTotal = oldNet.moveToFirst() ? oldNet.getDouble(0) : 0;
			oldNet.close();
			// The old lines are deleted only after their net has been read. The new lines keep the
			// old invoice number, with serial numbers counting from 1.
			mydb.execSQL("DELETE FROM SAVED_PURCHASE_BILL WHERE inv_no = ? AND  upload_status = 'pending'  ", new Object[]{Constants.oldInvNo});
			int x;
			for (x = 0; x < data.size(); x++) {
				netTotal += Double.parseDouble(data.get(x).getPrice())*Double.parseDouble(data.get(x).getQty());
				String qtyInPack = ("base_unit".equals(data.get(x).getUnitType())) ?"1":data.get(x).getQty_in_pack();
				mydb.execSQL("INSERT INTO SAVED_PURCHASE_BILL(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type,tax,itemcode, qty_in_pack, unit_type, rate_type ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
						new Object[]{data.get(x).getItemName(), data.get(x).getPrice(), data.get(x).getQty(), data.get(x).getUnit(), Constants.purchaseParty, godown, user, date1, Constants.oldInvNo, String.valueOf(x + 1), local_app_user_entry_id, billType, data.get(x).getTax(), data.get(x).getItemcode(), qtyInPack, data.get(x).getUnitType(), data.get(x).getRateType()});
			}
			// Must run before Constants.purchaseParty is cleared below, because both this call and
			// getBalance read the party from there.
			generatePbillDetails(local_app_user_entry_id);
			mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ? AND party_type = 'PURCHASE PARTY' ",
					new Object[]{String.valueOf(getBalance() - oldNetTotal + getTotalNetAmout()), Constants.purchaseParty});
			getPartyNumber(Constants.purchaseParty);
			mydb.close();

		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,
					MODE_PRIVATE, null);
			// Staging is cleared and the edit state reset here, so the next save sees an empty
			// oldInvNo and takes the insert path.
			mydb.execSQL("DELETE FROM TEMP_PURCHASE_BILL");
			mydb.close();
			Toast.makeText(getApplicationContext(), "Invoice Updated!",Toast.LENGTH_LONG).show();
			Constants.purchaseParty = "";
			Constants.oldInvNo = "";
			try {
				mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
				for (int x = 0; x < data.size(); x++) {
					// Writes the stock values computed earlier as absolute values, not as
					// increments.
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{data.get(x).getStock(), data.get(x).getItemName()});
				}
				mydb.close();
			} catch (SQLException err) {
				Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
			}
			finish();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint("SimpleDateFormat")
	public void insertBill() {
		loadDataForPrinting();
		Double netTotal = 0.0;
		SimpleDateFormat entryIdFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
		// Links this bill's lines, master, collection and GPS rows: the time to the second, then #
		// and the user name.
		String local_app_user_entry_id = entryIdFormat.format(new Date())+"#"+user;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type, qty_in_pack FROM TEMP_PURCHASE_BILL", null);
			if (allrows.moveToFirst()) {
				do {
					double qtyInPack = 1;
					Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(0))});
					if (allrows2.moveToFirst()) {
						qtyInPack = ("base_unit".equals(allrows.getString(6))) ? 1 : allrows.getDouble(8);
						// New stock is current stock plus qty times pack size; for example stock
						// 10 and 3 packs of 6 give 28. Items missing from PRODUCTS are skipped and
						// are not saved.
						double st = Double.parseDouble(allrows2.getString(0)) + (allrows.getDouble(2)*qtyInPack);
						data.add(new SaveBillDataModel(allrows.getString(0), allrows.getString(1),allrows.getString(2), allrows.getString(3), String.valueOf(st),allrows.getString(4),allrows.getString(5), allrows.getString(6), allrows.getString(7),allrows.getString(8)));
					}
				} while (allrows.moveToNext());
			}
			mydb.close();

		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,
					MODE_PRIVATE, null);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date1 = simpleDateFormat.format(new Date())+" 00:00:00";
			int x;
			for (x = 0; x < data.size(); x++) {
				netTotal += Double.parseDouble(data.get(x).getPrice())*Double.parseDouble(data.get(x).getQty());
				String qtyInPack = ("base_unit".equals(data.get(x).getUnitType())) ?"1":data.get(x).getQty_in_pack();
				// Serial numbers follow the order of data, starting at 1.
				mydb.execSQL("INSERT INTO SAVED_PURCHASE_BILL(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, tax, itemcode, qty_in_pack, unit_type, rate_type  ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
						new Object[]{data.get(x).getItemName(), data.get(x).getPrice(), data.get(x).getQty(), data.get(x).getUnit(), Constants.purchaseParty, godown, user, date1, String.valueOf(invNo), String.valueOf(x + 1), local_app_user_entry_id, billType, data.get(x).getTax(), data.get(x).getItemcode(), qtyInPack, data.get(x).getUnitType(), data.get(x).getRateType()});
			}
			mydb.close();
			Log.d("TAG==>", " before");
			getLocaton(local_app_user_entry_id);
			generatePbillDetails(local_app_user_entry_id);
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			// The balance grows by the net, which includes tax only on tax bills: a balance of 100
			// and a net of 65.1 become 165.1.
			mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ? AND party_type = 'PURCHASE PARTY' ",
					new Object[]{String.valueOf(getBalance()+getTotalNetAmout()), Constants.purchaseParty});
			Log.d("TAG==>", " before");
			// The mobile number is looked up here only to be logged.
			String mobno = getPartyNumber(Constants.purchaseParty);
			Log.d("TAG==>", "Number  : " + mobno);
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			mydb.execSQL("DELETE FROM TEMP_PURCHASE_BILL");
			mydb.close();
			try {
				mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
				for (x = 0; x < data.size(); x++) {
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{data.get(x).getStock(), data.get(x).getItemName()});
				}
				mydb.close();
			} catch (SQLException err) {
				Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
			}
			Toast.makeText(getApplicationContext(), "Purchase Saved!",Toast.LENGTH_LONG).show();
			// Copied before purchaseParty is cleared, so printing still knows the party.
			Constants.partyForPrinting = Constants.purchaseParty;
			Constants.purchaseParty = "";
			// Upload results are reported through callBack, which leaves this screen on success or
			// error alike, after asking to print on success when printing is enabled.
			SavePurchaseToServer.getInstance(getApplicationContext()).uploadNewpurchaseBillsToServer(callBack);
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	public void generatePbillDetails(String local_app_user_entry_id) {
			DecimalFormat df = new DecimalFormat("0.00");
			String billDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00";
			// Master and collection store the party name in upper case, while the bill lines keep
			// Constants.purchaseParty as entered.
			String billPartyName = Constants.purchaseParty.toUpperCase();
			String BillTime = new SimpleDateFormat("h:mm a").format(new Date());
			String lorry = user.toUpperCase();

			//Bill calculations
			double BillTotalField = 0, BillNetTotalField=0;
			int i;
			double TotItWiseQty1=0;
			for (i = 0; i < data.size(); i++) {
				BillTotalField += toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty());
				if(Constants.isTaxBill){
					BillNetTotalField = BillNetTotalField + (toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty())) + 
						(toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty())*toDouble(data.get(i).getTax())/100);
				}else{
					BillNetTotalField = BillNetTotalField + (toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty()));
				}
				if(data.get(i).getUnitType().equals("base_unit")) 
					TotItWiseQty1 += toDouble(data.get(i).getQty());
				else
					TotItWiseQty1 += toDouble(data.get(i).getQty())*toDouble(data.get(i).getQty_in_pack());
			}
			double tAmt = BillTotalField; 

			PurchaceBillMasterModel pBillModel = new PurchaceBillMasterModel();
			CollectionModel modelCollection = new CollectionModel();
			// The local invoice number, as SAVED_PURCHASE_BILL.inv_no carries it (the edited one when
			// editing), in both modes.
			String billNo = Constants.oldInvNo.equals("") ? String.valueOf(invNo) : Constants.oldInvNo;
			pBillModel.setInvoiceNo(billNo); 
			modelCollection.setBillNo(billNo);
			pBillModel.setInvoiceDat(billDate);
			pBillModel.setPartyName(billPartyName);
			pBillModel.setBillTime(BillTime);
			pBillModel.setLorry(lorry);
			pBillModel.setTotal(df.format(BillTotalField));
			pBillModel.setTAmt(df.format(tAmt));
			pBillModel.setLocal_app_user_entry_id(local_app_user_entry_id);
			pBillModel.setNTot(String.valueOf(Math.round(BillNetTotalField)));
			modelCollection.setTransactionType("ToCash");
			modelCollection.setDate1(billDate);
			modelCollection.setPartyName(billPartyName);
			// The collection amount is the total before tax, not the net.
			modelCollection.setAmount(df.format(tAmt));
			modelCollection.setEmployee(user);
			modelCollection.setTyp("PURCHASE PARTY");
			modelCollection.setGodown("MAIN");
			modelCollection.setBill_time(BillTime);
			JSQL jsql = new JSQL(getApplicationContext());
			jsql.delete("PBILL_MASTER_DETAILS", "local_app_user_entry_id = '"+ local_app_user_entry_id + "'");
			jsql.insert("PBILL_MASTER_DETAILS", pBillModel);
			jsql.delete("COLLECTION", "local_app_user_entry_id = '"+ local_app_user_entry_id + "'");
			jsql.insert("COLLECTION", modelCollection);
	}
	
	/**
	 * Reads the user name and godown from the first INFO row, then sets invNo one above the
	 * largest saved inv_no. max() over an empty table still returns one row holding NULL, which
	 * getInt reads as 0, so the first invoice is 1; a read error also falls back to 1.
	 */
	void getUserDetailsAndInvNo() {
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
			if (allrows.moveToFirst()) {
				user = allrows.getString(0);
				godown = allrows.getString(1);
			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT max(inv_no) FROM SAVED_PURCHASE_BILL", null);
			if (allrows.moveToFirst()) {
				invNo = allrows.getInt(0) + 1;
			} else {
				invNo = 1;
			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
			invNo = 1;
		}
		Constants.newInvNo = String.valueOf(invNo);
		Constants.currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}
	
	@SuppressLint("InflateParams") 
	public void actionBar(){
		ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.confirm_purchase_actionbar, null);
		TextView txtParty = (TextView) mCustomView.findViewById(R.id.txtParty);
		txtParty.setText(Constants.purchaseParty);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Returns mobileno from the first PARTY row with this name, matched on name alone whatever the
	 * party_type. It returns an empty string when there is no match or the read fails.
	 */
	public String getPartyNumber(String name){
		String number = "";
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT mobileno FROM PARTY where name=? ", new String[]{String.valueOf(name)});
			if (allrows.moveToFirst()) 
				number = allrows.getString(0);
			} catch(Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
			}	
		return number;
	}
	
	/**
	 * Net value of data, using the same formula as generatePbillDetails but without rounding; used
	 * to move the party balance.
	 */
	double getTotalNetAmout(){
		double BillNetTotalField = 0;
		for (int i = 0; i < data.size(); i++) {
			if(Constants.isTaxBill){
				BillNetTotalField = BillNetTotalField + (toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty())) + 
						(toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty())*toDouble(data.get(i).getTax())/100);
			}else{
				BillNetTotalField = BillNetTotalField + (toDouble(data.get(i).getPrice())*toDouble(data.get(i).getQty()));
			}
		}
		return BillNetTotalField;
	}
	
	/**
	 * Current balance of Constants.purchaseParty as a PURCHASE PARTY, or 0 when no row matches or
	 * the read fails.
	 */
	double getBalance() {
		double balance = 0.0;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME,
					MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT balance FROM PARTY WHERE name=? AND party_type = 'PURCHASE PARTY' ",
					new String[]{String.valueOf(Constants.purchaseParty)});
			if (allrows.moveToFirst()) {
				balance = allrows.getDouble(0);
			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		return balance;
	}
	
	/**
	 * Parses the number, or shows a toast and returns 0 when the text is not numeric.
	 */
	private double toDouble(String x) {
		double y = 0;
		try {
			y = Double.parseDouble(x);
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_LONG).show();
		}
		return y;
	}
	
	/**
	 * Upload listener passed in by insertBill. onSart disables the stored save button, so it
	 * relies on savePurchaseBill having set that button first.
	 */
	private final CallBack callBack = new CallBack(){
		@Override
		public void onSart() {
			loadingPbar.setVisibility(View.VISIBLE);
			savePurchaseBtn.setClickable(false);
			savePurchaseBtn.setEnabled(false);
		}
		@Override
		public void onSuccess(int errorCode, Object res) {
			loadingPbar.setVisibility(View.GONE);
			if (AppConstants.enablePrint) {

				// The server's response replaces the bill number used for printing.
				Constants.newInvNo = (String) res;

				// With printing enabled, the prompt either opens PrintBill or returns to
				// ActivityPurchase, and either way this screen finishes.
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

								Intent i = new Intent(ActivityConfirmPurchase.this, ActivityPurchase.class);
								startActivity(i);
								finish();

							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();

			} else {

				Intent i = new Intent(ActivityConfirmPurchase.this, ActivityPurchase.class);
				startActivity(i);
				finish();

			}
		}
		@Override
		public void onError(int errorCode, Object res) {
			// A failed upload also returns to ActivityPurchase; by this point the bill is already
			// saved locally.
			loadingPbar.setVisibility(View.GONE);
			Intent i = new Intent(ActivityConfirmPurchase.this, ActivityPurchase.class);
			startActivity(i);
			finish();
		}
	};
}
