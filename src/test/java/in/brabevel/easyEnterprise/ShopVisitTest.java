/*
 * Drives the shop-visit screen: with a GPS fix and a picked party, Save writes a pending GPS row
 * with action shop_visited and resets the party button. Without a party it shows a toast, and with
 * no fix it opens the GPS settings dialog and writes nothing.
 */
package in.brabevel.easyEnterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.brabevel.easyEnterprise.activities.ActivityVisitShop;

/** Shop visits: ActivityVisitShop records the party with a GPS fix. */
public class ShopVisitTest extends AppTest {

	@Test
	public void visitWithAFixWritesItsGpsRow() {
		// Reuses the receipt test's helper to enable GPS and set the last known location.
		ReceiptTest.fix(context, 19.07, 72.87);
		Activity a = Robolectric.buildActivity(ActivityVisitShop.class).setup().get();
		Button party = a.findViewById(R.id.partyBtn);
		party.performClick();
		pickParty("GREEN MART");
		assertEquals("GREEN MART", party.getText().toString());
		button(a, "Save").performClick();

		assertEquals("Party Location Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("19.07|72.87|GREEN MART|shop_visited|pending",
				one("SELECT latitude||'|'||longitude||'|'||party_name||'|'||action||'|'||upload_status FROM GPS"));
		// After the save the button goes back to its "Party" label, ready for the next visit.
		assertEquals("Party", party.getText().toString());
	}

	@Test
	public void visitWithoutPartyOrFixIsNotRecorded() {
		Activity a = Robolectric.buildActivity(ActivityVisitShop.class).setup().get();
		Button save = button(a, "Save");
		save.performClick();
		assertEquals("Please Select Party...", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.partyBtn).performClick();
		pickParty("SHARMA STORES");
		// No fix is set in this test, so Save asks for GPS settings instead of saving.
		save.performClick();
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, count("SELECT * FROM GPS"));
	}
}
