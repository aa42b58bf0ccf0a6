/*
 * Shows the sales-return bills stored in the local SQLite database for a chosen date range, with a
 * rounded net total under the list. onCreate sets both range ends to today, wires the two date
 * buttons and runs report once. Each date pick rewrites the shared day, month and year fields, and
 * cur decides which end of the range changes. report then normalizes d1 and d2 into fromDate and
 * tillDate, getSalesdetailsOffline queries COLLECTION into SalesReturnDetailsData, and
 * showTableValues turns that list into the row maps that the SimpleAdapter reads. getSalesdetails1
 * fills the same list from a server report request instead.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.SalesDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSalesReturnReport extends Activity {

    /**
     * Filled from the first INFO row by getUserDetails; getSalesdetails1 sends it as empName, and
     * it stays empty if that lookup never ran or found no row.
     */
    String user="";
    String godown="";
    SQLiteDatabase mydb;
    Double dbt;
    /**
     * Model list that both the local query and the server response write into; showTableValues is
     * the only place it becomes visible rows.
     */
    private ArrayList<SalesDetailsModel>  SalesReturnDetailsData = new ArrayList<SalesDetailsModel>();
    ProgressBar pr;
    JSONArray products = null;
    ListView listview1;
    SimpleAdapter adapter;
    String fromDate;
    String tillDate;
    /**
     * Range ends in unpadded year-month-day form, such as a month of 3 rather than 03; report pads
     * them before they reach the query.
     */
    StringBuilder d1;
    StringBuilder d2;
    /**
     * Day-first forms of the same two dates, kept alongside d1 and d2 and rebuilt whenever those
     * change.
     */
    StringBuilder da1;
    StringBuilder da2;
    ArrayList arraylist = new ArrayList();
    /**
     * 1 while the from-date is being picked and 2 for the till-date; the shared listener reads it
     * to decide which button and which range end to update.
     */
    int cur=0;

    Constants constants=new Constants();
    /**
     * Used to round-trip the date strings, since formatting a parsed value pads month and day to
     * two digits, so 7 becomes 07.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    private Button btnChangeDate;
    private Button btnChangeDate2;
    private DatePicker dpResult;
    private Button tvDisplayDate;
    private Button tvDisplayDate2;

    /**
     * One set of date fields shared by both pickers, with month 0-based as Calendar gives it; both
     * dialogs open at whatever date was picked last.
     */
    private int day;
    private int month;
    private int year;

    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_report);
        pr=(ProgressBar)findViewById(R.id.pr1);
        pr.setVisibility(View.INVISIBLE);

        listview1 = (ListView) findViewById(R.id.list);
        adapter = new SimpleAdapter(OfflineSalesReturnReport.this, arraylist,
                R.layout.sales_details_row, new String[]{"sino",
                "party", "date","billno", "net"}, new int[]{
                R.id.sino, R.id.party,R.id.date ,R.id.billno, R.id.net});

        listview1.setAdapter(adapter);
        setCurrentDateOnView();
        addListenerOnButton();
        // Runs the first query for today's single-day range, so the list is filled before the user
        // touches either button.
        report();

    }

    public void addListenerOnButton() {

        btnChangeDate = (Button) findViewById(R.id.btnChangeDate);

        btnChangeDate.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // The direct onCreateDialog call is what sets cur on every click, because managed
                // dialogs created through showDialog are built only on the first show for each id.
                showDialog(DATE_DIALOG_ID);
                onCreateDialog(DATE_DIALOG_ID);



            }

        });

        btnChangeDate2 = (Button) findViewById(R.id.btnToDate);

        btnChangeDate2.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
                onCreateDialog(DATE_DIALOG_ID2);



            }

        });


    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        DatePickerDialog dialog = null;
        // Both cases build the same dialog with the same listener; the only difference is the
        // value left in cur.
        switch (id) {
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " +id);
                cur = 1;
                // The dialog opens on the current shared date fields and not on the stored d1 or
                // d2.
                dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                break;
            case DATE_DIALOG_ID2:
                cur = 2;
                System.out.println("onCreateDialog2  : " +id);
                dialog = new DatePickerDialog(this, datePickerListener, year, month, day);

                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The fields are written before cur is checked, so picking a from-date also moves
            // where the till-date dialog opens next.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            if (cur == 1) {
                tvDisplayDate.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year));
                // Month is stored 0-based, so the +1 here turns Calendar's 2 into 3 for the query
                // string.
                d1 = new StringBuilder().append(year).append("-").append(month + 1)
                        .append("-").append(day);
                da1 = new StringBuilder().append(day).append("-").append(month + 1)
                        .append("-").append(year);
                // Every pick re-runs the query at once; there is no separate apply step.
                report();
            }else if(cur == 2){
                tvDisplayDate2.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year));
                d2 = new StringBuilder().append(year).append("-").append(month + 1)
                        .append("-").append(day);
                da2 = new StringBuilder().append(day).append("-").append(month + 1)
                        .append("-").append(year);
                report();
            }

        }
    };

    public void report() {

        try {
            // If either string fails to parse, the toast is shown and fromDate and tillDate keep
            // their earlier values, but the query below still runs.
            fromDate= df.format(df.parse(d1.toString()));
            tillDate= df.format(df.parse(d2.toString()));

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Date is incorrect!", Toast.LENGTH_LONG).show();
        }

        getSalesdetailsOffline();

    }
    public void setCurrentDateOnView() {

        tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
        tvDisplayDate2 = (Button) findViewById(R.id.btnToDate);


        // Today's date seeds both range ends, so the report opens on a single day.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into textview
        tvDisplayDate.setText(new StringBuilder()
                // Month is 0 based, just add 1
                .append(day).append("-").append(month + 1).append("-")
                .append(year));
        d1 =new StringBuilder()
                // Month is 0 based, just add 1
                .append(year).append("-").append(month + 1).append("-")
                .append(day);
        d2 =new StringBuilder()
                // Month is 0 based, just add 1
                .append(year).append("-").append(month + 1).append("-")
                .append(day);

        da1 =new StringBuilder()
                // Month is 0 based, just add 1
                .append(day).append("-").append(month + 1).append("-")
                .append(year);
        da2 =new StringBuilder()
                // Month is 0 based, just add 1
                .append(day).append("-").append(month + 1).append("-")
                .append(year);
        // Copies the from-button text so both buttons start out showing the same day.
        tvDisplayDate2.setText(
                tvDisplayDate.getText().toString());

    }

    public void showTableValues() {
        double netTotal = 0;
        arraylist.clear();

        for(int x=0;x<SalesReturnDetailsData.size();x++) {
            SalesDetailsModel salesDetail = SalesReturnDetailsData.get(x);

            HashMap row = new HashMap();

            // Row numbers count from 1 in list order and carry a leading space, so the first row
            // shows " 1".
            row.put("sino", " "+String.valueOf((x + 1)));
            row.put("party", salesDetail.getParty());
            String dt = salesDetail.getDate();
            String[] dateParts = dt.split("-");
            row.put("date", salesDetail.getDate());

            row.put("billno", salesDetail.getBillNo());
            row.put("net", salesDetail.getNetTotal());
            try {
                // Totals that do not parse as numbers are skipped here but their rows are still
                // listed.
                netTotal += Double.parseDouble(salesDetail.getNetTotal());
            } catch (Exception ex) {

            }

            arraylist.add(row);

        }
        TextView ack = (TextView) findViewById(R.id.ack2);
        try {
            // Rounds to the nearest whole value but stays a double, so rows of 12.4 and 30.3 give
            // 42.7 and display as "Net Total : 43.0".
            netTotal=Math.round(netTotal);
            ack.setText("Net Total : " + netTotal);
        }catch (Exception ex){
            ack.setText("");
        }
        adapter.notifyDataSetChanged();


    }

    public void getSalesdetailsOffline() {
        // Both ends get a midnight time so they match the date-time text that Date1 is compared
        // against.
        String fdt=fromDate + " 00:00:00";
        String tdt=tillDate + " 00:00:00";
        SalesReturnDetailsData.clear();
        try
        {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

            // The range test is a text comparison on Date1, and DISTINCT removes rows that repeat
            // across all five selected columns, not only across BillNo.
            String quary ="SELECT DISTINCT BillNo, Date1, PartyName, Amount,bill_time FROM COLLECTION WHERE Date1 BETWEEN '"+fdt+"' AND '"+tdt+"' AND TransactionType = 'ToSalesReturn' ";
            Cursor allrows = mydb.rawQuery(quary,null);
            if(allrows.moveToFirst()){
                do {
                    Log.d("TAG==ins","Aa");
                    Log.d("TAG==ins",allrows.getString( 1));
                    String billNo =allrows.getString(0);
                    // Keeps only the first ten characters of Date1, the year-month-day part, and
                    // the time shown in the row comes from bill_time instead.
                    String date = allrows.getString(1).substring(0,10);
                    String time = allrows.getString(4);

                    // The shown date is the Date1 day joined by a space to the bill_time value.
                    String datex=date+" "+time;

                    String party =allrows.getString(2);
                    String netTotal =allrows.getString(3);


                    SalesReturnDetailsData.add(new SalesDetailsModel(billNo, datex, party, netTotal));
                }while (allrows.moveToNext());
            }
            allrows.close();
            showTableValues();
        }
        catch(Exception err)
        {
            // A failed open or query leaves the list cleared but the table is not redrawn, so old
            // rows stay on screen.
            Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        finally
        {
            // Runs whether or not the query failed, so the database handle is released on both
            // paths.
            if (mydb != null) mydb.close();
        }
    }

    public void getSalesdetails1() {
        AsyncHttpClient client = new AsyncHttpClient();
        pr.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        params.put("reportType","salesReport");
        params.put("empName", user);
        // The server range covers whole days, from the start of the from-day to the last second of
        // the till-day.
        params.put("date1", fromDate + " 00:00:00");
        params.put("date2", tillDate + " 23:59:59");

        SalesReturnDetailsData.clear();

        // The list was cleared before posting, so a response without success set to 1 still
        // redraws the table, now empty.
        client.post(Constants.GET_REPORTS_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                System.out.println(response);
                try {
                    JSONObject json = new JSONObject(response);
                    System.out.println(json.getInt("success"));
                    // Only a success value of 1 is read as data; anything else is treated as no
                    // data.
                    if (json.getInt("success") == 1) {
                        products = json.getJSONArray("response");
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);

                            String billNo = c.getString("BillNo");
                            String datex = c.getString("dateTime");
                            String party = c.getString("PartyName");
                            String netTotal = c.getString("NetTotal");

                            SalesReturnDetailsData.add(new SalesDetailsModel(billNo, datex, party,
                                    netTotal));

                        }


                        showTableValues();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
                        showTableValues();
                    }
                    pr.setVisibility(View.INVISIBLE);
                }catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    pr.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
                }
                // Any request failure closes the whole activity after the message.
                finish();
            }
        });
    }
    private void getUserDetails() {
        try
        {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // Only the first INFO row is read; with no rows, user and godown keep their empty
            // defaults.
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if(allrows.moveToFirst())
            {
                user=allrows.getString(0);
                godown=allrows.getString(1);
            }

            mydb.close();
        }
        catch(Exception err)
        {
            Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

}
