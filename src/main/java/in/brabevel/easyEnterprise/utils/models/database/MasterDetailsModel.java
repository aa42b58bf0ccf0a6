/*
 * Holds a bill's header values as thirty String fields, each with one getter and one setter, and
 * performs no calculations. The instance initializer sets defaults before any constructor code
 * runs: several amount fields start as "0", CashP and CashCard as "Cash", godown as "MAIN", and
 * the rest as "". Setters store whatever they receive, null or non-numeric text included. The
 * package-access fields can also be written directly by classes in this package, bypassing the
 * setters.
 */
package in.brabevel.easyEnterprise.utils.models.database;

public class MasterDetailsModel { 
	 String BillDate ;
	 String BillNo;
	 String BillPartyName; 
	String BillTotalField ;
	 String BillDiscAmtField;
	 String BillDiscPercField ;
	 String BillTaxField ;
	 String BillPackageField ;
	 String BillNetTotalField;
	 String BillTyp ;
	 String BillTime ;
	 String OrderNo;
	 String TDiscAmt ;
	 String TaxAmt;
	 String TItTaxAmt ;
	 String TAmt;
	 String Cess ;
	 String Lorry ;
	 String DCNoTax ;
	 String TotDiscPercAmt ;
	 String CessP ;
	 String TotItWiseQty1 ;
	 String CashP ;
	 String CashCard ;
	 String CashCardAmt ;
	 String godown ;
	 String del_date ;
	 String local_app_user_entry_id ;
	 String EmpCode ;
	 String NewBillNo;
	 {
		 // Defaults are mixed. BillTaxField, BillPackageField, OrderNo, TDiscAmt, TaxAmt,
		 // TItTaxAmt, Cess, DCNoTax, TotDiscPercAmt and CessP start as "0". BillTotalField,
		 // BillDiscAmtField, BillDiscPercField, BillNetTotalField, TAmt, TotItWiseQty1 and
		 // CashCardAmt start as "". On a fresh object, Double.parseDouble succeeds on the first
		 // group and throws NumberFormatException on the second.
		 BillDate = "";
		 BillNo = "";
		 BillPartyName = "";
		BillTotalField = "";
		 BillDiscAmtField = "";
		 BillDiscPercField = "";
		 BillTaxField = "0";
		 BillPackageField = "0";
		 BillNetTotalField = "";
		 BillTyp = "";
		 BillTime = "";
		 OrderNo = "0";
		 TDiscAmt = "0";
		 TaxAmt = "0";
		 TItTaxAmt = "0";
		 TAmt = "";
		 Cess = "0";
		 Lorry = "";
		 DCNoTax = "0";
		 TotDiscPercAmt = "0";
		 CessP = "0";
		 TotItWiseQty1 = "";
		 // CashP and CashCard are independent fields that share the default "Cash"; setting one
		 // leaves the other unchanged.
		 CashP = "Cash";
		 CashCard = "Cash";
		 CashCardAmt = "";
		 godown = "MAIN";
		 del_date = "";
		 local_app_user_entry_id = "";
		 EmpCode = "";
		NewBillNo="";
	 }
	public String getBillNo() {
		return BillNo;
	}
	public void setBillNo(String billNo) {
		// Only BillNo changes here; NewBillNo is a separate field that this setter never touches.
		BillNo = billNo;
	}
	public String getBillDate() {
		return BillDate;
	}
	public void setBillDate(String billDate) {
		BillDate = billDate;
	}
	public String getBillPartyName() {
		return BillPartyName;
	}
	public void setBillPartyName(String billPartyName) {
		BillPartyName = billPartyName;
	}
	public String getBillTotalField() {
		return BillTotalField;
	}
	public void setBillTotalField(String billTotalField) {
		BillTotalField = billTotalField;
	}
	public String getBillDiscAmtField() {
		return BillDiscAmtField;
	}
	public void setBillDiscAmtField(String billDiscAmtField) {
		BillDiscAmtField = billDiscAmtField;
	}
	public String getBillDiscPercField() {
		return BillDiscPercField;
	}
	public void setBillDiscPercField(String billDiscPercField) {
		BillDiscPercField = billDiscPercField;
	}
	public String getBillTaxField() {
		return BillTaxField;
	}
	public void setBillTaxField(String billTaxField) {
		BillTaxField = billTaxField;
	}
	public String getBillPackageField() {
		return BillPackageField;
	}
	public void setBillPackageField(String billPackageField) {
		BillPackageField = billPackageField;
	}
	public String getBillNetTotalField() {
		return BillNetTotalField;
	}
	public void setBillNetTotalField(String billNetTotalField) {
		BillNetTotalField = billNetTotalField;
	}
	public String getBillTyp() {
		return BillTyp;
	}
	public void setBillTyp(String billTyp) {
		BillTyp = billTyp;
	}
	public String getBillTime() {
		return BillTime;
	}
	public void setBillTime(String billTime) {
		BillTime = billTime;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getTDiscAmt() {
		return TDiscAmt;
	}
	public void setTDiscAmt(String tDiscAmt) {
		TDiscAmt = tDiscAmt;
	}
	public String getTaxAmt() {
		return TaxAmt;
	}
	public void setTaxAmt(String taxAmt) {
		TaxAmt = taxAmt;
	}
	public String getTItTaxAmt() {
		return TItTaxAmt;
	}
	public void setTItTaxAmt(String tItTaxAmt) {
		TItTaxAmt = tItTaxAmt;
	}
	public String getTAmt() {
		return TAmt;
	}
	public void setTAmt(String tAmt) {
		TAmt = tAmt;
	}
	public String getCess() {
		return Cess;
	}
	public void setCess(String cess) {
		Cess = cess;
	}
	public String getLorry() {
		return Lorry;
	}
	public void setLorry(String lorry) {
		Lorry = lorry;
	}
	public String getDCNoTax() {
		return DCNoTax;
	}
	public void setDCNoTax(String dCNoTax) {
		DCNoTax = dCNoTax;
	}
	public String getTotDiscPercAmt() {
		return TotDiscPercAmt;
	}
	public void setTotDiscPercAmt(String totDiscPercAmt) {
		TotDiscPercAmt = totDiscPercAmt;
	}
	public String getCessP() {
		return CessP;
	}
	public void setCessP(String cessP) {
		CessP = cessP;
	}
	public String getTotItWiseQty1() {
		return TotItWiseQty1;
	}
	public void setTotItWiseQty1(String totItWiseQty1) {
		TotItWiseQty1 = totItWiseQty1;
	}
	public String getCashP() {
		return CashP;
	}
	public void setCashP(String cashP) {
		CashP = cashP;
	}
	public String getCashCard() {
		return CashCard;
	}
	public void setCashCard(String cashCard) {
		CashCard = cashCard;
	}
	public String getCashCardAmt() {
		return CashCardAmt;
	}
	public void setCashCardAmt(String cashCardAmt) {
		CashCardAmt = cashCardAmt;
	}

	
	public String getGodown() {
		return godown;
	}

	public void setGodown(String godown) {
		// this. qualifies the field because the parameter has the same name; a bare godown =
		// godown would only reassign the parameter.
		this.godown = godown;
	}

	public String getDel_date() {
		return del_date;
	}

	public void setDel_date(String del_date) {
		this.del_date = del_date;
	}
	public String getLocal_app_user_entry_id() {
		return local_app_user_entry_id;
	}

	public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
		this.local_app_user_entry_id = local_app_user_entry_id;
	}
	public String getEmpCode() {
		return EmpCode;
	}
	public void setEmpCode(String empCode) {
		EmpCode = empCode;
	}
	public String getNewBillNo() {
		return NewBillNo;
	}
	public void setNewBillNo(String newBillNo) {
		// Stored apart from BillNo, so reading getBillNo after this call still returns the earlier
		// value.
		NewBillNo = newBillNo;
	}
	 
	 
}
