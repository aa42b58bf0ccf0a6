/*
 * Values are set once in the constructor and read only through getters. qty is text here, where
 * OrderListModel keeps an int. The argument order also differs from OrderListModel's: stock and
 * tax follow unit directly here. Copying a line between the two therefore needs each argument
 * placed by name.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One saved bill line as it is written back to PRODUCTS and uploaded; every value is kept as text.
 */
public class SaveBillDataModel {
	private String itemName;
	private String price;
	private String qty;
	private String unit;
	private String stock;
	private String tax;
	private String itemcode;
	private String unitType;
	private String rateType;
	private String qty_in_pack;

	/**
	 * All ten parameters are Strings, qty included, so a wrong order compiles; check each position
	 * against this list.
	 */
	public SaveBillDataModel(String itemName, String price, String qty, String unit, String stock, String tax, String itemcode, String unitType, String rateType, String qty_in_pack) {
		this.itemName = itemName;
		this.price = price;
		this.qty = qty;
		this.unit = unit;
		this.stock = stock;
		this.tax = tax;
		this.itemcode = itemcode;
		this.unitType = unitType;
		this.rateType = rateType;
		this.qty_in_pack = qty_in_pack;
	}

	public String getItemName() {
		return itemName;
	}

	public String getPrice() {
		return price;
	}

	public String getQty() {
		return qty;
	}

	public String getUnit() {
		return unit;
	}

	public String getStock() {
		return stock;
	}

	public String getTax() {
		return tax;
	}

	public String getItemcode() {
		return itemcode;
	}

	public String getUnitType() {
		return unitType;
	}

	public String getRateType() {
		return rateType;
	}

	public String getQty_in_pack() {
		return qty_in_pack;
	}
}
