/*
 * Records a visit to a customer. The user picks a party from a filterable dialog, and saving then
 * reads the current GPS position and inserts it into the GPS table with the party name and a
 * timestamp. The chosen party is kept in two places: the button text, which saveShopVisitedInfo
 * checks, and Constants.party, which getLocatonAndSave writes to the table. selectParty must run
 * before a save, and a successful save resets the button to its placeholder.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.GPSTracker;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityVisitShop extends Activity {

	Button partyBtn;
	ArrayAdapter<String> adapter;
	SQLiteDatabase mydb;
	Constants constants = new Constants();
	EditText textPartySearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_visit_shop);
	
		partyBtn = (Button) findViewById(R.id.partyBtn);
		
		// The button both shows the current choice and opens the picker.
		partyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectParty();
			}
		});
	}
	

	public void saveShopVisitedInfo(View view){
		String partyName=partyBtn.getText().toString();		
		// "Party" is the placeholder text, so an unchosen party and an empty label are both
		// refused before any location is read.
		if (partyName.equals("")||partyName.equals("Party")){
			Toast.makeText(getApplicationContext(),"Please Select Party...", Toast.LENGTH_LONG).show();
		}else {
			getLocatonAndSave();
		}
	}
	
	public void selectParty(){
		
		AlertDialog.Builder alertDialog =  new AlertDialog.Builder(this);
		View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Select Party");
		
		ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		// The list is read from the database each time the dialog opens, so newly added customers
		// appear without restarting the screen.
		adapter = new ArrayAdapter<String>(this,R.layout.party_list_row, getPartyList());
		lv.setAdapter(adapter);

		textPartySearch = (EditText) convertView.findViewById(R.id.dialogPartyFilterText);
		textPartySearch.addTextChangedListener(new TextWatcher() {

			// Each keystroke passes the whole search text to the adapter's own filter, which
			// narrows the names shown in the list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// filter your list from your input
				adapter.getFilter().filter(textPartySearch.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// show returns the dialog; it is kept so the item click can dismiss it.
		final AlertDialog ad = alertDialog.show();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				// Read through the adapter view because, after filtering, the position refers to
				// the filtered list and not to the array from getPartyList.
				String value = (String)adapter.getItemAtPosition(position);
				// assign value to text view
				partyBtn.setText(value);
				// Stored statically as well as on the button; the save writes this value, not the
				// button text.
				Constants.party = value;
				ad.dismiss();
			} 
		});
	}

	public String[] getPartyList(){
		List<String> partyList = new ArrayList<String>();
		try {
			mydb=openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			// Only CUSTOMER parties are offered, in the order the query returns them, since it has
			// no ORDER BY.
			Cursor allrows  = mydb.rawQuery("SELECT name FROM PARTY WHERE party_type = 'CUSTOMER'", null);
			if (allrows.moveToFirst()) {
				do {
					partyList.add(allrows.getString(0));
				} while (allrows.moveToNext());
			}
			mydb.close();
		}catch (Exception err){
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		// On an error the toast is shown and the names read so far are returned, possibly none.
		return partyList.toArray(new String[partyList.size()]);
	}
	
	
	public void getLocatonAndSave(){
		GPSTracker gps=new GPSTracker(this);	    
		// When location is unavailable, the tracker's settings prompt is shown instead and nothing
		// is saved.
		if (gps.canGetLocation()){

			double latitude = gps.getLatitude(); 
			double longitude = gps.getLongitude(); 

			// A reading with either coordinate exactly zero is treated as no fix and rejected.
			if (latitude != 0 && longitude != 0){
				try {
					//save name, latitude ,longitude, date-time
					mydb=getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
					// Runs the same GPS table statement that the splash screen runs before the
					// insert.
					mydb.execSQL(constants.TABLE_GPS);
					String partyName= Constants.party;

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String now =sdf.format(new Date());

					// Coordinates are bound as strings through String.valueOf, so 12.5 is stored
					// as "12.5". The action column is fixed to 'shop_visited' and the time is
					// formatted to the second.
					mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1) VALUES(?,?,?,'shop_visited',?)",
							new Object[]{String.valueOf(latitude), String.valueOf(longitude), partyName, now});
					
					mydb.close();
					Toast.makeText(getApplicationContext(),"Party Location Saved",Toast.LENGTH_LONG).show();
					// Resetting the label to the placeholder makes a second save fail the check in
					// saveShopVisitedInfo until a party is picked again.
					partyBtn.setText("Party");
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Unable to save data!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),"Location error.. Please try again",Toast.LENGTH_LONG).show();
			}
		}else{
			gps.showSettingsAlert();
		}
}
	
}
