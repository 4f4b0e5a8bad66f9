/*
 * Subclasses call initNavBar after setContentView. It replaces the action bar title with the
 * nav_bar custom view, colours that view from shared preferences and makes its back button call
 * onBackPressed.
 */
package com.welmevan.app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welmevan.app.misc.ISCitySharedPreferences;

/**
 * A screen under the app's nav bar (layout nav_bar in the action bar): a title in the company's
 * header colours and a back button.
 */
public abstract class NavBarActivity extends AppCompatActivity {

	protected void initNavBar(CharSequence titleText) {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		// The theme must supply a support action bar, since the calls below use it directly.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		// The custom view fills the bar; zeroing the Toolbar insets removes its side gaps.
		actionBar.setCustomView(cView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		((Toolbar) cView.getParent()).setContentInsetsAbsolute(0, 0);
		TextView title = (TextView) cView.findViewById(R.id.nav_account);
		TextView back = (TextView) cView.findViewById(R.id.nav_back);
		title.setText(titleText);
		// INVISIBLE rather than GONE keeps the done button's space, so the title does not shift.
		cView.findViewById(R.id.nav_done).setVisibility(View.INVISIBLE);
		try {
			// The empty defaults make parseColor throw. The background is set first, so a bad font
			// colour still leaves it applied.
			cView.setBackgroundColor(Color.parseColor(pref.getString("HeaderBGColour", "")));
			title.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
			back.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cView.findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subclasses that override onBackPressed change what this button does too.
				onBackPressed();
			}
		});
	}
}
