/*
 * Runs the sign-in screen. The user enters credentials, or signs in through Facebook when the
 * build's company code is CYREVO. Meanwhile the activity sets up a push channel, either Baidu or
 * GCM, and sends its id to the server as conn_id. A successful login starts a chain of HTTP calls,
 * each begun from the previous one's success handler with one progress dialog handed along: save
 * the user and company data to shared preferences, fetch the language list, submit the chosen
 * language, then call the connection API, which stores the main page data and opens a menu
 * activity picked by template code. The fields CompanyCode, urlPath, regId and the language codes
 * set by initVar are shared by these steps, so each must be set before the step that reads it.
 */
package com.welmevan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.Language;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileUser;
import com.welmevan.app.object.UserInfo;
import com.welmevan.app.util.Utility;
import com.welmevan.app.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen activity. Pressing back sends the whole task to the background instead of finishing
 * this activity, so it stays alive, with its fields, while the app is hidden.
 */
public class LoginActivity extends Activity {
	/**
	 * Scratch reference used while parsing the language list. Each loop pass assigns a fresh
	 * Language, so after parsing it points at the last entry added.
	 */
	protected Language language_Info;

	/**
	 * Keys read from the server's JSON replies. The handlers treat err_id "0" as success. On any
	 * other value, the login and connection handlers show err_msg with underscores turned into
	 * spaces.
	 */
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";

	private static final String TAG_Company = "company";
	private static final String TAG_MenuBGColour = "menu_bg_color";
	private static final String TAG_MenuFontColour = "menu_font_color";
	private static final String TAG_MemMenu = "default_member_menu_enabled";
	private static final String TAG_CompanyCode = "company_code";
	private static final String TAG_CompanyLogo = "company_logo";
	private static final String TAG_CompanyDisplayName = "company_display_name";

	private static final String TAG_MobileUser = "mobile_user";

	// Data fetch from API based on logged in user
	private static final String TAG_DisplayName = "display_name";
	private static final String TAG_Email = "email_id";
	private static final String TAG_MobileNo = "mobile_no";
	private static final String TAG_MemberID = "member_id";
	private static final String TAG_MemberName = "full_name";
	private static final String TAG_UserName = "username";
	private static final String TAG_Password = "password";
	private static final String TAG_PicturePath = "profile_pic_path";
	private static final String TAG_PIN = "PIN";
	private static final String TAG_LandingPage = "landing_page_menu_id";

	private static final String TAG_HeaderBGColour = "header_bg_color";
	private static final String TAG_HeaderFontColour = "header_font_color";
	/**
	 * Several constants here share a value with another constant (TAG_MenuBackground and
	 * TAG_MenuBGColour are both menu_bg_color, and TAG_HdrFont equals TAG_HeaderFontColour), so
	 * either name reads the same JSON key.
	 */
	private static final String TAG_MenuBackground = "menu_bg_color";
	private static final String TAG_LandingPageHTML = "Landing_page_HTML";

	private static final String TAG_HdrBackground = "header_bg_color";
	private static final String TAG_HdrFont = "header_font_color";
	private static final String TAG_MenuFont = "menu_font_color";
	private static final String TAG_HTML = "Landing_page_HTML";

	/**
	 * Keys of the language list reply: a data array whose elements each carry lang_id and
	 * lang_label.
	 */
	private static final String TAG_ConnID = "conn_id";
	private static final String TAG_Data = "data";
	private static final String TAG_id = "lang_id";
	private static final String TAG_label = "lang_label";

	private static final String TAG_VersionUpgradeLink = "version_upgrade_link";
	private static final String TAG_VersionUpgradeMsg = "version_upgrade_msg";

	private static final String TAG_MenuCode = "menu_code";

	private static final String TAG_Menu = "menu";

	private static final String TAG_MenuID = "menu_id";

	private static final String TAG_MENU_ICON = "menu_icon_thumbnail";

	private static final String TAG_MenuType = "menu_type";

	private static final String TAG_MenuCategory = "menu_category";

	private static final String TAG_MenuURL = "menu_URL";

	private static final String TAG_MenuURL2 = "menu_URL_2";

	private static final String TAG_VersionNo = "version_number";

	private static final String TAG_Version = "version";

	/**
	 * The two input fields. Their text is read each time a request URL is built, including inside
	 * response handlers, so what a later step sends is whatever the fields hold at that moment.
	 */
	EditText Username, Password;

	/**
	 * Both flags are loaded from shared preferences in onCreate, defaulting to false.
	 */
	Boolean LogOut, DoneActivation;

	private String languageId;
	private ImageView imageView;
	String userEmail;
	public static String email;
	public static String name;
	private Button btn_login_fb;
	private SimpleFacebook mSimpleFacebook;
	private Context context;
	/**
	 * User id returned from Baidu push
	 */
	private String userId;
	/**
	 * Channel id returned from Baidu push
	 */
	private String channelId;
	private String logText;
	private String accessToken;
	private Locale locale;
	String versionLink = "";

	private Boolean loginStatus = true;

	/**
	 * Same value as the platform's landscape orientation constant; onCreate requests it on
	 * tablets.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	MainApplication aController;
	private String LOGIN_PREFERENCE = "Login_Pref";
	private boolean withBaidu = true;
	private String baiduUserId = null;
	private String baiduChannelId = null;
	/**
	 * Created and shown by initWithApiKey, and dismissed only by baiduReceiver when the Baidu
	 * broadcast arrives.
	 */
	private ProgressDialog baiduProgressDialog;
	/**
	 * Language codes stay null until initVar runs from onResume and sets them to codes such as
	 * "EN" and "ZH-CN". updateLanguage and CallLanguageAPISubmit compare against them or assign
	 * them, so both rely on onResume having run first.
	 */
	private String ChineseSimplified;
	private String ChineseTaiwan;
	private String English;

	private String Thai;
	private String Vietnamese;
	private String Malay;
	/**
	 * Filled by CallLanguageAPI from the server's language list; CallLanguageAPISubmit iterates
	 * it, so the list call must succeed before the submit call runs.
	 */
	private ArrayList<Language> arr_language_info;

	/**
	 * Stored username, password and email, loaded from preferences when the activity starts.
	 */
	String ps, us, us2;
	/**
	 * CompanyCode starts null. CallConnectionAPI fills it from Config for every build except
	 * CYREVO. For CYREVO, getCompanyCode fills it from the server. setupUserInfo then overwrites
	 * it with the code in the login reply, so after one successful login later taps skip the
	 * company code request.
	 */
	String Conn_id, CompanyCode, act;

	API_Config config;
	/**
	 * Set from Config.URLPATH by the login call. The language and connection calls build their
	 * URLs from it, so they must only run after a login call.
	 */
	private String urlPath;

	GoogleCloudMessaging gcm;
	/**
	 * GCM registration id. It is an empty string when none is stored or the stored one is stale,
	 * and background registration later replaces it. In Baidu mode neither assignment in this
	 * activity runs, so it stays null.
	 */
	String regId;

	/**
	 * Keys in the GCM preference file. The app versionCode is stored next to the id so that
	 * getRegistrationId can reject an id saved by an older build.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";

	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code for the Play Services error dialog. Its result reaches onActivityResult, which
	 * hands every result to Simple Facebook.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Shows a pushed "message" extra as a toast, holding a wake lock through aController while it
	 * does so and releasing it right after.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");

			aController.acquireWakeLock(getApplicationContext());
			// Display the received message on the screen
			Toast.makeText(getApplicationContext(), "Got Message: " + newMessage,
					Toast.LENGTH_LONG).show();
			aController.releaseWakeLock();
		}
	};

	/**
	 * Hides the Baidu init spinner when "BaiduBroadcastIntent" is broadcast locally. The null and
	 * isShowing checks cover broadcasts that arrive when no spinner was shown, for example when
	 * stored Baidu ids let onCreate skip initWithApiKey.
	 */
	private BroadcastReceiver baiduReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (baiduProgressDialog != null && baiduProgressDialog.isShowing())
				baiduProgressDialog.dismiss();
		}
	};

	/**
	 * Builds the screen, picks layout and orientation, loads stored login data, wires the input
	 * hints and buttons, then starts push setup. Setup reuses stored Baidu ids or starts Baidu;
	 * otherwise it loads or requests a GCM id. The Baidu receiver is registered first so that the
	 * broadcast ending the Baidu spinner cannot arrive before anyone listens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens for Baidu Action Broadcast to hide Baidu Progress Dialog
		LocalBroadcastManager.getInstance(this).registerReceiver(baiduReceiver,
				new IntentFilter("BaiduBroadcastIntent"));

		MainApplication application = (MainApplication) getApplication();
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);

		final String pkgName = getPackageName();
		// requestWindowFeature has to come before setContentView, which the platform enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();

		// MJU builds get their own layout, which also keeps its own logo (see the non-MJU logo
		// branch below).
		if (Config.COMPANYCODE.equals("MJU")) {
			setContentView(R.layout.activity_login_mju);
		} else {
			setContentView(R.layout.activity_login_whitelabel);
		}

		if (Utility.isTablet(this)) {
			setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The Simple Facebook object
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		// Update logStringCache
		Utils.logStringCache = Utils.getLogText(getApplicationContext());

		Utils.updateLanguage(getApplicationContext(), "en");
		Utils.printHashKey(getApplicationContext());

		// Set version no. on UI
		TextView tv_version = (TextView) findViewById(R.id.Login_tv_version);
		// Stays null when the package lookup fails, so the label then shows no version.
		String strVersion = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			strVersion = "version  " + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText(strVersion);

		// Values saved by earlier sessions. Only the username is logged, never the stored
		// password.
		SharedPreferences pref= ISCitySharedPreferences
				.getSharedPreferences(LoginActivity.this);
		Conn_id = pref.getString("Conn_id", "");
		LogOut=pref.getBoolean("LogOut",false);
		DoneActivation=pref.getBoolean("DoneActivation",false);
		Boolean FromSignIn = pref.getBoolean("FromSignIn",false);
		us = pref.getString("UserName","");
		Log.i("userNameDiff","hhhh - " + us);
		ps= pref.getString("Password","");
		userEmail= pref.getString("Email","");

		Username = (EditText) findViewById(R.id.Login_et_username);
		Password = (EditText) findViewById(R.id.Login_et_password);

		imageView=(ImageView)findViewById(R.id.Login_iv_logo);

		// Clears the hint on touch and returns false, so the EditText still handles the touch
		// itself (focus and cursor placement). The focus listener puts the hint back when the
		// field loses focus.
		Username.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Username.setHint("");
				Username.setCursorVisible(true);
				return false;
			}
		});

		Username.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Username.setHint(getResources().getString(R.string.username));
					Username.setCursorVisible(false);
				}
			}
		});

		Password.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Password.setHint("");
				Password.setCursorVisible(true);
				return false;
			}
		});

		// Same hint handling for the password field: the hint comes back when focus leaves.
		Password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Password.setHint(getResources().getString(R.string.password));
					Password.setCursorVisible(false);
				}
			}
		});

		if (!Config.COMPANYCODE.equals("MJU")) {
			imageView.setImageResource(Config.COMPANY_ICON);
		}

		config = new API_Config();
		// API_Config decides the push channel. With Baidu, two stored ids are reused only when
		// both exist; otherwise initWithApiKey starts Baidu and shows a blocking spinner until the
		// receiver dismisses it.
		if (config.getConWIthBAidu()) {
			SharedPreferences prefs = context.getSharedPreferences("BaiduConnectionID", 0);

			Log.i("Check Baidu", prefs.getString("baidu_userId", "") + ","
					+ prefs.getString("baidu_channelId", ""));
			if (prefs.getString("baidu_userId", null) != null
					&& prefs.getString("baidu_channelId", null) != null) {
				baiduUserId = prefs.getString("baidu_userId", null);
				baiduChannelId = prefs.getString("baidu_channelId", null);
			} else {
				initWithApiKey();
			}

		} else {
			// GCM path. checkPlayServices may show a fix-up dialog or finish the activity.
			// getRegistrationId returns "" when no id is stored or the app version changed, and
			// that empty value triggers a new background registration.
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				regId = getRegistrationId(context);
				Log.i("GCM Registration", regId);
				if (regId.isEmpty()) {
					registerInBackground();
				}
			} else {
				Log.i("GCM", "No valid Google Play Services APK found.");
			}
		}

		Button btn_login = (Button) findViewById(R.id.Login_btn_login);
		btn_login_fb = (Button) findViewById(R.id.Login_btn_fb);
		// Every build except CYREVO hides the Facebook button. Its click listener is still
		// attached, but a hidden button cannot be pressed.
		if (!Config.COMPANYCODE.equalsIgnoreCase("CYREVO")) {
			if (btn_login_fb.getVisibility() == View.VISIBLE) {
				btn_login_fb.setVisibility(View.GONE);
			}
		}
		btn_login_fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setLogin();
			}
		});

		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty username or password shows a popup and nothing is sent. A CYREVO build
				// without a company code first fetches one; that request's success handler calls
				// CallConnectionAPI itself. Otherwise the login request goes out directly.
				if (Username.getText().toString().length() <= 0
						|| Password.getText().toString().length() <= 0) {
					PopupDialog.ShowDialogWithOk(LoginActivity.this, getResources().getString(R.string.check_login),"Login");
				} else if (Config.COMPANYCODE.equalsIgnoreCase("CYREVO") && CompanyCode == null) {
					getCompanyCode(); // its answer gives the company code, then logs in
				} else {
					CallConnectionAPI();
				}
			}
		});

		// Registers the Baidu notification layout. setUIState then fetches the Facebook profile if
		// a Facebook session already exists.
		setCustomNotification(pkgName);

		setUIState();

	}

	/**
	 * Undoes the receiver registration made in onCreate, saves the in-memory log cache back
	 * through Utils, and cancels the registration task held in mRegisterTask when one is set.
	 */
	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(baiduReceiver);

		Utils.setLogText(getApplicationContext(), Utils.logStringCache);

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Sends the login request: company code, URL-encoded username and password, conn_id, plus the
	 * device and app parameters from setOsAndAppParam. On err_id "0" and a passing version check
	 * it saves the user and company data, then hands the same progress dialog to
	 * checkDeviceLanguage, which continues the chain.
	 */
	private void CallConnectionAPI()
	{
		boolean isTest = false;
		config = new API_Config();
		// A case-insensitive match of one specific username marks the session as a test; the flag
		// is saved as isTest after a successful login.
		if (Username.getText().toString().equalsIgnoreCase("smartcube")) {
			isTest = true;
		} else {
			isTest = false;
		}
		urlPath = Config.URLPATH;

		String reqURL = "";
		if (!Config.COMPANYCODE.equalsIgnoreCase("CYREVO")) {
			CompanyCode = Config.COMPANYCODE;
		}

		// Baidu conn_id joins the stored user id and channel id with "@", after removing the other
		// id's prefix text from each. Ids without that text pass unchanged, so 111 and 222 give
		// conn_id=111@222.
		if (config.getConWIthBAidu()) {
			SharedPreferences prefs = context.getSharedPreferences("BaiduConnectionID", 0);
			userId = prefs.getString("baidu_userId", "");
			channelId = prefs.getString("baidu_channelId", "");
			reqURL = urlPath + config.API_URL_Login() + "company_code=" + CompanyCode
					+ "&username=" + Uri.encode(Username.getText().toString()) + "&password="
					+ Uri.encode(Password.getText().toString()) + "&conn_id="
					+ userId.replace("channelId=", "") +"@"+channelId.replace("userId=", "") +setOsAndAppParam();
		} else {
			// GCM conn_id is regId, which is still "" if background registration has not finished
			// yet.
			reqURL = urlPath + config.API_URL_Login() + "company_code=" + CompanyCode
					+ "&username=" + Uri.encode(Username.getText().toString()) + "&password="
					+ Uri.encode(Password.getText().toString()) + "&conn_id=" + regId +setOsAndAppParam();
		}

		// The request URL carries the password, so only its non-secret part is logged
		Log.i("reqURLlll", "reqURLlll-" + urlPath + config.API_URL_Login() + "company_code=" + CompanyCode
				+ "&username=" + Username.getText().toString());

		// This dialog is shown in onStart and passed through the whole chain. Error paths dismiss
		// it; the other steps reuse it rather than making their own.
		final ProgressDialog progress = new ProgressDialog((LoginActivity.this));

		try {
			final boolean isTestCopy = isTest;
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler( ) {

						@Override
						public void onStart() {
							super.onStart();
							Log.i("Start Login", "Start Login");
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						@SuppressLint("DefaultLocale")
						@Override
						public void onSuccess(final JSONObject jsonResponse) {

							// err_id is checked with getString, so a reply without it throws
							// JSONException; the catch below only prints it and the dialog stays
							// up.
							ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
							Editor edit = ISCitySharedPreferences.getEditor();
							try {

								Gson gson = new Gson();
								Log.i("JSON Response", jsonResponse.optString(TAG_Status));
								if (jsonResponse.getString(TAG_Status).equals("0")) {

									ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
									// regId is saved as Conn_id in both push modes; in Baidu mode
									// regId is null here.
									edit.putString("Conn_id", regId);

									//Write HasLoggedOut into the Baidu preferences
									SharedPreferences prefs1 =
											getSharedPreferences("BaiduConnectionID", 0);
									Editor editor1 = prefs1.edit();
									editor1.putBoolean("HasLoggedOut", false);
									editor1.commit();

									// Utility.checkVersion decides whether to go on. When it
									// returns false, nothing more runs in this handler and the
									// chain stops.
									boolean CheckVersion = Utility.checkVersion(jsonResponse, LoginActivity.this);
									if(CheckVersion) //version check
									{
										// Only the first element of mobile_user and company is
										// used. An empty array throws JSONException, which is
										// caught and ends the chain.
										JSONArray mobileUser = jsonResponse.getJSONArray(TAG_MobileUser);
										JSONArray company = jsonResponse.getJSONArray(TAG_Company);

										final MobileUser mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
										final Company companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);
										Log.i("Check mobileobject", mobileUserObject.toString());
										Log.i("Check companyObject", companyObject.toString());
										setupUserInfo(mobileUserObject, companyObject);

										// UrlPath and isTest are put on the same editor as Conn_id
										// and written by the single commit below.
										edit.putString("UrlPath", urlPath);
										edit.putBoolean("isTest", isTestCopy);

										edit.commit();

										// Next step: fetch the language list using the same
										// dialog.
										checkDeviceLanguage(progress);
									}
								} else {
									// A non-zero err_id ends the chain. The dialog is dismissed
									// first, then err_msg is shown with "_" replaced by " ".
									if(progress.isShowing()) {
										progress.dismiss();
									}

									String ErrorMsg = jsonResponse.getString(TAG_Error);
									PopupDialog.ShowDialogWithOk(LoginActivity.this, ErrorMsg.replaceAll("_", " "), "Error");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Login", "Login: " + e.toString());
							}
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
							try {
								PopupDialog.ShowDialogWithOk(LoginActivity.this, errorResponse.getString(TAG_Error).replaceAll("_", " "), "Error");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							progress.dismiss();
						}

						@Override
						public void onFailure(Throwable throwable, String response) {
							super.onFailure(throwable, response);
							progress.dismiss();
							PopupDialog.ShowDialogreturn(LoginActivity.this, getResources().getString(R.string.conn_error), "Error");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Login API", "Login API: " + e.toString());
		}
	}

	/**
	 * Copies each user entry of userInfoArray into a UserInfo and into separate preference keys,
	 * then copies interface colours, landing HTML and branding into preferences. Every field is
	 * read with getString, so one missing key throws before the editor is touched, and that entry
	 * writes nothing.
	 */
	private void setupUserInfo(JSONArray userInfoArray, JSONArray userInterfaceArray, JSONArray userMenuArray) {

		UserInfo userInfo = new UserInfo();

		for (int i = 0; i < userInfoArray.length(); i++) {

			try {

				// For user info
				JSONObject userinfo = userInfoArray.getJSONObject(i);

				String DisplayName = userinfo.getString(TAG_DisplayName);
				userInfo.setDisplayName(DisplayName);

				String Email = userinfo.getString(TAG_Email);
				userInfo.setEmail(Email);

				String MobileNo = userinfo.getString(TAG_MobileNo);
				userInfo.setMobileNo(MobileNo);

				String CompanyCode = userinfo.getString(TAG_CompanyCode);
				userInfo.setCompanyCode(CompanyCode);

				String MemberID = userinfo.getString(TAG_MemberID);
				userInfo.setMemberID(MemberID);

				// Underscores become spaces in both names, so "Member_One" is stored as "Member
				// One".
				String MemberName = userinfo.getString(TAG_MemberName).replace("_", " ");
				userInfo.setMemberName(MemberName);

				String UserName = userinfo.getString(TAG_UserName).replace("_", " ");
				userInfo.setUserName(UserName);

				String Password = userinfo.getString(TAG_Password);
				userInfo.setPassword(Password);

				String PictureLink = userinfo.getString(TAG_PicturePath);
				userInfo.setProfilePicture(PictureLink);

				String PIN = userinfo.getString(TAG_PIN);
				userInfo.setPIN(PIN);

				String LandPage = userinfo.getString(TAG_LandingPage);
				userInfo.setLandingPage(LandPage);

				// Two commits in a row. The separate keys leave out password and PIN, while
				// userInfoObject holds the whole serialized UserInfo, including those two fields.
				ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
				Editor edit = ISCitySharedPreferences.getEditor();
				edit.putString("CompanyCode", CompanyCode);
				edit.putString("DisplayName", DisplayName);
				edit.putString("UserName", UserName);
				edit.putString("Email", Email);
				edit.putString("MobileNo", MobileNo);
				edit.putString("MemberID", MemberID);
				edit.putString("MemberName", MemberName);
				edit.putString("PictureLink", PictureLink);
				edit.putString("LandPage", LandPage);

				edit.commit();

				// Create Gson object
				Gson gson = new Gson();
				// from POJO to JSON
				String json = gson.toJson(userInfo);
				edit.putString("userInfoObject", json);
				edit.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The interface keys read here are the same names the MobileUser/Company overload
			// writes, so later screens can read either source the same way.
			for (int j = 0; j < userInterfaceArray.length(); j++) {
				try {
					// For Interface Info
					JSONObject userinterface = userInterfaceArray.getJSONObject(i);

					String HeaderBGColour = userinterface.getString(TAG_HeaderBGColour);
					String HeaderFontColour = userinterface.getString(TAG_HeaderFontColour);
					String MenuBGColour = userinterface.getString(TAG_MenuBackground);
					String MenuFontColour = userinterface.getString(TAG_MenuFontColour);
					String LandPageHTML = userinterface.getString(TAG_LandingPageHTML);
					String MemMenu = userinterface.getString(TAG_MemMenu);
					String CompanyDisplayName = userinterface.getString(TAG_CompanyDisplayName);
					String CompanyLogo = userinterface.getString(TAG_CompanyLogo);

					ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
					Editor edit = ISCitySharedPreferences.getEditor();
					edit.putString("LandPageHTML", LandPageHTML);
					edit.putString("HeaderBGColour", HeaderBGColour);
					edit.putString("HeaderFontColour", HeaderFontColour);
					edit.putString("MenuBGColour", MenuBGColour);
					edit.putString("MenuFontColour", MenuFontColour);
					edit.putString("MemMenu", MemMenu);
					edit.putString("CompanyDisplayName", CompanyDisplayName);
					edit.putString("CompanyLogo", CompanyLogo);

					edit.commit();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		    }

	}

	/**
	 * Copies the user fields from MobileUser and the colours and branding from Company into
	 * preferences in one commit. It also overwrites the CompanyCode field, which is why later
	 * login taps skip the company code request. Any exception from the getters is printed and the
	 * commit is skipped.
	 */
	private void setupUserInfo(final MobileUser mobileUser, final Company company) {

		ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
		Editor edit = ISCitySharedPreferences.getEditor();

		try {

			String DisplayName = mobileUser.getDisplayName();
			String Email = mobileUser.getEmailId();
			String MobileNo = mobileUser.getMobileNo();
			CompanyCode = mobileUser.getCompanyCode();
			String MemberID = mobileUser.getMemberId();
			String MemberName = mobileUser.getFullName();
			String UserName = mobileUser.getUsername();
			String PictureLink = mobileUser.getProfilePicPath();
			String LandPage = mobileUser.getLandingPageMenuId();
			String HeaderBGColour = company.getHeaderBgColor();
			String HeaderFontColour = company.getHeaderFontColor();
			String MenuBGColour = company.getMenuBgColor();
			String MenuFontColour = company.getMenuFontColor();
			String CompanyDisplayName = company.getCompanyDisplayName();
			String CompanyLogo = company.getCompanyLogo();

			edit.putString("CompanyCode", CompanyCode);
			edit.putString("DisplayName", DisplayName);
			edit.putString("UserName", UserName);
			edit.putString("Email", Email);
			edit.putString("MobileNo", MobileNo);
			edit.putString("MemberID", MemberID);
			edit.putString("MemberName", MemberName);
			edit.putString("PictureLink", PictureLink);
			edit.putString("LandPage", LandPage);
			edit.putString("HeaderBGColour", HeaderBGColour);
			edit.putString("HeaderFontColour", HeaderFontColour);
			edit.putString("MenuBGColour", MenuBGColour);
			edit.putString("MenuFontColour", MenuFontColour);
			edit.putString("CompanyDisplayName", CompanyDisplayName);
			edit.putString("CompanyLogo", CompanyLogo);

			edit.commit();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Report activity start to Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Report activity stop to Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Back moves the whole task behind other apps instead of finishing this activity; returning
	 * true consumes the key. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Handle BACK key in order to bring back to HOME screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Refreshes the Facebook instance, loads Baidu ids from the app's shared preferences (not the
	 * BaiduConnectionID file used elsewhere), then sets the language codes. initVar has to run
	 * before updateLanguage, because updateLanguage assigns and compares against those codes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the local facebook instance
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		Log.i("Facebook is loggedIn", String.valueOf(mSimpleFacebook.isLogin()));


		SharedPreferences pref ;
		pref = ISCitySharedPreferences.getSharedPreferences(this);
		userId = pref.getString("baidu_userId", "");
		channelId = pref.getString("baidu_channelId", "");

		initVar();
		updateLanguage();

	}

	/**
	 * Every activity result, including the Play Services dialog's, is forwarded to Simple
	 * Facebook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Pass the result on to Simple Facebook
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Starts Facebook login. On success it runs getCompanyCode, which goes on to the server login
	 * only when both input fields have text; otherwise it just fetches the Facebook profile.
	 * Permission refusals show a toast, while exceptions and failures are only logged.
	 */
	private void setLogin() {

		// Login listener
		final OnLoginListener onLoginListener = new OnLoginListener() {

			// When your not accepting permission
			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Toast.makeText(
						LoginActivity.this,
						String.format("You didn't accept %s permissions",
								type.name()), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLogin() {
				getCompanyCode();
			}

			@Override
			public void onException(Throwable throwable) {
				Log.e("Facebook Login", "Bad thing happened",
						throwable);
			}

			@Override
			public void onFail(String reason) {
				Log.w("Facebook Login", "Failed to login");
			}


			@Override
			public void onThinking() {
			}
		};

		mSimpleFacebook.login(onLoginListener);

	}

	/**
	 * Builds a logout listener whose onLogout switches to the logged-out UI state; failures are
	 * only logged.
	 */
	private void setLogout() {

		// Logout listener
        new OnLogoutListener() {



			@Override
			public void onLogout() {
				loggedOutUIState();
			}
			
			@Override
			public void onException(Throwable throwable) {
				Log.i("Facebook Login", "Bad thing happened", throwable);
			}

			@Override
			public void onFail(String reason) {
				Log.i("Facebook Login", "Failed to login");
			}
			
			@Override
			public void onThinking() {
			}

        };
	}

	/**
	 * Chooses the UI state from whether Simple Facebook reports an active session.
	 */
	private void setUIState() {
		if (mSimpleFacebook.isLogin()) {
			loggedInUIState();
		} else {
			loggedOutUIState();

		}
	}

	/**
	 * Requests the Facebook profile and logs it as HTML. An exception or a failure shows a long
	 * toast; the thinking callback does nothing.
	 */
	private void loggedInUIState() {
		SimpleFacebook.getInstance().getProfile(new OnProfileListener() {

			@Override
			public void onComplete(Profile response) {
				String responString = Utils.toHtml(response);
				Log.i("Facebook respons :", responString.toString());
			}

			@Override
			public void onException(Throwable throwable) {
				Log.i("Facebook Login", throwable.toString());
				Toast.makeText(LoginActivity.this, "User has de-authorizes your app in the past", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String reason) {
				Log.i("Facebook Login", "Facebook Login failed");
				Toast.makeText(LoginActivity.this, "Facebook Login failed", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onThinking() {


			}
		});
	}

	/**
	 * Only logs the current Facebook login state.
	 */
	private void loggedOutUIState() {
		Log.i("Facebook Login", String.valueOf(mSimpleFacebook.isLogin()));
	}



	/**
	 * Returns the line number from the telephony service, which the platform may report as null or
	 * empty when it does not know it.
	 */
	public String getPhoneNumber() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	/**
	 * Fetches the company code. On err_id "0" it stores the code in CompanyCode, then logs in with
	 * CallConnectionAPI when both fields are filled, or fetches the Facebook profile when either
	 * is empty. A non-zero err_id or a failure leaves the screen unchanged, apart from log lines.
	 */
	public  void getCompanyCode(){
		config = new API_Config();
		String reqURL = "";
		reqURL = Config.URLPATH + config.API_Company_Code() ;


		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							Log.i("LoginActivity", "Start get Company Code");
						}

						@SuppressLint("DefaultLocale")
						@Override
						public void onSuccess(final JSONObject jsonResponse) {

							ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);

							try {
								if (jsonResponse.getString(TAG_Status).equals("0")) {

									CompanyCode = jsonResponse.getString(TAG_CompanyCode);
									Log.i("Company code val :", CompanyCode);
									boolean connectionOK = true;

									// Both fields must have text before the server login is
									// attempted; this is how a Facebook login with empty fields
									// ends at the profile fetch instead.
									if( (Username.getText().toString().length() == 0) || (Password.getText().toString().length() == 0)){
										connectionOK = false;
									}
									else {
										connectionOK = true;
									}


									if (!connectionOK){
										loggedInUIState();

									}

									else{
										CallConnectionAPI();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Login", "Login: " + e.toString());
							}
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							Log.i("Finish Login", "Finish Login");

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Login API", "Login API: " + e.toString());
		}


	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Builds the device model and app version query parameters
	public String setOsAndAppParam(){

		API_Config conf = new API_Config();
		// Get app version
		String app_version = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			app_version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return conf.API_Get_Model_App_Version(app_version);

	}

	/**
	 * Builds a query string starting with "?" from the OS release, the model with spaces turned
	 * into underscores, os=BAIDU and the version name. A model "Pixel 4" on release 10 with
	 * version 2.1 gives ?device_os_version=10&device_model=Pixel_4&os=BAIDU&app_version=2.1.
	 */
	public String setOsAndAppParamBaidu(){

		API_Config conf = new API_Config();
		// Get app version
		String app_version = null;
		String deviceModel = Build.MODEL.replace(" ", "_");
		String androidVersion = Build.VERSION.RELEASE;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			app_version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return "?device_os_version="+androidVersion+"&device_model="+deviceModel+"&os=BAIDU&app_version="+app_version;

	}


	/**
	 * Check if the device has the Google Play Services APK. If not, show an
	 * error dialog when the error is recoverable, otherwise finish the activity.
	 *
	 * @return {@code true} if the device has Google Play Services APK.
	 */
	private boolean checkPlayServices() {
		int resultCode =
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean serviceOk = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("GCM", "This device is not supported.");
				// An unrecoverable result closes this activity; the method still returns false so
				// the caller skips GCM.
				finish();
			}
			serviceOk = false;
		}
		return serviceOk;
	}

	/**
	 * Returns the stored GCM id only if it was saved under the current versionCode. Stored version
	 * 5 with current version 6 returns "", and so does a missing id. The Integer.MIN_VALUE default
	 * makes an id stored without a version count as stale.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i("GCM", "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * A private preference file named after this class, "LoginActivity", separate from the app's
	 * shared preferences.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns versionCode. A failed lookup of this app's own package becomes an unchecked
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers with GCM on a background thread, because register blocks on the network. The new
	 * id goes into regId and is saved with the current versionCode. An IOException only becomes
	 * the message text. onPostExecute then runs sendRegistrationIdToBackend on the main thread,
	 * whether or not registration worked.
	 */
	public void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regId;
					Log.i("GCM registered ", msg);
                    // The context field holds the application context, set in onCreate before this
                    // task can start.
                    storeRegistrationId(context, regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				sendRegistrationIdToBackend();
			}
		}.execute(null, null, null);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// Saving the versionCode together with the id lets getRegistrationId discard the id after
		// an app update.
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private void sendRegistrationIdToBackend() {
	}

	/**
	 * Last step of the chain: requests the connection data for CompanyCode and saves Conn as
	 * Conn_id. In Baidu mode the URL uses the stored Baidu ids joined by "@" and does not use
	 * Conn. On err_id "0" and a passing version check it saves the main page data and user info,
	 * then opens a menu activity chosen by the template code.
	 */
	private void CallConnectionAPI(String Conn,final ProgressDialog pd)
	{
		config = new API_Config();
		String reqURL = "";
		SharedPreferences prefs = getSharedPreferences("BaiduConnectionID", 0);
		if (config.getConWIthBAidu()) {
			reqURL = urlPath
					+ config.API_URL_connection()
					+ config.API_Company_Code(CompanyCode)
					+ "&conn_id="
					+ prefs.getString("baidu_userId", "") +"@"+ prefs.getString("baidu_channelId", "") ;
		} else {
			reqURL = urlPath + config.API_URL_connection()
					+ config.API_Company_Code(CompanyCode) + "&conn_id=" + Conn;
		}

		ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
		Editor edit = ISCitySharedPreferences.getEditor();

		edit.putString("Conn_id", Conn);
		edit.commit();
		final ProgressDialog progress = pd;

		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler( ) {

						@Override
						public void onStart() {
							super.onStart();
							// The dialog handed down from the login step is usually still showing,
							// so it is shown again only if something dismissed it.
							if(!progress.isShowing()) {
								progress.show();
							}
						}

						@SuppressLint("DefaultLocale")
						@Override
						public void onSuccess(JSONObject jsonResponse) {

							try{
								Gson gson = new Gson();
								// The whole reply is mapped to MainPage before err_id is checked,
								// and it is saved as MAINPAGE_VAL only after both checks pass.
								final MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);

								Log.i("JSON Response", jsonResponse.optString(TAG_Status));

								if(jsonResponse.getString("err_id").equals("0")) { //  start checking error for main page
									boolean checkVersion = Utility.checkVersion(jsonResponse, LoginActivity.this );

									if(checkVersion) { //start check version .. for main page

										String json = gson.toJson(mainPageObject);
										ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
										Editor edit = ISCitySharedPreferences.getEditor();
										edit.putString("MAINPAGE_VAL", json);
										edit.commit();

										JSONArray mobileUser = jsonResponse.getJSONArray(TAG_MobileUser);
										JSONArray company = jsonResponse.getJSONArray(TAG_Company);

										MobileUser mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
										Company companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);

										setupUserInfo(mobileUserObject,companyObject);

										// Template TM0002 opens MenuCenterActivity on tablets and
										// MenuLandingFragmentActivity on phones. TM0003 opens
										// MenuLandingFragmentActivity without the TypeClass extra.
										// Any other value opens MenuCenterActivity. A null
										// MobileStyle or template throws, which the catch below
										// logs.
										if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
											if (Utility.isTablet(LoginActivity.this)) {
												Intent intent = new Intent(LoginActivity.this,
														MenuCenterActivity.class);
												intent.putExtra("TypeClass", "LoginActivity");
												startActivity(intent);
											} else {
												Intent intent = new Intent(LoginActivity.this,
														MenuLandingFragmentActivity.class);
												intent.putExtra("TypeClass", "LoginActivity");
												startActivity(intent);
											}
									} else if (mainPageObject.getMobileStyle().getTemplateMenu()
											.getSettingVal1().equals("TM0003")) {
										Intent intent = new Intent(LoginActivity.this,
												MenuLandingFragmentActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(LoginActivity.this,
												MenuCenterActivity.class);
										intent.putExtra("TypeClass", "LoginActivity");
										startActivity(intent);
									}

								}
								} else{
									// A non-zero err_id dismisses the dialog and shows err_msg
									// with underscores turned into spaces.
									if (progress.isShowing()) {
										progress.dismiss();
									}
									String ErrorMsg= jsonResponse.getString(TAG_Error);
									PopupDialog.ShowDialogWithOk(LoginActivity.this, ErrorMsg.replaceAll("_", " "), "Error");
								}
							} catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
								e.printStackTrace();
								Log.i("Login", "Login: " + e.toString());
							}
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject errorResponse) {
							// Both failure callbacks dismiss the dialog; only the one without a
							// JSON body also shows the connection error text.
							super.onFailure(throwable, errorResponse);
							progress.dismiss();
						}

						@Override
						public void onFailure(Throwable throwable, String response) {
							super.onFailure(throwable, response);
							progress.dismiss();
							PopupDialog.ShowDialogreturn(LoginActivity.this, getResources().getString(R.string.conn_error), "Error");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Connection API", "Connection API: " + e.toString());
		}
	}

	/**
	 * Same copying as the three-array overload, but names keep their underscores, and some keys
	 * are read through the duplicate constants, which hold the same key strings.
	 */
	private void setupUserInfo(JSONArray userInfoArray,
			JSONArray userInterfaceArray) {

		UserInfo userInfo = new UserInfo();

		for (int i = 0; i < userInfoArray.length(); i++) {

			try {

				// For user info
				JSONObject userinfo = userInfoArray.getJSONObject(i);

				String DisplayName = userinfo.getString(TAG_DisplayName);
				userInfo.setDisplayName(DisplayName);

				String Email = userinfo.getString(TAG_Email);
				userInfo.setEmail(Email);

				String MobileNo = userinfo.getString(TAG_MobileNo);
				userInfo.setMobileNo(MobileNo);

				String CompanyCode = userinfo.getString(TAG_CompanyCode);
				userInfo.setCompanyCode(CompanyCode);

				String MemberID = userinfo.getString(TAG_MemberID);
				userInfo.setMemberID(MemberID);

				String MemberName = userinfo.getString(TAG_MemberName);
				userInfo.setMemberName(MemberName);

				String UserName = userinfo.getString(TAG_UserName);
				userInfo.setUserName(UserName);

				String Password = userinfo.getString(TAG_Password);
				userInfo.setPassword(Password);

				String PictureLink = userinfo.getString(TAG_PicturePath);
				userInfo.setProfilePicture(PictureLink);

				String PIN = userinfo.getString(TAG_PIN);
				userInfo.setPIN(PIN);

				String LandPage = userinfo.getString(TAG_LandingPage);
				userInfo.setLandingPage(LandPage);

				ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
				Editor edit = ISCitySharedPreferences.getEditor();
				edit.putString("CompanyCode", CompanyCode);
				edit.putString("DisplayName", DisplayName);
				edit.putString("UserName", UserName);
				edit.putString("Email", Email);
				edit.putString("MobileNo", MobileNo);
				edit.putString("MemberID", MemberID);
				edit.putString("MemberName", MemberName);
				edit.putString("PictureLink", PictureLink);
				edit.putString("LandPage", LandPage);
				edit.commit();

				// Create Gson object
				Gson gson = new Gson();
				// from POJO to JSON
				String json = gson.toJson(userInfo);
				edit.putString("userInfoObject", json);
				edit.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			for (int j = 0; j < userInterfaceArray.length(); j++) {
				try {
					// For Interface Info
					JSONObject userinterface = userInterfaceArray
							.getJSONObject(i);

					String HeaderBGColour = userinterface
							.getString(TAG_HeaderBGColour);
					String HeaderFontColour = userinterface
							.getString(TAG_HdrFont);
					String MenuBGColour = userinterface
							.getString(TAG_MenuBackground);
					String MenuFontColour = userinterface
							.getString(TAG_MenuFont);
					String LandPageHTML = userinterface.getString(TAG_HTML);
					String MemMenu = userinterface.getString(TAG_MemMenu);
					String CompanyDisplayName = userinterface.getString(TAG_CompanyDisplayName);
					String CompanyLogo = userinterface.getString(TAG_CompanyLogo);

					ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
					Editor edit = ISCitySharedPreferences.getEditor();
					edit.putString("LandPageHTML", LandPageHTML);
					edit.putString("HeaderBGColour", HeaderBGColour);
					edit.putString("HeaderFontColour", HeaderFontColour);
					edit.putString("MenuBGColour", MenuBGColour);
					edit.putString("MenuFontColour", MenuFontColour);
					edit.putString("MemMenu", MemMenu);
					edit.putString("CompanyDisplayName", CompanyDisplayName);
					edit.putString("CompanyLogo", CompanyLogo);

					edit.commit();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Shows a spinner the user cannot cancel, then starts Baidu push with the API-key login type
	 * (0) and the key Utils.getMetaValue returns for baidu_api_key. baiduReceiver dismisses the
	 * spinner when Baidu broadcasts.
	 */
	private void initWithApiKey() {
		baiduProgressDialog = new ProgressDialog(LoginActivity.this);
		baiduProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		baiduProgressDialog.setMessage("Initializing Baidu...");
		baiduProgressDialog.setCancelable(false);

		baiduProgressDialog.show();

		// Start Baidu push with the API key login type
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(LoginActivity.this, "baidu_api_key"));
	}

	/**
	 * Only the LOGIN action starts Baidu, using the token login type (1) and the access_token
	 * extra. Every intent, matching or not, then refreshes the log display.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getAction();

		if ("com.welmevan.app.iscity25.action.LOGIN".equals(action)) {
			accessToken = intent.getStringExtra("access_token");
			// Start Baidu push with the access token login type
			PushManager.startWork(getApplicationContext(), 1,
					accessToken);
		}

		updateDisplay();
	}

	/**
	 * Copies the shared log cache into logText, but only when logText is already non-null.
	 */
	private void updateDisplay() {
		Log.d("Baidu Push", "updateDisplay, logText:" + logText + " cache: "
				+ Utils.logStringCache);
		if (logText != null) {
			logText = Utils.logStringCache;
		}
	}

	/**
	 * Looks up the notification layout and view ids by name in this package. getIdentifier returns
	 * 0 for a name it cannot find. The builder is registered with Baidu under id 1.
	 */
	private void setCustomNotification(String pkgName){
		Resources resource = getResources();
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout", pkgName),
				R.drawable.ic_notification_maju,
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));

		// Notification can be cleared when user click it
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

		// Both sound and vibration. Both are by default.
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

		// Status bar icon.
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable",
				pkgName));

		// Set notification builder from Activity.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/**
	 * Uses the system locale string, such as "en_US", not the app's own configuration, so locale
	 * changes made by updateLanguage do not affect it.
	 */
	public void checkDeviceLanguage(ProgressDialog pd){
		String language_id =  Resources.getSystem().getConfiguration().locale.toString();
		CallLanguageAPI(pd, language_id);
	}

	/**
	 * Maps the system locale to a stored Language code and applies the matching app locale. en_US
	 * and en_GB give "EN", zh_CN and zh_TW give "ZH-CN", and any other locale uses just its
	 * language, so vi_VN gives "vi", which matches "VI" and applies locale vi. Values with no
	 * match fall back to "EN" and English.
	 */
	public void updateLanguage(){

		String language_id =  Resources.getSystem().getConfiguration().locale.toString();

		if(language_id.equalsIgnoreCase("en_US")){
			language_id = English;
		}else if(language_id.equalsIgnoreCase("en_GB")){
			language_id = English;
		}else if(language_id.equalsIgnoreCase("zh_CN")){
			language_id= ChineseSimplified;
		}else if(language_id.equalsIgnoreCase("zh_TW")){
			language_id = ChineseSimplified;
		}else{
			language_id = Resources.getSystem().getConfiguration().locale.getLanguage();
		}

		Log.i("Check language",language_id);

		if(language_id.equalsIgnoreCase(English)){

			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else if(language_id.equalsIgnoreCase(ChineseSimplified)){

			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", ChineseSimplified);
			edit.commit();

			Locale newloc = Locale.SIMPLIFIED_CHINESE;
			Configuration config = new Configuration();
			config.locale = newloc;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else if(language_id.equalsIgnoreCase(ChineseTaiwan)){

			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", ChineseSimplified);
			edit.commit();

			Locale newloc = Locale.SIMPLIFIED_CHINESE;
			Configuration config = new Configuration();
			config.locale = newloc;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else if(language_id.equalsIgnoreCase(Thai)){


			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", Thai);
			edit.commit();

			locale = new Locale("th");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else if(language_id.equalsIgnoreCase(Vietnamese)){

			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", Vietnamese);
			edit.commit();

			locale = new Locale("vi");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else if(language_id.equalsIgnoreCase(Malay)){

			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", Malay);
			edit.commit();

			locale = new Locale("ms");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		}else{
			ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
			Editor edit = ISCitySharedPreferences.getEditor();

			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
		}

	}

	/**
	 * Sets the codes that updateLanguage and CallLanguageAPISubmit compare against. It is called
	 * from onResume, so they exist before any login tap.
	 */
	public void initVar() {

		English = "EN";
		ChineseSimplified = "ZH-CN";
		ChineseTaiwan = "ZH-TW";
		Thai = "TH";
		Vietnamese = "VI";
		Malay = "MS";

	}

	/**
	 * Orders maps by the string stored under one key, using case-sensitive String.compareTo, so
	 * "EN" sorts before "TH".
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.compareTo(secondValue);
		}
	}

	/**
	 * Picks the language id to submit and sends it with the company code read from preferences.
	 * en_US, en_GB, en_SG and en_UK are first cut down to "en". The id is then matched against the
	 * server list, "_" becomes "-", and any successful reply, whatever its body, continues to the
	 * connection call.
	 */
	private void CallLanguageAPISubmit(final ProgressDialog pd, String language_id){
		config = new API_Config();
		String reqURL = "";
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(LoginActivity.this);
		String CompanyCode = pref.getString("CompanyCode","");

		if(language_id.equalsIgnoreCase("en_US")){
			language_id = language_id.replace("_US","" );
		}else if(language_id.equalsIgnoreCase("en_GB")){
			language_id = language_id.replace("_GB","" );
		}else if(language_id.equalsIgnoreCase("en_SG")){
			language_id = language_id.replace("_SG","" );
		}else if(language_id.equalsIgnoreCase("en_UK")){
			language_id = language_id.replace("_UK","" );
		}

		final String deviceLanguageId = language_id;
		for(Language langObject: arr_language_info){
			// The first list entry whose id equals the device id (ignoring case) or contains it
			// wins. With list ["EN","TH"] and device "en", "EN" matches. If entries exist but none
			// match, the result is English. An empty list leaves the device id, so "th_TH" becomes
			// "th-TH".
			if(!(langObject.getLanguage_id().equalsIgnoreCase(deviceLanguageId)) && !(langObject.getLanguage_id().contains(deviceLanguageId))){
				language_id = English;
			}else{
				language_id = langObject.getLanguage_id();
				break;
			}
		}

		language_id = language_id.replace("_", "-");

		SharedPreferences prefs = getSharedPreferences("BaiduConnectionID", 0);
		if (config.getConWIthBAidu()) {
			reqURL = urlPath + config.API_URL_LanguageSubmit() + "company_code=" + CompanyCode
					+ "&member_id=" + Username.getText().toString() + "&lang_id="
					+ language_id + "&conn_id="
					+ prefs.getString("baidu_userId", "") +"@"+prefs.getString("baidu_channelId", "");
		} else {
			reqURL = urlPath + config.API_URL_LanguageSubmit() + "company_code=" + CompanyCode
					+ "&member_id=" + Username.getText().toString() + "&lang_id="
					+ language_id + "&conn_id=" + regId;
		}

		Log.i( "Check Language Submit",reqURL);

		try {

			RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject jsonResponse) {
							try {

								Log.d("log-response", jsonResponse.toString());
								// regId is passed as the conn id; in Baidu mode the connection URL
								// ignores it.
								CallConnectionAPI(regId,pd);

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Connection Error",
										"Language Error: " + e.toString());
							}
						}
						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
							// A failure here ends the chain; the dialog is dismissed and, without
							// a JSON body, the connection error text is shown.
							pd.dismiss();
						}

						@Override
						public void onFailure(Throwable throwable, String response) {
							super.onFailure(throwable, response);
							pd.dismiss();
							PopupDialog.ShowDialogreturn(LoginActivity.this, getResources().getString(R.string.conn_error), "Error");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Connection API","Language API: " + e.toString());
		}
	}

	/**
	 * Fetches the language list, always with lang_id EN, using the CompanyCode and MemberID that
	 * setupUserInfo saved during login, so it must run after that save. It rebuilds
	 * arr_language_info, stores the raw reply as LanguageJSON, then passes the device locale id to
	 * CallLanguageAPISubmit.
	 */
	private void CallLanguageAPI(final ProgressDialog pd, final String language_id){
		config = new API_Config();
		String reqURL = "";

		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(LoginActivity.this);


		String CompanyCode = pref.getString("CompanyCode","");
		String MemberID = pref.getString("MemberID","");

		reqURL = urlPath + config.API_URL_Language() + "company_code="
				+ CompanyCode + "&member_id=" + MemberID + "&lang_id=" + "EN";

		final ProgressDialog progress = new ProgressDialog((LoginActivity.this));

		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(final JSONObject jsonResponse) {

							try {

								arr_language_info = new ArrayList<Language>();

								// A missing data array or a missing lang_id or lang_label throws
								// JSONException. The catch only prints it, so the chain stops and
								// the dialog stays showing.
								JSONArray LanguageArray = jsonResponse.getJSONArray(TAG_Data);
								for (int i = 0; i < LanguageArray.length(); i++) {

									language_Info = new Language();

									JSONObject LanguageDetails = LanguageArray
											.getJSONObject(i);

									String Label = LanguageDetails.getString(TAG_label);
									language_Info.setLanguage_label(Label);

									String ID = LanguageDetails
											.getString(TAG_id);
									language_Info.setLanguage_id(ID);

									arr_language_info.add(language_Info);
								}

								ISCitySharedPreferences.setSharedPreferences(LoginActivity.this);
								Editor edit = ISCitySharedPreferences.getEditor();
								edit.putString("LanguageJSON",jsonResponse.toString() );
								edit.commit();

								CallLanguageAPISubmit(pd, language_id);

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Connection Error", "Language Error: " + e.toString());
							}


						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
							// Only a failure with a JSON body has its own handling here,
							// dismissing the dialog if it is showing.
							if (pd.isShowing()) {
								pd.dismiss();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Connection API", "Language API: " + e.toString());
		}

	}

}
