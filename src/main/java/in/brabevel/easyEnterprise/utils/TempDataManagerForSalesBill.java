/*
 * Keeps a temporary sales bill as rows of TEMP_SALES_BILL in the app's private SQLite database,
 * one row per item name. Two insertItem overloads write to it. The OrderListModel one inserts a
 * new item or rewrites an existing one's pricing fields. The ConfirmInvoiceModel one only changes
 * qty and price of an item already present. getUnitPrice and getUnit read one caller-chosen
 * PRODUCTS column for a named item. The delete methods drop one line, clear TEMPLIST rows for a
 * table number, or empty the bill and reset the shared party value. Every method takes the Context
 * to use as a parameter rather than relying on this Activity.
 */
package in.brabevel.easyEnterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

public class TempDataManagerForSalesBill extends Activity {

    /**
     * Reassigned at the start of each method except clearTemporarySalesBill, which uses a local,
     * so no handle is carried between calls.
     */
    SQLiteDatabase mydb;
    Constants constants =new Constants();

    /**
     * A repeat call for the same item name overwrites qty, unit, price, unit_type and rate_type,
     * while img, tax, itemcode and qty_in_pack keep the values from the first insert. For example,
     * qty 3 then qty 1 leaves qty 1.
     */
    public void insertItem(Context context, OrderListModel pack) {

        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, context.MODE_PRIVATE, null);

            // String.valueOf turns a null item name into the text "null", which is then matched
            // literally.
            Cursor allrows = mydb.rawQuery("SELECT * FROM TEMP_SALES_BILL WHERE itemname = ? ", new String[]{String.valueOf(pack.getItemName())});


            if (allrows.moveToFirst()) {
                // item already in the bill: update its row

                String updateSQL = "UPDATE TEMP_SALES_BILL SET qty=?, unit = ?, price = ?, unit_type=?, rate_type =? WHERE itemname = ? ";

                mydb.execSQL(updateSQL, new Object[]{String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getPrice()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType()), String.valueOf(pack.getItemName())});

                mydb.close();
                Log.d("db update", "working");

            } else {
                // The values follow this column list, with price before qty, which differs from
                // the update's order.
                mydb.execSQL("INSERT INTO TEMP_SALES_BILL(itemname, price, qty, unit, img,tax,itemcode, qty_in_pack, unit_type, rate_type ) VALUES(?,?,?,?,?,?,?,?,?,?) ",
                        new Object[]{String.valueOf(pack.getItemName()), String.valueOf(pack.getPrice()), String.valueOf(pack.getQty()), String.valueOf(pack.getUnit()), String.valueOf(pack.getImage()), String.valueOf(pack.getTax()), String.valueOf(pack.getItemcode()), String.valueOf(pack.getQty_in_pack()), String.valueOf(pack.getUnitType()), String.valueOf(pack.getRateType())});

                mydb.close();
                Log.d("db insertion", "working");
            }

        }catch (Exception e){
            Log.d("Selection error:", e.toString());
        }

    }

    /**
     * If no row has this item name, the call changes nothing and adds nothing. For example,
     * confirming an item removed earlier with deleteItem does not bring it back.
     */
    public void insertItem(Context context, ConfirmInvoiceModel pack) {

        try {

            mydb = context.openOrCreateDatabase(constants.DBNAME, context.MODE_PRIVATE, null);

            Cursor allrows = mydb.rawQuery("SELECT * FROM TEMP_SALES_BILL WHERE itemname = ? ", new String[]{String.valueOf(pack.getItemName())});


            if (allrows.moveToFirst()) {
                // only existing items are updated

                String updateSQL = "UPDATE TEMP_SALES_BILL SET qty=?, price = ? WHERE itemname = ? ";

                // Only qty and price change here. unit, unit_type and rate_type keep the values
                // last set by the OrderListModel overload.
                mydb.execSQL(updateSQL, new Object[]{String.valueOf(pack.getQty()), String.valueOf(pack.getPrice()), String.valueOf(pack.getItemName())});

                mydb.close();

                Log.d("db update", "working");

            }

        }catch (Exception e){
            // Failures are only logged, so the caller cannot tell an update that failed from an
            // item that was absent.
            Log.d("Selection error:", e.toString());
        }

    }
// Delete Item from Database ------------

    public void  deleteItem(Context context, String itemName){
        try {

            mydb=context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            // This removes every row with that name, and nothing if none matches.
            mydb.execSQL("delete from TEMP_SALES_BILL where itemname = ?", new Object[]{String.valueOf(itemName)});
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
            // This works on TEMPLIST, not TEMP_SALES_BILL, keyed by table number.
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
            // rateType becomes part of the SQL text as a column name, while itemName is bound as a
            // parameter.
            Cursor allrows=mydb.rawQuery("SELECT "+rateType+"  FROM PRODUCTS WHERE itemname = ? ",new String[]{String.valueOf(itemName)});
            if (allrows.moveToFirst()){
                // Only the first matching row counts. With no match, or after an error, the result
                // stays 0, so the two cases look alike.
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
                // If no product has this name, the empty string set above is returned.
                unit=allrows.getString(0);

            }
            allrows.close();
            mydb.close();
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return unit;

    }

    public void clearTemporarySalesBill(Context context){
        // party is static, so this clears Constants.party itself.
        Constants constants =new Constants();
        // This is set before the database is touched, so it holds even if the delete fails.
        constants.party="";
        try{
            SQLiteDatabase mydb = context.openOrCreateDatabase(constants.DBNAME,context.MODE_PRIVATE,null);
            mydb.execSQL("DELETE FROM TEMP_SALES_BILL");
            mydb.close();

        }catch (Exception e){

            Toast.makeText(context,"TABLE CREATE ERROR!",Toast.LENGTH_LONG).show();

        }



    }





}
