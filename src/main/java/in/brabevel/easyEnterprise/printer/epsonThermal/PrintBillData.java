package in.brabevel.easyEnterprise.printer.epsonThermal;

import android.content.Context;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.printer.printerFormat.PrinterLineResizing;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.GSTPrintModel;

import java.text.DecimalFormat;

/**
 * The bill a confirm screen left in Constants, laid out as the 44-column text the thermal printer
 * prints: header, one row per item (description, qty, unit price, amount) and the totals.
 * Each getInstance call takes the bill in Constants at that moment.
 */
public class PrintBillData {

	/**
	 * One shared instance. Each getInstance call reloads it, so its text is never older than the
	 * last call.
	 */
	private static PrintBillData instance;
	/**
	 * One printer row of dashes, the 44-column width.
	 */
	private static final String LINE = "--------------------------------------------\n";

	private final Context context;
	private String text = "";

	private PrintBillData(Context context) {
		// Uses the application context, so the static instance keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized PrintBillData getInstance(Context context) {
		if (instance == null) {
			instance = new PrintBillData(context);
		}
		// Reloaded on every call, even right after creation, so a bill saved since the last print
		// is picked up.
		instance.load();
		return instance;
	}

	/** The receipt as the printer gets it. */
	public String getText() {
		return text;
	}

	private void load() {
		// Money always has two decimals: 12.5 gives 12.50. Quantity drops trailing zeros: 2.0
		// gives 2, and 1.25 stays 1.25.
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat qf = new DecimalFormat("0.##");
		StringBuilder b = new StringBuilder();
		b.append(context.getString(R.string.app_name)).append('\n');
		b.append(PrinterLineResizing.formatRow("Invoice No", Constants.newInvNo)).append('\n');
		b.append(PrinterLineResizing.formatRow("Date", Constants.currentDate)).append('\n');
		b.append(PrinterLineResizing.formatRow("Party", Constants.partyForPrinting)).append('\n');
		b.append(LINE);
		b.append(PrinterLineResizing.formatRow("Description", "Qty", "Price", "Amount"));
		b.append(LINE);
		double total = 0;
		// With no items the total prints as 0.00, and the grand total is the negated discount.
		if (Constants.dataForPrinting != null) {
			for (GSTPrintModel item : Constants.dataForPrinting) {
				b.append(PrinterLineResizing.formatRow(item.getItemName(), qf.format(item.getQty()),
						df.format(item.getRate()), df.format(item.getTotal())));
				// Sums the line totals, tax included.
				total += item.getTotal();
			}
		}
		b.append(LINE);
		b.append(PrinterLineResizing.formatRow("Total", df.format(total))).append('\n');
		b.append(PrinterLineResizing.formatRow("Discount", df.format(Constants.discounAmount))).append('\n');
		// With a total of 118.00 and a discount of 10.00, the grand total is 108.00.
		b.append(PrinterLineResizing.formatRow("Grand Total", df.format(total - Constants.discounAmount))).append("\n\n\n");
		text = b.toString();
	}
}
