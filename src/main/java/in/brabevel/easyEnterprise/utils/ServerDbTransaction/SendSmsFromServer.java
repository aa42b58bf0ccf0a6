/*
 * Posts an SMS request to the server's SMS endpoint and reports the result with toasts. The
 * request carries the number, the message and a fixed code. sendSMS does nothing when offline mode
 * is on or SMS is disabled in AppConstants. Otherwise the integer success field in the server's
 * JSON reply decides which toast appears. The constructor reads the user and godown from the first
 * INFO row, as the sales return uploader does.
 */
package in.brabevel.easyEnterprise.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.brabevel.easyEnterprise.utils.constants.AppConstants;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsFromServer
{
    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;
    private String user= "";
    private String godown= "";
    private Context context;

    public SendSmsFromServer(Context context)
    {
        this.context = context;
        getUserDetails();
    }

    public static SendSmsFromServer getInstance(Context context) {
        return new SendSmsFromServer(context);
    }

    /**
     * An empty INFO table leaves user and godown as empty strings; any database error becomes a
     * toast.
     */
    private void getUserDetails(){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT username,godown FROM INFO", null);
            if (allrows.moveToFirst()) {
                this.user = allrows.getString(0);
                this.godown = allrows.getString(1);
            }
            mydb.close();
        }catch(Exception err){
            Toast.makeText(context, err.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns before the reply arrives, so the caller never learns the outcome; when either switch
     * blocks sending, no request is made and no toast is shown.
     */
    public void sendSMS(String no,String msg){
        if(!AppConstants.enableOfflineMode){
            if(AppConstants.enableSMS){
                Log.d("TAG==>", "Number  : "+no+"  msg   : "+msg);
                AsyncHttpClient client = new AsyncHttpClient();
                //Delctare params
                RequestParams params = new RequestParams();
                params.put("number",no);
                params.put("msg",msg);
                // The code parameter is the literal string code on every request.
                params.put("code","code");
                System.out.println(params);
                client.post(Constants.SENT_SMS_URL,params ,new AsyncHttpResponseHandler() {
                    // When the response returned by REST has Http response code '200'
                    @Override
                    public void onSuccess(String response) {
                        System.out.println(response);
                        try {

                            // A reply that is not a JSON object, or that lacks an integer success
                            // field, only prints a stack trace, and the user sees no toast.
                            JSONObject json = new JSONObject(response);
                            System.out.println(json.getInt("success"));
                            // Any value other than 1, including 0, is shown as a failure.
                            if(json.getInt("success") == 1){
                                Toast.makeText(context, "SMS Sent", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(context, "Unable to send SMS!", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if(statusCode == 404){
                            Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                        }
                        // When Http response code is '500'
                        else if(statusCode == 500){
                            Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

}
