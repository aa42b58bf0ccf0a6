/*
 * Home screen that sends each menu button to another screen. It also keeps three pieces of static
 * state in Constants in step: the retail/wholesale rate flag, the tax-bill flag, and the user
 * details read from the INFO table. Before the sales, purchase and sales return screens open, a
 * rate dialog sets isRetailPrice and wipes both temporary bill tables when the chosen rate differs
 * from the current one. The action-bar toggle wipes the same tables on any change of the tax flag.
 * Back, as a key or a press, asks for confirmation before the activity finishes.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import in.brabevel.easyEnterprise.R;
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
import in.brabevel.easyEnterprise.utils.TempDataManagerForSalesBill;
import in.brabevel.easyEnterprise.utils.TempDataManagerForSalesReturn;
import in.brabevel.easyEnterprise.utils.constants.Constants;

public class ActivityMenu extends Activity {
    /**
     * Instance kept only to read DBNAME when the database is opened.
     */
    Constants constants = new Constants();
    /**
     * Opened and closed inside getUserDetails; it is not held open between calls.
     */
    SQLiteDatabase mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_menu);
        // Built before the user details load; the toggle it shows starts from Constants.isTaxBill,
        // so it reflects the flag as left earlier in the process.
        actionBar();
        // Stored statically so code outside this activity can reach the menu instance.
        Constants.activity = this;
        // Must follow setContentView only for the toast on failure; the query itself does not
        // touch the layout.
        getUserDetails();
    }

    @Override
    public void onBackPressed() {
        // A back press never leaves directly; it goes through the same confirmation dialog as the
        // back key.
        closeProject();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted on press, before the system's default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closeProject();
            // Handled here, so the key's release does not also reach onBackPressed.
            return true;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }
    private void closeProject(){
        // Only the button labelled Yes finishes the activity; it is set as the negative button,
        // and No, the positive button, only lets the dialog dismiss itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit ?");

        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked cancel button
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishes only this activity; nothing else in the task is closed here.
                finish();
            }
        });

        builder.show();
    }

    public void reportFunction(View view) {
        // Opens the offline party-wise sales report with a plain intent and no extras.
        Intent i=new Intent(getApplicationContext(), OfflinePartyWiseSalesReport.class);
        startActivity(i);
    }

    public void masterBtn(View v){
        // The master button opens the party list screen.
        Intent i = new Intent(ActivityMenu.this, ListParty.class);
        startActivity(i);
    }

    public void order(View v){

        // Reset before the rate is chosen, so the bill screen opens with no earlier invoice number
        // in the shared constant.
        Constants.oldInvNo ="";
        AlertDialog.Builder alertDialog =  new AlertDialog.Builder(ActivityMenu.this)
                .setTitle("Rate")
                .setPositiveButton("Wholesale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The temporary sales bill, and the sales return bill that shares
                                // the rate flag, are cleared only when the rate mode actually
                                // changes. A pending bill survives when the same mode is picked
                                // again, and items priced at retail never mix with items priced at
                                // wholesale.
                                if(Constants.isRetailPrice){
                                    TempDataManagerForSalesBill clearBill = new TempDataManagerForSalesBill();
                                    clearBill.clearTemporarySalesBill(getApplicationContext());
                                    new TempDataManagerForSalesReturn().clearTemporarySalesReturnBill(getApplicationContext());
                                }
                                // Assigned after the check, because the check compares against the
                                // mode in force before this choice. Example: flag true, user taps
                                // Wholesale, both bills are cleared, then the flag becomes false.
                                Constants.isRetailPrice = false;
                                Intent i = new Intent(ActivityMenu.this, ActivityInvoice.class);
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton("Retail", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Mirror of the wholesale branch: clearing runs only when the current mode
                        // is wholesale, so picking Retail twice keeps the pending bill.
                        if(!Constants.isRetailPrice){
                            TempDataManagerForSalesBill clearBill = new TempDataManagerForSalesBill();
                            clearBill.clearTemporarySalesBill(getApplicationContext());
                            new TempDataManagerForSalesReturn().clearTemporarySalesReturnBill(getApplicationContext());
                        }
                        Constants.isRetailPrice = true;
                        Intent i = new Intent(ActivityMenu.this, ActivityInvoice.class);
                        startActivity(i);

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();

    }

    public void settings(View v){
        // The settings button opens the screen for sending saved bills to the server.
        Intent i = new Intent(ActivityMenu.this, SaveBillToServer.class);
        startActivity(i);

    }
    /**
     * Same rate dialog as order(), but it opens the purchase screen. It shares the isRetailPrice
     * flag and clears the temporary sales bill and sales return bill tables, not a separate
     * purchase table.
     */
    public void purchase(View v){

        // Reset the same way as in order(), before the rate dialog appears.
        Constants.oldInvNo ="";
        AlertDialog.Builder alertDialog =  new AlertDialog.Builder(ActivityMenu.this)
                .setTitle("Rate")
                .setPositiveButton("Wholesale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(Constants.isRetailPrice){
                                    TempDataManagerForSalesBill clearBill = new TempDataManagerForSalesBill();
                                    clearBill.clearTemporarySalesBill(getApplicationContext());
                                    new TempDataManagerForSalesReturn().clearTemporarySalesReturnBill(getApplicationContext());
                                }
                                Constants.isRetailPrice = false;
                                Intent i = new Intent(ActivityMenu.this, ActivityPurchase.class);
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton("Retail", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(!Constants.isRetailPrice){
                            TempDataManagerForSalesBill clearBill = new TempDataManagerForSalesBill();
                            clearBill.clearTemporarySalesBill(getApplicationContext());
                            new TempDataManagerForSalesReturn().clearTemporarySalesReturnBill(getApplicationContext());
                        }
                        Constants.isRetailPrice = true;
                        Intent i = new Intent(ActivityMenu.this, ActivityPurchase.class);
                        startActivity(i);

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();

    }
    public void reportBtn(View v){
        // Positions map to screens by index: 0 sales, 1 collection, 2 employee-wise sales, 3
        // employee-wise collection, 4 ledger, 5 outstanding balance, 6 stock. Adding or reordering
        // a label needs the same change in the switch, since the switch reads only the index.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reports");
        builder.setItems(new CharSequence[]
                        {"Sales Report", "Collection Report","Emp Wise Sales Report", "Emp Wise Collection Report","Ledger", "Outstanding Balance Report", "Stock Report"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An index with no case does nothing; picking a list item dismisses the
                        // dialog either way.
                        switch (which) {
                            case 0:
                                Intent i=new Intent(ActivityMenu.this, SalesReport.class);
                                startActivity(i);
                                break;
                            case 1:
                                Intent collectionReport=new Intent(ActivityMenu.this, CollectionReport.class);
                                startActivity(collectionReport);
                                break;
                            case 2:
                                Intent employeeSalesReport=new Intent(ActivityMenu.this, EmployeeWiseSalesReport.class);
                                startActivity(employeeSalesReport);
                                break;
                            case 3:
                                Intent employeeCollectionReport=new Intent(ActivityMenu.this, EmployeeWiseCollectionReport.class);
                                startActivity(employeeCollectionReport);
                                break;
                            case 4:
                                Intent ledger=new Intent(ActivityMenu.this, Ledger.class);
                                startActivity(ledger);
                                break;
                            // Position 5 opens the same outstanding balance screen that
                            // offlineReportBtn opens at position 3.
                            case 5:
                                Intent outstandingBalance=new Intent(ActivityMenu.this, OfflineOutstandingBalance.class);
                                startActivity(outstandingBalance);
                                break;
                            case 6:
                                Intent stockReport =new Intent(ActivityMenu.this, StockReport.class);
                                startActivity(stockReport);
                                break;
                        }
                    }
                });
        builder.create().show();
    }


    public void recieptBtn(View v){
        // Receipt entry, receipt report and shop visit screens are opened with plain intents and
        // no extras.
        Intent i = new Intent(ActivityMenu.this, RecieptAndPayment.class);
        startActivity(i);
    }

    public void receiptReportBtn(View v){
        Intent i = new Intent(ActivityMenu.this, ReceiptReport.class);
        startActivity(i);
    }
    public void shopVisitBtn(View v){
        Intent i = new Intent(ActivityMenu.this, ActivityVisitShop.class);
        startActivity(i);
    }

    /**
     * Same rate dialog as order(), but it guards the temporary sales return bill; a change of rate
     * mode clears the sales bill as well, since order() only sees the shared flag.
     */
    public void salesReturnBtn(View v){
        // Reset as in order() before the rate is chosen.
        Constants.oldInvNo = "";
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(ActivityMenu.this)
                        .setTitle("Rate")
                        .setPositiveButton("Wholesale", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The sales return bill is cleared only when switching
                                        // from retail to wholesale. The sales bill shares the rate
                                        // flag, so it is cleared too.
                                        if(Constants.isRetailPrice){
                                            TempDataManagerForSalesReturn clearBill = new TempDataManagerForSalesReturn();
                                            clearBill.clearTemporarySalesReturnBill(getApplicationContext());
                                            new TempDataManagerForSalesBill().clearTemporarySalesBill(getApplicationContext());
                                        }
                                        // Assigned after the check for the same reason as in
                                        // order(): the check must see the previous mode.
                                        Constants.isRetailPrice = false;
                                        Intent i = new Intent(ActivityMenu.this,ActivitySalesReturn.class);
                                        startActivity(i);
                                    }
                                }
                        )
                        .setNegativeButton("Retail", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Both bills are cleared only when switching from wholesale to
                                // retail.
                                if(!Constants.isRetailPrice){
                                    TempDataManagerForSalesReturn clearBill = new TempDataManagerForSalesReturn();
                                    clearBill.clearTemporarySalesReturnBill(getApplicationContext());
                                    new TempDataManagerForSalesBill().clearTemporarySalesBill(getApplicationContext());
                                }
                                Constants.isRetailPrice = true;
                                Intent i = new Intent(ActivityMenu.this, ActivitySalesReturn.class);
                                startActivity(i);

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();
    }

    public void actionBar(){

        // getActionBar returns null when the theme provides no action bar, so this method needs a
        // theme that has one.
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated with no parent because the action bar takes it as its custom view further down.
        View mCustomView = mInflater.inflate(R.layout.menu_custm_actionbar, null);
        ToggleButton toggle=(ToggleButton) mCustomView.findViewById(R.id.toggleButton1);
        // Set before the listener is attached, so restoring the stored state does not run the
        // clearing below.
        toggle.setChecked(Constants.isTaxBill);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of the tax flag, on or off, wipes both temporary bills, so an unsaved
                // bill is not carried across the change.
                TempDataManagerForSalesBill clearBill = new TempDataManagerForSalesBill();
                clearBill.clearTemporarySalesBill(getApplicationContext());
                /* also clear sale return bill */
                TempDataManagerForSalesReturn clearSrb =new TempDataManagerForSalesReturn();
                clearSrb.clearTemporarySalesReturnBill(getApplicationContext());

                // The flag is updated after the tables are cleared and simply follows the toggle
                // state.
                if (isChecked) {
                    Constants.isTaxBill=true;
                } else {
                    Constants.isTaxBill=false;
                }
            }
        });
        mActionBar.setCustomView(mCustomView);
        // Title and home were hidden above, so with this enabled the custom view fills the bar.
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    public void addProduct(View v){
        Intent i = new Intent(ActivityMenu.this,ListProduct.class);
        startActivity(i);
    }
    public void offlineReportBtn(View v){
        // Same index-to-screen scheme as reportBtn, but every entry opens an offline report
        // screen. Sales return and purchase reports sit at positions 5 and 6, and the ledger,
        // outstanding balance and stock reports sit at 2, 3 and 4.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reports");
        builder.setItems(new CharSequence[]
                        {"Sales Report", "Collection Report", "Ledger", "Outstanding Balance Report", "Stock Report", "Sales Return Report", "Purchase Report"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = null;
                        switch (which) {
                            case 0:
                                i=new Intent(ActivityMenu.this, OfflineSalesReport.class);
                                startActivity(i);
                                break;
                            case 1:
                                Intent collectionReport=new Intent(ActivityMenu.this, OfflineCollectionReport.class);
                                startActivity(collectionReport);
                                break;
                            case 2:
                                Intent ledger=new Intent(ActivityMenu.this, OfflineLedger.class);
                                startActivity(ledger);
                                break;
                            case 3:
                                Intent outstandingBalance=new Intent(ActivityMenu.this, OfflineOutstandingBalance.class);
                                startActivity(outstandingBalance);
                                break;
                            case 4:
                                Intent stockReport =new Intent(ActivityMenu.this, OfflineStockReport.class);
                                startActivity(stockReport);
                                break;
                            case 5:
                                Intent sr =new Intent(ActivityMenu.this, OfflineSalesReturnReport.class);
                                startActivity(sr);
                                break;
                            case 6:
                                Intent pr =new Intent(ActivityMenu.this, OfflinePurchaseReport.class);
                                startActivity(pr);
                                break;

                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Copies the first INFO row's username, godown and InvoiceCode into static Constants fields,
     * in that column order. With an empty table nothing is assigned and the fields keep their
     * earlier values.
     */
    void getUserDetails(){
        try{
            mydb=openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows  = mydb.rawQuery("SELECT username,godown,InvoiceCode FROM INFO", null);
            if (allrows  .moveToFirst()){
                Constants.userName = allrows.getString(0);
                Constants.godown = allrows.getString(1);
                Constants.invUserCode = allrows.getString(2);
            }
            allrows.close();
        }catch (Exception err){
            // Any failure in opening or querying is reported as a toast instead of stopping the
            // screen.
            Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
        }finally{
            // Runs on both the success and the failure path, so the handle is closed whenever it
            // was opened.
            if (mydb != null) mydb.close();
        }
    }
}
