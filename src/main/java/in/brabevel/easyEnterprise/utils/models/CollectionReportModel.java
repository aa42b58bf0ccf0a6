/*
 * All values are set in the constructor and read through getters. getNetTotal returns the amount
 * passed as the fourth argument, under the same getter name SalesDetailsModel uses for its total.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One receipt of the collection report, with its signature image.
 */
public class CollectionReportModel {
	private String billNo;
	private String date;
	private String party;
	private String amount;
	private String image;

	public CollectionReportModel(String billNo, String date, String party, String amount, String image) {
		this.billNo = billNo;
		this.date = date;
		this.party = party;
		this.amount = amount;
		this.image = image;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getDate() {
		return date;
	}

	public String getParty() {
		return party;
	}

	public String getNetTotal() {
		return amount;
	}

	public String getImage() {
		return image;
	}
}
