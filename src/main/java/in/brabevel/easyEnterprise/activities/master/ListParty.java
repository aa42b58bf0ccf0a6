/*
 * Shows a searchable list of parties and lets the user open one for editing or delete it. Rows
 * come from the local PARTY table, or from the server in getAllPartiesOnline. Both loaders refill
 * the shared arraylist and pass it to showTableValues, which rebuilds the adapter. The list
 * reloads on create and again on every resume. Deleting a party also removes rows for that name
 * from the sales, sales return, purchase, collection and debit tables, then reloads the list.
 */
package in.brabevel.easyEnterprise.activities.master;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParty extends Activity {
	EditText searchParty;
	/**
	 * Each row map holds "inv" (a 1-based display number), "party" (the name) and "netAmt"
	 * (balance or opening amount). Both loaders clear it before filling, so rows never pile up
	 * across reloads.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> row;
	/**
	 * Opened and closed within each operation rather than held open between calls.
	 */
	SQLiteDatabase mydb;
	// Parties JSONArray
	JSONArray parties = null;
	Constants constants = new Constants();
	ProgressBar pr;
	ListView listview1;
	SimpleAdapter adapter;
	TextWatcher searchWatcher;
	AlertDialog.Builder builder1; // Alert Box
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_party);
		searchParty = (EditText) findViewById(R.id.searchtxt);
		pr = (ProgressBar)findViewById(R.id.pr1);
		builder1 = new AlertDialog.Builder(this); //Alert Box
		pr.setVisibility(View.INVISIBLE);
		listview1 = (ListView) findViewById(R.id.partyList);
		// The name is read from the tapped row's own view, so the right party is picked even while
		// a search filter reorders the rows.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				//Pass the selected party name to the edit screen
				Constants.selectedPartyNameToEdit = ((TextView) view.findViewById(R.id.party)).getText().toString();
				// EditParty gets the chosen name through the static field on Constants set just
				// above, not through this Intent.
				Intent i = new Intent(ListParty.this,EditParty.class);
				startActivity(i);
			}
		});
		
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
					int pos, long id) {
				TextView pNames = (TextView) arg1.findViewById(R.id.party);
				final String partyNameStrs = pNames.getText().toString();
				// builder1 is shared by all long presses, so the message and both buttons are set
				// again each time before create().
				builder1.setMessage("Do you want to delete this party? \n This will clear all records which includes sales invoice, sales return, purchase, receipt and all other reports of '"+partyNameStrs+"'");
				builder1.setCancelable(true);
				builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						TextView pName = (TextView) arg1.findViewById(R.id.party);
						String partyNameStr = pName.getText().toString();
						// The name is passed as a bind argument, so quotes or other SQL characters
						// in a party name are matched literally.
						Object[] partyArgs = new Object[] { partyNameStr };
						try {
							mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE,null);
							// Every statement matches the same name, but the column differs per
							// table: name, party, BillPartyName or PartyName.
							mydb.execSQL("DELETE FROM PARTY where name = ?", partyArgs);
							//Sales Invoice Delete 
							mydb.execSQL("DELETE FROM SAVED_BILL WHERE party = ?", partyArgs);
							mydb.execSQL("DELETE FROM MASTER_DETAILS WHERE BillPartyName = ? ", partyArgs);
							// Collection Delete Party Name and its details
							mydb.execSQL("DELETE FROM COLLECTION WHERE PartyName= ? ", partyArgs);
							//Home Debit Report Delete
							mydb.execSQL("DELETE FROM DEBIT WHERE name= ? ", partyArgs);
							//Sales Return Deletion
							mydb.execSQL("DELETE FROM SR_MASTER_DETAILS WHERE BillPartyName= ? ", partyArgs);
							mydb.execSQL("DELETE FROM SAVED_SALES_RETURN_BILL WHERE party= ? ", partyArgs);
							// Purchase Delete Party Name & detailes from all tables
							mydb.execSQL("DELETE FROM SAVED_PURCHASE_BILL WHERE party= ? ", partyArgs);
							mydb.execSQL("DELETE FROM PBILL_MASTER_DETAILS WHERE PartyName= ? ", partyArgs);
							Toast.makeText(getApplicationContext(), "Party Removed!",Toast.LENGTH_LONG).show();
							mydb.close();
							// Reloading renumbers the rows. For example, deleting row 2 of 3 shows
							// the old row 3 as row 2.
							getAllPartiesOffline();
						} catch (Exception e) {
							// Any exception from the opens or deletes lands here, and all show
							// this same fixed message.
							Toast.makeText(getApplicationContext(),"TABLE CREATE ERROR!", Toast.LENGTH_LONG).show();
						}
					}
				});

				builder1.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert11 = builder1.create();
				alert11.show();

				// Returning true consumes the long press, so the normal item click does not also
				// open the edit screen.
				return true;
			}
		});
		// On first launch onResume runs right after onCreate, so the table is read twice.
		getAllPartiesOffline();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading here makes parties added or edited on the other screens appear on return.
		getAllPartiesOffline();
	}
	public void addNewParty(View v)
	{
		Intent i = new Intent(this,AddNewParty.class);
		startActivity(i);
	}
	/**
	 * Builds a new adapter over arraylist each call. The TextWatcher of the last call is removed
	 * before a new one is added, so one keystroke runs the filter once, on the current adapter.
	 */
	private void showTableValues()
	{
		// The three keys map, in order, to the three view ids in row_report.
		adapter = new SimpleAdapter(ListParty.this,arraylist, R.layout.row_report,new String[] { "inv","party","netAmt"}, new int[] {R.id.inv,R.id.party, R.id.netAmt});
		listview1.setAdapter(adapter);
		//Search Party
		searchParty.removeTextChangedListener(searchWatcher);
		searchParty.addTextChangedListener(searchWatcher = new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				adapter.getFilter().filter(searchParty.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	public void getAllPartiesOffline()
	{
		// Counts rows from 1 for display only; it is unrelated to any database id.
		int rowNumber = 0;
		arraylist.clear(); //Clear old rows
		try 
		{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT name,balance FROM PARTY",null);
			// On an empty table moveToFirst is false, so arraylist stays empty and the list shows
			// no rows.
			if (allrows.moveToFirst()) 
			{
				do{
						rowNumber++;
						Log.d("TAG",String.valueOf(rowNumber));
						row = new HashMap<String, String>();
						row.put("inv", String.valueOf(rowNumber));
						row.put("party", allrows.getString(0));
						row.put("netAmt", allrows.getString(1));
						Log.d("TAG",allrows.getString(0));
						arraylist.add(row);
					} while (allrows.moveToNext());
			}
			// The cursor and database are closed before the list is rebuilt, so the adapter holds
			// only the copied strings.
			allrows.close();
			mydb.close();
			//Populate to List View
			showTableValues();
		} 
		catch (Exception e) 
		{
			
			// An exception with no message shows "null".
			Toast.makeText(getApplicationContext(),String.valueOf(e.getMessage()),Toast.LENGTH_LONG).show();
		}
	}
	public void getAllPartiesOnline()
	{
		// Creating AsycnHTTP client
		AsyncHttpClient client = new AsyncHttpClient();
		// Hidden again on every onSuccess path. onFailure leaves it alone because that path closes
		// the screen.
		pr.setVisibility(View.VISIBLE);
		//Setting up POST Params
		RequestParams params = new RequestParams();
		// The server picks its operation from methodType.
		params.put("methodType", "listParty");
		client.post(constants.MANAGE_PARTY_URL, params, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(String response) 
			{
				System.out.println(response);
					try {
							// Expects an object with an int "success" and, on success, a
							// "response" array of objects with "Name" and "Opening".
							JSONObject json = new JSONObject(response);
							System.out.println(json.getInt("success"));
						// check if the server reported success
							if(json.getInt("success") == 1)
							{
								// Cleared only on success. The else branch below redisplays
								// whatever rows were already loaded.
								arraylist.clear(); //Clear Old JSON Values
								parties = json.getJSONArray("response");
								// looping through the array
								for (int i = 0; i < parties.length(); i++) 
								{
										JSONObject party = parties.getJSONObject(i);
										row = new HashMap<String, String>();
										// Numbers follow array order. For example, the third
										// element shows "3".
										row.put("inv", String.valueOf(i+1));
										row.put("party", party.getString("Name"));
										row.put("netAmt", party.getString("Opening"));
										// adding HashList to ArrayList
										arraylist.add(row);
								}
								//Populate to List View
								showTableValues();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "No Data Found!",Toast.LENGTH_LONG).show();
								//Populate to List View
								showTableValues();
							}
							pr.setVisibility(View.INVISIBLE);
						} 
					catch (JSONException e) 
					{
						// Reached when "success" is missing or not a number, or when the body, an
						// array element, "Name" or "Opening" cannot be read.
						Toast.makeText(getApplicationContext(),"Error Occured [Server's JSON response might be invalid]!",Toast.LENGTH_LONG).show();
						e.printStackTrace();
						pr.setVisibility(View.INVISIBLE);
					}
	
			}
			// When error occured
				@Override
			public void onFailure(int statusCode, Throwable error,String content) 
			{
				 // Only 404 and 500 get their own messages. Every other status shows the
				 // connection message.
				 if (statusCode == 404) 
				 {
					 Toast.makeText(getApplicationContext(),"Requested resource not found",Toast.LENGTH_LONG).show();
					 
				 } 
				 else if (statusCode == 500) 
				 {
					 Toast.makeText(getApplicationContext(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
				 } 
				 else 
				 {
					 Toast.makeText(getApplicationContext(),"Please connect to Internet and try again!",Toast.LENGTH_LONG).show();
				 }
				 // Every failure closes this screen after its toast.
				 finish();
			}
		});
	}
}
