package in.brabevel.easyEnterprise.utils.models;

/**
 * One bill of a report: its number, date, party and net total.
 */
public class SalesDetailsModel {
	private String billNo;
	private String date;
	private String party;
	/**
	 * Kept as text, so a reader summing totals must parse it.
	 */
	private String netTotal;

	public SalesDetailsModel(String billNo, String date, String party, String netTotal) {
		this.billNo = billNo;
		this.date = date;
		this.party = party;
		this.netTotal = netTotal;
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
		return netTotal;
	}
}
