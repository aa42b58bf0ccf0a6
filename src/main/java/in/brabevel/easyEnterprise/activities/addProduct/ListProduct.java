/*
 * Lists the products stored in the local SQLite PRODUCTS table and filters them as the user types
 * in the search box. getAllProducts refills the shared arraylist from the database and then calls
 * showTableValues, which binds a new SimpleAdapter and hooks the one search watcher to it. The
 * list is reloaded on create, on every resume and after each delete, so changes made on other
 * screens show up when this screen returns. A tap opens the product for editing, and a long press
 * asks for confirmation, then deletes the product by its name.
 */
package in.brabevel.easyEnterprise.activities.addProduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ListProduct extends Activity{

	/**
	 * Replaced on every reload; the search watcher reads this field at each keystroke, so it
	 * always filters the adapter that is currently bound.
	 */
	SimpleAdapter adapter;
	/**
	 * The same list instance is cleared and refilled by getAllProducts; each map uses the keys
	 * "inv", "party" and "netAmt" that showTableValues binds to row views.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	JSONArray products = null;
	ProgressBar pr;
	EditText searchProduct;
	TextWatcher searchWatcher;

	ListView listview1;
	AlertDialog.Builder builder1;
	/**
	 * Scratch map for the row being built in getAllProducts; each cursor row gets a fresh map, so
	 * the maps already in arraylist are never overwritten.
	 */
	HashMap<String, String> row;

	/**
	 * Opened and closed around each operation rather than held open for the life of the screen.
	 */
	SQLiteDatabase mydb;
	
	Constants constants = new Constants();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_product);

		searchProduct = (EditText) findViewById(R.id.searchtxt);

		pr = (ProgressBar) findViewById(R.id.pr1);
		pr.setVisibility(View.INVISIBLE);
		builder1 = new AlertDialog.Builder(this);

		listview1 = (ListView) findViewById(R.id.productList);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


					// Starting new intent
					TextView pName = (TextView) view.findViewById(R.id.party);
					// The product name comes from the tapped row's "party" text and reaches the
					// edit screen through this static field, not through the Intent.
					Constants.selectedProductNameToEdit = pName.getText().toString();
					Intent i = new Intent(ListProduct.this,
							EditProduct.class);
					startActivity(i);
				



			}
		});
		
		// builder1 is shared, so each long press sets its message and both buttons again before
		// building a fresh dialog; returning true consumes the press, so the tap listener does not
		// also fire.
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int pos,
					long id) {
				builder1.setMessage("Do you want delete this product?");
				builder1.setCancelable(true);
				builder1.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
								// Delete the selected product
								TextView pName = (TextView) view.findViewById(R.id.party);
								try {

									mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

									// Matches on the exact displayed name, so every PRODUCTS row
									// with that itemname is removed, not only the pressed one.
									mydb.execSQL("DELETE FROM PRODUCTS where itemname = ?", new Object[]{pName.getText().toString()});
									Toast.makeText(getApplicationContext(),
											"Product Removed!",
											Toast.LENGTH_LONG).show();


									mydb.close();
									// Runs after close because getAllProducts opens its own
									// connection and rebuilds the list without the deleted row.
									getAllProducts();
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(),
											"TABLE CREATE ERROR!",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				
				builder1.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				
				
				

				AlertDialog alert11 = builder1.create();
				alert11.show();
				
				return true;
			}
		});

		// Android calls onResume right after onCreate, so on a first start the list is loaded
		// twice.
		getAllProducts();
	}

	@Override
	public void onResume(){    
		super.onResume();
		getAllProducts();
	}

	/**
	 * Takes the clicked View, which is the signature a layout onClick attribute needs.
	 */
	public void addNewProduct(View v){
		Intent i = new Intent(ListProduct.this, ActivityAddProduct.class);
		startActivity(i);
	}


	private void showTableValues() {
		// Column mapping: "inv" shows the 1-based row number, "party" the item name and "netAmt"
		// the stock.
		adapter =  new SimpleAdapter(this, arraylist,R.layout.row_report,
				new String[] {"inv", "party","netAmt"}, new int[] {R.id.inv,R.id.party,R.id.netAmt});
		listview1.setAdapter(adapter);
		// The watcher of the last reload is removed, so one watcher filters through the adapter
		// field, which holds the newest adapter.
		searchProduct.removeTextChangedListener(searchWatcher);
		searchProduct.addTextChangedListener(searchWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Reads the box text rather than s; both hold the same value once the text has
				// changed.
				adapter.getFilter().filter(searchProduct.getText().toString());
			}
		}); 
	}

	public void getAllProducts() {
		arraylist.clear();
		// Counts from 1 in the loop below, so the first product is numbered "1", the second "2",
		// and so on.
		int rowNumber = 0;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT itemname,stock FROM PRODUCTS", null);
			// With an empty table moveToFirst is false, the list stays empty, and showTableValues
			// still runs, so the screen shows no rows instead of stale ones.
			if (allrows.moveToFirst()) {
				do {
					rowNumber = rowNumber + 1;
					Log.d("TAG", rowNumber + "");
					row = new HashMap<String, String>();
					row.put("inv", String.valueOf(rowNumber));
					row.put("party", allrows.getString(0));
					// The stock column is read as text, so a numeric value is shown in its string
					// form.
					row.put("netAmt", allrows.getString(1));
					Log.d("TAG", allrows.getString(0));
					arraylist.add(row);
				} while (allrows.moveToNext());
			}
			allrows.close();
			showTableValues();
		} catch (Exception e) {
			// Any failure, including a missing PRODUCTS table, ends here and the list is left
			// unchanged on screen; an exception with no message shows "null".
			Toast.makeText(getApplicationContext(),String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
		} finally {
			// Closes the connection on success and on failure alike.
			if (mydb != null) mydb.close();
		}
	}

}
