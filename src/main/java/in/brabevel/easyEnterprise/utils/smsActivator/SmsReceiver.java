/*
 * Receives incoming SMS broadcasts and turns an activation text from one of two sender numbers
 * into a license expiry date stored in private shared preferences. The message body's second word
 * gives a number of days that is added to today's date. After saving the values, the receiver
 * relaunches the app's launch activity.
 */
package in.brabevel.easyEnterprise.utils.smsActivator;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

import in.brabevel.easyEnterprise.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Name of the private preferences file that the license status and expiry date are written to.
     */
    public static final String MyPREFERENCES = "Xcvnsdhgks";
    SharedPreferences sharedpreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each PDU in the "pdus" extra is decoded separately, so every part of a multi-part
        // broadcast gets its own check.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        for (int i = 0; i < pdus.length; i++) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String sender = smsMessage.getDisplayOriginatingAddress();
            // Only activation messages from the known senders are accepted
            if (sender.trim().indexOf("5550100001") > -1 || sender.trim().indexOf("5550100002") > -1) {
                // The body is split on single spaces: the first word must be the keyword, and the
                // second must be the day count.
                String actData[] = smsMessage.getMessageBody().split(" ");
                if ("XCT".equals(actData[0])) {
                    Utils.toast(context, "New License Recieved");
                    sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    // If parsing throws, the exception is only printed and c keeps the current
                    // time.
                    try {
                        c.setTime(sdf.parse("" + Calendar.getInstance().getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // For example, a body of "XCT 30" moves c 30 days forward. A missing second
                    // word or a non-numeric one throws here, before anything is saved.
                    c.add(Calendar.DATE, Integer.parseInt(actData[1]));  // number of days to add
                    String expiryDate = sdf.format(c.getTime());
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("licenseStatus", 100);
                    editor.putString("expDate", expiryDate);
                    // commit writes synchronously, so the values are stored before the app is
                    // relaunched below.
                    editor.commit();
                    Utils.debugToast(context, "App expires on : " + expiryDate);
                    Intent ivr = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // CLEAR_TOP finishes any activities above the launch activity, if it is
                    // already in the task.
                    ivr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(ivr);
                }
            }
        }
    }
}
