package in.brabevel.easyEnterprise.utils;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.brabevel.easyEnterprise.BuildConfig;

/**
 * Small helpers the screens share: toasts and turning a cursor into JSON for uploads.
 */
public class Utils {

	public static void toast(Context context, String text) {
		// A null text shows an empty toast rather than failing.
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public static void debugToast(Context context, String text) {
		// Shown only in debug builds.
		if (BuildConfig.DEBUG) {
			toast(context, text);
		}
	}

	/**
	 * Every row from the cursor's current one (its caller has moved it to the first row) to the
	 * last, each a JSONObject keyed by column name.
	 */
	public static JSONArray cur2Json(Cursor cursor) {
		JSONArray rows = new JSONArray();
		// An empty cursor also counts as before the first row, so it gives an empty array.
		if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return rows;
		}
		do {
			JSONObject row = new JSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				try {
					// Every value is sent as text or JSON null, so a column holding 12 gives "12".
					row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
				} catch (JSONException e) {
					// Not expected for text values under column names; rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
			rows.put(row);
		} while (cursor.moveToNext());
		return rows;
	}
}
