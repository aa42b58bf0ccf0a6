/*
 * Holds four text values set in the constructor. totalCost is stored as given, not derived from
 * stock and cost, so callers pass it already computed.
 */
package in.brabevel.easyEnterprise.utils.models;

/**
 * One product of the stock report.
 */
public class StockReportModel {
	private String productName;
	private String stock;
	private String cost;
	private String totalCost;

	public StockReportModel(String productName, String stock, String cost, String totalCost) {
		this.productName = productName;
		this.stock = stock;
		this.cost = cost;
		this.totalCost = totalCost;
	}

	public String getProductName() {
		return productName;
	}

	public String getStock() {
		return stock;
	}

	public String getCost() {
		return cost;
	}

	public String getTotalCost() {
		return totalCost;
	}
}
