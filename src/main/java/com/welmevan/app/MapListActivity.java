package com.welmevan.app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welmevan.app.Fragment.StockistListFragment;
import com.welmevan.app.misc.ISCitySharedPreferences;

/**
 * Stockist screen of a "Map" menu: the nav bar (titled with the menu code) over a
 * StockistListFragment that gets the MenuCode extra as its argument.
 */
public class MapListActivity extends AppCompatActivity {

	private static final String TAG = "MapListActivity";
	private String menuCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		menuCode = getIntent().getStringExtra("MenuCode");
		initNavBar();
		Log.i(TAG, "MenuCode " + menuCode);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("MenuCode", menuCode);
			StockistListFragment fragment = new StockistListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
		}
	}

	private void initNavBar() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		actionBar.setCustomView(cView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		((Toolbar) cView.getParent()).setContentInsetsAbsolute(0, 0);
		TextView title = (TextView) cView.findViewById(R.id.nav_account);
		TextView back = (TextView) cView.findViewById(R.id.nav_back);
		if (menuCode != null && !menuCode.equals("")) {
			title.setText(menuCode);
		} else {
			title.setText(R.string.stockist_title);
		}
		cView.findViewById(R.id.nav_done).setVisibility(View.INVISIBLE);
		try {
			cView.setBackgroundColor(Color.parseColor(pref.getString("HeaderBGColour", "")));
			title.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
			back.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cView.findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
