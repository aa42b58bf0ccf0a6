package in.brabevel.easyEnterprise.activities.reports;

import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineCollectionReport;

/**
 * The collection report from the server: the offline screen, with each report going to its online
 * call for the logged-in user.
 */
public class CollectionReport extends OfflineCollectionReport {

	@Override
	public void getSalesdetailsOffline() {
		// The user is read first because the online call asks for that user's report.
		getUserDetails();
		getSalesdetailsOnline();
	}
}
