package in.brabevel.easyEnterprise.activities.reports;

import android.os.Bundle;
import android.widget.ListView;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineSalesReport;

/**
 * The sales report from the server: the offline screen, with each report going to its online call
 * for the logged-in user.
 */
public class SalesReport extends OfflineSalesReport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must follow super.onCreate, since the list exists only once the layout is set.
		super.onCreate(savedInstanceState);
		// Server rows are not local bills, so a long press deletes nothing here.
		((ListView) findViewById(R.id.list)).setOnItemLongClickListener(null);
	}

	@Override
	public void getSalesdetailsOffline() {
		// The user is read first because the online call asks for that user's bills.
		getUserDetails();
		getSalesdetailsOnline();
	}
}
