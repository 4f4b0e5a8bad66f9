/*
 * Static helpers for screens: setting Roboto or cached asset fonts on text views, checking the
 * installed version against a server-supplied minimum, hiding the soft keyboard, testing
 * connectivity and detecting large screens. Both checkVersion overloads follow the same flow. Each
 * reads the required version, compares only the major number with the package's versionName, and,
 * if the app is older, shows a non-cancelable dialog whose button opens the store listing. Both
 * also overwrite the static versionLink.
 */
package com.welmevan.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welmevan.app.Config;
import com.welmevan.app.R;
import com.welmevan.app.object.Version;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	/**
	 * Overwritten by each checkVersion call with the upgrade link it read.
	 */
	static String versionLink = "";
	private final static String TAG_Version = "version";
	private final static String TAG_Error = "err_msg";
	private final static String TAG_VersionNo = "version_number";
	private final static String TAG_VersionUpgradeMsg = "version_upgrade_msg";
	private final static String TAG_VersionUpgradeLink = "version_upgrade_link";
	private final static String TAG_VersionUpgrade_Android = "version_number_android";

	/**
	 * Keyed by font name without the extension. Entries are never removed, so each font asset
	 * loads once per process.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
	
	/**
	 * A type of 1, 2 or 3 picks Regular, Light or Bold. Any other value leaves font null, which
	 * assignFontFace passes on. Unlike get, this loads the asset again on every call.
	 */
	public static void chgFontToRoboto(Activity activity, TextView textview, int type) {
		Typeface font = null;

		if (type == 1) {
			font = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
		} else if (type == 2) {
			font = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
		} else if (type == 3) {
			font = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
		}

		Utility.assignFontFace(textview, font);
	}

	/**
	 * Returns true when the app may continue: the version array is missing, the Android version is
	 * empty, or the installed major number is at least the required one. Otherwise it shows the
	 * upgrade dialog and returns false.
	 */
	public static boolean checkVersion(JSONObject jsonResponse,	final Activity activity) {
		boolean setCheck = false;
		JSONArray version = null;
		String versionMsg = "";
		String PackageVersion = "";
		String androidVersion = "";

		try {
			version = jsonResponse.getJSONArray(TAG_Version);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return true;
		}

		// Each entry overwrites the values set by the one before, so the last readable entry wins.
		for (int j = 0; j < version.length(); j++) {
			try {
				JSONObject versionDetails = version.getJSONObject(j);

				// The value is discarded. Reading it makes a missing version_number throw, which
				// skips the rest of that entry's fields.
				versionDetails.getString(TAG_VersionNo);
				versionMsg = versionDetails.getString(TAG_VersionUpgradeMsg);
				versionLink = versionDetails.getString(TAG_VersionUpgradeLink);
				androidVersion = versionDetails.getString(TAG_VersionUpgrade_Android);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			PackageInfo manager = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			PackageVersion = manager.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		String[] checkDeviceVersion = PackageVersion.split("\\.");
		String[] apiDeviceVersion = androidVersion.split("\\.");

		// Checked after splitting. An empty value from the server skips the comparison and passes.
		if (androidVersion.length() == 0) {
			return true;
		}

		// Only the major version number is compared
		for (int i = 0; i < 1; i++) {
			// For example, installed "2.4.1" against required "3.0" compares 2 with 3, so it fails
			// and shows the dialog. "3.1" against "3.0" passes, because only 3 and 3 are compared.
			if (Integer.parseInt(checkDeviceVersion[i]) >= Integer.parseInt(apiDeviceVersion[i])) {
				setCheck = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				TextView textView = new TextView(activity);
				textView.setText(versionMsg + " Google Play Store");
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20f);
				textView.setPadding(10, 10, 10, 10);
				// Because the dialog is non-cancelable, only OK closes it. OK also opens the store
				// page for Config.COMPANY_PACKAGE_NAME through a market URI.
				builder.setView(textView)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								Intent browserIntent = new Intent(	Intent.ACTION_VIEW,
										Uri.parse("market://details?id="+ Config.COMPANY_PACKAGE_NAME));
								activity.startActivity(browserIntent);
							}
						});
				builder.create().show();
				setCheck = false;
			}
		}
		return setCheck;
	}
	
	/**
	 * Performs the same check from a parsed Version object. A null object, or a null or empty
	 * version number, passes without any comparison.
	 */
	public static boolean checkVersion(Version version, final Activity activity) {
		if (version == null || version.getVersionNumber() == null || version.getVersionNumber().length() == 0) {
			return true;
		}
		boolean setCheck = false;
		String PackageVersion = "";
		String versionNo = version.getVersionNumber();
		String versionMsg = version.getVersionUpgradeMsg();
		versionLink = version.getVersionUpgradeLink();

		try {
			PackageInfo manager = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			PackageVersion = manager.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		String[] checkDeviceVersion = PackageVersion.split("\\.");
		String[] apiDeviceVersion = versionNo.split("\\.");

		// Only the major version number is compared
		for (int i = 0; i < 1; i++) {
			// Same major-number rule as the JSON overload: only index 0 is parsed and compared.
			if (Integer.parseInt(checkDeviceVersion[i]) >= Integer.parseInt(apiDeviceVersion[i])) {
				setCheck = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				TextView textView = new TextView(activity);
				textView.setText(versionMsg + " Google Play Store");
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20f);
				textView.setPadding(10, 10, 10, 10);
				builder.setView(textView).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ Config.COMPANY_PACKAGE_NAME));
								activity.startActivity(browserIntent);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				setCheck = false;
			}
		}
		return setCheck;
	}
	/**
	 * Passes the view's current style, such as bold, along with the new face so the style is kept.
	 * If the view has no face, the font is applied as is.
	 */
	public static void assignFontFace(TextView textview, Typeface font) {
		if (textview.getTypeface() != null) {
			int existingTypeface = textview.getTypeface().getStyle();
			textview.setTypeface(font, existingTypeface);
		} else {
			textview.setTypeface(font);
		}
	}
	
	/**
	 * Loads fonts/<name>.ttf on the first request and returns the cached face after that. Locking
	 * the cache makes the check and the put one step, so two threads cannot both load the same
	 * font.
	 */
	public static Typeface get(Context c, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), String.format("fonts/%s.ttf", name));
                cache.put(name, t);
            }
            return cache.get(name);
        }
    }

	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view.
	 */
	public static void hideKeybord(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * True only when an active network exists and reports itself both available and connected.
	 */
	public static boolean checkInternetConnection(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}
	
	/**
	 * Returns false for a null context rather than throwing.
	 */
	public static boolean isTablet(Context context) {
	    boolean isTablet = false;
	    if (context != null) {
	        // Large or extra-large screens count as tablets
	        isTablet = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	    }
	    return isTablet;
	}


}
