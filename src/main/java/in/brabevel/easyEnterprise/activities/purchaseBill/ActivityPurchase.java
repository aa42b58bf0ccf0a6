/*
 * Builds a purchase bill from the local SQLite store: it lists products from PRODUCTS under
 * category header rows, narrows them by a category spinner and a name search, lets the user pick a
 * purchase party, and shows running totals taken from TEMP_PURCHASE_BILL. Before each list
 * rebuild, getSelectedItemQty copies rows already on the bill into four parallel lists. Rows are
 * then built with those saved quantity, price and unit values, so entries on the bill survive
 * filtering. The chosen party is kept in the static Constants.purchaseParty, and moving on to
 * ActivityConfirmPurchase is refused until it is set.
 */
package in.brabevel.easyEnterprise.activities.purchaseBill;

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
import in.brabevel.easyEnterprise.utils.CustomPurchaseAdapter;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityPurchase extends Activity implements AdapterView.OnItemSelectedListener {
    /**
     * Single database handle shared by every method; each query opens it again and closes it once
     * the rows are read.
     */
    SQLiteDatabase mydb;
    Constants cons = new Constants();
    /**
     * Static so the totals label can be reached without an instance of this activity; calc writes
     * into it and needs it assigned first.
     */
    public static TextView txtTotal;
    EditText txtSearch;
    ArrayList<String> categoryList = new ArrayList<String>();
    Spinner categorySpinner;
    /**
     * Starts as "All" to match the first spinner entry after reverse; the search watcher reads it
     * to pick its query.
     */
    String selectedCategory = "All";
    /**
     * Adapter for the party dialog, kept in a field so the dialog's text watcher can filter it.
     */
    ArrayAdapter<String> adapter;
    CustomPurchaseAdapter purchaseAdapter;
    ListView lv;
    Button partyBtn;
    EditText textPartySearch;
    /**
     * Parallel lists filled by getSelectedItemQty: index x in each list describes the same bill
     * row (name, unit, price, quantity).
     */
    ArrayList<String> olditem = new ArrayList<String>();
    ArrayList<String> oldunit = new ArrayList<String>();
    ArrayList<String> oldprice = new ArrayList<String>();
    ArrayList<String> oldQty = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_purchase_list);
        // Must be assigned before calc runs below, because calc writes the totals into this view.
        txtTotal = (TextView) findViewById(R.id.totaltxt);
        txtSearch = (EditText) findViewById(R.id.searchtxt);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Search honours the current category: "All" searches every category with headers,
                // and any other choice searches that one category only.
                if (selectedCategory.equals("All")) {
                    getAllProductsForSearch(s.toString());
                } else {
                    getProductsByCategoryForSearch(selectedCategory, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Totals are shown first, from whatever TEMP_PURCHASE_BILL already holds, for example rows
        // left from an earlier visit.
        calc(this);
        lv = (ListView) findViewById(R.id.lvO);
        purchaseAdapter = new CustomPurchaseAdapter(this, R.layout.row_orderlist_items, R.layout.row_orderlist_header, new ArrayList<OrderListModel>());

        lv.setAdapter(purchaseAdapter);
        // getCategory must run before actionBar, which builds the spinner from categoryList, and
        // before getAllProducts, which loops over it.
        getCategory();
        actionBar();
        getAllProducts(); //ListView function
        // partyBtn is only assigned inside actionBar, so this must follow it; a party kept in the
        // static field from before is shown again.
        if (!Constants.purchaseParty.equals("")) {
            partyBtn.setText(Constants.purchaseParty);
        }
    }

    /**
     * Opens the confirmation screen only when a party has been chosen; finish() takes this screen
     * off the back stack, so going back does not return to it.
     */
    public void confirmSalesReturn(View v) {
        if (!Constants.purchaseParty.equals("")) {
            Intent i = new Intent(this, ActivityConfirmPurchase.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Select A Party!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Puts a custom view in the action bar holding the category spinner and the party button, and
     * registers this activity as the spinner's listener.
     */
    public void actionBar() {
        Log.d("Tag1==>", categoryList.toString());
        // getCategory reads categories in descending order and then appends "All", so reversing
        // puts "All" first and the rest in ascending order.
        ArrayList<String> categoryListReverce = reverse(categoryList);
        ActionBar mActionBar = getActionBar();

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.orderlist_actionbar, null);
        // Spinner
        categorySpinner = (Spinner) mCustomView.findViewById(R.id.spinner1);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.orderlist_spinner_row, categoryListReverce);
        arrayAdapter.setDropDownViewResource(R.layout.orderlist_spinner_row);
        categorySpinner.setAdapter(arrayAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        partyBtn = (Button) mCustomView.findViewById(R.id.partyBtn);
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
     * Returns a new list in reverse order and leaves the input unchanged; for example
     * ["Veg","Fruit","All"] becomes ["All","Fruit","Veg"], and an empty list gives an empty list.
     */
    public ArrayList<String> reverse(ArrayList<String> list) {
        ArrayList<String> myArray = new ArrayList<String>();
        int reverseArrayCounter = list.size() - 1;
        for (int i = reverseArrayCounter; i >= 0; i--) {
            myArray.add(list.get(i));
        }
        return myArray;
    }

    /**
     * Records the chosen category, which the search watcher also reads, and rebuilds the list: all
     * categories with headers for "All", otherwise the single category.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        categorySpinner.setSelection(position);
        selectedCategory = categorySpinner.getSelectedItem().toString();
        if (selectedCategory.equals("All")) {
            getAllProducts();
        } else {
            getProductsByCategory(selectedCategory);//ListView function
        }

        Log.d("selected item ===", selectedCategory);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the names of parties whose party_type is 'PURCHASE PARTY'. If the query throws, a
     * toast shows the message and the names read so far are returned, possibly none.
     */
    public String[] getPartyList() {
        List<String> partyList = new ArrayList<String>();
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("SELECT name FROM PARTY WHERE party_type = 'PURCHASE PARTY'", null);
            if (allrows.moveToFirst()) {
                do {
                    partyList.add(allrows.getString(0));
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

        return partyList.toArray(new String[partyList.size()]);
    }

    /**
     * Shows a dialog listing purchase parties, with a text box that filters them as the user
     * types. Tapping a name sets the button text and the static party, then closes the dialog.
     */
    public void selectParty() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.party_dialog, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Select Party");

        ListView lv = (ListView) convertView.findViewById(R.id.dialogPartyList);

        // The party names are read again from the database every time the dialog opens.
        adapter = new ArrayAdapter<String>(this, R.layout.party_list_row, getPartyList());
        lv.setAdapter(adapter);

        textPartySearch = (EditText) convertView.findViewById(R.id.dialogPartyFilterText);

        textPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter filtering runs in the background and updates the list it shows, so
                // click positions follow the filtered rows.
                adapter.getFilter().filter(textPartySearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Kept final so the click listener below can dismiss the dialog once a party is chosen.
        final AlertDialog ad = alertDialog.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // getItemAtPosition reads the adapter's current filtered contents, so the tapped
                // name is the one on screen even while a filter is applied.
                String value = (String) adapter.getItemAtPosition(position);
                partyBtn.setText(value);
                Constants.purchaseParty = value;
                ad.dismiss();
            }
        });

    }

    /**
     * Rebuilds the whole list with one block per category. Each block holds that category's items
     * under a header row, and a category with no products gets no header.
     */
    public void getAllProducts() {
        // Reloads the saved bill lines first, so the items built below show their current bill
        // quantities.
        getSelectedItemQty();
        purchaseAdapter.clear();
        purchaseAdapter.notifyDataSetChanged();


        // Categories are read in categoryList order (descending, then "All"). Each block is
        // inserted at the top, so the first category read ends up last on screen. For "All" the
        // query matches only products whose category is literally "All".
        for (int i = 0; i < categoryList.size(); i++) {

            try {
                mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

                Cursor allrows = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack  FROM PRODUCTS where category = ? ORDER BY itemname DESC", new String[]{String.valueOf(categoryList.get(i))});
                if (allrows.moveToFirst()) {
                    do {

                        String item = allrows.getString(0);
                        String img = allrows.getString(5);
                        int qty = 0;
                        String unitType = "base_unit";
                        String unit = allrows.getString(3);

                        String price = null;
                        String priceType = null;
                        String tax = "0";
                        String unit2 = allrows.getString(4);
                        String stock = allrows.getString(6);
                        String itemcode = allrows.getString(8);
                        double ret = allrows.getDouble(1);
                        double wholesale = allrows.getDouble(9);
                        double secRet = allrows.getDouble(2);
                        double secWholesale = allrows.getDouble(10);
                        String qty_in_pack = allrows.getString(11);
                        // Tax is taken from the product only on a tax bill; otherwise it stays
                        // "0".
                        if (cons.isTaxBill) {
                            tax = allrows.getString(7);
                        }

                        // The price type follows Constants.isRetailPrice; the secondary rates read
                        // above do not affect the row.
                        if (Constants.isRetailPrice) {
                            price = String.valueOf(ret);
                            priceType = "base_rate_retail";
                        } else {
                            price = String.valueOf(wholesale);
                            priceType = "base_rate_wholesale";
                        }

                        // If the item is already on the bill, its saved quantity, price and unit
                        // replace the defaults. Names are compared exactly, and if a name appears
                        // twice the later saved row wins. A quantity that is not an integer string
                        // makes parseInt throw, which ends with the toast below.
                        for (int x = 0; x < olditem.size(); x++) {

                            if (olditem.get(x).equals(item)) {
                                qty = Integer.parseInt(oldQty.get(x));
                                price = oldprice.get(x);
                                unit = oldunit.get(x);
                            }
                        }

                        // Inserting at position 0 reverses the query order: with items read as B
                        // then A, the list becomes [A, B].
                        purchaseAdapter.insert(new OrderListModel(item, price, qty, unit, unitType, priceType, img, stock, "item", tax, itemcode, qty_in_pack), 0);
                    } while (allrows.moveToNext());
                    // The header goes in after its items at position 0, so it sits above them:
                    // [header, A, B].
                    purchaseAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "", "", "", "", "", "header", "","",""), 0); //insert category
                }
                allrows.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            } finally {
                // The handle is closed whether or not the query threw, before the next category
                // opens it again.
                if (mydb != null) mydb.close();
            }
        }
    }

    /**
     * Rebuilds the list for one category without a header row. Items are read in descending name
     * order and inserted at the top, so they show in ascending order, with saved bill values
     * applied as in getAllProducts.
     */
    public void getProductsByCategory(String category) {
        getSelectedItemQty();
        purchaseAdapter.clear();
        purchaseAdapter.notifyDataSetChanged();
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack   FROM PRODUCTS where category = ? ORDER BY itemname DESC", new String[]{String.valueOf(category)});
            if (allrows.moveToFirst()) {
                do {

                    String item = allrows.getString(0);
                    String img = allrows.getString(5);
                    int qty = 0;
                    String unit = allrows.getString(3);
                    String price = null;
                    String priceType = null;
                    String tax = "0";
                    String unit2 = allrows.getString(4);
                    String stock = allrows.getString(6);
                    String itemcode = allrows.getString(8);
                    double ret = allrows.getDouble(1);
                    double wholesale = allrows.getDouble(9);
                    double secRet = allrows.getDouble(2);
                    double secWholesale = allrows.getDouble(10);
                    String qty_in_pack = allrows.getString(11);
                    String unitType = "base_unit";
                    // As in the full list, tax stays "0" unless this is a tax bill.
                    if (cons.isTaxBill) {
                        tax = allrows.getString(7);
                    }


                    if (Constants.isRetailPrice) {
                        price = String.valueOf(ret);
                        priceType = "base_rate_retail";
                    } else {
                        price = String.valueOf(wholesale);
                        priceType = "base_rate_wholesale";
                    }

                    // The same merge with saved bill lines as in getAllProducts: a match by exact
                    // name replaces quantity, price and unit.
                    for (int x = 0; x < olditem.size(); x++) {

                        if (olditem.get(x).equals(item)) {
                            qty = Integer.parseInt(oldQty.get(x));
                            price = oldprice.get(x);
                            unit = oldunit.get(x);
                        }
                    }

                    purchaseAdapter.insert(new OrderListModel(item, price, qty, unit, unitType, priceType, img, stock, "item", tax, itemcode, qty_in_pack), 0);
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Logs "working" when INFO returns at least one row, and logs an error tag if the query
     * throws; nothing is returned.
     */
    public void getCurrentUser() {
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("select username from INFO", null);
            if (allrows.moveToFirst()) {
                String userNAME = allrows.getString(0);
                Log.i("DB status", "working");
            }
        } catch (Exception e) {
            Log.i("db info user reading", "errr");
        }
    }

    /**
     * Fills categoryList with the distinct categories in descending order, then always appends
     * "All". The spinner therefore has at least that one entry even if the query fails.
     */
    public void getCategory() {
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT distinct category FROM PRODUCTS ORDER BY category DESC", null);


            if (allrows.moveToFirst()) {
                do {
                    String cat = allrows.getString(0);
                    categoryList.add(cat);
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        categoryList.add("All");
    }

    /**
     * Sums the temporary bill and writes a text summary into txtTotal. On a tax bill it adds VAT,
     * computed per row as qty × price × tax / 100.
     */
    public void calc(Context c) {
        double count, sum, vat;

        DecimalFormat df = new DecimalFormat("0.00");
        if (cons.isTaxBill) {
            try {
                mydb = c.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);
                // An aggregate query with no GROUP BY returns one row even on an empty table, so
                // moveToFirst succeeds. Example: rows (qty 2, price 50, tax 5) and (qty 1, price
                // 100, tax 0) give count 3, sum 200 and vat 5, so Net shows Rs.205.00.
                Cursor allrows = mydb.rawQuery("SELECT sum(qty), sum(qty*price), sum((qty*price)*tax/100) FROM TEMP_PURCHASE_BILL", null);
                if (allrows.moveToFirst()) {
                    count = allrows.getDouble(0);
                    sum = allrows.getDouble(1);
                    vat = allrows.getDouble(2);
                    // The count is printed as a raw double (for example "3.0"), while the amounts
                    // go through the two-decimal format.
                    txtTotal.setText("No. Of Items : " + count + "  Amount : Rs." + df.format(sum) + "\nVAT: Rs." + df.format(vat) + "  Net: Rs." + df.format((sum + vat)));
                } else {
                    txtTotal.setText("No. Of Items : 0" + "\nTotal : 0.0" + " VAT: Rs.0");
                }
                mydb.close();
            } catch (Exception e) {
                Log.d("CALC ERRR", e.getMessage());
            }
        } else {
            try {
                mydb = c.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);
                Cursor allrows = mydb.rawQuery("SELECT sum(qty), sum(qty*price) FROM TEMP_PURCHASE_BILL", null);
                if (allrows.moveToFirst()) {
                    count = allrows.getDouble(0);
                    sum = allrows.getDouble(1);
                    // Without tax only the quantity and the amount are shown; the amount is
                    // formatted to two decimals.
                    txtTotal.setText("No. Of Items : " + count + "\nTotal : " + df.format(sum));
                } else {
                    txtTotal.setText("No. Of Items : 0" + "\nTotal : 0.0");
                }
                mydb.close();
            } catch (Exception e) {
                Log.d("CALC ERRR", e.getMessage());
            }
        }

    }

    /**
     * Loads every bill line whose quantity is greater than zero into the parallel old* lists. The
     * lists are cleared first, so each reload reflects only the current table contents. On an
     * exception a toast shows the message, and the lists keep whatever was read before the
     * failure.
     */
    public void getSelectedItemQty() {

        olditem.clear();
        oldQty.clear();
        oldprice.clear();
        oldunit.clear();
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

            // Quantity, price and unit are read as text, so the product rows receive exactly the
            // strings stored on the bill.
            Cursor allrows = mydb.rawQuery("SELECT itemname, qty, price, unit  FROM TEMP_PURCHASE_BILL where qty > '0' ", null);
            if (allrows.moveToFirst()) {
                do {
                    Log.d(allrows.getString(0), allrows.getString(1));
                    olditem.add(allrows.getString(0));
                    oldQty.add(allrows.getString(1));
                    oldprice.add(allrows.getString(2));
                    oldunit.add(allrows.getString(3));
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties the temporary bill and forgets the chosen party, then starts a fresh copy of this
     * screen and finishes this one, so the list, spinner and totals are all rebuilt from the empty
     * bill.
     */
    public void clearBill(View v) {
        Toast.makeText(getApplicationContext(), "Purchase Bill Cleared!", Toast.LENGTH_LONG).show();
        mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);
        mydb.execSQL("DELETE FROM TEMP_PURCHASE_BILL");
        mydb.close();
        Constants.purchaseParty = "";
        Intent i = new Intent(this, ActivityPurchase.class);
        startActivity(i);
        finish();
    }

    /**
     * Search across every category: for each one, it matches item names containing keyWord and
     * builds header-plus-items blocks the same way getAllProducts does. An empty keyword gives
     * "%%", which matches every non-null name.
     */
    public void getAllProductsForSearch(String keyWord) {
        getSelectedItemQty();
        purchaseAdapter.clear();
        purchaseAdapter.notifyDataSetChanged();


        for (int i = 0; i < categoryList.size(); i++) {

            try {
                mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

                // The keyword is passed as a bound argument, but % and _ typed by the user still
                // act as LIKE wildcards. There is no ORDER BY here, so the on-screen order is the
                // reverse of whatever order SQLite returns.
                Cursor allrows = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack  FROM PRODUCTS where category = ? AND  itemname LIKE ?  ", new String[]{String.valueOf(categoryList.get(i)), "%" + keyWord + "%"});
                if (allrows.moveToFirst()) {
                    do {

                        String item = allrows.getString(0);
                        String img = allrows.getString(5);
                        int qty = 0;
                        String unitType = "base_unit";
                        String unit = allrows.getString(3);

                        String price = null;
                        String priceType = null;
                        String tax = "0";
                        String unit2 = allrows.getString(4);
                        String stock = allrows.getString(6);
                        String itemcode = allrows.getString(8);
                        double ret = allrows.getDouble(1);
                        double wholesale = allrows.getDouble(9);
                        double secRet = allrows.getDouble(2);
                        double secWholesale = allrows.getDouble(10);
                        String qty_in_pack = allrows.getString(11);
                        if (cons.isTaxBill) {
                            tax = allrows.getString(7);
                        }

                        if (Constants.isRetailPrice) {
                            price = String.valueOf(ret);
                            priceType = "base_rate_retail";
                        } else {
                            price = String.valueOf(wholesale);
                            priceType = "base_rate_wholesale";
                        }

                        // Saved bill quantities, prices and units are merged in by exact name, so
                        // typing in the search box does not lose entered amounts.
                        for (int x = 0; x < olditem.size(); x++) {

                            if (olditem.get(x).equals(item)) {
                                qty = Integer.parseInt(oldQty.get(x));
                                price = oldprice.get(x);
                                unit = oldunit.get(x);
                            }
                        }

                        purchaseAdapter.insert(new OrderListModel(item, price, qty, unit, unitType, priceType, img, stock, "item", tax, itemcode, qty_in_pack), 0);
                    } while (allrows.moveToNext());
                    // The header is added only when the category has at least one match, so
                    // categories with no hits disappear from the results.
                    purchaseAdapter.insert(new OrderListModel(categoryList.get(i), "", 0, "", "", "", "", "", "header", "","",""), 0); //insert category
                }
                allrows.close();
                mydb.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Name search within one category, with no header row; otherwise the same row building as
     * getProductsByCategory.
     */
    public void getProductsByCategoryForSearch(String category, String keyWord) {
        getSelectedItemQty();
        purchaseAdapter.clear();
        purchaseAdapter.notifyDataSetChanged();
        try {
            mydb = this.openOrCreateDatabase(cons.DBNAME, Context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("SELECT itemname,base_rate_retail,sec_rate_retail,base_unit,sec_unit,img,stock,tax,itemcode,base_rate_wholesale,sec_rate_wholesale,qty_in_pack   FROM PRODUCTS where category = ?  AND  itemname LIKE ? ", new String[]{String.valueOf(category), "%" + keyWord + "%"});
            if (allrows.moveToFirst()) {
                do {

                    String item = allrows.getString(0);
                    String img = allrows.getString(5);
                    int qty = 0;
                    String unit = allrows.getString(3);
                    String price = null;
                    String priceType = null;
                    String tax = "0";
                    String unit2 = allrows.getString(4);
                    String stock = allrows.getString(6);
                    String itemcode = allrows.getString(8);
                    double ret = allrows.getDouble(1);
                    double wholesale = allrows.getDouble(9);
                    double secRet = allrows.getDouble(2);
                    double secWholesale = allrows.getDouble(10);
                    String qty_in_pack = allrows.getString(11);
                    String unitType = "base_unit";
                    if (cons.isTaxBill) {
                        tax = allrows.getString(7);
                    }


                    if (Constants.isRetailPrice) {
                        price = String.valueOf(ret);
                        priceType = "base_rate_retail";
                    } else {
                        price = String.valueOf(wholesale);
                        priceType = "base_rate_wholesale";
                    }

                    // The same merge of saved bill lines by item name as in the other list
                    // builders.
                    for (int x = 0; x < olditem.size(); x++) {

                        if (olditem.get(x).equals(item)) {
                            qty = Integer.parseInt(oldQty.get(x));
                            price = oldprice.get(x);
                            unit = oldunit.get(x);
                        }
                    }

                    purchaseAdapter.insert(new OrderListModel(item, price, qty, unit, unitType, priceType, img, stock, "item", tax, itemcode, qty_in_pack), 0);
                } while (allrows.moveToNext());
            }
            allrows.close();
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }
}
