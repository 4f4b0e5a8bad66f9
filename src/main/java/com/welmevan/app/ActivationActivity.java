/*
 * Shows the member's notification switches and language choice, and sends changes of either to the
 * server. onCreate reads the cached main page JSON and copies each setting's enable flag into the
 * values array, which the list adapter updates through Buttonchange. Save turns every setting into
 * one query parameter and sends it to the settings endpoint. The language spinner is filled from
 * the cached language list, and currentLang records the language the server holds, so only a
 * different pick triggers submitLanguage. Both requests show a progress dialog that their response
 * handler closes.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welmevan.app.CustomAdapter.SettingsNotiAdapter;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.NotiMobileSettings;
import com.welmevan.app.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings screen. The notification switches come from the cached connection answer
 * (notifications_mobile_setting) and Save sends all of them to /setting_submit; choosing another
 * language in the spinner sends it to /default_language_submit at once.
 */
public class ActivationActivity extends NavBarActivity implements SettingsNotiAdapter.ButtonData {

	private static final String TAG = "ActivationActivity";
	/**
	 * Shared-preferences key under which the cached main page JSON is stored; saveMainPage writes
	 * back to the same key.
	 */
	private static final String MAINPAGE_VAL = "MAINPAGE_VAL";
	/**
	 * Reply field holding the status; only "0" counts as success, and the err_msg field is shown
	 * in both cases.
	 */
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";

	private API_Config config = new API_Config();
	private MainPage mainPage;
	/**
	 * Starts empty, so with no cached settings the list has no rows and values has length zero.
	 */
	private ArrayList<NotiMobileSettings> settings = new ArrayList<NotiMobileSettings>();
	/** Value of each switch as the adapter last reported it. */
	private int[] values;
	/**
	 * Language ids in spinner order: entry i belongs to label i and to spinner position i.
	 */
	private ArrayList<String> langIds = new ArrayList<String>();
	/**
	 * The language taken as already stored on the server; the spinner listener compares each pick
	 * against it.
	 */
	private String currentLang = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		initNavBar(getString(R.string.settings_title));
		Log.i(TAG, "SignIn " + getIntent().getBooleanExtra("SignIn", false));

		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		// The "{}" default makes Gson return a MainPage with null fields rather than null, so the
		// getter checks below are enough.
		mainPage = new Gson().fromJson(pref.getString(MAINPAGE_VAL, "{}"), MainPage.class);
		if (mainPage.getNotiMobileSettings() != null) {
			settings = mainPage.getNotiMobileSettings();
		}
		// Parallel to settings: values[i] is the switch value for settings.get(i) and starts as
		// that setting's enable flag.
		values = new int[settings.size()];
		for (int i = 0; i < settings.size(); i++) {
			values[i] = settings.get(i).getEnable();
		}
		ListView list = (ListView) findViewById(R.id.activation_lv_noti);
		// Passing this activity as the ButtonData callback routes every switch change to
		// Buttonchange.
		list.setAdapter(new SettingsNotiAdapter(this, settings, this));

		findViewById(R.id.activation_btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSettings();
			}
		});
		initLanguage(pref);
	}

	@Override
	public void Buttonchange(int position, int value) {
		// Only the array changes; the NotiMobileSettings objects keep the values they were loaded
		// with.
		values[position] = value;
	}

	private void submitSettings() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		StringBuilder reqURL = new StringBuilder(Config.URLPATH + config.API_URL_setting_submit()
				+ "company_code=" + pref.getString("CompanyCode", "")
				+ "&member_id=" + pref.getString("MemberID", "")
				+ "&conn_id=" + pref.getString("Conn_id", ""));
		// Adds one parameter per setting, named by its notification code; two settings with codes
		// NEWS and PROMO and values 1 and 0 append "&NEWS=1&PROMO=0".
		for (int i = 0; i < settings.size(); i++) {
			reqURL.append("&").append(settings.get(i).getNotification_code()).append("=").append(values[i]);
		}
		final ProgressDialog progress = showProgress();
		// The request is asynchronous; the progress dialog is dismissed in both onSuccess and
		// onFailure.
		RequestEngine.RequestWithOperationPath(reqURL.toString(), config.GET(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
				progress.dismiss();
				// optString returns "" for a missing field, so a reply without err_id is treated
				// as an error.
				if (jsonResponse.optString(TAG_Status).equals("0")) {
					saveMainPage();
					PopupDialog.ShowSaveSettingWithOk(ActivationActivity.this, jsonResponse.optString(TAG_Error), null);
				} else {
					PopupDialog.ShowDialogreturn(ActivationActivity.this, jsonResponse.optString(TAG_Error), "Error");
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				progress.dismiss();
				Toast.makeText(ActivationActivity.this, R.string.conn_error, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initLanguage(SharedPreferences pref) {
		ArrayList<String> labels = new ArrayList<String>();
		try {
			// With the "{}" default there is no "data" array, so getJSONArray throws and the
			// spinner stays empty.
			JSONArray data = new JSONObject(pref.getString("LanguageJSON", "{}")).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				langIds.add(data.getJSONObject(i).getString("lang_id"));
				labels.add(data.getJSONObject(i).getString("lang_label"));
			}
		} catch (JSONException e) {
			Log.i(TAG, "No language list: " + e);
		}
		if (mainPage.getMobileUser() != null && !mainPage.getMobileUser().isEmpty()) {
			// The stored language comes from the first mobile user and is turned into a string for
			// comparison.
			currentLang = String.valueOf(mainPage.getMobileUser().get(0).getLangId());
		}
		// The member's language is shown selected; an unknown one shows the first entry, which
		// then counts as current so that opening the screen sends nothing.
		int selected = 0;
		for (int i = 0; i < langIds.size(); i++) {
			// The comparison ignores case, and the last matching index wins.
			if (langIds.get(i).equalsIgnoreCase(currentLang)) {
				selected = i;
			}
		}
		if (!langIds.isEmpty()) {
			// With no language list, currentLang keeps the member's value.
			currentLang = langIds.get(selected);
		}
		Spinner spinner = (Spinner) findViewById(R.id.activation_sp_language);
		spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_layout, labels));
		// The spinner reports this selection to onItemSelected; because currentLang already equals
		// that entry, no request is sent.
		spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A pick equal to the stored language, including the initial one, sends nothing.
				if (!langIds.get(position).equalsIgnoreCase(currentLang)) {
					submitLanguage(langIds.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void submitLanguage(final String lang) {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		String reqURL = Config.URLPATH + config.API_URL_LanguageSubmit()
				+ "company_code=" + pref.getString("CompanyCode", "")
				+ "&member_id=" + pref.getString("MemberID", "")
				+ "&lang_id=" + lang
				+ "&conn_id=" + pref.getString("Conn_id", "");
		final ProgressDialog progress = showProgress();
		RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
				progress.dismiss();
				if (jsonResponse.optString(TAG_Status).equals("0")) {
					// currentLang changes only on success; after a failure the old language still
					// counts as stored, so picking it again sends nothing.
					currentLang = lang;
					if (mainPage.getMobileUser() != null && !mainPage.getMobileUser().isEmpty()) {
						mainPage.getMobileUser().get(0).setLangId(lang);
						saveMainPage();
					}
					// "ZH-CN" gives the resource language "zh".
					Utils.updateLanguage(getApplicationContext(), lang.split("-")[0].toLowerCase(Locale.ROOT));
				}
				// The server's message is shown whether or not the change was accepted.
				Toast.makeText(ActivationActivity.this, jsonResponse.optString(TAG_Error), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				progress.dismiss();
				Toast.makeText(ActivationActivity.this, R.string.conn_error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Keeps the cached connection answer in step with what the server has just stored. */
	private void saveMainPage() {
		// Called before getEditor, which takes no context of its own.
		ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor editor = ISCitySharedPreferences.getEditor();
		editor.putString(MAINPAGE_VAL, new Gson().toJson(mainPage));
		// commit writes synchronously, so the cache is updated before the dialog that follows.
		editor.commit();
	}

	private ProgressDialog showProgress() {
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));
		// Not cancelable, so only the response handlers close it.
		progress.setCancelable(false);
		progress.show();
		return progress;
	}
}
