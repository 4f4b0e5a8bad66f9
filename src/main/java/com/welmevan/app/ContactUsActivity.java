package com.welmevan.app;

import android.os.Bundle;
import android.util.Log;

import com.welmevan.app.Fragment.ContactUsFragment;

/**
 * Contact us screen: the nav bar over a ContactUsFragment (company contacts and feedback form).
 */
public class ContactUsActivity extends NavBarActivity {

	private static final String TAG = "ContactUsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		initNavBar(getString(R.string.contactus_title));
		Log.i(TAG, "type " + getIntent().getStringExtra("type"));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_host, new ContactUsFragment()).commit();
		}
	}
}
