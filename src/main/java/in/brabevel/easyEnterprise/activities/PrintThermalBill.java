/*
 * Builds an invoice bill as an HTML page and shows it in a WebView, with an action-bar button that
 * starts the thermal printer screen. onCreate runs actionBar, then getUserDetails, then print.
 * That order is required because print reads the user and invCode fields that getUserDetails fills
 * from the INFO table. print also reads the PARTY table for the customer, plus static state in
 * Constants: the item list, party name, date, new invoice number and discount. It adds up totals
 * while writing one row per item, and loads the finished markup into the WebView. The back key
 * leaves for ActivityInvoice instead of returning to the previous screen.
 */
package in.brabevel.easyEnterprise.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.printer.epsonThermal.PrintBillData;
import in.brabevel.easyEnterprise.printer.epsonThermal.PrinterMainActivity;
import in.brabevel.easyEnterprise.utils.NumberToWord;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrintThermalBill extends Activity {
	/**
	 * Opened and closed separately inside getUserDetails and print; no connection is kept open
	 * between calls.
	 */
	SQLiteDatabase mydb;
	WebView myWebView;
	String invNo = "";
	/**
	 * Accumulates the whole HTML page; print appends to it without resetting, so the field holds
	 * one bill only when print runs once per instance.
	 */
	String data = "";
	/**
	 * Instance used only to read DBNAME when opening the database.
	 */
	Constants constants = new Constants();
	/**
	 * Both stay empty strings when the INFO table has no row, so the bill then shows no salesman
	 * and no prefix before the invoice number.
	 */
	String user = "";
	String invCode = "";
	/**
	 * Captured when the activity object is constructed, so it holds whatever list
	 * Constants.dataForPrinting referenced at that moment; a later reassignment of the static
	 * field is not seen here.
	 */
	ArrayList<GSTPrintModel> model = Constants.dataForPrinting;
	NumberToWord convert = new NumberToWord();
	Context context = this;
	/**
	 * Header text for the top of the bill; print writes CLIENT_NAME and CLIENT_NAME_ARABIC as its
	 * two title lines.
	 */
	String CLIENT_NAME = "SAMPLE TRADING EST";
	String CLIENT_LICENCE_NO = "License No.  - C.R: 1234567890";
	String CLIENT_VAT_NO = "VAT No.:  ";
	String CLIENT_NAME_ARABIC = "\u00d8\u00b1\u00d8\u00a7\u00d8\u00b4\u00d8\u00af \u00d9\u2021\u00d8\u00a7\u00d8\u00af\u00d9\u0160 \u00d8\u00b5\u00d8\u00a7\u00d9\u201e\u00d8\u00ad \u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d9\u2020\u00d8\u00ac\u00d9\u2026";
	String CLIENT_LICENCE_NO_ARABIC = "   \u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00a7\u00d9\u201e\u00d8\u00aa\u00d8\u00b1\u00d8\u00ae\u00d9\u0160\u00d8\u00b5   \u00d8\u00b3.\u00d8\u00aa:\u00d9\u00a5\u00d9\u00a9\u00d9\u00a5\u00d9\u00a0\u00d9\u00a0\u00d9\u00a0\u00d9\u00a9\u00d9\u00a2\u00d9\u00a7\u00d9\u00a8";
	String CLIENT_VAT_NO_ARABIC = ":\u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u201a\u00d9\u0160\u00d9\u2026\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00b6\u00d8\u00a7\u00d9\ufffd\u00d8\u00a9 ";

	/**
	 * These two values are what print shows in the CR NO and VAT NO lines; with VAT_NO empty, the
	 * VAT NO label is printed with nothing after it.
	 */
	String CR_No = "1234567890";
	String VAT_NO = "";

	/**
	 * Evaluated once at construction from Constants.isRetailPrice, so changing that flag later
	 * does not alter this instance.
	 */
	String invoiceType = Constants.isRetailPrice ? "Retail" : "Wholesale";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_thermal_bill);
		actionBar();
		getUserDetails();
		invNo = getIntent().getStringExtra("invNo");
		myWebView = (WebView) findViewById(R.id.myWebView2);
		print();
	}

	/**
	 * Reads the image at the given path into a Bitmap, re-encodes it as JPEG at quality 100, and
	 * returns the bytes as Base64 text.
	 */
	public String getBase64FromFile() {

		String path = "http://logo-host.example/images_saudi/logo.png";
		String encodeString = null;
		Bitmap bmp;
		// BitmapFactory.decodeFile returns null when it cannot decode the path; the following
		// compress call then throws, and the catch turns that into a null return.
		try {
			// Read File into Bitmap
			bmp = BitmapFactory.decodeFile(path);
			// Convert bitmap to Base64 encoded image for web
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			encodeString = Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeString;
	}

	public String base64Image() {

		Bitmap bm = BitmapFactory.decodeFile("http://logo-host.example/images_saudi/logo.png");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
		return encodedImage;
	}

	void print() {
		// The invoice number is the INFO InvoiceCode prefix followed by Constants.newInvNo; for
		// example, prefix "INV" and number "42" give "INV42", and an empty prefix leaves just the
		// number.
		String invoicNo = invCode + Constants.newInvNo;
		String party = Constants.partyForPrinting;
		String date = Constants.currentDate;
		String mobileNo = "";
		String gstNo = "";
		String panNo = "";
		String add1 = "";
		String add2 = "";

		// Always prints two decimals, so 5 becomes "5.00" and 0.5 becomes "0.50"; it is used for
		// rates, VAT figures, totals and the discount.
		DecimalFormat df = new DecimalFormat("0.00");
		try {

			// Looks up the customer by exact name and uses only the first matching row. If no row
			// is found a toast is shown and the contact fields keep their empty defaults, so the
			// bill still renders with blank address, phone and VAT number.
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor cursor = mydb.rawQuery(
					"SELECT mobileno, gst_no, cst_no, address1, address2 FROM PARTY WHERE name=?",
					new String[] { String.valueOf(party) });
			if (cursor.moveToFirst()) {
				mobileNo = cursor.getString(0);
				gstNo = cursor.getString(1);
				panNo = cursor.getString(2);
				add1 = cursor.getString(3);
				add2 = cursor.getString(4);
			} else {
				Toast.makeText(getApplicationContext(),
						"no data found for " + party, Toast.LENGTH_LONG).show();
			}
			cursor.close();
			mydb.close();

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		// Running sums filled inside the item loop below; the totals row shows totalQty and
		// netAmount, while the grand total is computed from netValue.
		double totalQty = 0;
		double netAmount = 0;
		double netValue = 0;
		double totalcGstAmt = 0;
		double totalsGstAmt = 0;
		double totalGST = 0;
		getBase64FromFile();
		data = data + "<!DOCTYPE html>  ";
		data = data + "<html xmlns='http://www.w3.org/1999/xhtml'>";
		data = data + "<head>   ";
		data = data + "<style type='text/css'>   ";
		data = data + "h1,h2,h3,h4," ;
		data = data + "p {margin: 0px;padding: 0px;} " ;
		data = data + ".row {width: 100%;float: left;padding: 0px;}";
		data = data + ".textCenterAlign {text-align: center;}";
		data = data + ".noborder {border: none;} " ;
		data = data + ".border{border: 0.5px solid #000000;width: 100%;float: left;padding: 0px;}   ";
		data = data + "</style> ";
		data = data + "</head>  ";
		// The fixed 300px body width keeps the layout in a narrow receipt-like column inside the
		// WebView.
		data = data
				+ "<body style='width:300px;height:1000px;border: solid 0px #000000;background:#ae9f9f'>";
		data = data
				+ "  <div id='container' style='float:left;width: 100%;background:#ffffff'>";

		// Header block: two centred title lines, then the CR and VAT numbers, then the INVOICE
		// heading.
		data = data
				+ "<div class='row noborder' style='text-align: center;font-size:12dp'> ";
		data = data
				+ "    <P style='font-size: 18px;font-weight: bold;padding-top: 10px;'>"
				+ CLIENT_NAME + "</P>";
		data = data + "</div>   ";
		data = data
				+ "\t\t<div class='row noborder' style='text-align: center;font-size:12dp'>  ";
		data = data
				+ "    <P style='font-size: 16px;font-weight: bold;padding-top: 5px;'>"
				+ CLIENT_NAME_ARABIC + "</P>";
		data = data + "</div>   ";
		data = data
				+ "<div class='row noborder' style='text-align: center;'> ";
		data = data
				+ "<div  class='row noborder' style='text-align: left;width:15%'>. ";
		data = data + " </div>  ";
		data = data
				+ "<div  class='row noborder'  style='text-align: left;width:75%'> ";
		data = data + "    <p>CR NO &nbsp;  : " + CR_No + " </p>";
		data = data + "\t<p>VAT NO : " + VAT_NO + "</p> ";
		data = data + "\t</div>";
		data = data + "</div>   ";
		data = data
				+ "<div class='border' style='text-align: center;width:100% ;'>";
		data = data
				+ "    <div style='float: left; width:65%;'>  ";
		data = data
				+ "<h3 style='position: relative;left: 28%;'>INVOICE</h3>  ";
		data = data + "    </div>";
		data = data + "</div>   ";
		// Customer block, laid out as label and value pairs of roughly half width each: invoice
		// number, date, party name, first address line, phone and VAT number.
		data = data + "\t\t<div class='border' style=' width:100%'>    ";
		data = data
				+ "<div class='row' style=' width:100%;padding-top:10px;padding-left:10px'>";
		data = data
				+ "<div class='row' style='width:49.5%;height:20px;padding-top:5px'>    ";
		data = data + "Invoice No : " ;
		data = data + "</div>   ";
		data = data
				+ "<div class='border' style='width:43.5%;height:20px;padding-top:5px;padding-left:2px'> ";
		data = data + invoicNo;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style=' width:100%;padding-top:5px;padding-left:10px'>";
		data = data
				+ "<div class='row' style='width:49.5%;height:20px;padding-top:5px'>    ";
		data = data + "Date :   ";
		data = data + "</div>   ";
		data = data
				+ "<div class='border' style='width:43.5%;height:20px;padding-top:5px;padding-left:2px'> ";
		data = data + date;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ "  <div class='row' style=' width:100%;padding-top:5px;padding-left:10px'>    ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + "Customer Name :   ";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + party;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ "  <div class='row' style=' width:100%;padding-top:5px;padding-left:10px'>    ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + "Addres : ";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + add1;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ "  <div class='row' style=' width:100%;padding-top:5px;padding-left:10px'>    ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + "Phone Number :    ";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + mobileNo;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style=' width:100%;padding-top:5px;padding-left:10px'>";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + "\t\tVat Number :  " ;
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:49.5%;height:25px'>   ";
		data = data + gstNo;
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data + "</div>   ";

		// Column header row with paired Arabic and English labels; its widths (2%, 41%, 14%, 23%,
		// 20%) match the item rows below so that columns line up.
		data = data + "<div class='border' style=' width:100%'>   ";
		data = data
				+ " <div class='border' style=' width:99.5%;padding-top:5px'>  ";
		data = data
				+ "<div class='row' style='width:2%;height:30px;text-align:center'>";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:41%;height:25px;font-size: 12px;font-weight: 600'> ";
		data = data + "<p>\u00d8\u00a7\u00d9\u201e\u00d8\u00a8\u00d9\u0160\u00d8\u00a7\u00d9\u2020</p>";
		data = data + "<p>Description</p>";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:14%;height:25px;font-size: 12px;font-weight: 600'>";
		data = data + " <p>\u00d8\u00a7\u00d9\u201e\u00d9\u0192\u00d9\u2026\u00d9\u0160\u00d8\u00a9</p>    ";
		data = data + " <p>Qty</p>  ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:23%;height:25px;font-size: 12px;font-weight: 600;'>    ";
		data = data + " <p style='font-size:10px'>\u00d8\u00a7\u00d9\u201e\u00d8\u00b3\u00d8\u00b9\u00d8\u00b1 \u00d8\u00a7\u00d9\u201e\u00d8\u00a7\u00d9\ufffd\u00d8\u00b1\u00d8\u00a7\u00d8\u00af\u00d9\u0160</p>";
		data = data + " <p>Unit Price</p>";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:20%;height:25px;font-size: 12px;font-weight: 600'>";
		data = data + " <p style='font-size:10px'>\u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00a8\u00d9\u201e\u00d8\u00ba \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160</p>  ";
		data = data + " <p>Amount</p>    ";
		data = data + "</div>   ";
		data = data + "</div>   ";

		// billArea
		data = data + " <div class='border' style=' width:100%;min-height:150px'>  ";
		// One row per item in the list; an empty list leaves an empty bill area of at least 150px
		// and all totals at zero.
		for (int i = 0; i < model.size(); i++) {

			data = data + "<div class='row' style=' width:100%;padding-top:5px'>  ";

			data = data+ "<div class='row' style='width:2%;height:47px;text-align:center'>";
			data = data + "</div>   ";
			data = data
					+ "<div class='row' style='width:41%;height:16px'>";
			data = data + model.get(i).getItemName();
			data = data + "</div>   ";
			data = data + " <div class='row' style='width:14%;height:16px'>    ";
			// The quantity column also shows the VAT percentage, which is taken from the item's
			// cGST percentage field.
			data = data + "<p>" + model.get(i).getQty() + "</p>";
			data = data + "<p style='font-size: 12px;'>vat %:</p>";
			data = data + "<p style='font-size: 12px;'>"+ df.format(model.get(i).getcGSTperc()) + "</p> ";
			data = data + "</div>   ";
			// The unit price column also shows the item's tax amount.
			data = data + " <div class='row' style='width:23%;height:16px'>    ";
			data = data + " <p>" + df.format(model.get(i).getRate())
					+ "</p>  ";
			data = data
					+ "<p style='font-size: 12px;'>vat amt:</p>   ";
			data = data + "<p style='font-size: 12px;'>"+ df.format(model.get(i).getTaxAmount()) + "</p>";
			data = data + "</div>   ";
			data = data + " <div class='row' style='width:20%;height:16px'>    ";
			data = data + df.format(model.get(i).getTotal());
			data = data + "</div>   ";
			data = data + "</div>   ";
			// Totals are summed in the same pass that writes the rows, so they always cover
			// exactly the items shown.
			totalQty += model.get(i).getQty();
			netAmount += model.get(i).getAmount();
			netValue += model.get(i).getTotal();
			totalcGstAmt += model.get(i).getcGSTamt();
			totalsGstAmt += model.get(i).getsGSTamt();
			totalGST += model.get(i).getTaxAmount();
		}
		data = data + " </div>  ";
		data = data
				+ " <div class='border' style=' width:99.5%;padding-top:5px'>  ";
		data = data
				+ "<div class='row' style='width:13%;height:25px;text-align:center'>    ";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style='width:34%;height:25px'>";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:13%;height:25px'>    ";
		// totalQty is a double added by plain string concatenation rather than through df, so 3
		// units print as "3.0".
		data = data + totalQty;
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:20%;height:25px'>    ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:19%;height:25px'>    ";
		// The totals row shows the summed item amounts, not the summed item totals used for the
		// grand total.
		data = data + df.format(netAmount);
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data + "</div>   ";

		data = data + " <div class='border' style=' width:100%'>  ";
		data = data
				+ " <div class='row' style=' width:100%;padding-top:5px'> ";
		data = data
				+ "  <div class='row' style='width:38%;height:25px'>   ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:35%;height:25px;padding-top:5px;font-size: 12px;font-weight: 600'> ";
		data = data + " <p> \u00d8\u00a7\u00d9\u201e\u00d8\u00ae\u00d8\u00b5\u00d9\u2026</p>    ";
		data = data + "  <p>Discount</p> ";
		data = data + "</div>   ";
		data = data
				+ " <div class='border' style='width:25%;height:20px;padding-top:5px;padding-left:2px'>  ";
		// The grand total is the summed item totals minus the shared discount amount; for example,
		// item totals of 115.00 and 57.50 give 172.50, and a discount of 2.50 gives 170.0.
		double discAmt =  Constants.discounAmount;
		double grantTotal = netValue - discAmt;
		data = data + df.format(discAmt);
		data = data + "</div>   ";
		data = data + " </div>  ";

		data = data
				+ "  <div class='row' style=' width:100%;padding-top:5px'>";
		data = data
				+ "  <div class='row' style='width:38%;height:25px'>   ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:35%;height:25px;padding-top:5px;font-size: 12px;font-weight: 600'> ";
		data = data
				+ "  <p> \u00d9\u201a\u00d9\u0160\u00d9\u2026\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9</p>    ";
		data = data + "   <p> Vat Amt</p>";
		data = data + "</div>   ";
		data = data
				+ " <div class='border' style='width:25%;height:20px;padding-top:5px;padding-left:2px'>  ";
		// Sum of every item's tax amount, in two-decimal form.
		data = data + df.format(totalGST);
		data = data + "</div>   ";
		data = data + " </div>  ";

		data = data+ "  <div class='row' style=' width:100%;padding-top:5px'>";
		data = data + "  <div class='row' style='width:38%;height:25px'>   ";
		data = data + "</div>   ";
		data = data
				+ " <div class='row' style='width:35%;height:25px;padding-top:5px;font-size: 12px;font-weight: 600'> ";
		data = data + "<p>\u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00a8\u00d9\u201e\u00d8\u00ba \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160</p>";
		data = data + "<p> Grand Total</p>  ";
		data = data + "</div>   ";
		data = data
				+ " <div class='border' style='width:25%;height:20px;padding-top:5px;padding-left:2px'>  ";
		// Math.round gives a whole number printed without decimals, unlike the other amounts;
		// 170.5 would print as 171 and 170.49 as 170.
		data = data + Math.round(grantTotal);
		data = data + "</div>   ";
		data = data + " </div>  ";

		data = data+ "  <div class='row' style=' width:100%;padding-top:5px'>";
		data = data + " <div class='row' style='width:40%;height:25px;padding-top:5px;font-size: 12px;font-weight: 600'> ";
		data = data + "<p style=' margin-left:10px'> Salesman &nbsp;&nbsp;&nbsp; \u00d8\u00a8\u00d8\u00a7\u00d8\u00a6\u00d8\u00b9 :</p> ";
		data = data + "</div>   ";
		data = data+ " <div class='row' style='width:25%;height:20px;padding-top:5px;padding-left:2px'>";
		// The salesman name comes from the INFO username and is shown in upper case.
		data = data + user.toUpperCase();
		data = data + "</div>   ";
		data = data + " </div>  ";

		data = data + "  <div class='row' style=' width:100%;padding-top:5px'>";
		data = data + "</div>   ";
		data = data + "</div>   ";
		data = data
				+ "<div class='row' style=' width:100%;padding-top:5px'>  ";
		data = data + "</div>   ";
		data = data + "  </div> ";
		data = data + "</body>  ";
		data = data + "</html>  ";


		// With a null base URL, relative links in the markup do not resolve; all content must be
		// inline in the string.
		myWebView.loadDataWithBaseURL(null, data, "text/HTML", "UTF-8", null);

		// When export is set, the page is also written to EasyEnterprise/EasyEntBill.html on
		// external storage and passed to an external viewer app. The activity finishes whether or
		// not that app is installed.
		boolean export = false;

		if (export) {
			File root = new File(Environment.getExternalStorageDirectory(),
					"EasyEnterprise");
			// mkdirs creates any missing parent folders before the file is written.
			if (!root.exists()) {
				root.mkdirs();
			}
			File htmlFile = new File(root, "EasyEntBill.html");
			FileWriter writer;
			try {
				writer = new FileWriter(htmlFile);
				writer.append(data);
				writer.flush();
				writer.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setPackage("com.dynamixsoftware.printershare");
				i.setDataAndType(Uri.fromFile(htmlFile), "text/html");
				startActivity(i);
				finish();

			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(),
						"Please Install PrintShare To Continue!",
						Toast.LENGTH_LONG).show();
				finish();

			}

		}

	}

	/**
	 * Replaces the default title and home icon with an inflated custom view that carries the print
	 * button. It needs a theme that supplies an action bar, since getActionBar's result is used
	 * without a check.
	 */
	public void actionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.print_html_custom_actionbar, null);

		Button printBtn = (Button) mCustomView
				.findViewById(R.id.printhtmldoc);
		printBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Called with the application context before PrinterMainActivity starts; its
				// return value is not kept.
				PrintBillData.getInstance(getApplicationContext());
				Intent i = new Intent(getApplicationContext(),PrinterMainActivity.class);
				startActivity(i);

			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Hands the WebView page to the Android print framework. The job is named from the app name
	 * with "Report" appended and uses default print attributes; the adapter comes from the
	 * myWebView field.
	 */
	private void createWebPrintJob(WebView webView) {

		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) this
				.getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		PrintDocumentAdapter printAdapter = myWebView
				.createPrintDocumentAdapter();

		// Create a print job with name and adapter instance
		String jobName = getString(R.string.app_name) + "Report";
		printManager.print(jobName, printAdapter,
				new PrintAttributes.Builder().build());

	}

	/**
	 * Reads the first row of INFO into user and invCode; if the table is empty, both keep their
	 * empty defaults. The finally block closes the database whether or not the query throws.
	 */
	void getUserDetails() {
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery(
					"SELECT username ,InvoiceCode FROM INFO", null);
			if (allrows.moveToFirst()) {
				user = allrows.getString(0);
				invCode = allrows.getString(1);
			}
			allrows.close();
		} catch (Exception err) {
			// A failure is reported only by a toast, so onCreate still goes on to build the bill.
			Toast.makeText(getApplicationContext(), err.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			if (mydb != null) mydb.close();
		}
	}

	/**
	 * The back key starts ActivityInvoice as a new screen and finishes this one. Returning true
	 * consumes the event, so the default back handling does not run as well; every other key goes
	 * to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(PrintThermalBill.this,
					ActivityInvoice.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
