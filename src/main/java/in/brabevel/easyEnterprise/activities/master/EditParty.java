/*
 * Edits an existing party whose name was stored in Constants.selectedPartyNameToEdit before this
 * screen opened. onCreate reads the user from INFO, finds the views and fills the form from the
 * matching PARTY rows, remembering the row's local id. Saving checks the fields and then replaces
 * the party rather than updating it: the old row is deleted by its original name, and a new row is
 * inserted with a fresh local id, marked pending and edited. The opening collection is moved from
 * the old id to the new one, an upload is started whose callback drives the progress bar, and the
 * screen closes.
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

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.JSQL;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SavePartyToServer;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.database.CollectionModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class EditParty extends Activity{

	EditText pName,pCode,pAddress1,pAddress2,pMobNo,pGST,pStateAndCode,pBalance;
	Spinner partyType;
	ProgressBar pr,pr2;
	
	SQLiteDatabase mydb;
	String name="",code="", adrs1="", adrs2="", mobNo="", 
			gst="", stateAndCode="", balance="", partyTyp="",
			user="",godown="";

	
	JSONArray products = null;
	Constants constants=new Constants();
	
	String recievedUser = "";
    /**
     * Set by getPartyDetails from the loaded row; stays "" when no row matched, and then no old
     * collection is deleted on save.
     */
    String old_local_app_user_entry_id = "";
    
    /**
     * Shows pr when the upload starts and hides it on success or error; pr2 is never changed by
     * these callbacks.
     */
    private final CallBack callBack = new CallBack() {
		
		
		
		@Override
		public void onSart() {
			pr.setVisibility(ProgressBar.VISIBLE);
			
		}
		
		@Override
		public void onSuccess(int errorCode, Object res) {
			pr.setVisibility(ProgressBar.GONE);
			
		}
		
		@Override
		public void onError(int errorCode, Object res) {
			
			pr.setVisibility(ProgressBar.GONE);
			
			
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_party);
		
		// Runs before the views are found; it only fills user and godown from INFO.
		getUserDetailsAndInvNo();
		
		pr = (ProgressBar) findViewById(R.id.pr1);
		pr2 = (ProgressBar) findViewById(R.id.pr2);
		pr.setVisibility(View.INVISIBLE);
		pr2.setVisibility(View.INVISIBLE);

		pName = (EditText) findViewById(R.id.pName);		
		pCode = (EditText) findViewById(R.id.pCode);		
		pAddress1 = (EditText) findViewById(R.id.pAddress1);		
		pAddress2 = (EditText) findViewById(R.id.pAddress2);
		pMobNo = (EditText) findViewById(R.id.pMobNo);	
		pGST = (EditText) findViewById(R.id.pGST);		
		pStateAndCode = (EditText) findViewById(R.id.pStateAndCode);	
		pBalance = (EditText) findViewById(R.id.pBalance);		
		partyType = (Spinner) findViewById(R.id.party_type);
		
		
		// A null name becomes the text "null" in getPartyDetails, no row matches, and the form
		// stays empty.
		getPartyDetails(Constants.selectedPartyNameToEdit);
		
	}
	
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
	 * Stricter than the add form: code and mobile number are also required. The first failing
	 * check is shown, and only a fully valid form is saved.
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
		}else if(code.equals("")){
			showToast("Please enter Party Code!!");
		}else if(adrs1.equals("")){
			showToast("Please enter Party Address!!");
		}else if(partyTyp.equals("Choose Party Type")){
			showToast("Please Chooase Party!!");
		}else if(mobNo.equals("")){
			showToast("Please enter Party Mobile Number!!");
		}else if(balance.equals("")){
			showToast("Please enter Party Opening Balance!!");
		}else{
			addPartyToOffline();
			
		}
		
	}
	
	
	public void addPartyToOffline(){
		 // Prepare Local App User Id
       
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The new entry id differs from the old one, so the saved party is keyed as a new local
        // entry.
        String local_app_user_entry_id = simpleDateFormat.format(new Date()) + "#" + user;

        
        String paName = pName.getText().toString();
        
        try {

        	 mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        	 
            // Creates the table if it is missing, so the delete below cannot fail on a fresh
            // database.
            mydb.execSQL(constants.TABLE_PARTY);

            // delete party by the name it was opened with: parties downloaded from the server have no local id
            mydb.execSQL("DELETE FROM PARTY WHERE name = ?", new Object[]{Constants.selectedPartyNameToEdit});
         
            // Same column order as the add form, plus is_edited set to '1'; the name is stored
            // uppercased even if it was changed on this screen.
            mydb.execSQL("INSERT INTO PARTY(name, code, balance, mobileno, gst_no, cst_no, address1, address2, " +
    				"upload_status,local_app_user_entry_id,user_name,party_type,is_edited) VALUES(" +
    				"?,?,?,?,?,?,?,?,'pending',?,?,?,'1')",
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

            // the opening collection moves to the new id: the one under the old id goes
            if (old_local_app_user_entry_id != null && !old_local_app_user_entry_id.equals("")) {
                // Only the Opening entry is removed; any other collection rows under the old id
                // are kept.
                mydb.execSQL("DELETE FROM COLLECTION WHERE local_app_user_entry_id = ? AND TransactionType = 'Opening'",
                        new Object[]{old_local_app_user_entry_id});
            }
            mydb.close();
            // Runs after close because JSQL uses its own connection; it writes the Opening row
            // under the new id with the balance typed here.
            generateCollection(local_app_user_entry_id);

            //Save Party to Server
            SavePartyToServer.getInstance(getApplicationContext()).uploadNewPartyToServer(callBack);

            
            // Finishes right after starting the upload, so the callback may run after the screen
            // has closed.
            finish();
            
            Toast.makeText(getApplicationContext(),
                    "Successfully Added Party",
                    Toast.LENGTH_LONG).show();


        } catch (Exception err) {
            Toast.makeText(getApplicationContext(),
                    err.toString(),Toast.LENGTH_LONG).show();
        }
	}
	
	 /**
	  * Reads columns by position, so it depends on PARTY's column order: 1 name, 2 code, 3
	  * balance, 4 mobile, 5 GST, 6 cst_no, 8 address2, 10 local id, 12 party type. If several rows
	  * share the name, the last one's values and local id are the ones kept.
	  */
	 public void getPartyDetails(String partyName) {

	        String selectQuery = "SELECT  * FROM PARTY where name = ? ";

	        mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
	        Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(partyName)});

	        if (cursor.moveToFirst()) {
	            do {
	                String name = cursor.getString(1);
	                String code = cursor.getString(2);
	                String balance = cursor.getString(3);
	                String mobileno = cursor.getString(4);
	                String gst_no = cursor.getString(5);
	                String cst_no = cursor.getString(6);
	                String address1 = cursor.getString(7);
	                String address2 = cursor.getString(8);
	                String upload_status = cursor.getString(9);
	                old_local_app_user_entry_id = cursor.getString(10);
	                String party_type = cursor.getString(12);

	                pName.setText(name);
	                pMobNo.setText(mobileno);
	                pGST.setText(gst_no);
	                pStateAndCode.setText(cst_no);
	                pAddress1.setText(address1);
					pAddress2.setText(address2);
					pCode.setText(code);
					pBalance.setText(balance);
				
					// Maps CUSTOMER to spinner position 2 and any other value to 1; position 0 is
					// never chosen here.
					if (party_type.equals("CUSTOMER")) {
						partyType.setSelection(2);
					} else {
						partyType.setSelection(1);
					}

	            } while (cursor.moveToNext());
	        }
	        mydb.close();

	    }
	
	
	
	
	
	 /**
	  * Same as the add screen's version; name, balance and party type come from the fields
	  * addParty just copied from the form.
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
	        // Clears any row under the new id first, so saving twice with the same id leaves a
	        // single Opening row.
	        jsql.delete("COLLECTION", "local_app_user_entry_id = '" + local_app_id + "'");

	        //Insert Collection Data
	        jsql.insert("COLLECTION", modelCollection);

	    }
	
	/**
	 * Short-length toast used by the field checks in addParty.
	 */
	private void showToast(String msg){
				
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				
			}
}
