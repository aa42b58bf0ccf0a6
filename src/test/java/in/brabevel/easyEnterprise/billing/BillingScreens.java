package in.brabevel.easyEnterprise.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.brabevel.easyEnterprise.AppTest;
import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityConfirmInvoice;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.utils.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the billing and printing tests share: the list and confirm screens driven as a user does. */
public abstract class BillingScreens extends AppTest {

	/** Opens the screen the intent names (or the class) as the app starts it. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the whole start of the screen, so it is ready to be clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view under root whose text is the given one (a label or a button's word). */
	static View withText(View root, String text) {
		// The search is depth-first, and the first view whose whole text matches wins. It returns
		// null when none matches, so click then throws.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	protected static void click(Activity a, String button) {
		withText(a.getWindow().getDecorView(), button).performClick();
	}

	/** Picks the party in the action bar's party dialog. */
	static void pickParty(Activity a, String name) {
		a.getActionBar().getCustomView().findViewById(R.id.partyBtn).performClick();
		pickParty(name);
	}

	/** The product's row in the list screen. */
	protected static View row(Activity a, String item) {
		ListView list = (ListView) a.findViewById(R.id.lvO);
		// populateItems makes the ListView build its rows. Without it the item's label is never
		// found.
		shadowOf(list).populateItems();
		View label = withText(list, item);
		assertNotNull(item, label);
		// This climbs from the label up to the list's direct child, which is the whole row.
		while (label.getParent() != list) {
			label = (View) label.getParent();
		}
		return label;
	}

	static void plus(Activity a, String item, int times) {
		for (int i = 0; i < times; i++) {
			// The row is looked up again before each press, as the list shows it after the
			// previous one.
			row(a, item).findViewById(R.id.Button01).performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	double number(String sql, String... args) {
		return Double.parseDouble(one(sql, args));
	}

	/** On a list screen: the party picked, + pressed for each item (name, times), then Confirm. */
	protected static <T extends Activity> T confirm(Activity list, Class<T> confirmScreen, String party, Object... items) {
		pickParty(list, party);
		// items come in pairs: a name, then an Integer count, and an odd length throws. Passing no
		// items leads to an empty bill.
		for (int i = 0; i < items.length; i += 2) {
			plus(list, (String) items[i], (Integer) items[i + 1]);
		}
		click(list, "Confirm");
		return open(confirmScreen, shadowOf(list).getNextStartedActivity());
	}

	/** A retail invoice of 2 TEA 250G and 3 BISCUITS for SHARMA STORES, up to its confirm screen. */
	static ActivityConfirmInvoice confirmInvoice() {
		// This sets the flag that the menu's rate prompt would set, since here the screen is
		// opened without the menu.
		Constants.isRetailPrice = true; // the menu's "Retail"
		return confirm(open(ActivityInvoice.class, null), ActivityConfirmInvoice.class, "SHARMA STORES", "TEA 250G", 2, "BISCUITS", 3);
	}

	void assertStock(double stock, String item) {
		// A delta of 0 means the stock must match exactly.
		assertEquals(stock, number("SELECT stock FROM PRODUCTS WHERE itemname=?", item), 0);
	}

	/** Place Order, the discount typed (or left empty) and Save in the discount dialog. */
	protected static void placeOrder(ActivityConfirmInvoice confirm, String discount) {
		click(confirm, "Place Order");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.discount_amt_edt)).setText(discount);
		dialog.findViewById(R.id.save_btn).performClick();
	}
}
