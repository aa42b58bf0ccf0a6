/*
 * Shows each party from the local PARTY table with its stored balance and filters that list as
 * text is typed. onCreate sets the layout, finds the search box and calls listData. listData reads
 * the rows, binds them through a SimpleAdapter and then attaches the search watcher, which depends
 * on the adapter field set earlier in the same call.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineOutstandingBalance extends Activity {
	
	EditText searchParty;
    SimpleAdapter adapter;  
    SQLiteDatabase mydb;
   Constants constants= new Constants();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outstanding_balance);
		searchParty=(EditText)findViewById(R.id.searchtxt);
		
		// The list reflects only what PARTY holds locally, hence the reminder to refresh.
		Toast.makeText(getApplicationContext(), "Please refresh party to fetch latest data", Toast.LENGTH_LONG).show();
		
		//Fill Data in List.
		listData();
	}
	
	
	public void listData(){
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		
		ListView listview1 = (ListView) findViewById(R.id.listView1);
		
				try{
					mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
					// Each row maps name to "party" and balance to "netAmt", the keys bound to the
					// two views of row_outstanding_balance_report.
					Cursor cursor = mydb.rawQuery("SELECT  name, balance from  PARTY",null);
					if(cursor.moveToFirst()){
						do {
							HashMap<String, String> row = new HashMap<String, String>();
							row.put("party", cursor.getString(0));
							row.put("netAmt", cursor.getString(1));
							arraylist.add(row);
						}while(cursor.moveToNext());
					}
					else{
						// An empty table gives this toast, but the adapter is still built and set
						// with the empty list.
						Toast.makeText(getApplicationContext(),"No Data Found!", Toast.LENGTH_LONG).show();
					}
					cursor.close();
					mydb.close();
				adapter = new SimpleAdapter(this, arraylist, R.layout.row_outstanding_balance_report, 
						new String[] { "party", "netAmt" }, new int[] {
						R.id.party, R.id.netAmt });
	
        		//Lets Update the Data in ListView.
				listview1.setAdapter(adapter);
			}
			catch(Exception err){
				// If opening the database fails, adapter stays null and the search box filters
				// nothing.
				Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
		
		// Capture Text in EditText
		searchParty.addTextChangedListener(new TextWatcher() {
					
	    @Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	    // When user changed the Text
	    if (adapter != null)
	    adapter.getFilter().filter(searchParty.getText().toString());   
	    }
					 
	    @Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
	    }
	 
	    @Override
	    public void afterTextChanged(Editable arg0) {
	    }
	    });


	}
	
}
