/*
 * Lists the rows of the local COLLECTION table marked with Typ PURCHASE PARTY and TransactionType
 * ToCash whose date falls between two picked dates, one row per entry, with a rounded net total.
 * Two buttons open date pickers: onCreateDialog records in cur which bound is being set, and the
 * shared listener stores the pick in d1 or d2 and calls report. report turns these into padded
 * fromDate and tillDate, getPurchaseReportOffline refills PurchaseDetailsData, and showTableValues
 * rebuilds arraylist, which the adapter shows. On start both bounds are today and the report runs
 * once.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.SalesDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

public class OfflinePurchaseReport extends Activity{

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String fromDate,tillDate;
	private int year,month,day;
    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;
    private Button btnChangeDate,btnChangeDate2;
    Double dbt;
    private DatePicker dpResult;
	/**
	 * Unpadded year-first start and end bounds; report parses them with df to get the padded form,
	 * so year-1-7 becomes year-01-07.
	 */
	StringBuilder d1,d2;
	StringBuilder da1,da2;
	ListView listview1;
	SimpleAdapter adapter;
	ProgressBar pr;
	private Button tvDisplayDate,tvDisplayDate2;
	String user="";
	String godown="";
	
	 	/**
	 	 * Purchase entries reuse SalesDetailsModel to hold the bill number, date-and-time text,
	 	 * party and amount.
	 	 */
	 	private ArrayList<SalesDetailsModel> PurchaseDetailsData = new ArrayList<SalesDetailsModel>();

		JSONArray products = null;
		
		/**
		 * Backing list of the adapter; it is changed in place so the adapter keeps seeing it.
		 */
		ArrayList arraylist = new ArrayList();
		/**
		 * Set to 1 for the from-date picker and 2 for the till-date picker, and read by
		 * datePickerListener.
		 */
		int cur=0;
		SQLiteDatabase mydb;
		Constants constants = new Constants();
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_purchase_report);
			pr = (ProgressBar) findViewById(R.id.pr1);
			// The bar stays hidden but keeps its space.
			pr.setVisibility(View.INVISIBLE);
			listview1=(ListView) findViewById(R.id.list);
			
			adapter = new SimpleAdapter(this, arraylist, R.layout.sales_details_row, new String[] {"sino","party","date","billno","net" }, new int[] {R.id.sino,R.id.party,R.id.date,R.id.billno,R.id.net });
			listview1.setAdapter(adapter);
		    
			// The bounds must exist before report runs, because report parses d1 and d2.
			setCurrentDateOnView();
			addListenerOnButton();
			report();
		}

	public void addListenerOnButton() {

		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
 
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				// showDialog reuses the dialog after the first click, so the direct call keeps cur
				// in step with the button that was pressed.
				showDialog(DATE_DIALOG_ID);
				onCreateDialog(DATE_DIALOG_ID);
			}
 
		});
		
		btnChangeDate2 = (Button) findViewById(R.id.btnToDate);
		 
		btnChangeDate2.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG_ID2);
				onCreateDialog(DATE_DIALOG_ID2);
			}
 
		});
		
	}
	/**
	 * Stores the picked date as the bound chosen by cur and reruns the report; the month arrives
	 * zero-based, hence month+1.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
 
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			if(cur ==1) {
				tvDisplayDate.setText(new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year));
				d1 = new StringBuilder().append(year).append( "-").append(month+1).append("-").append(day);
				da1= new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year);
				report();
				
			}else if(cur ==2){
				tvDisplayDate2.setText(new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year));
				d2 = new StringBuilder().append(year).append( "-").append(month+1).append("-").append(day);
				da2= new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year);
				report();
				
			}
		}
	};
	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
	                case DATE_DIALOG_ID:
	                	System.out.println("onCreateDialog  : " + id);
	                	cur = 1;
				dialog = new DatePickerDialog(this, datePickerListener,year,
						month, day);
						break;
					case DATE_DIALOG_ID2:
						cur = 2;
						System.out.println("onCreateDialog2  : " + id);
						dialog = new DatePickerDialog(this, datePickerListener,year,
						month, day);
		}
		return dialog;
	}

	

	/**
	 * If either bound does not parse, a toast is shown and the query runs with the earlier
	 * fromDate and tillDate.
	 */
	public void report() {
			try {
				fromDate = df.format(df.parse(d1.toString()));
				tillDate = df.format(df.parse(d2.toString()));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Date is incorrect!", Toast.LENGTH_LONG).show();
			}
			
			getPurchaseReportOffline();
		}

	public void setCurrentDateOnView() {

		tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
		tvDisplayDate2 = (Button) findViewById(R.id.btnToDate);
 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
 
		tvDisplayDate.setText(new StringBuilder()
			.append(day).append("-").append(month + 1).append("-")
			.append(year));
		d1 = new StringBuilder().append(year).append( "-").append(month+1).append("-").append(day);
		d2 = new StringBuilder().append(year).append( "-").append(month+1).append("-").append(day);
		da1= new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year);
		da2= new StringBuilder().append(day).append( "-").append(month+1).append("-").append(year);
		tvDisplayDate2.setText(tvDisplayDate.getText().toString());

	}
	
	/**
	 * Sums only the net values that parse as numbers. The total is rounded but printed as a
	 * double, so 99.5 shows as Net Total : 100.0.
	 */
	public void showTableValues() {
		double netTotal=0;
		arraylist.clear();
		for (int x = 0; x < PurchaseDetailsData.size(); x++)
		{
			SalesDetailsModel purchaseDetail=PurchaseDetailsData.get(x);
		    HashMap<String, String> row = new HashMap<String, String>();
		    row.put("sino", " "+String.valueOf(x+1));
		    row.put("party", purchaseDetail.getParty());
		    purchaseDetail.getDate().split("-");
		    row.put("date", purchaseDetail.getDate());
		    row.put("billno", purchaseDetail.getBillNo());
		    row.put("net", purchaseDetail.getNetTotal());
		    try{
		    netTotal = netTotal + Double.parseDouble(purchaseDetail.getNetTotal());
		    }catch(Exception err){}
		    arraylist.add(row);
		}
		TextView ack=(TextView) findViewById(R.id.ack2);
		try{
		netTotal = Math.round(netTotal); 
		ack.setText("Net Total : "+netTotal);
		}catch(Exception err){ ack.setText(""); }
		// Redraws the list from the refilled arraylist.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Refills PurchaseDetailsData from COLLECTION and redraws the list. On any error a toast is
	 * shown instead of the redraw, and the finally block closes the database in both cases.
	 */
	private void getPurchaseReportOffline()
	 {
		 // Both bounds end at midnight and BETWEEN compares the stored text, so Date1 must begin
		 // with the same padded yyyy-MM-dd layout.
		 String fromDate2 = fromDate+" 00:00:00";
	 	 String tillDate2 = tillDate+" 00:00:00";
	 	
		 PurchaseDetailsData.clear();
		 try {
				mydb=openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				String quary = "SELECT DISTINCT BillNo, Date1, PartyName, Amount, bill_time FROM COLLECTION WHERE Date1 BETWEEN '"+fromDate2+"' AND '"+tillDate2+"' AND Typ = 'PURCHASE PARTY' AND TransactionType = 'ToCash' ";
				Cursor allrows = mydb.rawQuery(quary,null);
				if (allrows.moveToFirst()) {
					do {
					        
					        Log.d("TAG==ins", "Aa");
					        Log.d("TAG==ins", allrows.getString(1));
							String billNo = allrows.getString(0);	
							// The first ten characters of Date1 are kept as the date part, and
							// bill_time is appended for display; a shorter value throws into the
							// catch.
							String date = allrows.getString(1).substring(0, 10);
							String time = allrows.getString(4);	
							String datex = date+" "+time; 
							String party = allrows.getString(2);	
							String netTotal = allrows.getString(3);
							PurchaseDetailsData.add(new SalesDetailsModel(billNo,datex,party,netTotal));
						} while (allrows.moveToNext());
					}
					allrows.close();
					showTableValues();
					
			} catch (Exception err) {
				Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
			} finally {
				if (mydb != null) mydb.close();
			}
	 }
	


	/**
	 * Fills user and godown from the first INFO row; with no rows, both keep their current values.
	 */
	private void getUserDetails()
	 {
		
		 try {
				mydb=openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				String quary = "SELECT username,godown FROM INFO";
				Cursor allrows = mydb.rawQuery(quary,null);
				if (allrows.moveToFirst()) {
					user = allrows.getString(0);  
					godown = allrows.getString(1);
				}
				mydb.close();
			} catch (Exception err) {
				Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
	 }
}
