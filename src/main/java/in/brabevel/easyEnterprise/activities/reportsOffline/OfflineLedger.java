/*
 * Lets the user pick a party and a from/till date range, then shows that party's ledger as a list
 * of credit and debit rows with rounded totals and a balance line. Two DatePickerDialogs share one
 * listener, and the field cur tells that listener which end of the range to update. report() turns
 * those picks into fromDate and tillDate before loading, and selectParty fills selectedPartyName
 * from the local PARTY table. Each loader reads the local SQLite database named by Constants, or
 * in getLedgerOnline posts to the reports URL. It builds one map per row with keys TId, date,
 * credit and debit, writes the summary into balanceTxt and hands the list to updateList, which
 * sorts and shows it.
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
import android.view.LayoutInflater;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.SortDatewiseInArrayList;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.SalesDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLedger extends Activity implements Comparable{
	
	ArrayAdapter partyAdapter;	
	private Button partySelectBtn,fetchBtn;
	private Button tvDisplayDate,tvDisplayDate2;
	private Button btnChangeDate,btnChangeDate2;

	TextView balanceTxt;
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID2 = 2;

	String fromDate,tillDate,selectedPartyName;
	/**
	 * d1 and d2 hold the from and till dates as year-month-day without zero padding, e.g. day 5 of
	 * month index 2 gives "...-3-5". report() parses and reformats them through df. da1 and da2
	 * hold the same dates as day-month-year.
	 */
	StringBuilder d1,d2,da1,da2;
	ProgressBar ledgerFetchProgressBar;
	   JSONArray products = null;
	   Constants constants=new Constants();
	   /**
	    * cur is 0 until a date dialog is opened, then 1 or 2. onDateSet updates the from-date
	    * fields only when it is 1 and the till-date fields only when it is 2.
	    */
	   int cur=0;
	   EditText textPartySearch;
  	/**
  	 * df both parses and prints, so an unpadded "-3-5" comes out as "-03-05", the shape the
  	 * loaders append their time suffixes to.
  	 */
  	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
  	
  	/**
  	 * A shared handle: each query method reopens it with openOrCreateDatabase and closes it again
  	 * rather than keeping it open between calls.
  	 */
  	SQLiteDatabase mydb;
					/**
					 * Filled by getLedgerOffline2 with one SalesDetailsModel per sale row. Both
					 * lists are cleared at the start of that method, so repeated fetches do not
					 * pile up.
					 */
					private ArrayList<SalesDetailsModel > SalesDetailsData = new ArrayList<SalesDetailsModel>();
					private ArrayList<SalesDetailsModel > CollectionDetailsData = new ArrayList<SalesDetailsModel>();
					
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ledger);
	   // setCurrentDateOnView gives d1 and d2 their today defaults, which report() parses; it runs
	   // before any click can reach report().
	   setCurrentDateOnView();
	     addListenerOnButton();
	    	balanceTxt=(TextView)findViewById(R.id.textView3);
			partySelectBtn=(Button)findViewById(R.id.spinner2);
			fetchBtn=(Button)findViewById(R.id.button1);
			ledgerFetchProgressBar=(ProgressBar)findViewById(R.id.refreshProgress3);
	}

	 public void addListenerOnButton() {
 
		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// The direct onCreateDialog call keeps cur in step with the clicked button.
				// showDialog reuses a dialog once built and calls onCreateDialog for an id only
				// the first time. The extra dialog returned here is discarded.
				showDialog(DATE_DIALOG_ID);
				onCreateDialog(DATE_DIALOG_ID);
			}
		});
		
		btnChangeDate2 = (Button) findViewById(R.id.btnChangeDate2);
		btnChangeDate2.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID2);
				onCreateDialog(DATE_DIALOG_ID2);
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// dialog stays null for any id other than the two date ids. Both cases start the picker at
		// the stored year, month and day, which onDateSet overwrites with each pick. Both reset
		// the fetch button to green "Fetch", so a new range reads as not yet loaded.
		Dialog dialog=null;
		switch (id) {
		case DATE_DIALOG_ID:
			System.out.println("onCreateDialog  : "+id);
			cur=1;
			dialog=new DatePickerDialog(this
					, datePickerListener, 
					year, month,day);
				break;
		case DATE_DIALOG_ID2:
			cur=2;
			System.out.println("onCreateDialog2  : "+id);
			dialog= new DatePickerDialog(this, datePickerListener, year, month,day);
			break;
		}
		fetchBtn.setText("Fetch");
		fetchBtn.setBackgroundResource(R.drawable.greenbutton);
		return dialog;
	}
 	/**
 	 * Converts d1 and d2 to zero-padded yyyy-MM-dd in fromDate and tillDate, then loads the
 	 * offline ledger. A parse failure only shows a toast: getLedgerOffline still runs with
 	 * whatever fromDate and tillDate held before, which are null on the first call.
 	 */
 	public void report(View v){
 		try {
 			fromDate=df.format(df.parse(d1.toString()));
 			tillDate=df.format(df.parse(d2.toString()));
 		}
 		catch (Exception e) {
 			Toast.makeText(getApplicationContext(), "Date is incorrect!", Toast.LENGTH_LONG).show();
 		}
 		
 		getLedgerOffline();
 	}
	/**
	 * Stores the pick in year, month and day, where month is 0-based so 1 is added when printing.
	 * It then writes the button label plus d1 and da1 when cur is 1, or d2 and da2 when cur is 2.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
 
			// when a date is set in the dialog, below method will be called.
			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
				if(cur==1){
					// set selected date into textview
					tvDisplayDate.setText(new StringBuilder().append(day)
					   .append("-").append(month + 1).append("-").append(year));
					d1 = new StringBuilder().append(year)
							.append("-").append(month + 1).append("-").append(day);
					da1 = new StringBuilder().append(day)
							.append("-").append(month + 1).append("-").append(year);
				}
				else if(cur==2){
					// set selected date into textview
					tvDisplayDate2.setText(new StringBuilder().append(day)
					   .append("-").append(month + 1).append("-").append(year));
					d2 = new StringBuilder().append(year)
							.append("-").append(month + 1).append("-").append(day);
					da2 = new StringBuilder().append(day)
							.append("-").append(month + 1).append("-").append(year);
				}
			}
		};

          // display current date
	public void setCurrentDateOnView() {
 
		// These are the same two buttons that addListenerOnButton wires up, so their labels show
		// the chosen dates.
		tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
		tvDisplayDate2 = (Button) findViewById(R.id.btnChangeDate2);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
 
		// set current date into textview
		tvDisplayDate.setText(new StringBuilder()
				// Month is 0 based, just add 1
				.append(day).append("-").append(month + 1).append("-")
				.append(year));		
		// Both range ends default to today, so a fetch without any pick covers just the current
		// day.
		d1 = new StringBuilder().append(year)
				// Month is 0 based, just add 1
				.append("-").append(month + 1).append("-")
				.append(day);
		d2 = new StringBuilder()
		// Month is 0 based, just add 1
		.append(year)
		.append("-").append(month + 1).append("-")
		.append(day);
		da1 = new StringBuilder().append(day)
				// Month is 0 based, just add 1
				.append("-").append(month + 1).append("-")
				.append(year);
		da2 = new StringBuilder()
		// Month is 0 based, just add 1
		.append(day)
		.append("-").append(month + 1).append("-")
		.append(year);
		// set current date into textview
		tvDisplayDate2.setText(tvDisplayDate.getText().toString());
 	}
	public void selectParty(View v){
		// Reads every name from PARTY into partyList and closes the database in finally even when
		// the query throws. If the query fails, the list stays empty and the no-party toast
		// follows.
		List<String> partyList = new ArrayList<String>();
		try{
		mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
		Cursor allrows  = mydb.rawQuery("SELECT name FROM PARTY", null);
				if(allrows.moveToFirst()){
					do{
						partyList.add(allrows.getString(0));	
				}while(allrows.moveToNext());
				}
		allrows.close();
		
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), ""+e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			if (mydb != null) mydb.close();
		}
		
		final CharSequence party[]= partyList.toArray(new String[partyList.size()]);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    	LayoutInflater inflater = getLayoutInflater();
    	View convertView = inflater.inflate(R.layout.party_dialog, null);
    	alertDialog.setView(convertView);
     alertDialog.setTitle("Select Party");
		// With no names only the toast appears; the built dialog is never shown.
		if(party.length<1){
			Toast.makeText(getApplicationContext(), "No Party Found!!", Toast.LENGTH_LONG).show();
		}
		else{
			final ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		    partyAdapter = new ArrayAdapter<String>(this, R.layout.party_list_row, partyList);
		    lv.setAdapter(partyAdapter);
		    textPartySearch=(EditText) convertView.findViewById(R.id.dialogPartyFilterText);
		    textPartySearch.addTextChangedListener(new TextWatcher() {
				
			 @Override public void onTextChanged(CharSequence s, int start, int before, int count) { // When user changed the Text
			        // Filtering changes the adapter's items. getItemAtPosition in the click
			        // handler reads from those filtered items, so the chosen name matches the row
			        // tapped.
			        partyAdapter.getFilter().filter(textPartySearch.getText().toString());   
			 }
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			});
		    final AlertDialog ad=alertDialog.show();
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
		        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
		        	String selectedText = (String)adapter.getItemAtPosition(position);
		        	partySelectBtn.setText(selectedText);
		        	// selectedPartyName is the party name used by every ledger query; it stays null until
		        	// a party is picked.
		        	selectedPartyName=selectedText;
		        	fetchBtn.setText("Fetch");
		        	fetchBtn.setBackgroundResource(R.drawable.greenbutton);
		        	ad.dismiss();
		        }
		      });
		}
		
	}
	
	//Sort Date wise
	void updateWiseList(ArrayList<HashMap<String,String>> arrayList){
		
		// Sorts in place only; unlike updateList it leaves the ListView and fetch button alone.
		Collections.sort(arrayList, new SortDatewiseInArrayList());
	}
	
	
	/**
	 * The common end point of both offline loaders and the online success path. It sorts the rows
	 * in place, binds keys TId, date, credit and debit to the matching views of ledgerrow, then
	 * shows "Done!" and hides the progress bar.
	 */
	void updateList(ArrayList<HashMap<String,String>> arrayList){
					
					
					 Collections.sort(arrayList, new SortDatewiseInArrayList());
					 
					 ListView listview1 = (ListView) findViewById(R.id.list);
                //Lets Update the Data in ListView.
					final SimpleAdapter adap = new SimpleAdapter(this,arrayList,R.layout.ledgerrow, 
					new String[] { "TId","date", "credit","debit" }, 
					new int[] { R.id.TId,R.id.date, R.id.credit,R.id.debit});
					
					listview1.setAdapter(adap);
				    fetchBtn.setText("Done!");
				    fetchBtn.setBackgroundResource(R.drawable.greenbutton);
				    ledgerFetchProgressBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * Builds a ledger from two tables. Each distinct MASTER_DETAILS sale row for the party becomes
	 * a credit row tagged TId " 1", and each DEBIT row becomes a debit row tagged " 2", with the
	 * other column set to "0".
	 */
	void getLedgerOffline2() {
		
		// The suffixes widen the date-only bounds to full day strings, so "...-03-05" becomes
		// "...-03-05 00:00:00" at the start and "...-03-05 24:59:59" at the end.
		String fromDate=this.fromDate+" 00:00:00";
		String tillDate=this.tillDate+" 24:59:59";
		String partyName=selectedPartyName;
    	balanceTxt.setText("");

    	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    	arraylist.clear();
    	
    	SalesDetailsData.clear();
    	CollectionDetailsData.clear();
    	
					Double totalCredit=0.0;
					Double totalDebit=0.0;
					try{
							mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
							String quary="SELECT DISTINCT BillNo, del_date, BillPartyName, BillNetTotalField, local_app_user_entry_id FROM MASTER_DETAILS WHERE BillDate BETWEEN ? AND ? AND BillPartyName = ?";
							
							Cursor allrows  = mydb.rawQuery(quary, new String[] { fromDate, tillDate, String.valueOf(selectedPartyName) });
									if(allrows.moveToFirst()){
										do{		
											Log.d("TAG==ins","Aa");
											Log.d("TAG==ins",allrows.getString(1));
											String billNo=allrows.getString(0);
											String appId=allrows.getString(4);
											// the date is the part of the entry id before '#'
											String tmp[]=appId.split("#");
											String date=tmp[0];
											
											String party=allrows.getString(2);
											String netAmt=allrows.getString(3);
											
											SalesDetailsData.add(new SalesDetailsModel(billNo,date,party,netAmt));
											// parseDouble has no inner try here. One non-numeric
											// amount jumps to the outer catch: a toast appears and
											// neither the list nor the summary is updated.
											Double tot=Double.parseDouble(netAmt);
											totalCredit+=tot;
												HashMap<String, String> row = new HashMap<String, String>();
												row.put("TId"," "+String.valueOf(1));
												row.put("date",date);			
												row.put("credit", ""+tot);
												 row.put("debit","0");
												arraylist.add(row);
											Log.d("TTT1",row.get("date"));
								
											}while(allrows.moveToNext());
									}	
									
									// Totals are rounded to whole numbers before the summary. For
									// example, sales of 1500.4 and debits of 200.6 give "Credit:
									// Rs.1500.0 Debit: Rs.201.0 Balance: Rs.1299.0".
									totalCredit=(double) Math.round(totalCredit);
									
									
									String quary2 ="SELECT id, name, amount, image_data, date1,local_app_user_entry_id  FROM DEBIT  WHERE date1 BETWEEN ? AND ?  AND name=? ";
									Cursor allrows2  = mydb.rawQuery(quary2, new String[] { fromDate, tillDate, String.valueOf(selectedPartyName) });
									if(allrows2.moveToFirst()){
										do{
											Log.d("TAG1==ins","Aa");
											String billNo=allrows2.getString(0);
											String party=allrows2.getString(1);
											String netAmt=allrows2.getString(2);
											String appId=allrows2.getString(5);
											// the date is the part of the entry id before '#'
											String tmp[]=appId.split("#");
											String date=tmp[0];
											
											Double tot=Double.parseDouble(netAmt);
											totalDebit+=tot;
											
											HashMap<String, String> row = new HashMap<String, String>();
													row.put("TId"," "+String.valueOf(2));
													row.put("date",date+"");
													row.put("credit", "0");
													row.put("debit", ""+tot);
													arraylist.add(row);
													
													Log.d("TAG1==ins11","Aa");
													Log.d("TTT",row.get("date"));
										}while(allrows2.moveToNext());
										
									}
									totalDebit=(double) Math.round(totalDebit);
							
							mydb.close();

							
							
							String summary= "Credit: Rs."+totalCredit+"  Debit: Rs."+totalDebit+"  Balance: Rs."+(totalCredit- totalDebit); 
							balanceTxt.setText(summary);
							
							updateList(arraylist);
							
					}
							catch(Exception err){
							Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
					}
		
	}
	
	
	/**
	 * The loader report() calls. Each COLLECTION row becomes one list row numbered by x in cursor
	 * order, with Amount shown as debit and NetTotal as credit, both as the raw strings from the
	 * table.
	 */
	protected void getLedgerOffline() {
    	
    	String fromDate=this.fromDate+" 00:00:00";
		String tillDate=this.tillDate+" 24:59:59";
		String partyName=selectedPartyName;
    	balanceTxt.setText("");

    	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    	arraylist.clear();
    	
					Double totalCredit=0.0;
					Double totalDebit=0.0;
					try{
							mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
							String quary="SELECT  PartyName, Amount  , NetTotal , Date1,bill_time  FROM COLLECTION WHERE Date1 BETWEEN ? AND ? AND PartyName= ? AND  Typ='CUSTOMER' ";
							// Only rows with Typ CUSTOMER for the chosen party are read; if no
							// party was picked, selectedPartyName is null and String.valueOf turns it
							// into the text "null".
							Cursor allrows  = mydb.rawQuery(quary, new String[] { fromDate, tillDate, String.valueOf(partyName) });
							
							int x=0;
						 
									if(allrows.moveToFirst()){
										
										
										do{	x++;
											String billNo=allrows.getString(0);
											
											String debit=allrows.getString(1);
										    Log.d("TAG==>debi", "debi  "+debit);
												// A null or "0" amount adds nothing to the total. A
												// value that does not parse is also left out, but
												// the row still shows its text.
												if(debit!=null  && !debit.equals("0")){
												Log.d("TAG==>debi", "inside");
												try{
													Double tot=Double.parseDouble(debit);
													totalDebit+=tot;
												}
												catch(Exception e){
												}
														
											}
											String credit=allrows.getString(2);
											
											Log.d("TAG==>credit", "credit  "+credit);
											if(credit!=null  && !credit.equals("0")){
												Log.d("TAG==>credit", "inside");
												try{
													Double tot=Double.parseDouble(credit);
													totalCredit+=tot;
												}
												catch(Exception e){
														
												}
													
												
											}
											
											// Date1 is shown as stored and is what the row carries
											// into updateList's sort.
											String date=allrows.getString(3);
																						
											HashMap<String, String> row = new HashMap<String, String>();
												row.put("TId"," "+String.valueOf(x));
												row.put("date",date);
												 row.put("credit", credit);
												 row.put("debit",debit);
												 
												arraylist.add(row);
						
											}while(allrows.moveToNext());
									}
										allrows.close();

									// Each total is rounded on its own and the balance is their
									// difference. For example, credit 1000.5 and debit 250.25
									// become 1001.0 and 250.0, giving a balance of 751.0.
									totalCredit=(double) Math.round(totalCredit);
									totalDebit=(double) Math.round(totalDebit);
									
							String summary= "Credit: Rs."+totalCredit+"  Debit: Rs."+totalDebit+"  Balance: Rs."+(totalCredit- totalDebit); 
							
							balanceTxt.setText(summary);
							
							updateList(arraylist);
							
					}
							catch(Exception err){
							Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
					}
							finally{
							// The finally closes the database on both the success and the error
							// path.
							if (mydb != null) mydb.close();
					}
	}

	/**
	 * Posts the party and the plain yyyy-MM-dd fromDate and tillDate to GET_REPORTS_URL, without
	 * the time suffixes the offline loaders add. It shows "Loading.." and the progress bar until a
	 * callback resets them.
	 */
	protected void getLedgerOnline(){
		fetchBtn.setText("Loading..");
		ledgerFetchProgressBar.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        balanceTxt.setText("");
        params.put("reportType","ledger");
        params.put("partyName", selectedPartyName);
        params.put("date1", fromDate);
        params.put("date2",tillDate);
        client.post(Constants.GET_REPORTS_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.getInt("success"));
					System.out.println(response);
					// Only success equal to 1 is read as data; any other value ends in the red "No
					// Data!" state.
					if(json.getInt("success") == 1){
						ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
					    	arraylist.clear();
					    	
						products = json.getJSONArray("response");
						
						Double totalCredit=0.0;
						Double totalDebit=0.0;
						HashMap<String, String> row;
						// looping through All item
				        for (int i = 0; i < products.length(); i++) {
				            JSONObject c = products.getJSONObject(i);
				            
				            // Storing each json item in variable
				            String datex = c.getString("dateTime");
				            
				            // A debit or credit equal to the text "null" or "0" shows as an empty
				            // cell and is left out of the totals. Rows are numbered i+1 in server
				            // order.
				            String debit="";
				            if(!c.getString("debit").equals("null") && !c.getString("debit").equals("0"))
				            {
				            	debit=c.getString("debit");
				               try{
									Double tot=Double.parseDouble(debit);
									totalDebit+=tot;
								}
								catch(Exception e){
									
								}
				                
				            }
				            String credit =""; 
				            if(!c.getString("credit").equals("null") && !c.getString("credit").equals("0"))
				            {
				               credit= c.getString("credit");
				               try{
				            	   Double tot=Double.parseDouble(credit);
				            	   totalCredit+=tot;
				               }
				        							
								catch(Exception e){
									
								}
				            }
				          
								row = new HashMap<String, String>();
									row.put("TId"," "+String.valueOf(i+1));
									row.put("date",datex);
									 row.put("credit", credit);
									 row.put("debit",debit);
									arraylist.add(row);
								     
				        }
				       
				        totalCredit=(double) Math.round(totalCredit);
						totalDebit=(double) Math.round(totalDebit);
						
						String summary="Credit: Rs."+totalCredit+"  Debit: Rs."+totalDebit+"  Balance: Rs."+(totalCredit- totalDebit);
						balanceTxt.setText(summary);
						updateList(arraylist);
						
					}
					
					else{
						Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
						fetchBtn.setText("No Data!");
					    fetchBtn.setBackgroundResource(R.drawable.redbutton);
					    ledgerFetchProgressBar.setVisibility(View.GONE);
					}
					
				}catch (JSONException e) {
					   Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
				        e.printStackTrace();
				        fetchBtn.setText("Error");
					    fetchBtn.setBackgroundResource(R.drawable.redbutton);
					    ledgerFetchProgressBar.setVisibility(View.GONE);
				    }
				
				}
			
			 @Override
	         public void onFailure(int statusCode, Throwable error, String content) {
				// Every failure sets "No Net!" first; only the toast text depends on the status
				// code.
				fetchBtn.setText("No Net!");
			    fetchBtn.setBackgroundResource(R.drawable.redbutton);
			    ledgerFetchProgressBar.setVisibility(View.GONE);
	             // When Http response code is '404'
	             if(statusCode == 404){
	                 Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
	             }
	              
	             // When Http response code is '500' 
	             else if(statusCode == 500){
	                 Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
	             }
	             
	             // When Http response code other than 404, 500
	             else{
	                 Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
	             }
	         }
		});
	}

	/**
	 * Always returns 0, so an OfflineLedger compares equal to any object.
	 */
	@Override
	public int compareTo(Object arg0) {
		return 0;
	}
	
	
}
