/*
 * Values are set in the constructor; only qty and total have setters, so a quantity change can be
 * written back. setQty does not touch total, and nothing here recomputes it from price, so a
 * caller changing the quantity sets the total itself.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One line of a bill on its confirm screen; every value is kept as text.
 */
public class ConfirmInvoiceModel {
	private String itemName;
	private String price;
	private String qty;
	private String total;
	private String image;
	private String tax;

	public ConfirmInvoiceModel(String itemName, String price, String qty, String total, String image, String tax) {
		this.itemName = itemName;
		this.price = price;
		this.qty = qty;
		this.total = total;
		this.image = image;
		this.tax = tax;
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

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getImage() {
		return image;
	}

	public String getTax() {
		return tax;
	}
}
