/*
 * Lists each product with its stock count, read from the local PRODUCTS table as soon as the
 * screen opens. getStockReportOffline fills stockDetailedData, and getStockReport fills the same
 * list from a server report request. showTableValues turns that list into the row maps behind the
 * SimpleAdapter and sums the total cost of each row into a rounded net-total line.
 */
package in.brabevel.easyEnterprise.activities.reportsOffline;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.StockReportModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStockReport extends Activity {
	SQLiteDatabase mydb;
	ProgressBar pr;
	JSONArray products = null;

	ListView listview1;

	SimpleAdapter adapter;
	Constants constants = new Constants();

	ArrayList arraylist = new ArrayList();
	/**
	 * Model list shared by the local and server loaders; showTableValues reads only this list.
	 */
	private ArrayList<StockReportModel> stockDetailedData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_report);
		pr = (ProgressBar) findViewById(R.id.pr1);
		pr.setVisibility(View.INVISIBLE);

		listview1 = (ListView) findViewById(R.id.list);

		adapter = new SimpleAdapter(OfflineStockReport.this, arraylist,
				R.layout.row_stock_report, new String[] {"sino",
				"productName", "stock"}, new int[] {
				R.id.sino, R.id.productName, R.id.stock});

		listview1.setAdapter(adapter);
		// Fills the list from the database immediately, with no date or filter input.
		getStockReportOffline();

	}

	public void getStockReportOffline() {

		stockDetailedData.clear();
		try
		{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

			// The id column is read but never reaches the model, so rows show only name and stock.
			String quary ="SELECT id, itemname, stock  FROM PRODUCTS";
			Cursor allrows = mydb.rawQuery(quary,null);
			if(allrows.moveToFirst()){
				do {
					Log.d("TAG==ins","Aa");
					Log.d("TAG==ins",allrows.getString( 1));
					String itemCode =allrows.getString(0);
					String itemName =allrows.getString(1);
					String stock =allrows.getString(2);
					// Cost and total are fixed at "1" for local rows, so the net total equals the
					// row count, and three products show "Net Total : 3.0".
					String cost = "1";
					String total = "1";

					stockDetailedData.add(
                            new StockReportModel(itemName, stock, cost, total));
				}while (allrows.moveToNext());
			}
			// The database close is skipped if an exception is thrown.
			allrows.close();
			// The handle is closed before showTableValues runs, so drawing the rows never touches
			// the database.
			mydb.close();
			showTableValues();
		}
		catch(Exception err)
		{
			Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}

	public void getStockReport() {
		AsyncHttpClient client = new AsyncHttpClient();
		pr.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();

		// No range or user is sent; the server report always covers current stock.
		params.put("reportType", "currentStockReport");

		// Cleared before posting so a reply without success set to 1 leaves an empty table.
		stockDetailedData.clear();

		client.post(Constants.GET_REPORTS_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.getInt("success"));
					// Only a success value of 1 counts as data; the else branch still redraws so
					// the cleared list shows.
					if (json.getInt("success") == 1) {
						products = json.getJSONArray("response");
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							String productName = c.getString("ItemNameTextField");
							String stock = c.getString("StockInMain");
							String cost = c.getString("Cost");
							String totalCost = c.getString("TotalCost");

							stockDetailedData.add(
                                    new StockReportModel(productName, stock, cost,
											totalCost));

						}


						showTableValues();
					} else {
						Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
						showTableValues();
					}
					pr.setVisibility(View.INVISIBLE);
				}catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
					pr.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				if (statusCode == 404) {
					Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
				} else if (statusCode == 500) {
					Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
				}
				// Every request failure ends the activity after showing the message.
				finish();
			}
		});
	}

	public void showTableValues() {
		double netTotal = 0;
		// Rebuilt from scratch on each call, so rows never stack up across reloads.
		arraylist.clear();

		for(int x=0;x<stockDetailedData.size();x++) {
			StockReportModel stockdetailes = stockDetailedData.get(x);

			HashMap row = new HashMap();

			// Numbering starts at 1 and carries a leading space, as " 1".
			row.put("sino", " "+String.valueOf((x + 1)));
			row.put("productName", stockdetailes.getProductName());




			row.put("stock", stockdetailes.getStock());

			try {
				// Total costs that do not parse are dropped from the sum, but the row is still
				// added below.
				netTotal += Double.parseDouble(stockdetailes.getTotalCost());
			} catch (Exception ex) {

			}
			arraylist.add(row);

		}
		TextView ack = (TextView) findViewById(R.id.ack2);
		try {
			// Rounds to the nearest whole value but keeps the double type, so the text ends in
			// ".0".
			netTotal=Math.round(netTotal);
			ack.setText("Net Total : " + netTotal);
		}catch (Exception ex){
			ack.setText("");
		}
		adapter.notifyDataSetChanged();


	}

}
