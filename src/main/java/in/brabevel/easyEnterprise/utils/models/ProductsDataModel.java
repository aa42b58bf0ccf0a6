/*
 * Holds one product record as thirteen String fields and stores rates, stock, tax and pack
 * quantity exactly as given, with no parsing or checks. An instance initializer sets every field
 * to "" before the constructor body runs. The constructor then passes each argument through its
 * setter, so the final values are the arguments, null included. The class implements Serializable,
 * so its instances can be written and read with Java object serialization.
 */
package in.brabevel.easyEnterprise.utils.models;

import java.io.Serializable;

public class ProductsDataModel implements Serializable {
	 
	/**
	 * Java serialization compares this id when reading an object back, so changing it makes data
	 * that was already serialized fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5435670920302756945L;
	private String itemName;
	private String itemCode;
	private String stock;
	private String base_rate_retail;
	private String base_rate_wholesale;
	private String sec_rate_retail;
	private String sec_rate_wholesale;
	private String base_unit;
	private String sec_unit;
	private String category;
	private String image;
	private String tax;
	private String qty_in_pack;

	{ 
		// Runs before the constructor body on every construction. The only constructor then
		// replaces all thirteen values with its arguments, so a null argument leaves that field
		// null, not "".
		itemName = "";
		itemCode = "";
		stock = "";
		base_rate_retail = "";
		base_rate_wholesale = "";
		sec_rate_retail = "";
		sec_rate_wholesale = "";
		base_unit = "";
		sec_unit = "";
		category = "";
		image="";
		tax = "";
		qty_in_pack="";
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
	

	public String getBase_unit() {
		return base_unit;
	}

	public void setBase_unit(String base_unit) {
		this.base_unit = base_unit;
	}

	public String getSec_unit() {
		return sec_unit;
	}

	public void setSec_unit(String sec_unit) {
		this.sec_unit = sec_unit;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	/**
	 * The arguments are not in field order: the two retail rates come fourth and fifth, and the
	 * two wholesale rates and qty_in_pack come last. For example, in new ProductsDataModel(n, c,
	 * s, "10", "12", ...), "10" becomes base_rate_retail and "12" becomes sec_rate_retail. Because
	 * this constructor is declared, Java supplies no no-argument one.
	 */
	public ProductsDataModel(String itemName, String itemCode, String stock,
			String base_rate_retail, String sec_rate_retail, String base_unit,
			String sec_unit, String category, String image, String tax,
			String base_rate_wholesale, String sec_rate_wholesale, String qty_in_pack) {
		super();
		// Values go through the setters, not straight into the fields, so a subclass that
		// overrides a setter changes what this constructor stores.
		setItemName(itemName); 
		setItemCode(itemCode);
		setStock(stock);
		setBase_rate_retail(base_rate_retail);
		setBase_rate_wholesale(base_rate_wholesale);
		setSec_rate_retail(sec_rate_retail);
		setSec_rate_wholesale(sec_rate_wholesale);
		setBase_unit(base_unit);
		setSec_unit(sec_unit);
		setCategory(category);
		setImage(image); 
		setTax(tax); 
		setQty_in_pack(qty_in_pack); 
	}//retail_rate,wholesale_rate

	public String getBase_rate_retail() {
		return base_rate_retail;
	}

	public void setBase_rate_retail(String base_rate_retail) {
		this.base_rate_retail = base_rate_retail;
	}

	public String getBase_rate_wholesale() {
		return base_rate_wholesale;
	}

	public void setBase_rate_wholesale(String base_rate_wholesale) {
		this.base_rate_wholesale = base_rate_wholesale;
	}

	public String getSec_rate_retail() {
		return sec_rate_retail;
	}

	public void setSec_rate_retail(String sec_rate_retail) {
		this.sec_rate_retail = sec_rate_retail;
	}

	public String getSec_rate_wholesale() {
		return sec_rate_wholesale;
	}

	public void setSec_rate_wholesale(String sec_rate_wholesale) {
		this.sec_rate_wholesale = sec_rate_wholesale;
	}

	public String getQty_in_pack() {
		return qty_in_pack;
	}

	public void setQty_in_pack(String qty_in_pack) {
		this.qty_in_pack = qty_in_pack;
	}

	
	 

	
}
