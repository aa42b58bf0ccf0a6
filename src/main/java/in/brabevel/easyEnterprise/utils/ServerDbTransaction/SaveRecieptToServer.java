/*
 * Uploads pending receipt entries from the DEBIT table to the server and writes back the upload
 * status returned for each row. The constructor reads the user name and godown from the first INFO
 * row, and composeDebitRecieptJSON adds both to every entry. syncDebitReciept checks the offline
 * flag, the pending list and the pending count in that order. It then calls onSart, posts the JSON
 * as the usersJSON field, and later calls updateDebitSyncStatus once per element of the response.
 * Each database helper opens the database into the shared mydb field and closes it before
 * returning.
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

public class SaveRecieptToServer {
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
    public SaveRecieptToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SaveRecieptToServer getInstance(Context context) {
        return new SaveRecieptToServer(context);
    }

    private void getUserDetails() {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()) {
                user = allrows.getString(0);
                godown = allrows.getString(1);

            }

            mydb.close();
        } catch (Exception err) {
            // A failed INFO read is only shown as a toast; user and godown keep their empty
            // defaults.
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs the sync with a callback that ignores all outcomes, leaving only the toasts.
     */
    public void syncDebitReciept() {
        syncDebitReciept(new CallBack() {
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


    public void syncDebitReciept(final CallBack callback) {
        // Offline mode reports onError(0, "failed") without reading the database or calling
        // onSart.
        if (AppConstants.enableOfflineMode) {
            callback.onError(0, "failed");
        } else {
            // Composing only for the log reads the DEBIT table an extra time.
            Log.d("TAG==>", composeDebitRecieptJSON());

            final AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> pendingDebits = getDebit();
            // Both checks look at pending DEBIT rows, so with nothing pending the no-bill toast
            // appears before the count is checked.
            if (pendingDebits.size() != 0) {
                if (dbDebitSyncCount() != 0) {
                    callback.onSart();
                    // The whole payload is one form field holding the JSON array text.
                    params.put("usersJSON", composeDebitRecieptJSON());
                    client.post(Constants.SAVE_DEBIT_URL, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            System.out.println(response);
                            try {
                                // The response must be a JSON array of objects with id and status,
                                // where each id matches a DEBIT row id.
                                JSONArray arr = new JSONArray(response);
                                System.out.println(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // A missing key throws JSONException mid-loop; rows already
                                    // updated keep their new status, and onError(0, "error") is
                                    // reported.
                                    updateDebitSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                Toast.makeText(context, "Reciept Uploaded!", Toast.LENGTH_LONG).show();
                                // Success uses code 1 and the text "success", the same as the
                                // product upload.
                                callback.onSuccess(1, "success");
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                callback.onError(0, "error");

                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // The callback is told first; only 404 and 500 get a toast.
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
     * The row leaves the pending set only if the server's status text differs from 'pending'.
     */
    private void updateDebitSyncStatus(String id, String status) {
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        String updateQuery = "Update DEBIT set upload_status = ? where id = ? ";
        Log.d("query",updateQuery);
        mydb.execSQL(updateQuery, new Object[]{status, id});
        mydb.close();
    }

    /*
     * Function to read all pending debit records from SQLite database
     * and store them in ArrayList
     */
    private ArrayList<HashMap<String, String>> getDebit() {
        // Columns 1 to 3 are read by position, and the caller uses only the size of this list.
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT * FROM DEBIT WHERE upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                map.put("name", cursor.getString(1));
                map.put("amount", cursor.getString(2));
                map.put("date1", cursor.getString(3));


                rows.add(map);
            } while (cursor.moveToNext());
        }
        mydb.close();
        return rows;
    }

    /**
     * The count is the cursor's row count, so the whole pending result is fetched just to be
     * counted.
     */
    private int dbDebitSyncCount() {
        String selectQuery = "SELECT * FROM DEBIT where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        mydb.close();
        return count;
    }


    /*
     * Function to generate JSONstring to send SAVE_DEBIT_URL
     *
     */

    private String composeDebitRecieptJSON() {

        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        // GROUP BY local_app_user_entry_id returns one row per distinct entry id: pending rows
        // with entry ids 3, 3 and 4 give two entries in the payload.
        String selectQuery = "SELECT  * FROM DEBIT where upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {
                HashMap<String, String> map = new HashMap<>();
                // Positions follow the DEBIT column order; position 4 is not read, and user and
                // godown come from INFO instead.
                map.put("id", cursor.getString(0));
                map.put("party", cursor.getString(1));
                map.put("amount", cursor.getString(2));
                map.put("date1", cursor.getString(3));
                map.put("user", user);
                map.put("godown", godown);
                map.put("image_data", cursor.getString(5));
                map.put("transaction_type", cursor.getString(6));
                map.put("cheque_no", cursor.getString(7));
                map.put("narration", cursor.getString(8));
                map.put("local_app_user_entry_id", cursor.getString(9));



                // A NULL cheque_no is logged as "null".
                Log.d("TAG==>",String.valueOf(cursor.getString(7)));


                rows.add(map);
            } while (cursor.moveToNext());
        }
        mydb.close();

        Gson gson = new GsonBuilder().create();

        // Serializes to a JSON array with one object per grouped row, or "[]" when nothing is
        // pending.
        return gson.toJson(rows);
    }
}
