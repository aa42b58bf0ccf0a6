/*
 * Uploads GPS rows still marked 'pending' in the local SQLite database and writes the server's
 * per-row status back to them. The constructor reads the username and godown from INFO once, and
 * these are stamped onto every uploaded row. syncGps checks the offline flag, confirms pending
 * rows exist, posts them as one JSON array under "usersJSON", and then updates upload_status for
 * each id the server returns. Each helper opens the database into the shared mydb field and closes
 * it at the end of its work, rather than keeping one connection open. Progress goes to a CallBack,
 * and user-facing messages go to Toasts.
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

public class SaveGPStoServer {

    private Constants constants = new Constants();


    private Context context;
    private SQLiteDatabase mydb;
    private JSONArray products = null;
    /**
     * Stays "" when INFO has no row or the read throws, so uploaded rows then carry empty user and
     * godown values.
     */
    private String user = "";
    private String godown = "";

    public SaveGPStoServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SaveGPStoServer getInstance(Context context) {
        return new SaveGPStoServer(context);
    }

    /**
     * Reads only the first INFO row. Any exception is shown as a Toast and leaves the defaults in
     * place.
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
     * Builds the upload payload from every pending GPS row, reading columns by position: 0 id, 1
     * latitude, 2 longitude, 3 party_name, 4 action, 5 date1. Gson turns the list of maps into a
     * JSON array of objects, so one pending row yields a one-element array with eight keys, and no
     * rows yields "[]".
     */
    private String composeGpsJSON() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT  * FROM GPS where upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("latitude", cursor.getString(1));
                map.put("longitude", cursor.getString(2));
                map.put("party_name", cursor.getString(3));
                map.put("action", cursor.getString(4));
                map.put("date1", cursor.getString(5));
                // user and godown come from the constructor's INFO read, not from the GPS row.
                map.put("user", user);
                map.put("godown", godown);


                rows.add(map);
            } while (cursor.moveToNext());
        }
        mydb.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(rows);
    }


    /**
     * Counts pending rows through Cursor.getCount without reading any row data.
     */
    private int dbGpsSyncCount() {

        String selectQuery = "SELECT * FROM GPS where upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        mydb.close();
        return count;
    }

    /**
     * Applies the same pending filter but keeps only three fields; syncGps uses the result only to
     * test whether it is empty.
     */
    private ArrayList<HashMap<String, String>> getGps() {
        ArrayList<HashMap<String, String>> rows;
        rows = new ArrayList<>();
        String selectQuery = "SELECT * FROM GPS WHERE upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("latitude", cursor.getString(1));
                map.put("longitude", cursor.getString(2));
                map.put("party_name", cursor.getString(3));
                rows.add(map);
            } while (cursor.moveToNext());

        }
        mydb.close();
        return rows;
    }

    /**
     * Runs the sync with a callback that ignores every event. After a successful invoice upload,
     * SaveInvoiceToServer calls this overload and relies only on the Toasts.
     */
    public void syncGps() {
        syncGps(new CallBack() {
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
     * Order is offline check, then pending checks, then onSart, then compose and post. The outcome
     * arrives later in the response handler, not when this method returns.
     */
    public void syncGps(final CallBack callback) {


        // In offline mode this reports error code 0 without touching the database or network, and
        // onSart is never called.
        if (AppConstants.enableOfflineMode) {
            callback.onError(0, "failed");
        } else {
            AsyncHttpClient client = new AsyncHttpClient();


            RequestParams params = new RequestParams();
            ArrayList<HashMap<String, String>> pendingGps = getGps();
            // Neither empty branch below calls the callback, so a caller waiting for onSuccess or
            // onError gets no signal and sees only a Toast.
            if (pendingGps.size() != 0) {
                if (dbGpsSyncCount() != 0) {
                    callback.onSart();

                    // The JSON is read at this moment, so rows saved after this point are not part
                    // of this request.
                    params.put("usersJSON", composeGpsJSON());

                    client.post(Constants.SAVE_GPS_URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            System.out.println(result);
                            try {
                                // The server is expected to reply with an array of objects, each
                                // holding id and status. For example,
                                // [{"id":"7","status":"uploaded"}] sets row 7 to "uploaded", so
                                // the pending filter skips it on the next sync.
                                JSONArray arr = new JSONArray(result);
                                System.out.println(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));

                                    updateGpsSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                                }
                                // This class reports success with code 1 and errors with code 0,
                                // the reverse of the invoice and party uploaders.
                                callback.onSuccess(1, "success");
                            } catch (JSONException e) {
                                callback.onError(0, "error");
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            callback.onError(0, "error");
                            if (statusCode == 404) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            } else if (statusCode == 500) {
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(
                                        context,
                                        "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                } else {
                    Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "No Saved Gps Datas Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets upload_status on the single GPS row whose id matches, binding both values as arguments.
     */
    private void updateGpsSyncStatus(String id, String status) {
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        // Server-supplied values are bound, not concatenated
        String updateQuery = "Update GPS set upload_status = ? where id = ? ";
        Log.d("query", updateQuery);
        mydb.execSQL(updateQuery, new Object[]{status, id});
        mydb.close();
    }


}
