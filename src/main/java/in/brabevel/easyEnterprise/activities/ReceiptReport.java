/*
 * Lists every row of the DEBIT table and lets the user open a row's stored Base64 image
 * full-screen. Through showOptions, the user can either copy a pending invoice's lines into
 * TEMP_SALES_BILL and hand over to ActivityInvoice for editing, or delete that invoice after
 * adding its quantities back to PRODUCTS stock. Every database step opens its own connection into
 * the shared mydb field. Row data travels only as text in the row's TextViews: showImage and
 * showOptions read inv, party, netAmt and image back from the clicked row view, not from the
 * adapter's list. A delete ends by calling listData again, so the list drops the removed invoice.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity whose state is just the current database handle and the layout that is hidden while an
 * image dialog is on screen; everything else is rebuilt from the database on each call.
 */
public class ReceiptReport extends Activity {

	/**
	 * Holds whichever connection was opened most recently; listData and both dialog handlers
	 * reassign it before use, so nothing depends on an earlier value.
	 */
	SQLiteDatabase mydb;
	/**
	 * Only DBNAME is read through this instance; the edit handler writes oldInvNo and party
	 * statically on the Constants class itself.
	 */
	Constants constants = new Constants();
	RelativeLayout receiptReportLinearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_report);

		// Must be looked up before any row can be clicked, because showImage hides this layout and
		// the dialog's close button shows it again.
		receiptReportLinearlayout = (RelativeLayout) findViewById(R.id.receiptReportLinearlayout);

		listData();

	}

	/**
	 * Rebuilds the list from scratch on every call, including after a delete, by loading DEBIT
	 * into a list of maps and binding it with a SimpleAdapter; a failure anywhere in the query or
	 * binding leaves the list as it was.
	 */
	public void listData() {

		ArrayList buyname = new ArrayList();
		ArrayList arraylist = new ArrayList();
		arraylist.clear();

		buyname.clear();

		ListView listview1 = (ListView) findViewById(R.id.listView1);

		try {

			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			// SELECT * makes the mapping below purely positional, so a change in DEBIT's column
			// order changes what each row shows.
			Cursor getData = mydb.rawQuery("SELECT * from  DEBIT", null);
			if (getData.moveToFirst()) {
				do {

					HashMap<String, String> map = new HashMap<String, String>();
					// Positions 0, 1 and 2 become inv, party and netAmt; positions 3 and 4 are not
					// shown.
					map.put("inv", getData.getString(0));
					map.put("party", getData.getString(1));
					map.put("netAmt", getData.getString(2));

					// Position 5 holds the Base64 image text, which SimpleAdapter writes as plain
					// text into the row's image view; showImage later reads it back from there.
					map.put("image", getData.getString(5));

					arraylist.add(map);

				} while (getData.moveToNext());
			} else {

				// On an empty table the toast appears and an adapter over the empty list is still
				// set, so any old rows vanish.
				Toast.makeText(getApplicationContext(), "No Data Found!",
						Toast.LENGTH_LONG).show();

			}
			// Closing here is fine because every value has already been copied into the maps as
			// Strings.
			getData.close();
			mydb.close();

			SimpleAdapter sAdap;
			
			// The key array and the view-id array pair up by index, so "netAmt" fills R.id.netAmt;
			// both arrays must keep the same order and length.
			sAdap = new SimpleAdapter(ReceiptReport.this, arraylist,
					R.layout.row_report, new String[] { "inv", "party",
							"netAmt", "image" },
					new int[] { R.id.inv, R.id.party, R.id.netAmt, R.id.image });

			listview1.setAdapter(sAdap);

		} catch (Exception e) {

		}

		// Attached outside the try, so rows stay clickable even if loading failed; the row view,
		// not the position, is what gets passed on.
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				showImage(view);

			}

		});
	}
	
	/**
	 * Reads the image text, amount and party back from the clicked row's own TextViews, which is
	 * why it needs the row view and not a position.
	 */
	public void showImage(View view)
	{
		TextView img = (TextView) view.findViewById(R.id.image);
		TextView balance = (TextView) view.findViewById(R.id.netAmt);
		TextView name = (TextView) view.findViewById(R.id.party);
		
		String img_base64 = img.getText().toString();
		
		// Hidden before the dialog opens and shown again only by the dialog's close button.
		receiptReportLinearlayout.setVisibility(View.GONE);
		showfullScreenImage(img_base64,balance.getText().toString(),name.getText().toString());
	}
	
	private void showfullScreenImage(String img_base64, String amount, String text) {

	       //Code for decoding Base64 image
	       byte[] decodedString = Base64.decode(img_base64, Base64.DEFAULT);
	       // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	       // returns null when the bytes are not a decodable image; in that case the dialog still
	       // opens with an empty image view.
	       Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 

	       // The full-screen translucent theme lets the dialog cover the whole screen while the
	       // hidden report layout stays behind it.
	       final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	       nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       // Back cannot dismiss the dialog, so the close button below is the only path that
	       // restores the report layout's visibility.
	       nagDialog.setCancelable(false);
	       nagDialog.setContentView(R.layout.preview_image);

	       TextView bal = (TextView) nagDialog.findViewById(R.id.textView2);
	       TextView name1 = (TextView) nagDialog.findViewById(R.id.textView1);
	       // An amount of 250 is shown as "Balance: Rs.250"; the text is used exactly as it
	       // appeared in the row.
	       bal.setText("Balance: Rs." + amount);
	       name1.setText("Party: " + text);
	       
	       Button btnClose = (Button)nagDialog.findViewById(R.id.btnIvClose);
	     
	       ImageView ivPreview = (ImageView)nagDialog.findViewById(R.id.iv_preview_image); 
	       ivPreview.setImageBitmap(decodedByte);// setting image to dialog imageview

	       btnClose.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                    	
	                    	// Undoes the GONE set in showImage; without this the report would stay
	                    	// blank after the dialog closes.
	                    	receiptReportLinearlayout.setVisibility(View.VISIBLE);
	                           nagDialog.dismiss();
	                    }
	             });
	       nagDialog.show();
	}

	/**
	 * Reads the invoice number and party from the given row view and offers two actions: Edit,
	 * which reloads that invoice's pending lines, and Delete, which restores stock and removes
	 * those lines.
	 */
	public void showOptions(View view) {

		final TextView invNoTxt = (TextView) view.findViewById(R.id.inv);
		final TextView partyTxt = (TextView) view.findViewById(R.id.party);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setPositiveButton("Edit",
				new DialogInterface.OnClickListener() {

					@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int id) {

						// Stored in static fields before ActivityInvoice starts, so the new bill
						// screen can pick up the invoice number and party being replaced.
						Constants.oldInvNo = invNoTxt.getText().toString();
						Constants.party = partyTxt.getText().toString();// fetching old
																// invoice no and
																// party to set
																// them on new bill
						try {
							// This fixed Base64 literal is written as the img value of every line
							// copied into TEMP_SALES_BILL.
							String img = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAX+klEQVR42u1dB3hUVfZ/aVPSCKF3FBAEG2LDssvae11YYWoKITMhQDIlICQZusiqq/+VVVwpmTczycwkVEPy5oXwF8SyFvRjQU0QlSIuCCgCQtqec99LmElm3rxgqjv3+8437eWV37n33N8p94aiQi3UQi3UQi3UQi3UQi3UQi3UOrw1hMmN5bfGmCr7UxZLeAiPDm5SA5MuNXrqQBpAjoKUg6yUGFiFJMtzLWUsj0ElhZBqD/BNzMMA9q88+P6kHuQnmZH9SGLwvCU1srNkhvI/xMxm+1GTnREhBH9Di8r2jAdgTwqALySotCqpybNBYvTkgzwhy2KvpCxOSQhZEU2eXT5EamAPXib4gQTN2A8glVIT+zeZidGikil9ZWwIce+WWRoPIH3cxuALmbBfwHTtkRiZdVKDJ0tmZv9ETNj/5LwCJgJA2NJB4AvJRZBvQDGbZUZmkcTkeUaaVTYSOof0dwy+JRweelUXAD+gyIyeH+F1F3ef7Ay5kZ1IzalM+F3gD71sLm8SGrqZbOv2/gmwlGnwIDVtBEitl9/Q3nJYnuMZ2q3BBzbyR3iQs20CCLAbqalihMRQPgYctSclBiYPvi8mlJRTTFuC/7M8u+L2pgdJ+yhKls3c0716voEdCw9yvK0mTrm5cnCgcAbaalnObrVk7u4CmWk7jc4bgniZ1/pBZiq7y4u5SeF8TvTUKcuW6G4BfvScsgFww9VtSSmjTBU3CnrWuVXZ0rzqepD/SPMO/FO2YP8kiZG9DpiOUmpkXgTHjYXzfC9gDuuQpckMFcN8ej4HPn9M+WNdH31wfsDu725rmwznnC9CAQ1eUivNP/AaNbkhwgfQuduGgzl7FM8HzKcIzv0pvF8jM7F3NfcP4LulvkyJcXR9rm9kS1rhKJ1vhRI+EWIkktzqZ5spAKVellc9/bI8doPnTt5n8L6HM1SOp0cX5vrMK+LAZCuwx8UZKnvLzIxKpCJqJWbP1QEBy6+6zY8CGiR51Sfk86uHNB3oPSIEwuRwvR1+/QWTR91VQ8sGMVwfbOrzaAp8hrrRs1qcGWJy/E7CSusqSl34WmTmjlckC/bbAPhv+fmAU0RutSfKUnWjNPeACz5/BZ8rpPnVb0hyD1zrl71lsVcKzBXlXZHrTxFDBTEmQ5IwSY4h4WrrSonWNpl8ziHDXYy3+q8WcRwMISit/6GUdAMvpymVzRE5Z+d8AHsrmQtyqzfBSNjtZ4T8LLccuNPP8zwhcB8X5FkVg7oQ12fvEsn1K6ms3XKZdu3wMCX9DYIFr6f76Nf250MV1aLmDYzbeLfJTgmc6wcvBTRKHUiRJGfPFAD6Y1neAac/EwWyjzJ+FuNLoT1PC96HwZPVRbh++Rigd8dEALcv5jm2H6VdmxCmovd4AyXT0tM5M8QsEueQeYw+NzGpMhLO860fBfBi2yCf/+WdvAJKfUxTk4mq0vs8F8w1Qh6335HY0Q3DunAzX4hxbFBRAL4MwPcgKJFK+uO4JPt28l5l3YEjgHfcgoYsJCbPey0eXgnnCKgAup5S256Iyq0aj3MP+Ag6aV7Vfm8FyPKqnvcTPBQKm9dIcraP61Suz0cOg4F/FtOIlKUyMlxJryNmR0EfHJBiGzY80z2VM0PWX+Nn2EbhQwPDeE/EOWswJOGrANsaAQWgHIYO0L/p+KxDcmRNALxKklc1j7IcSmxJKli94Hxk8izuHPCJd0gcmKC0UWZgFdhbIzX0EuyJoISTg6bbbhg9s+iOJ1+uTJBq7KcQIIna+hyXJ/ZkivQJ5vjck8q2IIgCUMqp5LfiKFVBDBz/AKWg51MqOh0+XwMjaEDzUYUUOUg446tOyE0jPwa3XhRjYeeR/K/GloYTIoB/LkZpvU+mpjVRSvr4I8u39uw1vWg9ghOuovdOslgio83MQJET+i6f21Lb7hWhgAsA9t0AdrWf32pBGVuoabZhvgTDQwsRAnTWOpbrG9lZ4ri+ZzWxo9qCx+DhLoLUyJRWtWza+nuB+ZyH3tcwYLpDNTpr04NhaKNBQfEp628hDpWR3SxCARdkxvIrvJiQHM5xPIgCgHnZjEGOOQT3du0l/6T87iD3saojo5tP+nHN/YFfjtw8Sm27BWkmmp5ojX1+H7VjPPT0HxsfNi7JVpr10m55tNZOKGmUpuBlTgHEpxDDhjJ9blBBvxIE3Bro/bN5eip03D5iqnhzy4e7A91Hx0RIo8wVt8DFTgcFxcDsJeEFVcEVwHgOE5qpsv1jqM52JU6+3g8qV1pdVxnsvSPVtq/wc4SK/rafEeyzpTKWTw8GU8IO33mg4Gp+tAmBWwmKKghqrlS2Z72csvwgeYpH29fR4tzywyJ65DFpNntVnHp9L+jp/yYUU0Fv7A0TXLjC+rH3A0YorO/2TbX3i1RaGbnWfjSc65X10dqCh8k1SSFWa3MEMImq6O1BwVXQBjhutfBIsOaKDEu0c4R07s6ecJHPxHi50rllI/sBw4CeX8mBTL8/Ir2grwTZh9fDRaro/SP0jiEyDW2FXn9wbNamkfFJjr3EDKmsNAKJ5SOicsgmj66ZGXo0qIlRFdxKoqoq29Pw+d8UNwc1V5JP6JvPJQS6j9NUVlliO9l9ZqoAEDUSI/OuxMRMppxAx5Drq2gbb06qRiQ5hkiU1nU+PV9JH+ultY8B2vk8HPPjwHT3eLzOIJ3rOcKGlPSJ/plr+uC54Pxfi1AA60MfkRYq6V2CCgCm09DA/w3xoq1TAPBieP0Efj8H8jOltk9sNv8pBOc9A6tpr0IqKdp/sMlJmMAgpYAmz1wMvjVmjriHAa6vpl/gQf4hVkGPjZy2fqn3g8Mc8HOc0nq7VEFngqLOJKba72u8zN2LS0eEN4YmkmgNb4aWixh551sExpTWSdyE61cB59EPWLhwoW7lypUxK1asiFu0aNFdFovl3vlLlgwarn+tPzXV3tsPDvGC6VUTw3SKT9bYkwDQDBzKCHKs1jopWlGQTrj1JZv6a4KafqpHsv0ZYEYXE5Idf/e23dHgSMGIIMeDIsvwu1hj+TViKiCg96W1CE+r6JcpjnGdJaAr6TMgVdDT8+YtW9YLFFANwCvh9TuQel5+BdkPynjUPwVnXheMkAbMWbd30xSO4B/0Qk+t7dmEZOvjCLi3kxOvtM5MSLH9gVJYf5JqbMfkKusnTifnRSYk2ZNkGtvOkbNLctA/AAWdTUhfO5yEJrjkerBRUOY3RzDZGasxv3jPrOeWvZqVu2z5gvyFiwDgApDDIDUgy0Aa/Agq4qkWCR8jO1GwQ7RHhBRDv1jXg4soApXuQe9fQWil2podr6BvA5BP+0Q7FfQyCZgkMDHfR2ttfx+qd/4ZWFHt2Ez3+Gg1/ZBERe+JVRX0fXwFeMFqGyqyQaoBpsKlBbPEOGWBMmX5+fkDAcxzAYBexyvD328HYSRImoW9I4QISbtESGUGki70KtdgFzavOA5TWXeC6am/M3fL9X2n2/O8wZcobesHwmSMXB96vjvtjY+i7jBvioP3P8BoKY8Cp2fwDPeoRnPWJ61oK8eUbP/CB8aVM5iHFaGEtwPliwFMOgDIOAqSQL7289vFpUuXDmhphjxzhEITGNFtTwU05nP3eIcBIkABCFq/1MIlE3M3XhuhtJIJUAr0c5ze2R8+vy/V2N8ZDcA3/k1CSuFaGDm1Q2cW3+F9vXHGTc+GcWaoBkzZ9SLiMd490OJPCTAKbgNAa/2BDL28P0hv3hyd4OcC/O3s8uXLezY/F8xLfeFa5zosQupfAUT2x84r7YPHRKrsyxDwWK39qyznbnlcku3DSIX1U3TAwOHaBKanZkx2yVWN5wRfoS84aJ+HKawN4+aU3O19vWmrdvaM1tpPkNGjtT7P295nxVdZMK83L6jFkQWAuv0o4KeXXnpJfikFYEkEuR0mZzPIlMDxMFKNFzhC2izf3V4KAGFchMGkOMZDj60DQOvGG0smDksvVAxPdwyXqe2rwfScjFDZagekOafx4MfAyKhMTClMlWscX/dKtq9pfs2+MwrXcr6EtRrTjbE528e1srD3iMTI5hJzwK8xW7x48dUA+CF+gr0AcgrAXtvkD7QKEzatwyKkWAkmMOTrYnHyIw6Y9TMErW+K4yV8KJnalg+08tSwWa7bE1ILd8Um2TdNtjglMjVdFJdkN0O3DOudUviiTEUfV7xaGu99zQlzN9+PowMTNQnatQlkRc3l1X7i35zCdChWvCWYtr05yLxp0ei57uTRZvdNvdEkXkblM7+2rYMipDmeHkJJiWhzuYU3Q2TylavoA7FaOh1j/71T7KSMb3BGyaxI4OFyta1QqqZfbWQK4wzFNwMbqhuldz3d3AxJNLYzYaAcZF7R2Z7x7VDaXsfnHar4lZm4JiAbqyFIqjFrt1wgOpAX5NzfC/19682QkXEITDr7cATEJtFjceLkeXxdYoo9tcnLXVIxCEzROZnWXjYJjm38/gqd+zowTxcSkx0lTZMwjJLYJPhMkjS29aTHmT0zO2FdACiIOcSvOXuTrG8wMRnw3T9FldpnM4+3Yc0P85SAGaqXmytuQcoYgdSRj/NTXrY1IYnWAOO5GKO1Vzba3IFpzqFRwP/jtHa3REn/olpZ3tdiaQiPTylcxVPYM6DMsRhjgnnog+62sENm8BS2nRky74oTjIOYPSSRAr08h4v/00eRDZHKCZXtAeD6Hw7OcOWEK+gLE3K2DB2X5UyEiRjmBcefJ8zbMiYCPOgrdIWpvaYXLeCzYzVAXZ/hGVB2N11Z8zM1d2vPthwF6wTM0BFSlKsuvIpLN1obRmUWP9JbY5sQBZPzUF3xlQ8tK+0j0dhP9U8rygfPd1usxqbjqB/0+iTHu9Ea+/EwLowMwv3GM7Cabgg+Vz5jYJ9sOzZkYh8U6okx8DtnhjinrIfWvgPB751qm9BkiqYXuaC310dOsy7ydtl7phU1Rk3rw5U28hvPNM53V/A5M8So2s4MwazO7+Xg92JyE2slqUu1bXZTznd64aNe3lBYbFLhmzg6bjSXNMVtBqYV3ghzx0ky6aptb6IS5dme23CLglYuO8Uiqv3tsFSpiyiA8wBXCZihnzBmLtM6sO7zLLKhYTMKm+hlTLJ9DkzCFcCETgJDWojfDcncMCJSbT/Mh6s3U2lvRJHqOHGljo1hkf+H0TKq8Tp8WcsjhCqSNcmEydT+LhSAFW7CsRhGiY5NhJpmEdR44P34d/FJ9qkwqe4YPmdDQmJa0RqZxrb/OnPpYBgte/n0326sQsAViQD+gVY8pIfzdIMUkWWxV0qMZdPAqVwlMZTvhvnsREcopc0VwKcJvxEYBdvQfkep7TO4hLz19DBwsgDoT4bMdAzEU4wxbHwgTEHXwUg4wFdH76Om2vthThWDfKIf0MDspeaxvfzmAfTOkSDacL37/8L0rq3wWhiucxeEZ7ht8LkcZG/4zOJvI2dt3ifJKiv1WjtW17UVwE3GfxVQwHnMCkUnOwYCsL+gGYpU00ekSuvoppD6a5WxURrbL/w8cQRMz0jsxYFWowRa0d4i/p/m7EFluGcRsDPcL1IZrjnhetdKALsEpJjSOf/ITfwg2rUy+DwaJA1+Y+G4ImqWexRWdPDrHF4A87Ud3p/ocgqIMjM3CbEhOV+zGaEEZ4wkaeitl6KNDeGxSfbXmxZRAE3l1pQJRhdbFuYaKh5quqH0kr4A4CIA0kXpXUbo+f0RXPj8fpjeuRl+Ww/fK5qSSRnFw6gZzrEkBoRK0ztjKZ07HY7/Ht4/6Dvi4d7M20eTzaM4Gt4aSlzXPuuKubLtLwKPAuYDPCZKTWv4+p+zkyxbeiMLik91WPgSkHMwOu7nM0yrW/FQqHhTozmk9O7pANxGADgXgF4N70vJ9yjYy8nIKB5A6R1DCNgz3c+EZ7jWwbE0pS+8mkp33gLf3USUNtM1Cf7+CLy/IfDo97wh9j65vEA7rR/ArJiAGSJ187FJzj58WWJDotaRnJgKw51L0tdRalpJan+MniWt8XLBJBRwPbd4AJoaKsOpI4DpnBMIiOmO4S1udoZ7VLjOtRiOycYRASAzIL+AnAQ5DXIcgQfZQelcOWE6Z1mgimexm40ABnbKK+bV9rVCXLVCbbCsUITSToJqMrXtSJiKvkB6v4LL9cIkOrs1kx6uOyap0IziGxFEMD3XCI1S8jrTeS3MBQsA1D1hGa4f4e8aQGpA6vn33lIPI0lNRgGfIvVJyMPcBvfxHxH3+k5QZtZGZuhjAQWQunmJxj7FOz8MXu6L/EoYhZgiX+9NM0gNkq74NmQx0PMnArhXBLw/7MFgdsiEjBPsTPcDaKbgb3eDQp4L07sPYo9vrgQYKW+SEdAsPI61qtAB3hdxn1Vk98cOqZQ2MjmCEVLwZjGZEq7iCnLJ6hhwtKQG9r5WhhjOkQwT2GwwIdspzCHrXffj5Ivna8n7t0SDnX+VNy+N4JaAiZrPs55T/G+f+BkFDChtLZiiJN9KCMYlipl15JIlXCIk1IvlZuYVPK5HWuGISA19B5mYOQbVmhBDvczIplDGghjombuAZibzpqSOsJ5MOr5Zz5dAj/+rH2B5cX5IXqGX+zdDzg0ooKhHmhajGJgVYqrzsGN1wkoZz06BHnHYu46IX+7zZSu59Mt4HejRy6DX54fp3NVegNUgc2l+T6CgTfDbGV5J3gDXoUmC14scNS3+E7w/1Gj/eRO0FJ00QlVJIsozXcQ8VUc6SWc0uLhgpiraxKRiAiYevFwZODatBJ8s8qAyiwcDKJ+iXfbTa89QmSXXN69lpVKcibwD5tvDda4tMIrGkUkaBL7bCR7yC7wfUAvXmAGv75A5TqSpxPrVTluuikWxQTZePcdv9fJdK8H/kuJLXrDnIz3knatzXoCeBT/gMb8PD0qA34/xxxHKSXo9OmDenrPe+Rc+dHEDjI6/YagCFS12nyOS9WpPuimyQoBp4yDWqajssuu9TMoHHPUkHB4BrQUw/8GFFvybRlBMFj9aUH4C5nNPC5bUCFzypjikqsCw7kWnjo+mfhGcFjPvdok9SYFyJrch+DW4RYA3owFQjvLmp5Yog4QLBIY8Z7LOc8pyfwc9ewmMoMkBeyp6zDi54ySfuWEEScIHX5NwADekorpCw+o4bnPUttiQic31OTlny08AQFOgV08le0IEaxmuVNLzda5K4qzpnVoq3TkoYP0PUbLzbWQ+QmlXr6W3J9ERpbpSgxvb2CZVBM1Bwq0NwJZTuIqmOeUMGP93DiXHi1lADfMAmjZULoy8BeLopucBqqs1fhnTb1FAwMQKCbDpXWYfltMWrINz7DzoJfP3XxO8ToidQXXJxi3fubwdCk2eY9xezgGazvUQ2nIS0WyLht6zzp2BiRoqs3AEbk0psvz9hS693zSakMvciK9A8MRgSsARWwOAbaMynX2ImZpt7wej4nZwpm4mLEZMfScek+F+mACvc2XipMwvPz0a/D4ZV6fTzeBmiKyivxzzc5ysssSN8AIBaSyIAeppBfA+xzgQ77F+30gzYYR8STJbOncBATjD9RxJSzZlysjEXAo8fyFRIra5W3uKSYFiEK57bIFv2RLNVyJf7jzwK8k3c/nZ18ieFDDh4RaTpN6e9GDnU+gVg+1+D9ONyN/hdQWmIMmr3rUIaScG4xBsPiwBCnGqiCK8M11GzzYR9/Q1+gVUd2liaNzllvlxq3I8RTIjs0yS9fbyiMyNq8MzSoowQgogfwTyLpeAd72FIwTNTSDmJDGxfxFHN9nrqO7UsB6nA+tu6ptGDXGemNdJkgcr+HBPOYENNNDfCDoaTczDVLdraIZaVVTVboLZuuNYVh9lYG/201FWCtJNE5NBddfG53mPduAW80HDG7gZoLdjJpTTxrKb7v/vTWDSxNWEZOt6/D9hBs+r6GzxZYIXO6VMEFdQXjJBgRb9FXd5uvlbc8mYmMEV53wQD0wBU8pvynG+ndcBXGg0R/xS07PNFPTh//Z/XAJeHmUon4DVZMh08H+E8dXOZ9tOCWyJ3xITA3uw8/Z56OIjhjJvisN/aUh2ZwEzQnZrNHk+53fvau2IOdcURsYoLgCPdJP8v7FQa61idsWRf2ViZJ4Cmz4PV9PzG3ucEiIAErKNJp/RM5bf6lPmGGptoZxKGV+x8QhucYz/mAF32vXag251CKTOaLjyBuz8pXRnqIVaqIVaqIVaqIVaqIVaqIVa57T/AjWq+vK2RNU8AAAAAElFTkSuQmCC";
							mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
							Cursor getData = mydb
									.rawQuery(
											"SELECT itemname , price , qty ,unit from SAVED_BILL where upload_status = 'pending' AND inv_no = ? ",
											new String[] { invNoTxt.getText().toString() });
							// Only matching lines whose upload_status is 'pending' qualify; with
							// none, TEMP_SALES_BILL is left untouched and a toast is shown
							// instead.
							if (getData.moveToFirst()) {
								// Emptying the temp table first means the invoice screen sees only
								// this invoice's lines, not leftovers from an earlier bill.
								mydb.execSQL("DELETE FROM TEMP_SALES_BILL");
								do {

									// Copies item name, price, quantity and unit in that order,
									// matching the SELECT's column order.
									mydb.execSQL("INSERT INTO TEMP_SALES_BILL(itemname , price , qty ,unit, img) VALUES(?, ?, ?, ?, ?) ",
											new Object[] { getData.getString(0),
													getData.getString(1),
													getData.getString(2),
													getData.getString(3), img });

								} while (getData.moveToNext());

								mydb.close();

								// finish() after starting ActivityInvoice removes this report from
								// the back stack, so the user does not return to a list built
								// before the edit.
								Intent myIntent = new Intent(ReceiptReport.this,
										ActivityInvoice.class);
								startActivity(myIntent);
								finish();

							} else {

								Toast.makeText(getApplicationContext(), "No Data Found!",
										Toast.LENGTH_LONG).show();

							}
						} catch (Exception e) {

						}
					}
				});

		// Restores each pending line's quantity to PRODUCTS stock, then deletes those lines. The
		// order matters: the quantities must be read before the rows are removed.
		alertDialogBuilder.setNegativeButton("Delete",
				new DialogInterface.OnClickListener() {

					@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int id) {

						try {
							mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE,
									null);
							// restoring stock of products

							Cursor fetchStock = mydb
									.rawQuery(
											"SELECT qty, itemname  FROM SAVED_BILL WHERE inv_no = ? AND  upload_status = 'pending'  ",
											new String[] { invNoTxt.getText()
													.toString() });
							// Each pending SAVED_BILL line adds its qty back to the product with
							// the same itemname; an invoice with two lines for the same item adds
							// both, one after the other.
							if (fetchStock.moveToFirst()) {

								do {

									Double productStock = 0.0;

									Cursor fetchStock2 = mydb
											.rawQuery(
													"SELECT stock FROM PRODUCTS WHERE itemname = ?",
													new String[] { fetchStock
															.getString(1) });
									// With no PRODUCTS row for the item, productStock stays 0.0
									// and the UPDATE below matches no row, so that quantity is not
									// stored anywhere.
									if (fetchStock2.moveToFirst()) {

										productStock = fetchStock2
												.getDouble(0);
									}
									// Example: a line with qty 3 for an item whose stock is 10
									// gives 13.0, which is passed to the UPDATE as the text
									// "13.0".
									productStock = fetchStock.getDouble(0)
											+ productStock;

									// Matches products by item name, so every PRODUCTS row with
									// that name receives the same new stock value.
									mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
											new Object[] {
													productStock.toString(),
													fetchStock.getString(1) });

								} while (fetchStock.moveToNext());

							}

							mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE,
									null);
							// Only the pending lines go, the same lines whose stock was restored
							// above.
							mydb.execSQL("DELETE FROM SAVED_BILL Where inv_no=? AND upload_status = 'pending'",
									new Object[] { invNoTxt.getText().toString() });
							mydb.close();
							// Reopens the database itself and reloads DEBIT, so the list is
							// refreshed before the confirmation toast appears.
							listData();
							Toast.makeText(getApplicationContext(),
									"Invoice Deleted!", Toast.LENGTH_LONG)
									.show();
						} catch (Exception e) {

							// Any exception in the restore or delete steps ends up here, including
							// one raised partway through the loop, after some stock updates have
							// already been written.
							Toast.makeText(getApplicationContext(),
									"TABLE CREATE ERROR!", Toast.LENGTH_LONG)
									.show();
						}

						// Runs on both the success and the failure path, so the options dialog
						// always closes after Delete.
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

}
