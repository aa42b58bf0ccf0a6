package in.brabevel.easyEnterprise.activities.addProduct;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a product through EditProduct's form and checks. No product is chosen for editing, so the
 * form opens empty and the save's delete, by that empty name, removes no product; the new row gets
 * a new local id.
 */
public class ActivityAddProduct extends EditProduct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so a product picked on an earlier edit screen is neither
        // shown in this form nor replaced by the save.
        Constants.selectedProductNameToEdit = "";
        super.onCreate(savedInstanceState);
        mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor allrows = mydb.rawQuery("SELECT username FROM INFO", null);
        if (allrows.moveToFirst()) {
            user = allrows.getString(0);
        }
        mydb.close();
    }

    @Override
    protected void addToDb() {
        // The new row's local id, as "dd-MM-yyyy hh:mm:ss#user". It has whole seconds, so two adds
        // by one user within one second get the same id.
        old_local_app_user_entry_id = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()) + "#" + user;
        super.addToDb();
    }
}
