/*
 * Holds one sales-return header as sixteen String fields with paired getters and setters and no
 * other behaviour. The instance initializer runs before any constructor code and gives godown
 * "MAIN" and every other field "", so reads on a fresh object return "" rather than null. RetNo
 * and billno are two separate fields; nothing links them, so callers set each one on its own.
 */
package in.brabevel.easyEnterprise.utils.models.database;

public class SRMasterDetailsModel { 
	String RetNo;
	String BillDate;
	 String BillPartyName;
	 String BillTotalField;
	 String BillDiscAmtField;
	 String BillDiscPercField;//---------Percentage Amount
	 String BillTaxField;
	 String BillPackageField;
	 String BillNetTotalField;
	 String BillTyp;
	 String TDiscAmt;//Billwise Total Discount Amount
	 String TaxAmt;
	 String Employee;
	 String billno;
	 String godown;
	 String local_app_user_entry_id;
	 {
		 // Unlike MasterDetailsModel, the tax and package fields here start as "" rather than "0",
		 // so an amount field read from a fresh object must be checked for "" before numeric
		 // parsing.
		 RetNo = "";
		 BillDate = "";
		 BillPartyName = "";
		 BillTotalField = "";
		 BillDiscAmtField = "";
		 BillDiscPercField = "";
		 BillTaxField = "";
		 BillPackageField = "";
		 BillNetTotalField = "";
		 BillTyp = "";
		 TDiscAmt = "";
		 TaxAmt = "";
		 Employee = "";
		 billno = "";
		 // godown is the only field with a non-empty default, matching MasterDetailsModel and
		 // CollectionModel and differing from the "" used in SalesReturnModel.
		 godown = "MAIN";
		 local_app_user_entry_id = "";
	 }
	public String getRetNo() {
		return RetNo;
	}
	public void setRetNo(String retNo) {
		RetNo = retNo;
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
	public String getEmployee() {
		return Employee;
	}
	public void setEmployee(String employee) {
		Employee = employee;
	}
	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		// The field is lower-case billno, distinct from RetNo; this. is needed because the
		// parameter shares its name.
		this.billno = billno;
	}
	
	public String getGodown() {
		return godown;
	}
	public void setGodown(String godown) {
		// this. qualifies the field because the parameter has the same name.
		this.godown = godown;
	}
	public String getLocal_app_user_entry_id() {
		return local_app_user_entry_id;
	}
	public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
		this.local_app_user_entry_id = local_app_user_entry_id;
	}
	 
	 
	
}
