/*
 * Runs the login screen: login(View) rejects empty fields, then login(String, String) posts the
 * username and password to Constants.USER_LOGIN_URL and shows the progress bar until a response
 * arrives. On a response with success 1 it reads the "products" array, and if cnt is positive it
 * writes rows to the INFO and SAVED_BILL tables and opens ActivityMenu. On any other success value
 * it shows the server message and clears both fields. loginOld and loginOffline write different
 * INFO rows and then open the same menu. Every database write uses the mydb field, opening it by
 * constants.DBNAME and closing it right after.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActvityLogin extends Activity {

	/**
	 * Bound in onCreate, read by login(View) and loginOffline, and cleared when the server rejects
	 * a login.
	 */
	EditText password, username;
	Constants constants = new Constants();
	/**
	 * Holds no open handle between writes, because each write reopens and closes it.
	 */
	SQLiteDatabase mydb;
	ProgressBar progressBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actvity_login);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays hidden until a request starts; both response callbacks hide it again.
		progressBar1.setVisibility(View.GONE);
		username = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		
	}

	public void exit(View v) {
		finish();
	}

	public void login(View v) {
		// Only empty text is rejected, so a field of just spaces passes and is sent as is.
		if(!username.getText().toString().equals("")&&!password.getText().toString().equals("")){
		
		login(username.getText().toString(), password.getText().toString());
		}else{
			Toast.makeText(getApplicationContext(),
				"Please Enter Username And Password", Toast.LENGTH_LONG)
				.show();
		}
	}

	private void loginOffline(){
		
		// Goes on only when both fields are exactly "0"; any other pair shows the error toast.
		if (!username.getText().toString().equals("0")
				|| !password.getText().toString().equals("0")) {
			Toast.makeText(getApplicationContext(),
					"Please Enter Valied Username And Password",
					Toast.LENGTH_LONG).show();
		} else {
			try {
				mydb = openOrCreateDatabase(constants.DBNAME,
						Context.MODE_PRIVATE, null);
				// Every value is the literal "0", so no user input reaches this statement.
				mydb.execSQL("INSERT INTO INFO(username,godown,employeeCode) VALUES('"
						+ "0" + "', '" + "0" + "','"+"0"+"')");
				mydb.close();

				Intent i = new Intent(ActvityLogin.this, ActivityMenu.class);
				startActivity(i);
				finish();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Login table ERROR!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * Login Logic from Online server
	 */
	public void login(String username, String password) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Made visible before the post; onSuccess and onFailure each set it back to GONE.
		progressBar1.setVisibility(View.VISIBLE);

		params.put("username", username);
		params.put("password", password);
		client.post(Constants.USER_LOGIN_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						progressBar1.setVisibility(View.GONE);
						System.out.println(response);

						try {
							JSONObject json = new JSONObject(response);

							System.out.println(json.length());

							// A missing or non-integer "success" throws JSONException, which the
							// outer catch turns into the invalid-response toast.
							if (json.getInt("success") == 1) {

								String code = "",NewBillNo="";
								int cnt=0;

								JSONArray productArr = json
										.getJSONArray("products");

								Log.d("TAGGG", productArr.toString());

								// Each pass overwrites code, NewBillNo and cnt, so only the last
								// element's values are used. An empty array leaves cnt at 0, which
								// writes nothing and keeps the user on this screen.
								for (int i = 0; i < productArr.length(); i++) {

									JSONObject dataObj = (JSONObject) productArr
											.get(i);

									
									Log.d("TAGGG0000", dataObj.toString());
									
									

									code = dataObj.getString("Code");
									NewBillNo= dataObj.getString("NewBillNo");
									// Values longer than 3 characters keep the third "/"-separated
									// part, e.g. "A/B/17" becomes "17"; a value such as "17" is
									// kept whole.
									if (NewBillNo.length() > 3) {
										NewBillNo=NewBillNo.split("/")[2];
									}
									// Only this last cnt decides the branch below, so whether rows
									// are written depends on the last element alone.
									cnt = dataObj.getInt("cnt");

								}

								// A positive cnt gates both inserts and the move to the menu.
								if(cnt>0){
									try {
										mydb = openOrCreateDatabase(
												constants.DBNAME,
												Context.MODE_PRIVATE, null);
										// The username is bound into both username and godown, and
										// NewBillNo becomes StartingInvoiceNo.
										mydb.execSQL("INSERT INTO INFO(username,godown ,InvoiceCode,InvoiceCodeFirst ,StartingInvoiceNo) VALUES(?, ?, ?, 'MFSC', ?)",
												new Object[] { username, username, code, NewBillNo });
										mydb.close();

									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"Login table ERROR!",
												Toast.LENGTH_LONG).show();
									}
									
									
									//put starting invoice number in SAVED_BILL table so that it also get update
									
									try {
										
										// Kept in its own try, so it still runs when the INFO
										// insert fails. The NewBillNo row is marked 'uploaded'.
										mydb = openOrCreateDatabase(
												constants.DBNAME,
												Context.MODE_PRIVATE, null);
										mydb.execSQL("INSERT INTO SAVED_BILL(inv_no,upload_status) VALUES(?, 'uploaded')",
												new Object[] { NewBillNo });
										mydb.close();

										// Reached only after the SAVED_BILL insert succeeds, so a
										// failure there leaves the user on this screen with a
										// toast.
										Intent i = new Intent(
												ActvityLogin.this,
												ActivityMenu.class);
										startActivity(i);
										finish();

									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"Login table ERROR!",
												Toast.LENGTH_LONG).show();
									}
								}

							} else {

								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_LONG).show();

								// Clearing both fields makes the user retype the credentials
								// before login(View) will send again.
								ActvityLogin.this.username.setText("");
								ActvityLogin.this.password.setText("");

							}

						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(),
									"Error Occured [Server's JSON response might be invalid]!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					}

					// When error occured
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// hide progress bar if request failed

						progressBar1.setVisibility(View.GONE);
						// Only 404 and 500 get their own messages; every other status shows the
						// connection message.
						if (statusCode == 404) {
							Toast.makeText(getApplicationContext(),
									"Requested resource not found",
									Toast.LENGTH_LONG).show();
						} else if (statusCode == 500) {
							Toast.makeText(getApplicationContext(),
									"Something went wrong at server end",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Please connect to internet!",
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}
	
	
	/**
	 * Reads Code from the top level of the response, not from a products array. It stores
	 * username, password and Code in INFO's username, godown and employeeCode columns.
	 */
	public void loginOld(String username, String password) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		progressBar1.setVisibility(View.VISIBLE);

		params.put("username", username);
		params.put("password", password);
		client.post(Constants.USER_LOGIN_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.d("Tag==>", "data get");
						progressBar1.setVisibility(View.GONE);
						System.out.println(response);

						try {
							JSONObject json = new JSONObject(response);
							System.out.println(json.length());
							Log.d("Tag==>", "data get");
							if (json.getInt("success") == 1) {

								// The server message is shown on success too, before the INFO
								// write.
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_LONG).show();
								String code = json.getString("Code");
								Log.d("TAG==>", code);
								try {
									mydb = openOrCreateDatabase(
											constants.DBNAME,
											Context.MODE_PRIVATE, null);
									// The values are bound as arguments, so quotes in the
									// credentials cannot break the statement.
									mydb.execSQL("INSERT INTO INFO(username,godown,employeeCode) VALUES(?, ?, ?)",
											new Object[] { username, password, code });
									mydb.close();

									Intent i = new Intent(ActvityLogin.this,
											ActivityMenu.class);
									startActivity(i);
									// Finishing removes the login screen from the back stack, so
									// Back from the menu does not return here.
									finish();

								} catch (Exception e) {
									Toast.makeText(getApplicationContext(),
											"Login table ERROR!",
											Toast.LENGTH_LONG).show();
								}

							} else {

								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_LONG).show();

								ActvityLogin.this.username.setText("");
								ActvityLogin.this.password.setText("");

							}

						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(),
									"Error Occured [Server's JSON response might be invalid]!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					}

					// When error occured
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// hide progress bar if request failed

						progressBar1.setVisibility(View.GONE);
						// Maps status codes to the same messages as login(String, String).
						if (statusCode == 404) {
							Toast.makeText(getApplicationContext(),
									"Requested resource not found",
									Toast.LENGTH_LONG).show();
						} else if (statusCode == 500) {
							Toast.makeText(getApplicationContext(),
									"Something went wrong at server end",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Please connect to internet!",
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}

}
