/*
 * Carries one collection entry as seventeen String fields, each with a plain getter and setter and
 * no logic between them. The instance initializer gives defaults before any constructor code runs:
 * Amount "0", Typ "CUSTOMER", godown "MAIN", and "" for the rest. A new object therefore has no
 * null fields until a setter is passed null. The fields have package access, so classes in this
 * package can read or change them without the accessors.
 */
package in.brabevel.easyEnterprise.utils.models.database;

public class CollectionModel {
	String BillNo;
	String Date1;
	String PartyName;
	String Amount;
	String NetTotal;
	String TransactionType;
	String Typ;
	String BillForm;
	String godown;
	String local_app_user_entry_id;
	String Employee;
	String SiNo;
	String	 Narration;
	String CashFlow;
	String bill_time;
	String ChequeNo;
	String image_data;
	//images

	{
		// Amount starts as "0" but NetTotal starts as "". On a fresh object, Double.parseDouble
		// works on Amount and throws NumberFormatException on NetTotal.
		BillNo = "";
		Date1 = "";
		PartyName = "";
		Amount="0";
		NetTotal = "";
		TransactionType = "";
		Typ = "CUSTOMER";
		BillForm = "";
		godown = "MAIN";
		local_app_user_entry_id = "";
		Employee = "";
		SiNo = "";
		Narration = "";
		CashFlow = "";
		bill_time = "";
		ChequeNo = "";
		image_data = "";
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getDate1() {
		return Date1;
	}

	public void setDate1(String date1) {
		Date1 = date1;
	}

	public String getPartyName() {
		return PartyName;
	}

	public void setPartyName(String partyName) {
		PartyName = partyName;
	}

	public String getAmount() {
		return Amount;
	}

	/**
	 * Stores the text as given; nothing checks that it is numeric, so "abc" or null simply
	 * replaces the "0" default.
	 */
	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getNetTotal() {
		return NetTotal;
	}

	public void setNetTotal(String netTotal) {
		NetTotal = netTotal;
	}

	public String getTransactionType() {
		return TransactionType;
	}

	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}

	public String getTyp() {
		return Typ;
	}

	public void setTyp(String typ) {
		Typ = typ;
	}

	public String getBillForm() {
		return BillForm;
	}

	public void setBillForm(String billForm) {
		BillForm = billForm;
	}

	public String getGodown() {
		return godown;
	}

	public void setGodown(String godown) {
		// this. is needed because the parameter has the same name as the field; without it the
		// assignment would change only the parameter.
		this.godown = godown;
	}

	public String getLocal_app_user_entry_id() {
		return local_app_user_entry_id;
	}

	public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
		this.local_app_user_entry_id = local_app_user_entry_id;
	}

	public String getEmployee() {
		return Employee;
	}

	public void setEmployee(String employee) {
		Employee = employee;
	}

	public String getSiNo() {
		return SiNo;
	}

	public void setSiNo(String siNo) {
		SiNo = siNo;
	}
	public String getNarration() {
		return Narration;
	}

	public void setNarration(String narration) {
		Narration = narration;
	}
	public String getCashFlow() {
		return CashFlow;
	}

	public void setCashFlow(String cashFlow) {
		CashFlow = cashFlow;
	}

	public String getBill_time() {
		return bill_time;
	}

	public void setBill_time(String bill_time) {
		this.bill_time = bill_time;
	}

	public String getChequeNo() {
		return ChequeNo;
	}

	public void setChequeNo(String chequeNo) {
		ChequeNo = chequeNo;
	}

	public String getImage_data() {
		return image_data;
	}

	public void setImage_data(String image_data) {
		this.image_data = image_data;
	}


}
