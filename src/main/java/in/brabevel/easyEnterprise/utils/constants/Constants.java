/*
 * Holds app-wide mutable state and configuration in one class. Static fields carry the current
 * activity, the chosen parties, print rows, user and invoice values, and service endpoint URLs
 * between screens. Instance fields hold the SQLite database file name and the CREATE TABLE
 * statements. The static fields are public and non-final, so any class can overwrite them and
 * later readers see only the last write. The schema strings are not static, so they are read
 * through a Constants instance.
 */
package in.brabevel.easyEnterprise.utils.constants;

import android.app.Activity;

import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;

import java.util.ArrayList;

/**
 * Declares no constructor or methods, so the implicit no-argument constructor is what gives access
 * to the instance schema fields.
 */
public class Constants {

    /**
     * A static Activity reference stays reachable for as long as the class is loaded, whatever the
     * state of the screen it points to.
     */
    public static Activity activity;
    /**
     * These party fields start as empty strings rather than null, so reading one before any screen
     * sets it yields "" and not a NullPointerException.
     */
    public static String party = "";
    public static String purchaseParty = "";
    public static String salesReturnParty = "";
    public static String partyForPrinting = "";
    /**
     * Has no initializer, so it is null until some caller assigns a list; readers must assign or
     * check it first.
     */
    public static ArrayList<GSTPrintModel> dataForPrinting;

    /**
     * Must stay declared above the URL fields, because Java rejects a simple-name forward
     * reference to a static field inside a static initializer.
     */
    private static String path = "client_app/invoice_app_client";
    /**
     * Each URL is concatenated once, when the class is initialized. Changing path afterwards does
     * not change any URL already built, so each one would have to be reassigned itself.
     */
    public static String GET_PARTY_URL = "http://accounting.example/accounting_apps_services/" + path + "/get_party.php";
    public static String GET_REPORTS_URL = "http://accounting.example/accounting_apps_services/" + path + "/get_reports.php";
    public static String SAVE_INVOICE_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_invoice.php";
    public static String SAVE_DEBIT_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_payment.php";
    public static String GET_PRODUCTS_URL = "http://accounting.example/accounting_apps_services/" + path + "/get_products.php";
    public static String GET_EMPLOYEE_LIST = "http://accounting.example/accounting_apps_services/" + path + "/employee_name.php";
    public static String SAVE_GPS_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_gps_data.php";
    public static String SENT_SMS_URL = "http://accounting.example/accounting_apps_services/" + path + "/sms_send.php";
    public static String MANAGE_PARTY_URL = "http://accounting.example/accounting_apps_services/" + path + "/manage_party.php";
    public static String USER_LOGIN_URL = "http://accounting.example/accounting_apps_services/" + path + "/user_login.php";
    public static String SAVE_SALES_RETURN_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_return_invoice.php";
    public static String SAVE_PURCHASE_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_purchase.php";
    public static String SAVE_PARTY_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_party.php";
    public static String SAVE_PRODUCT_URL = "http://accounting.example/accounting_apps_services/" + path + "/save_product.php";
    /**
     * These session values start as empty strings, and callers are expected to set them before
     * use.
     */
    public static String invUserCode = "";
    public static String printInvNo = "";
    /**
     * Among these invoice-related strings, this is the only one with a non-empty preset value.
     */
    public static String invStartingCode = "ORT";
    public static String userName = "";
    public static String godown = "";
    public static String oldInvNo = "";
    public static String newInvNo = "";
    public static String currentDate = "";
    /**
     * These flags are Boolean wrappers, not boolean primitives. If one is set to null, testing it
     * in a condition unboxes it and throws NullPointerException.
     */
    public static Boolean isRetailPrice = true;
    public static Boolean isTaxBill = false;

    public static Boolean isDiscount = true;

    /**
     * A primitive double, so it can never be null and starts at zero.
     */
    public static double discounAmount = 0;
    /**
     * Both edit selections start empty, and nothing in this class resets them.
     */
    public static String selectedPartyNameToEdit = "";
    public static String selectedProductNameToEdit = "";
    // Database name and table definitions
    public String DBNAME = "easyEnterpriceInvoice.db";
    /**
     * In SQLite, id INTEGER PRIMARY KEY aliases the rowid, so an insert that omits id gets the
     * next rowid automatically.
     */
    public String TABLE_INFO = "CREATE TABLE IF NOT EXISTS INFO(id INTEGER PRIMARY KEY, username TEXT, password TEXT, checkStatus TEXT, godown TEXT,InvoiceCode TEXT ,InvoiceCodeFirst TEXT,StartingInvoiceNo TEXT);";

    // Tables are created only if they do not exist yet
    public String TABLE_PRODUCTS = "CREATE TABLE IF NOT EXISTS PRODUCTS(id INTEGER PRIMARY KEY, itemname TEXT, itemcode TEXT, stock TEXT, base_rate_retail double DEFAULT 0.0, sec_rate_retail double DEFAULT 0.0, base_unit TEXT, sec_unit TEXT,category TEXT, img TEXT, tax DOUBLE DEFAULT 0.0, base_rate_wholesale DOUBLE DEFAULT 0.0, sec_rate_wholesale DOUBLE DEFAULT 0.0, qty_in_pack DOUBLE DEFAULT 0.0, upload_status TEXT DEFAULT 'uploaded', local_app_user_entry_id TEXT,Cost TEXT,SecCostRate TEXT,StockInMain TEXT,Rate3 TEXT ,prod_typ TEXT , CostRs TEXT,Disc TEXT,DiscP TEXT,Color TEXT,is_edited INTEGER DEFAULT 0)";
    /**
     * Has the same column list as TEMP_SALES_RETURN_BILL and TEMP_PURCHASE_BILL. A column change
     * here likely needs matching changes there to keep code that handles all three consistent.
     */
    public String TABLE_TEMP_SALES_BILL = "CREATE TABLE IF NOT EXISTS TEMP_SALES_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT, img TEXT,unit TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";
    /**
     * Has the same columns as SAVED_SALES_RETURN_BILL and SAVED_PURCHASE_BILL. Rows inserted
     * without an upload_status get 'pending'.
     */
    public String TABLE_SAVED_BILL = "CREATE TABLE IF NOT EXISTS SAVED_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT,unit TEXT, party TEXT, godown TEXT,employee TEXT,date1 DATETIME, inv_no INTEGER, upload_status TEXT DEFAULT 'pending', serial_no INTEGER, local_app_user_entry_id TEXT, bill_type TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";
    /**
     * Here, as in PRODUCTS, upload_status defaults to 'uploaded' rather than 'pending', and
     * is_edited defaults to 0. A row inserted without these values therefore counts as already
     * uploaded and unedited.
     */
    public String TABLE_PARTY = "CREATE TABLE IF NOT EXISTS PARTY(id INTEGER PRIMARY KEY, name TEXT, code TEXT, balance double, mobileno TEXT, gst_no TEXT, cst_no TEXT, address1 TEXT, address2 TEXT, upload_status TEXT DEFAULT 'uploaded', local_app_user_entry_id TEXT, user_name TEXT, party_type TEXT,is_edited INTEGER DEFAULT 0 );";
    /**
     * The amount is stored as a double, while image_data and cheque_no are TEXT.
     */
    public String TABLE_DEBIT = "CREATE TABLE IF NOT EXISTS DEBIT(id INTEGER PRIMARY KEY, name TEXT, amount double, date1 DATETIME, upload_status TEXT DEFAULT 'pending',image_data TEXT,transaction_type TEXT,cheque_no TEXT,narration TEXT, local_app_user_entry_id TEXT)";
    /**
     * Latitude and longitude are stored as TEXT, so any numeric comparison on them needs a cast in
     * SQL.
     */
    public String TABLE_GPS = "CREATE TABLE IF NOT EXISTS GPS(id INTEGER PRIMARY KEY, latitude TEXT, longitude TEXT, party_name TEXT, action TEXT, date1 DATETIME, upload_status TEXT DEFAULT 'pending', local_app_user_entry_id TEXT)";
    /**
     * The only columns set by default are id, through the rowid, and upload_status, which becomes
     * 'pending'.
     */
    public String TABLE_SMSSEND = "CREATE TABLE IF NOT EXISTS SMSSEND(id INTEGER PRIMARY KEY, partyname TEXT, mobile TEXT ,msg TEXT ,upload_status TEXT DEFAULT 'pending')";

    /**
     * Declares no primary key, so SQLite's hidden rowid is the only unique key and duplicate
     * BillNo rows are accepted. Every total is TEXT, so ORDER BY or a comparison on it is lexical
     * unless cast. For example, '90' sorts after '100'.
     */
    public String TABLE_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS MASTER_DETAILS(" +
            "BillNo TEXT, " +
            "BillDate TEXT, " +
            "BillPartyName TEXT, " +

            "BillTotalField TEXT, " +
            "BillDiscAmtField TEXT, " +
            "BillDiscPercField TEXT, " +
            "BillTaxField TEXT, " +
            "BillPackageField TEXT, " +


            "BillNetTotalField TEXT, " +

            "BillTyp TEXT, " +
            "BillTime TEXT, " +

            "OrderNo TEXT, " +
            "TDiscAmt TEXT, " +

            "TaxAmt TEXT, " +
            "TItTaxAmt TEXT, " +

            "TAmt TEXT, " +
            "Cess TEXT, " +

            "Lorry TEXT, " +
            "DCNoTax TEXT, " +
            "TotDiscPercAmt TEXT, " +
            "CessP TEXT, " +

            "TotItWiseQty1 TEXT, " +
            "CashP TEXT, " +
            "CashCard TEXT, " +
            "CashCardAmt TEXT, " +
            "godown TEXT, " +


            " del_date TEXT, " +
            "local_app_user_entry_id TEXT, " +
            "upload_status TEXT DEFAULT 'pending',EmpCode TEXT , NewBillNo TEXT)";

    /**
     * Also has no primary key. Amount and NetTotal are TEXT, so summing them relies on SQLite
     * converting the text to a number.
     */
    public String TABLE_COLLECTION = "CREATE TABLE IF NOT EXISTS COLLECTION(BillNo TEXT, Date1 TEXT, PartyName TEXT, Amount TEXT, " +
            "NetTotal TEXT, TransactionType TEXT, Typ TEXT, BillForm TEXT, godown TEXT, local_app_user_entry_id TEXT" +
            ", Employee TEXT, upload_status TEXT DEFAULT 'pending',SiNo TEXT ,Narration TEXT, CashFlow TEXT, bill_time TEXT,ChequeNo TEXT,image_data TEXT)";

    /**
     * Shares a RetNo column with SALES_RETURN, and neither table declares a key or a constraint on
     * it.
     */
    public String TABLE_SR_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS SR_MASTER_DETAILS(RetNo TEXT, BillDate TEXT, BillPartyName TEXT," +
            "BillTotalField TEXT, BillDiscAmtField TEXT, BillDiscPercField TEXT, BillTaxField TEXT, BillPackageField TEXT, " +
            "BillNetTotalField TEXT, BillTyp TEXT,TDiscAmt TEXT, TaxAmt TEXT, Employee TEXT, billno TEXT, godown TEXT, local_app_user_entry_id TEXT, upload_status TEXT DEFAULT 'pending')";

    /**
     * Every column is TEXT, and there is no id or primary key. Rows default to upload_status
     * 'pending'.
     */
    public String TABLE_SALES_RETURN = "CREATE TABLE IF NOT EXISTS SALES_RETURN(SiNo TEXT, ItemC TEXT, Item TEXT, Qty TEXT, sqft TEXT, Rate TEXT, Dis TEXT, Tot TEXT, " +
            "TaxP TEXT, TaxA TEXT, Total TEXT, RetNo TEXT, SBDate TEXT, Stat TEXT, godown TEXT, upload_status TEXT DEFAULT 'pending')";

    /**
     * Uses the same column layout as TEMP_SALES_BILL.
     */
    public String TABLE_TEMP_SALES_RETURN_BILL = "CREATE TABLE IF NOT EXISTS TEMP_SALES_RETURN_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT, img TEXT,unit TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";
    /**
     * Uses the same column layout as SAVED_BILL, including inv_no and serial_no as INTEGER.
     */
    public String TABLE_SAVED_SALES_RETURN_BILL = "CREATE TABLE IF NOT EXISTS SAVED_SALES_RETURN_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT,unit TEXT, party TEXT, godown TEXT,employee TEXT,date1 DATETIME, inv_no INTEGER, upload_status TEXT DEFAULT 'pending', serial_no INTEGER, local_app_user_entry_id TEXT, bill_type TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";

    /**
     * Uses the same column layout as TEMP_SALES_BILL.
     */
    public String TABLE_TEMP_PURCHASE_BILL = "CREATE TABLE IF NOT EXISTS TEMP_PURCHASE_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT, img TEXT,unit TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";
    /**
     * Uses the same column layout as SAVED_BILL.
     */
    public String TABLE_SAVED_PURCHASE_BILL = "CREATE TABLE IF NOT EXISTS SAVED_PURCHASE_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT,unit TEXT, party TEXT, godown TEXT,employee TEXT,date1 DATETIME, inv_no INTEGER, upload_status TEXT DEFAULT 'pending', serial_no INTEGER, local_app_user_entry_id TEXT, bill_type TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT, qty_in_pack DOUBLE DEFAULT 0.0, unit_type TEXT, rate_type TEXT)";

    /**
     * Declares no primary key, so InvoiceNo may repeat. The doubled spaces in the VatP and VatA
     * definitions do not affect how SQLite parses the statement.
     */
    public String TABLE_PBILL_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS PBILL_MASTER_DETAILS( InvoiceNo TEXT," +
            "InvoiceDat TEXT," +
            "PartyName TEXT," +
            "Total TEXT," +
            "Tax TEXT," +
            "Package TEXT," +
            "DiscAmt TEXT," +
            "NTot TEXT," +
            "BillTime TEXT," +
            "OrderNo TEXT," +
            "TDiscAmt TEXT," +
            "TaxAmt TEXT," +
            "DCBillNo TEXT," +
            "TItTaxAmt TEXT," +
            "TAmt TEXT," +
            "Cess TEXT," +
            "Lorry TEXT," +
            "DCNoTax TEXT," +
            "CessP TEXT," +
            "TotItWiseQty TEXT," +
            "VatP  TEXT," +
            "VatA  TEXT," +
            " godown TEXT," +
            "careof TEXT, local_app_user_entry_id TEXT, upload_status TEXT DEFAULT 'pending')";

}
