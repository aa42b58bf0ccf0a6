/*
 * Drives the sales bill screen. It lists products from the PRODUCTS table under category header
 * rows, lets the user narrow them with a category spinner or a name search, and lets the user pick
 * a customer party. Quantities, prices and units already entered are kept in TEMP_SALES_BILL.
 * Before each reload, getSelectedItemQty copies them into four parallel lists, so each rebuilt row
 * keeps its entered values. calc totals TEMP_SALES_BILL into the static txtTotal label, and
 * confirmOrder moves on only once the static Constants.party is set.
 */
package in.brabevel.easyEnterprise.activities.salesBill;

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
import in.brabevel.easyEnterprise.utils.CustomInvoiceAdapter;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityInvoice extends Activity implements AdapterView.OnItemSelectedListener{

	SQLiteDatabase mydb;
	/**
	 * Static and written by calc, which takes any Context; onCreate must assign it before calc
	 * runs.
	 */
	public static TextView txtTotal;
	ListView lv;
	CustomInvoiceAdapter listAdapter;
	EditText txtSearch,textPartySearch;
	/**
	 * Current spinner choice. It starts as "All", which is also the spinner's first entry once
	 * actionBar reverses categoryList, and it decides which loader the search box uses.
	 */
	String selectedItem="All";
	Spinner categorySpinner;
	Constants constants = new Constants();
	/**
	 * Filled by getCategory with the distinct categories in descending order, followed by "All";
	 * getAllProducts loops over every entry, so "All" is also queried as a category name.
	 */
	ArrayList<String> categoryList = new ArrayList<String>();
	/**
	 * Parallel lists filled by getSelectedItemQty: index x in each one holds the item name, unit,
	 * price and quantity of the same saved bill line.
	 */
	ArrayList<String> oldItem= new ArrayList<String>();
	ArrayList<String> oldUnit= new ArrayList<String>();
	ArrayList<String> oldPrice= new ArrayList<String>();
	ArrayList<String> oldQty= new ArrayList<String>();

	String[] partList;
	ArrayAdapter<String> adapter;
	Button partyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_activity_order_list);

		txtTotal = (TextView)findViewById(R.id.totaltxt);
		txtSearch= (EditText)findViewById(R.id.searchtxt);
		// Reloads the list on every keystroke, choosing the loader by the current category; an
		// empty text matches every name because the pattern becomes "%%".
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(selectedItem.equals("All")){
					getAllProductsForSearch(s.toString());
				}else{
					getProductsByCategoryForSearch(selectedItem, s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Runs after txtTotal is found above, and fills it from any bill lines already saved.
		calc(ActivityInvoice.this);

		lv = (ListView) findViewById(R.id.lvO);
		listAdapter = new CustomInvoiceAdapter(this,R.layout.row_orderlist_items,R.layout.row_orderlist_header,new ArrayList<OrderListModel>());
		lv.setAdapter(listAdapter);
		
		// Order matters. getCategory fills categoryList before actionBar builds the spinner from
		// it and before getAllProducts loops over it, and actionBar assigns partyBtn, which the
		// party check below uses.
		getCategory();
		actionBar();
		getAllProducts();		

		// Constants.party is static and outlives this activity, so a party chosen earlier is shown
		// on the button again.
		if(!Constants.party.equals("")){
			partyBtn.setText(Constants.party);
		}
		
	}
	

	/**
	 * Continues to the confirmation screen only once a party is chosen; finish() removes this
	 * screen from the back stack.
	 */
	public void confirmOrder(View v){
		if(!Constants.party.equals("")){
			Intent i = new Intent(this,ActivityConfirmInvoice.class);
			startActivity(i);
			finish();
		}else{
			Toast.makeText(getApplicationContext(),"Please Select A Party!",Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Replaces the action bar with a custom view holding the category spinner and the party
	 * button. The spinner shows categoryList reversed, so "All" comes first: ["Veg","Fruit","All"]
	 * becomes ["All","Fruit","Veg"].
	 */
	public void actionBar(){
			Log.d("Tag1==>", categoryList.toString());
			ArrayList<String> categoryListReverce = reverse(categoryList);
			Log.d("Tag2==>", categoryList.toString());
			Log.d("Tag2==>", categoryListReverce.toString());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View mCustomView = mInflater.inflate(R.layout.orderlist_actionbar, null);
			categorySpinner = (Spinner) mCustomView.findViewById(R.id.spinner1);
			ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.orderlist_spinner_row,categoryListReverce);
			arrayAdapter.setDropDownViewResource(R.layout.orderlist_spinner_row);
			categorySpinner.setAdapter(arrayAdapter);
			categorySpinner.setOnItemSelectedListener(this);
			
			partyBtn = (Button)mCustomView.findViewById(R.id.partyBtn);
			partyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectParty();
				}
			});
			
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Builds and returns a new list in reverse order and leaves the argument unchanged, so
	 * categoryList keeps its descending order for getAllProducts.
	 */
	public ArrayList<String> reverse(ArrayList<String> list) {

	    ArrayList<String> myArray = new ArrayList<String>();
	    for ( int reverseArrayCounter = list.size() - 1; reverseArrayCounter >= 0; reverseArrayCounter--){
	        myArray.add(list.get(reverseArrayCounter));
	    }

	    return myArray;
	}

	/**
	 * Stores the chosen category in selectedItem, which the search watcher also reads. It then
	 * reloads with getAllProducts for "All", or with a single-category query otherwise; any text
	 * in the search box is not applied here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		categorySpinner.setSelection(position);
		selectedItem = categorySpinner.getSelectedItem().toString();
		if(selectedItem.equals("All")){
			getAllProducts();
		}else{
			getProductsByCategory(selectedItem);
		}
		Log.d("selected item ===", selectedItem);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Returns the names of parties whose type is CUSTOMER. If the database call throws, a toast
	 * shows the message and the names read so far, possibly none, are returned.
	 */
	public String[] getPartyList(){
		List<String> partyList = new ArrayList<String>();

		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("SELECT name FROM PARTY WHERE party_type = 'CUSTOMER'", null);
			
		if(allrows.moveToFirst()){
			do{
				
				partyList.add(allrows.getString(0));
				
			}while(allrows.moveToNext());
		}
		mydb.close();

	}catch (Exception e) {
		Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
	}
	String[] party = partyList.toArray(new String[partyList.size()]);
	return party;
	}
	
	/**
	 * Shows a dialog listing customer parties with a filter box; tapping a name stores it in
	 * Constants.party and on partyBtn, then closes the dialog.
	 */
	public void selectParty(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityInvoice.this);
		View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Select Party");
		ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);
		adapter = new ArrayAdapter<String>(this, R.layout.party_list_row, getPartyList());
		lv.setAdapter(adapter);

		textPartySearch= (EditText)convertView.findViewById(R.id.dialogPartyFilterText);
		textPartySearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the adapter field, which this dialog has just assigned, so the list
				// shows only names matching the typed text.
				adapter.getFilter().filter(textPartySearch.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		 // show() returns the dialog, which the item click below needs in order to dismiss it.
		 final AlertDialog ad=alertDialog.show();  
		 
		 lv.setOnItemClickListener(new ListView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                 // This adapter argument is the list's own adapter, so the position is read from
                 // the filtered rows and yields the name actually shown.
                 String value = (String)adapter.getItemAtPosition(position);
                 partyBtn.setText(value);
                 Constants.party= value;
                 ad.dismiss();
             }
         });
		 
	}
	
	/**
	 * Rebuilds the whole list one category block at a time. Each row is inserted at index 0, so
	 * the descending query comes out in ascending order, and the header is inserted last, so it
	 * lands above its items. Blocks are prepended too: with categoryList ["Veg","Fruit","All"] the
	 * list reads Fruit header, Fruit items, Veg header, Veg items. A category with no rows gets no
	 * header.
	 */
	public void getAllProducts(){
		// Must run before rows are built, so that saved bill lines can override the product values
		// below.
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		 
		for(int i=0; i <categoryList.size(); i++){			
			try{
				// The database is opened and closed once per category. A failure in one category
				// shows a toast, and the loop goes on with the next one.
				mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
				Cursor allrows=mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack  FROM PRODUCTS where category = ? ORDER BY itemname DESC", new String[]{String.valueOf(categoryList.get(i))});

				if(allrows.moveToFirst()){
					do{
						String item = allrows.getString(0);
						String img= allrows.getString(5);
						String price="";
						int qty=0;
						String unit=allrows.getString(3);
						String unit_type="base_unit";
						String rate_type="base_rate_retail";
						String stock = allrows.getString(6);
						String tax="0";
						String itemcode= allrows.getString(8);
						double priceBR= allrows.getDouble(1);
						double priceBW= allrows.getDouble(9);
						double priceSR= allrows.getDouble(2);
						double priceSW= allrows.getDouble(10);
						String qtyInPack= allrows.getString(11);

						// On a non-tax bill every row carries tax "0", whatever PRODUCTS holds.
						if(Constants.isTaxBill){
							tax=allrows.getString(7);
						}
						
						// Constants.isRetailPrice picks the retail or the wholesale base rate, and
						// rate_type records which one was used.
						if(Constants.isRetailPrice){
							price=String.valueOf(priceBR);
							rate_type="base_rate_retail";
						}else{
							price=String.valueOf(priceBW);
							rate_type="base_rate_wholesale";							
						}

						//*******************************Checking data selected or not********************************************
						for(int x=0; x<oldItem.size(); x++){
							if(oldItem.get(x).equals(item)){
								qty=Integer.parseInt(oldQty.get(x));
								price=oldPrice.get(x);
								unit=oldUnit.get(x);
							}
						}

						listAdapter.insert(new OrderListModel(item, price, qty, unit, unit_type, rate_type, img, stock, "item", tax, itemcode, qtyInPack),0);
						
						
						
						// The loop tests moveToNext here rather than in the while, so the header
						// can be inserted right after the category's last item, which puts it at
						// the top of the block.
						if(!allrows.moveToNext()){
							listAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "", "", "", "", "", "header", "", "", ""),0);
							break;
						}
					}while(true);
				}
				allrows.close();
				mydb.close();

			}catch (Exception e) {
				Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
			}
			
			
		}
		
	}

	/**
	 * Loads one category with the same price, tax and overlay rules as getAllProducts, but adds no
	 * header row. Rows are prepended, so the descending query appears in ascending name order.
	 */
	public void getProductsByCategory(String category){
		getSelectedItemQty();		
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();

		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale, qty_in_pack   FROM PRODUCTS where category = ? ORDER BY itemname DESC", new String[]{String.valueOf(category)});

			if(allrows.moveToFirst()){
				do{
					String item = allrows.getString(0);
					String img= allrows.getString(5);
					String price="";
					int qty=0;
					String unit=allrows.getString(3);
					String unit_type="base_unit";
					String rate_type="base_rate_retail";
					String stock=allrows.getString(6);
					String itemcode= allrows.getString(8);
					String tax="0";
					double priceBR= allrows.getDouble(1);
					double priceBW= allrows.getDouble(9);
					double priceSR= allrows.getDouble(2);
					double priceSW= allrows.getDouble(10);
					String qtyInPack= allrows.getString(11);
					
					if(Constants.isTaxBill){
						tax=allrows.getString(7);
					}
					
					if(Constants.isRetailPrice){
						price=String.valueOf(priceBR);
						rate_type="base_rate_retail";
					}else{
						price=String.valueOf(priceBW);
						rate_type="base_rate_wholesale";							
					}

				//*******************************Checking data selected or not********************************************
					for(int x=0; x<oldItem.size(); x++){
						if(oldItem.get(x).equals(item)){
							qty=Integer.parseInt(oldQty.get(x));
							price=oldPrice.get(x);
							unit=oldUnit.get(x);
						}
					}
					listAdapter.insert(new OrderListModel(item, price, qty, unit, unit_type, rate_type, img, stock, "item", tax, itemcode, qtyInPack),0);

				}while(allrows.moveToNext());
			}
			allrows.close();
			mydb.close();

		}catch (Exception e) {
			Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Reads the first username from INFO and only logs whether the read worked; the value is not
	 * kept.
	 */
	public void getCurrentUser(){
		
		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("select username from INFO", null);
			
		if(allrows.moveToFirst()){
			
			String user=allrows.getString(0);
			Log.i("DB status","working");
		}
			
	}catch (Exception e) {
		Log.i("db info user reading","errr");
	}
		
	}
	
	/**
	 * Appends rather than replaces: each call adds the distinct PRODUCTS categories in descending
	 * order, then "All". "All" is added even when the query fails, so the spinner always has at
	 * least that entry.
	 */
	public void getCategory(){

		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("SELECT distinct category FROM PRODUCTS ORDER BY category DESC", null);

			if(allrows.moveToFirst()){
				do{
					String cat = allrows.getString(0);

					categoryList.add(cat);
				}while(allrows.moveToNext());
			}
			mydb.close();

		}catch (Exception e) {
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
		categoryList.add("All");
	}

	/**
	 * Totals all lines in TEMP_SALES_BILL into txtTotal. On a tax bill the tax column is read as a
	 * percentage: qty 2 at price 50 with tax 5 gives Amount Rs.100.00, VAT Rs.5.00 and Net
	 * Rs.105.00. Errors are only logged.
	 */
	public void calc(Context c){
		double count, sum, tax;
		// Two fixed decimals, so 7.5 prints as 7.50.
		DecimalFormat df= new DecimalFormat("0.00");
		
		if(Constants.isTaxBill){
			try{
				mydb =c.openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
				Cursor allrows=mydb.rawQuery("Select sum(qty), sum(qty*price),sum((qty*price)*tax/100) from TEMP_SALES_BILL", null);
				
			if(allrows.moveToFirst()){
				count=allrows.getDouble(0);
				sum=allrows.getDouble(1);
				tax=allrows.getDouble(2);
				txtTotal.setText("No. Of Items : "+ df.format(count)+"  Amount : Rs."+df.format(sum)+"\nVAT: Rs."+df.format(tax)+"  Net: Rs."+df.format(sum+tax) );
			}else{
				txtTotal.setText("No. Of Items : 0\nTotal : 0.0 VAT: Rs.0");
			}	
			mydb.close();
		}catch (Exception e) {
			Log.d("CALC ERRR", e.getMessage());
		}
		}else{
			try{
				mydb =c.openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
				Cursor allrows=mydb.rawQuery("Select sum(qty), sum(qty*price) from TEMP_SALES_BILL", null);
				
			if(allrows.moveToFirst()){
				count=allrows.getDouble(0);
				sum=allrows.getDouble(1);				
				
				// The count is printed without the formatter, so a double total of 3 items shows
				// as 3.0.
				txtTotal.setText("No. Of Items : "+ count +"\nTotal : "+df.format(sum) );
			}else{
				txtTotal.setText("No. Of Items : "+ 0 +"\nTotal : "+ 0.0 );
			}	
		mydb.close();
		}catch (Exception e) {
			Log.d("CALC ERRR", e.getMessage());
		}
		}
	}

	/**
	 * Clears and refills the four parallel lists from bill lines whose quantity is above zero, so
	 * a line set back to zero no longer overrides its product row. Values stay as strings, and the
	 * loaders parse the quantity.
	 */
	public void getSelectedItemQty(){
		oldItem.clear();
		oldQty.clear();
		oldPrice.clear();
		oldUnit.clear();
		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("SELECT itemname, qty, price, unit  FROM TEMP_SALES_BILL where qty > '0' ", null);

			if(allrows.moveToFirst()){
				do{
					Log.d(allrows.getString(0), allrows.getString(1));
					oldItem.add(allrows.getString(0));
					oldQty.add(allrows.getString(1));
					oldPrice.add(allrows.getString(2));
					oldUnit.add(allrows.getString(3));

				}while(allrows.moveToNext());
			}
			mydb.close();

		}catch (Exception e) {
			Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Empties TEMP_SALES_BILL and clears the party. It then starts a fresh copy of this screen and
	 * finishes this one, so the totals, the list and the party button are rebuilt from the empty
	 * bill.
	 */
	public void clearBill(View v){
		Toast.makeText(getApplicationContext(),"Sales Bill Cleared!",Toast.LENGTH_LONG).show();
		mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		mydb.execSQL("DELETE FROM TEMP_SALES_BILL");
		mydb.close();
		Constants.party="";
		Intent i = new Intent(this,ActivityInvoice.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Works like getAllProducts but keeps only names containing keyWord. The query has no ORDER
	 * BY, so rows come in SQLite's order, reversed by the prepending. A % or _ typed by the user
	 * acts as a LIKE wildcard.
	 */
	public void getAllProductsForSearch(String keyWord){
		getSelectedItemQty();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		 
		for(int i=0; i <categoryList.size(); i++){			
			try{
				mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
				Cursor allrows=mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale, qty_in_pack  FROM PRODUCTS where category = ? AND  itemname LIKE ?  ", new String[]{String.valueOf(categoryList.get(i)), "%" +keyWord+ "%"});

				if(allrows.moveToFirst()){
					do{
						String item = allrows.getString(0);
						String img= allrows.getString(5);
						String price="";
						int qty=0;
						String unit=allrows.getString(3);
						String unit_type="base_unit";
						String rate_type="base_rate_retail";
						String stock = allrows.getString(6);
						String tax="0";
						String itemcode= allrows.getString(8);
						double priceBR= allrows.getDouble(1);
						double priceBW= allrows.getDouble(9);
						double priceSR= allrows.getDouble(2);
						double priceSW= allrows.getDouble(10);
						String qtyInPack= allrows.getString(11);
						
						if(Constants.isTaxBill){
							tax=allrows.getString(7);
						}
						
						if(Constants.isRetailPrice){
							price=String.valueOf(priceBR);
							rate_type="base_rate_retail";
						}else{
							price=String.valueOf(priceBW);
							rate_type="base_rate_wholesale";							
						}
						

						//*******************************Checking data selected or not********************************************
						for(int x=0; x<oldItem.size(); x++){
							if(oldItem.get(x).equals(item)){
								qty=Integer.parseInt(oldQty.get(x));
								price=oldPrice.get(x);
								unit=oldUnit.get(x);
							}
						}

						listAdapter.insert(new OrderListModel(item, price, qty, unit, unit_type, rate_type, img, stock, "item", tax, itemcode, qtyInPack),0);
						
						
						
						if(!allrows.moveToNext()){
							listAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "", "", "", "", "", "header", "", "", ""),0);
							break;
						}
					}while(true);
				}
				allrows.close();
				mydb.close();

			}catch (Exception e) {
				Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
			}
			
			
		}
		
	}

	/**
	 * Single-category search, used when the spinner is not on "All". It follows the same override
	 * and price rules as getProductsByCategory, filters names with LIKE, and adds no header row.
	 */
	public void getProductsByCategoryForSearch(String category, String keyWord){
		getSelectedItemQty();		
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();

		try{
			mydb =openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
			Cursor allrows=mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale, qty_in_pack   FROM PRODUCTS where category = ?  AND  itemname LIKE ? ", new String[]{String.valueOf(category), "%" +keyWord+ "%"});

			if(allrows.moveToFirst()){
				do{
					String item = allrows.getString(0);
					String img= allrows.getString(5);
					String price="";
					int qty=0;
					String unit=allrows.getString(3);
					String unit_type="base_unit";
					String rate_type="base_rate_retail";
					String stock=allrows.getString(6);
					String itemcode= allrows.getString(8);
					String tax="0";
					double priceBR= allrows.getDouble(1);
					double priceBW= allrows.getDouble(9);
					double priceSR= allrows.getDouble(2);
					double priceSW= allrows.getDouble(10);
					String qtyInPack= allrows.getString(11);
					
					if(Constants.isTaxBill){
						tax=allrows.getString(7);
					}
					
					 
					if(Constants.isRetailPrice){
						price=String.valueOf(priceBR);
						rate_type="base_rate_retail";
					}else{
						price=String.valueOf(priceBW);
						rate_type="base_rate_wholesale";							
					}

				//*******************************Checking data selected or not********************************************
					for(int x=0; x<oldItem.size(); x++){
						if(oldItem.get(x).equals(item)){
							qty=Integer.parseInt(oldQty.get(x));
							price=oldPrice.get(x);
							unit=oldUnit.get(x);
						}
					}
					listAdapter.insert(new OrderListModel(item, price, qty, unit, unit_type, rate_type, img, stock, "item", tax, itemcode, qtyInPack),0);

				}while(allrows.moveToNext());
			}
			allrows.close();
			mydb.close();

		}catch (Exception e) {
			Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
		}

	}

}
