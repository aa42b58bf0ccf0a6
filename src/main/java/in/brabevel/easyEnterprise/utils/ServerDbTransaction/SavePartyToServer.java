/*
 * Uploads locally saved parties that are still pending and records the server's status for each
 * one. uploadNewPartyToServer checks the offline flag, requires the PARTY table to be non-empty
 * with pending rows, and posts those rows as "SaveParty" in a JSON string. The reply lists entry
 * ids with a status, and each status is written back to PARTY by local_app_user_entry_id. The
 * no-argument overload runs the same upload with a callback that ignores every event. Each helper
 * opens and closes the database through the shared mydb field.
 */
package in.brabevel.easyEnterprise.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.utils.Utils;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePartyToServer {

    private Constants constants = new Constants();


    private Context context;
    private SQLiteDatabase mydb;
    private JSONArray products = null;
    private String user = "";
    private String godown = "";

    public SavePartyToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SavePartyToServer getInstance(Context context) {
        return new SavePartyToServer(context);
    }

    /**
     * Loads username and godown from the first INFO row. On any exception it shows the message as
     * a Toast and leaves both fields as "".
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
     * Reads every PARTY row regardless of status. The upload uses this only to check that the
     * table is non-empty.
     */
    private ArrayList<HashMap<String, String>> getParties() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT * FROM PARTY";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("name", cursor.getString(1));
                rows.add(map);
            } while (cursor.moveToNext());

        }
        cursor.close();
        mydb.close();
        return rows;
    }

    /**
     * GROUP BY leaves one row per local_app_user_entry_id, with the other columns taken from one
     * row of each group. The result is "" when nothing is pending.
     */
    private String composePartyDetailsJSON() {
        String data = "";
        String selectQuery = "SELECT * FROM PARTY WHERE upload_status = 'pending' group by local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            data = Utils.cur2Json(cursor).toString();

        }
        mydb.close();
        return data;
    }


    /**
     * Counts pending PARTY rows. Zero means there is nothing to send even though the table has
     * rows.
     */
    private int dbSyncCount() {

        String selectQuery = "SELECT * FROM PARTY where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        mydb.close();
        return count;
    }

    /**
     * Matches on local_app_user_entry_id, not the id column, so every PARTY row sharing that entry
     * id gets the status. Exceptions are shown as a Toast.
     */
    private void updateSyncStatus(String id, String status) {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // Server-supplied values are bound, not concatenated
            String updateQuery = "Update PARTY set upload_status = ? where local_app_user_entry_id = ? ";
            mydb.execSQL(updateQuery, new Object[]{status, id});
            mydb.close();
        } catch (Exception err) {
            Utils.toast(context, err.getMessage());
        }
    }


    /**
     * Uploads with a callback whose methods do nothing, for callers that only want the Toast
     * messages.
     */
    public void uploadNewPartyToServer() {
        uploadNewPartyToServer(new CallBack() {
            @Override
            public void onSuccess(int success, Object obj) {

            }

            @Override
            public void onSart() {

            }

            @Override
            public void onError(int errorCode, Object obj) {

            }
        });
    }

    /**
     * Order is offline check, then table and pending checks, then onSart, then POST. The result
     * reaches the callback later, in the response handler.
     */
    public void uploadNewPartyToServer(final CallBack callback) {

        if (AppConstants.enableOfflineMode) {
            // Offline mode reports code 0 without any database or network work, and onSart is not
            // called.
            callback.onError(0, "failed");
        } else {


            AsyncHttpClient client = new AsyncHttpClient();
            // Five minutes, in milliseconds: 1000 * 60 * 5 = 300000.
            client.setTimeout(1000 * 60 * 5);

            RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> parties = getParties();
            // Both empty cases show only a Toast and never call the callback. The empty-table case
            // reuses the "No Saved Bill Found" text.
            if (parties.size() != 0) {
                if (dbSyncCount() != 0) {
                    callback.onSart();
                    params.put("SaveParty", composePartyDetailsJSON());
                    // This log line runs the query again, so it shows a second read of the table
                    // rather than the exact string placed in params.
                    Log.d("TAG==>", composePartyDetailsJSON());
                    Log.d("TAG==>", params.toString());

                    client.post(Constants.SAVE_PARTY_URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            System.out.println(result);
                            try {
                                JSONArray arr = new JSONArray(result);
                                System.out.println(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));

                                    // Each id returned by the server is treated as a
                                    // local_app_user_entry_id.
                                    updateSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                // Success is code 0 with an empty string, and no per-party data is
                                // passed on.
                                callback.onSuccess(0, "");
                                Toast.makeText(context, "Party Uploaded", Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                // A parse failure reports code 1. Parties updated before the
                                // failing element keep their new status.
                                callback.onError(1, "failed");

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // Every HTTP or network failure reports code 1, but a Toast appears
                            // only for 404 and 500.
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
