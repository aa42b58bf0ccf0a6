/*
 * Moves data between the device's local SQLite database and the server, driven by buttons on one
 * screen. The upload handlers check the offline-mode flag, disable their button, count local rows,
 * and hand the work to a singleton helper whose CallBack sets the button text, colour and progress
 * bar. Refresh is a chain: getParty posts for parties, saveParty rewrites the PARTY table and then
 * calls getAllProducts, whose response feeds saveProducts. The field mydb is reopened and closed
 * by each database method, and partyList and productList are filled by the HTTP callbacks before
 * the save methods read them. The screen also handles logout and copies the database file to and
 * from external storage.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveGPStoServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveInvoiceToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SavePartyToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveProductToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveRecieptToServer;
import in.brabevel.easyEnterprise.utils.ServerDbTransaction.SaveSalesReturnToServer;
import in.brabevel.easyEnterprise.utils.Utils;
import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.PartyDataModel;
import in.brabevel.easyEnterprise.utils.models.ProductsDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveBillToServer extends Activity {
	
	/**
	 * One button per action. Each handler disables its own button while work is in flight, and the
	 * matching callback re-enables it, so repeat taps are blocked until a result arrives.
	 */
	Button syncBillBtn,refreshBtn,syncGpsBtn,partyBtn,productBtn,recieptBtn; 
	ProgressBar syncBillProgress,syncGpsProgress,refreshProgress,partyProgress,productProgress,recieptProgress;
	/**
	 * Shared connection handle. Every database method assigns a fresh connection here and closes
	 * it before returning, so no method may rely on it staying open across calls.
	 */
	SQLiteDatabase mydb;
	Constants constants = new Constants();
	/**
	 * Holds the last JSON array parsed by either download callback. The party and product
	 * responses both overwrite it, so its contents depend on which response arrived last.
	 */
	JSONArray products = null;
	/**
	 * Filled by getParty's success callback and read by saveParty. It is cleared before each party
	 * request, so a save never mixes two downloads.
	 */
	ArrayList<PartyDataModel> partyList = new ArrayList<PartyDataModel>();
	/**
	 * Filled by getAllProducts and read by saveProducts. It is cleared before each product
	 * request, like partyList.
	 */
	ArrayList<ProductsDataModel> productList = new ArrayList<ProductsDataModel>();
	/**
	 * Set by getUserDetails from the first INFO row. Both stay empty strings when that table has
	 * no rows.
	 */
	String user = "",godown ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_bill_to_server);
		// Reads the stored user before any view is bound. This call touches only the database and
		// the two string fields, so the order does not matter to the views.
		getUserDetails();
		syncBillProgress = (ProgressBar) findViewById(R.id.syncBillProgress);
		refreshProgress = (ProgressBar) findViewById(R.id.refreshProgress);
		// The receipt progress bar is bound to the layout id refreshProgress3, not to an id named
		// after receipts.
		recieptProgress = (ProgressBar) findViewById(R.id.refreshProgress3);
		syncGpsProgress = (ProgressBar) findViewById(R.id.syncgpsProgress);
		partyProgress = (ProgressBar) findViewById(R.id.partyProgress);
		productProgress = (ProgressBar) findViewById(R.id.productProgress);
		syncBillBtn = (Button) findViewById(R.id.button1);
		refreshBtn = (Button) findViewById(R.id.button2);
		recieptBtn = (Button) findViewById(R.id.Button01);
		syncGpsBtn = (Button) findViewById(R.id.Button02);
		partyBtn = (Button) findViewById(R.id.Button04);
		productBtn = (Button) findViewById(R.id.Button05);
	}
	
	/**
	 * Three outcomes for bills. If no SAVED_BILL rows exist, it shows "No Saved Bill Found". If
	 * rows exist but none are pending, it shows "Already In Sync". Otherwise SaveInvoiceToServer
	 * uploads them. The sales-return upload is then started regardless of which outcome occurred.
	 */
	public void syncBill(View v){
		// In offline mode nothing is disabled or uploaded; only a toast is shown.
		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {

			// Disabled before any database work, so every branch below must re-enable the button
			// itself.
			syncBillBtn.setEnabled(false);
			syncBillBtn.setClickable(false);

			// Counts every saved bill whatever its status. Pending bills are counted separately by
			// dbSyncCount on the next check. For example, 3 uploaded bills and 0 pending reach the
			// "Already In Sync" branch.
			ArrayList<HashMap<String, String>> savedBills = getSavedBills();
			if (savedBills.size() != 0) {
				if (dbSyncCount() != 0) {
					// The helper reports progress through onSart, then onSuccess or onError. Each
					// callback restores the button except onSart, which only shows the progress
					// bar.
					SaveInvoiceToServer.getInstance(getApplicationContext()).uploadNewBillsToServer(new CallBack() {
						@Override
						public void onSuccess(int errorCode, Object res) {
							syncBillBtn.setText("Sales Bill Sync Completed!");
							syncBillProgress.setVisibility(View.INVISIBLE);
							syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
							Toast.makeText(getApplicationContext(), "Sales Bill Sync completed!", Toast.LENGTH_LONG).show();
							syncBillBtn.setEnabled(true);
							syncBillBtn.setClickable(true);
						}

						@Override
						public void onSart() {
							syncBillBtn.setText("Sales Bill Sync Started...");
							syncBillProgress.setVisibility(View.VISIBLE);
							syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
						}

						@Override
						public void onError(int errorCode, Object res) {
							syncBillBtn.setText("Sales Bill Sync Error, Try Again");
							syncBillProgress.setVisibility(View.INVISIBLE);
							syncBillBtn.setBackgroundResource(R.drawable.redbutton);
							syncBillBtn.setEnabled(true);
							syncBillBtn.setClickable(true);
						}
					});

				} else {
					Toast.makeText(getApplicationContext(), "App and Server are in Sync!", Toast.LENGTH_LONG).show();
					syncBillBtn.setText("Already In Sync");
					syncBillProgress.setVisibility(View.INVISIBLE);
					syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
					syncBillBtn.setEnabled(true);
					syncBillBtn.setClickable(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Saved Bill Found", Toast.LENGTH_LONG).show();
				syncBillBtn.setText("No Saved Bill Found");
				syncBillProgress.setVisibility(View.INVISIBLE);
				syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
				syncBillBtn.setEnabled(true);
				syncBillBtn.setClickable(true);
			}

			// Runs after the bill branch on every online tap and drives the same button and
			// progress bar. Whichever of the two uploads reports last decides the final text the
			// user sees.
			SaveSalesReturnToServer.getInstance(getApplicationContext()).uploadNewSalesReturnBillsToServer(new CallBack() {
				@Override
				public void onSuccess(int errorCode, Object res) {
					syncBillBtn.setText("Sync Completed!");
					syncBillProgress.setVisibility(View.INVISIBLE);
					syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
					Toast.makeText(getApplicationContext(), "DB Sync completed!", Toast.LENGTH_LONG).show();
					syncBillBtn.setEnabled(true);
					syncBillBtn.setClickable(true);
				}

				@Override
				public void onSart() {
					syncBillBtn.setText("Sales Return Bill Sync Started...");
					syncBillProgress.setVisibility(View.VISIBLE);
					syncBillBtn.setBackgroundResource(R.drawable.greenbutton);
				}

				@Override
				public void onError(int errorCode, Object res) {
					syncBillBtn.setText("Sales Return Bill Sync Error, Try Again");
					syncBillProgress.setVisibility(View.INVISIBLE);
					syncBillBtn.setBackgroundResource(R.drawable.redbutton);
					syncBillBtn.setEnabled(true);
					syncBillBtn.setClickable(true);
				}
			});
		}
	}
	
	/**
	 * Starts the full download chain with isRefreshProductAndParty true: parties first, then
	 * products once the parties are saved.
	 */
	public void refresh(View v){
		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {
			getParty(true);
		}
	}
	
	/**
	 * Deletes only PARTY rows marked 'uploaded', so parties still pending upload survive, then
	 * inserts each downloaded party. With the flag true it continues the chain by fetching
	 * products. With it false, as after uploadParty, it resets the party button instead. Any
	 * exception skips the rest, including the chain, and shows one generic toast.
	 */
	void saveParty(boolean isRefreshProductAndParty) {
		try {
	      mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
	      mydb.execSQL("DELETE FROM PARTY WHERE upload_status = 'uploaded'");
	      for (int x = 0; x < partyList.size(); x++) {
	      PartyDataModel model = partyList.get(x);
	      // Nine bound arguments in the same order as the column list. Values are passed as
	      // parameters, not joined into the SQL text.
	      mydb.execSQL("INSERT INTO PARTY(name,code,balance,mobileno, gst_no, cst_no, address1, address2, party_type) VALUES(?,?,?,?,?,?,?,?,?)",
	    		  new Object[]{model.getName(), model.getCode(), model.getBalance(),
	    		  model.getMobileno(), model.getGstNo(), model.getCstNo(), model.getAddress1(),
	    		  model.getAddress2(), model.getPartyType()});
	      
	      }
		  
		mydb.close();
		Toast.makeText(getApplicationContext(),"Party Updated!",Toast.LENGTH_LONG).show();
		if(isRefreshProductAndParty) {
			getAllProducts();
		}else{
			partyBtn.setText("Party Uploaded!");
			partyProgress.setVisibility(View.INVISIBLE);
			partyBtn.setBackgroundResource(R.drawable.greenbutton);
			partyBtn.setEnabled(true);
			partyBtn.setClickable(true);
		}
		} catch (Exception e) {Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!", Toast.LENGTH_LONG).show();}
	}
	
	/**
	 * Same replace pattern as saveParty, for PRODUCTS. Rows marked 'uploaded' are deleted and the
	 * downloaded list is inserted, while pending local products are kept. This is the last step of
	 * the refresh chain.
	 */
	void saveProducts(){

		
		try {
	      mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
	      mydb.execSQL("DELETE FROM PRODUCTS WHERE upload_status ='uploaded'");
	      for (int index = 0;index < productList.size();index++) {
	    	  // Thirteen columns and thirteen bound values. Each getter sits in the same position
	    	  // as its column name, so adding a column means editing both lists in step.
	    	  mydb.execSQL("INSERT INTO PRODUCTS(itemname,itemcode,base_rate_retail,sec_rate_retail,base_unit," +
					  "sec_unit, category, img,stock,tax,base_rate_wholesale, sec_rate_wholesale,qty_in_pack) " +
					  "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					  new Object[]{productList.get(index).getItemName(),
					  productList.get(index).getItemCode(),
					  productList.get(index).getBase_rate_retail(),
					  productList.get(index).getSec_rate_retail(),
					  productList.get(index).getBase_unit(),
					  productList.get(index).getSec_unit(),
					  productList.get(index).getCategory(),
					  productList.get(index).getImage(),
					  productList.get(index).getStock(),
	    	  	      productList.get(index).getTax(),
					  productList.get(index).getBase_rate_wholesale(),
					  productList.get(index).getSec_rate_wholesale(),
					  productList.get(index).getQty_in_pack()});
	      }
		  
		mydb.close();
		Toast.makeText(getApplicationContext(),"Products Updated!",Toast.LENGTH_LONG).show();
		
		// The refresh button shows success only here, after both parties and products have been
		// written.
		refreshBtn.setText("Database Updated!");
		refreshProgress.setVisibility(View.INVISIBLE);
		refreshBtn.setBackgroundResource(R.drawable.greenbutton);
		} catch (Exception e) {Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!", Toast.LENGTH_LONG).show();}
	}
	
	/**
	 * Posts to the product URL and parses the reply. Only when success equals 1 and every element
	 * parses does it call saveProducts. Network failures and bad JSON end the chain with a red
	 * refresh button.
	 */
	void getAllProducts() {
		refreshBtn.setText("Loading Products..");
		AsyncHttpClient client = new AsyncHttpClient();
        // Cleared before the request, so entries from an earlier refresh are not inserted again.
        productList.clear();

		RequestParams params = new RequestParams();
		// The same fixed code parameter that getParty sends.
		params.put("code", "101245");
		client.post(Constants.GET_PRODUCTS_URL,params, new AsyncHttpResponseHandler(){
			
			public void onSuccess(String response) {
				
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.getInt("success"));
					// getInt throws JSONException when "success" is missing, which lands in the
					// catch below. Any value other than 1 is treated as no products.
					if(json.getInt("success") == 1) {
						products = json.getJSONArray("products");
						// getString throws if any expected key is absent from an element. That
						// aborts the whole loop before saveProducts, leaving the table untouched.
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
							 
							// Storing each json item in variable
							String itemName = c.getString("itemname");
							String itemCode = c.getString("itemcode");
							String stock = c.getString("stock");
							String base_unit = c.getString("base_unit");
							String base_rate_retail = c.getString("base_rate_retail");
							String base_rate_wholesale = c.getString("base_rate_wholesale");
							String category = c.getString("category");
							String sec_unit = c.getString("sec_unit");
							String sec_rate_retail = c.getString("sec_rate_retail");
							String sec_rate_wholesale = c.getString("sec_rate_wholesale");
							String tax = c.getString("tax");
                            String qty_in_pack = c.getString("qty_in_pack");
							// image is always "noimage" here, so the branch below always runs and
							// every product receives the same fixed encoded string.
							String image = "noimage";

							if(image.equals("noimage")){
								image = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAX+klEQVR42u1dB3hUVfZ/aVPSCKF3FBAEG2LDssvae11YYWoKITMhQDIlICQZusiqq/+VVVwpmTczycwkVEPy5oXwF8SyFvRjQU0QlSIuCCgCQtqec99LmElm3rxgqjv3+8437eWV37n33N8p94aiQi3UQi3UQi3UQi3UQi3UQi3UOrw1hMmN5bfGmCr7UxZLeAiPDm5SA5MuNXrqQBpAjoKUg6yUGFiFJMtzLWUsj0ElhZBqD/BNzMMA9q88+P6kHuQnmZH9SGLwvCU1srNkhvI/xMxm+1GTnREhBH9Di8r2jAdgTwqALySotCqpybNBYvTkgzwhy2KvpCxOSQhZEU2eXT5EamAPXib4gQTN2A8glVIT+zeZidGikil9ZWwIce+WWRoPIH3cxuALmbBfwHTtkRiZdVKDJ0tmZv9ETNj/5LwCJgJA2NJB4AvJRZBvQDGbZUZmkcTkeUaaVTYSOof0dwy+JRweelUXAD+gyIyeH+F1F3ef7Ay5kZ1IzalM+F3gD71sLm8SGrqZbOv2/gmwlGnwIDVtBEitl9/Q3nJYnuMZ2q3BBzbyR3iQs20CCLAbqalihMRQPgYctSclBiYPvi8mlJRTTFuC/7M8u+L2pgdJ+yhKls3c0716voEdCw9yvK0mTrm5cnCgcAbaalnObrVk7u4CmWk7jc4bgniZ1/pBZiq7y4u5SeF8TvTUKcuW6G4BfvScsgFww9VtSSmjTBU3CnrWuVXZ0rzqepD/SPMO/FO2YP8kiZG9DpiOUmpkXgTHjYXzfC9gDuuQpckMFcN8ej4HPn9M+WNdH31wfsDu725rmwznnC9CAQ1eUivNP/AaNbkhwgfQuduGgzl7FM8HzKcIzv0pvF8jM7F3NfcP4LulvkyJcXR9rm9kS1rhKJ1vhRI+EWIkktzqZ5spAKVellc9/bI8doPnTt5n8L6HM1SOp0cX5vrMK+LAZCuwx8UZKnvLzIxKpCJqJWbP1QEBy6+6zY8CGiR51Sfk86uHNB3oPSIEwuRwvR1+/QWTR91VQ8sGMVwfbOrzaAp8hrrRs1qcGWJy/E7CSusqSl34WmTmjlckC/bbAPhv+fmAU0RutSfKUnWjNPeACz5/BZ8rpPnVb0hyD1zrl71lsVcKzBXlXZHrTxFDBTEmQ5IwSY4h4WrrSonWNpl8ziHDXYy3+q8WcRwMISit/6GUdAMvpymVzRE5Z+d8AHsrmQtyqzfBSNjtZ4T8LLccuNPP8zwhcB8X5FkVg7oQ12fvEsn1K6ms3XKZdu3wMCX9DYIFr6f76Nf250MV1aLmDYzbeLfJTgmc6wcvBTRKHUiRJGfPFAD6Y1neAac/EwWyjzJ+FuNLoT1PC96HwZPVRbh++Rigd8dEALcv5jm2H6VdmxCmovd4AyXT0tM5M8QsEueQeYw+NzGpMhLO860fBfBi2yCf/+WdvAJKfUxTk4mq0vs8F8w1Qh6335HY0Q3DunAzX4hxbFBRAL4MwPcgKJFK+uO4JPt28l5l3YEjgHfcgoYsJCbPey0eXgnnCKgAup5S256Iyq0aj3MP+Ag6aV7Vfm8FyPKqnvcTPBQKm9dIcraP61Suz0cOg4F/FtOIlKUyMlxJryNmR0EfHJBiGzY80z2VM0PWX+Nn2EbhQwPDeE/EOWswJOGrANsaAQWgHIYO0L/p+KxDcmRNALxKklc1j7IcSmxJKli94Hxk8izuHPCJd0gcmKC0UWZgFdhbIzX0EuyJoISTg6bbbhg9s+iOJ1+uTJBq7KcQIIna+hyXJ/ZkivQJ5vjck8q2IIgCUMqp5LfiKFVBDBz/AKWg51MqOh0+XwMjaEDzUYUUOUg446tOyE0jPwa3XhRjYeeR/K/GloYTIoB/LkZpvU+mpjVRSvr4I8u39uw1vWg9ghOuovdOslgio83MQJET+i6f21Lb7hWhgAsA9t0AdrWf32pBGVuoabZhvgTDQwsRAnTWOpbrG9lZ4ri+ZzWxo9qCx+DhLoLUyJRWtWza+nuB+ZyH3tcwYLpDNTpr04NhaKNBQfEp628hDpWR3SxCARdkxvIrvJiQHM5xPIgCgHnZjEGOOQT3du0l/6T87iD3saojo5tP+nHN/YFfjtw8Sm27BWkmmp5ojX1+H7VjPPT0HxsfNi7JVpr10m55tNZOKGmUpuBlTgHEpxDDhjJ9blBBvxIE3Bro/bN5eip03D5iqnhzy4e7A91Hx0RIo8wVt8DFTgcFxcDsJeEFVcEVwHgOE5qpsv1jqM52JU6+3g8qV1pdVxnsvSPVtq/wc4SK/rafEeyzpTKWTw8GU8IO33mg4Gp+tAmBWwmKKghqrlS2Z72csvwgeYpH29fR4tzywyJ65DFpNntVnHp9L+jp/yYUU0Fv7A0TXLjC+rH3A0YorO/2TbX3i1RaGbnWfjSc65X10dqCh8k1SSFWa3MEMImq6O1BwVXQBjhutfBIsOaKDEu0c4R07s6ecJHPxHi50rllI/sBw4CeX8mBTL8/Ir2grwTZh9fDRaro/SP0jiEyDW2FXn9wbNamkfFJjr3EDKmsNAKJ5SOicsgmj66ZGXo0qIlRFdxKoqoq29Pw+d8UNwc1V5JP6JvPJQS6j9NUVlliO9l9ZqoAEDUSI/OuxMRMppxAx5Drq2gbb06qRiQ5hkiU1nU+PV9JH+ultY8B2vk8HPPjwHT3eLzOIJ3rOcKGlPSJ/plr+uC54Pxfi1AA60MfkRYq6V2CCgCm09DA/w3xoq1TAPBieP0Efj8H8jOltk9sNv8pBOc9A6tpr0IqKdp/sMlJmMAgpYAmz1wMvjVmjriHAa6vpl/gQf4hVkGPjZy2fqn3g8Mc8HOc0nq7VEFngqLOJKba72u8zN2LS0eEN4YmkmgNb4aWixh551sExpTWSdyE61cB59EPWLhwoW7lypUxK1asiFu0aNFdFovl3vlLlgwarn+tPzXV3tsPDvGC6VUTw3SKT9bYkwDQDBzKCHKs1jopWlGQTrj1JZv6a4KafqpHsv0ZYEYXE5Idf/e23dHgSMGIIMeDIsvwu1hj+TViKiCg96W1CE+r6JcpjnGdJaAr6TMgVdDT8+YtW9YLFFANwCvh9TuQel5+BdkPynjUPwVnXheMkAbMWbd30xSO4B/0Qk+t7dmEZOvjCLi3kxOvtM5MSLH9gVJYf5JqbMfkKusnTifnRSYk2ZNkGtvOkbNLctA/AAWdTUhfO5yEJrjkerBRUOY3RzDZGasxv3jPrOeWvZqVu2z5gvyFiwDgApDDIDUgy0Aa/Agq4qkWCR8jO1GwQ7RHhBRDv1jXg4soApXuQe9fQWil2podr6BvA5BP+0Q7FfQyCZgkMDHfR2ttfx+qd/4ZWFHt2Ez3+Gg1/ZBERe+JVRX0fXwFeMFqGyqyQaoBpsKlBbPEOGWBMmX5+fkDAcxzAYBexyvD328HYSRImoW9I4QISbtESGUGki70KtdgFzavOA5TWXeC6am/M3fL9X2n2/O8wZcobesHwmSMXB96vjvtjY+i7jBvioP3P8BoKY8Cp2fwDPeoRnPWJ61oK8eUbP/CB8aVM5iHFaGEtwPliwFMOgDIOAqSQL7289vFpUuXDmhphjxzhEITGNFtTwU05nP3eIcBIkABCFq/1MIlE3M3XhuhtJIJUAr0c5ze2R8+vy/V2N8ZDcA3/k1CSuFaGDm1Q2cW3+F9vXHGTc+GcWaoBkzZ9SLiMd490OJPCTAKbgNAa/2BDL28P0hv3hyd4OcC/O3s8uXLezY/F8xLfeFa5zosQupfAUT2x84r7YPHRKrsyxDwWK39qyznbnlcku3DSIX1U3TAwOHaBKanZkx2yVWN5wRfoS84aJ+HKawN4+aU3O19vWmrdvaM1tpPkNGjtT7P295nxVdZMK83L6jFkQWAuv0o4KeXXnpJfikFYEkEuR0mZzPIlMDxMFKNFzhC2izf3V4KAGFchMGkOMZDj60DQOvGG0smDksvVAxPdwyXqe2rwfScjFDZagekOafx4MfAyKhMTClMlWscX/dKtq9pfs2+MwrXcr6EtRrTjbE528e1srD3iMTI5hJzwK8xW7x48dUA+CF+gr0AcgrAXtvkD7QKEzatwyKkWAkmMOTrYnHyIw6Y9TMErW+K4yV8KJnalg+08tSwWa7bE1ILd8Um2TdNtjglMjVdFJdkN0O3DOudUviiTEUfV7xaGu99zQlzN9+PowMTNQnatQlkRc3l1X7i35zCdChWvCWYtr05yLxp0ei57uTRZvdNvdEkXkblM7+2rYMipDmeHkJJiWhzuYU3Q2TylavoA7FaOh1j/71T7KSMb3BGyaxI4OFyta1QqqZfbWQK4wzFNwMbqhuldz3d3AxJNLYzYaAcZF7R2Z7x7VDaXsfnHar4lZm4JiAbqyFIqjFrt1wgOpAX5NzfC/19682QkXEITDr7cATEJtFjceLkeXxdYoo9tcnLXVIxCEzROZnWXjYJjm38/gqd+zowTxcSkx0lTZMwjJLYJPhMkjS29aTHmT0zO2FdACiIOcSvOXuTrG8wMRnw3T9FldpnM4+3Yc0P85SAGaqXmytuQcoYgdSRj/NTXrY1IYnWAOO5GKO1Vzba3IFpzqFRwP/jtHa3REn/olpZ3tdiaQiPTylcxVPYM6DMsRhjgnnog+62sENm8BS2nRky74oTjIOYPSSRAr08h4v/00eRDZHKCZXtAeD6Hw7OcOWEK+gLE3K2DB2X5UyEiRjmBcefJ8zbMiYCPOgrdIWpvaYXLeCzYzVAXZ/hGVB2N11Z8zM1d2vPthwF6wTM0BFSlKsuvIpLN1obRmUWP9JbY5sQBZPzUF3xlQ8tK+0j0dhP9U8rygfPd1usxqbjqB/0+iTHu9Ea+/EwLowMwv3GM7Cabgg+Vz5jYJ9sOzZkYh8U6okx8DtnhjinrIfWvgPB751qm9BkiqYXuaC310dOsy7ydtl7phU1Rk3rw5U28hvPNM53V/A5M8So2s4MwazO7+Xg92JyE2slqUu1bXZTznd64aNe3lBYbFLhmzg6bjSXNMVtBqYV3ghzx0ky6aptb6IS5dme23CLglYuO8Uiqv3tsFSpiyiA8wBXCZihnzBmLtM6sO7zLLKhYTMKm+hlTLJ9DkzCFcCETgJDWojfDcncMCJSbT/Mh6s3U2lvRJHqOHGljo1hkf+H0TKq8Tp8WcsjhCqSNcmEydT+LhSAFW7CsRhGiY5NhJpmEdR44P34d/FJ9qkwqe4YPmdDQmJa0RqZxrb/OnPpYBgte/n0326sQsAViQD+gVY8pIfzdIMUkWWxV0qMZdPAqVwlMZTvhvnsREcopc0VwKcJvxEYBdvQfkep7TO4hLz19DBwsgDoT4bMdAzEU4wxbHwgTEHXwUg4wFdH76Om2vthThWDfKIf0MDspeaxvfzmAfTOkSDacL37/8L0rq3wWhiucxeEZ7ht8LkcZG/4zOJvI2dt3ifJKiv1WjtW17UVwE3GfxVQwHnMCkUnOwYCsL+gGYpU00ekSuvoppD6a5WxURrbL/w8cQRMz0jsxYFWowRa0d4i/p/m7EFluGcRsDPcL1IZrjnhetdKALsEpJjSOf/ITfwg2rUy+DwaJA1+Y+G4ImqWexRWdPDrHF4A87Ud3p/ocgqIMjM3CbEhOV+zGaEEZ4wkaeitl6KNDeGxSfbXmxZRAE3l1pQJRhdbFuYaKh5quqH0kr4A4CIA0kXpXUbo+f0RXPj8fpjeuRl+Ww/fK5qSSRnFw6gZzrEkBoRK0ztjKZ07HY7/Ht4/6Dvi4d7M20eTzaM4Gt4aSlzXPuuKubLtLwKPAuYDPCZKTWv4+p+zkyxbeiMLik91WPgSkHMwOu7nM0yrW/FQqHhTozmk9O7pANxGADgXgF4N70vJ9yjYy8nIKB5A6R1DCNgz3c+EZ7jWwbE0pS+8mkp33gLf3USUNtM1Cf7+CLy/IfDo97wh9j65vEA7rR/ArJiAGSJ187FJzj58WWJDotaRnJgKw51L0tdRalpJan+MniWt8XLBJBRwPbd4AJoaKsOpI4DpnBMIiOmO4S1udoZ7VLjOtRiOycYRASAzIL+AnAQ5DXIcgQfZQelcOWE6Z1mgimexm40ABnbKK+bV9rVCXLVCbbCsUITSToJqMrXtSJiKvkB6v4LL9cIkOrs1kx6uOyap0IziGxFEMD3XCI1S8jrTeS3MBQsA1D1hGa4f4e8aQGpA6vn33lIPI0lNRgGfIvVJyMPcBvfxHxH3+k5QZtZGZuhjAQWQunmJxj7FOz8MXu6L/EoYhZgiX+9NM0gNkq74NmQx0PMnArhXBLw/7MFgdsiEjBPsTPcDaKbgb3eDQp4L07sPYo9vrgQYKW+SEdAsPI61qtAB3hdxn1Vk98cOqZQ2MjmCEVLwZjGZEq7iCnLJ6hhwtKQG9r5WhhjOkQwT2GwwIdspzCHrXffj5Ivna8n7t0SDnX+VNy+N4JaAiZrPs55T/G+f+BkFDChtLZiiJN9KCMYlipl15JIlXCIk1IvlZuYVPK5HWuGISA19B5mYOQbVmhBDvczIplDGghjombuAZibzpqSOsJ5MOr5Zz5dAj/+rH2B5cX5IXqGX+zdDzg0ooKhHmhajGJgVYqrzsGN1wkoZz06BHnHYu46IX+7zZSu59Mt4HejRy6DX54fp3NVegNUgc2l+T6CgTfDbGV5J3gDXoUmC14scNS3+E7w/1Gj/eRO0FJ00QlVJIsozXcQ8VUc6SWc0uLhgpiraxKRiAiYevFwZODatBJ8s8qAyiwcDKJ+iXfbTa89QmSXXN69lpVKcibwD5tvDda4tMIrGkUkaBL7bCR7yC7wfUAvXmAGv75A5TqSpxPrVTluuikWxQTZePcdv9fJdK8H/kuJLXrDnIz3knatzXoCeBT/gMb8PD0qA34/xxxHKSXo9OmDenrPe+Rc+dHEDjI6/YagCFS12nyOS9WpPuimyQoBp4yDWqajssuu9TMoHHPUkHB4BrQUw/8GFFvybRlBMFj9aUH4C5nNPC5bUCFzypjikqsCw7kWnjo+mfhGcFjPvdok9SYFyJrch+DW4RYA3owFQjvLmp5Yog4QLBIY8Z7LOc8pyfwc9ewmMoMkBeyp6zDi54ySfuWEEScIHX5NwADekorpCw+o4bnPUttiQic31OTlny08AQFOgV08le0IEaxmuVNLzda5K4qzpnVoq3TkoYP0PUbLzbWQ+QmlXr6W3J9ERpbpSgxvb2CZVBM1Bwq0NwJZTuIqmOeUMGP93DiXHi1lADfMAmjZULoy8BeLopucBqqs1fhnTb1FAwMQKCbDpXWYfltMWrINz7DzoJfP3XxO8ToidQXXJxi3fubwdCk2eY9xezgGazvUQ2nIS0WyLht6zzp2BiRoqs3AEbk0psvz9hS693zSakMvciK9A8MRgSsARWwOAbaMynX2ImZpt7wej4nZwpm4mLEZMfScek+F+mACvc2XipMwvPz0a/D4ZV6fTzeBmiKyivxzzc5ysssSN8AIBaSyIAeppBfA+xzgQ77F+30gzYYR8STJbOncBATjD9RxJSzZlysjEXAo8fyFRIra5W3uKSYFiEK57bIFv2RLNVyJf7jzwK8k3c/nZ18ieFDDh4RaTpN6e9GDnU+gVg+1+D9ONyN/hdQWmIMmr3rUIaScG4xBsPiwBCnGqiCK8M11GzzYR9/Q1+gVUd2liaNzllvlxq3I8RTIjs0yS9fbyiMyNq8MzSoowQgogfwTyLpeAd72FIwTNTSDmJDGxfxFHN9nrqO7UsB6nA+tu6ptGDXGemNdJkgcr+HBPOYENNNDfCDoaTczDVLdraIZaVVTVboLZuuNYVh9lYG/201FWCtJNE5NBddfG53mPduAW80HDG7gZoLdjJpTTxrKb7v/vTWDSxNWEZOt6/D9hBs+r6GzxZYIXO6VMEFdQXjJBgRb9FXd5uvlbc8mYmMEV53wQD0wBU8pvynG+ndcBXGg0R/xS07PNFPTh//Z/XAJeHmUon4DVZMh08H+E8dXOZ9tOCWyJ3xITA3uw8/Z56OIjhjJvisN/aUh2ZwEzQnZrNHk+53fvau2IOdcURsYoLgCPdJP8v7FQa61idsWRf2ViZJ4Cmz4PV9PzG3ucEiIAErKNJp/RM5bf6lPmGGptoZxKGV+x8QhucYz/mAF32vXag251CKTOaLjyBuz8pXRnqIVaqIVaqIVaqIVaqIVaqIVa57T/AjWq+vK2RNU8AAAAAElFTkSuQmCC";
							}
							
							// The constructor takes stock third and base_rate_retail fourth, an
							// order different from the order the keys are read above. Match the
							// constructor, not the read order.
							productList.add(new ProductsDataModel(itemName, itemCode, stock, base_rate_retail,
									sec_rate_retail, base_unit, sec_unit, category, image, tax, base_rate_wholesale,sec_rate_wholesale,qty_in_pack));
					}
						// Saving waits until every element has parsed, so a malformed element
						// leaves the existing PRODUCTS rows unchanged.
						saveProducts();
					}
					else {
						refreshProgress.setVisibility(View.INVISIBLE);
						refreshBtn.setText("No Products Found!");
						refreshBtn.setBackgroundResource(R.drawable.redbutton);
						Toast.makeText(getApplicationContext(),"No Products Found!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					refreshProgress.setVisibility(View.INVISIBLE);
					refreshBtn.setText("Error Try Again");
					refreshBtn.setBackgroundResource(R.drawable.redbutton);
					Toast.makeText(getApplicationContext(),"Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
				
			// Chooses the message by status code: 404 and 500 get their own text, and any other
			// code falls through to the connectivity message.
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				
				refreshProgress.setVisibility(View.INVISIBLE);
				refreshBtn.setText("Error Try Again");
				refreshBtn.setBackgroundResource(R.drawable.redbutton);
				if(statusCode == 404){
					Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
				}else if(statusCode == 500){
					Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
				}
            }
   
         });
	}
	
/**
 * Downloads the party list and hands it to saveParty with the same flag. The refresh button shows
 * progress only on a full refresh. The failure paths always write to the refresh button, even when
 * the call came from uploadParty.
 */
void getParty(final boolean isRefreshProductAndParty){

	if(AppConstants.enableOfflineMode) {
		Utils.toast(getApplicationContext(), "Offline Mode");
	}else {
		if (isRefreshProductAndParty) {
			refreshBtn.setText("Loading Party..");
			refreshProgress.setVisibility(View.VISIBLE);
			refreshBtn.setBackgroundResource(R.drawable.greenbutton);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Cleared before posting, so saveParty inserts only this response's parties.
		partyList.clear();

		RequestParams params = new RequestParams();
		params.put("code", "101245");
		client.post(Constants.GET_PARTY_URL, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {

				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.getInt("success"));
					if (json.getInt("success") == 1) {
						// Parties arrive under the key "products" and are stored in the shared
						// products field.
						products = json.getJSONArray("products");
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							// Storing each json item in variable
							String name = c.getString("name");
							String code = c.getString("code");
							String balance = c.getString("balance");
							String mobileno = c.getString("mobileno");
							String cstNo = c.getString("cst_no");
							String gstNo = c.getString("gst_no");
							String address1 = c.getString("address1");
							String address2 = c.getString("address2");
							String partyType = c.getString("party_type");

							// gstNo is passed before cstNo to match the constructor's order,
							// although cst_no is read first above.
							partyList.add(new PartyDataModel(name, code, balance, mobileno, gstNo, cstNo,
									address1, address2, partyType));
						}
						// Runs only after the whole array has parsed; the flag decides whether
						// products are fetched next.
						saveParty(isRefreshProductAndParty);
					} else {
						refreshProgress.setVisibility(View.INVISIBLE);
						refreshBtn.setText("No Party Found");
						refreshBtn.setBackgroundResource(R.drawable.redbutton);
						Toast.makeText(getApplicationContext(), "No Party Found Or Server Error", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					refreshProgress.setVisibility(View.INVISIBLE);
					refreshBtn.setText("Error Try Again");
					refreshBtn.setBackgroundResource(R.drawable.redbutton);
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
								  String content) {

				refreshProgress.setVisibility(View.INVISIBLE);
				refreshBtn.setText("Error Try Again");
				refreshBtn.setBackgroundResource(R.drawable.redbutton);
				if (statusCode == 404) {
					Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
				} else if (statusCode == 500) {
					Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
				}
			}

		});
	}
}

	/**
	 * Reads username and godown from the first INFO row only. Any further rows are ignored, and an
	 * empty table leaves both fields as empty strings.
	 */
	void getUserDetails(){
		
		   try {
		    	   mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		    	   Cursor allrows  = mydb.rawQuery("SELECT username,godown FROM INFO", null);
		    	   if(allrows.moveToFirst()){
		    		   user = allrows.getString(0);
		    		   godown = allrows.getString(1);
		    		   }
		    	   mydb.close();
		   }catch(Exception err){
			   Toast.makeText(getApplicationContext(), err.getMessage().toString(), Toast.LENGTH_LONG).show();
		   }
           }
	
	/**
	 * Counts SAVED_BILL rows whose upload_status is 'pending' by running the query and taking the
	 * cursor's row count. It returns 0 when none are pending, which syncBill treats as already in
	 * sync.
	 */
	public int dbSyncCount(){
	    int count;
		String selectQuery = "SELECT * FROM SAVED_BILL where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		mydb.close();
		return count;
	}
	
	/**
	 * Pending-row count for DEBIT, used by syncDebitReciept in the same way dbSyncCount is used
	 * for bills.
	 */
	public int dbDebitSyncCount(){
	    int count;
		String selectQuery = "SELECT * FROM DEBIT where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		mydb.close();
		return count;
	}
	
	/**
	 * Pending-row count for PRODUCTS, checked by uploadProduct before it calls the product helper.
	 */
	public int dbProductSyncCount(){
	    int count;		
		String selectQuery = "SELECT * FROM PRODUCTS where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		mydb.close();
		return count;
	}
    
	/**
	 * Pending-row count for PARTY, checked by uploadParty before it starts the party upload.
	 */
	public int dbPartySyncCount(){
	    int count;		
		String selectQuery = "SELECT * FROM PARTY where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		mydb.close();
		return count;
	}
	
	/**
	 * Pending-row count for GPS, checked by syncGps before it calls the GPS helper.
	 */
	public int dbGpsSynccount(){
	    int count;		
		String selectQuery = "SELECT * FROM GPS where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		mydb.close();
	    return count;	 

	}
	
	/**
	 * Returns one map per SAVED_BILL row, with no status filter, built from columns 0 and 1 by
	 * position. syncBill uses only the list's size.
	 */
	public ArrayList<HashMap<String, String>> getSavedBills(){
		ArrayList<HashMap<String, String>> rows;
		rows = new ArrayList<HashMap<String, String>>();
		
		String selectQuery = "SELECT * FROM SAVED_BILL";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		// moveToFirst returns false on an empty result, so an empty table yields an empty list
		// rather than entering the loop.
		if(cursor.moveToFirst()){
		do
		{
			HashMap<String,String> map = new HashMap<String , String>();
			
			map.put("userId", cursor.getString(0));
			map.put("userName", cursor.getString(1));
			rows.add(map);
		}while(cursor.moveToNext());
	}
		cursor.close();
		mydb.close();
		return rows;
	}
	
	/**
	 * Returns pending DEBIT rows built from columns 1 to 3 by position. A change to that table's
	 * column order changes which values land under these keys.
	 */
	public ArrayList<HashMap<String, String>> getDebit(){
		ArrayList<HashMap<String, String>> rows;
		rows = new ArrayList<HashMap<String, String>>();
		
		String selectQuery = "SELECT * FROM DEBIT where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
		do
		{
			HashMap<String,String> map = new HashMap<String , String>();
			
			map.put("name", cursor.getString(1));
			map.put("amount", cursor.getString(2));
			map.put("date1", cursor.getString(3));
			rows.add(map);
		}while(cursor.moveToNext());
	}
		cursor.close();
		mydb.close();
		return rows;
	}
	
	/**
	 * Returns pending PRODUCTS rows, taking columns 1 to 3 by position; uploadProduct uses only
	 * the list's size.
	 */
	public ArrayList<HashMap<String, String>> getProduct(){
		ArrayList<HashMap<String, String>> rows;
		rows = new ArrayList<HashMap<String, String>>();
		
		String selectQuery = "SELECT * FROM PRODUCTS where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
		do
		{
			HashMap<String,String> map = new HashMap<String , String>();
			
			map.put("name", cursor.getString(1));
			map.put("code", cursor.getString(2));
			map.put("stocck", cursor.getString(3));
			rows.add(map);
		}while(cursor.moveToNext());
	}
		cursor.close();
		mydb.close();
		return rows;
	}
	
	/**
	 * Returns pending PARTY rows with only the name column, despite the method's name; uploadParty
	 * uses only the list's size.
	 */
	public ArrayList<HashMap<String, String>> getPartyCount(){
		ArrayList<HashMap<String, String>> rows;
		rows = new ArrayList<HashMap<String, String>>();
		
		String selectQuery = "SELECT * FROM PARTY where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
		do
		{
			HashMap<String,String> map = new HashMap<String , String>();
			
			map.put("name", cursor.getString(1));
			rows.add(map);
		}while(cursor.moveToNext());
	}
		cursor.close();
		mydb.close();
		return rows;
	}
	
	/**
	 * Returns pending GPS rows from columns 1 to 3 by position; syncGps uses only the list's size.
	 */
	public ArrayList<HashMap<String, String>> getGps(){
		ArrayList<HashMap<String, String>> rows;
		rows = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT * FROM GPS where upload_status = 'pending' ";
		mydb = openOrCreateDatabase(constants.DBNAME,Context.MODE_PRIVATE,null);
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
		do
		{
			HashMap<String,String> map = new HashMap<String , String>();
			
			map.put("latitude", cursor.getString(1));
			map.put("longitude", cursor.getString(2));
			map.put("party_name", cursor.getString(3));
			rows.add(map);
		}while(cursor.moveToNext());
	}
		cursor.close();
		mydb.close();
		return rows;
	}
	
	/**
	 * Same three-way check as syncBill, against DEBIT: no pending rows, rows but a zero pending
	 * count, or upload through SaveRecieptToServer. The empty case reuses the bill wording in its
	 * toast and button text.
	 */
	public void syncDebitReciept(View v) {
		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {
			recieptBtn.setEnabled(false);
			recieptBtn.setClickable(false);
			ArrayList<HashMap<String, String>> debitList = getDebit();
			// getDebit already filters on pending, so this size and dbDebitSyncCount count the
			// same rows.
			if (debitList.size() != 0) {
				if (dbDebitSyncCount() != 0) {

					SaveRecieptToServer.getInstance(getApplicationContext()).syncDebitReciept(new CallBack() {
						@Override
						public void onSuccess(int errorCode, Object res) {
							recieptBtn.setText("Reciept Uploaded!");
							recieptProgress.setVisibility(View.INVISIBLE);
							recieptBtn.setBackgroundResource(R.drawable.greenbutton);
							recieptBtn.setEnabled(true);
							recieptBtn.setClickable(true);
						}

						@Override
						public void onSart() {
							recieptBtn.setText("Upload Started...");
							recieptProgress.setVisibility(View.VISIBLE);
							recieptBtn.setBackgroundResource(R.drawable.greenbutton);
						}

						@Override
						public void onError(int errorCode, Object res) {
							recieptBtn.setText("Sync Error, Try Again");
							recieptProgress.setVisibility(View.INVISIBLE);
							recieptBtn.setBackgroundResource(R.drawable.redbutton);
							recieptBtn.setEnabled(true);
							recieptBtn.setClickable(true);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "App and Server are in Sync!", Toast.LENGTH_LONG).show();
					recieptBtn.setText("Already In Sync");
					recieptProgress.setVisibility(View.INVISIBLE);
					recieptBtn.setBackgroundResource(R.drawable.greenbutton);
					recieptBtn.setEnabled(true);
					recieptBtn.setClickable(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Saved Bill Found", Toast.LENGTH_LONG).show();
				recieptBtn.setText("No Saved Bill Found");
				recieptProgress.setVisibility(View.INVISIBLE);
				recieptBtn.setBackgroundResource(R.drawable.greenbutton);
				recieptBtn.setEnabled(true);
				recieptBtn.setClickable(true);
			}
		}
	}

	/**
	 * Uploads pending GPS rows through SaveGPStoServer, following the same pattern as the other
	 * upload handlers: offline check, disable the button, check counts, then run the helper's
	 * callbacks.
	 */
	public void syncGps(View v) {

		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {
			syncGpsBtn.setEnabled(false);
			syncGpsBtn.setClickable(false);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			ArrayList<HashMap<String, String>> gpsList = getGps();
			if (gpsList.size() != 0) {
				if (dbGpsSynccount() != 0) {

					SaveGPStoServer.getInstance(getApplicationContext()).syncGps(new CallBack() {
						@Override
						public void onSuccess(int errorCode, Object res) {
							syncGpsBtn.setText("GPS Uploaded!");
							syncGpsProgress.setVisibility(View.INVISIBLE);
							syncGpsBtn.setBackgroundResource(R.drawable.greenbutton);
							syncGpsBtn.setEnabled(true);
							syncGpsBtn.setClickable(true);
						}

						@Override
						public void onSart() {
							syncGpsBtn.setText("Upload Started...");
							syncGpsProgress.setVisibility(View.VISIBLE);
							syncGpsBtn.setBackgroundResource(R.drawable.greenbutton);
						}

						@Override
						public void onError(int errorCode, Object res) {
							syncGpsBtn.setText("Sync Error, Try Again");
							syncGpsProgress.setVisibility(View.INVISIBLE);
							syncGpsBtn.setBackgroundResource(R.drawable.redbutton);
							syncGpsBtn.setEnabled(true);
							syncGpsBtn.setClickable(true);
						}
					});


				} else {
					Toast.makeText(getApplicationContext(), "App and Server are in Sync!", Toast.LENGTH_LONG).show();
					syncGpsBtn.setText("Already In Sync");
					syncGpsProgress.setVisibility(View.INVISIBLE);
					syncGpsBtn.setBackgroundResource(R.drawable.greenbutton);
					syncGpsBtn.setEnabled(true);
					syncGpsBtn.setClickable(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Saved Gps Datas Found", Toast.LENGTH_LONG).show();
				syncGpsBtn.setText("No Saved Gps Datas Found");
				syncGpsProgress.setVisibility(View.INVISIBLE);
				syncGpsBtn.setBackgroundResource(R.drawable.greenbutton);
				syncGpsBtn.setEnabled(true);
				syncGpsBtn.setClickable(true);
			}
		}
	}

	/**
	 * Asks for confirmation before logging out. The positive button is labelled "No" and does
	 * nothing. The negative button, labelled "Yes", clears the stored user and opens the login
	 * screen.
	 */
	public void signoutFun(View v){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaveBillToServer.this);
		alertDialogBuilder.setMessage("Are you sure you want to logout ?");
		alertDialogBuilder.setPositiveButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {}
				});
		alertDialogBuilder.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
							// Removing the INFO rows clears the username and godown that
							// getUserDetails reads on the next screen.
							mydb.execSQL("DELETE FROM INFO");
							mydb.close();
						} catch (Exception err) {
							Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_LONG).show();
						}
						Intent i = new Intent(SaveBillToServer.this, ActvityLogin.class);
						startActivity(i);
						// Finishes the activity held in the static Constants.activity as well as
						// this one, so neither is left behind the login screen.
						Constants.activity.finish();
						finish();
					}


				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Uploads pending products through SaveProductToServer. The local productList here shadows the
	 * field of the same name and only holds the pending rows from getProduct.
	 */
	public void uploadProduct(View v) {

		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {
			productBtn.setEnabled(false);
			productBtn.setClickable(false);
			ArrayList<HashMap<String, String>> productList = getProduct();
			if (productList.size() != 0) {
				if (dbProductSyncCount() != 0) {
					SaveProductToServer.getInstance(getApplicationContext()).syncProducts(new CallBack() {
						@Override
						public void onSuccess(int errorCode, Object res) {
							productBtn.setText("Product Uploaded!");
							productProgress.setVisibility(View.INVISIBLE);
							productBtn.setBackgroundResource(R.drawable.greenbutton);
							productBtn.setEnabled(true);
							productBtn.setClickable(true);
						}

						@Override
						public void onSart() {
							productBtn.setText("Upload Started...");
							productProgress.setVisibility(View.VISIBLE);
							productBtn.setBackgroundResource(R.drawable.greenbutton);
						}

						@Override
						public void onError(int errorCode, Object res) {
							productBtn.setText("Sync Error, Try Again");
							productProgress.setVisibility(View.INVISIBLE);
							productBtn.setBackgroundResource(R.drawable.redbutton);
							productBtn.setEnabled(true);
							productBtn.setClickable(true);
						}
					});


				} else {
					Toast.makeText(getApplicationContext(), "App and Server are in Sync!", Toast.LENGTH_LONG).show();
					productBtn.setText("Already In Sync");
					productProgress.setVisibility(View.INVISIBLE);
					productBtn.setBackgroundResource(R.drawable.greenbutton);
					productBtn.setEnabled(true);
					productBtn.setClickable(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Saved Product Found", Toast.LENGTH_LONG).show();
				productBtn.setText("No Saved Product Found");
				productProgress.setVisibility(View.INVISIBLE);
				productBtn.setBackgroundResource(R.drawable.greenbutton);
				productBtn.setEnabled(true);
				productBtn.setClickable(true);
			}
		}
	}

	/**
	 * Uploads pending parties. On success it re-downloads the party list with getParty(false). In
	 * that case saveParty, not this callback, re-enables the party button and shows "Party
	 * Uploaded!".
	 */
	public void uploadParty(View v) {

		if(AppConstants.enableOfflineMode) {
			Utils.toast(getApplicationContext(), "Offline Mode");
		}else {
			partyBtn.setEnabled(false);
			partyBtn.setClickable(false);

			// This local partyList shadows the field that getParty later fills, so the two never
			// interfere.
			ArrayList<HashMap<String, String>> partyList = getPartyCount();
			if (partyList.size() != 0) {
				if (dbPartySyncCount() != 0) {

					SavePartyToServer.getInstance(getApplicationContext()).uploadNewPartyToServer(new CallBack() {
						@Override
						public void onSuccess(int errorCode, Object res) {
							// A false flag stops saveParty from chaining into the product
							// download.
							getParty(false);
						}

						@Override
						public void onSart() {
							partyBtn.setText("Upload Started...");
							partyProgress.setVisibility(View.VISIBLE);
							partyBtn.setBackgroundResource(R.drawable.greenbutton);
						}

						@Override
						public void onError(int errorCode, Object res) {
							partyBtn.setText("Sync Error, Try Again");
							partyProgress.setVisibility(View.INVISIBLE);
							partyBtn.setBackgroundResource(R.drawable.redbutton);
							partyBtn.setEnabled(true);
							partyBtn.setClickable(true);
						}
					});


				} else {
					Toast.makeText(getApplicationContext(), "App and Server are in Sync!", Toast.LENGTH_LONG).show();
					partyBtn.setText("Already In Sync");
					partyProgress.setVisibility(View.INVISIBLE);
					partyBtn.setBackgroundResource(R.drawable.greenbutton);
					partyBtn.setEnabled(true);
					partyBtn.setClickable(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Saved Party Found", Toast.LENGTH_LONG).show();
				partyBtn.setText("No Saved Party Found");
				partyProgress.setVisibility(View.INVISIBLE);
				partyBtn.setBackgroundResource(R.drawable.greenbutton);
				partyBtn.setEnabled(true);
				partyBtn.setClickable(true);
			}
		}
	}

	/**
	 * Outside the trial build, copies the database file from the root of external storage over the
	 * app's live database file. It acts only when external storage is writable. Any exception,
	 * such as a missing backup file, shows "Database Not Found!".
	 */
	public void dataBaseImport(View v){
		if(AppConstants.isTrialApp){
			Utils.toast(getApplicationContext(), "Feature disabled for trial app");
		}else{
			
		    try {
			        File sd = Environment.getExternalStorageDirectory();
			        File data = Environment.getDataDirectory();

			        if (sd.canWrite()) {
			            
			            // java.io.File collapses the doubled slashes, so this resolves to the
			            // app's databases folder under the data directory.
			            File currentDB = new File(data, "//data//in.brabevel.easyEnterprise//databases//"+constants.DBNAME);
			            File backupDB = new File(sd, constants.DBNAME);

			            FileChannel src = new FileInputStream(backupDB).getChannel();
			            FileChannel dst = new FileOutputStream(currentDB).getChannel();
			            // transferFrom starting at position 0 for the source's full size copies
			            // the whole file. The FileOutputStream opened above has already truncated
			            // the target.
			            dst.transferFrom(src, 0, src.size());
			            src.close();
			            dst.close();
			            Toast.makeText(getApplicationContext(), "Database Import Successful!", Toast.LENGTH_SHORT).show();


			        }
		    } catch (Exception e) {
		        Toast.makeText(getApplicationContext(), "Database Not Found!", Toast.LENGTH_SHORT).show();

		    }
		}
	}
	
	/**
	 * Reverse of dataBaseImport: copies the live database file to the root of external storage. It
	 * does this only when storage is writable and the source exists; otherwise it shows nothing.
	 */
	public void dataBaseExport(View v){
		if(AppConstants.isTrialApp){
			Utils.toast(getApplicationContext(), "Feature disabled for trial app");
		}else{
			
		    try {
			        File sd = Environment.getExternalStorageDirectory();
			        File data = Environment.getDataDirectory();

			        if (sd.canWrite()) {
			          
			        	File currentDB = new File(data, "//data//in.brabevel.easyEnterprise//databases//"+constants.DBNAME);
			            File backupDB = new File(sd, constants.DBNAME);
			            if (currentDB.exists()) {
			                FileChannel src = new FileInputStream(currentDB).getChannel();
			                FileChannel dst = new FileOutputStream(backupDB).getChannel();
			                // The backup file is truncated on open and then filled with the whole
			                // source, so an older, larger export leaves no trailing bytes.
			                dst.transferFrom(src, 0, src.size());
			                src.close();
			                dst.close();
			            	Toast.makeText(getApplicationContext(), "Database Export Successful!", Toast.LENGTH_SHORT).show();
			            }
			        }
		      }
		    
		    catch (Exception e) {
		        Toast.makeText(getApplicationContext(), "Database Export Failed!", Toast.LENGTH_SHORT).show();
                

		      }
		}
	}


}
