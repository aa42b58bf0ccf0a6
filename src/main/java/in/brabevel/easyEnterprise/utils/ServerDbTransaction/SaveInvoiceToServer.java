/*
 * Uploads pending sales-bill line items, together with their master-detail and collection rows, in
 * a single POST, then marks every returned entry across all three tables. uploadNewBillsToServer
 * checks the offline flag, requires SAVED_BILL to be non-empty and to have pending rows, and sends
 * three JSON strings built from the local database. The server's reply lists
 * local_app_user_entry_id values with a status, and updateSyncStatus applies each status to
 * SAVED_BILL, MASTER_DETAILS and COLLECTION together. On success the callback receives the last
 * returned bill number, and a GPS sync is started. Each helper opens and closes the database
 * through the shared mydb field.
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

public class SaveInvoiceToServer {

    private Constants constants = new Constants();


    private Context context;
    private SQLiteDatabase mydb;
    private JSONArray products = null;
    private String user = "";
    private String godown = "";

    public SaveInvoiceToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SaveInvoiceToServer getInstance(Context context) {
        return new SaveInvoiceToServer(context);
    }

    /**
     * Reads username and godown from the first INFO row into the fields. Any exception is shown as
     * a Toast and the fields stay "".
     */
    private void getUserDetails() {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String query = "SELECT username,godown FROM INFO";

            Cursor allrows = mydb.rawQuery(query, null);
            if (allrows.moveToFirst()) {

                user = allrows.getString(0);
                godown = allrows.getString(1);

            }
            mydb.close();
        } catch (Exception err) {
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every SAVED_BILL row whatever its upload_status. The upload uses this only to tell an
     * empty table from one that has nothing pending.
     */
    private ArrayList<HashMap<String, String>> getSavedBills() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT * FROM SAVED_BILL";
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
        return rows;
    }

    /**
     * GROUP BY leaves one row per local_app_user_entry_id. For the other columns, SQLite takes
     * their values from one row of each group. With nothing pending, the result is "", not an
     * empty array.
     */
    private String composeSalesBillMasterDetailsJSON() {
        String data = "";
        String selectQuery = "SELECT * FROM MASTER_DETAILS WHERE upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            data = Utils.cur2Json(cursor).toString();

        }
        mydb.close();
        return data;
    }

    /**
     * Same shape as the master-details query, applied to COLLECTION: one row per entry id, or ""
     * when nothing is pending.
     */
    private String composeSalesBillCollectionJSON() {
        String data = "";
        String selectQuery = "SELECT * FROM COLLECTION WHERE upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            data = Utils.cur2Json(cursor).toString();

        }
        mydb.close();
        return data;
    }

    /**
     * Turns each pending line item into a map, reading columns by position; column 10 is not sent.
     * Price and tax percentage are re-formatted to two decimals, so "12.5" becomes "12.50". A null
     * or non-numeric value in column 2 or 14 makes the parse throw, and the exception leaves this
     * method.
     */
    private String composeSalesBillJSONfromSQLite() {
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT  * FROM SAVED_BILL where upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Log.d("TAG==ins", "Aa");
                Log.d("TAG==ins", cursor.getString(1));
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("itemname", cursor.getString(1));
                map.put("itemcode", cursor.getString(15));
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
                double taxPercentage = Double.parseDouble(cursor.getString(14));
                String taxPercentageStr = df.format(taxPercentage);
                map.put("taxPercentage", taxPercentageStr);
                map.put("qty_in_pack", cursor.getString(16));
                // Tax amount is price × qty × tax% / 100. For example, price 50, qty 3 and tax 18
                // give 50*3*18/100 = 27, sent as "27.00".
                Double taxAmt = (cursor.getDouble(2) * cursor.getDouble(3) * cursor.getDouble(14)) / 100;
                String taxAmtStr = df.format(taxAmt);
                map.put("taxAmount", taxAmtStr);
                rows.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
        Gson gson = new GsonBuilder().create();

        return gson.toJson(rows);
    }




    /**
     * Counts SAVED_BILL line items still pending. A non-zero count is what allows the POST to go
     * ahead.
     */
    private int dbSyncCount() {

        String selectQuery = "SELECT * FROM SAVED_BILL where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        mydb.close();
        return count;
    }

    /**
     * id is a local_app_user_entry_id, so one server entry moves its line items, master row and
     * collection rows to the same status. If an update throws, the later ones are skipped and the
     * message is shown as a Toast.
     */
    private void updateSyncStatus(String id, String status) {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // Server-supplied values are bound, not concatenated
            String updateQuery = "Update SAVED_BILL set upload_status = ? where local_app_user_entry_id = ? ";
            String updateQuery1 = "Update MASTER_DETAILS set upload_status = ? where local_app_user_entry_id = ? ";
            String updateQuery2 = "Update COLLECTION set upload_status = ? where local_app_user_entry_id = ? ";

            mydb.execSQL(updateQuery, new Object[]{status, id});
            mydb.execSQL(updateQuery1, new Object[]{status, id});
            mydb.execSQL(updateQuery2, new Object[]{status, id});
            mydb.close();
        } catch (Exception err) {
            Utils.toast(context, err.getMessage());
        }
    }


    public void uploadNewBillsToServer(final CallBack callback) {

        if (AppConstants.enableOfflineMode) {
            callback.onError(0, "failed");
        } else {


            AsyncHttpClient client = new AsyncHttpClient();
            // Five minutes, in milliseconds: 1000 * 60 * 5 = 300000.
            client.setTimeout(1000 * 60 * 5);

            RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> savedBills = getSavedBills();
            // An empty SAVED_BILL table gives "No Saved Bill Found". Rows that exist with none
            // pending give "App and Server are in Sync!". Neither case calls the callback.
            if (savedBills.size() != 0) {
                if (dbSyncCount() != 0) {
                    callback.onSart();

                    // All three parts are read just before posting. The master and collection
                    // values may be "" while line items are pending.
                    params.put("salesBillItems", composeSalesBillJSONfromSQLite());
                    params.put("salesBillMasterDetails", composeSalesBillMasterDetailsJSON());
                    params.put("salesBillCollection", composeSalesBillCollectionJSON());

                    client.post(Constants.SAVE_INVOICE_URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            System.out.println(result);
                            try {
                                JSONArray arr = new JSONArray(result);
                                System.out.println(arr.length());
                                String billNo="";
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // Only the last element's bill_no reaches the callback; a
                                    // number is taken as its text, and a missing one as "".
                                    billNo=obj.optString("bill_no");

                                    updateSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                // Success is code 0, and the object is the bill number string,
                                // which is "" when the array is empty.
                                callback.onSuccess(0, billNo);
                                Toast.makeText(context, "Invoice Uploaded", Toast.LENGTH_LONG).show();
                                // A GPS upload is chained only after a parsed success and uses the
                                // no-op callback, so its outcome shows only as Toasts.
                                SaveGPStoServer.getInstance(context).syncGps();
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                // Parse failures report code 1. Entries already processed before
                                // the failure keep their updated status.
                                callback.onError(1, "failed");

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // Every failure reports code 1, but a Toast appears only for 404 and
                            // 500.
                            callback.onError(1, "failed");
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
