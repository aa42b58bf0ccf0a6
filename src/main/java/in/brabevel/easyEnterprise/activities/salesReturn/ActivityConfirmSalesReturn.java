/*
 * Shows the lines staged in TEMP_SALES_RETURN_BILL for the current return party, lets the user
 * long-press a line to drop it, and on confirmation saves them as a sales return bill in the local
 * SQLite database. onCreate reads the user, godown and next bill number, then fills the list and
 * the totals line. placeSalesReturn goes to insertBill for a new bill, or to updateBill when
 * Constants.oldInvNo names a pending bill to edit. Both paths copy the temp rows into data
 * together with each product's new stock, write SAVED_SALES_RETURN_BILL rows, rebuild
 * SR_MASTER_DETAILS and COLLECTION, adjust the party balance, empty the temp table and then write
 * the stock. State moves through static Constants fields such as salesReturnParty, oldInvNo,
 * newInvNo and dataForPrinting; only a new bill starts an upload, and callBack picks the next
 * screen.
 */
package in.brabevel.easyEnterprise.activities.salesReturn;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.PrintBill;
import in.brabevel.easyEnterprise.utils.CustomConfirmSalesReturnListAdapter;
import in.brabevel.easyEnterprise.utils.GPSTracker;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveSalesReturnToServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;
import in.brabevel.easyEnterprise.utils.models.SaveBillDataModel;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;
import in.brabevel.easyEnterprise.utils.models.database.SRMasterDetailsModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityConfirmSalesReturn extends Activity {

    CustomConfirmSalesReturnListAdapter listAdapter;
    AlertDialog.Builder builder1;
    TextView txtTotal;
    /**
     * Used here only for its DBNAME and TABLE_GPS values.
     */
    Constants constants = new Constants();
    /**
     * Shared handle that almost every method reassigns with its own openOrCreateDatabase call, so
     * after a nested call such as getBalance or getPartyNumber it points at the callee's handle,
     * not the caller's.
     */
    SQLiteDatabase mydb;
    ListView lv;
    /**
     * Next bill number, set once in onCreate by getUserDetailsAndInvNo; insertBill and
     * generateSrMasterDetailsAndCollection use it for a new bill.
     */
    int invNo = 0;
    String user = "", godown = "";
    /**
     * Fixed when the activity is created, from Constants.isRetailPrice: "A" when it is set, "B"
     * otherwise. It is stored in bill_type and in the master row's BillTyp.
     */
    String billType  = Constants.isRetailPrice ? "A" : "B";

    /**
     * Rows shown by the list. getAllProducts clears and refills this same instance, so the adapter
     * built in onCreate sees the new rows after notifyDataSetChanged.
     */
    ArrayList<ConfirmInvoiceModel> list = new ArrayList<>();
    /**
     * Lines about to be saved, each holding the stock its product will have once the return is
     * applied. insertBill or updateBill fills it; generateSrMasterDetailsAndCollection,
     * getTotalNetAmout and the final stock writes read it.
     */
    ArrayList<SaveBillDataModel> data = new ArrayList<>();

    ProgressBar loadingPbar;
    /**
     * The view passed to placeSalesReturn. It stays null until the first save, and onSart disables
     * it.
     */
    View saveReturnBtn;
    /**
     * Both outcomes hide the progress bar; with printing enabled a successful upload first asks
     * whether to print, otherwise ActivitySalesReturn opens and this screen closes.
     */
    private final CallBack callBack = new CallBack() {
        // Shows progress and turns off both the clickable and enabled states of the save button.
        // Neither onSuccess nor onError turns the button back on.
        @Override
        public void onSart() {
            loadingPbar.setVisibility(View.VISIBLE);
            saveReturnBtn.setClickable(false);
            saveReturnBtn.setEnabled(false);

        }

        @Override
        public void onSuccess(int error_code, Object res) {
            loadingPbar.setVisibility(View.GONE);
            if (AppConstants.enablePrint) {

                // The server's response replaces the bill number used for printing.
                Constants.newInvNo = (String) res;

                // Yes opens PrintBill through printData; No returns to ActivitySalesReturn. Both
                // buttons close the dialog first.
                builder1.setMessage("Do you want print the bill?");
                // Because the dialog is cancelable, a back press dismisses it without running
                // either button, and this screen then stays open.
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

                                Intent i = new Intent(ActivityConfirmSalesReturn.this, ActivitySalesReturn.class);
                                startActivity(i);
                                finish();

                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            } else {

                Intent i = new Intent(ActivityConfirmSalesReturn.this, ActivitySalesReturn.class);
                startActivity(i);
                finish();

            }
        }

        @Override
        public void onError(int error_code, Object res) {
            // By the time this runs, insertBill has already written the bill locally and emptied
            // the temp table.
            loadingPbar.setVisibility(View.GONE);
            Intent i = new Intent(ActivityConfirmSalesReturn.this, ActivitySalesReturn.class);
            startActivity(i);
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_confirm_sales_return);

        // Reads Constants.salesReturnParty for the title, so it shows the party as it stood when
        // the screen opened.
        actionBar();
        // Must run before a save: it fills user and godown, sets invNo, and sets
        // Constants.newInvNo and currentDate.
        getUserDetailsAndInvNo();

        // Built here so that callBack.onSuccess can reuse the same builder later.
        builder1 = new AlertDialog.Builder(this);
        loadingPbar = (ProgressBar) findViewById(R.id.progressBar1);
        txtTotal = (TextView) findViewById(R.id.totaltxt);
        // Placeholder only; getAllProducts overwrites it right below whenever the temp table has
        // rows.
        txtTotal.setText("No. Of Items : 0\nTotal : 0.0");

        lv = (ListView) findViewById(R.id.ColvO);
        // Fills list before the adapter is created. If the temp table is empty, it starts
        // ActivitySalesReturn and finishes this screen, and onCreate still goes on to attach the
        // adapter.
        getAllProducts();

        listAdapter = new CustomConfirmSalesReturnListAdapter(ActivityConfirmSalesReturn.this, R.layout.row_confirm_orderlist_items , list);
        lv.setAdapter(listAdapter);

        lv.setLongClickable(true);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,final int pos, long id) {
                // A row is identified by its displayed item name, so the delete removes every temp
                // row with that itemname, including repeats of the same item.
                TextView itemNameTxt = (TextView) view.findViewById(R.id.text);
                try {
                    mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                    mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL WHERE itemname=?", new Object[]{itemNameTxt.getText().toString()});
                    Toast.makeText(getApplicationContext(), "Product Removed!", Toast.LENGTH_LONG).show();
                    mydb.close();
                    // Reloading also recomputes the totals. If the last line was just removed,
                    // getAllProducts leaves for ActivitySalesReturn.
                    getAllProducts();
                    listAdapter.notifyDataSetChanged();
                }
                catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!", Toast.LENGTH_LONG).show();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Reloads list from TEMP_SALES_RETURN_BILL and rewrites the totals line. Each row's amount is
     * price × qty, and its tax is that amount × tax / 100. For example, 100 × 2 at 5 gives an
     * amount of 200 and tax of 10.
     */
    public void getAllProducts(){
        DecimalFormat df = new DecimalFormat("0.00");
        list.clear();int itemCount=0; double sum=0.0;double taxAmount=0.0;
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows=mydb.rawQuery("SELECT itemname,price,img,qty,tax  FROM TEMP_SALES_RETURN_BILL", null);

            if (allrows.moveToFirst()) {

                do {
                    String item = allrows.getString(0);
                    double price = allrows.getDouble(1);
                    String img = allrows.getString(2);
                    String tax = allrows.getString(4);
                    double qty = allrows.getDouble(3);

                    sum += (price*qty);
                    // The running count is cut to an int after each addition. Quantities 1.5 and
                    // 2.5 give (int)1.5 = 1, then (int)(1 + 2.5) = 3.
                    itemCount = (int)(itemCount + qty);
                    // The tax column is read as text and parsed here. A non-numeric value throws,
                    // the catch shows the message, and the totals line is left as it was.
                    taxAmount += ((price*qty)*(Double.parseDouble(tax))/100);

                    list.add(new ConfirmInvoiceModel(item,String.valueOf(price),String.valueOf(qty),String.valueOf((price * qty)),img,tax));
                }
                while (allrows.moveToNext());
                // Only the amount is rounded to whole rupees; tax is not. An amount of 199.6 with
                // tax of 9.98 shows Amount 200.00, VAT 9.98 and Net 209.98.
                sum = Math.round(sum);


                if(Constants.isTaxBill) {
                    txtTotal.setText("No. Of Items : " + itemCount + "  Amount : Rs." + df.format(sum) + "\nVAT: Rs." + df.format(taxAmount) + "  Net: Rs." + df.format(sum + taxAmount));
                }
                else{
                    txtTotal.setText("No. Of Items : "+itemCount+"\nTotal : "+df.format(sum));
                }

            }

            else {
                // No staged lines means there is nothing to confirm, so the user is sent back to
                // ActivitySalesReturn.
                txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
                Intent i = new Intent(this,ActivitySalesReturn.class);
                startActivity(i);
                Toast.makeText(getApplicationContext(), "No Products Added To Sales Return Bill!", Toast.LENGTH_LONG).show();
                ActivityConfirmSalesReturn.this.finish();
            }
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean answer;
        // Back always returns to ActivitySalesReturn instead of the previous screen in the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(ActivityConfirmSalesReturn.this, ActivitySalesReturn.class);
            startActivity(i);
            ActivityConfirmSalesReturn.this.finish();
            answer = true;
        } else {
            answer = super.onKeyDown(keyCode, event);
        }
        return answer;
    }

    /**
     * Keeps the pressed view so that callBack.onSart can disable it, then saves.
     */
    public void placeSalesReturn(View v){saveReturnBtn = v; saveBill();}

    /**
     * This screen finishes, so it is no longer in the back stack beneath PrintBill.
     */
    public void printData(){
        Intent i = new Intent(ActivityConfirmSalesReturn.this, PrintBill.class);
        startActivity(i);
        ActivityConfirmSalesReturn.this.finish();
    }

    /**
     * When GPS monitoring is on, records one GPS row with action 'return' for the party, keyed by
     * the bill's entry id. A reading of exactly 0.0 in either coordinate counts as no fix and
     * saves nothing. Failures only show a toast, so the bill save goes on.
     */
    public void getLocaton(String local_app_user_entry_id) {
        if(AppConstants.enableGPSMonitor) {
            GPSTracker gps = new GPSTracker(ActivityConfirmSalesReturn.this);
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                if (latitude != 0.0 && longitude != 0.0) {
                    try {
                        // a handle of its own: insertBill goes on with the one it opened in mydb
                        SQLiteDatabase mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                        mydb.execSQL(constants.TABLE_GPS);
                        String partyName = Constants.salesReturnParty;
                        // Uses a 24-hour clock, unlike the 12-hour hh in the bill's entry id.
                        String date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1, local_app_user_entry_id) VALUES(?,?,?,'return',?, ?)",
                                new Object[]{String.valueOf(latitude), String.valueOf(longitude), partyName, date1, local_app_user_entry_id});
                        mydb.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to save data!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Location error.. Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                // Without a location provider, the user is offered the settings screen and no row
                // is written.
                gps.showSettingsAlert();
            }
        }
    }

    void saveBill(){
        // a return takes no discount; PrintBill reads it from Constants
        Constants.discounAmount = 0;
        // A non-empty oldInvNo means a pending bill is being edited; an empty string marks a new
        // bill.
        if(!Constants.oldInvNo.equals(""))
        {
            updateBill();
        }
        else{
            insertBill();
        }
    }

    /**
     * Fills Constants.dataForPrinting from the temp table, sorted by item name, so it has to run
     * before the temp table is emptied. itemcode goes into the model's hsn slot.
     */
    public void loadDataForPrinting(){
        try {
            // A fresh list replaces any left over from an earlier bill.
            Constants.dataForPrinting = new ArrayList<GSTPrintModel>();
            Constants.dataForPrinting.clear();
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT itemname,price,qty,tax,itemcode FROM TEMP_SALES_RETURN_BILL ORDER BY itemname ASC", null);
            if (cursor.moveToFirst()) {
                do {
                    String itemName = cursor.getString(0);
                    String hsn = cursor.getString(4);
                    double qty = cursor.getDouble(2);
                    double rate = cursor.getDouble(1);
                    double tax = cursor.getDouble(3);

                    Constants.dataForPrinting.add(new GSTPrintModel(itemName, hsn, rate, qty, tax));
                } while (cursor.moveToNext());
            } else {
                // An empty temp table leaves dataForPrinting empty, and the save carries on.
                Toast.makeText(getApplicationContext(), "No items in bill", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.d("eeerrr",e.getMessage());
        }
    }

    /**
     * Depth-first: sets the enabled state on the view, then on each child, however deeply nested.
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

    /**
     * Edits the pending bill Constants.oldInvNo. Its steps run in a fixed order: read the pending
     * lines, compute the new stock, replace the saved lines and the party's balance, clear the temp
     * table, then write the stock. Each step has its own try, so a failure in one step does not
     * stop the later ones.
     */
    private void updateBill(){
            // Reads the new lines for printing while the temp table still holds them.
            loadDataForPrinting();
            Double netTotal = 0.0;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
            // Fallback entry id. The loop below replaces it with the id stored on the pending
            // rows, so an edited bill that has saved lines keeps its original id.
            String local_app_user_entry_id = simpleDateFormat.format(new Date()) + "#" + user;
            Cursor allrows ;

            try {
                // first update the stock from the pending saved bill..
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                // Only rows with upload_status 'pending' are read here, and only those are deleted
                // and replaced later.
                allrows = mydb.rawQuery("SELECT qty, itemname, local_app_user_entry_id, unit_type, qty_in_pack FROM SAVED_SALES_RETURN_BILL WHERE inv_no = ? AND  upload_status = 'pending'  "
                , new String[]{Constants.oldInvNo});

                if (allrows.moveToFirst()) {
                    do {

                        Double stock = 0.0;
                        Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(1))});
                        if (allrows2.moveToFirst()) {
                            stock = allrows2.getDouble(0);
                        }


                        // Each row overwrites the id, so the id of the last row read is the one
                        // kept.
                        local_app_user_entry_id = allrows.getString(2);

                        // Pack lines are converted to base units. A line of 3 packs of 12 takes 36
                        // off the stock, while a base_unit line counts 1 per unit.
                        double qtyInPack = "base_unit".equals(allrows.getString(3)) ? 1 : allrows.getDouble(4);

                        // take the previously returned quantity back off the stock
                        Double total = stock - (allrows.getDouble(0) * qtyInPack);

                        // Written at once, so step two reads this reverted stock. For example,
                        // stock 50 less an old return of 3 packs of 12 gives 14; a new return of 2
                        // packs of 12 then computes 14 + 24 = 38.
                        mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{String.valueOf(total), allrows.getString(1)});

                    }
                    while (allrows.moveToNext());
                }
            } catch (Exception e) {
            }

            try {
                // recalculating stock........
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                allrows = mydb.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type, qty_in_pack FROM TEMP_SALES_RETURN_BILL", null);

                if (allrows.moveToFirst()) {

                    do {

                        Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(0))});
                        if (allrows2.moveToFirst()) {

                            double qtyInPack = "base_unit".equals(allrows.getString(6)) ? 1 : allrows.getDouble(8);

                            // The new stock is the current, already reverted, stock plus the
                            // returned quantity in base units. It is held in data and written only
                            // in the last step. Lines whose item has no PRODUCTS row are skipped,
                            // so they are not saved.
                            double st = Double.parseDouble(allrows2.getString(0)) + (allrows.getDouble(2) * qtyInPack);
                            data.add(new SaveBillDataModel(allrows.getString(0), allrows.getString(1), allrows.getString(2), allrows.getString(3), String.valueOf(st), allrows.getString(4),allrows.getString(5), allrows.getString(6), allrows.getString(7), allrows.getString(8)));
                        }

                    }

                    while (allrows.moveToNext());
                }

                mydb.close();
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

            try {
               //get current date...
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                // The bill date is stored as today at midnight, with no time of day.
                String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00";

                // removing existing bill ...
                mydb.execSQL("DELETE FROM SAVED_SALES_RETURN_BILL WHERE inv_no = ? AND  upload_status = 'pending'  ", new Object[]{Constants.oldInvNo});


                //saving new data into saved sales return bill table......
                for(int x =0;x<data.size();x++) {
                    netTotal += Double.parseDouble(data.get(x).getPrice()) * Double.parseDouble(data.get(x).getQty());

                    // base_unit lines store qty_in_pack as "1"; other lines keep the pack size
                    // from the temp row.
                    String s = "base_unit".equals(data.get(x).getUnitType()) ? "1" : data.get(x).getQty_in_pack();

                    mydb.execSQL("INSERT INTO SAVED_SALES_RETURN_BILL(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type," +
                            "tax,itemcode, qty_in_pack, unit_type, rate_type ) " +
                            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ? ) ",
                            new Object[]{data.get(x).getItemName(), data.get(x).getPrice(), data.get(x).getQty(), data.get(x).getUnit(), Constants.salesReturnParty, godown, user, date1, Constants.oldInvNo, String.valueOf(x + 1), local_app_user_entry_id, billType, data.get(x).getTax(), data.get(x).getItemcode(), s, data.get(x).getUnitType(), data.get(x).getRateType()});
                }

                // The balance gets back the old net amount, read before its row is replaced, and
                // loses the new one, as insertBill does.
                Cursor oldNet = mydb.rawQuery("SELECT BillNetTotalField FROM SR_MASTER_DETAILS WHERE local_app_user_entry_id = ?", new String[]{local_app_user_entry_id});
                // With no master row the old net counts as 0. For example, balance 1000, old net
                // 300 and new net 350 give 1000 + 300 − 350 = 950.
                double oldNetTotal = oldNet.moveToFirst() ? oldNet.getDouble(0) : 0;
                oldNet.close();
                generateSrMasterDetailsAndCollection(local_app_user_entry_id);
                mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ?  AND party_type = 'CUSTOMER'",
                        new Object[]{String.valueOf((getBalance() + oldNetTotal - getTotalNetAmout())), Constants.salesReturnParty});

                getPartyNumber(Constants.salesReturnParty);
                mydb.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

            try {
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
                mydb.close();
                Toast.makeText(getApplicationContext(), "Invoice Updated!", Toast.LENGTH_LONG).show();
                // Clearing both makes the next save a new bill with no party set.
                Constants.salesReturnParty = "";
                Constants.oldInvNo = "";
                try {
                    mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                    for(int x =0;x<data.size();x++) {
                        // The stock computed in step two is written last, after the temp rows are
                        // gone.
                        mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{data.get(x).getStock(), data.get(x).getItemName()});
                    }
                    mydb.close();
                }
                catch (SQLException err) {
                    Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
                // This path starts no upload and shows no print prompt; the screen simply
                // finishes.
                ActivityConfirmSalesReturn.this.finish();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Saves the temp rows as new bill invNo. It fills dataForPrinting, builds data with each
     * product's new stock, inserts the bill lines and a GPS row, and rebuilds the master and
     * collection rows. It then lowers the party balance by the net amount, empties the temp table,
     * writes the stock and starts the upload.
     */
    public void insertBill(){

            loadDataForPrinting();
            Double netTotal = 0.0;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
            // The entry id ties together the bill lines, the GPS row, SR_MASTER_DETAILS and
            // COLLECTION. It is the day-month-year and a 12-hour time without AM/PM, then '#' and
            // the user name, so 2 am and 2 pm on the same day format alike.
            String local_app_user_entry_id = simpleDateFormat.format(new Date()) + "#" + user;
            try {
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                Cursor allrows = mydb.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode, unit_type, rate_type, qty_in_pack FROM TEMP_SALES_RETURN_BILL", null);

                if (allrows.moveToFirst()) {

                    do {

                        Cursor allrows2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?", new String[]{String.valueOf(allrows.getString(0))});
                        if (allrows2.moveToFirst()) {



                            double qtyInPack = "base_unit".equals(allrows.getString(6)) ? 1 : allrows.getDouble(8);

                            // A returned item adds to stock. For example, stock 40 plus 2 packs of
                            // 6 gives 52.
                            double st = Double.parseDouble(allrows2.getString(0)) + (allrows.getDouble(2) * qtyInPack);

                            data.add(new SaveBillDataModel(allrows.getString(0), allrows.getString(1), allrows.getString(2), allrows.getString(3), String.valueOf(st), allrows.getString(4),allrows.getString(5), allrows.getString(6), allrows.getString(7), allrows.getString(8)));
                        }

                    }

                    while (allrows.moveToNext());
                }

                mydb.close();
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

            try {
                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00";
                for(int x =0;x<data.size();x++) {

                    // Sums the amounts before tax; the balance change below uses getTotalNetAmout
                    // instead.
                    netTotal += Double.parseDouble(data.get(x).getPrice()) * Double.parseDouble(data.get(x).getQty());

                    String s = "base_unit".equals(data.get(x).getUnitType()) ? "1" : data.get(x).getQty_in_pack();

                    mydb.execSQL("INSERT INTO SAVED_SALES_RETURN_BILL(itemname , price , qty ,unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, tax, itemcode, qty_in_pack, unit_type, rate_type  ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ? ) ",
                            new Object[]{data.get(x).getItemName(), data.get(x).getPrice(), data.get(x).getQty(), data.get(x).getUnit(), Constants.salesReturnParty, godown, user, date1, String.valueOf(invNo), String.valueOf(x + 1), local_app_user_entry_id, billType, data.get(x).getTax(), data.get(x).getItemcode(), s, data.get(x).getUnitType(), data.get(x).getRateType()});
                }
                // Runs after the lines are inserted and uses its own handle, so mydb stays usable
                // for the steps that follow.
                getLocaton(local_app_user_entry_id);

                generateSrMasterDetailsAndCollection(local_app_user_entry_id);

                // Java evaluates the receiver mydb before the arguments, so the update runs on the
                // handle opened above even though getBalance reassigns the field. A return lowers
                // what the customer owes; for example, 1000 − 210 = 790.
                mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ?  AND party_type = 'CUSTOMER'",
                        new Object[]{String.valueOf((getBalance() - getTotalNetAmout())), Constants.salesReturnParty});

                mydb.close();

                Double _netTotal = Double.valueOf(Math.round(netTotal));

                String mobno = getPartyNumber(Constants.salesReturnParty);

                Log.d("TAG==>","Number  : "+mobno);

                mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                // The temp table is emptied only after dataForPrinting, data and the saved rows
                // have all been built from it.
                mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
                mydb.close();

                try {
                    mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                    for(int x =0;x<data.size();x++) {
                        mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{data.get(x).getStock(), data.get(x).getItemName()});
                    }
                    mydb.close();
                }
                catch (SQLException err) {
                    Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
                }

                Toast.makeText(getApplicationContext(), "Sales Return Saved!", Toast.LENGTH_LONG).show();

                // Copies the party for printing before salesReturnParty is cleared on the next
                // line.
                Constants.partyForPrinting = Constants.salesReturnParty;
                Constants.salesReturnParty = "";

                // The upload starts only after the local save. The callback sends the user back to
                // ActivitySalesReturn whether the upload succeeds or fails, after asking to print
                // on success when printing is enabled.
                SaveSalesReturnToServer.getInstance(getApplicationContext()).uploadNewSalesReturnBillsToServer(callBack);


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

            }
    }

    /**
     * Loads user and godown from the first INFO row, then sets invNo to one past the largest saved
     * inv_no. If either query throws, the fields keep their defaults and invNo becomes 1.
     */
    void getUserDetailsAndInvNo(){
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows=mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()){
                user = allrows.getString(0);
                godown = allrows.getString(1);
            }
            mydb.close();
        }
        catch (Exception err) {
            Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();

        }

        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows=mydb.rawQuery("SELECT max(inv_no) FROM SAVED_SALES_RETURN_BILL", null);
            if (allrows.moveToFirst()){
                // max() over an empty table still returns one row holding NULL, which getInt
                // normally reads as 0, so the first bill gets number 1.
                invNo=allrows.getInt(0);
                invNo=invNo+1;
            }
            else
                invNo=1;
            mydb.close();
        }
        catch (Exception err) {
            Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
            invNo=1;
        }
        // Shared through Constants; for a new bill, onSuccess later replaces newInvNo with the
        // server's response when printing is enabled.
        Constants.newInvNo  = String.valueOf(invNo);
        Constants.currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    }

    /**
     * Replaces the plain title with a custom view showing the return party's name. The view is set
     * once and not refreshed afterwards.
     */
    public void actionBar(){
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.confirm_invoice_actionbar, null);
        TextView txtParty  = (TextView) mCustomView.findViewById(R.id.txtParty);
        txtParty.setText(Constants.salesReturnParty);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    //get the number of the party...
    public String getPartyNumber(String name){
        String number = "";
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // Matches on name alone, without the CUSTOMER filter that the balance queries use. The
            // first match wins, and "" is returned when nothing matches or the query throws.
            Cursor allrows=mydb.rawQuery("SELECT mobileno FROM PARTY where name=? ", new String[]{String.valueOf(name)});
            if (allrows.moveToFirst()){
                number = allrows.getString(0);
            }
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return number;
    }

    /**
     * Builds one SR_MASTER_DETAILS row and one COLLECTION row from data. The total is before tax,
     * and the net adds each line's tax when isTaxBill is set; 100 × 2 at 5 gives a total of 200.00
     * and a net of 210.00. Both amounts are stored as two-decimal text.
     */
    public void generateSrMasterDetailsAndCollection(String local_app_user_entry_id){

        DecimalFormat df = new DecimalFormat("0.00");
        String billDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
        // The party and employee names are stored in upper case here, while the bill lines keep
        // the original case.
        String billPartyName = Constants.salesReturnParty.toUpperCase();
        String BillTyp = billType;
        String BillTime = new SimpleDateFormat("h:mm a").format(new Date());
        String billEntryDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        String lorry = user.toUpperCase();
        double BillTotalField = 0.0;
        double BillNetTotalField = 0.0;
        double TotItWiseQty1 = 0.0;

        for (int x = 0; x < data.size(); x++) {
            BillTotalField = BillTotalField + (toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty()));
            if(Constants.isTaxBill)
                BillNetTotalField = BillNetTotalField + (toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty())) + ((toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty())) * toDouble(data.get(x).getTax())) / 100;
            else
                BillNetTotalField = BillNetTotalField + (toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty()));

            if(data.get(x).getUnitType().equals("base_unit")){
                TotItWiseQty1 += toDouble(data.get(x).getQty());
            }
            else{
                TotItWiseQty1 += toDouble(data.get(x).getQty())*toDouble(data.get(x).getQty_in_pack());
            }
        }

        SRMasterDetailsModel srMasterDetailsModel = new SRMasterDetailsModel();
        CollectionModel modelCollection = new CollectionModel();
        // An edit keeps the old bill number and a new bill uses invNo, so these rows match the
        // inv_no written to SAVED_SALES_RETURN_BILL. updateBill calls this before it clears
        // oldInvNo.
        String retNo = Constants.oldInvNo.equals("") ? String.valueOf(invNo) : Constants.oldInvNo;
        if(AppConstants.enableOfflineMode) {
            // Both branches set the same number: invNo, or the edited bill's own when editing.
            srMasterDetailsModel.setRetNo(retNo);
            modelCollection.setBillNo(retNo);
        }
        else{
            srMasterDetailsModel.setRetNo(retNo);
            modelCollection.setBillNo(retNo);
        }
        srMasterDetailsModel.setBillDate(billDate);
        srMasterDetailsModel.setBillPartyName(billPartyName);
        srMasterDetailsModel.setBillTyp(BillTyp);
        srMasterDetailsModel.setEmployee(lorry);
        srMasterDetailsModel.setBillTotalField(df.format(BillTotalField));
        srMasterDetailsModel.setBillNetTotalField(df.format(BillNetTotalField));
        srMasterDetailsModel.setLocal_app_user_entry_id(local_app_user_entry_id);

        modelCollection.setTransactionType("ToSalesReturn");
        modelCollection.setDate1(billDate);
        modelCollection.setPartyName(billPartyName);
        // The collection records the return's net amount with the type "ToSalesReturn".
        modelCollection.setAmount(df.format(BillNetTotalField));
        modelCollection.setNetTotal("0");
        modelCollection.setEmployee(lorry);
        modelCollection.setTyp("CUSTOMER");
        modelCollection.setGodown("MAIN");
        modelCollection.setBill_time(BillTime);
        modelCollection.setLocal_app_user_entry_id(local_app_user_entry_id);

        JSQL jsql = new JSQL(getApplicationContext());
        // Deleting before inserting means a repeat call for the same entry id leaves one row in
        // each table, which is what lets an edit replace its old figures.
        jsql.delete("SR_MASTER_DETAILS", "local_app_user_entry_id = '"+local_app_user_entry_id+"'");
        jsql.insert("SR_MASTER_DETAILS", srMasterDetailsModel);

        jsql.delete("COLLECTION", "local_app_user_entry_id = '"+local_app_user_entry_id+"'");
        jsql.insert("COLLECTION", modelCollection);
    }

    /**
     * Same net sum as in generateSrMasterDetailsAndCollection, but unformatted, so the balance
     * change uses the full double value rather than the two-decimal text stored in the master row.
     */
    double getTotalNetAmout(){
        double BillNetTotalField = 0.0;
        for (int x = 0; x < data.size(); x++) {
            if(Constants.isTaxBill)
                BillNetTotalField = BillNetTotalField + (toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty())) + ((toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty())) * toDouble(data.get(x).getTax())) / 100;
            else
                BillNetTotalField = BillNetTotalField + (toDouble(data.get(x).getPrice()) * toDouble(data.get(x).getQty()));

        }
        return BillNetTotalField;
    }

    /**
     * Reads the balance of the CUSTOMER row for the current return party. Returns 0.0 when no such
     * row exists or the query throws.
     */
    double getBalance(){
        double balance = 0.0;
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows=mydb.rawQuery("SELECT balance FROM PARTY WHERE name=? AND party_type = 'CUSTOMER' ", new String[]{String.valueOf(Constants.salesReturnParty)});
            if (allrows.moveToFirst()){
                balance = allrows.getDouble(0);
            }
            mydb.close();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return balance;
    }

    /**
     * Any parse failure, including null or blank text, shows a toast and yields 0.0, so a bad
     * price, quantity or tax counts as zero in the totals.
     */
    private double toDouble(String x){
        double y = 0.0;
        try{
            y =  Double.parseDouble(x);
        }catch(Exception err){
            Toast.makeText(getApplicationContext(),err.getMessage(),Toast.LENGTH_LONG).show();
        }
        return y;
    }
}
