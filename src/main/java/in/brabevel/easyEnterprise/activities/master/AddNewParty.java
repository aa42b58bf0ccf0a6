/*
 * Form for creating a party, saved to the local database first and then pushed to the server.
 * onCreate reads the current user and godown from INFO, and addParty reads the form, checks the
 * required fields and calls addPartyToOffline. That method inserts a PARTY row marked 'pending'
 * under a time-and-user local id, writes an opening-balance COLLECTION row under the same id,
 * starts SavePartyToServer's upload and closes the screen. addPartyToServer posts the same fields
 * directly to MANAGE_PARTY_URL with an async HTTP client. It and generateCollection read the
 * string fields that addParty fills, so they are only meaningful after addParty has run.
 */
package in.brabevel.easyEnterprise.activities.master;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SavePartyToServer;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewParty extends Activity{

	/**
	 * Input fields looked up in onCreate; addParty reads them into the string fields below.
	 */
	EditText pName,pCode,pAddress1,pAddress2,pMobNo,pGST,pStateAndCode,pBalance;
	Spinner partyType;
	ProgressBar pr;
	
	SQLiteDatabase mydb;
	/**
	 * Form values copied by addParty; user and godown come from INFO and stay "" when INFO has no
	 * row.
	 */
	String name="",code="", adrs1="", adrs2="", mobNo="", gst="", stateAndCode="", balance="", partyTyp="",user="",godown="";
	
	JSONArray products = null;
	Constants constants=new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_party);
		
		// Runs before the views are looked up because it only needs the database.
		getUserDetailsAndInvNo();
		
		pr = (ProgressBar) findViewById(R.id.pr1);
		pr.setVisibility(View.INVISIBLE);

		pName = (EditText) findViewById(R.id.pName);		
		pCode = (EditText) findViewById(R.id.pCode);		
		pAddress1 = (EditText) findViewById(R.id.pAddress1);		
		pAddress2 = (EditText) findViewById(R.id.pAddress2);
		pMobNo = (EditText) findViewById(R.id.pMobNo);	
		pGST = (EditText) findViewById(R.id.pGST);		
		pStateAndCode = (EditText) findViewById(R.id.pStateAndCode);	
		pBalance = (EditText) findViewById(R.id.pBalance);		
		partyType = (Spinner) findViewById(R.id.party_type);
		
		
	}
	
	/**
	 * Only the first INFO row is used; if there are more, the rest are ignored.
	 */
	void getUserDetailsAndInvNo() {
        try {

            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()) {
                user=allrows.getString(0);
                godown=allrows.getString(1);
            }
           
            mydb.close();
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(),
                    err.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Checks run in order and only the first failure is shown; code, address2, mobile, GST and
	 * state code may be left empty. The spinner text must differ from the exact placeholder
	 * "Choose Party Type".
	 */
	public void addParty(View v){
		
	
		
		name=pName.getText().toString();
		code=pCode.getText().toString();
		adrs1=pAddress1.getText().toString();
		adrs2=pAddress2.getText().toString();
		mobNo=pMobNo.getText().toString();
		gst=pGST.getText().toString();
		stateAndCode=pStateAndCode.getText().toString();
		balance=pBalance.getText().toString();
		partyTyp=partyType.getSelectedItem().toString();
		
		
		if(name.equals("")){
			showToast("Please enter Party Name!!");
		}else if(adrs1.equals("")){
			showToast("Please enter Party Address!!");
		}else if(partyTyp.equals("Choose Party Type")){
			showToast("Please Chooase Party!!");
		}else if(balance.equals("")){
			showToast("Please enter Party Opening Balance!!");
		}else{
			addPartyToOffline();
		}
		
	}
	
	/**
	 * Sends the form fields plus the logged-in user; the reply counts as a success only when it is
	 * JSON whose "success" value is 1.
	 */
	public void addPartyToServer(){
		//Make Http Request
		AsyncHttpClient client = new AsyncHttpClient();

		pr.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
	    
	    params.put("methodType", "addNewParty"); 
		params.put("name", name); 
		params.put("code", code);
	    params.put("address1", adrs1); 
	    params.put("address2", adrs2); 
	    params.put("mob", mobNo); 
	    params.put("stateAndCode", stateAndCode); 
	    params.put("gstNumber", gst); 
	    params.put("balance", balance);
	    params.put("user", user); 

		
		client.post(Constants.MANAGE_PARTY_URL, params, new AsyncHttpResponseHandler() { 
	        @Override 
	        public void onSuccess(String response) { 
	            // called when response HTTP status is "200 OK" 
	        	System.out.println(response);
	        	try {
						JSONObject json = new JSONObject(response);
						System.out.println(json.getInt("success"));
						// Any other value, or a missing key, keeps the screen open so the user can
						// try again; a missing key raises JSONException and reaches the catch
						// below.
						if(json.getInt("success") == 1){
							showToast("New Party Added");
							finish();
						}else{
							Toast.makeText(getApplicationContext(),"Unable to add new party!!!",Toast.LENGTH_SHORT).show();
						}
						pr.setVisibility(View.INVISIBLE);
				        
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					pr.setVisibility(View.INVISIBLE);
					
				}
	        } 
	        @Override 
	        public void onFailure(int statusCode, Throwable error, 
	            String content) { 
	        	// called when the request fails
	            if(statusCode == 404){ 
	                Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_SHORT).show(); 
	            }else if(statusCode == 500){ 
	                Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_SHORT).show(); 
	            }else{ 
	                Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_SHORT).show(); 
	            } 
	        }
	});
		
	}
	
	/**
	 * Saves the party on the device first, so it is kept even without a connection; the server
	 * upload is then started from the pending rows.
	 */
	public void addPartyToOffline(){
		 // Prepare Local App User Id
       
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Local key from second-resolution time and user, e.g. "05-03-2024 14:07:09#RAVI"; the
        // 24-hour "HH" keeps times twelve hours apart from sharing a key.
        String local_app_user_entry_id = simpleDateFormat.format(new Date()) + "#" + user;

        
        // The name is uppercased before storing, so lookups by name elsewhere must use the
        // uppercase form.
        String paName = pName.getText().toString();
        
        try {

            // Uses the application context, so the connection does not depend on this activity.
            mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

            //Create TABLE if not exist
            mydb.execSQL(constants.TABLE_PARTY);

            // Bound values follow the column list in order, so the state-and-code box is stored in
            // cst_no; upload_status is fixed at 'pending' for the upload step to pick up.
            mydb.execSQL("INSERT INTO PARTY(name, code, balance, mobileno, gst_no, cst_no, address1, address2, " +
    				"upload_status,local_app_user_entry_id,user_name,party_type) VALUES(" +
    				"?,?,?,?,?,?,?,?,'pending',?,?,?)",
    				new Object[]{
    						paName.toUpperCase(),
    						pCode.getText().toString(),
    						pBalance.getText().toString(),
    						pMobNo.getText().toString(),
    						pGST.getText().toString(),
    						pStateAndCode.getText().toString(),
    						pAddress1.getText().toString(),
    						pAddress2.getText().toString(),
    						local_app_user_entry_id, user, partyTyp});

            mydb.close();
            // Called after close because JSQL works through its own connection; it reuses this
            // row's local id, which links the party to its opening collection.
            generateCollection(local_app_user_entry_id);

            //Save Party to Server
            SavePartyToServer.getInstance(getApplicationContext()).uploadNewPartyToServer();
            
            // The toast below still shows after finish because it uses the application context.
            finish();
            
            Toast.makeText(getApplicationContext(),
                    "Successfully Added Party",
                    Toast.LENGTH_LONG).show();


        } catch (Exception err) {
            // Any failure shows the exception text and leaves the form open; steps that had
            // already finished before the failure stay done.
            Toast.makeText(getApplicationContext(),
                    err.toString(),Toast.LENGTH_LONG).show();
        }
	}
	
	 /**
	  * Writes one "Opening" COLLECTION row carrying the party's opening balance as net total with
	  * amount "0"; date1 is today's date in yyyy-MM-dd form followed by " 00:00:00". Name, balance
	  * and party type come from the fields addParty filled, not from the views.
	  */
	 private void generateCollection(String local_app_id) {

	        // Get Todays Date
	        String current_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";

	        //Get Current Time 12 Hrs Format
	        String current_time = new SimpleDateFormat("h:mm a").format(new Date());

	        //Get Today's Date and Time in 24 Hour format
	        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	        String empolyeeName = user.toUpperCase();

	        DecimalFormat df = new DecimalFormat("0.00");

	        //Prepare Collection Data
	        CollectionModel modelCollection = new CollectionModel();
	        modelCollection.setDate1(current_date);
	        modelCollection.setPartyName(name.toUpperCase());
	        modelCollection.setNetTotal(balance);
	        modelCollection.setTransactionType("Opening");
	        modelCollection.setTyp(partyTyp);
	        modelCollection.setEmployee(user);
	        modelCollection.setAmount("0");
	        modelCollection.setLocal_app_user_entry_id(local_app_id);

	        //If already is inserted then delete and Insert Data
	        JSQL jsql = new JSQL(getApplicationContext());
	        // Deleting by the same id first means a repeated call replaces the row instead of
	        // adding a second one.
	        jsql.delete("COLLECTION", "local_app_user_entry_id = '" + local_app_id + "'");

	        //Insert Collection Data
	        jsql.insert("COLLECTION", modelCollection);

	    }
	
/**
 * Short-length toast used for the validation messages.
 */
private void showToast(String msg){
		
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		
	}
 	
}
