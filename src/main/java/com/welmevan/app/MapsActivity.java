package com.welmevan.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows a stockist in the map app: hands the position (latitude first) and name to the maps
 * intent, as "view in map" does elsewhere, and closes itself.
 */
public class MapsActivity extends AppCompatActivity {

	private static final String TAG = "MapsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lat = getIntent().getStringExtra("Lat");
		String lng = getIntent().getStringExtra("Long");
		String centerName = getIntent().getStringExtra("CenterName");

		if (lat == null || lng == null || lat.equals("") || lng.equals("")) {
			Toast.makeText(this, R.string.no_long_lang, Toast.LENGTH_LONG).show();
		} else {
			String uri = "http://maps.google.com/maps?q=" + lat + "," + lng
					+ (centerName == null ? "" : "(" + Uri.encode(centerName) + ")");
			Log.i(TAG, uri);
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.pls_install_map, Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}
}
