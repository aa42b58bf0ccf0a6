/*
 * Uploads pending purchase bills to the server as two form fields: the bill lines from
 * SAVED_PURCHASE_BILL and the bill headers from PBILL_MASTER_DETAILS. It then marks both tables
 * with the status the server returns. uploadNewpurchaseBillsToServer needs at least one saved bill
 * row and at least one pending line before it calls onSart and posts. When the response arrives,
 * each element's id is treated as a local_app_user_entry_id, so one update switches every line and
 * the header of that bill. The last element's bill_no goes to onSuccess, and a GPS sync is then
 * started.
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

public class SavePurchaseToServer {
    private Context context;
    private SQLiteDatabase mydb;

    private Constants constants = new Constants();
    private JSONArray products = null;
    private String user = "";
    private String godown = "";

    /**
     * INFO is read once here; getInstance builds a new instance, and so re-reads INFO, on each
     * call.
     */
    public SavePurchaseToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SavePurchaseToServer getInstance(Context context){
        return new SavePurchaseToServer(context);
    }

    //getting user details
    private void getUserDetails(){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO",null);
            if (allrows.moveToFirst()){
                user = allrows.getString(0);
                godown = allrows.getString(1);

            }

            mydb.close();
        }
        catch(Exception err){
            // A failed INFO read is only shown as a toast; user and godown keep their empty
            // defaults.
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /*
     * Function to read all saved purchase bill records from SQLite database
     * and store them in ArrayList
     */
    private ArrayList<HashMap<String, String>> getSavedPurchaseBills() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        try {
            // Reads every SAVED_PURCHASE_BILL row regardless of upload_status; the caller uses
            // only the size, to tell "no saved bill" apart from "nothing pending".
            String selectQuery = "SELECT * FROM SAVED_PURCHASE_BILL";
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", cursor.getString(0));
                    map.put("userName", cursor.getString(1));
                    rows.add(map);
                } while (cursor.moveToNext());
            }
            mydb.close();
        }catch (Exception err){
            // On any database error the toast is shown and the rows read so far are returned, so
            // an error before the first row looks like no saved bills.
            Utils.toast(context, err.getMessage());
        }
        return rows;
    }

    // composing json for main purchase details
    private String composePurchasePbillMasterDetailsJSON(){
        String jsonData = "";
        // Grouping by local_app_user_entry_id keeps one header row per bill, so duplicate header
        // rows for one bill are sent only once.
        String selectQuery = "SELECT * FROM PBILL_MASTER_DETAILS WHERE upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            // The cursor is handed to Utils.cur2Json already positioned on its first row.
            jsonData = Utils.cur2Json(cursor).toString();
        }
        mydb.close();
        // Returns an empty string rather than a JSON array when no header is pending, and that
        // empty string is what gets posted.
        return jsonData;
    }



    /*
    * Function to compose JSON purchase string bill
    * */

    private String composePurchaseBillJSONfromSQLite() {
        DecimalFormat df = new DecimalFormat("0.00");

        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        // Unlike the header query there is no GROUP BY here, so every pending line of every bill
        // is sent.
        String selectQuery = "SELECT  * FROM SAVED_PURCHASE_BILL where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {
                HashMap<String, String> map = new HashMap<>();

                // Positions follow the SAVED_PURCHASE_BILL column order: 10 is not read, and
                // itemcode and qty_in_pack come from 15 and 16.
                map.put("id", cursor.getString(0));
                map.put("itemname", cursor.getString(1));
                map.put("itemcode", cursor.getString(15));
                map.put("qty_in_pack", cursor.getString(16));
                // A NULL price makes parseDouble throw NullPointerException and non-numeric text
                // throws NumberFormatException, neither caught here. A value such as 12.5 is sent
                // as "12.50".
                double price = Double.parseDouble(cursor.getString(2));
                String priceStr = df.format(price);
                map.put("price", priceStr);
                map.put("qty", cursor.getString(3));
                map.put("unit", cursor.getString(4));
                map.put("party", cursor.getString(5));
                map.put("godown", cursor.getString(6));
                map.put("employee", cursor.getString(7));
                map.put("date1", cursor.getString(8));
                map.put("invno", cursor.getString(9));
                map.put("serial_no", cursor.getString(11));
                map.put("local_app_user_entry_id", cursor.getString(12));
                map.put("bill_type", cursor.getString(13));
                // The tax column follows the same parsing rule as price, so 18 is sent as "18.00".
                double taxPercentage = Double.parseDouble(cursor.getString(14));
                String taxPercentageStr = df.format(taxPercentage);
                map.put("taxPercentage", taxPercentageStr); //Tax Percentage

                // tax amount = price * qty * tax% / 100
                Double taxAmt = cursor.getDouble(2)*cursor.getDouble(3)*cursor.getDouble(14)/100.0;
                // Uses the raw column doubles rather than the rounded strings: price 100, qty 2
                // and tax 18 give 36.0, sent as "36.00".
                map.put("taxAmount", df.format(taxAmt));
                rows.add(map);
            } while (cursor.moveToNext());
        }

        mydb.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(rows);
    }

    /**
     * Counts pending lines only; the header table is not consulted, so pending headers without
     * pending lines are never posted.
     */
    private int dbSyncCount() {
        String selectQuery = "SELECT * FROM SAVED_PURCHASE_BILL where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        mydb.close();
        return count;
    }

    /**
     * Status is applied by local_app_user_entry_id, so every line of one bill changes together.
     */
    private void updateSyncStatus(String id, String status) {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String updateQuery = "Update SAVED_PURCHASE_BILL set upload_status = ? where local_app_user_entry_id = ? ";
            String updateQuery1 = "Update PBILL_MASTER_DETAILS set upload_status = ? where local_app_user_entry_id = ? ";
            // The two updates run as separate statements with no transaction; if the first throws,
            // the second is skipped and the error is only toasted.
            mydb.execSQL(updateQuery, new Object[]{status, id});
            mydb.execSQL(updateQuery1, new Object[]{status, id});
            mydb.close();
        }catch (Exception err){
            Utils.toast(context,err.getMessage());
        }
    }

    /**
     * Error codes are 0 for offline mode and 1 for server or parse failures, while success reports
     * code 0 together with the bill number.
     */
    public void uploadNewpurchaseBillsToServer(final CallBack callBack) {
        if(AppConstants.enableOfflineMode){
            callBack.onError(0,"failed");
        }else {
            final AsyncHttpClient client = new AsyncHttpClient();
            // 300000 ms gives the upload a five-minute limit.
            client.setTimeout(300000);
            final RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> savedBills = getSavedPurchaseBills();
            if (savedBills.size() != 0) {

                if (dbSyncCount() != 0) {
                    callBack.onSart();
                    params.put("purchaseBillItems", composePurchaseBillJSONfromSQLite());
                    params.put("pbillMasterDetails", composePurchasePbillMasterDetailsJSON());
                    // Each compose method runs again for these logs, so both tables are read twice
                    // per upload.
                    Log.d("TAG==>", composePurchaseBillJSONfromSQLite());
                    Log.d("TAG2==>", composePurchasePbillMasterDetailsJSON());
                    client.post(Constants.SAVE_PURCHASE_URL, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            System.out.println(response);
                            try {
                                JSONArray arr = new JSONArray(response);
                                System.out.println(arr.length());
                                String billNo = "";
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // A number is taken as its text, and a missing bill_no as "".
                                    // billNo ends up as the value from the last array element, or
                                    // "" on an empty array.
                                    billNo = obj.optString("bill_no");
                                    // The server's id is matched against local_app_user_entry_id
                                    // in both tables, not against the row id.
                                    updateSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                // onSuccess runs before the toast and the GPS sync, so the
                                // callback already has the bill number when those steps start.
                                callBack.onSuccess(0, billNo);//Returning bill no
                                Toast.makeText(context, "Purchase Uploaded", Toast.LENGTH_LONG).show();

                                // A GPS upload starts only after a response that parsed fully.
                                SaveGPStoServer.getInstance(context).syncGps();
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                callBack.onError(1, "failed");
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // onError comes before the toast; only 404 and 500 show a message.
                            callBack.onError(1, "failed");
                            if (statusCode == 404) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            } else if (statusCode == 500) {
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "No Saved Bill Found", Toast.LENGTH_LONG).show();
            }
        }
    }
}
