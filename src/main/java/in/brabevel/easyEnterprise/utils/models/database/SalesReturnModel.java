/*
 * Holds one sales-return line as fifteen String fields with getters and setters and no
 * calculation. Tot, TaxA and Total are stored as given and are not computed from Qty, Rate, Dis or
 * TaxP. The instance initializer sets every field to "", godown included, so a fresh object
 * returns "" rather than null.
 */
package in.brabevel.easyEnterprise.utils.models.database;

public class SalesReturnModel {
	String SiNo;
	String ItemC;
	String Item;
	String Qty;
	String sqft;
	String Rate;
	String Dis;
	String Tot;
	String TaxP;
	String TaxA;
	String Total;
	String RetNo;
	String SBDate;
	String Stat;
	String godown;
	
	{
		// All defaults are "", so numeric fields such as Qty or Rate need an empty check before
		// parsing; Double.parseDouble("") throws NumberFormatException.
		SiNo = "";
		ItemC = "";
		Item = "";
		Qty = "";
		sqft = "";
		Rate = "";
		Dis = "";
		Tot = "";
		TaxP = "";
		TaxA = "";
		Total = "";
		RetNo = "";
		SBDate = "";
		Stat = "";
		godown = "";
	}

	public String getSiNo() {
		return SiNo;
	}

	public void setSiNo(String siNo) {
		SiNo = siNo;
	}

	public String getItemC() {
		return ItemC;
	}

	public void setItemC(String itemC) {
		ItemC = itemC;
	}

	public String getItem() {
		return Item;
	}

	public void setItem(String item) {
		Item = item;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String qty) {
		Qty = qty;
	}

	public String getSqft() {
		return sqft;
	}

	public void setSqft(String sqft) {
		this.sqft = sqft;
	}

	public String getRate() {
		return Rate;
	}

	public void setRate(String rate) {
		Rate = rate;
	}

	public String getDis() {
		return Dis;
	}

	public void setDis(String dis) {
		Dis = dis;
	}

	public String getTot() {
		return Tot;
	}

	public void setTot(String tot) {
		Tot = tot;
	}

	public String getTaxP() {
		return TaxP;
	}

	public void setTaxP(String taxP) {
		TaxP = taxP;
	}

	public String getTaxA() {
		return TaxA;
	}

	public void setTaxA(String taxA) {
		TaxA = taxA;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}
	public String getRetNo() {
		return RetNo;
	}

	public void setRetNo(String retNo) {
		RetNo = retNo;
	}

	public String getSBDate() {
		return SBDate;
	}

	public void setSBDate(String sBDate) {
		SBDate = sBDate;
	}

	public String getStat() {
		return Stat;
	}

	public void setStat(String stat) {
		Stat = stat;
	}

	public String getGodown() {
		return godown;
	}

	public void setGodown(String godown) {
		// godown starts as "" here but as "MAIN" in SRMasterDetailsModel, so the two models hold
		// different values unless a caller sets this one explicitly.
		this.godown = godown;
	}
	
	
	
}
