/*
 * Builds SQL INSERT, UPDATE and DELETE statements as strings and runs them on the app's database.
 * An object is serialized by Gson to JSON, its keys are used as column names, and every value is
 * written as a quoted text literal. Each statement goes through executeQuery, which opens the
 * database named by constants.DBNAME, executes it, shows any error in a Toast and closes the
 * database again. No method returns a result or throws, so callers cannot tell whether a statement
 * succeeded.
 */
package in.brabevel.easyEnterprise.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;

import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSQL {

    /**
     * Reassigned on every executeQuery and closed afterwards, so it holds no open connection
     * between calls.
     */
    SQLiteDatabase mydb;
    Context context;
    Constants constants = new Constants();

    public JSQL(Context context) {
        this.context = context;
    }

    /**
     * For example, an object with name "O'Neil" and qty 2 gives INSERT INTO T (name, qty)
     * VALUES('O''Neil', '2'). Gson leaves out null fields by default, so their columns are not
     * listed.
     */
    public void insert(String TABLE_NAME, Object data) {

        StringBuilder query = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();

        query.append("INSERT INTO ");
        query.append(TABLE_NAME + " (");


        Gson gson = new Gson();

        String gsonString = gson.toJson(data);

        try {
            boolean nextKeyValue = true;

            JSONObject jo = new JSONObject(gsonString);
            Iterator<String> iter = jo.keys();

            // Columns and values are built in the same pass, so their order matches whatever order
            // the JSON keys come in.
            while (iter.hasNext()) {
                String key = iter.next();
                // Single quotes are doubled so a value cannot end the SQL literal
                String value = jo.getString(key).replace("'", "''");

                if (nextKeyValue) {

                    nextKeyValue = false;
                    keys.append(key);
                    values.append("'" + value + "'");
                } else {
                    keys.append(", " + key);
                    values.append(", '" + value + "'");
                }

            }

            query.append(keys.toString() + ") VALUES(" + values + ")");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        executeQuery(query.toString());
    }

    /**
     * Sets every serialized field as column = 'value'. The where condition is appended as raw SQL,
     * and an empty or null condition updates every row.
     */
    public void update(String TABLE_NAME, Object data, String where_condition) {

        StringBuilder query = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();

        query.append("UPDATE ");
        query.append(TABLE_NAME + " SET ");


        Gson gson = new Gson();

        String gsonString = gson.toJson(data);

        try {
            boolean nextKeyValue = true;

            JSONObject jo = new JSONObject(gsonString);
            Iterator<String> iter = jo.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                // Single quotes are doubled so a value cannot end the SQL literal
                String value = jo.getString(key).replace("'", "''");

                if (nextKeyValue) {

                    nextKeyValue = false;
                    query.append(key + " = '" + value + "'");
                } else {
                    query.append(", " + key + " = '" + value + "'");
                }

            }

            if (where_condition != null && !where_condition.equals("")) {
                query.append(" WHERE " + where_condition);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        executeQuery(query.toString());
    }

    /**
     * Writes the same SET list as the three-argument form but with no WHERE clause, so it changes
     * every row of the table.
     */
    public void update(String TABLE_NAME, Object data) {

        StringBuilder query = new StringBuilder();
        query.append("UPDATE ");
        query.append(TABLE_NAME + " SET ");


        Gson gson = new Gson();

        String gsonString = gson.toJson(data);

        try {
            boolean nextKeyValue = true;

            JSONObject jo = new JSONObject(gsonString);
            Iterator<String> iter = jo.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                // Single quotes are doubled so a value cannot end the SQL literal
                String value = jo.getString(key).replace("'", "''");

                if (nextKeyValue) {

                    nextKeyValue = false;
                    query.append(key + " = '" + value + "'");
                } else {
                    query.append(", " + key + " = '" + value + "'");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        executeQuery(query.toString());
    }

    /**
     * Removes every row in the table.
     */
    public void delete(String TABLE_NAME) {
        String query = "DELETE FROM " + TABLE_NAME;

        executeQuery(query);
    }

    /**
     * The condition is inserted as raw SQL, and a null or empty condition falls back to deleting
     * all rows.
     */
    public void delete(String TABLE_NAME, String where_condition) {
        String query = "";

        if (where_condition != null && !where_condition.equals("")) {
            query = "DELETE FROM " + TABLE_NAME + " WHERE " + where_condition;
        } else {
            query = "DELETE FROM " + TABLE_NAME;
        }

        executeQuery(query);
    }


    /**
     * Opens or creates the private database for each statement and closes it in finally. Any
     * exception is caught and shown as a long Toast with its message and the query text, and it is
     * not passed on to the caller.
     */
    public void executeQuery(String qury) {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            mydb.execSQL(qury);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage() + "          JSQL ERROR IN QUERY == " + qury, Toast.LENGTH_LONG).show();
        } finally {
            if (mydb != null && mydb.isOpen()) {
                mydb.close();
            }
        }
    }
}
