/*
 * Builds a sales-return screen that lists products from the PRODUCTS table. Each row is merged
 * with the quantity, price and unit already saved for that item name in TEMP_SALES_RETURN_BILL.
 * onCreate loads the category names, builds the action bar spinner and party button from them,
 * then fills the list. The spinner, the search box and the party dialog each rebuild the list or
 * update Constants.salesReturnParty. calc writes the bill's item count and totals into the static
 * txtTotal, and confirming is allowed only once a party has been chosen.
 */
package in.brabevel.easyEnterprise.activities.salesReturn;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.CustomSalesReturnAdapter;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivitySalesReturn extends Activity implements AdapterView.OnItemSelectedListener {
	CustomSalesReturnAdapter listAdapter;
	ListView lv;
	SQLiteDatabase mydb;
	/**
	 * Static so calc can write to it through any Context; it must be assigned before calc runs,
	 * which is why onCreate looks it up first.
	 */
	public static TextView txtTotal;
	Constants constants = new Constants();
	ArrayAdapter<String> adapter;
	ArrayList<String> categoryList = new ArrayList<String>();
	EditText textPartySearch;
	Button partyBtn;
	/**
	 * Starts as "All", the spinner's first entry, and is read by the search watcher to choose
	 * between searching every category or only one.
	 */
	String selectedItem= "All";
	Spinner categorySpinner;
	/**
	 * oldItem, oldUnit, oldPrice and oldQty are parallel lists refilled together by
	 * getSelectedItemQty, so index x in each describes the same saved bill row.
	 */
	ArrayList<String> oldItem = new ArrayList<String>();
	ArrayList<String> oldUnit = new ArrayList<String>();
	ArrayList<String> oldPrice = new ArrayList<String>();
	ArrayList<String> oldQty = new ArrayList<String>();
	EditText txtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_order_return_list);
		txtTotal = (TextView)findViewById(R.id.totaltxt);


		txtSearch = (EditText)findViewById(R.id.searchtxt);

		// Each keystroke rebuilds the whole list using the current spinner category and the full
		// search text.
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(  selectedItem.equals("All")){
					getAllProductsForSearch(s.toString());
				}
				else{
					getProductsByCategoryForSearch(selectedItem,s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});

		// Totals are computed from the saved bill before the product list exists, so they show at
		// once on entry.
		calc(ActivitySalesReturn.this);
		lv = (ListView)findViewById(R.id.lvO);

		// The adapter is created empty and must exist before getAllProducts, which clears and
		// inserts into it.
		listAdapter = new CustomSalesReturnAdapter(ActivitySalesReturn.this,R.layout.row_orderlist_items,R.layout.row_orderlist_header, new ArrayList<OrderListModel>());
		lv.setAdapter(listAdapter);
		// getCategory must run before actionBar, which builds the spinner from categoryList, and
		// before getAllProducts, which loops over it.
		getCategory();
		actionBar();

		getAllProducts();

		//PREVIOUS SELECTED PARTY FROM DIALOG
		if(!Constants.salesReturnParty.equals("")){
			// partyBtn is only assigned inside actionBar, so this must stay after that call.
			partyBtn.setText(Constants.salesReturnParty);
		}
	}


	/**
	 * Called with the tapped view; it moves on to the confirm screen and closes this one only when
	 * a party name is set, otherwise it just shows a toast.
	 */
	public void confirmSalesReturn(View v){
		if(!Constants.salesReturnParty.equals("")){
			Intent i = new Intent(this,  ActivityConfirmSalesReturn.class);
			startActivity(i);
			finish();
		}
		else{
			Toast.makeText(getApplicationContext(), "Please Select A Party!", Toast.LENGTH_LONG).show();
		}




	}
	/**
	 * Replaces the default title with a custom view holding the category spinner and the party
	 * button.
	 */
	public void actionBar(){
		Log.d("Tag1==>", categoryList.toString());


		// getCategory adds names in descending order and appends "All" last, so reversing puts
		// "All" first; for example [Snacks, Drinks, All] becomes [All, Drinks, Snacks].
		ArrayList<String> categoryListReverce = reverse(categoryList);

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.orderlist_actionbar, null);
		categorySpinner = (Spinner) mCustomView.findViewById(R.id.spinner1);

		ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,  R.layout.orderlist_spinner_row,categoryListReverce);
		arrayAdapter.setDropDownViewResource( R.layout.orderlist_spinner_row);
		categorySpinner.setAdapter(arrayAdapter);
		categorySpinner.setOnItemSelectedListener(this);

		partyBtn = (Button)mCustomView.findViewById(R.id.partyBtn);

		partyBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				selectParty();
			}

		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Returns a new list with the elements in opposite order and leaves the input unchanged; an
	 * empty list gives an empty list.
	 */
	public 	ArrayList<String> reverse(ArrayList<String> list)
	{
		ArrayList<String> myArray = new  ArrayList<String>();
		int reverseArrayCounter = list.size() - 1;
		for(int i = reverseArrayCounter; i >= 0; i--){
			myArray.add(list.get(i));
		}
		return myArray;
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the chosen name so later searches use it; a category change reloads the list
		// without applying any text in the search box.
		categorySpinner.setSelection(position);
		selectedItem = categorySpinner.getSelectedItem().toString();
		if(selectedItem.equals("All")){
			getAllProducts();
		}
		else{
			getProductsByCategory(selectedItem);
		}
		Log.d("selected item ===",  selectedItem);

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Returns the names of parties whose type is CUSTOMER, in query order; if the query fails, a
	 * toast shows and whatever names were read so far are returned.
	 */
	public String[] getPartyList(){
		final List<String> partyList = new ArrayList<String>() ;
		try{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows  = mydb.rawQuery("SELECT name FROM PARTY WHERE party_type = 'CUSTOMER'", null);
			if (allrows.moveToFirst()){
				do
				{
					partyList.add(allrows.getString(0));
				}while(allrows.moveToNext());
			}
			mydb.close();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		String[] party= partyList.toArray(new String[partyList.size()]);
		return party;
	}

	/**
	 * Shows a dialog listing customer parties with a filter box; a tap sets the button text and
	 * Constants.salesReturnParty, then closes the dialog.
	 */
	public void selectParty(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Select Party");
		final ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		// The field is replaced on every dialog so the filter watcher below always filters the
		// list shown in this dialog.
		adapter = new ArrayAdapter<String>(this,
				R.layout.party_list_row, getPartyList());
		lv.setAdapter(adapter);
		textPartySearch=(EditText)convertView.findViewById(R.id.dialogPartyFilterText);
		textPartySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(textPartySearch.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final AlertDialog ad= alertDialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapter, final View v, final int position,
					final long id){
				// Here adapter is the ListView parameter, not the field, so the position maps to
				// the filtered list the user sees rather than the unfiltered party array.
				String value = (String)adapter.getItemAtPosition(position);
				partyBtn.setText(value);
				Constants.salesReturnParty  = value;
				ad.dismiss();
			}
		});
	}
	/**
	 * Rebuilds the list with a header row per category, reloading the saved bill first so edited
	 * quantities survive the refresh.
	 */
	public void getAllProducts(){
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();

		// "All" is also in categoryList and is queried here like any other category name.
		for (int i = 0 ; i < categoryList.size() ; i++ ){
			try{
				mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
				// Items are read in descending name order and each is inserted at position 0, so
				// they end up ascending; categories, read in descending order, also end up
				// ascending.
				Cursor allrows  = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack  FROM PRODUCTS where category = ? ORDER BY itemname DESC" , new String[]{String.valueOf(categoryList.get(i))});
				if (allrows.moveToFirst()){
					while (true)
					{

						String item =allrows.getString(0);
						String img =allrows.getString(5);

						// Items absent from the saved bill show quantity 0, the base unit and the
						// retail or wholesale base rate chosen by Constants.isRetailPrice.
						int qty = 0;
						String base_unit =allrows.getString(3);
						String sec_unit =allrows.getString(4);
						String stock =allrows.getString(6);
						String itemcode =allrows.getString(8);
						String qty_in_pack =allrows.getString(11);


                        double base_rate_retail = allrows.getDouble(1);
                        double secRateRetail = allrows.getDouble(2);
                        double base_rate_wholesale = allrows.getDouble(9);
                        double secRateWholesale = allrows.getDouble(10);


                        String tax = "0";
                        String unit = base_unit;
                        String unitType = "base_unit";


                        // The product's tax is only carried when the bill is a tax bill; otherwise
                        // every row gets "0".
                        if (Constants.isTaxBill) {
                            tax = allrows.getString(7);
                        }

                        String price, rateType;
                        if (Constants.isRetailPrice) {
                            // String.valueOf on a double gives text such as "10.0" for a rate of
                            // 10.
                            price = String.valueOf(base_rate_retail);
                            rateType = "base_rate_retail";
                        } else {
                            price = String.valueOf(base_rate_wholesale);
                            rateType = "base_rate_wholesale";
                        }

                        //GET OLD PRODUCTS FROM TEMP BILL
						for(int x = 0;x < oldItem.size(); x++){
							if( oldItem.get(x).equals(item)){
								// A saved quantity that is not an integer string throws here,
								// which skips the rest of this category and shows the message as a
								// toast.
								qty = Integer.parseInt(oldQty.get(x));
								price =oldPrice.get(x);
								unit =oldUnit.get(x);
							}
						}

                        listAdapter.insert(new OrderListModel(item,price,qty,unit,unitType,rateType,img,stock,"item",tax,itemcode,qty_in_pack), 0);

						if(!allrows.moveToNext()){
							// Inserted at position 0 after the last item, so the header ends up
							// above its category's items; for example, Snacks gives [Snacks
							// header, a, b] and Drinks then goes in front of it.
							listAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "","","", "", "", "header","","",""), 0);
							break;
						}
					}
				}
				allrows.close();
			}
			catch(Exception e){
				Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
			finally{
				// Runs for each category, so the database opened at the top of each pass is closed
				// even when reading fails.
				if (mydb != null) mydb.close();
			}
		}

	}
	/**
	 * Same row building as getAllProducts, but for one category and without a header row.
	 */
	public void getProductsByCategory(String category){
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		try{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows  = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack   FROM PRODUCTS where category = ? ORDER BY itemname DESC",new String[]{String.valueOf(category)});
			if (allrows.moveToFirst()) {
				do
				{
					String item =allrows.getString(0);
					String img =allrows.getString(5);
					int qty = 0;


					String base_unit =allrows.getString(3);
					String sec_unit =allrows.getString(4);
					String stock =allrows.getString(6);
					String itemcode =allrows.getString(8);

                    double base_rate_retail = allrows.getDouble(1);
                    double secRateRetail = allrows.getDouble(2);
                    double base_rate_wholesale = allrows.getDouble(9);
                    double secRateWholesale = allrows.getDouble(10);
					String qty_in_pack =allrows.getString(11);


                    String tax = "0";
                    String unit = base_unit;
                    String unitType = "base_unit";


                    if (Constants.isTaxBill) {
                        tax = allrows.getString(7);
                    }

                    String price, rateType;
                    if (Constants.isRetailPrice) {
                        price = String.valueOf(base_rate_retail);
                        rateType = "base_rate_retail";
                    } else {
                        price = String.valueOf(base_rate_wholesale);
                        rateType = "base_rate_wholesale";
                    }

                    //GET OLD PRODUCTS FROM TEMP BILL
					for(int x = 0;x < oldItem.size(); x++){
						if( oldItem.get(x).equals(item)){
							qty = Integer.parseInt(oldQty.get(x));
							price =oldPrice.get(x);
							unit =oldUnit.get(x);
						}
					}

					listAdapter.insert(new OrderListModel(item,price,qty,unit,unitType,rateType,img,stock,"item",tax,itemcode,qty_in_pack), 0);
				}while(allrows.moveToNext());		
			}
			mydb.close();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Reads the first username from INFO and only logs that the read worked; any failure is
	 * logged, not shown.
	 */
	public void getCurrentUser(){
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows  = mydb.rawQuery("select username from INFO", null);
			if (allrows.moveToFirst()){
				String username =allrows.getString(0);
				Log.i("DB status", "working");
			}	
		}
		catch(Exception e){
			Log.i("db info user reading", "errr");
		}
	}

	/**
	 * Appends to categoryList without clearing it, so it relies on being called once per activity
	 * instance; "All" is added even if the query fails.
	 */
	public void getCategory(){
		try{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows  = mydb.rawQuery("SELECT distinct category FROM PRODUCTS ORDER BY category DESC", null);
			if (allrows.moveToFirst()){
				do
				{
					String cat =allrows.getString(0);
					categoryList.add(cat);
				}while(allrows.moveToNext());		
			}
			mydb.close();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		categoryList.add("All");
	}
	/**
	 * An aggregate query with no GROUP BY returns one row, so totals come from the first branch;
	 * with qty 2, price 50 and tax 5, Amount is 100.00, VAT 5.00 and Net 105.00.
	 */
	public void calc(Context context){
		DecimalFormat df = new DecimalFormat("0.00");
		double count, sum, tax;

		if(Constants.isTaxBill){
			try{
				mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
				Cursor allrows  = mydb.rawQuery("SELECT sum(qty), sum(qty*price), sum((qty*price)*tax/100) FROM TEMP_SALES_RETURN_BILL", null);
				if (allrows.moveToFirst()){
					count =allrows.getDouble(0);
					sum =allrows.getDouble(1);
					tax =allrows.getDouble(2);

					// count is a double, so the item count prints with a decimal, such as "2.0".
					txtTotal.setText("No. Of Items : "+count+"  Amount : Rs."+df.format(sum)+"\nVAT: Rs."+df.format(tax)+"  Net: Rs."+df.format(sum+tax));
				}
				else{
					txtTotal.setText("No. Of Items : 0\nTotal : 0.0 VAT: Rs.0");
				}
				mydb.close();
			}
			catch(Exception e){
				Log.d("CALC ERRR", e.getMessage());
			}

		}
		else{
			try{
				mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
				Cursor allrows  = mydb.rawQuery("SELECT sum(qty), sum(qty*price) FROM TEMP_SALES_RETURN_BILL", null);
				if (allrows.moveToFirst()){
					count =allrows.getDouble(0);
					sum =allrows.getDouble(1);
					txtTotal.setText("No. Of Items : "+count+"\nTotal : "+df.format(sum));
				}
				else{
					txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
				}
				mydb.close();
			}
			catch(Exception e){
				Log.d("CALC ERRR", e.getMessage());
			}
		}
	}

	/**
	 * Reloads the parallel old* lists from saved bill rows with a positive quantity; on failure
	 * the lists stay cleared and a toast shows.
	 */
	public  void getSelectedItemQty(){
		oldItem.clear();
		oldQty.clear();
		oldPrice.clear();
		oldUnit.clear();

		try{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows  = mydb.rawQuery("SELECT itemname, qty, price, unit  FROM TEMP_SALES_RETURN_BILL where qty > '0' ",null);
			if (allrows.moveToFirst()) {
				do
				{
					Log.d(allrows.getString(0), allrows.getString(1));
					oldItem.add(allrows.getString(0));
					oldQty.add(allrows.getString(1));
					oldPrice.add(allrows.getString(2));
					oldUnit.add(allrows.getString(3));
				}while(allrows.moveToNext());

			}
			mydb.close();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Deletes every saved bill row and clears the party, then restarts this activity so the list,
	 * totals and party button start fresh.
	 */
	public void clearBill(View v){
		Toast.makeText(getApplicationContext(), "Sales Return Bill Cleared!", Toast.LENGTH_LONG).show();
		mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
		mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
		mydb.close();
		Constants.salesReturnParty="";
		Intent i = new Intent(this,  ActivitySalesReturn.class);
		startActivity(i);
		finish();
	}




	/**
	 * Like getAllProducts but limited to names containing the keyword; an empty keyword becomes
	 * "%%", which matches every non-null name.
	 */
	public void getAllProductsForSearch(String keyWord){
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();

		for (int i = 0 ; i < categoryList.size() ; i++ ){
			try{
				mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
				// There is no ORDER BY here, so item order within a category follows the query's
				// natural order reversed by the inserts at position 0.
				Cursor allrows  = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack  FROM PRODUCTS where category = ? AND  itemname LIKE ?  " , new String[]{String.valueOf(categoryList.get(i)), "%"+keyWord+"%"});
				if (allrows.moveToFirst()){
					while (true)
					{

						String item =allrows.getString(0);
						String img =allrows.getString(5);

						int qty = 0;
						String base_unit =allrows.getString(3);
						String sec_unit =allrows.getString(4);
						String stock =allrows.getString(6);
						String itemcode =allrows.getString(8);
						String qty_in_pack =allrows.getString(11);

                        double base_rate_retail = allrows.getDouble(1);
                        double secRateRetail = allrows.getDouble(2);
                        double base_rate_wholesale = allrows.getDouble(9);
                        double secRateWholesale = allrows.getDouble(10);


                        String tax = "0";
                        String unit = base_unit;
                        String unitType = "base_unit";


                        if (Constants.isTaxBill) {
                            tax = allrows.getString(7);
                        }

                        String price, rateType;
                        if (Constants.isRetailPrice) {
                            price = String.valueOf(base_rate_retail);
                            rateType = "base_rate_retail";
                        } else {
                            price = String.valueOf(base_rate_wholesale);
                            rateType = "base_rate_wholesale";
                        }


                        //GET OLD PRODUCTS FROM TEMP BILL
						for(int x = 0;x < oldItem.size(); x++){
							if( oldItem.get(x).equals(item)){
								qty = Integer.parseInt(oldQty.get(x));
							 	price =oldPrice.get(x);
		        				unit =oldUnit.get(x);
		        			 }
		        		}

						listAdapter.insert(new OrderListModel(item,price,qty,unit,unitType,rateType,img,stock,"item",tax,itemcode,qty_in_pack), 0);

						if(!allrows.moveToNext()){
							listAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "","","", "", "", "header","","",""), 0);
							break;
						}
					}
				}
				allrows.close();
				// The database is closed only inside the try, so an exception while reading leaves
				// this pass's connection open.
				mydb.close();
			}
			catch(Exception e){
				Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Keyword search within one category, built like getProductsByCategory, with no header row.
	 */
	public void getProductsByCategoryForSearch(String category,String keyWord){
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		try{
			mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			// The keyword goes in as a bound argument wrapped in percent signs, so LIKE matches it
			// anywhere in the item name.
			Cursor allrows  = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack   FROM PRODUCTS where category = ?  AND  itemname LIKE ? ",new String[]{String.valueOf(category), "%"+keyWord+"%"});
			if (allrows.moveToFirst()) {
				do
				{
					String item =allrows.getString(0);
					String img =allrows.getString(5);
					int qty = 0;

					String base_unit =allrows.getString(3);
					String sec_unit =allrows.getString(4);
					String stock =allrows.getString(6);
					String itemcode =allrows.getString(8);

                    double base_rate_retail = allrows.getDouble(1);
                    double secRateRetail = allrows.getDouble(2);
                    double base_rate_wholesale = allrows.getDouble(9);
                    double secRateWholesale = allrows.getDouble(10);
					String qty_in_pack =allrows.getString(11);


                    String tax = "0";
                    String unit = base_unit;
                    String unitType = "base_unit";


                    if (Constants.isTaxBill) {
                        tax = allrows.getString(7);
                    }

                    String price, rateType;
                    if (Constants.isRetailPrice) {
                        price = String.valueOf(base_rate_retail);
                        rateType = "base_rate_retail";
                    } else {
                        price = String.valueOf(base_rate_wholesale);
                        rateType = "base_rate_wholesale";
                    }

                    //GET OLD PRODUCTS FROM TEMP BILL
					for(int x = 0;x < oldItem.size(); x++){
						if( oldItem.get(x).equals(item)){
							qty = Integer.parseInt(oldQty.get(x));
							price =oldPrice.get(x);
							unit =oldUnit.get(x);
						}
					}

					listAdapter.insert(new OrderListModel(item,price,qty,unit,unitType,rateType,img,stock,"item",tax,itemcode,qty_in_pack), 0);
				}while(allrows.moveToNext());		
			}
			mydb.close();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}		
	}
}
