/*
 * Shows one employee's bills for a chosen date range, fetched from a server, as a numbered list
 * with a rounded total. onCreate binds the list adapter to arraylist, requests the employee names,
 * sets both dates to today and calls report(). Choosing an employee in the filterable dialog or a
 * date in a picker calls report() again. report() turns d1 and d2 into fromDate and tillDate, and
 * getSalesdetails() posts them. The reply is parsed into SalesDetailsData, and showTableValues()
 * rebuilds arraylist from it. The cur field tells the shared date listener which of the two dates
 * it is setting.
 */
package in.brabevel.easyEnterprise.activities.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.SalesDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeWiseSalesReport extends Activity {
	SimpleAdapter adapter;
	private Button btnChangeDate;
	private Button btnChangeDate2;
	StringBuilder d1;
	StringBuilder d2;
	StringBuilder da1;
	StringBuilder da2;
	private int day;
	Double dbt;
	private DatePicker dpResult;
	static final int DATE_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID2 = 2;
	String fromDate;
	ListView listview1;
	private int month;
	SQLiteDatabase mydb;
	String tillDate;
	private Button tvDisplayDate;
	private Button tvDisplayDate2;
	private int year;
	String user = "";
	String godown = "";
	ArrayList<String> empList = new ArrayList<String>();
	String selectedEmpName = "";
	private ArrayList<SalesDetailsModel> SalesDetailsData = new ArrayList<SalesDetailsModel>();
	JSONArray products = null;
	/**
	 * Row maps shown by the list, rebuilt from SalesDetailsData by showTableValues; the adapter
	 * holds this same list object, so it is cleared and refilled rather than replaced.
	 */
	ArrayList arraylist = new ArrayList();
	int cur = 0;
	Constants constants = new Constants();
	ProgressBar pr;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Button partySelectBtn;
	EditText textPartySearch;
	ArrayAdapter partyAdapter;
	// The screen, the report asked for and its amount key; EmployeeWiseCollectionReport sets its own.
	int layout = R.layout.activity_employee_wise_sales_report;
	String reportType = "employeeWiseSalesReport", amountKey = "NetTotal";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		pr = (ProgressBar) findViewById(R.id.pr1);
		// The bar is shown while a request runs and hidden again in each success path.
		pr.setVisibility(View.INVISIBLE);
		
		listview1 = (ListView) findViewById(R.id.list);
		partySelectBtn=(Button) findViewById(R.id.spinner1);

		
		// Each row key in the String array feeds the view id at the same index, so the keys must
		// match those put by showTableValues.
		adapter = new SimpleAdapter(this, 
                arraylist, R.layout.sales_details_row,
                new String[] { "sino","party","date","billno","net" }, 
                new int[] { R.id.sino,R.id.party,R.id.date,R.id.billno,R.id.net});
		
		listview1.setAdapter(adapter);

		
		// Runs before any employee is chosen, so the report() call at the end of onCreate only
		// shows the select-employee toast.
		getEmployeeList();

        setCurrentDateOnView();
        addListenerOnButton();
        report();
	}
	
	/**
	 * Builds a new array on each call, so the dialog lists the names present when it opens; names
	 * arriving later appear on the next open.
	 */
	public String[] getEmpList(){
		return empList.toArray(new String[empList.size()]);
	}
	
	public void selectParty(View v){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
		 alertDialog.setView(convertView);
		 alertDialog.setTitle("Select Employee");
		 // The dialog is built but never shown when the list is empty, for example before
		 // getEmployeeList's reply arrives.
		 if(getEmpList().length<1){
	            Toast.makeText(getApplicationContext(),  "No Employee Found!!", Toast.LENGTH_LONG).show();
	        }
		 else{
		 ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		 partyAdapter=new ArrayAdapter<String>(this, R.layout.party_list_row, getEmpList());
		 lv.setAdapter(partyAdapter);
		 
		 textPartySearch=(EditText) convertView.findViewById(R.id.dialogPartyFilterText);
		 textPartySearch.addTextChangedListener(new TextWatcher() {
	            @Override
	         public void afterTextChanged(Editable s) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	            int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	            int before, int count) {
	            	// Filtering narrows the adapter's own list, so the positions passed to the
	            	// click listener refer to the filtered entries.
	            	partyAdapter.getFilter().filter(textPartySearch.getText().toString());
	            }
		 });
		 final AlertDialog ad = alertDialog.show();
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			        // Reads the item through the adapter rather than from empList, so a filtered
			        // position still gives the right name.
			        String  value = (String)adapter.getItemAtPosition(position);
			        partySelectBtn.setText(value);
			        selectedEmpName=value;
			        ad.dismiss();
			        // Reloads at once with the current date range; the dates need not be set
			        // again.
			        report();
			    }
		 });
		}
	}
	
	public void addListenerOnButton() {
		this.btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
		this.btnChangeDate
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The showDialog id must match the case in onCreateDialog.
						// The explicit onCreateDialog call runs again only to set cur.
						showDialog(DATE_DIALOG_ID);
						onCreateDialog(DATE_DIALOG_ID);
					}
				});
		this.btnChangeDate2 = (Button) findViewById(R.id.btnToDate);
		this.btnChangeDate2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID2);
				onCreateDialog(DATE_DIALOG_ID2);
			}
		});
	}
	
	
	/**
	 * Both ids build the same picker with the same listener, seeded with the last chosen year,
	 * month and day, so cur is the only thing that tells onDateSet which date was picked. An
	 * unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			System.out.println("onCreateDialog  : " + id);
			cur=1;
			dialog = new DatePickerDialog(this,
					datePickerListener, this.year, this.month, this.day);
			break;
		case DATE_DIALOG_ID2:
			cur=2;
			System.out.println("onCreateDialog2  : " + id);
			dialog = new DatePickerDialog(this,
					datePickerListener, this.year, this.month, this.day);
			break;
		default:
			dialog = null;
		}

		return dialog;
	}
	
	/**
	 * d1 and d2 hold unpadded year-month-day text; parsing and formatting with df pads the parts,
	 * so month 3 and day 5 become 03 and 05. If parsing fails, the toast shows but the request
	 * still goes out with the earlier fromDate and tillDate, which are null before the first
	 * success.
	 */
	public void report() {
		try {
			this.fromDate = this.df.format(this.df
					.parse(this.d1.toString()));
			this.tillDate = this.df.format(this.df
					.parse(this.d2.toString()));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),  "Date is incorrect!", Toast.LENGTH_LONG).show();
		}
		getSalesdetails();
	}
	
	
	/**
	 * The picker's month is zero-based, hence the +1 in every string. d1 and d2 are year-first for
	 * parsing in report(), and da1 and da2 are day-first. Each branch reloads the report straight
	 * away.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            
            if (cur == 1){
            tvDisplayDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year));
            d1 = new StringBuilder().append(year).append("-")
                    .append(month + 1).append("-").append(day);
            da1 = new StringBuilder().append(day).append("-").append(month + 1)                    
                    .append("-").append(year);
			report() ;       
            
        	}else if (cur == 2){
        	tvDisplayDate2.setText(new StringBuilder().append(day).append("-").append(month + 1)
                    .append("-").append(year));
            d2 = new StringBuilder().append(year).append("-").append(month + 1)
                    .append("-").append(day);
            da2 = new StringBuilder().append(day).append("-").append(month + 1)
                    .append("-").append(year);
			report() ;          
        	}        	
        }
    };
    
    /**
     * tvDisplayDate and btnChangeDate are the same button, looked up twice. Both ends of the range
     * start at today, so the first report covers a single day.
     */
    public void setCurrentDateOnView() {
        this.tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
        this.tvDisplayDate2 = (Button) findViewById(R.id.btnToDate);
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, so every display string adds 1 to the month.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.tvDisplayDate.setText(new StringBuilder().append(this.day).append("-").append(this.month + 1)
                .append("-").append(this.year));
        this.d1 = new StringBuilder().append(this.year).append("-").append(this.month + 1).append("-")
                .append(this.day);
        this.d2 = new StringBuilder().append(this.year).append("-").append(this.month + 1).append("-")
                .append(this.day);
        this.da1 = new StringBuilder().append(this.day).append("-").append(this.month + 1).append("-")
                .append(this.year);
        this.da2 = new StringBuilder().append(this.day).append("-").append(this.month + 1).append("-")
                .append(this.year);
		this.tvDisplayDate2.setText(tvDisplayDate.getText().toString());
    }
    
	
	/**
	 * Sums the amounts as it builds the rows; an amount that does not parse as a number is still
	 * shown but left out of the sum. With amounts 12.5 and 7.6 the sum is 20.1, which Math.round
	 * makes 20, shown as "Net Total : 20.0" because netTotal is a double.
	 */
	public void showTableValues() {		
        double netTotal=0;
        arraylist.clear();
        for (int x = 0; x < SalesDetailsData.size(); x++) {
            SalesDetailsModel salesDetail = SalesDetailsData.get(x);
            HashMap<String, String> row = new HashMap<String, String>();

            // Serial numbers start at 1, with a leading space for display.
            row.put("sino", " " + String.valueOf(x+1));
            row.put("party", salesDetail.getParty());
            salesDetail.getDate().split("-");
            row.put("date", salesDetail.getDate());
            row.put("billno", salesDetail.getBillNo());
            row.put("net", salesDetail.getNetTotal());       
            
            try{
            	netTotal=netTotal + Double.parseDouble(salesDetail.getNetTotal());
            }catch(Exception ex){}
            
            arraylist.add(row);
        }
        TextView ack = (TextView) findViewById(R.id.ack2);   
        try{
       	 netTotal = Math.round(netTotal);
        	ack.setText("Net Total : "+netTotal);       	 
        }catch(Exception ex){
        	ack.setText("");
        }
        // Needed because arraylist was changed in place; without it the list keeps showing the old
        // rows.
        adapter.notifyDataSetChanged();
    }
	
	public void getSalesdetails() {
		// No request is sent until an employee is chosen; selectedEmpName starts empty.
		if(selectedEmpName.equals("")){
			Toast.makeText(getApplicationContext(),  "Please select employee name!", Toast.LENGTH_LONG).show();
		}else{
		AsyncHttpClient client = new AsyncHttpClient();
		pr.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("reportType", reportType);
		params.put("empName", selectedEmpName);
		// The times widen the two dates to whole days, so bills on both the start and the end day
		// are included.
		params.put("date1", fromDate + " 00:00:00");
		params.put("date2", tillDate + " 23:59:59");
		// Cleared before the reply arrives, so a "no data" reply leads showTableValues to empty
		// the list and show a total of 0.0.
		this.SalesDetailsData.clear();
		client.post(Constants.GET_REPORTS_URL, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						System.out.println(response);
						try {
							JSONObject json = new JSONObject(response);
							System.out.println(json.getInt("success"));
							if (json.getInt("success") == 1) {
								products = json.getJSONArray("response");
								for (int i = 0; i < products.length(); i++) {
									JSONObject c = products.getJSONObject(i);									
									String billNo = c.getString("BillNo");
									String datex = c.getString("dateTime");
									String party = c.getString("PartyName");
									// The amount column comes from amountKey, so the same parsing
									// serves any report that sets its own key.
									String netTotal=c.getString(amountKey);

			                        SalesDetailsData.add(new SalesDetailsModel(billNo, datex, party, netTotal));
								}
								showTableValues();
							} else {
								Toast.makeText(getApplicationContext(),  "No Data Found!", Toast.LENGTH_LONG).show();
								showTableValues();
							}
							pr.setVisibility(View.INVISIBLE);
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),  "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							pr.setVisibility(View.INVISIBLE);
						}
					}

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if (statusCode == 404) {
							Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG)
									.show();
						} else if (statusCode == 500) {
							Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
						}
						// Any failure, whatever the status code, closes the screen after the
						// toast.
						finish();
					}
				});
		}
	}	
	
	/**
	 * Fills empList from the "products" array of the reply; the list is cleared only after a reply
	 * arrives, so earlier names stay until then.
	 */
	public void getEmployeeList() {
		AsyncHttpClient client = new AsyncHttpClient();
		pr.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("code", "1012");
		
		client.post(Constants.GET_EMPLOYEE_LIST, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						System.out.println(response);
						try {
							empList.clear();
							JSONObject json = new JSONObject(response);
							System.out.println(json.getInt("success"));
							if (json.getInt("success") == 1) {
								products = json.getJSONArray("products");
								for (int i = 0; i < products.length(); i++) {
									JSONObject c = products.getJSONObject(i);									
									String empName = c.getString("empName");
			                        empList.add(empName);
								}
							} else {
								Toast.makeText(getApplicationContext(),  "No User Found!", Toast.LENGTH_LONG).show();
								// Refreshes the table from SalesDetailsData; at start-up this is
								// empty, so the list shows nothing and the total shows 0.0.
								showTableValues();
							}
							pr.setVisibility(View.INVISIBLE);
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),  "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							pr.setVisibility(View.INVISIBLE);
						}
					}

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if (statusCode == 404) {
							Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG)
									.show();
						} else if (statusCode == 500) {
							Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
						}
						// As in getSalesdetails, a failed request ends the activity.
						finish();
					}
				});
	}

	/**
	 * Reads the first row of the INFO table into user and godown, leaving them empty if the table
	 * has no rows; any error, such as a missing table, is shown as a toast.
	 */
	private void getUserDetails() {
		try {
			this.mydb = openOrCreateDatabase(this.constants.DBNAME, MODE_PRIVATE, null);
			Cursor allrows = this.mydb.rawQuery(
					"SELECT username,godown FROM INFO", null);
			if (allrows.moveToFirst()) {
				this.user = allrows.getString(0);
				this.godown = allrows.getString(1);
			}
			this.mydb.close();
		} catch (Exception err) {
			Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}
}
