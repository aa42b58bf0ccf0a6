/*
 * Records a customer receipt. The user picks a party from a filterable dialog, enters an amount,
 * captures a signature and chooses Cash or Cheque. Saving runs saveDebit, then saveSign,
 * getLocaton, saveDebitData and finally generateCollection. The fields partyName, transactionType,
 * chequeNo, narrasion and siNo carry state from the dialogs into these save steps. Methods that
 * touch the database reopen it into the shared mydb field. Once the local rows are written, the
 * receipt is pushed through SaveRecieptToServer.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.DrawingView;
import in.brabevel.easyEnterprise.utils.GPSTracker;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveRecieptToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SendSmsFromServer;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecieptAndPayment extends Activity{

	/**
	 * Signature pad. saveDebit will not proceed unless getSignStatus() is true, and clearing or
	 * saving resets that status so the next receipt needs a fresh signature.
	 */
	private DrawingView drawView;
	SQLiteDatabase mydb;
	EditText recievedAmtTxt,textPartySearch;
	Constants constants = new Constants();
	/**
	 * partyName stays empty until a row is picked in selectParty, and saveDebit refuses to save
	 * while it is empty. numberSms and msgSms are the values saveSmsDetailes writes.
	 */
	String partyName= "", numberSms, msgSms, date1Sms;
	TextView balanceTxt;
	Button partySelectBtn;
	double balance = 0;
    ArrayAdapter<String> adapter;	
    /**
     * Serial number for the next COLLECTION row. It starts at max(SiNo)+1 in getUserDetailsAndSiNo
     * and is incremented after every successful saveDebitData.
     */
    int siNo;
    /**
     * user and godown come from the INFO table. chequeNo and narrasion are filled by the cheque
     * dialog and reset to empty after a save, so a later Cash receipt stores empty strings for
     * them.
     */
    String user="",godown="",chequeNo="",narrasion="";
    /**
     * Set by the Cash/Cheque dialog and read later by saveDebitData and generateCollection.
     * Because it is static, the value is shared by all instances of this activity.
     */
    public static String transactionType = "";
    String []partList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reciept_and_payment);
		// Runs before the views are looked up; it only uses the database and Constants, not any
		// view.
		getUserDetailsAndSiNo();
		balanceTxt = (TextView) findViewById(R.id.textView1); 
		recievedAmtTxt = (EditText) findViewById(R.id.editText1);
		partySelectBtn = (Button) findViewById(R.id.spinner1);
		drawView =  (DrawingView) findViewById(R.id.drawing);
	}


	public void clearDrawing(View v)
	{
		drawView.startNew();
		drawView.revokeSignStatus();
	}

	/**
	 * Looks up the customer's mobile number and stored balance, subtracts the paid amount and
	 * sends the message. For example, a stored balance of 1500 and amt "500" give "Balance Amount
	 * is RS: 1000.0". A non-numeric amt throws and is shown as a toast.
	 */
	public void sendSms(String amt, String time)
	{
		Double balance = 0.0;	
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			Cursor allrows  = mydb.rawQuery("SELECT mobileno,balance FROM PARTY where name=? AND party_type = 'CUSTOMER'",new String[]{partyName});
			// If no CUSTOMER row has this name, no message is sent and nothing is shown.
			if (allrows.moveToFirst() ) {
				String mobNo = allrows.getString(0);
				Double storedBalance = Double.valueOf(allrows.getDouble(1));
				Double paidAmount =  Double.parseDouble(amt);
				balance =   storedBalance - paidAmount;		
				String msg =  "Your payment of RS: "+amt+" has been received by Acme Traders, Balance Amount is RS: "+balance+". Thank you";
				SendSmsFromServer.getInstance(getApplicationContext()).sendSMS(mobNo, msg);
			} 	
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Turns the drawn signature into text and hands it to getLocaton, which continues the save.
	 * Afterwards it clears the pad and revokes the sign status.
	 */
	public void saveSign()
	{

		drawView.setDrawingCacheEnabled(true);
		Bitmap bitmap=drawView.getDrawingCache();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date1 = simpleDateFormat.format(new Date());
		ByteArrayOutputStream bos= new ByteArrayOutputStream();
		// JPEG at quality 40 out of 100 keeps the Base64 string stored in DEBIT and COLLECTION
		// small.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40 , bos);
		byte[] data=bos.toByteArray();
		String imageData=Base64.encodeToString(data,Base64.DEFAULT);
		getLocaton(imageData);
		// Releases the cached bitmap once its bytes have been encoded.
		drawView.destroyDrawingCache();
		drawView.startNew();
		drawView.revokeSignStatus();
	}



	/**
	 * Builds the entry id that links the GPS, DEBIT and COLLECTION rows. When GPS monitoring is
	 * enabled, it also logs a location row. saveDebitData runs whatever the GPS outcome: no fix,
	 * coordinates of zero, a disabled provider and a failed insert all still save the receipt.
	 */
	public void getLocaton(String imageData)
	{
		String recievedAmount = recievedAmtTxt.getText().toString();
		GPSTracker gps = new GPSTracker(RecieptAndPayment.this);
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// The entry id is the local time as "dd-MM-yyyy HH:mm:ss" followed by "#" and the user
		// name. Two saves by the same user within one second get the same id.
		String local_app_user_entry_id = simpleDateFormat1.format(new Date())+"#"+user;
		// This timestamp uses year-first order for the GPS row, unlike the day-first order used in
		// the entry id.
		Date todayDate = new Date();
		SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date1 = simpleDateFormatTime.format(todayDate);

		if(AppConstants.enableGPSMonitor){		
			if (gps.canGetLocation()) {   
				double latitude = gps.getLatitude();
				double longitude = gps.getLongitude();
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// A latitude and longitude of both 0.0 are treated as having no fix. The toast
				// asks for a retry, but the receipt is still saved below.
				if(latitude != 0.0 && longitude != 0.0){
					try {   
						mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
						mydb.execSQL(constants.TABLE_GPS);
						String action = "reciept";
						// The coordinates, action and date are concatenated into the SQL text. The
						// party name and entry id are bound as parameters.
						mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1, local_app_user_entry_id) VALUES('" + latitude +  "','" + longitude + "',?,'" + action + "','" + date1 + "', ?)", new Object[]{partyName, local_app_user_entry_id});
						mydb.close();
					} catch (Exception e) { Toast.makeText(getApplicationContext(),"Unable to save data!",Toast.LENGTH_LONG).show(); }
				}else {       Toast.makeText(getApplicationContext(),"Location error.. Please try again",Toast.LENGTH_LONG).show();   }
			} else {      gps.showSettingsAlert();   }
		}
		saveDebitData(imageData,local_app_user_entry_id);
	}
	/**
	 * Button handler that gates the save. It needs a non-empty amount, a selected party and a
	 * signature. Cash goes straight to saveSign. Cheque opens a second dialog and calls saveSign
	 * only once both the cheque number and the particulars are filled.
	 */
	public void saveDebit(View v){
		final String recievedAmount = recievedAmtTxt.getText().toString();
		if(!recievedAmount.equals(null) && !recievedAmount.equals("") && !partyName.equals("")){
			if (drawView.getSignStatus()) {	
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecieptAndPayment.this);
				alertDialogBuilder.setMessage("Transaction Type");
				alertDialogBuilder.setPositiveButton("Cash",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						transactionType = "Cash";
						saveSign();
					}
				});
				alertDialogBuilder.setNegativeButton("Cheque",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						transactionType = "Cheque";
						final Dialog dialog2 = new Dialog(RecieptAndPayment.this);
						dialog2.setContentView(R.layout.alert_label_editor);
						dialog2.setTitle("Cheque Info...");  		

						Button saveBtn = (Button) dialog2.findViewById(R.id.save_btn);
						Button cancelBtn = (Button) dialog2.findViewById(R.id.cancel_btn);


						saveBtn.setOnClickListener(new View.OnClickListener() {   
							@Override
							public void onClick(View v) {    
								EditText cheque_no_edt = (EditText)dialog2.findViewById(R.id.cheque_no_edt);
								EditText naresion_edt = (EditText)dialog2.findViewById(R.id.naresion_edt);
								chequeNo =  cheque_no_edt.getText().toString();
								narrasion = naresion_edt.getText().toString();
								// When either field is empty, the cheque dialog stays open and a
								// toast names the missing field.
								if(!chequeNo.equals(null) && !chequeNo.equals("")){
									if(!narrasion.equals(null) && !narrasion.equals("")){
										saveSign();
										dialog2.dismiss();
									}else{
										Toast.makeText(getApplicationContext(), "Particulars Field Is Required", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(getApplicationContext(), "Enter Cheque Number", Toast.LENGTH_LONG).show();
								}
							}});
						cancelBtn.setOnClickListener(new View.OnClickListener() {   
							@Override
							public void onClick(View v) { dialog2.dismiss();		}});    
						dialog2.show();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
			else{
				Toast.makeText(getApplicationContext(), "Please collect signature from party!!!", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Please Complete All Fields", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inserts the DEBIT row, lowers the party's stored balance, writes the COLLECTION row, then
	 * advances siNo, clears the cheque fields and amount, refreshes the balance label and starts
	 * the server sync. An exception at any step shows a toast and skips the steps after it,
	 * including the siNo increment.
	 */
	public void saveDebitData(String img,String local_app_user_entry_id)
	{
		final String recievedAmount = recievedAmtTxt.getText().toString();
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date1 = simpleDateFormat1.format(new Date());
			// The date is concatenated into the SQL text; all other values are bound parameters.
			mydb.execSQL("INSERT INTO DEBIT (name, amount, date1, image_data,transaction_type,cheque_no,narration, local_app_user_entry_id) VALUES(?, ?, '"+date1+"', ?,?,?,?, ?)", new Object[]{partyName, recievedAmount, img, transactionType, chequeNo, narrasion, local_app_user_entry_id});
			// The new balance is the current stored balance minus the entered amount, written as a
			// string. For example, 2000 and "750" store "1250.0". A non-numeric amount throws
			// here, after the DEBIT row has been inserted.
			mydb.execSQL("UPDATE PARTY SET balance = ? WHERE name = ?", new Object[]{String.valueOf(getBalance()-(Double.valueOf(recievedAmount))), partyName});

			mydb.close();
			generateCollection(local_app_user_entry_id,img);
			// the screen stays open for the next receipt, which takes the next serial number
			siNo++;
			chequeNo ="";
			narrasion="";
			Toast.makeText(getApplicationContext(), "Debit Amount Added!",Toast.LENGTH_LONG).show();
			recievedAmtTxt.setText("");		
			// Called only to refresh the balance label with the updated value; the returned number
			// is ignored.
			getBalance();
			// Runs after the local rows are written, so the sync can pick up this receipt.
			SaveRecieptToServer.getInstance(getApplicationContext()).syncDebitReciept();
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the stored balance of the selected CUSTOMER party, shows it in balanceTxt as stored
	 * and returns it as a double. It returns 0 when no row matches or on error.
	 */
	double getBalance()
	{
		double balance = 0;
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			Cursor allrows  = mydb.rawQuery("SELECT balance FROM PARTY WHERE name=? AND party_type = 'CUSTOMER'",new String[]{partyName});
			if (allrows.moveToFirst() ) {
				balanceTxt.setText("Balance: "+allrows.getString(0));
				balance = allrows.getDouble(0);
			} 
			mydb.close();
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		return balance;
	}

	/**
	 * Returns the names of all CUSTOMER parties in query order, or an empty array when there are
	 * none or the query fails.
	 */
	public String[] getPartyList()
	{
		List<String> partyList = new ArrayList<String>();
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);

			Cursor allrows  = mydb.rawQuery("SELECT name FROM PARTY WHERE party_type = 'CUSTOMER'",null);
			if (allrows.moveToFirst() ) {
				do{
					partyList.add(allrows.getString(0));
				}while(allrows.moveToNext());
			} 
			mydb.close();
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		return partyList.toArray(new String[partyList.size()]);
	}

	/**
	 * Returns the mobile number of the first party with this name, of any party type, or an empty
	 * string when none matches.
	 */
	public String getPartyNumber(String name)
	{
		String number ="";
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			Cursor	allrows  = mydb.rawQuery("SELECT mobileno,balance FROM PARTY where name=? ",new String[]{name});
			if (allrows.moveToFirst() ) {
				number = allrows.getString(0);
				Double  storedBalance =  Double.valueOf(allrows.getDouble(1));	
			} 	
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		return number;
	}


	/**
	 * Logs an SMS record with the given upload status. Any error is ignored silently.
	 */
	public void saveSmsDetailes(String upStatus)
	{
		try
		{
			mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL(constants.TABLE_SMSSEND);
			mydb.execSQL("INSERT INTO SMSSEND(partyname, mobile, msg,upload_status) VALUES(?,?,?,?)", new Object[]{partyName, numberSms, msgSms, upStatus});
			mydb.close();
		}catch(Exception e)
		{
		}
	}


	/**
	 * Builds a COLLECTION record for this receipt from the shared fields, with the amount taken
	 * again from the text box. The record is typed CUSTOMER and DEBIT, its godown is fixed to
	 * "MAIN", and its net total is set to "0".
	 */
	public void generateCollection(String local_app_user_entry_id,String img){
		String recievedAmount = recievedAmtTxt.getText().toString();
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		// Bill date is today's date at midnight. Bill time uses a 12-hour clock, such as "3:05
		// PM".
		String billDate = simpleDateFormat1.format(new Date())+" 00:00:00";
		String BillTime = new SimpleDateFormat("h:mm a").format(new Date());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date1 = simpleDateFormat.format(new Date());
		String godown1 = user.toUpperCase();
		DecimalFormat df = new DecimalFormat("0.00");
		CollectionModel modelCollection = new CollectionModel();
		modelCollection.setSiNo(String.valueOf(siNo));
		modelCollection.setDate1(billDate);
		modelCollection.setPartyName(partyName);
		modelCollection.setAmount(recievedAmount);
		modelCollection.setNetTotal("0");
		modelCollection.setNarration(narrasion);
		modelCollection.setEmployee(user);
		modelCollection.setTyp("CUSTOMER");
		modelCollection.setCashFlow("DEBIT");
		modelCollection.setGodown("MAIN");
		modelCollection.setBill_time(BillTime);
		modelCollection.setTransactionType(transactionType);
		modelCollection.setLocal_app_user_entry_id(local_app_user_entry_id);
		modelCollection.setChequeNo(chequeNo);
		modelCollection.setImage_data(img);
		JSQL jsql = new JSQL(getApplicationContext());
		// Deleting any row with the same entry id first means a repeated id replaces the row
		// instead of duplicating it.
		jsql.delete("COLLECTION","local_app_user_entry_id = '" + local_app_user_entry_id + "'");
		jsql.insert("COLLECTION", modelCollection);
	}


	/**
	 * Loads the user and godown from the first INFO row and sets siNo. The two lookups sit in
	 * separate try blocks, so a failed INFO read does not stop siNo being set.
	 */
	void getUserDetailsAndSiNo()
	{
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			Cursor allrows  = mydb.rawQuery("SELECT username,godown,InvoiceCode FROM INFO",null);
			if (allrows.moveToFirst() ) {
				user = allrows.getString(0);
				godown = allrows.getString(1);
			} 	
			mydb.close();
		}catch(Exception err)
		{
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE , null);
			Cursor allrows  = mydb.rawQuery("SELECT max(SiNo) FROM COLLECTION",null);	
			if (allrows.moveToFirst() ) {
				// On an empty COLLECTION table, max(SiNo) is NULL and reads as 0, giving siNo 1.
				// If the table holds 41 as its highest SiNo, siNo becomes 42.
				siNo =  allrows.getInt(0)+1;
			} else {

				siNo = 1;
			}
			mydb.close();
		}catch(Exception err)
		{
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
			siNo = 1;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		// Stores today's date in dd-MM-yyyy form in the static Constants.currentDate.
		Constants.currentDate = simpleDateFormat.format(new Date());

	}

	/**
	 * Shows a dialog of customer names with a live filter. A tap fills the button text and
	 * partyName, refreshes the balance, and closes the dialog.
	 */
	public void selectParty(View v)
	{

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(RecieptAndPayment.this);
		View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Select Party");
		final ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		adapter = new ArrayAdapter<String>(this, R.layout.party_list_row, getPartyList());
		lv.setAdapter(adapter);


		textPartySearch = (EditText)convertView.findViewById(R.id.dialogPartyFilterText);
		// ArrayAdapter's filter keeps names whose text, or any word in it, starts with the typed
		// prefix, ignoring case.
		textPartySearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When user changed the Text
				adapter.getFilter().filter(textPartySearch.getText().toString());   

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Keeping the shown dialog lets the item listener dismiss it.
		final AlertDialog ad  = alertDialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				// Reads the item from the adapter view, so a tap in a filtered list returns the
				// name that is shown rather than the one at that position in the full list.
				String value = (String)adapter.getItemAtPosition(position);
				partySelectBtn.setText(value);
				partyName = value;
				getBalance();
				ad.dismiss();
			}
		});
	}
}
