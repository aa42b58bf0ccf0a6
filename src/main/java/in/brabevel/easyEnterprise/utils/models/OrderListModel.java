/*
 * Values are set in the constructor. Price, qty, unit, unitType and rateType have setters, so the
 * line can change while the bill is being built. Name, image, stock, type, tax, item code and pack
 * quantity stay as they were built. Quantity alone is an int; price, stock, tax and pack quantity
 * are text that callers parse before doing arithmetic.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One line of a bill's product list: an item (type "item") or a category header (type "header").
 */
public class OrderListModel {
	private String itemName;
	private String price;
	private int qty;
	private String unit;
	private String unitType;
	private String rateType;
	private String image;
	private String stock;
	private String type;
	private String tax;
	private String itemcode;
	private String qtyInPack;

	/**
	 * The twelve arguments are positional and mostly Strings, so swapping two of them still
	 * compiles; keep the order in step with every caller.
	 */
	public OrderListModel(String itemName, String price, int qty, String unit, String unitType, String rateType, String image, String stock, String type, String tax, String itemcode, String qtyInPack) {
		this.itemName = itemName;
		this.price = price;
		this.qty = qty;
		this.unit = unit;
		this.unitType = unitType;
		this.rateType = rateType;
		this.image = image;
		this.stock = stock;
		this.type = type;
		this.tax = tax;
		this.itemcode = itemcode;
		this.qtyInPack = qtyInPack;
	}

	public String getItemName() {
		return itemName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	public String getImage() {
		return image;
	}

	public String getStock() {
		return stock;
	}

	public String getType() {
		return type;
	}

	public String getTax() {
		return tax;
	}

	public String getItemcode() {
		return itemcode;
	}

	/**
	 * Read through the underscore name, matching SaveBillDataModel's getter, although the field
	 * here is qtyInPack.
	 */
	public String getQty_in_pack() {
		return qtyInPack;
	}
}
