/*
 * Uploads locally saved products still marked pending to the server, then writes back the upload
 * status the server returns for each one. The constructor reads the user name and godown from the
 * first INFO row, and composeProductJSON stamps both onto every product it serializes.
 * syncProducts checks the offline flag, then the pending list, then the pending count, and only
 * then posts the JSON and reports through a CallBack. The response handler runs later and calls
 * updateProductSyncStatus once per returned element. Every database helper opens the database into
 * the shared mydb field and closes it before returning, so no handle stays open between calls.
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

import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveProductToServer {

    private Context context;
    /**
     * Reassigned by every helper that touches the database, so it only ever holds the most recent
     * handle, which that helper closes itself.
     */
    private SQLiteDatabase mydb;

    private Constants constants = new Constants();
    private JSONArray products = null;
    /**
     * These stay empty strings when INFO has no rows or the read fails, and are then sent that way
     * with each product.
     */
    private String user = "";
    private String godown = "";

    /**
     * INFO is read here, so an instance carries the user and godown current at construction; a
     * later change to INFO needs a new instance.
     */
    public SaveProductToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    /**
     * Builds a fresh instance on each call, so each call also re-reads INFO.
     */
    public static SaveProductToServer getInstance(Context ctxt) {
        return new SaveProductToServer(ctxt);
    }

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
            // A failure while reading INFO is only shown as a toast; user and godown then keep
            // their empty defaults.
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs the same sync with a callback that ignores every outcome, for callers that rely only on
     * the toasts.
     */
    public void syncProducts(){
        syncProducts(new CallBack() {
            @Override
            public void onSuccess(int errorCode, Object res) {

            }

            @Override
            public void onSart() {

            }

            @Override
            public void onError(int errorCode, Object res) {

            }
        });
    }



    public void syncProducts(final CallBack callback) {
        // In offline mode nothing is read or sent: the callback gets onError(0, "failed") at once
        // and onSart is never called.
        if(AppConstants.enableOfflineMode){
            callback.onError(0,"failed");
        }else {
            // The full payload is built here just for the log, so pending products are read once
            // here and again when the request is built.
            Log.d("TAG==>",composeProductJSON());

            final AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> pendingProducts = getProduct();
            // Both the list size and the count come from rows with upload_status 'pending', so an
            // empty table shows the no-bill toast before the count is checked.
            if (pendingProducts.size() != 0) {
                if (dbProductSyncCount() != 0) {
                    callback.onSart();
                    // The whole payload travels as one form field whose value is the JSON array
                    // text.
                    params.put("productJSON", composeProductJSON());
                    client.post(Constants.SAVE_PRODUCT_URL, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            System.out.println(response);
                            try {
                                // The body must be a JSON array of objects carrying id and status,
                                // where each id is a PRODUCTS row id.
                                JSONArray arr = new JSONArray(response);
                                System.out.println(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // A missing id or status throws JSONException partway through;
                                    // updates already made for earlier elements stay, and
                                    // onError(0, "error") is reported.
                                    updateProductSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                Toast.makeText(context, "Product Uploaded!", Toast.LENGTH_LONG).show();
                                // Success is reported with code 1 only after every returned status
                                // has been written.
                                callback.onSuccess(1, "success");
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                callback.onError(0, "error");

                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // The callback is told first; only 404 and 500 get a toast, and other
                            // status codes show none.
                            callback.onError(0, "error");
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

    /**
     * Sets upload_status to whatever text the server sent for that id, so the row leaves the
     * pending set only if that text differs from 'pending'.
     */
    private void updateProductSyncStatus(String id, String status) {
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        String updateQuery = "Update PRODUCTS set upload_status = ? where id = ? " ;
        Log.d("query",updateQuery);
        mydb.execSQL(updateQuery, new Object[]{status, id});
        mydb.close();
    }

    /*
     * Function to read all pending product records from SQLite database
     * and store them in ArrayList
     */
    private ArrayList<HashMap<String, String>> getProduct() {
        // Columns are read by position (1 to 3 as name, itemcode, stock), so they depend on the
        // PRODUCTS column order; the caller uses only the list size.
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT * FROM PRODUCTS WHERE upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                map.put("name", cursor.getString(1));
                map.put("itemcode", cursor.getString(2));
                map.put("stock", cursor.getString(3));


                rows.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
        return rows;
    }

    /**
     * The count is the cursor's row count, so the whole pending result is fetched just to be
     * counted.
     */
    private int dbProductSyncCount(){
        String selectQuery = "SELECT * FROM PRODUCTS where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        mydb.close();
        return count;
    }


    /*
    * Function to generate JSONstring to send SAVE_PRODUCT_URL
    *
    */

    private String composeProductJSON() {

        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        // With SELECT * and GROUP BY local_app_user_entry_id, SQLite returns one row per distinct
        // entry id and takes the other columns from one row of that group. Pending rows with entry
        // ids 7, 7 and 8 therefore give two products in the payload, not three.
        String selectQuery = "SELECT  * FROM PRODUCTS where upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {
                HashMap<String, String> map = new HashMap<>();
                // Positions 0 to 24 follow the PRODUCTS column order; position 9 is not read.
                map.put("id", cursor.getString(0));
                map.put("itemname", cursor.getString(1));
                map.put("itemcode", cursor.getString(2));
                map.put("stock", cursor.getString(3));
                map.put("user", user);
                map.put("godown", godown);
                map.put("base_rate_retail", cursor.getString(4));
                map.put("sec_rate_retail", cursor.getString(5));
                map.put("base_unit", cursor.getString(6));
                map.put("sec_unit", cursor.getString(7));
                map.put("category", cursor.getString(8));
                // img is always the literal text "img", whatever the row holds.
                map.put("img", "img");
                map.put("tax", cursor.getString(10));
                map.put("base_rate_wholesale", cursor.getString(11));
                map.put("sec_rate_wholesale", cursor.getString(12));
                map.put("qty_in_pack", cursor.getString(13));
                // Copied from the row, so it is always 'pending' here because of the WHERE clause.
                map.put("upload_status", cursor.getString(14));
                map.put("local_app_user_entry_id", cursor.getString(15));
                map.put("Cost", cursor.getString(16));
                map.put("SecCostRate", cursor.getString(17));
                map.put("StockInMain", cursor.getString(18));
                map.put("Rate3", cursor.getString(19));
                map.put("prod_typ", cursor.getString(20));
                map.put("CostRs", cursor.getString(21));
                map.put("Disc", cursor.getString(22));
                map.put("DiscP", cursor.getString(23));
                map.put("Color", cursor.getString(24));
                // getString(1) returns null for a NULL name, which is logged as "null".
                Log.d("TAG==>",String.valueOf(cursor.getString(1)));


                rows.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();

        Gson gson = new GsonBuilder().create();

        // Gson turns the list of maps into a JSON array with one object per grouped row, or "[]"
        // when nothing is pending.
        return gson.toJson(rows);
    }
}
