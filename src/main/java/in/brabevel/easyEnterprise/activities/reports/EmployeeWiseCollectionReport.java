package in.brabevel.easyEnterprise.activities.reports;

import in.brabevel.easyEnterprise.R;

/**
 * The picked employee's receipts in the date range: the employee-wise sales screen asking for the
 * collection report, whose rows carry the received Amount.
 */
public class EmployeeWiseCollectionReport extends EmployeeWiseSalesReport {
	{
		// Set at construction, so these values hold before any lifecycle method of the parent
		// runs.
		layout = R.layout.activity_employee_wise_collection_report;
		reportType = "employeeWiseCollectionReport";
		amountKey = "Amount";
	}
}
