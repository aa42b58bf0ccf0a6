/*
 * Holds a purchase bill's header as twenty-five String fields with getters, setters and a
 * toString, and does no arithmetic on them. Its instance initializer sets every field to "",
 * godown included. So a fresh object has none of the "0" or "MAIN" defaults that
 * MasterDetailsModel uses. toString joins every field name and value, which shows the whole record
 * in one string.
 */
package in.brabevel.easyEnterprise.utils.models.database;

public class PurchaceBillMasterModel {
	
	String InvoiceNo;
	String InvoiceDat;
	String PartyName;
	String Total;
	String Tax;
	String Package;
	String DiscAmt;
	String NTot;
	String BillTime;
	String OrderNo;
	String TDiscAmt;
	String TaxAmt;
	String DCBillNo;
	String TItTaxAmt;
	String TAmt;
	String Cess;
	String Lorry;
	String DCNoTax;
	String CessP;
	String TotItWiseQty;
	String VatP;
	String VatA;
	String godown;
	String careof;
	String local_app_user_entry_id;
	{
		// Every default is "", so amount fields such as Total, Tax or TaxAmt need an empty check
		// before numeric parsing; Double.parseDouble("") throws NumberFormatException.
		InvoiceNo = "";
		InvoiceDat = "";
		PartyName = "";
		Total = "";
		Tax = "";
		Package = "";
		DiscAmt = "";
		NTot = "";
		BillTime = "";
		OrderNo = "";
		TDiscAmt = "";
		TaxAmt = "";
		DCBillNo = "";
		TItTaxAmt = "";
		TAmt = "";
		Cess = "";
		Lorry = "";
		DCNoTax = "";
		CessP = "";
		TotItWiseQty = "";
		VatP = "";
		VatA = "";
		// godown defaults to "" here, while MasterDetailsModel, CollectionModel and
		// SRMasterDetailsModel start it as "MAIN".
		godown="";
		careof = "";
		local_app_user_entry_id = "";
	}
	public String getInvoiceNo() {
		return InvoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		InvoiceNo = invoiceNo;
	}
	public String getInvoiceDat() {
		return InvoiceDat;
	}
	public void setInvoiceDat(String invoiceDat) {
		InvoiceDat = invoiceDat;
	}
	public String getPartyName() {
		return PartyName;
	}
	public void setPartyName(String partyName) {
		PartyName = partyName;
	}
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getTax() {
		return Tax;
	}
	public void setTax(String tax) {
		Tax = tax;
	}
	public String getPackage() {
		return Package;
	}
	/**
	 * The parameter is called pack because package is a reserved word in Java and cannot name a
	 * variable.
	 */
	public void setPackage(String pack) {
		Package = pack;
	}
	public String getDiscAmt() {
		return DiscAmt;
	}
	public void setDiscAmt(String discAmt) {
		DiscAmt = discAmt;
	}
	public String getNTot() {
		return NTot;
	}
	public void setNTot(String nTot) {
		NTot = nTot;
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
	public String getDCBillNo() {
		return DCBillNo;
	}
	public void setDCBillNo(String dCBillNo) {
		DCBillNo = dCBillNo;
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
	public String getCessP() {
		return CessP;
	}
	public void setCessP(String cessP) {
		CessP = cessP;
	}
	public String getTotItWiseQty() {
		return TotItWiseQty;
	}
	public void setTotItWiseQty(String totItWiseQty) {
		TotItWiseQty = totItWiseQty;
	}
	public String getVatP() {
		return VatP;
	}
	public void setVatP(String vatP) {
		VatP = vatP;
	}
	public String getVatA() {
		return VatA;
	}
	public void setVatA(String vatA) {
		VatA = vatA;
	}
	public String getGodown() {
		return godown;
	}
	public void setGodown(String godown) {
		// this. is required because the parameter shares the field's name.
		this.godown = godown;
	}
	public String getCareof() {
		return careof;
	}
	public void setCareof(String careof) {
		this.careof = careof;
	}
	
	public String getLocal_app_user_entry_id() {
		return local_app_user_entry_id;
	}
	public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
		this.local_app_user_entry_id = local_app_user_entry_id;
	}
	/**
	 * Lists all twenty-five fields in declaration order. A field holding null appears as the text
	 * "null", because string concatenation converts null that way. A newly added field must be
	 * added here by hand to appear in the output.
	 */
	@Override
	public String toString() {
		return "PurchaceBillMasterModel [InvoiceNo=" + InvoiceNo
				+ ", InvoiceDat=" + InvoiceDat + ", PartyName=" + PartyName
				+ ", Total=" + Total + ", Tax=" + Tax + ", Package=" + Package
				+ ", DiscAmt=" + DiscAmt + ", NTot=" + NTot + ", BillTime="
				+ BillTime + ", OrderNo=" + OrderNo + ", TDiscAmt=" + TDiscAmt
				+ ", TaxAmt=" + TaxAmt + ", DCBillNo=" + DCBillNo
				+ ", TItTaxAmt=" + TItTaxAmt + ", TAmt=" + TAmt + ", Cess="
				+ Cess + ", Lorry=" + Lorry + ", DCNoTax=" + DCNoTax
				+ ", CessP=" + CessP + ", TotItWiseQty=" + TotItWiseQty
				+ ", VatP=" + VatP + ", VatA=" + VatA + ", godown=" + godown
				+ ", careof=" + careof + ", local_app_user_entry_id="
				+ local_app_user_entry_id + "]";
	}
	
	

}
