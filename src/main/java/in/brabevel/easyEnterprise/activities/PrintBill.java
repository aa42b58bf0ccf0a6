/*
 * Builds a bilingual A4 invoice page as one long HTML string and shows it in a WebView, with a
 * print button that sends that WebView to Android's print framework. onCreate installs the custom
 * action bar, reads the username, takes the "invNo" extra and then calls print(). print() looks up
 * the party row in SQLite, walks the item list once per table column while adding up quantities,
 * amounts and tax, and finally loads the finished markup into the WebView. Almost all invoice
 * input comes from static fields on Constants (item list, party, invoice number, date, discount,
 * retail flag), so those fields must be filled before this activity starts. The back key sends the
 * user to ActivityInvoice rather than to the previous screen.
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
import in.brabevel.easyEnterprise.utils.NumberToWord;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Activity that renders the current sale as HTML, prints it on request and returns to
 * ActivityInvoice when the back key is pressed.
 */
public class PrintBill extends Activity {
    /**
     * Shared by getUserDetails and print; each opens the database, runs one query and closes it
     * again, so no connection stays open between calls.
     */
    SQLiteDatabase mydb ;
    String invNo  = "";
    /**
     * Accumulates the whole invoice markup. It starts empty for each activity instance and print()
     * only appends to it, so one print() call per instance gives one page.
     */
    String data = "";
    Constants constants = new Constants();
    String user = "";
    WebView myWebView;
    /**
     * Points at the same list object as Constants.dataForPrinting, read once when the activity is
     * constructed, so the caller must fill that list before starting this screen.
     */
    ArrayList<GSTPrintModel> model = Constants.dataForPrinting;
    NumberToWord convert = new NumberToWord();
    /**
     * Fixed seller details for the page header and footer; the Latin-script strings fill the left
     * header column and the Arabic-script strings fill the right one.
     */
    String CLIENT_NAME = "EXAMPLE TRADING CO";
    String CLIENT_SHOP = "EXAMPLE TOWN \u00e2\u20ac\u201c EXAMPLE AREA";
    String CLIENT_LICENCE_NO = "License No.  - C.R: 0000000000";
    String CLIENT_VAT_NO = "VAT No.:  ";
    String CLIENT_NAME_ARABIC = "\u00d9\u2026\u00d9\u02c6\u00d8\u00b3\u00d8\u00b3\u00d8\u00a9 \u00d8\u00a3\u00d8\u00ad\u00d9\u2026\u00d8\u00af \u00d8\u00b9\u00d9\u201e\u00d9\u0160 \u00d9\u2020\u00d8\u00a7\u00d8\u00a8\u00d9\u02c6\u00d8\u00b4 \u00e2\u20ac\u201c \u00d9\u201e\u00d9\u201e\u00d8\u00ad\u00d9\u201e\u00d9\u02c6\u00d9\u0160\u00d8\u00a7\u00d8\u00aa";
    String CLIENT_SHOP_ARABIC = "\u00d8\u00b5\u00d8\u00a8\u00d9\u0160\u00d8\u00a7 \u00e2\u20ac\u201c \u00d8\u00a7\u00d9\u201e\u00d8\u00b9\u00d8\u00af\u00d8\u00a7\u00d9\u0160\u00d8\u00a7";
    String CLIENT_LICENCE_NO_ARABIC = "   \u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00a7\u00d9\u201e\u00d8\u00aa\u00d8\u00b1\u00d8\u00ae\u00d9\u0160\u00d8\u00b5   \u00d8\u00b3.\u00d8\u00aa:\u00d9\u00a5\u00d9\u00a9\u00d9\u00a0\u00d9\u00a6\u00d9\u00a1\u00d9\u00a0\u00d9\u00a6\u00d9\u00a9\u00d9\u00a7\u00d9\u00a8";
    String CLIENT_VAT_NO_ARABIC = ":\u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u201a\u00d9\u0160\u00d9\u2026\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00b6\u00d8\u00a7\u00d9\ufffd\u00d8\u00a9 ";
    String CLIENT_ADDRESS = "Room no.1/100,Example Complex,Example road,\nExample Town, Example State-000000";
    String CLIENT_GSTNO = "00AAAAA0000A0Z0";
    String CLIENT_MOB = "0000 0000000";
    String CLIENT_STATE = "KERALA";
    String CLIENT_CODE = "32";
    String SALES_MAN = "SAMPLE SALESMAN";
    /**
     * Evaluated once when the instance is created, so a later change to Constants.isRetailPrice
     * does not alter an already open invoice; true prints "Retail", false prints "Wholesale".
     */
    String invoiceType = Constants.isRetailPrice ?"Retail" : "Wholesale";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before actionBar() and findViewById, and myWebView
        // must be assigned before print() loads HTML into it.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_bill);
        // The print button's listener reads myWebView only when tapped, so wiring it before the
        // WebView is looked up is fine.
        actionBar();
        getUserDetails();
		// Null if the launching intent has no "invNo" extra; the invoice number printed on the
		// page comes from Constants.newInvNo, not from this field.
		invNo = getIntent().getStringExtra("invNo");
        myWebView = findViewById(R.id.myWebView2);
		print();
	}

    /**
     * Decodes the image at the given path into a Bitmap, re-encodes it as JPEG at quality 100 and
     * returns that as a Base64 string; any exception, including a null bitmap from decodeFile, is
     * printed and null is returned.
     */
    public String getBase64FromFile() {
        String path  =  "http://assets.example/images/logo.png";
        String encodeString = null;
        try {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] ba = baos.toByteArray();
            encodeString = Base64.encodeToString(ba, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }
    /**
     * Same JPEG-then-Base64 encoding as getBase64FromFile but with no try/catch, so if decodeFile
     * returns null the compress call throws a NullPointerException to the caller.
     */
    public String base64Image(){

        Bitmap bm = BitmapFactory.decodeFile("http://assets.example/images/logo.png");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * Reads party details, emits the header, the customer block, the item table column by column
     * and the totals footer, then loads the result into myWebView. The running totals are filled
     * inside the first item loop and used only in the footer, so the footer must be emitted after
     * that loop.
     */
    void print() {
        // These three values come from static Constants fields; a null party or date is
        // concatenated into the HTML as the text "null".
        String invoicNo = Constants.newInvNo;
        String party = Constants.partyForPrinting;
        String date = Constants.currentDate;
        // Always shows two decimals, e.g. 12.5 becomes "12.50"; DecimalFormat rounds HALF_EVEN by
        // default when trimming extra digits.
        DecimalFormat df = new DecimalFormat("0.00");
        String partyMobileno = "";
        String partyGSTNo = "";
        String partyCSTNo = "";
        String partyAdd1 = "";
        String partyAdd2 = "";
        // Running sums over all items: quantity, pre-tax amount, line total, the two tax halves
        // and the combined tax shown in the footer.
        double totalQty = 0.0;
        double netAmount = 0.0;
        double netvalue = 0.0;
        double totalcGstAmt = 0.0;
        double totalsGstAmt = 0.0;
        double totalGST = 0.0;


        try{

            // Opens the app database by the name held in Constants; MODE_PRIVATE keeps the file to
            // this app.
            mydb =  openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

            // Parameterised lookup by party name; String.valueOf turns a null party into the
            // literal "null", which matches no row and so falls into the "no data found" toast.
            Cursor allrows = mydb.rawQuery("SELECT mobileno, gst_no, cst_no, address1, address2 FROM PARTY WHERE name=?", new String[]{String.valueOf(party)});
            // Only the first matching row is read; if several parties share a name, the others are
            // ignored.
            if (allrows.moveToFirst()) {
                partyMobileno = allrows.getString(0);
                partyGSTNo    = allrows.getString(1);
                partyCSTNo    = allrows.getString(2);
                partyAdd1 	  = allrows.getString(3);
                partyAdd2 	  = allrows.getString(4);
            }
            else {
                Toast.makeText( getApplicationContext(), "no data found for "+party,Toast.LENGTH_LONG).show();
            }
            // The cursor and database are closed only on the normal path; if the query throws, the
            // catch block shows the message and the party fields stay as empty strings.
            allrows.close();
            mydb.close();
        }
        catch(Exception err) {
            Toast.makeText( getApplicationContext(), err.getMessage(),Toast.LENGTH_LONG).show();
        }
        getBase64FromFile();
        // From here the page is built by string concatenation, and every opening div needs its
        // closing div further down; the nesting comments mark which block each run of lines
        // belongs to.
        data += "<html><head></head><body>";
        data +="    <div style='height:842px;width:595px;padding:10px;position: relative;font-weight: bold;color: darkblue'>         ";  //page size a4(595px:842px)
        data +="        <div style='width: 100%;height: 100%;position: relative'>    ";//  page div starting point
        // The header strip takes 10% of the page height and holds three parts: a left float, an
        // absolutely positioned centre and a right float.
        data +="  <div style='position: relative;height: 10%;border-radius: 5px;text-align: center;font-family: 'Times New Roman', Times, serif'>  ";//reg_details div
        // left
        data +="      <div style='position: relative;border-radius: 5px;width: 35%;float: left'>   "; //lt div
        data +="<div style='position: relative;border-radius: 5px;font-weight: bolder;'> ";
        data +="<span style='font-size: 13px;word-spacing: 0px'>" +CLIENT_NAME+"</span>";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-weight: normal;line-height: 20px'>";
        data += "<span>"+CLIENT_SHOP +"</span>       ";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-size: x-small;font-weight: bolder;line-height: 20px'> ";
        data += "<span>"+CLIENT_LICENCE_NO+"</span>";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-size: xx-small'>    ";
        data += "<span>"+CLIENT_VAT_NO+"</span>        ";
        data += "</div>         ";
        data +="      </div> "; //lt div ends
        // middle
        data +="      <div style='position: absolute;width: 100%;height: 100%;text-align: center'> ";//logo
        // The image is loaded from an absolute URL, so it does not depend on the null base URL
        // passed to loadDataWithBaseURL, but it does need network access when the page renders.
        data +="<img src='http://assets.example/images/logo.png' style='width: 34%'>";
        data += "      </div> ";
        // right
        data +="      <div style='position: relative;;border-radius: 5px;width: 35%;float: right'> ";
        data +="<div style='position: relative;border-radius: 5px;font-weight: bolder;'> ";
        data +="<span style='font-size: 13px;word-spacing: -3px;'>" +CLIENT_NAME_ARABIC+"</span>       ";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-weight: normal;line-height: 20px'>";
        data += "<span>"+CLIENT_SHOP_ARABIC+" </span>        ";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-size: x-small;font-weight: bolder;line-height: 20px'> ";
        data += "<span>"+CLIENT_LICENCE_NO_ARABIC+"</span>  ";
        data += "</div>         ";
        data +="<div style='position: relative;border-radius: 5px;color: gray;font-size: xx-small'>    ";
        data += "<span>"+CLIENT_VAT_NO_ARABIC+"</span>      ";
        data += "</div>         ";
        data +="      </div> "; //rt div ends
        data +="  </div>   ";
        //client gst details starts
        data +="  <div style='border: 1px solid black;position: relative;height: 10%;border-radius: 5px;margin-bottom: 2px;'>"; //client gst details div
        data +="      <div style='width: 64.5%;position: relative;float: left;border-right: 1px solid black;'>   "; //client gst details left
        data +="<div style='width: 100%;position: relative;float: left;height: 66%;border-bottom: 1px solid black;'> ";
        data +="<div style='padding: 5px'>         ";
        data +="    <span style='font-size: x-small'>Customer Name:</span> ";
        // The party name is written as the caller supplied it in Constants.partyForPrinting, not
        // the name read back from the PARTY table.
        data +="\t\t\t\t\t\t\t <span style='font-size: x-small'> "+party+"</span>         ";
        data +="    <span style='font-size: x-small;float: right'>: \u00d8\u00a7\u00d8\u00b3\u00d9\u2026 \u00d8\u00a7\u00d9\u201e\u00d8\u00b2\u00d8\u00a8\u00d9\u02c6\u00d9\u2020</span>\t\t       ";
        data += "</div>     ";
        data += "</div>         ";
        data +="<div style='width: 100%;position: relative;float: left;height: 34%'>     ";
        data +="<div style='padding: 5px'>         ";
        data +="    <span style='font-size: x-small'>Customer VAT Number:</span>     ";
        data +="\t\t\t\t\t\t\t<span style='font-size: x-small'></span> ";
        data +="    <span style='font-size: x-small;float: right'>:\u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u201a\u00d9\u0160\u00d9\u2026\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00b6\u00d8\u00a7\u00d9\ufffd\u00d8\u00a9 \u00d9\u201e\u00d9\u201e\u00d8\u00b9\u00d9\u2026\u00d9\u0160\u00d9\u201e</span>    ";
        data += "</div>     ";
        data += "</div>         ";
        data +="      </div> "; //client gst details left ends
        data +="      <div style='width: 35%;position: relative;float: left'>"; //client gst details right
        data +="<div style='width: 100%;position: relative;float: left;height: 66%;border-bottom: 1px solid black'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 50%;border-bottom: 1px solid black'>        ";
        data +="    <div style='padding: 5px'>     ";
        data +="        <span style='font-size: x-small'>Date:</span>      ";
        // Date text is written exactly as stored in Constants.currentDate, with no reformatting.
        data +="\t\t\t\t\t\t\t\t <span style='font-size: x-small'>"+date+"</span>";
        data +="        <span style='font-size: x-small;float: right'>:\u00d8\u00aa\u00d8\u00a7\u00d8\u00b1\u00d9\u0160\u00d8\u00ae</span>  ";
        data +="    </div> ";
        data += "</div>     ";
        data +="<div style='width: 100%;position: relative;float: left;height: 50%;'>";
        data +="    <div style='padding: 5px'>     ";
        data +="        <span style='font-size: x-small'>Invoice No.:</span>         ";
        // Shows Constants.newInvNo, captured at the top of print().
        data +="\t\t\t\t\t\t\t\t<span style='font-size: x-small'>"+invoicNo+"</span>      ";
        data +="        <span style='font-size: x-small;float: right'>:\u00d8\u00b1\u00d9\u201a\u00d9\u2026 \u00d8\u00a7\u00d9\u201e\u00d9\ufffd\u00d8\u00a7\u00d8\u00aa\u00d9\u02c6\u00d8\u00b1\u00d8\u00a9</span>         ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        data +="<div style='width: 100%;position: relative;float: left;height: 34%'>     ";
        data +="<div style='padding: 5px'>         ";
        data +="    <span style='font-size: x-small'>Invoice Type:</span>  ";
        data +="\t\t\t\t\t\t\t<span style='font-size: x-small'>"+invoiceType+"</span>        ";
        data +="    <span style='font-size: x-small;float: right'>:\u00d9\u2020\u00d9\u02c6\u00d8\u00b9 \u00d8\u00a7\u00d9\u201e\u00d9\ufffd\u00d8\u00a7\u00d8\u00aa\u00d9\u02c6\u00d8\u00b1\u00d8\u00a9</span> ";
        data += "</div>     ";
        data += "</div>         ";
        data +="      </div> "; //client gst details right ends
        data +="  </div>   ";
        //client gst details ends
        data +="  <div style='border: 1px solid black;position: relative;height: 76%;border-radius: 5px;'>       ";//item details div
        data +="\t\t\t<div style='position: relative;height: 85%;text-align: center;'>       ";
        // Each header cell is a separate left float with a fixed percentage width; the row columns
        // below repeat exactly the same widths in the same order, so changing one width means
        // changing its twin in the rows section.
        data +="      <div > "; // item column headers
        //sl no
        data +="<div style='width: 4.8%;position: relative;float: left;border-right: 1px solid black;text-align: center'>      ";
        // Header cells take 7% of the table height; the row columns below take the remaining 93%.
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d8\u00b1\u00d9\u201a\u00d9\u2026</span>      ";
        data +="        <span style='font-size: x-small'>SI No.</span>     ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // desc
        data +="<div style='width: 41.5%;position: relative;float: left;border-right: 1px solid black;'>         ";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: x-small'>Description</span>";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d8\u00a8\u00d9\u0160\u00d8\u00a7\u00d9\u2020</span>     ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // qty
        data +="<div style='width: 5%;position: relative;float: left;border-right: 1px solid black;'>  ";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d9\u0192\u00d9\u2026\u00d9\u0160\u00d8\u00a9</span>     ";
        data +="        <span style='font-size: x-small'>Qty.</span>       ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // rate
        data +="<div style='width: 7.5%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: 5px;word-spacing: -3px'>\u00d8\u00a7\u00d9\u201e\u00d8\u00b3\u00d8\u00b9\u00d8\u00b1 \u00d8\u00a7\u00d9\u201e\u00d8\u00a7\u00d9\ufffd\u00d8\u00b1\u00d8\u00a7\u00d8\u00af\u00d9\u0160</span>   ";
        data +="        <span style='font-size: 5px'>Unit Price</span> ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // disc
        data +="<div style='width: 6.2%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: 5px'>\u00d8\u00ae\u00d8\u00b5\u00d9\u2026</span>        ";
        data +="        <span style='font-size: 5px'>Discount</span>   ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // gross Amt
        data +="<div style='width: 8.5%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div style='word-spacing: 1px;line-height: 8px'>       ";
        data +="        <span style='font-size: 4px;word-spacing: -3px'>\u00d8\u00a7\u00d9\u201e\u00d8\u00b3\u00d8\u00b9\u00d8\u00b1 \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160 \u00d8\u00a8\u00d8\u00a7\u00d8\u00b3\u00d8\u00aa\u00d8\u00ab\u00d9\u2020\u00d8\u00a7\u00d8\u00a1 \u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9</span>";
        data +="        <span style='font-size: 4px'>Total Price Excl. VAT</span> ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // tax %
        data +="<div style='width: 5.2%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: xx-small'>%\u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9</span>    ";
        data +="        <span style='font-size: xx-small'>VAT%</span>      ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // tax Amt
        data +="<div style='width: 7.8%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: 5px'>\u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9 \u00d8\u00a8\u00d8\u00a7\u00d9\u201e\u00d8\u00b1\u00d9\u0160\u00d8\u00a7\u00d9\u201e</span>       ";
        data +="        <span style='font-size: 5px'>VAT in SAR</span>";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // total Amt
        data +="<div style='width: 12%;position: relative;float: left;border-right: 1px solid black;border-right: none'>       ";
        data +="<div style='width: 100%;position: relative;float: left;height: 7%;border-bottom: 1px solid black;'>        ";
        data +="    <div>  ";
        data +="        <span style='font-size: 5px'>\u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00a8\u00d9\u201e\u00d8\u00ba \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160</span>       ";
        data +="        <span style='font-size: 5px'>Total Amount</span>         ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        data +="      </div> "; // item column headers end
        // item rows
        data +="\t\t\t\t<div > ";
        data +="\t\t\t\t<div>";
        data +="<div style='width: 4.8%;position: relative;float: left;border-right: 1px solid black;text-align: center'>      ";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        // An empty placeholder entry at the top of each column keeps the first item at the same
        // offset in every column; removing it from one column only would misalign that column.
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        //list items
        for(int i=0;i<model.size();i++) {
            // Serial numbers start at 1, e.g. the third item (i = 2) prints 3.
            int sno=i+1;
            data +="\t\t\t\t\t\t\t  <div style='padding-top:5px'>";
            data +="        <span style='font-size: x-small'>"+sno+"</span>";
            data +="    </div> ";
            totalQty+=model.get(i).getQty();
            netAmount+=model.get(i).getAmount();
            netvalue+=model.get(i).getTotal();
            totalcGstAmt+=model.get(i).getcGSTamt();
            totalsGstAmt+=model.get(i).getsGSTamt();
            totalGST += model.get(i).getTaxAmount();
        }
        // Rounds the sum of line totals to a whole number, e.g. 1234.56 becomes 1235.0; only this
        // rounded value feeds the grand total.
        netvalue=Math.round(netvalue);
        data +="</div>     ";
        data += "</div>         ";
        data +="<div style='width: 41.5%;position: relative;float: left;border-right: 1px solid black;'>         ";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="      <div style='padding-top:5px'>";
        data +="        <span style='font-size: x-small'></span>     ";
        data +="    </div> ";
        // Item names are inserted as-is; a long name wraps inside the 41.5% column and can push
        // this column's entries out of line with the others.
        for(int i = 0;i<model.size();i++) {
            data +="\t\t\t\t\t\t\t   <div style='padding-top:5px'>         ";
            data +="        <span style='font-size: x-small'>"+model.get(i).getItemName()+"</span>     ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        //qty
        data +="<div style='width: 5%;position: relative;float: left;border-right: 1px solid black;'>  ";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="      <div style='padding-top:5px'>";
            data +="        <span style='font-size: x-small'>"+model.get(i).getQty()+"</span>        ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        // rate
        data +="<div style='width: 7.5%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="      <div style='padding-top:5px'>";
            // Unit price in two-decimal form, from getRate().
            data +="        <span style='font-size: x-small'>"+df.format(model.get(i).getRate())+"</span>        ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        data +="<div style='width: 6.2%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="      <div style='padding-top:5px'>";
            // The per-item discount column always prints the literal 0; any discount applied is
            // the single invoice-level Constants.discounAmount shown in the footer.
            data +="        <span style='font-size: x-small'>0</span>        ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        //gross amt
        data +="<div style='width: 8.5%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="     <div style='padding-top:5px'> ";
            // Pre-tax line amount; these are the same values summed into netAmount for the
            // footer's Total Amount.
            data +="        <span style='font-size: xx-small'>"+df.format(model.get(i).getAmount())+"</span>       ";
            data +="    </div> ";
        }

        data +="</div>     ";
        data += "</div>         ";
        //tax %
        data +="<div style='width: 5.2%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="     <div style='padding-top:5px'> ";
            // The VAT% column shows getcGSTperc() for each item, formatted to two decimals.
            data +="        <span style='font-size: xx-small'>"+df.format(model.get(i).getcGSTperc())+"</span>       ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        //tax amt
        data +="<div style='width: 7.8%;position: relative;float: left;border-right: 1px solid black;'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="      <div style='padding-top:5px'>";
            // Per-item tax amount; these are the values summed into totalGST for the footer's VAT
            // Amount.
            data +="        <span style='font-size: xx-small'>"+df.format(model.get(i).getTaxAmount())+"</span>       ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        //total amt
        data +="<div style='width: 12%;position: relative;float: left;border-right: 1px solid black;border-right: none'>       ";
        data +="<div style='width: 100%;position: relative;float: left;height: 93%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='padding-top:5px'>  ";
        data +="        <span style='font-size: x-small'></span>";
        data +="    </div> ";
        for(int i=0;i<model.size();i++) {
            data +="      <div style='padding-top:5px'>";
            // Line total including tax; these unrounded values are what netvalue sums before
            // Math.round.
            data +="        <span style='font-size: x-small'>"+df.format(model.get(i).getTotal())+"</span>       ";
            data +="    </div> ";
        }
        data +="</div>     ";
        data += "</div>         ";
        data +="      </div> "; // item rows end
        data +="\t\t\t\t</div> ";
        data +="\t\t\t\t</div> ";
        //footer
        //net result_part1
        data +="      <div style='position: relative;height: 15%;border:1px solid black;border-right: 1px solid black;border-right: none;border-bottom: none;border-right: none;border-left: none'>";
        data +="<div style='width: 73.5%;position: relative;float: left;border-right: 1px solid black;border-bottom: none;border-left: none'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 100%;'> ";
        data +="    <div style='padding: 5px'>     ";
        // Grand total is the rounded line-total sum minus the invoice discount, e.g. netvalue
        // 1235.0 and discount 10.5 give 1224.5.
        double grantTotal = netvalue-Constants.discounAmount;
        data +="        <span style='font-size: x-small'>Only : </span>    ";
        // The cast to int truncates toward zero before conversion, so 1224.5 is written in words
        // as 1224 while the figure column shows 1224.50.
        data +="\t\t\t\t\t\t\t\t <span style='font-size: x-small'>"+convert.convertNumberToWords((int)grantTotal)+"</span>         ";
        data +="        <span style='font-size: x-small;float: right'>\u00d9\ufffd\u00d9\u201a\u00d8\u00b7</span>     ";
        data +="    </div> ";
        data +="    <div style='position:absolute;bottom: 0;width: 100%;'> ";
        data +="        <div style='position: relative;float: left;width: 50%;'>     ";
        data +="  <span style='font-size: x-small;margin-left: 5px'> Salesman.</span>    ";
        // The salesman name is the fixed SALES_MAN field, not the username loaded by
        // getUserDetails.
        data +="\t\t\t\t\t\t\t\t\t <span style='font-size: x-small;margin-left:5px;'>"+SALES_MAN+"</span>     ";
        data +="  <span style='font-size: x-small;margin-left:50px'>\u00d8\u00a8\u00d8\u00a7\u00d8\u00a6\u00d8\u00b9</span>";
        data +="        </div>       ";
        data +="        <div style='float: right;position: relative;width: 50%;text-align: end;'>  ";
        data +="  <span style='font-size: x-small;margin-right:5px'>Revd. By.</span>    ";
        // The receiver line repeats the party name from Constants.partyForPrinting.
        data +="\t\t\t\t\t\t\t\t\t <span style='font-size: x-small;margin-right:50px'>"+party+"</span>      ";
        data +="  <span style='font-size: x-small;margin-right: 5px'> \u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00b3\u00d8\u00aa\u00d9\u201e\u00d9\u2026</span>     ";
        data +="        </div>       ";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // net value
        data +="<div style='width: 14%;position: relative;float: left;border-right: 1px solid black;border-bottom: none;'>     ";
        //netamt
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='line-height: 10px;text-align: center'>     ";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00a8\u00d9\u201e\u00d8\u00ba \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160</span>       ";
        data +="        <br>         ";
        data +="        <span style='font-size: x-small'>Total Amount</span>         ";
        data +="    </div> ";
        data += "</div>     ";
        //discAmt
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='line-height: 10px;text-align: center'>     ";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d8\u00ae\u00d8\u00b5\u00d9\u2026</span>      ";
        data +="        <br>         ";
        data +="        <span style='font-size: x-small'>Discount Amount</span>      ";
        data +="    </div> ";
        data += "</div>     ";
        //vatAmt
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;'>       ";
        data +="    <div style='line-height: 10px;text-align: center'>     ";
        data +="        <span style='font-size: x-small'>\u00d9\u201a\u00d9\u0160\u00d9\u2026\u00d8\u00a9 \u00d8\u00a7\u00d9\u201e\u00d8\u00b6\u00d8\u00b1\u00d9\u0160\u00d8\u00a8\u00d8\u00a9</span>         ";
        data +="        <br>         ";
        data +="        <span style='font-size: x-small'>VAT Amount</span> ";
        data +="    </div> ";
        data += "</div>     ";
        //grandTotal
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;'>";
        data +="    <div style='line-height: 10px;text-align: center'>     ";
        data +="        <span style='font-size: x-small'>\u00d8\u00a7\u00d9\u201e\u00d9\u2026\u00d8\u00a8\u00d9\u201e\u00d8\u00ba \u00d8\u00a7\u00d9\u201e\u00d8\u00a5\u00d8\u00ac\u00d9\u2026\u00d8\u00a7\u00d9\u201e\u00d9\u0160</span>       ";
        data +="        <br>         ";
        data +="        <span style='font-size: x-small'>Grand Total</span>";
        data +="    </div> ";
        data += "</div>     ";
        data += "</div>         ";
        // amt value
        data +="<div style='width: 12%;position: relative;float: left;border-right: 1px solid black;border-right: none;border-right: none'>";
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;text-align: center;'>";
        // Sum of pre-tax line amounts, unrounded; this value is not part of the grand-total
        // calculation.
        data +="     <span style='font-size:13px'>"+df.format(netAmount)+"</span>";
        data += "</div>     ";
        //disc amount
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;text-align: center;'>";
        // Invoice-level discount read straight from Constants, the same value subtracted in
        // grantTotal.
        data +="      <span style='font-size:13px'>"+df.format(Constants.discounAmount)+"</span> ";
        data += "</div>     ";
        //vat amount
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;border-bottom: 1px solid black;text-align: center;'>";
        // Sum of per-item tax amounts, unrounded.
        data +="       <span style='font-size:13px'>"+df.format(totalGST)+"</span>";
        data += "</div>     ";
        //grand amount
        data +="<div style='width: 100%;position: relative;float: left;height: 25%;text-align: center;'>     ";
        // Rounded line-total sum minus discount, shown with two decimals.
        data +="      <span style='font-size:13px'>"+df.format(grantTotal)+"</span> ";
        data += "</div>     ";
        data += "</div>         ";
        data +="      </div> "; //net result div ends
        data +="  </div>   ";
        // A thin bordered strip at the bottom of the page, 3% high, with no content.
        data +="  <div style='border: 1px solid black;position: relative;height: 3%;border-radius: 5px;margin-top: 2px'>   ";
        data +="  </div>   ";
        data += "        </div>       ";
        data += "    </div> ";
        data += "</body></html>       ";

        // A null base URL with MIME "text/HTML" and UTF-8 encoding renders the string directly;
        // this must run after data is complete, since later appends would not reach the view.
        myWebView.loadDataWithBaseURL(null, data, "text/HTML", "UTF-8", null);


        // HTML file export for PrinterShare, switched off while printerType is 0
        int printerType = 0;

        if (printerType != 0) {
            String fileName = "EasyEntBill.html";

            // The export would write into an "EasyEnterprise" folder at the root of external
            // storage, creating it if it is missing.
            File root = new File(Environment.getExternalStorageDirectory(), "EasyEnterprise");
            if (!root.exists()) {
                root.mkdirs();
            }

            File htmlFile = new File(root, fileName);
            FileWriter writer = null;

            try {
                // FileWriter replaces any earlier file of the same name; an IOException is only
                // printed, and the view intent below still runs.
                writer = new FileWriter(htmlFile);
                writer.append(data);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // ACTION_VIEW with setPackage restricts the intent to one app; if that app is not
                // installed, startActivity throws ActivityNotFoundException.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setPackage("com.dynamixsoftware.printershare");
                i.setDataAndType(Uri.fromFile(htmlFile), "text/html");
                startActivity(i);
                // The activity finishes whether or not the hand-off succeeds, so the user leaves
                // this screen either way.
                finish();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Please Install PrintShare To Continue!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Replaces the default action bar title and home icon with a custom layout containing the
     * print button. It requires the activity theme to provide an action bar, since the result of
     * getActionBar is used without a check.
     */
    public void actionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflating with a null parent means layout params from the XML root are not applied until
        // setCustomView attaches the view.
        View mCustomView = mInflater.inflate(R.layout.print_html_custom_actionbar, null);

        Button printBtn = (Button) mCustomView.findViewById(R.id.printhtmldoc);

        //perform click event on print button
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing is user-triggered, so it normally happens after loadDataWithBaseURL has
                // had time to render the page.
                createWebPrintJob(myWebView);
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Hands the rendered page to the system print service; the print dialog lets the user pick
     * printer, paper and copies.
     */
    private void createWebPrintJob(WebView webView) {
        //Creating a print manager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        //Setting a print adapter to the print manager
        PrintDocumentAdapter printAdapter = myWebView.createPrintDocumentAdapter();

        //Creating a print job with a name
        String jobName = getString(R.string.app_name) + "Report";
        // The job name is the app name followed by "Report"; the empty PrintAttributes builder
        // leaves all attribute choices to the print dialog.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

    }

    /**
     * Reads the username from the INFO table into the user field; when the table is empty, user
     * keeps its initial empty string.
     */
    void getUserDetails() {
        try{

            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // No WHERE clause, so if INFO has several rows only the first returned row is used.
            Cursor allrows  = mydb.rawQuery("SELECT username FROM INFO", null);

            if (allrows.moveToFirst()) {
                user 		   = allrows.getString(0);
            }
            allrows.close();
            mydb.close();
        } catch ( Exception err) {
            // Any database error is reported with a toast and the activity carries on with user
            // unchanged.
            Toast.makeText( getApplicationContext(), err.getMessage().toString() ,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Intercepts hardware keys: back opens ActivityInvoice and closes this screen, and every other
     * key goes to the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean retVal = false;

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Starting ActivityInvoice explicitly, rather than just finishing, means back
                // always lands on the invoice screen, whatever screen launched this one.
                Intent i =  	new Intent(PrintBill.this, ActivityInvoice.class);
                startActivity(i);
                finish();
                // Returning true consumes the back press so the default back handling does not
                // also run.
                retVal = true;
                break;
            default:

                // Other keys keep standard behaviour by delegating to Activity.onKeyDown and
                // returning its result.
                retVal = super.onKeyDown(keyCode, event);
                break;
        }

        return retVal;
    }}
