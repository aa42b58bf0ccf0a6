package in.brabevel.easyEnterprise.activities.reports;

import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineStockReport;

/**
 * The current stock report from the server: the offline screen, loaded through its online call.
 */
public class StockReport extends OfflineStockReport {

	@Override
	public void getStockReportOffline() {
		// Loads from the server in place of the local table.
		getStockReport();
	}
}
