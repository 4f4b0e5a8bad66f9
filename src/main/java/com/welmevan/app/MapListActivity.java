package com.welmevan.app;

import android.os.Bundle;
import android.util.Log;

import com.welmevan.app.Fragment.StockistListFragment;

/**
 * Stockist screen of a "Map" menu: the nav bar (titled with the menu code) over a
 * StockistListFragment that gets the MenuCode extra as its argument.
 */
public class MapListActivity extends NavBarActivity {

	private static final String TAG = "MapListActivity";
	private String menuCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		menuCode = getIntent().getStringExtra("MenuCode");
		initNavBar(menuCode != null && !menuCode.equals("") ? menuCode : getString(R.string.stockist_title));
		Log.i(TAG, "MenuCode " + menuCode);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("MenuCode", menuCode);
			StockistListFragment fragment = new StockistListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
		}
	}
}
