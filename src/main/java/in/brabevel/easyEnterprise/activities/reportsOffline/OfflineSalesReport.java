/*
 * Lists the sales bills stored in the local SQLite database for a chosen date range and lets the
 * user delete a bill. Two buttons open date pickers that share one set of year, month and day
 * fields; cur records which picker is open, so the chosen date goes into d1 (from) or d2 (till).
 * report() normalises both dates and runs the COLLECTION query, which fills SalesDetailsData, and
 * showTableValues() turns that into the map rows that back the list adapter. A long press on a row
 * asks for confirmation, then restores product stock and party balance, deletes the bill's rows
 * and calls report() again. A server version of the report fills the same list through the same
 * showTableValues() step.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.Utils;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.SalesDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSalesReport extends Activity {

    ProgressBar pr;
    private DatePicker dpResult;
    private Button btnChangeDate, btnChangeDate2;
    /**
     * Shared by both date pickers; month is zero-based as Calendar and DatePicker give it, so
     * every text built from it adds 1.
     */
    private int year;
    private int month;
    private int day;
    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;
    String user = "";
    String godown = "";
    /**
     * Query dates in year-month-day order without zero padding; report() pads them before use.
     */
    StringBuilder d1, d2;
    /**
     * The same dates in day-month-year order, as shown on the buttons.
     */
    StringBuilder da1, da2;
    SQLiteDatabase mydb;
    private Button tvDisplayDate, tvDisplayDate2;
    Double dbt;
    private ArrayList<SalesDetailsModel> SalesDetailsData = new ArrayList<SalesDetailsModel>();
    JSONArray products = null;
    SimpleAdapter adapter;
    ListView listview1;
    /**
     * Which picker is open: 1 for the from date, 2 for the till date; the date listener reads it
     * to choose where the picked date goes.
     */
    int cur = 0;
    String fromDate, tillDate;
    Constants constants = new Constants();
    /**
     * The adapter's backing list; showTableValues() clears and refills this same object, so a
     * notifyDataSetChanged() is enough to redraw.
     */
    ArrayList arraylist = new ArrayList();
    /**
     * Parses the unpadded d1 and d2 and formats them back padded, the form the COLLECTION.Date1
     * comparison uses.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);

        pr = (ProgressBar) findViewById(R.id.pr1);
        pr.setVisibility(View.INVISIBLE);
        listview1 = (ListView) findViewById(R.id.list);

        // Each row map's keys are bound to the row layout's views in the same order, so a key
        // renamed in showTableValues() must be renamed here too.
        adapter = new SimpleAdapter(OfflineSalesReport.this, arraylist,
                R.layout.sales_details_row, new String[]{"sino", "party",
                "date", "billno", "net"}, new int[]{R.id.sino,
                R.id.party, R.id.date, R.id.billno, R.id.net});
        listview1.setAdapter(adapter);
        listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bill number and party are read back from the row's displayed text, so
                // deletion matches on exactly what showTableValues() put into the row.
                TextView billno = (TextView) view.findViewById(R.id.billno);
                TextView party = (TextView) view.findViewById(R.id.party);

                final String billnoStr = billno.getText().toString();
                final String partyStr = party.getText().toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(OfflineSalesReport.this);
                builder.setMessage("Are you sure you want to delete ?");
                // The positive button is labelled No and does nothing; the negative button,
                // labelled Yes, runs the deletion.
                builder.setPositiveButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSaledItem(billnoStr, partyStr);
                    }
                });
                builder.show();
                return false;
            }
        });
        // Must run before report(), because report() parses d1 and d2, which
        // setCurrentDateOnView() sets to today's date.
        setCurrentDateOnView();
        addListenerOnButton();
        report();
    }

    public void addListenerOnButton() {

        btnChangeDate = (Button) findViewById(R.id.btnChangeDate);

        btnChangeDate.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // showDialog builds a managed dialog through onCreateDialog only the first time
                // for each id; the direct call sets cur on every click, and the dialog it returns
                // is discarded.
                showDialog(DATE_DIALOG_ID);
                onCreateDialog(DATE_DIALOG_ID);

            }

        });

        btnChangeDate2 = (Button) findViewById(R.id.btnToDate);
        btnChangeDate2.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
                onCreateDialog(DATE_DIALOG_ID2);

            }

        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " + id);
                cur = 1;

                // The picker opens on the shared year, month and day, which are the last date
                // picked on either button or today's date at first.
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
            case DATE_DIALOG_ID2:
                cur = 2;
                System.out.println("onCreateDialog2  : " + id);
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Both pickers write the same fields, so cur alone decides whether the from or till
            // date changes; each branch reruns the report at once.
            if (cur == 1) {

                tvDisplayDate.setText(new StringBuilder().append(day)
                        .append("-").append((month + 1)).append("-").append(year));
                // Month 3 and day 5 give the unpadded form with single digits, which report() pads
                // to 03 and 05.
                d1 = new StringBuilder().append(year).append("-")
                        .append(month + 1).append("-").append(day);
                da1 = new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year);
                report();

            } else if (cur == 2) {
                tvDisplayDate2.setText(new StringBuilder().append(day)
                        .append("-").append((month + 1)).append("-").append(year));
                d2 = new StringBuilder().append(year).append("-")
                        .append(month + 1).append("-").append(day);
                da2 = new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year);
                report();
            }

        }
    };


    public void report() {
        try {
            // Parsing and formatting pads the month and day to two digits. If parsing fails, a
            // toast is shown, the fields keep their earlier values and the offline query still
            // runs.
            fromDate = df.format(df.parse(d1.toString()));
            tillDate = df.format(df.parse(d2.toString()));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Date is incorrect!", Toast.LENGTH_LONG).show();
        }
        getSalesdetailsOffline();
    }

    /**
     * Sets both date buttons and both date pairs to today, so the first report covers a single
     * day.
     */
    public void setCurrentDateOnView() {

        tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
        tvDisplayDate2 = (Button) findViewById(R.id.btnToDate);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        tvDisplayDate.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-")

                .append(year));

        d1 = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
        d2 = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);

        da1 = new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
        da2 = new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
        // The till button is given the from button's text, since both hold today's date at this
        // point.
        tvDisplayDate2.setText(tvDisplayDate.getText().toString());

    }

    /**
     * Rebuilds the list rows from SalesDetailsData in order and shows the rounded sum of their net
     * totals under the list.
     */
    public void showTableValues() {
        double netTotal = 0.00;
        arraylist.clear();
        for (int x = 0; x < SalesDetailsData.size(); x++) {
            String datex = "";
            SalesDetailsModel salesDetail = SalesDetailsData.get(x);
            HashMap<String, String> row = new HashMap<String, String>();
            // The serial number counts from 1 in list order and has a leading space.
            row.put("sino", " " + String.valueOf(x + 1));
            row.put("party", salesDetail.getParty());

            String[] s = salesDetail.getDate().split("-");

            datex = salesDetail.getDate();

            row.put("date", datex);
            row.put("billno", salesDetail.getBillNo());

            row.put("net", salesDetail.getNetTotal());
            try {
                // A net total that does not parse as a number is still shown in its row but left
                // out of the sum.
                netTotal += Double.parseDouble(salesDetail.getNetTotal());
            } catch (Exception er) {

            }

            arraylist.add(row);

        }

        TextView ack = (TextView) findViewById(R.id.ack2);
        try {
            // Math.round gives a whole number, but netTotal is still a double, so row totals 100.4
            // and 200.3 sum to 300.7 and display as Net Total : 301.0.
            netTotal = Math.round(netTotal);
            ack.setText("Net Total : " + netTotal);
        } catch (Exception e) {
            ack.setText("");
        }

        adapter.notifyDataSetChanged();
    }

    public void getSalesdetailsOffline() {
        // These locals hide the padded fields and add a midnight time for the BETWEEN comparison
        // on Date1.
        String fromDate = this.fromDate + " 00:00:00";
        String tillDate = this.tillDate + " 00:00:00";
        String billNo = "";
        String date1 = "";
        String partyName = "";
        String NetTotal = "";
        String time = "";
        SalesDetailsData.clear();
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // DISTINCT applies to all five columns together, so two COLLECTION rows for one bill
            // collapse only when all five values match.
            String quary = "SELECT DISTINCT BillNo, Date1, PartyName, NetTotal, bill_time FROM COLLECTION WHERE " +
                                                "Date1 BETWEEN '" + fromDate + "' AND '" + tillDate + "' " +
                                                "AND TransactionType = 'ToSales' ";
            Cursor allrows = mydb.rawQuery(quary, null);
            if (allrows.moveToFirst()) {
                do {
                    Log.d("TAG==ins", "Aa");
                    Log.d("TAG==ins", allrows.getString(1));
                    billNo = allrows.getString(0);
                    // Keeps the first ten characters of Date1, the year-month-day part, and adds
                    // bill_time to it for display; a Date1 shorter than ten characters throws and
                    // ends up in the toast below.
                    date1 = allrows.getString(1).substring(0, 10);
                    time = allrows.getString(4);
                    String datex = date1 + " " + time;

                    partyName = allrows.getString(2);
                    NetTotal = allrows.getString(3);
                    // Rows keep the query's order, which becomes the list order and the serial
                    // numbers.
                    SalesDetailsData.add(new SalesDetailsModel(billNo, datex, partyName, NetTotal));

                } while (allrows.moveToNext());

            }
            // The table is refreshed only when the query succeeds; if it throws, SalesDetailsData
            // is already empty but the list keeps its earlier rows until the next refresh.
            mydb.close();
            showTableValues();
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(), err.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the reports URL for the user's sales between the two dates. On success the JSON
     * response replaces SalesDetailsData and the table is redrawn, with the progress bar shown
     * until the response is handled.
     */
    public void getSalesdetailsOnline() {
        AsyncHttpClient client = new AsyncHttpClient();
        pr.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("reportType", "salesReport");
        params.put("empName", user);
        params.put("date1", fromDate + " 00:00:00");
        // Unlike the offline query, the till date here runs to the last second of the day, so the
        // whole till day is included.
        params.put("date2", tillDate + " 23:59:59");
        SalesDetailsData.clear();
        client.post(Constants.GET_REPORTS_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            System.out.println(json.getInt("success"));
                            // Any success value other than 1 shows a toast and still redraws the
                            // table, which is then empty because the list was cleared before the
                            // request.
                            if (json.getInt("success") == 1) {

                                products = json.getJSONArray("response");
                                for (int i = 0; i < products.length(); i++) {
                                    JSONObject c = products.getJSONObject(i);
                                    String billNo = c.getString("BillNo");
                                    String datex = c.getString("dateTime");
                                    String partyName = c.getString("PartyName");
                                    String NetTotal = c.getString("NetTotal");
                                    SalesDetailsData.add(new SalesDetailsModel(
                                            billNo, datex, partyName, NetTotal));

                                }
                                showTableValues();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "No Data Found!", Toast.LENGTH_LONG).show();
                                showTableValues();
                            }
                            pr.setVisibility(View.INVISIBLE);
                        } catch (JSONException e) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Error Occured [Server's JSON response might be invalid]!",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            pr.setVisibility(View.INVISIBLE);
                        }
                    }

                    // When the response returned by REST has Http
                    // response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {

                        if (statusCode == 404) {
                            Toast.makeText(getApplicationContext(),
                                    "Requested resource not found",
                                    Toast.LENGTH_LONG).show();
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong at server end",
                                    Toast.LENGTH_LONG).show();
                        }
                        // When Http response code other than 404, 500
                        else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Please connect to Internet and try again!",
                                    Toast.LENGTH_LONG).show();
                        }
                        // On any HTTP failure the activity closes after the toast.
                        finish();
                    }
                });
    }

    /**
     * Undoes a sale in three steps: the stock of each sold item goes back into PRODUCTS, the
     * bill's net total comes off the party balance, and then the bill's rows are deleted. The
     * first two steps read SAVED_BILL and MASTER_DETAILS, so they must run before the deletes.
     * Each step opens the database itself and has its own catch, so a failure in one shows a toast
     * and the later steps still run.
     */
    private void deleteSaledItem(String billNo, String partyName) {
        Log.d("BillNo", billNo);
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT qty, itemname, local_app_user_entry_id, unit_type, qty_in_pack FROM SAVED_BILL WHERE inv_no = ? ", new String[]{billNo});
            if (cursor.moveToFirst()) {
                do {
                    double stock = 0.00;
                    // An item missing from PRODUCTS counts as stock 0, and the UPDATE that follows
                    // then changes no row.
                    Cursor cursor2 = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ? ", new String[]{String.valueOf(cursor.getString(1))});
                    if (cursor2.moveToFirst())
                        stock = cursor2.getDouble(0);
                    cursor2.close();

                    double unitStock;
                    // unitStock is 1 for base_unit lines and otherwise qty_in_pack. It multiplies
                    // the sold qty, as the sales confirm screen took it away. For example, qty 2,
                    // stock 10 and qty_in_pack 12 store 10 + 24 = 34.
                    if ("base_unit".equals(cursor.getString(3)))
                        unitStock = 1.00;
                    else
                        unitStock = cursor.getDouble(4);

                    // Column 0 is the sold qty, which is scaled by the unit size and added back to
                    // the current stock.
                    Double total = stock + (cursor.getDouble(0) * unitStock);
                    // The new stock is stored as its string form.
                    mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ", new Object[]{String.valueOf(total), String.valueOf(cursor.getString(1))});
                } while (cursor.moveToNext());
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            Utils.toast(getApplicationContext(),e.getMessage().toString());
        }

        //update Party balance
        double balance = 0.00;
        double netTotal = 0.00;
        try{
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursorP=mydb.rawQuery("SELECT balance FROM PARTY WHERE name= ? ", new String[]{partyName});
            if(cursorP.moveToFirst())
            balance=cursorP.getDouble(0);
            cursorP.close();

            // Only the first MASTER_DETAILS row for the bill is used; if there is none, netTotal
            // stays 0 and the balance is written back unchanged.
            Cursor cursorN=mydb.rawQuery("SELECT BillNetTotalField FROM MASTER_DETAILS WHERE BillNo = ? ", new String[]{billNo});
            if(cursorN.moveToFirst())
                netTotal=cursorN.getDouble(0);
            cursorN.close();

            // The bill's total is taken off what the party owes, so balance 500 and net total 120
            // give 380.
            balance =balance - netTotal;
            mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ? ", new Object[]{String.valueOf(balance), partyName});
            mydb.close();
        }catch(Exception ex){
            Utils.toast(getApplicationContext(),ex.getMessage().toString());
        }
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // The bill is removed from all three tables by bill number, which COLLECTION and
            // MASTER_DETAILS call BillNo and SAVED_BILL calls inv_no; returns and purchases are
            // numbered apart, so only the sale's COLLECTION row goes.
            mydb.execSQL("DELETE FROM MASTER_DETAILS WHERE BillNo = ? ", new Object[]{billNo});
            mydb.execSQL("DELETE FROM COLLECTION WHERE BillNo = ? AND TransactionType = 'ToSales' ", new Object[]{billNo});
            mydb.execSQL("DELETE FROM SAVED_BILL WHERE inv_no = ? ", new Object[]{billNo});
            mydb.close();
        } catch (Exception e) {
            Utils.toast(getApplicationContext(), e.getMessage().toString());
        }
        // Runs the report again with the current dates, so the deleted bill drops out of the list
        // and the net total.
        report();    }
    //Get username and godownname of logged in user
    protected void getUserDetails() {
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // Only the first INFO row is read; if the table is empty, user and godown keep their
            // earlier values.
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()) {
                user = allrows.getString(0);
                godown  = allrows.getString(1);
            }
            mydb.close();
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(), err.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

}
