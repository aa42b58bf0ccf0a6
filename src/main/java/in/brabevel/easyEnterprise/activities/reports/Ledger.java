package in.brabevel.easyEnterprise.activities.reports;

import in.brabevel.easyEnterprise.activities.reportsOffline.OfflineLedger;

/**
 * The party ledger from the server: the offline screen, with Fetch going to its online call.
 */
public class Ledger extends OfflineLedger {

	@Override
	protected void getLedgerOffline() {
		// Fetch goes straight to the server, and no local rows are read.
		getLedgerOnline();
	}
}
