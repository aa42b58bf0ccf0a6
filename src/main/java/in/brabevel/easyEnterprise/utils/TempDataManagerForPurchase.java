/*
 * Keeps a temporary purchase bill as rows of TEMP_PURCHASE_BILL in the app's private SQLite
 * database, one row per item name. insertItem upserts a line: it looks the item up by name, then
 * either rewrites the quantity and pricing fields of that row or inserts a full new row.
 * getUnitPrice and getUnit read one caller-chosen column of PRODUCTS for a named item. The delete
 * methods remove one line, clear TEMPLIST rows for a table number, or empty the whole bill. Each
 * method opens the database by name and closes it on its normal path, so calls need no set-up
 * order.
 */
package in.brabevel.easyEnterprise.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

public class TempDataManagerForPurchase {


    /**
     * Reassigned by each method except clearTemporaryPurchaseBill, which uses a local, so no
     * handle carries over from one call to the next.
     */
    SQLiteDatabase mydb;
    Constants constants = new Constants();

    /**
     * A second call for the same item name replaces qty, unit, price, unit_type and rate_type,
     * while img, tax, itemcode and qty_in_pack keep their first values. For example, adding an
     * item at qty 2 and then at qty 5 leaves one row with qty 5, not 7.
     */
    public void insertItem(Context context, OrderListModel pack) {

        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, context.MODE_PRIVATE, null);

            // Each value goes through String.valueOf, so a null item name is matched and stored as
            // the text "null".
            Cursor allrows = mydb.rawQuery("SELECT * FROM TEMP_PURCHASE_BILL WHERE itemname = ? ", new String[]{String.valueOf(pack.getItemName())});


            if (allrows.moveToFirst()) {
                // item already in the bill: update its row

                String updateSQL = "UPDATE TEMP_PURCHASE_BILL SET qty=?, unit = ?, price = ?, unit_type=?, rate_type =? WHERE itemname = ? ";

                mydb.execSQL(updateSQL, new Object[]{String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getPrice()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType()), String.valueOf(pack.getItemName())});

                mydb.close();
                Log.d("db update", "working");

            } else {
                // The value order follows this column list, with price before qty, unlike the
                // update above.
                mydb.execSQL("INSERT INTO TEMP_PURCHASE_BILL(itemname, price, qty,unit, img,tax,itemcode, qty_in_pack, unit_type, rate_type ) VALUES(?,?,?,?,?,?,?,?,?,?) ",
                        new Object[]{String.valueOf(pack.getItemName()), String.valueOf(pack.getPrice()), String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getImage()), String.valueOf(pack.getTax()), String.valueOf(pack.getItemcode()), String.valueOf(pack.getQty_in_pack()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType())});

                mydb.close();
                Log.d("db insertion", "working");
            }

        }catch (Exception e){
            // Any failure, such as a missing table, is only logged, and the caller is not told.
            Log.d("Selection error:", e.toString());
        }

    }
// Delete Item from Database ------------

    public void  deleteItem(Context context, String itemName){
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            mydb.execSQL("delete from TEMP_PURCHASE_BILL where itemname = ?", new Object[]{String.valueOf(itemName)});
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
            // Only itemName is bound. rateType becomes part of the SQL text, so it must be an
            // existing PRODUCTS column name.
            Cursor allrows=mydb.rawQuery("SELECT "+rateType+"  FROM PRODUCTS WHERE itemname = ? ",new String[]{String.valueOf(itemName)});
            if (allrows.moveToFirst()){
                // Only the first matching row is read. If no product has that name, the method
                // returns 0.
                price=allrows.getDouble(0);

            }
            allrows.close();
            mydb.close();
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
                unit=allrows.getString(0);

            }
            allrows.close();
            mydb.close();
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return unit;

    }

    public void clearTemporaryPurchaseBill(Context context){
        // party is static, so this clears Constants.party itself.
        Constants constants =new Constants();
        // This runs before the delete, so party is reset even if the delete fails.
        constants.party="";
        try{
            SQLiteDatabase mydb = context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // There is no WHERE clause, so every line of the bill is removed.
            mydb.execSQL("DELETE FROM TEMP_PURCHASE_BILL");
            mydb.close();

        }catch (Exception e){

            Toast.makeText(context,"TABLE CREATE ERROR!",Toast.LENGTH_LONG).show();

        }



    }





}
