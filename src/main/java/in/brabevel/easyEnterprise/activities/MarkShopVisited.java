package in.brabevel.easyEnterprise.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import in.brabevel.easyEnterprise.R;

/**
 * Screen for marking a shop as visited; it only loads its layout and options menu.
 */
public class MarkShopVisited extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_shop_visited);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mark_shop_visited, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
