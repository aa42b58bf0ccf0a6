/*
 * Keeps a temporary sales-return bill as rows of TEMP_SALES_RETURN_BILL in the app's private
 * SQLite database, one row per item name. insertItem upserts a line, updating pricing fields when
 * the name exists or inserting a full row when it does not. getUnitPrice and getUnit read one
 * caller-chosen PRODUCTS column for a named item. The delete methods remove one line, clear
 * TEMPLIST rows for a table number, or empty the return bill and reset the shared party value.
 * Each method reopens the database by name.
 */
package in.brabevel.easyEnterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

public class TempDataManagerForSalesReturn extends Activity {

    /**
     * This is overwritten at the start of each method except clearTemporarySalesReturnBill, which
     * uses a local handle.
     */
    SQLiteDatabase mydb;
    Constants constants =new Constants();

    /**
     * On a repeat call for the same name, qty, unit, price, unit_type and rate_type are replaced,
     * while img, tax, itemcode and qty_in_pack stay as first inserted. For example, qty 4 and then
     * qty 2 leaves one row with qty 2.
     */
    public void insertItem(Context context, OrderListModel pack) {

        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, context.MODE_PRIVATE, null);

            // A null item name becomes the text "null" through String.valueOf and is matched as
            // such.
            Cursor allrows = mydb.rawQuery("SELECT * FROM TEMP_SALES_RETURN_BILL WHERE itemname = ? ", new String[]{String.valueOf(pack.getItemName())});


            if (allrows.moveToFirst()) {
                // item already in the bill: update its row

                String updateSQL = "UPDATE TEMP_SALES_RETURN_BILL SET qty=?, unit = ?, price = ?, unit_type=?, rate_type =? WHERE itemname = ? ";

                mydb.execSQL(updateSQL, new Object[]{String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getPrice()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType()), String.valueOf(pack.getItemName())});

                mydb.close();
                Log.d("db update", "working");

            } else {
                // The values follow this column list, with price before qty.
                mydb.execSQL("INSERT INTO TEMP_SALES_RETURN_BILL(itemname, price, qty,unit, img,tax,itemcode, qty_in_pack, unit_type, rate_type ) VALUES(?,?,?,?,?,?,?,?,?,?) ",
                        new Object[]{String.valueOf(pack.getItemName()), String.valueOf(pack.getPrice()), String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getImage()), String.valueOf(pack.getTax()), String.valueOf(pack.getItemcode()), String.valueOf(pack.getQty_in_pack()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType())});

                mydb.close();
                Log.d("db insertion", "working");
            }

        }catch (Exception e){
            // Any failure here is logged only, and nothing reaches the caller.
            Log.d("Selection error:", e.toString());
        }

    }
// Delete Item from Database ------------

    public void  deleteItem(Context context, String itemName){
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // This deletes all rows carrying that name, and nothing if none matches.
            mydb.execSQL("delete from TEMP_SALES_RETURN_BILL where itemname = ?", new Object[]{String.valueOf(itemName)});
            Log.d("db deletion", "working");
            mydb.close();

        }catch (Exception e){

            Toast.makeText(context,"Delete ERROR!",Toast.LENGTH_LONG).show();


        }

    }

//    Delete Temp DATA ---------

    public void  deleteTempData(Context context, String tableNo){
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // This targets TEMPLIST by table number, not the return bill.
            mydb.execSQL("DELETE FROM  TEMPLIST where tableno=?", new Object[]{String.valueOf(tableNo)});
            Log.d("db temp deletion", "working");
            mydb.close();

        }catch (Exception e){

            Toast.makeText(context,"Delete ERROR!",Toast.LENGTH_LONG).show();


        }

    }



    // Get item's price from Database

    public double getUnitPrice(Context context, String itemName, String rateType){
        double price=0;
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // rateType becomes part of the SQL as a column name and must be one of PRODUCTS'
            // columns. Only itemName is bound.
            Cursor allrows=mydb.rawQuery("SELECT "+rateType+"  FROM PRODUCTS WHERE itemname = ? ",new String[]{String.valueOf(itemName)});
            if (allrows.moveToFirst()){
                // The first matching row wins. With no match the result is 0.
                price=allrows.getDouble(0);

            }
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return price;

    }

    // Get item's unit from Database

    public String getUnit(Context context,String unitType, String itemName){
        String unit="";
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            Cursor allrows=mydb.rawQuery("SELECT "+unitType+"  FROM PRODUCTS WHERE itemname = ? ",new String[]{String.valueOf(itemName)});
            if (allrows.moveToFirst()){
                // With no matching product, the empty string set above is returned.
                unit=allrows.getString(0);

            }
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return unit;

    }

    public void clearTemporarySalesReturnBill(Context context){
        Constants constants =new Constants();
        // party is static, so this clears Constants.party itself.
        constants.party="";
        try{
            SQLiteDatabase mydb = context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // There is no WHERE clause, so every return line is removed.
            mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
            mydb.close();

        }catch (Exception e){

            Toast.makeText(context,"TABLE CREATE ERROR!",Toast.LENGTH_LONG).show();

        }



    }





}
