/*
 * Shows a collection report from the local database, bounded by a from date and a till date picked
 * on two buttons, and totals the received amounts. onCreate sets both dates to today, then calls
 * report, which turns the picked dates into padded yyyy-MM-dd text and runs
 * getSalesdetailsOffline. That query fills SalesDetailsData, and showTableValues copies it into
 * the row maps behind the ListView. Tapping a row decodes its stored Base64 image into a
 * full-screen dialog. The picker listener uses the shared field cur to know which of the two dates
 * it is setting, and each new pick reruns the report.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.CollectionReportModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCollectionReport extends Activity {

	// -------- CALENDAR START

	private int year;
	/**
	 * Zero-based, as Calendar and DatePicker give it, so every text built from it adds one.
	 */
	private int month;
	private int day;
	private DatePicker dpResult;
	private Button btnChangeDate;
	private Button btnChangeDate2;
	
	/**
	 * Dialog ids handed to showDialog; onCreateDialog maps each one to the from or till picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID2 = 2;

	private Button tvDisplayDate,tvDisplayDate2;
	 /**
	  * d1 and d2 hold the from and till dates as year-month-day with no zero padding, and report
	  * parses them; da1 and da2 hold the same dates day first.
	  */
	 StringBuilder d1,d2,da1,da2;
	// -------- CALENDAR END
	String user = "";
	String godown = "";
	/**
	 * Padded yyyy-MM-dd dates set by report and read by both fetch methods when they build their
	 * time bounds.
	 */
	String fromDate, tillDate;
	/**
	 * Its order matches the list rows one for one, so a row's click position indexes straight into
	 * it.
	 */
	private ArrayList<CollectionReportModel> SalesDetailsData = new ArrayList<CollectionReportModel>();
	JSONArray products = null;
	ListView listview1;
	ArrayList arraylist = new ArrayList();
	SimpleAdapter adapter;
	Double dbt;
	ProgressBar pr;
	SQLiteDatabase mydb;
	/**
	 * Set to 1 or 2 in onCreateDialog so the shared datePickerListener knows whether the pick is
	 * the from date or the till date.
	 */
	int cur = 0;
	Constants constants = new Constants();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	RelativeLayout receiptReportLinearlayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_report);
		pr = (ProgressBar) findViewById(R.id.pr1);
		pr.setVisibility(View.INVISIBLE);

		receiptReportLinearlayout = (RelativeLayout)findViewById(R.id.activityCollectionReport);
		listview1 = (ListView) findViewById(R.id.list);
		// The adapter keeps a reference to arraylist, so showTableValues refills that same list
		// and calls notifyDataSetChanged instead of making a new adapter.
		adapter = new SimpleAdapter(this, arraylist,
				R.layout.sales_details_row, new String[] { "sino", "party",
						"date", "billno", "net","image" }, new int[] { R.id.sino,
						R.id.party, R.id.date, R.id.billno, R.id.net, R.id.coimg });
		listview1.setAdapter(adapter);

		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Valid because showTableValues builds the rows in SalesDetailsData order.
				CollectionReportModel model = SalesDetailsData.get(position);
				showImage(model);


			} 

		});
		// Must run before report, which parses d1 and d2 and needs both to be set.
		setCurrentDateOnView();
		addListenerOnButton();

		report();
	}
	public void showImage(CollectionReportModel model) {
		// The report layout stays hidden until the dialog's close button puts it back.
		receiptReportLinearlayout.setVisibility(View.GONE);
		showfullScreenImage(model.getImage(), model.getNetTotal(),model.getParty());
	}
	private void showfullScreenImage(String img,String amount,String name) {

	    // The stored image is Base64 text; the decoded bytes go to BitmapFactory, which returns
	    // null if they are not a picture format it can read.
	    byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
		
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps cannot dismiss the dialog, so the close button, which also
		// restores the report layout, is the only way out.
		nagDialog.setCancelable(false);
		nagDialog.setContentView(R.layout.preview_image);
		TextView balance = (TextView)nagDialog.findViewById(R.id.textView2);
		TextView partyName = (TextView)nagDialog.findViewById(R.id.textView1);
		balance.setText("Received Amt: Rs."+amount);
		partyName.setText("Party: "+name);
		Button btnClose = (Button)nagDialog.findViewById(R.id.btnIvClose);
		ImageView ivPreview = (ImageView)nagDialog.findViewById(R.id.iv_preview_image);
		ivPreview.setImageBitmap(decodedByte);
		btnClose.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View arg0) {

		    	receiptReportLinearlayout.setVisibility(View.VISIBLE);
		        nagDialog.dismiss();
		    }
		});
		nagDialog.show();
		
	}
	public void addListenerOnButton() {

		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);

		btnChangeDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// showDialog builds a managed dialog only the first time for an id and reuses it
				// after that, so the direct onCreateDialog call is what sets cur on each click;
				// the picker it returns is not shown.
				showDialog(DATE_DIALOG_ID);
				onCreateDialog(DATE_DIALOG_ID);
			}

		});

		btnChangeDate2 = (Button) findViewById(R.id.btnToDate);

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
		 
	 
	
		// Ids other than the two date ids return null.
		Dialog d = null;
		switch (id) {
		case DATE_DIALOG_ID:
			System.out.println("onCreateDialog  : " + id);
			 cur = 1;
			// Both ids share one listener and start from the current year, month and day fields,
			// so the picker opens on the most recently picked date.
			d = new DatePickerDialog(this, datePickerListener, year, month, day);
			return d;
		case DATE_DIALOG_ID2:
			  cur = 2;
			System.out.println("onCreateDialog2  : " + id);
		
			d = new DatePickerDialog(this, datePickerListener, year, month, day);
			return d;
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = 
			new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;

		// After either pick the report reruns, using the other date as it already stood.
		if(cur == 1)
		{
				tvDisplayDate.setText(day+ "-"
						 + (month+1) + "-" + year);
				// Built from the zero-based month plus one, without padding; report pads it, so a
				// month of 3 and a day of 5 become 03 and 05.
				d1 =  new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
				da1 =  new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
				report();
		}else{
				if(cur == 2)
		{
				tvDisplayDate2.setText(day+ "-"
						 + (month+1) + "-" + year);
						d2 =  new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
						da2 =  new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
						report();
		}

				}
				}
			};



	public void report(){
		try {

			// Parsing and reformatting adds zero padding, so the text compares correctly with date
			// strings in the database.
			fromDate = df.format(df.parse(d1.toString()));
			tillDate = df.format(df.parse(d2.toString()));



		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Date is incorrect!",
					Toast.LENGTH_LONG).show();
		}
				// Runs even after the date toast, using whatever fromDate and tillDate held
				// before.
				getSalesdetailsOffline();
	}
	
	public void setCurrentDateOnView() {

		tvDisplayDate = (Button) findViewById(R.id.btnChangeDate); 
		tvDisplayDate2 = (Button) findViewById(R.id.btnToDate); 

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);


		// set current date into textview
		tvDisplayDate.setText(day+ "-"
				 + (month+1) + "-" + year);
		d1 =  new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
		d2 =  new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
		da1 =  new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
		da2 =  new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
		// Both buttons start on today, so the first report covers one day.
		tvDisplayDate2.setText(tvDisplayDate.getText().toString());
	}

	public void showTableValues(){
		double netTotal = 0;
		// Cleared first so that the rows replace the previous result instead of adding to it.
		arraylist.clear();
		for (int x = 0; x < SalesDetailsData.size(); x++) {
			CollectionReportModel salesDetail = SalesDetailsData.get(x);
			HashMap<String, String> row = new HashMap<String, String>();
			// Numbering is one-based and follows the list order.
			row.put("sino", " " + String.valueOf(x + 1));	
			row.put("party", salesDetail.getParty());
			String[] separated = salesDetail.getDate().split("-");
			row.put("date", salesDetail.getDate());
			row.put("billno", salesDetail.getBillNo());
			row.put("net", salesDetail.getNetTotal());
			row.put("image", salesDetail.getImage());
			try {
				// The total keeps the amount as a double, so an entry of 100.4 adds 100.4 and not
				// 100.
				netTotal = netTotal + Double.parseDouble(salesDetail.getNetTotal());
			} catch (Exception e) {
				// amounts that are not numeric are left out of the total
			}

			arraylist.add(row);

		}

		TextView ack = (TextView) findViewById(R.id.ack2);
		try {
			// Math.round gives a long that is stored back in a double, so a total of 300.7 is
			// shown as 301.0.
			netTotal = Math.round(netTotal);
			ack.setText("Net Total : " + netTotal);

		} catch (Exception e) {
			ack.setText("");
		}

		adapter.notifyDataSetChanged();
	}
	public void getSalesdetailsOffline(){
		String fromDate =  this.fromDate + " 00:00:00";
		// BETWEEN compares these bounds with date1 as text, so the range takes in rows from the
		// start of the from date through every time on the till date.
		String tillDate =  this.tillDate + " 24:59:59";
		// Cleared before the query, so a failed query leaves the list empty.
		SalesDetailsData.clear();
		try {

			mydb = openOrCreateDatabase(constants.DBNAME,
					Context.MODE_PRIVATE, null);

			// The dates are joined into the SQL text; rows with a zero amount, party 3, a
			// ToSalesReturn transaction or a type other than CUSTOMER are left out, and rows come
			// back oldest first.
			String quary = "SELECT SiNo, PartyName, Amount, image_data, Date1,bill_time " +
					" FROM COLLECTION " +
					"WHERE date1 BETWEEN '" + fromDate + "' AND '" + tillDate +
					"' AND Amount != '0' AND PartyName!= '3' AND TransactionType !='ToSalesReturn' AND Typ='CUSTOMER' " +
					"ORDER BY Date1 ASC ";
			Cursor allrows = mydb.rawQuery(quary,null);


			if (allrows.moveToFirst()){

				do
				{
					Log.d("TAG==ins", "Aa");
					Log.d("TAG==ins", allrows.getString(1));

					String billNo = allrows.getString(0);
					String party = allrows.getString(1);
					String netTotal = allrows.getString(2);
					// Only the first ten characters of Date1 are kept, and bill_time is added to
					// make the shown date and time; SiNo is used as the bill number.
					String date = allrows.getString(4).substring(0, 10);
					String time = allrows.getString(5);

					String datex = date+" "+time;
					String image = allrows.getString(3);
					SalesDetailsData.add(new CollectionReportModel(billNo,datex,
							party,netTotal,image));

				}while (allrows.moveToNext());

			}
			allrows.close();

			mydb.close();
			showTableValues();


		} catch (Exception err) {

			// Any failure here, including a Date1 shorter than ten characters, ends in a toast and
			// leaves the table as it was.
			Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
		}

	}
	public void getSalesdetailsOnline(){
		 AsyncHttpClient client = new AsyncHttpClient();

		// The progress bar stays visible until the response is handled; onSuccess hides it again.
		pr.setVisibility(View.VISIBLE );
		RequestParams params = new RequestParams();
		params.put("reportType", "collectionReport");
		params.put("empName", user);
		params.put("date1",  fromDate + " 00:00:00");
		// Unlike the offline query, this upper bound ends at 23:59:59.
		params.put("date2",  tillDate + " 23:59:59");

		SalesDetailsData.clear();
		client.post(Constants.GET_REPORTS_URL, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {

				System.out.println(response);

				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.getInt("success"));
					// Only a success value of 1 reads the response array; any other value shows a
					// toast and still redraws the table from the list cleared above.
					if(json.getInt("success")==1)
					{
						products = json.getJSONArray("response");
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
							String billNo = c.getString("BillNo");
							String datex = c.getString("dateTime");
							String party = c.getString("PartyName");
							String netTotal = c.getString("Amount");
							String image = c.getString("image_data");
							SalesDetailsData.add(new CollectionReportModel(billNo,datex,party,netTotal,image));

						}
						showTableValues();
					}else
					{
						Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
						showTableValues();
					}

					pr.setVisibility(View.INVISIBLE);

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
					pr.setVisibility(View.INVISIBLE);
				}

			}
			@Override

			public void onFailure(int statusCode, Throwable error,
					String content) {

				// When Http response code is '404'
				if(statusCode == 404){

					Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
				}
				// When Http response code is '500'
				else if(statusCode == 500){

					Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
				}
				// When Http response code other than 404, 500
				else {
					Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
				}
				// Any HTTP failure closes the activity after the toast.
				finish();
			}
		});

	}
	protected void getUserDetails()
	{
		try {

			mydb = openOrCreateDatabase(constants.DBNAME,
					Context.MODE_PRIVATE, null);
			// Only the first INFO row is read; if the table is empty, user and godown stay empty
			// strings.
			Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO",null);
			if (allrows.moveToFirst()){
				user =allrows.getString(0);
				godown =allrows.getString(1);

			}

			mydb.close();

		} catch (Exception err) {


			Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();

		}

	}

}
