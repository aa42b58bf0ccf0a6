package in.brabevel.easyEnterprise.utils.models;

/**
 * One printed bill line: amount = rate x qty, tax amount = amount x tax / 100, split in equal
 * central and state halves.
 */
public class GSTPrintModel {
	private String itemName;
	private String hsn;
	private double rate;
	private double qty;
	private double tax;

	public GSTPrintModel(String itemName, String hsn, double rate, double qty, double tax) {
		this.itemName = itemName;
		this.hsn = hsn;
		this.rate = rate;
		this.qty = qty;
		this.tax = tax;
	}

	public String getItemName() {
		return itemName;
	}

	public double getQty() {
		return qty;
	}

	public double getRate() {
		return rate;
	}

	/**
	 * For rate 50, qty 2 and tax 18: amount 100, tax amount 18, total 118, central and state 9
	 * each.
	 */
	public double getAmount() {
		return rate * qty;
	}

	public double getTaxAmount() {
		return getAmount() * tax / 100;
	}

	public double getTotal() {
		return getAmount() + getTaxAmount();
	}

	/**
	 * Half the tax percentage, so 18 gives 9; the state share is the same.
	 */
	public double getcGSTperc() {
		return tax / 2;
	}

	public double getcGSTamt() {
		return getTaxAmount() / 2;
	}

	public double getsGSTamt() {
		return getTaxAmount() / 2;
	}
}
