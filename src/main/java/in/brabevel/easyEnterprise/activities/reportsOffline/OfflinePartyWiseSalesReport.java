/*
 * Shows, for one party chosen from the local PARTY table, the sales bills in the local database
 * whose date falls between two picked dates, with one row per bill and a rounded net total. Two
 * buttons open date pickers: onCreateDialog records in cur which bound is being set, and the
 * shared listener writes that bound into d1 or d2 and calls report. report turns d1 and d2 into
 * zero-padded fromDate and tillDate, getSalesdetailsOffline reloads SalesDetailsData from
 * MASTER_DETAILS, and showTableValues rebuilds arraylist, which the list adapter reads. Picking a
 * name in the selectParty dialog stores it in selectedPartyName and reruns the same chain.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.List;

import org.json.JSONArray;

public class OfflinePartyWiseSalesReport extends Activity{

	/**
	 * Parses the year-first strings in d1 and d2 and formats them back; parsing accepts an
	 * unpadded month and day, so formatting yields the padded form the query compares against.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String fromDate,tillDate;
	private int year,month,day;
    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;
    private Button btnChangeDate,btnChangeDate2;
    Double dbt;
    private DatePicker dpResult;
	/**
	 * Year-first bounds of the range, built unpadded from the picker values; d1 is the start and
	 * d2 the end, and report reads both.
	 */
	StringBuilder d1,d2;
	StringBuilder da1,da2;
	ListView listview1;
	SimpleAdapter adapter;
	ProgressBar pr;
	private Button tvDisplayDate,tvDisplayDate2;
	String user="";
	String godown="";
	EditText textPartySearch;
	String selectedPartyName = "";
	ArrayList<String> partyList = new ArrayList<String>();
	ArrayAdapter partyAdapter;
	Button partySelectBtn;
	
	 	/**
	 	 * Bills from the latest query, cleared and refilled by getSalesdetailsOffline and read
	 	 * only by showTableValues.
	 	 */
	 	private ArrayList<SalesDetailsModel> SalesDetailsData = new ArrayList<SalesDetailsModel>();

		JSONArray products = null;
		
		/**
		 * Row maps shown by the list. The adapter holds this same list object, so it is cleared
		 * and refilled in place rather than replaced.
		 */
		ArrayList arraylist = new ArrayList();
		/**
		 * Set to 1 while the from-date picker is in use and 2 for the till-date picker;
		 * onCreateDialog sets it and datePickerListener reads it.
		 */
		int cur=0;
		SQLiteDatabase mydb;
		Constants constants = new Constants();
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_party_wise_sales_report);
			
			pr = (ProgressBar) findViewById(R.id.pr1);
			// The bar keeps its layout space while hidden.
			pr.setVisibility(View.INVISIBLE);
			listview1=(ListView) findViewById(R.id.list);
			partySelectBtn = (Button) findViewById(R.id.spinner1);
			
			adapter = new SimpleAdapter(this, arraylist, R.layout.sales_details_row, new String[] {"sino","party","date","billno","net" }, new int[] {R.id.sino,R.id.party,R.id.date,R.id.billno,R.id.net });
			listview1.setAdapter(adapter);
			
			// The names returned here are not kept; selectParty reads the table again each time
			// the dialog opens.
			getPartyList();
		    
			// The dates must be set before report runs because report parses d1 and d2; on start
			// both bounds are today.
			setCurrentDateOnView();
			addListenerOnButton();
			report();
		}
		
		
		 /**
		  * Opens a dialog listing every party name with a search box. Choosing a name sets
		  * selectedPartyName and the button text, closes the dialog and reruns the report. When
		  * there are no parties it shows only a toast and no dialog.
		  */
		 public void selectParty(View v){
			 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				
				View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("Select Party");
				
				if(getPartyList().length<1){
					Toast.makeText(getApplicationContext(), "No Party Found!!", Toast.LENGTH_LONG).show();
				}else{
				ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
				partyAdapter = new ArrayAdapter<String>(this, R.layout.party_list_row, getPartyList());
				lv.setAdapter(partyAdapter);
				textPartySearch = (EditText) convertView.findViewById(R.id.dialogPartyFilterText);

				textPartySearch.addTextChangedListener(new TextWatcher() {

				    public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before,int count) {
						// ArrayAdapter's filter keeps names that start with the typed text, or
						// that contain a word starting with it, ignoring case.
						partyAdapter.getFilter().filter(textPartySearch.getText().toString()); 
					}});
				
				AlertDialog ad=alertDialog.show();
				// The listener is attached after show so that it can close the AlertDialog which
				// show returned.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 	  public void onItemClick(AdapterView < ?> adapter, View view, int position, long id) {
				 	  // The name comes from the adapter rather than the name array, so the
				 	  // position refers to the filtered list the user sees.
				 	  String value = (String) adapter.getItemAtPosition(position);
				 	  partySelectBtn.setText(value);
				 	  selectedPartyName = value;
				 	  ad.dismiss();
				 	  report();
				 	      }    
				 	});
				}
				
			}

	public void addListenerOnButton() {

		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
 
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				// showDialog builds each dialog once and then reuses it, so onCreateDialog is also
				// called directly to set cur on every click.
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
	 * Shared by both pickers; cur decides whether the picked date becomes the start or the end
	 * bound. The month arrives zero-based, hence month+1: month index 0 with day 7 gives d1 as
	 * year-1-7, which report turns into year-01-07.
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
		// Both pickers open on the date held in year, month and day, and every pick overwrites
		// those values.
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
	 * If a bound fails to parse, a toast is shown and the query still runs with the previous
	 * fromDate and tillDate.
	 */
	public void report() {
			try {
				fromDate = df.format(df.parse(d1.toString()));
				tillDate = df.format(df.parse(d2.toString()));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Date is incorrect!", Toast.LENGTH_LONG).show();
			}
			
			getSalesdetailsOffline();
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
	 * Rebuilds the rows from SalesDetailsData, numbering them from 1, and sums the net values that
	 * parse as numbers. Values that do not parse are still listed but are left out of the sum.
	 */
	public void showTableValues() {
		double netTotal=0;
		arraylist.clear();
		for (int x = 0; x < SalesDetailsData.size(); x++)
		{
			SalesDetailsModel salesDetail=SalesDetailsData.get(x);
		    HashMap<String, String> row = new HashMap<String, String>();
		    row.put("sino", " "+String.valueOf(x+1));
		    row.put("party", salesDetail.getParty());
		    salesDetail.getDate().split("-");
		    row.put("date", salesDetail.getDate());
		    row.put("billno", salesDetail.getBillNo());
		    row.put("net", salesDetail.getNetTotal());
		    try{
		    netTotal = netTotal + Double.parseDouble(salesDetail.getNetTotal());
		    }catch(Exception err){}
		    arraylist.add(row);
		}
		TextView ack=(TextView) findViewById(R.id.ack2);
		try{
		// The sum is rounded to a whole number but stays a double, so 1234.56 shows as Net Total :
		// 1235.0.
		netTotal = Math.round(netTotal); 
		ack.setText("Net Total : "+netTotal);
		}catch(Exception err){ ack.setText(""); }
		// Without this call the ListView keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Reloads SalesDetailsData for selectedPartyName between fromDate and tillDate and then shows
	 * it. Any failure goes to a toast, and the rows on screen stay as they were.
	 */
	public void getSalesdetailsOffline()
	 {
		 // Both bounds carry midnight, and BETWEEN compares the stored text, so stored BillDate
		 // values must begin with the same padded yyyy-MM-dd layout.
		 String fromDate2 = fromDate+" 00:00:00";
	 	 String tillDate2 = tillDate+" 00:00:00";
	 	
		 SalesDetailsData.clear();
		 try {
				mydb=openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				// DISTINCT drops rows that are equal in all five columns, so a bill stored on
				// several detail rows appears once when those columns match.
				String quary = "SELECT DISTINCT BillNo, BillDate, BillPartyName, BillNetTotalField, BillTime FROM MASTER_DETAILS WHERE BillDate BETWEEN ? AND ? AND BillPartyName = ?";
				Cursor allrows = mydb.rawQuery(quary,new String[] {fromDate2, tillDate2, selectedPartyName});
				if (allrows.moveToFirst()) {
					do {
					        
					        Log.d("TAG==ins", allrows.getString(1));
							String billNo = allrows.getString(0);	
							// Keeps the first ten characters of BillDate as the date part and
							// appends BillTime to it; a shorter value throws, which ends the load
							// in the catch.
							String date = allrows.getString(1).substring(0, 10);
							String time = allrows.getString(4);	
							String datex = date+" "+time; 
							String party = allrows.getString(2);	
							String netTotal = allrows.getString(3);
							SalesDetailsData.add(new SalesDetailsModel(billNo,datex,party,netTotal));
						} while (allrows.moveToNext());
					}
					mydb.close();
					showTableValues();
					
			} catch (Exception err) {
				Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
	 }
	

	/**
	 * Returns every name from PARTY in table order. On an error it shows a toast and returns
	 * whatever was read before the failure, which may be an empty array.
	 */
	public String[] getPartyList() {
		List<String> partyList = new ArrayList<String>();
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			String quary =  "SELECT name FROM PARTY";
			Cursor allrows = mydb.rawQuery(quary, null);
			if (allrows.moveToFirst())
			{
				do {
					partyList.add(allrows.getString(0));
				} while (allrows.moveToNext());
			}
			mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return partyList.toArray(new String[partyList.size()]);
	}
	

	/**
	 * Reads username and godown from the first INFO row into user and godown; with no rows, both
	 * keep their current values.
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
