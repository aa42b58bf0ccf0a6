/*
 * Loads one product from the local SQLite PRODUCTS table into an edit form and saves the edits by
 * replacing that row. onCreate binds the widgets first. It then builds the category list from the
 * distinct categories already stored, attaches that list to the category spinner, and only then
 * fills the form for the name in Constants.selectedProductNameToEdit. The spinner lookup used
 * while filling the form can only select items that are already in a spinner. The save button runs
 * addToDb, which checks the required fields, swaps the row, starts SaveProductToServer and closes
 * the screen. The methods share the mydb field, and each one opens and closes the database itself,
 * so no connection stays open between calls. The row's entry id is carried from loading to saving
 * in a field.
 */
package in.brabevel.easyEnterprise.activities.addProduct;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveProductToServer;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Edit screen for a single product. It fills the form from the database once, in onCreate, and
 * writes back only when the save button is pressed.
 */
public class EditProduct extends Activity {
    EditText itemName;
    EditText itemcode;
    EditText stock;
    Spinner baseunit;
    Spinner secUnit;
    Button BtClear;
    Button btSave;
    EditText firstrate;
    EditText secondRate;
    EditText thirdRate;
    EditText secFirstRate;
    EditText costrate;
    EditText secCostRate;
    Spinner itemCategory;
    Spinner whOrOutlet;
    Spinner prodType;
    EditText unitOrPack;
    EditText salesTax;
    EditText purchaseTax;
    EditText Rack;
    EditText dis;
    EditText secWholesalerate;
    /**
     * Reassigned and closed by every method that uses it; no method expects it to still be open
     * from an earlier call.
     */
    SQLiteDatabase mydb;
    Constants constants = new Constants();
    /**
     * Filled once per onCreate by getCategory and used as the backing list of the category
     * spinner's adapter.
     */
    ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Used only as the text after "#" in the edit timestamp built in addToDb.
     */
    String user = "";
    /**
     * Stays empty when getProductDetails finds no matching row, and the insert then stores an
     * empty entry id.
     */
    String old_local_app_user_entry_id = "";
    String old_upload_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the next calls matters: widgets must be bound before anything is written to
        // them, and the category items must exist before getProductDetails tries to select one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_add_product);
        // If this came after getProductDetails, the setText calls there would run on null fields
        // and throw.
        initView();
        // An adapter is attached here only to the category spinner. The other spinners are
        // searched using whatever items they already hold.
        getCategory();
        spinners();

        // When no row matches, the form stays blank. Saving then deletes nothing and inserts a new
        // row.
        getProductDetails(Constants.selectedProductNameToEdit);

        btSave = (Button) findViewById(R.id.buttonSave);
        itemName = (EditText) findViewById(R.id.itemName);
        // Each tap runs the whole validate-and-save path again. A failed save leaves the screen
        // open, so the user can retry.
        btSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addToDb();
            }
        });
        BtClear = (Button) findViewById(R.id.buttonClear);

    }

    private void initView() {
        itemName = (EditText) findViewById(R.id.itemName);
        itemcode = (EditText) findViewById(R.id.itemCode);
        costrate = (EditText) findViewById(R.id.costRate);
        firstrate = (EditText) findViewById(R.id.firstRate);
        itemCategory = (Spinner) findViewById(R.id.itemCategory);
        baseunit = (Spinner) findViewById(R.id.baseunit);
        secondRate = (EditText) findViewById(R.id.secondRate);
        thirdRate = (EditText) findViewById(R.id.thirdRate);
        secUnit = (Spinner) findViewById(R.id.secUnit);
        secCostRate = (EditText) findViewById(R.id.secCostRate);
        secFirstRate = (EditText) findViewById(R.id.secFirstRate);
        unitOrPack = (EditText) findViewById(R.id.unitOrPack);
        whOrOutlet = (Spinner) findViewById(R.id.whOrOutlet);
        stock = (EditText) findViewById(R.id.stock);
        Rack = (EditText) findViewById(R.id.rack);
        dis = (EditText) findViewById(R.id.dis);
        salesTax = (EditText) findViewById(R.id.salesTax);
        purchaseTax = (EditText) findViewById(R.id.purchaseTax);
        secWholesalerate = (EditText) findViewById(R.id.secWholesaleratee);
        prodType = (Spinner) findViewById(R.id.prod_type);
    }


    /**
     * Matches the name exactly through a bound parameter, so quotes in a name need no escaping.
     * Fields are read by column position, so each index depends on the column order of PRODUCTS.
     * Columns 0, 9 and 18 are not shown in the form.
     */
    private void getProductDetails(String productName) {
        Log.d("TAG==>", productName);
        String selectQuery = "SELECT  * FROM PRODUCTS where itemname = ? ";
        mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, new String[]{productName});

        // If several rows share the name, each one is written to the form in turn, and the last
        // row's values are the ones left showing.
        if (cursor.moveToFirst()) {
            do {
                Log.d("TAG==>", cursor.getString(1));
                // A NULL column becomes "" so that setText, and the equals test in
                // selectItemSpinnerByValue, never get null.
                itemName.setText(cursor.getString(1) == null ? "" : cursor.getString(1));
                itemcode.setText(cursor.getString(2) == null ? "" : cursor.getString(2));
                stock.setText(cursor.getString(3) == null ? "" : cursor.getString(3));
                firstrate.setText(cursor.getString(4) == null ? "" : cursor.getString(4));
                secFirstRate.setText(cursor.getString(5) == null ? "" : cursor.getString(5));
                // When the stored unit is not among the spinner's items, the spinner keeps its
                // current selection and does not show a blank.
                selectItemSpinnerByValue(baseunit, (cursor.getString(6) == null ? "" : cursor.getString(6)));
                selectItemSpinnerByValue(secUnit, (cursor.getString(7) == null ? "" : cursor.getString(7)));
                selectItemSpinnerByValue(itemCategory, (cursor.getString(8) == null ? "" : cursor.getString(8)));
                salesTax.setText(cursor.getString(10) == null ? "" : cursor.getString(10));
                secondRate.setText(cursor.getString(11) == null ? "" : cursor.getString(11));
                secWholesalerate.setText(cursor.getString(12) == null ? "" : cursor.getString(12));
                unitOrPack.setText(cursor.getString(13) == null ? "" : cursor.getString(13));
                // The old upload status and entry id are not shown in the form. The entry id is kept
                // here so addToDb can write it back unchanged into the replacement row.
                old_upload_status = cursor.getString(14) == null ? "" : cursor.getString(14);
                // Column 14, the old upload status, is kept, but the insert always writes
                // "pending" regardless of it.
                old_local_app_user_entry_id = cursor.getString(15) == null ? "" : cursor.getString(15);
                costrate.setText(cursor.getString(16) == null ? "" : cursor.getString(16));
                secCostRate.setText(cursor.getString(17) == null ? "" : cursor.getString(17));
                thirdRate.setText(cursor.getString(19) == null ? "" : cursor.getString(19));
                selectItemSpinnerByValue(prodType, (cursor.getString(20) == null ? "" : cursor.getString(20)));
                purchaseTax.setText(cursor.getString(21) == null ? "" : cursor.getString(21));
                dis.setText(cursor.getString(22) == null ? "" : cursor.getString(22));
                Rack.setText(cursor.getString(23) == null ? "" : cursor.getString(23));
                selectItemSpinnerByValue(whOrOutlet, (cursor.getString(24) == null ? "" : cursor.getString(24)));
            } while (cursor.moveToNext());

        }
        // Closed only after the loop, because every field is read from the cursor while it is
        // open.
        cursor.close();
        mydb.close();
    }

    /**
     * Reads the categories in descending text order. For example, the stored values "Food",
     * "Drinks" and "Food" give ["Food", "Drinks"], and the line after the try makes it ["Food",
     * "Drinks", "Nill"].
     */
    public void getCategory() {
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // If the query fails, for example because PRODUCTS does not exist yet in a new
            // database, the catch shows the error text and the list gets only "Nill".
            Cursor allrows = mydb.rawQuery("SELECT distinct category FROM PRODUCTS ORDER BY category DESC", null);
            if (allrows.moveToFirst()) {
                do {

                    // A NULL category is added as a null entry, because DISTINCT keeps one NULL
                    // row.
                    categoryList.add(allrows.getString(0));
                } while (allrows.moveToNext());
            }
            allrows.close();

        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        } finally {
            // Runs on success and on failure, so the database is closed either way.
            if (mydb != null) mydb.close();
        }
        // Placed after the try, so "Nill" is always the last item, even when the table is empty or
        // the query failed.
        categoryList.add("Nill");
    }

    public void spinners() {
        // Wraps categoryList in an adapter using Android's built-in spinner layouts, one line per
        // category.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        itemCategory = (Spinner) findViewById(R.id.itemCategory);
        itemCategory.setAdapter(dataAdapter);
    }

    /**
     * Linear search of the spinner's items. The first item equal to value, compared exactly and
     * case-sensitively, is selected. For items ["Food", "Drinks", "Nill"] and value "Drinks", i =
     * 1 is selected. An empty spinner, or no match, leaves the selection unchanged.
     */
    private void selectItemSpinnerByValue(Spinner spinner, String value) {
        Log.d("TAG==>", spinner.getCount() + "");
        Log.d("TAG==>", value);
        for (int i = 0; i < spinner.getCount(); i++) {
            // equals is called on the item, so an item matches only if it is an object equal to
            // the String value.
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Saves the form by replacing the product row. The row chosen for editing is deleted, and a
     * new row is inserted from the current field values, in one transaction.
     */
    protected void addToDb() {


        // Looks up the same view ids that initView bound, so these fields refer to the same
        // widgets the form was filled into.
        itemName = (EditText) findViewById(R.id.itemName);
        itemcode = (EditText) findViewById(R.id.itemCode);
        costrate = (EditText) findViewById(R.id.costRate);
        firstrate = (EditText) findViewById(R.id.firstRate);
        itemCategory = (Spinner) findViewById(R.id.itemCategory);
        baseunit = (Spinner) findViewById(R.id.baseunit);
        secondRate = (EditText) findViewById(R.id.secondRate);
        thirdRate = (EditText) findViewById(R.id.thirdRate);
        secUnit = (Spinner) findViewById(R.id.secUnit);
        secCostRate = (EditText) findViewById(R.id.secCostRate);
        secFirstRate = (EditText) findViewById(R.id.secFirstRate);
        unitOrPack = (EditText) findViewById(R.id.unitOrPack);
        whOrOutlet = (Spinner) findViewById(R.id.whOrOutlet);
        stock = (EditText) findViewById(R.id.stock);
        Rack = (EditText) findViewById(R.id.rack);
        dis = (EditText) findViewById(R.id.dis);
        salesTax = (EditText) findViewById(R.id.salesTax);
        purchaseTax = (EditText) findViewById(R.id.purchaseTax);
        secWholesalerate = (EditText) findViewById(R.id.secWholesaleratee);
        prodType = (Spinner) findViewById(R.id.prod_type);

        // default product image as base64 PNG
        String image = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAX+klEQVR42u1dB3hUVfZ/aVPSCKF3FBAEG2LDssvae11YYWoKITMhQDIlICQZusiqq/+VVVwpmTczycwkVEPy5oXwF8SyFvRjQU0QlSIuCCgCQtqec99LmElm3rxgqjv3+8437eWV37n33N8p94aiQi3UQi3UQi3UQi3UQi3UQi3UOrw1hMmN5bfGmCr7UxZLeAiPDm5SA5MuNXrqQBpAjoKUg6yUGFiFJMtzLWUsj0ElhZBqD/BNzMMA9q88+P6kHuQnmZH9SGLwvCU1srNkhvI/xMxm+1GTnREhBH9Di8r2jAdgTwqALySotCqpybNBYvTkgzwhy2KvpCxOSQhZEU2eXT5EamAPXib4gQTN2A8glVIT+zeZidGikil9ZWwIce+WWRoPIH3cxuALmbBfwHTtkRiZdVKDJ0tmZv9ETNj/5LwCJgJA2NJB4AvJRZBvQDGbZUZmkcTkeUaaVTYSOof0dwy+JRweelUXAD+gyIyeH+F1F3ef7Ay5kZ1IzalM+F3gD71sLm8SGrqZbOv2/gmwlGnwIDVtBEitl9/Q3nJYnuMZ2q3BBzbyR3iQs20CCLAbqalihMRQPgYctSclBiYPvi8mlJRTTFuC/7M8u+L2pgdJ+yhKls3c0716voEdCw9yvK0mTrm5cnCgcAbaalnObrVk7u4CmWk7jc4bgniZ1/pBZiq7y4u5SeF8TvTUKcuW6G4BfvScsgFww9VtSSmjTBU3CnrWuVXZ0rzqepD/SPMO/FO2YP8kiZG9DpiOUmpkXgTHjYXzfC9gDuuQpckMFcN8ej4HPn9M+WNdH31wfsDu725rmwznnC9CAQ1eUivNP/AaNbkhwgfQuduGgzl7FM8HzKcIzv0pvF8jM7F3NfcP4LulvkyJcXR9rm9kS1rhKJ1vhRI+EWIkktzqZ5spAKVellc9/bI8doPnTt5n8L6HM1SOp0cX5vrMK+LAZCuwx8UZKnvLzIxKpCJqJWbP1QEBy6+6zY8CGiR51Sfk86uHNB3oPSIEwuRwvR1+/QWTR91VQ8sGMVwfbOrzaAp8hrrRs1qcGWJy/E7CSusqSl34WmTmjlckC/bbAPhv+fmAU0RutSfKUnWjNPeACz5/BZ8rpPnVb0hyD1zrl71lsVcKzBXlXZHrTxFDBTEmQ5IwSY4h4WrrSonWNpl8ziHDXYy3+q8WcRwMISit/6GUdAMvpymVzRE5Z+d8AHsrmQtyqzfBSNjtZ4T8LLccuNPP8zwhcB8X5FkVg7oQ12fvEsn1K6ms3XKZdu3wMCX9DYIFr6f76Nf250MV1aLmDYzbeLfJTgmc6wcvBTRKHUiRJGfPFAD6Y1neAac/EwWyjzJ+FuNLoT1PC96HwZPVRbh++Rigd8dEALcv5jm2H6VdmxCmovd4AyXT0tM5M8QsEueQeYw+NzGpMhLO860fBfBi2yCf/+WdvAJKfUxTk4mq0vs8F8w1Qh6335HY0Q3DunAzX4hxbFBRAL4MwPcgKJFK+uO4JPt28l5l3YEjgHfcgoYsJCbPey0eXgnnCKgAup5S256Iyq0aj3MP+Ag6aV7Vfm8FyPKqnvcTPBQKm9dIcraP61Suz0cOg4F/FtOIlKUyMlxJryNmR0EfHJBiGzY80z2VM0PWX+Nn2EbhQwPDeE/EOWswJOGrANsaAQWgHIYO0L/p+KxDcmRNALxKklc1j7IcSmxJKli94Hxk8izuHPCJd0gcmKC0UWZgFdhbIzX0EuyJoISTg6bbbhg9s+iOJ1+uTJBq7KcQIIna+hyXJ/ZkivQJ5vjck8q2IIgCUMqp5LfiKFVBDBz/AKWg51MqOh0+XwMjaEDzUYUUOUg446tOyE0jPwa3XhRjYeeR/K/GloYTIoB/LkZpvU+mpjVRSvr4I8u39uw1vWg9ghOuovdOslgio83MQJET+i6f21Lb7hWhgAsA9t0AdrWf32pBGVuoabZhvgTDQwsRAnTWOpbrG9lZ4ri+ZzWxo9qCx+DhLoLUyJRWtWza+nuB+ZyH3tcwYLpDNTpr04NhaKNBQfEp628hDpWR3SxCARdkxvIrvJiQHM5xPIgCgHnZjEGOOQT3du0l/6T87iD3saojo5tP+nHN/YFfjtw8Sm27BWkmmp5ojX1+H7VjPPT0HxsfNi7JVpr10m55tNZOKGmUpuBlTgHEpxDDhjJ9blBBvxIE3Bro/bN5eip03D5iqnhzy4e7A91Hx0RIo8wVt8DFTgcFxcDsJeEFVcEVwHgOE5qpsv1jqM52JU6+3g8qV1pdVxnsvSPVtq/wc4SK/rafEeyzpTKWTw8GU8IO33mg4Gp+tAmBWwmKKghqrlS2Z72csvwgeYpH29fR4tzywyJ65DFpNntVnHp9L+jp/yYUU0Fv7A0TXLjC+rH3A0YorO/2TbX3i1RaGbnWfjSc65X10dqCh8k1SSFWa3MEMImq6O1BwVXQBjhutfBIsOaKDEu0c4R07s6ecJHPxHi50rllI/sBw4CeX8mBTL8/Ir2grwTZh9fDRaro/SP0jiEyDW2FXn9wbNamkfFJjr3EDKmsNAKJ5SOicsgmj66ZGXo0qIlRFdxKoqoq29Pw+d8UNwc1V5JP6JvPJQS6j9NUVlliO9l9ZqoAEDUSI/OuxMRMppxAx5Drq2gbb06qRiQ5hkiU1nU+PV9JH+ultY8B2vk8HPPjwHT3eLzOIJ3rOcKGlPSJ/plr+uC54Pxfi1AA60MfkRYq6V2CCgCm09DA/w3xoq1TAPBieP0Efj8H8jOltk9sNv8pBOc9A6tpr0IqKdp/sMlJmMAgpYAmz1wMvjVmjriHAa6vpl/gQf4hVkGPjZy2fqn3g8Mc8HOc0nq7VEFngqLOJKba72u8zN2LS0eEN4YmkmgNb4aWixh551sExpTWSdyE61cB59EPWLhwoW7lypUxK1asiFu0aNFdFovl3vlLlgwarn+tPzXV3tsPDvGC6VUTw3SKT9bYkwDQDBzKCHKs1jopWlGQTrj1JZv6a4KafqpHsv0ZYEYXE5Idf/e23dHgSMGIIMeDIsvwu1hj+TViKiCg96W1CE+r6JcpjnGdJaAr6TMgVdDT8+YtW9YLFFANwCvh9TuQel5+BdkPynjUPwVnXheMkAbMWbd30xSO4B/0Qk+t7dmEZOvjCLi3kxOvtM5MSLH9gVJYf5JqbMfkKusnTifnRSYk2ZNkGtvOkbNLctA/AAWdTUhfO5yEJrjkerBRUOY3RzDZGasxv3jPrOeWvZqVu2z5gvyFiwDgApDDIDUgy0Aa/Agq4qkWCR8jO1GwQ7RHhBRDv1jXg4soApXuQe9fQWil2podr6BvA5BP+0Q7FfQyCZgkMDHfR2ttfx+qd/4ZWFHt2Ez3+Gg1/ZBERe+JVRX0fXwFeMFqGyqyQaoBpsKlBbPEOGWBMmX5+fkDAcxzAYBexyvD328HYSRImoW9I4QISbtESGUGki70KtdgFzavOA5TWXeC6am/M3fL9X2n2/O8wZcobesHwmSMXB96vjvtjY+i7jBvioP3P8BoKY8Cp2fwDPeoRnPWJ61oK8eUbP/CB8aVM5iHFaGEtwPliwFMOgDIOAqSQL7289vFpUuXDmhphjxzhEITGNFtTwU05nP3eIcBIkABCFq/1MIlE3M3XhuhtJIJUAr0c5ze2R8+vy/V2N8ZDcA3/k1CSuFaGDm1Q2cW3+F9vXHGTc+GcWaoBkzZ9SLiMd490OJPCTAKbgNAa/2BDL28P0hv3hyd4OcC/O3s8uXLezY/F8xLfeFa5zosQupfAUT2x84r7YPHRKrsyxDwWK39qyznbnlcku3DSIX1U3TAwOHaBKanZkx2yVWN5wRfoS84aJ+HKawN4+aU3O19vWmrdvaM1tpPkNGjtT7P295nxVdZMK83L6jFkQWAuv0o4KeXXnpJfikFYEkEuR0mZzPIlMDxMFKNFzhC2izf3V4KAGFchMGkOMZDj60DQOvGG0smDksvVAxPdwyXqe2rwfScjFDZagekOafx4MfAyKhMTClMlWscX/dKtq9pfs2+MwrXcr6EtRrTjbE528e1srD3iMTI5hJzwK8xW7x48dUA+CF+gr0AcgrAXtvkD7QKEzatwyKkWAkmMOTrYnHyIw6Y9TMErW+K4yV8KJnalg+08tSwWa7bE1ILd8Um2TdNtjglMjVdFJdkN0O3DOudUviiTEUfV7xaGu99zQlzN9+PowMTNQnatQlkRc3l1X7i35zCdChWvCWYtr05yLxp0ei57uTRZvdNvdEkXkblM7+2rYMipDmeHkJJiWhzuYU3Q2TylavoA7FaOh1j/71T7KSMb3BGyaxI4OFyta1QqqZfbWQK4wzFNwMbqhuldz3d3AxJNLYzYaAcZF7R2Z7x7VDaXsfnHar4lZm4JiAbqyFIqjFrt1wgOpAX5NzfC/19682QkXEITDr7cATEJtFjceLkeXxdYoo9tcnLXVIxCEzROZnWXjYJjm38/gqd+zowTxcSkx0lTZMwjJLYJPhMkjS29aTHmT0zO2FdACiIOcSvOXuTrG8wMRnw3T9FldpnM4+3Yc0P85SAGaqXmytuQcoYgdSRj/NTXrY1IYnWAOO5GKO1Vzba3IFpzqFRwP/jtHa3REn/olpZ3tdiaQiPTylcxVPYM6DMsRhjgnnog+62sENm8BS2nRky74oTjIOYPSSRAr08h4v/00eRDZHKCZXtAeD6Hw7OcOWEK+gLE3K2DB2X5UyEiRjmBcefJ8zbMiYCPOgrdIWpvaYXLeCzYzVAXZ/hGVB2N11Z8zM1d2vPthwF6wTM0BFSlKsuvIpLN1obRmUWP9JbY5sQBZPzUF3xlQ8tK+0j0dhP9U8rygfPd1usxqbjqB/0+iTHu9Ea+/EwLowMwv3GM7Cabgg+Vz5jYJ9sOzZkYh8U6okx8DtnhjinrIfWvgPB751qm9BkiqYXuaC310dOsy7ydtl7phU1Rk3rw5U28hvPNM53V/A5M8So2s4MwazO7+Xg92JyE2slqUu1bXZTznd64aNe3lBYbFLhmzg6bjSXNMVtBqYV3ghzx0ky6aptb6IS5dme23CLglYuO8Uiqv3tsFSpiyiA8wBXCZihnzBmLtM6sO7zLLKhYTMKm+hlTLJ9DkzCFcCETgJDWojfDcncMCJSbT/Mh6s3U2lvRJHqOHGljo1hkf+H0TKq8Tp8WcsjhCqSNcmEydT+LhSAFW7CsRhGiY5NhJpmEdR44P34d/FJ9qkwqe4YPmdDQmJa0RqZxrb/OnPpYBgte/n0326sQsAViQD+gVY8pIfzdIMUkWWxV0qMZdPAqVwlMZTvhvnsREcopc0VwKcJvxEYBdvQfkep7TO4hLz19DBwsgDoT4bMdAzEU4wxbHwgTEHXwUg4wFdH76Om2vthThWDfKIf0MDspeaxvfzmAfTOkSDacL37/8L0rq3wWhiucxeEZ7ht8LkcZG/4zOJvI2dt3ifJKiv1WjtW17UVwE3GfxVQwHnMCkUnOwYCsL+gGYpU00ekSuvoppD6a5WxURrbL/w8cQRMz0jsxYFWowRa0d4i/p/m7EFluGcRsDPcL1IZrjnhetdKALsEpJjSOf/ITfwg2rUy+DwaJA1+Y+G4ImqWexRWdPDrHF4A87Ud3p/ocgqIMjM3CbEhOV+zGaEEZ4wkaeitl6KNDeGxSfbXmxZRAE3l1pQJRhdbFuYaKh5quqH0kr4A4CIA0kXpXUbo+f0RXPj8fpjeuRl+Ww/fK5qSSRnFw6gZzrEkBoRK0ztjKZ07HY7/Ht4/6Dvi4d7M20eTzaM4Gt4aSlzXPuuKubLtLwKPAuYDPCZKTWv4+p+zkyxbeiMLik91WPgSkHMwOu7nM0yrW/FQqHhTozmk9O7pANxGADgXgF4N70vJ9yjYy8nIKB5A6R1DCNgz3c+EZ7jWwbE0pS+8mkp33gLf3USUNtM1Cf7+CLy/IfDo97wh9j65vEA7rR/ArJiAGSJ187FJzj58WWJDotaRnJgKw51L0tdRalpJan+MniWt8XLBJBRwPbd4AJoaKsOpI4DpnBMIiOmO4S1udoZ7VLjOtRiOycYRASAzIL+AnAQ5DXIcgQfZQelcOWE6Z1mgimexm40ABnbKK+bV9rVCXLVCbbCsUITSToJqMrXtSJiKvkB6v4LL9cIkOrs1kx6uOyap0IziGxFEMD3XCI1S8jrTeS3MBQsA1D1hGa4f4e8aQGpA6vn33lIPI0lNRgGfIvVJyMPcBvfxHxH3+k5QZtZGZuhjAQWQunmJxj7FOz8MXu6L/EoYhZgiX+9NM0gNkq74NmQx0PMnArhXBLw/7MFgdsiEjBPsTPcDaKbgb3eDQp4L07sPYo9vrgQYKW+SEdAsPI61qtAB3hdxn1Vk98cOqZQ2MjmCEVLwZjGZEq7iCnLJ6hhwtKQG9r5WhhjOkQwT2GwwIdspzCHrXffj5Ivna8n7t0SDnX+VNy+N4JaAiZrPs55T/G+f+BkFDChtLZiiJN9KCMYlipl15JIlXCIk1IvlZuYVPK5HWuGISA19B5mYOQbVmhBDvczIplDGghjombuAZibzpqSOsJ5MOr5Zz5dAj/+rH2B5cX5IXqGX+zdDzg0ooKhHmhajGJgVYqrzsGN1wkoZz06BHnHYu46IX+7zZSu59Mt4HejRy6DX54fp3NVegNUgc2l+T6CgTfDbGV5J3gDXoUmC14scNS3+E7w/1Gj/eRO0FJ00QlVJIsozXcQ8VUc6SWc0uLhgpiraxKRiAiYevFwZODatBJ8s8qAyiwcDKJ+iXfbTa89QmSXXN69lpVKcibwD5tvDda4tMIrGkUkaBL7bCR7yC7wfUAvXmAGv75A5TqSpxPrVTluuikWxQTZePcdv9fJdK8H/kuJLXrDnIz3knatzXoCeBT/gMb8PD0qA34/xxxHKSXo9OmDenrPe+Rc+dHEDjI6/YagCFS12nyOS9WpPuimyQoBp4yDWqajssuu9TMoHHPUkHB4BrQUw/8GFFvybRlBMFj9aUH4C5nNPC5bUCFzypjikqsCw7kWnjo+mfhGcFjPvdok9SYFyJrch+DW4RYA3owFQjvLmp5Yog4QLBIY8Z7LOc8pyfwc9ewmMoMkBeyp6zDi54ySfuWEEScIHX5NwADekorpCw+o4bnPUttiQic31OTlny08AQFOgV08le0IEaxmuVNLzda5K4qzpnVoq3TkoYP0PUbLzbWQ+QmlXr6W3J9ERpbpSgxvb2CZVBM1Bwq0NwJZTuIqmOeUMGP93DiXHi1lADfMAmjZULoy8BeLopucBqqs1fhnTb1FAwMQKCbDpXWYfltMWrINz7DzoJfP3XxO8ToidQXXJxi3fubwdCk2eY9xezgGazvUQ2nIS0WyLht6zzp2BiRoqs3AEbk0psvz9hS693zSakMvciK9A8MRgSsARWwOAbaMynX2ImZpt7wej4nZwpm4mLEZMfScek+F+mACvc2XipMwvPz0a/D4ZV6fTzeBmiKyivxzzc5ysssSN8AIBaSyIAeppBfA+xzgQ77F+30gzYYR8STJbOncBATjD9RxJSzZlysjEXAo8fyFRIra5W3uKSYFiEK57bIFv2RLNVyJf7jzwK8k3c/nZ18ieFDDh4RaTpN6e9GDnU+gVg+1+D9ONyN/hdQWmIMmr3rUIaScG4xBsPiwBCnGqiCK8M11GzzYR9/Q1+gVUd2liaNzllvlxq3I8RTIjs0yS9fbyiMyNq8MzSoowQgogfwTyLpeAd72FIwTNTSDmJDGxfxFHN9nrqO7UsB6nA+tu6ptGDXGemNdJkgcr+HBPOYENNNDfCDoaTczDVLdraIZaVVTVboLZuuNYVh9lYG/201FWCtJNE5NBddfG53mPduAW80HDG7gZoLdjJpTTxrKb7v/vTWDSxNWEZOt6/D9hBs+r6GzxZYIXO6VMEFdQXjJBgRb9FXd5uvlbc8mYmMEV53wQD0wBU8pvynG+ndcBXGg0R/xS07PNFPTh//Z/XAJeHmUon4DVZMh08H+E8dXOZ9tOCWyJ3xITA3uw8/Z56OIjhjJvisN/aUh2ZwEzQnZrNHk+53fvau2IOdcURsYoLgCPdJP8v7FQa61idsWRf2ViZJ4Cmz4PV9PzG3ucEiIAErKNJp/RM5bf6lPmGGptoZxKGV+x8QhucYz/mAF32vXag251CKTOaLjyBuz8pXRnqIVaqIVaqIVaqIVaqIVaqIVa57T/AjWq+vK2RNU8AAAAAElFTkSuQmCC";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        String editDate = dateFormat.format(new Date()) + "#" + user;
        // Only the first empty field among name, code and stock gets an error, and nothing is
        // saved. For example, with name filled and both code and stock empty, only the code field
        // is marked. isEmpty is true only for zero length, so a field with just spaces passes.
        if (TextUtils.isEmpty(itemName.getText())) {
            itemName.setError("Item name is required!");
        } else if (TextUtils.isEmpty(itemcode.getText())) {
            itemcode.setError("Item code is required!");
        } else if (TextUtils.isEmpty(stock.getText())) {
            stock.setError("Stock is required!");
        } else {
            try {
                // Opened through the application context, so it uses the same database name as the
                // reads done earlier in this screen.
                mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL(constants.TABLE_PRODUCTS);
                String party = Constants.party;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String localDate = simpleDateFormat.format(new Date());

                // The delete and the insert are one transaction: if the insert fails, the old row
                // stays.
                mydb.beginTransaction();
                try {
                    // Deletes by the name originally chosen for editing, not by the name now in
                    // the form, so renaming replaces the row. Editing "SOAP" into "soap bar"
                    // deletes itemname 'SOAP' and inserts 'SOAP BAR'. Every row with the old name
                    // is removed.
                    mydb.execSQL("DELETE FROM PRODUCTS WHERE itemname = ?", new Object[]{Constants.selectedProductNameToEdit});

                    // The 24 placeholders match the object array one to one, and is_edited is
                    // fixed to '1'. A new column needs its placeholder and its array value at the
                    // same position. If any spinner has no items, getSelectedItem returns null,
                    // toString throws, and the transaction does not commit.
                    String INSERT_DATA = "INSERT INTO PRODUCTS(itemname, itemcode, stock, base_unit, sec_unit,base_rate_retail,sec_rate_retail,tax,base_rate_wholesale,sec_rate_wholesale,qty_in_pack,img,category,local_app_user_entry_id,upload_status,Cost,SecCostRate,StockInMain,Rate3,prod_typ,CostRs,Disc ,DiscP ,Color,is_edited ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1')";
                    // The row is saved 'pending' so that SaveProductToServer uploads the edit.
                    // The item name is stored in upper case, so later lookups by itemname must use the
                    // upper-case form. Stock is written twice, to stock and to StockInMain. Purchase
                    // tax goes to CostRs, discount to Disc, rack to DiscP, and the warehouse/outlet
                    // choice to Color. The stored image is always the fixed one above, not the
                    // product's previous image.
                    mydb.execSQL(INSERT_DATA, new Object[]{itemName.getText().toString().toUpperCase(), itemcode.getText().toString(), stock.getText().toString(), baseunit.getSelectedItem().toString(), secUnit.getSelectedItem().toString(), firstrate.getText().toString(), secFirstRate.getText().toString(), salesTax.getText().toString(), secondRate.getText().toString(), secWholesalerate.getText().toString(), unitOrPack.getText().toString(), image, itemCategory.getSelectedItem().toString(), old_local_app_user_entry_id, "pending", costrate.getText().toString(), secCostRate.getText().toString(), stock.getText().toString(), thirdRate.getText().toString(), prodType.getSelectedItem().toString(), purchaseTax.getText().toString(), dis.getText().toString(), Rack.getText().toString(), whOrOutlet.getSelectedItem().toString()});
                    // Reached only when the insert did not throw. It marks the transaction so that
                    // endTransaction commits it.
                    mydb.setTransactionSuccessful();
                } finally {
                    // Runs even when the insert throws. Without the success mark, the delete is
                    // rolled back, and the exception then moves on to the outer catch.
                    mydb.endTransaction();
                }

                // Closed before the sync call, after the transaction has ended.
                mydb.close();
                Toast.makeText(getApplicationContext(), "Successfully added", Toast.LENGTH_LONG).show();
                // Started only after the commit, so the row marked pending is already stored when
                // the sync is requested.
                SaveProductToServer.getInstance(getApplicationContext()).syncProducts();

                // Leaves the screen only after a save that reached this point. Any exception goes
                // to the catch, and the form stays open with its values.
                finish();
            } catch (Exception err) {
                // Shows the exception's text for any failure in opening the database, running the
                // table statement, or the delete and insert.
                Toast toast = Toast.makeText(getApplicationContext(), err.toString(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
