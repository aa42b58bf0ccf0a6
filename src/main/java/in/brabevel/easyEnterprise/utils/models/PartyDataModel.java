/*
 * Nine text values are passed to the constructor and read back through getters, with no setters.
 * balance stays a String, so callers parse it before adding or comparing amounts.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One party row as the server sends it; every value is kept as text.
 */
public class PartyDataModel {
	private String name;
	private String code;
	private String balance;
	private String mobileno;
	private String gstNo;
	private String cstNo;
	private String address1;
	private String address2;
	private String partyType;

	/**
	 * All nine parameters are Strings, so the compiler cannot catch two that are swapped, such as
	 * address1 and address2 or gstNo and cstNo.
	 */
	public PartyDataModel(String name, String code, String balance, String mobileno, String gstNo, String cstNo, String address1, String address2, String partyType) {
		this.name = name;
		this.code = code;
		this.balance = balance;
		this.mobileno = mobileno;
		this.gstNo = gstNo;
		this.cstNo = cstNo;
		this.address1 = address1;
		this.address2 = address2;
		this.partyType = partyType;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getBalance() {
		return balance;
	}

	public String getMobileno() {
		return mobileno;
	}

	public String getGstNo() {
		return gstNo;
	}

	public String getCstNo() {
		return cstNo;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getPartyType() {
		return partyType;
	}
}
