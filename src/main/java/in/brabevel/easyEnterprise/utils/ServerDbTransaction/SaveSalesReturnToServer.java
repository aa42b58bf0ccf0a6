/*
 * Uploads pending sales-return bill rows from the local SQLite database to the server and marks
 * each entry with the status the server sends back. uploadNewSalesReturnBillsToServer is the entry
 * point. It checks offline mode, then that SAVED_SALES_RETURN_BILL has rows, then that some of
 * them are pending. It then posts two JSON strings as form parameters: the item rows and the
 * grouped SR_MASTER_DETAILS rows. Each object in the server's JSON array drives updateSyncStatus,
 * which stamps both tables by local_app_user_entry_id, and a GPS sync follows.
 */
package in.brabevel.easyEnterprise.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.utils.Utils;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built fresh by getInstance, and each one reads the user details once, in its
 * constructor.
 */
public class SaveSalesReturnToServer
{
    /**
     * Shared handle that every helper reassigns: each method opens it, queries and closes it
     * before returning, so a handle left by one method must not be used after another method has
     * run.
     */
    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;
    private String user= "";
    private String godown= "";
    private Context context;

    public SaveSalesReturnToServer(Context context)
    {
        this.context = context;
        // Loads user and godown straight away, so creating an instance already touches the
        // database on the calling thread.
        getUserDetails();
    }

    public static SaveSalesReturnToServer getInstance(Context context) {
        return new SaveSalesReturnToServer(context);
    }

    /**
     * Only the first INFO row is read; with an empty table, user and godown stay empty strings,
     * and an exception such as a missing table is shown as a toast instead of being thrown.
     */
    private void getUserDetails(){
        try {

            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()) {
                this.user = allrows.getString(0);
                this.godown = allrows.getString(1);
            }
            mydb.close();
        }catch(Exception err){
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    // Make Saved Bills List
    private ArrayList<HashMap<String, String>> getSavedSalesReturnBills() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        try{
            // Reads every row whatever its upload_status; the caller only uses the size of the
            // list to tell whether any saved bills exist.
            String selectQuery = "SELECT * FROM SAVED_SALES_RETURN_BILL";
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery(selectQuery, null);
            if(cursor.moveToFirst()){
                do{
                    HashMap<String,String> map = new HashMap<>();
                    // Only the first two columns are kept, under the keys userId and userName.
                    map.put("userId", cursor.getString(0));
                    map.put("userName", cursor.getString(1));

                    rows.add(map);
                }while(cursor.moveToNext());
            }

            mydb.close();
        }catch(Exception err){
            // On error the list built so far is returned, possibly empty, and the caller then
            // treats it as no saved bills.
            Utils.toast(context,err.getMessage());
        }
        return rows;
    }


    /**
     * Returns the pending master rows grouped by local_app_user_entry_id as JSON via
     * Utils.cur2Json; with no pending rows it returns an empty string rather than an empty array.
     */
    private String composeSalesReturnSrMasterDetailsJSON(){
        String data = "";
        String selectQuery = "SELECT * FROM SR_MASTER_DETAILS WHERE upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            data = Utils.cur2Json(cursor).toString();
        }
        mydb.close();
        return data;
    }
    // Composing JSON out of SQLite records
    private String composeSalesReturnBillJSONfromSQLite(){
        DecimalFormat df =  new DecimalFormat("0.00");
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();

        // The fields below are read by column position, so with SELECT * any change to the table's
        // column order shifts every field.
        String selectQuery = "SELECT  * FROM SAVED_SALES_RETURN_BILL where upload_status = 'pending'  ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("itemname", cursor.getString(1));
                // itemcode and qty_in_pack come from columns 15 and 16, read out of order after
                // the price.
                map.put("itemcode", cursor.getString(15));
                map.put("qty_in_pack", cursor.getString(16));
                String price = cursor.getString(2);
                // A null or non-numeric price makes parseDouble throw; nothing here catches it, so
                // the exception leaves this method and the upload call.
                double priceDouble = Double.parseDouble(price);
                String priceStr = df.format(priceDouble);
                map.put("price", priceStr);
                map.put("qty", cursor.getString(3));
                map.put("unit", cursor.getString(4));
                map.put("party", cursor.getString(5));
                map.put("godown", cursor.getString(6));
                map.put("employee", cursor.getString(7));
                map.put("date1", cursor.getString(8));
                map.put("invno", cursor.getString(9));
                map.put("serial_no", cursor.getString(11));
                // updateSyncStatus later matches the id values in the server reply against this
                // column.
                map.put("local_app_user_entry_id", cursor.getString(12));
                map.put("bill_type", cursor.getString(13));
                String taxPercentage = cursor.getString(14);
                double taxPercentageDouble = Double.parseDouble(taxPercentage);
                String taxPercentageStr = df.format(taxPercentageDouble);
                map.put("taxPercentage", taxPercentageStr);
                // Computed from the raw column doubles, not the formatted strings, as price times
                // qty times tax percent over 100: price 100, qty 2, tax 5 gives 10.00.
                Double taxAmt = ((cursor.getDouble(2)*cursor.getDouble(3))*cursor.getDouble(14))/100;
                map.put("taxAmount", df.format(taxAmt));
                rows.add(map);
            } while (cursor.moveToNext());
        }
        mydb.close();
        Gson gson = new GsonBuilder().create();
        // With no pending rows the result is the JSON text [].
        return gson.toJson(rows);
    }

    /**
     * Counts only pending rows, so a table whose rows are all uploaded counts as in sync.
     */
    private int dbSyncCount(){
        int count = 0;
        String selectQuery = "SELECT * FROM SAVED_SALES_RETURN_BILL where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        count = cursor.getCount();
        mydb.close();
        return count;
    }

    // Update Sync status against each local entry ID
    private void updateSyncStatus(String id,String status){
        // The same status is written to both tables for the given entry id; an id with no matching
        // rows changes nothing, and a failure in the first statement skips the second.
        try{
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String updateQuery = "Update SAVED_SALES_RETURN_BILL set upload_status = ? where local_app_user_entry_id = ? ";
            String updateQuery1 = "Update SR_MASTER_DETAILS set upload_status = ? where local_app_user_entry_id = ? ";
            mydb.execSQL(updateQuery, new Object[]{status, id});
            mydb.execSQL(updateQuery1, new Object[]{status, id});
            mydb.close();
        }catch (Exception err){
            Utils.toast(context, err.getMessage());
        }
    }

    /**
     * Callback order: onSart before the request, then one of onSuccess or onError from the
     * handler. Offline mode gives onError with code 0, while HTTP or parse failures give code 1.
     * The no-saved-bills and in-sync cases only show a toast and make no callback.
     */
    public void uploadNewSalesReturnBillsToServer(final CallBack callBack){
        if(AppConstants.enableOfflineMode){
            callBack.onError(0,"failed");
        }else{
            AsyncHttpClient client = new AsyncHttpClient();
            // Five minutes, in milliseconds.
            client.setTimeout(5 * 60 * 1000);
            //Delctare params
            RequestParams params = new RequestParams();

            ArrayList<HashMap<String, String>> savedBills;
            savedBills = getSavedSalesReturnBills();
            // The whole table is checked first and the pending subset second, so the two toasts
            // tell "no bills at all" apart from "everything already uploaded".
            if(savedBills.size() == 0){
                Toast.makeText(context, "No Saved Bill Found"  ,Toast.LENGTH_LONG ).show();
            }else{
                if(dbSyncCount() != 0){
                    callBack.onSart();
                    //Invoke RESTful Web Service with Http parameters
                    params.put("salesReturnBillItems",composeSalesReturnBillJSONfromSQLite());
                    params.put("salesBillSrMasterDetails",composeSalesReturnSrMasterDetailsJSON());
                    Log.d("TAG==>", params.toString());
                    client.post(Constants.SAVE_SALES_RETURN_URL,params ,new AsyncHttpResponseHandler() {
                        // When the response returned by REST has Http response code '200'
                        @Override
                        public void onSuccess(String response) {
                            System.out.println(response);
                            try {
                                // The reply must be a JSON array of objects with id and status. A
                                // missing key makes get throw JSONException, which reports
                                // onError(1) after the entries before it have already been marked.
                                JSONArray arr = new JSONArray(response);
                                System.out.println(arr.length());
                                String billNo = "";
                                for(int i = 0; i < arr.length(); i++){
                                    JSONObject obj = (JSONObject)arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // billNo is overwritten on each pass, so the callback gets the
                                    // bill_no of the last object, or an empty string if that key
                                    // is absent or the array is empty.
                                    billNo = obj.optString("bill_no");
                                    updateSyncStatus(obj.get("id").toString(),obj.get("status").toString());

                                }
                                callBack.onSuccess(0,billNo);
                                Toast.makeText(context, "Sales Return Uploaded", Toast.LENGTH_LONG).show();
                                // A GPS upload starts only after a sales return upload succeeds.
                                SaveGPStoServer.getInstance(context).syncGps();
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured ["+"Server's JSON response might be invalid"+"]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                callBack.onError(1,"failed");
                            }

                        }
                        // When the response returned by REST has Http response code other than '200'
                        @Override
                        public void onFailure(int statusCode, Throwable error,
                                              String content) {
                            // Every failure status reports onError; only 404 and 500 also get
                            // their own toast.
                            callBack.onError(1,"failed");
                            // When Http response code is '404'
                            if(statusCode == 404){
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            }
                            // When Http response code is '500'
                            else if(statusCode == 500){
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                else{
                    Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
