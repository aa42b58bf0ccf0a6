package in.brabevel.easyEnterprise.utils;

import android.app.AlertDialog;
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
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public static void debugToast(Context context, String text) {
		if (BuildConfig.DEBUG) {
			toast(context, text);
		}
	}

	/** Asks whether to print the saved bill: Yes runs print, No runs back, each after the dialog closes. */
	public static void askToPrint(AlertDialog.Builder builder, Runnable print, Runnable back) {
		builder.setMessage("Do you want print the bill?");
		builder.setCancelable(true);
		builder.setPositiveButton("Yes", (dialog, id) -> {
			dialog.cancel();
			print.run();
		});
		builder.setNegativeButton("No", (dialog, id) -> {
			dialog.cancel();
			back.run();
		});
		builder.create().show();
	}

	/**
	 * Every row from the cursor's current one (its caller has moved it to the first row) to the
	 * last, each a JSONObject keyed by column name.
	 */
	public static JSONArray cur2Json(Cursor cursor) {
		JSONArray rows = new JSONArray();
		if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return rows;
		}
		do {
			JSONObject row = new JSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				try {
					row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			rows.put(row);
		} while (cursor.moveToNext());
		return rows;
	}
}
