/*
 * Launch screen that prepares the local database and then hands off after two seconds. onCreate
 * clears the stored party, drops the temporary sales bill table and runs the table statements held
 * in Constants, then posts checkLoginStatus with a delay. checkLoginStatus opens the menu whenever
 * the INFO query succeeds, found row or not. It opens the login screen only if opening or querying
 * the database throws.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.Utils;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivitySplashScreen extends Activity {

	/**
	 * Set in onCreate so code elsewhere can reach the splash instance while it is alive.
	 */
	public static Activity splActivity;
	TextView versionCode;
	SharedPreferences sharedpreferences;
	Constants constants = new Constants();
	SQLiteDatabase mydb;
	public static final String MyPREFERENCES = "Xcvnsdhgks" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__splash_screen);
		versionCode = (TextView) findViewById(R.id.textView1);
		versionCode.setText(AppConstants.APP_VERSION);

		splActivity = this;
		// Empties the shared party selection so no party carries over into this run.
		Constants.party = "";
		try {
			mydb=openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			// Runs before the table statements, so a temporary sales bill left from an earlier
			// launch is discarded each time the app starts.
			mydb.execSQL("DROP TABLE IF EXISTS TEMP_SALES_BILL");
			mydb.execSQL(constants.TABLE_PRODUCTS);
			mydb.execSQL(constants.TABLE_TEMP_SALES_BILL);
			mydb.execSQL(constants.TABLE_INFO);
			mydb.execSQL(constants.TABLE_SAVED_BILL);
			mydb.execSQL(constants.TABLE_PARTY);
			
			mydb.execSQL(constants.TABLE_DEBIT);
			mydb.execSQL(constants.TABLE_GPS);
			mydb.execSQL(constants.TABLE_COLLECTION);
			mydb.execSQL(constants.TABLE_MASTER_DETAILS);
			
			mydb.execSQL(constants.TABLE_TEMP_SALES_RETURN_BILL);
			mydb.execSQL(constants.TABLE_SAVED_SALES_RETURN_BILL);
			mydb.execSQL(constants.TABLE_SALES_RETURN);
			mydb.execSQL(constants.TABLE_SR_MASTER_DETAILS);

			mydb.execSQL(constants.TABLE_TEMP_PURCHASE_BILL);
			mydb.execSQL(constants.TABLE_SAVED_PURCHASE_BILL);
			mydb.execSQL(constants.TABLE_PBILL_MASTER_DETAILS);



			// Closed here and reopened later in checkLoginStatus.
			mydb.close();
		}catch (Exception err){
			// A failing statement stops the remaining ones; its message is toasted and the delayed
			// hand-off below still runs.
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),Toast.LENGTH_LONG).show();
		}
	
		
	// The Handler is created on the main thread, so run executes on the UI thread after 2000 ms
	// while the splash layout stays visible.
	new Handler().postDelayed(new Runnable() {

	        @Override
	        public void run() {
				checkLoginStatus();
	        }
	    }, 2000L);
	}

	public void checkLoginStatus(){

		try {
			mydb=openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery("select * from INFO", null);
			// Both branches open ActivityMenu, so whether INFO has a row does not change the
			// destination here.
			if(cursor.moveToFirst()) {
				Intent i = new Intent(ActivitySplashScreen.this, ActivityMenu.class);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(ActivitySplashScreen.this, ActivityMenu.class);
				startActivity(i);
				finish();
			}
			cursor.close();
			mydb.close();
		}catch (Exception err){
			// Reached only when opening the database or querying INFO throws, for example when the
			// INFO table does not exist.
			Intent i = new Intent(ActivitySplashScreen.this, ActvityLogin.class);
			startActivity(i);
			finish();
		}

	}

	
	private boolean getLicenseStatus(){
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		int statusNo = sharedpreferences.getInt("licenseStatus", 1);
		if (statusNo < 150){ // trial period of 150
			AppConstants.isTrialApp = true;
			statusNo++;
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putInt("licenseStatus", statusNo);
			editor.commit();
		}else if(statusNo == 100){
			AppConstants.isTrialApp = false;
			// check expiry date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = Calendar.getInstance().getTime();
			Date date2 = null;
			try {
				date2 = sdf.parse(sharedpreferences.getString("expDate", "2010-03-15"));
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
			if(date1.compareTo(date2) > 0){
				Utils.toast(getApplicationContext(), "App license period has been expired! Please renew your license");
				versionCode.setText("App license period has been expired! Please renew your license");
				return false;
			}else if(date1.compareTo(date2) >= 0){
				if(date1.compareTo(date2) == 0){
					Utils.toast(getApplicationContext(), "App license period is going to expire tomorrow!!!");
					versionCode.setText("App license period is going to expire tomorrow!!!");
					return true;
				}else{
					Utils.toast(getApplicationContext(), "No license found!!!");
					versionCode.setText("No license found!!!");
					return false;
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), "Your trial period has been expired!",Toast.LENGTH_LONG).show();
			versionCode.setText("Your trial period has been expired!");
			return false;
		}
		return true;
	}
}
