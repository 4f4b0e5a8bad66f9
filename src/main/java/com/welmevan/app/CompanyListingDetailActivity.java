/*
 * Shows the detail screen of one gallery menu item: a header with title, description, date,
 * contact icons and up to two link buttons, above a list or swipeable pager of sub-items. onCreate
 * restores the language and reads the intent extras. It then either requests the item with
 * CallConnectionAPI(String) or, offline, rebuilds it from cached JSON in CallCacheGalleryItems.
 * Parsing only fills shared fields and caches the arrays; onFinish then calls CallDynamicListing
 * and onclick, which read those fields. On tablets a left pane lists gallery entries and reloads
 * the detail in place. Downloads pass through urlFilter, DownloadFileFromURL and CallExternalApp.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.AlertDialogManager;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.GalleryDetails;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.markupartist.android.widget.PullToRefreshListView;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterView.OnItemClickListener so that onItemClick can open another item as a fresh
 * instance of this activity. The tablet list built in CallCacheGalleryDetails sets its own
 * anonymous listener instead, which reloads the detail inside this instance.
 */
public class CompanyListingDetailActivity extends ActionBarActivity
		implements
		AdapterView.OnItemClickListener {

	public static final String[] INSTANCE_PROJECTION = new String[] {
			"event_id", // 0
			"begin", // 1
			"title" // 2
	};

	// The indices for the projection array above.
	private static final int PROJECTION_ID_INDEX = 0;
	private static final int PROJECTION_BEGIN_INDEX = 1;
	private static final int PROJECTION_TITLE_INDEX = 2;
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";
	/**
	 * TAG_Gallery is read from the tablet list response and TAG_GalleryItem from the detail
	 * response. Both name the same JSON key, gallery_items, so the two requests share one key for
	 * different content.
	 */
	private static final String TAG_Gallery = "gallery_items";
	private static final String TAG_GalleryItem = "gallery_items";
	private static final String TAG_GalleryItemButton = "gallery_items_button";
	private static final String TAG_MenuItemID = "menu_item_id";
	private static final String TAG_MenuItemTitle = "menu_item_title";
	private static final String TAG_MenuItemDate = "menu_item_date";
	private static final String TAG_title = "menu_item_title";
	private static final String TAG_GalleryDetails = "gallery_details";
	private static final String TAG_MenuSubItemCode = "menu_sub_item_code";
	private static final String TAG_MenuSubItemDate = "menu_sub_item_date";
	private static final String TAG_MenuSubItemType = "menu_sub_item_type";
	private static final String TAG_TemplateGalleryDetail = "template_gallery_detail";
	private static final String TAG_SubItemThumbnail = "menu_sub_item_thumbnail";
	private static final String TAG_SubItemLink = "menu_sub_item_link";
	private static final String TAG_SubItemType = "menu_sub_item_type";
	private static final String TAG_SubItemTitle = "menu_sub_item_title";
	private static final String TAG_url = "menu_item_url";
	private static final String TAG_GalleryMenuItemURL = "menu_item_button_url";
	private static final String TAG_GalleryMenuItemCode = "menu_item_button_code";
	private static final String TAG_GallerySubButtonPostString = "menu_sub_item_post_string";
	private static final String TAG_GalleryButtonBG = "button_bg_color";
	private static final String TAG_GalleryButtonFont = "button_font_color";
	/**
	 * TAG_GalleryButtonShowHide and TAG_GallerySubButtonShowHide both read the key disable, but
	 * with opposite meaning. A header button is shown when the value is "1", while a sub-item
	 * button is shown only when it is "0".
	 */
	private static final String TAG_GalleryButtonShowHide = "disable";
	private static final String TAG_GallerySubButtonBG = "menu_sub_item_button_bg_color";
	private static final String TAG_GallerySubButtonFont = "menu_sub_item_button_font_color";
	private static final String TAG_GallerySubButtonShowHide = "disable";
	private static final String TAG_desc = "menu_item_desc";
	private static final String TAG_email = "eMail_to_contact_email_id";
	private static final String TAG_no = "call_to_contact_contact_no";
	private static final String TAG_Cdate = "add_to_calendar_date";
	private static final String TAG_Ctime = "add_to_calendar_time";
	private static final String TAG_Cdesc = "add_to_calendar_venue_desc";
	private static final String TAG_Llong = "view_in_map_location_long";
	private static final String TAG_Llat = "view_in_map_location_lat";
	private static final String TAG_GalleryMenuSubItemURL = "menu_sub_item_button_url";
	private static final String TAG_GalleryMenuSubItemURL2 = "menu_sub_item_button_url_2";
	private static final String TAG_GalleryMenuSubItemCode = "menu_sub_item_button_code";
	private static final String TAG_EmailFlag = "eMail_to_contact_flag";
	private static final String TAG_CallFlag = "call_to_contact_flag";
	private static final String TAG_Attending = "attending";
	private static final String TAG_MapFlag = "view_to_map_flag";
	private static final String TAG_CalenderFlag = "add_to_calendar_flag";
	private static final String TAG_ShowDownload = "show_download";
	private static final String TAG_ShowSend = "show_send";
	private static final String TAG_ShowCopy = "show_copy";
	private static final String TAG_ShowShare = "show_share";
	private static final String TAG_AttendFlag = "attend_flag";
	/**
	 * progress_bar_type and loading_progress are the ids that onCreateDialog switches on.
	 * DownloadFileFromURL shows and dismisses dialog progress_bar_type through showDialog and
	 * dismissDialog.
	 */
	public static final int progress_bar_type = 0;
	/**
	 * Holds the dialog most recently built by onCreateDialog. DownloadFileFromURL.onProgressUpdate
	 * writes the download percentage into it, so it must exist before the first progress update
	 * arrives.
	 */
	private ProgressDialog pDialog;
	public static final int loading_progress = 1;
	protected RowAdapter objAdapter;
	private List<GalleryDetails> gallery_details_info;
	private ImageView ivCalender;
	private Button btn_attend;
	/**
	 * Filled from add_to_calendar_flag of the detail response. The value "1" shows both the
	 * calendar icon and the item date label; any other value hides the icon.
	 */
	private String CalenderFlag;
	private Button inviteFB;
	private Button inviteEmail;
	private Button inviteWeChat;
	private String imgLink;
	private String no;
	private String desc;
	private String Cdate;
	private String Ctime;
	private String Cdesc;
	private String Llong;
	private String Llat;
	private String title;
	private String url;
	private String email;
	/**
	 * ButtonURL and ButtonCode hold whichever header button is being parsed. Copies go to
	 * ButtonURL1 and ButtonCode1 for index 0 and to ButtonURL2 and ButtonCode2 for index 1. Each
	 * click listener reads its own copy, so it keeps opening its button's link after the loop has
	 * moved on.
	 */
	private String ButtonURL1;
	private String ButtonCode1;
	private String ButtonURL2;
	private String ButtonCode2;
	private String ButtonURL;
	private String ButtonCode;
	/**
	 * Sub-button values are carried over between gallery_details items. Each is reassigned only
	 * when its key exists, so an item without a key keeps the previous item's value. For example,
	 * item 0 with code "A" and item 1 without the key both end up with code "A".
	 */
	private String SubButtonURL;
	private String SubButtonCode;
	private String SubButtonURL2;
	private String SubButtonPostString;
	private String ButtonFont;
	private String ButtonBG;
	private String ButtonShowHide;
	private String SubButtonFont;
	private String SubButtonBG;
	private String SubButtonShowHide;
	/**
	 * EmailFlag, CallFlag and MapFlag come from the detail response. onclick hides the matching
	 * header icon only for "0" and shows it for any other value.
	 */
	private String EmailFlag;
	private String CallFlag;
	private String MapFlag;
	private String templateGalleryDetail;
	private String Attending = "";
	private String MemberID = "";
	protected GalleryDetails gallery_Info;
	/**
	 * Rows for the current detail, rebuilt from the API response or from the cache.
	 * CallDynamicListing hands this same list to either RowAdapter or ViewPagerAdapter.
	 */
	protected List<GalleryDetails> arrayOfList = null;
	private String Menu_Item_Code;
	/**
	 * Index of the item in the parent list, as a string. Together with ParentMenuCode it forms the
	 * suffix of the cache keys, so different items of one menu are cached in separate slots.
	 */
	String Position;
	private String ParentMenuCode;
	ImageView img;
	/**
	 * Static handle on the "MyTweetPref" preferences, assigned in onCreate. It keeps the last
	 * MenuID under "_refMenuID" and the tweet state that sendTweetComplete resets.
	 */
	private static SharedPreferences mSharedPreferences;
	ArrayList<String> mylist = new ArrayList<String>();
	private String MenuID;
	private String MenuItemID;
	/**
	 * Set at the end of onCreate so that the onResume which directly follows skips the reconnect
	 * and header refresh. onResume clears it, so every later resume does refresh.
	 */
	boolean checker = false;
	/**
	 * Becomes true after a response with err_id "0". onFinish builds the listing and wires the
	 * header icons only while it is true.
	 */
	boolean checkError = false;
	/**
	 * Tablet list rows with the keys Date, Desc and MenuID (the API path also adds Menu_Item_ID).
	 * The list click handlers read it by position, so it must match the adapter currently shown.
	 */
	ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();
	String HeaderFont = "";
	String FilePath = "";
	/**
	 * One map of type, link, thumbnail and title per sub-item. It is published through
	 * GalleryDetails.setGalleryData and read back by onclick. An error response adds a map holding
	 * only NoValue, which onclick skips.
	 */
	ArrayList<HashMap<String, String>> galleryData = new ArrayList<HashMap<String, String>>();
	private String LinkVideo;
	private String LinkPicture;
	private String LinkPictureThumbnail;
	String MenuCode;
	private String TabletMenuID;
	private Toolbar parent;
	/**
	 * Per-item show flags, parsed with getInt from each gallery_details entry. A flag of 1 makes
	 * the icon VISIBLE; any other value makes it INVISIBLE.
	 */
	private int Show_Download;
	private int Show_Send;
	private int Show_Share;
	private int Show_Copy;
	/**
	 * Application object, assigned in callonclick and onclick. The click handlers use it for the
	 * connection check and for alert dialogs.
	 */
	MainApplication mainApp;
	String picUrl;
	private String SubItemLink;
	private String Link;
	private String AttendFlag;
	/**
	 * Set to "image" by the download and open handlers just before urlFilter starts a
	 * DownloadFileFromURL.
	 */
	String whatToDl;

	/**
	 * Progress dialog of CallSubmitAttendAPI, created in that request's onStart. The gallery
	 * requests use their own local dialogs instead.
	 */
	ProgressDialog progress;
	View view;
	View cView;
	FacebookLogin fl;
	private UiLifecycleHelper uiHelper;
	API_Config config;
	PullToRefreshListView listview;
	private MainPage mainPage;
	private String mainPageValue;
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private Locale locale;
	private String ChineseTaiwan;
	private String English;
	private String ChineseSimplified;
	private String Thai;
	private String Vietnamese;
	private String Malay;
	private String AlertBoxMsg;
	private String Warning;
	/**
	 * Base path from Config.URLPATH. Every request URL is built as this prefix, then an API path
	 * from API_Config, then a query string.
	 */
	private String urlPath;
	/**
	 * Read from the intent. When true, both the Back key and the nav back button call finish
	 * instead of onBackPressed.
	 */
	private boolean isFromFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Request the action bar window feature
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		// enable the app wide tracker
		MainApplication application = (MainApplication) getApplication();
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);

		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		urlPath = Config.URLPATH;
		String HeaderBackground = pref.getString("HeaderBGColour",
				"");
		HeaderFont = pref.getString("HeaderFontColour", "");

		// Precondition: MAINPAGE_VAL must hold main page JSON with at least one mobile user. The
		// lines below dereference mainPage.getMobileUser().get(0) without a check.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		Log.i("Check LangId", String.valueOf(mainPage.getMobileUser().get(0).getLangId()));

		// initVar must run before updateLanguage. It sets the language codes that updateLanguage
		// compares against, and it reads the submit text from the mainPage parsed just above.
		initVar();
		// Only a non-empty language id is applied here. For example, "zh-tw" matches ChineseTaiwan
		// case-insensitively, so resources switch to simplified Chinese.
		if (mainPage.getMobileUser().get(0).getLangId() != null
				&& mainPage.getMobileUser().get(0).getLangId().length() > 0) {
			updateLanguage(mainPage.getMobileUser().get(0).getLangId());
		}

		// The UiLifecycleHelper receives each lifecycle call (onCreate, onResume, onPause,
		// onSaveInstanceState, onDestroy) from the matching override in this class.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		// Get the incoming intent object.
		Intent intent = getIntent();
		// Get data included in the Intent.
		isFromFragment = intent.getBooleanExtra("isFromFragment",false);
		// Extras from the caller. Missing ParentMenuCode and Position values get fallbacks just
		// below, because both form the cache keys used when offline.
		Menu_Item_Code = intent.getStringExtra("Menu_Item_Code");
		Position = intent.getStringExtra("Position");
		MenuID = intent.getStringExtra("MenuID");
		ParentMenuCode = intent.getStringExtra("ParentMenuCode");
		// TabletMenuID is read only on tablets. It goes into the menu_id of the list and search
		// requests in CallConnectionAPI(EditText).
		if (Utility.isTablet(CompanyListingDetailActivity.this)) {
			TabletMenuID = intent.getStringExtra("TabletMenuID");

		}
		if (ParentMenuCode == null) {
			// Without the extra, the parent menu code comes from the listing screen's static
			// getter.
			ParentMenuCode = CompanyListingActivity.getMenuCode();
		}
		if (Position == null) {
			// Position defaults to "0", so a launch without it reads and writes the cache slot of
			// the first item.
			Position = "0";
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		// The nav_bar layout becomes the action bar's custom view. parseColor throws on the empty
		// default colour, which is why the call is wrapped in try.
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		try {
			cView.setBackgroundColor(Color.parseColor((HeaderBackground)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		getSupportActionBar().setCustomView(cView, lp);
		// The custom view's parent is the support Toolbar. Clearing its content insets lets the
		// nav bar span the full width.
		parent = (Toolbar) cView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		// Tablets lock to landscape and use the two-pane layout. Its left list is filled from the
		// cache before the detail request starts. Phones use the single detail layout.
		if (Utility.isTablet(CompanyListingDetailActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_company_listing);
			CallCacheGalleryDetails();
		} else {

			setContentView(R.layout.activity_company_listingdetail);
		}
		// Logs the base64 SHA digest of each signing certificate of a fixed package name. A
		// missing package or digest algorithm is ignored without a log entry.
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(
		            "com.seesharpsolutions.iscity", 
		            PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Log.i("KeyHash", "KeyHash: "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
		} 
		}catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// FacebookLogin gets a delegate that stores the user's id in preferences once login
		// completes; see FacebookloginDelegateImpl.
		fl = new FacebookLogin(CompanyListingDetailActivity.this);
		fl.setDelegate(new FacebookloginDelegateImpl());
		// Called here before any title is known, so the nav title starts empty. Each parsed detail
		// item calls it again to show the title.
		initnavbutton();

		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"MyTweetPref", 0);

		
		//check whether the Menu Id is from menu click and assign the custom MenuID if necessary
		if (MenuID != null && MenuID.length() > 0) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("_refMenuID", MenuID); // Saving string
			editor.commit(); // commit changes
		} else {
			// With no extra, the last stored id is used. If nothing was stored, the empty string
			// still goes into the request as menu_item_id.
			MenuID = mSharedPreferences.getString("_refMenuID", "");
		}
		// CompanyCode has to be read before CallConnectionAPI, because it goes into the request
		// URL as company_code.
		CompanyCode = pref.getString("CompanyCode", "");
		MainApplication mainApp = (MainApplication) getApplicationContext();
		// Online, the detail comes from the API. Offline, the cached copy is used when the list
		// cache for ParentMenuCode exists. The per-position detail keys read after that fall back
		// to empty arrays when absent.
		if (Utility
				.checkInternetConnection(CompanyListingDetailActivity.this)) {
			CallConnectionAPI(MenuID);
		} else {
			if (pref.contains("GalleryDetailsJSON" + ParentMenuCode)) {
				CallCacheGalleryItems();
			} else {
				// Alert for Internet Connection
				mainApp.showAlertDialog(
						CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
						getResources().getString(R.string.pls_conn_internet),
						false);
			}

		}

		checker = true;

		// shareMenu and ivCalender are looked up after the request is issued. The share handler of
		// each row and the calendar handler in onclick use them.
		shareMenu = (SlidingDrawer) findViewById(R.id.shareOptions);
		ivCalender = (ImageView) findViewById(R.id.company_iv_calender);

	}

	private boolean checkEventinCalender() {
		boolean event = false;

		return event;

	}

	/**
	 * Sends one attendance (attendants=1) for the current MenuID, using the member and connection
	 * ids stored in preferences. The reply's err_msg is shown in an alert. When no message was
	 * parsed, the attend button is restored in onFinish.
	 */
	private void CallSubmitAttendAPI() {

		SharedPreferences mSharedPreferences = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		String MemberID = mSharedPreferences.getString("MemberID", "");
		String Conn_id = mSharedPreferences.getString("Conn_id", "");
		
		config = new API_Config();
		String attendants = "1";
		// Example: CompanyCode "C1", MemberID "7", Conn_id "abc" and MenuID "42" give
		// company_code=C1&member_id=7&conn_id=abc&menu_item_id=42&attendants=1 after the API path.
		// The values are inserted without encoding.
		String reqURL = urlPath + config.API_URL_SubmitAttend()
				+ "company_code=" + CompanyCode + "&member_id=" + MemberID
				+ "&conn_id=" + Conn_id + "&menu_item_id=" + MenuID
				+ "&attendants=" + attendants;

		Log.d("postSubmitAttendanceApi", "postSubmitAttendanceApi=" + reqURL);
		try {
			//pass the submit attendance API and parse response accordingly
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						// Becomes true only after err_msg was read. A reply without that key, or a
						// failed request, therefore leaves it false, and onFinish re-enables the
						// button.
						boolean attendSent = false;

						public void onSuccess(JSONObject jsonResponse) {
							try {

								String provider = jsonResponse
										.getString(TAG_Error);
								String ErrorMsg = provider;
								attendSent = true;
								Log.i("Check JSON Response :",
										jsonResponse.toString());
								// The dialog shown in onStart is dismissed here and again in
								// onFinish, which also restores the button when nothing was parsed.
								progress.dismiss();

								// Create alert for message
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										CompanyListingDetailActivity.this);
								// set dialog message
								alertDialogBuilder.setMessage(ErrorMsg)
										.setCancelable(false)
										.setPositiveButton(
												R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();

													}
												});

								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder
										.create();

								// show it
								alertDialog.show();


							} catch (JSONException e) {
								e.printStackTrace();

							}
						}

						public void onStart() {
							super.onStart();
							// The dialog is kept in the progress field so that both onSuccess and
							// onFinish can dismiss it.
							progress = new ProgressDialog(
									CompanyListingDetailActivity.this);
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						public void onFinish() {
							super.onFinish();
							progress.dismiss();
							if (!attendSent) {
								btn_attend.setText(R.string.attend);
								btn_attend.setEnabled(true);
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Submit Attend API", "Submit Attend API: " + e.toString());
		}

	}

	/**
	 * Shows the attend button only when AttendFlag is "1"; putting the constant first keeps an
	 * unset flag from throwing. On a click, the label switches to attending and the button is
	 * disabled before the request goes out, so a second tap cannot fire while it is in flight.
	 */
	private void initAttendButton() {
		btn_attend = (Button) findViewById(R.id.company_btn_attend1);
		btn_attend.setTextColor(Color.parseColor("#FFFFFF"));
		if ("1".equals(AttendFlag)) {
			btn_attend.setVisibility(View.VISIBLE);
		} else {
			btn_attend.setVisibility(View.INVISIBLE);
		}

		if (CalenderFlag.equals("1")) {
			ivCalender.setVisibility(View.VISIBLE);

		} else {
			ivCalender.setVisibility(View.INVISIBLE);

		}

		btn_attend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The label is compared with the current attend string resource, so the check
				// follows whatever language updateLanguage set.
				if (btn_attend.getText().toString()
						.equalsIgnoreCase(getResources().getString(R.string.attend))) {
					btn_attend.setText(R.string.attending);
					btn_attend.setEnabled(false);
					CallSubmitAttendAPI();
				} else {
					btn_attend.setText(R.string.attend);
				}
			}
		});

	}

	private void addtoCalender() {
		ContentValues event = new ContentValues();

		event.put("calendar_id", 1);
		event.put("title", title);
		event.put("description", desc);
		event.put("eventLocation", Cdesc);

		try {
			String[] eventDate = Cdate.split("-");
			String[] eventTime = Ctime.split(":");
			if (eventDate.length == 3 && eventTime.length >= 2) {
				Calendar beginCal = Calendar.getInstance();
				beginCal.set(Integer.parseInt(eventDate[0]),
						Integer.parseInt(eventDate[1]) - 1,
						Integer.parseInt(eventDate[2]),
						Integer.parseInt(eventTime[0]),
						Integer.parseInt(eventTime[1]));

				Calendar endCal = Calendar.getInstance();
				endCal.set(Integer.parseInt(eventDate[0]),
						Integer.parseInt(eventDate[1]) - 1,
						Integer.parseInt(eventDate[2]), 23, 59);
				event.put("dtstart", beginCal.getTimeInMillis());
				event.put("dtend", endCal.getTimeInMillis());

			}
		} catch (NumberFormatException e) {

		}
		event.put("allDay", 0); // 0 for false, 1 for true
		String timeZone = TimeZone.getDefault().getID();
		event.put("eventTimezone", timeZone);

		Uri baseUri;
		if (Build.VERSION.SDK_INT >= 8) {
			baseUri = Uri.parse("content://com.android.calendar/events");
		} else {
			baseUri = Uri.parse("content://calendar/events");
		}

		CompanyListingDetailActivity.this.getContentResolver().insert(baseUri,
				event);

	}

	/**
	 * initVar runs on the mainPage parsed earlier. The JSON is then parsed again, so a language
	 * change made on another screen is applied when the user returns here.
	 */
	@Override
	public void onResume() {
		initVar();
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		if (mainPage.getMobileUser().get(0).getLangId() != null) {
			updateLanguage(mainPage.getMobileUser().get(0).getLangId());
		}

		// On every resume, tablets stay in landscape and phones are locked to portrait.
		if (Utility.isTablet(CompanyListingDetailActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Skipped for the onResume that directly follows onCreate (checker is true then). Later
		// resumes re-run the shared connection call and reapply the header colour, which may have
		// changed in the meantime.
		if (!checker) {
			String Conn_id = pref.getString("Conn_id", "");
			ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, CompanyListingDetailActivity.this, cView);
			String HeaderBackground = pref.getString("HeaderBGColour",
					"");
			HeaderFont = pref.getString("HeaderFontColour", "");
			try {
				cView.setBackgroundColor(Color
						.parseColor((HeaderBackground)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		checker = false;
	
		super.onResume();
		uiHelper.onResume();
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Requests the gallery view for one menu item and turns the response into screen state: header
	 * fields, up to two header buttons, and the sub-item list. The arrays are cached under keys
	 * ending in ParentMenuCode plus Position, which CallCacheGalleryItems reads when offline.
	 * Parsing only fills fields; the listing and icons are built in onFinish.
	 */
	private void CallConnectionAPI(final String menuID) {

		SharedPreferences mSharedPreferences = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		MemberID = mSharedPreferences.getString("MemberID", "");
		String Conn_id = mSharedPreferences.getString("Conn_id", "");
		config = new API_Config();
		String reqURL;
		
		// Connection APi for Baidu Settings
				SharedPreferences baidu = CompanyListingDetailActivity.this
						.getSharedPreferences("BaiduConnectionID",
								Context.MODE_PRIVATE);
				// When config.getConWIthBAidu() is true, conn_id is the stored baidu_userId and
				// baidu_channelId joined by "@". For example, "u1" and "c9" give conn_id=u1@c9.
				// Otherwise the stored Conn_id is sent.
				if (config.getConWIthBAidu()) {
					reqURL = urlPath + config.API_URL_GalleryView()
							+ "company_code=" + CompanyCode + "&menu_item_id="
							+ menuID + "&member_id=" + MemberID + "&lang_id="
							+ mainPage.getMobileUser().get(0).getLangId() + "&conn_id="
							+ baidu.getString("baidu_userId", "") + "@"
							+ baidu.getString("baidu_channelId", "");
				} else {
					reqURL = urlPath + config.API_URL_GalleryView()
							+ "company_code=" + CompanyCode + "&menu_item_id="
							+ menuID + "&member_id=" + MemberID + "&lang_id="
							+ mainPage.getMobileUser().get(0).getLangId() + "&conn_id="
							+ Conn_id;
				}
				

		// A local dialog is created per call and captured by the handler, so each request shows
		// and dismisses only its own dialog.
		final ProgressDialog progress = new ProgressDialog(
				CompanyListingDetailActivity.this);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences
									.setSharedPreferences(CompanyListingDetailActivity.this);
							SharedPreferences.Editor edit = ISCitySharedPreferences
									.getEditor();

							try {
								String status = jsonResponse.getString(TAG_Status);
								// Only err_id "0" counts as success. Any other value takes the
								// error branch, which shows err_msg in a popup.
								if (status.equals("0")) {
									checkError = true;

									JSONArray GalleryItems = jsonResponse
											.getJSONArray(TAG_GalleryItem);
									// Cache key example: ParentMenuCode "M01" and Position "2"
									// give the key GalleryItemsJSONM012.
									edit.putString("GalleryItemsJSON"
											+ ParentMenuCode + Position,
											GalleryItems.toString());
									// Every header field is overwritten for each element, so with
									// several gallery_items the last element decides the header. A
									// missing key throws JSONException, which skips the rest of
									// that element and keeps the fields read so far.
									for (int j = 0; j < GalleryItems.length(); j++) {
										try {

											JSONObject galleryItems = GalleryItems
													.getJSONObject(j);
											title = galleryItems
													.getString(TAG_MenuItemTitle);
											// Called right after title is read, so the nav bar
											// shows the new title.
											initnavbutton();

											desc = galleryItems
													.getString(TAG_desc);
											url = galleryItems
													.getString(TAG_url);
											email = galleryItems
													.getString(TAG_email);
											templateGalleryDetail = galleryItems
													.getString(TAG_TemplateGalleryDetail);
											no = galleryItems.getString(TAG_no);
											Cdate = galleryItems
													.getString(TAG_Cdate);
											Ctime = galleryItems
													.getString(TAG_Ctime);
											Cdesc = galleryItems
													.getString(TAG_Cdesc);
											Llong = galleryItems
													.getString(TAG_Llong);
											Llat = galleryItems
													.getString(TAG_Llat);
											EmailFlag = galleryItems
													.getString(TAG_EmailFlag);

											CallFlag = galleryItems
													.getString(TAG_CallFlag);
											CalenderFlag = galleryItems
													.getString(TAG_CalenderFlag);
											MapFlag = galleryItems
													.getString(TAG_MapFlag);
											// The attending key is optional; a missing key throws
											// inside this inner try and is ignored. The value "1"
											// marks the member as already attending, so the button
											// shows attending and is disabled.
											try {
												Attending = galleryItems
														.getString(TAG_Attending);
												btn_attend = (Button) findViewById(R.id.company_btn_attend1);
												if (Attending
														.equalsIgnoreCase("1")) {
													btn_attend
															.setText(getResources()
																	.getString(R.string.attending));
													btn_attend
															.setTextColor(Color
																	.parseColor("#FFFFFF"));
													btn_attend.setEnabled(false);
												}
											} catch (Exception e) {
											}
											TextView tvDate = (TextView) findViewById(R.id.company_tv_lbldate);
											String ItemDate = galleryItems
													.getString(TAG_MenuItemDate);
											TextView btn_desc = (TextView) findViewById(R.id.company_tv_desc2);
											btn_desc.setText(desc);
											// The date label is shown only when the calendar flag
											// is "1". Otherwise it keeps the visibility it has in
											// the layout.
											if (ItemDate != null) {
												if (CalenderFlag.equals("1")) {
													tvDate.setText(ItemDate);
													tvDate.setVisibility(View.VISIBLE);
												}

											}
											// AttendFlag is assigned only when the key exists.
											// initAttendButton() below calls equals on
											// CalenderFlag, so it must be set by the time the
											// loop ends. An unset AttendFlag hides the button.
											if (galleryItems
													.has(TAG_AttendFlag)) {
												AttendFlag = galleryItems
														.getString(TAG_AttendFlag);
											}

										} catch (JSONException e1) {
											e1.printStackTrace();
										}

									}
									// Runs once after the loop, using the AttendFlag and
									// CalenderFlag of the last parsed element.
									initAttendButton();
									// Header buttons are optional. Only index 0
									// (company_btn_attend) and index 1 (company_btn_buyticket) are
									// displayed. Further entries are cached but not shown.
									if (jsonResponse.has(TAG_GalleryItemButton)) {

										JSONArray GalleryItemsButton = jsonResponse
												.getJSONArray(TAG_GalleryItemButton);
										edit.putString("GalleryItemsButtonJSON"
												+ ParentMenuCode + Position,
												GalleryItemsButton.toString());
										for (int j = 0; j < GalleryItemsButton
												.length(); j++) {
											try {
												JSONObject galleryItemsButton = GalleryItemsButton
														.getJSONObject(j);
												ButtonCode = galleryItemsButton
														.getString(TAG_GalleryMenuItemCode);
												ButtonURL = galleryItemsButton
														.getString(TAG_GalleryMenuItemURL);
												ButtonFont = galleryItemsButton
														.getString(TAG_GalleryButtonFont);
												ButtonBG = galleryItemsButton
														.getString(TAG_GalleryButtonBG);
												ButtonShowHide = galleryItemsButton
														.getString(TAG_GalleryButtonShowHide);

												// A button is shown only when its disable value is
												// "1". parseColor throws on a malformed colour. That
												// exception is not a JSONException, so it ends
												// onSuccess in the outer catch.
												if (j == 0
														&& ButtonShowHide
																.equals("1")) {
													Button btnFirst = (Button) findViewById(R.id.company_btn_attend);

													btnFirst.setText(ButtonCode);
													btnFirst.setTextColor(Color
															.parseColor((ButtonFont)));
													btnFirst.setBackgroundColor(Color
															.parseColor((ButtonBG)));
													btnFirst.setVisibility(View.VISIBLE);
													ButtonCode1 = ButtonCode;
													ButtonURL1 = ButtonURL;
													btnFirst.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															if (!mainApp
																	.isConnectingToInternet()) {
																// internet
																// connection
																mainApp.showAlertDialog(
																		CompanyListingDetailActivity.this,
																		"Internet Connection Error",
																		"Please connect to Internet connection to Send Email",
																		false);
															} else {
																// The link opens in GeneologyActivity with Type
																// "URL". ButtonURL1 and ButtonCode1 are copies, so
																// later loop iterations do not change where this
																// button goes.
																Intent intent = new Intent(
																		CompanyListingDetailActivity.this,
																		GeneologyActivity.class);
																intent.putExtra(
																		"Type",
																		"URL");
																intent.putExtra(
																		"URL",
																		ButtonURL1);
																intent.putExtra(
																		"MenuTitle",
																		ButtonCode1);
																startActivity(intent);
															}

														}
													});
												}
												if (j == 1
														&& ButtonShowHide
																.equals("1")) {
													Button btnSecond = (Button) findViewById(R.id.company_btn_buyticket);

													btnSecond
															.setText(ButtonCode);
													btnSecond
															.setTextColor(Color
																	.parseColor((ButtonFont)));
													btnSecond
															.setBackgroundColor(Color
																	.parseColor((ButtonBG)));
													btnSecond.setVisibility(View.VISIBLE);
													ButtonCode2 = ButtonCode;
													ButtonURL2 = ButtonURL;
													btnSecond
															.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (!mainApp
																			.isConnectingToInternet()) {
																		// internet
																		// connection
																		mainApp.showAlertDialog(
																				CompanyListingDetailActivity.this,
																				getResources().getString(R.string.conn_error),
																				getResources().getString(R.string.pls_conn_internet_email),
																				false);
																	} else {
																		Intent intent = new Intent(
																				CompanyListingDetailActivity.this,
																				GeneologyActivity.class);
																		intent.putExtra(
																				"Type",
																				"URL");
																		intent.putExtra(
																				"URL",
																				ButtonURL2);
																		intent.putExtra(
																				"MenuTitle",
																				ButtonCode2);
																		startActivity(intent);
																	}

																}
															});
												}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}

										}
									}
									// arrayOfList is replaced on every successful response, so a
									// refresh shows only the newest sub-items.
									gallery_details_info = new ArrayList<GalleryDetails>();
									JSONArray Gallery = jsonResponse
											.getJSONArray(TAG_GalleryDetails);
									edit.putString(
											"GalleryItemsDetailsJSON"
													+ ParentMenuCode + Position,
											Gallery.toString());
									// One commit stores all the cached arrays written above.
									edit.commit();
									arrayOfList = new ArrayList<GalleryDetails>();
									for (int j = 0; j < Gallery.length(); j++) {

										try {
											GalleryDetails objItem = new GalleryDetails();
											JSONObject details = Gallery
													.getJSONObject(j);
											String Type = details
													.getString(TAG_SubItemType);
											Link = details
													.getString(TAG_SubItemLink);
											String Thumbnail = details
													.getString(TAG_SubItemThumbnail);
											String Title = details
													.getString(TAG_SubItemTitle);
											String ItemCode = details
													.getString(TAG_MenuSubItemCode);
											String ItemDate = details
													.getString(TAG_MenuSubItemDate);
											String ItemType = details
													.getString(TAG_MenuSubItemType);
											// The show flags are read with getInt, so a missing or
											// non-numeric value throws and that item is left out
											// of the list.
											Show_Download = details
													.getInt(TAG_ShowDownload);
											Show_Send = details
													.getInt(TAG_ShowSend);
											Show_Share = details
													.getInt(TAG_ShowShare);
											Show_Copy = details
													.getInt(TAG_ShowCopy);

											Log.i("Show", Show_Download + "/"
													+ Show_Send + "/"
													+ Show_Share + "/"
													+ Show_Copy);

											if (details
													.has(TAG_GalleryMenuSubItemCode)) {
												SubButtonCode = details
														.getString(TAG_GalleryMenuSubItemCode);

											}
											if (details
													.has(TAG_GalleryMenuSubItemURL)) {
												SubButtonURL = details
														.getString(TAG_GalleryMenuSubItemURL);

											}
											if (details
													.has(TAG_GalleryMenuSubItemURL2)) {
												SubButtonURL2 = details
														.getString(TAG_GalleryMenuSubItemURL2);

											}
											if (details
													.has(TAG_GallerySubButtonPostString)) {
												SubButtonPostString = details
														.getString(TAG_GallerySubButtonPostString);

											}
											if (details
													.has("menu_sub_item_button_font_color")) {
												SubButtonFont = details
														.getString("menu_sub_item_button_font_color");
											}
											
											if (details
													.has("menu_sub_item_button_bg_color")) {
												SubButtonBG = details
														.getString("menu_sub_item_button_bg_color");
											}
											

											if (details
													.has("disable")) {
												SubButtonShowHide = details
														.getString("disable");
											}
											

											objItem.setSubItemType(Type);
											objItem.setSubItemLink(Link);
											objItem.setSubItemThumbnail(Thumbnail);
											objItem.setSubItemTitle(Title);

											objItem.setSubItemCode(ItemCode);
											objItem.setSubItemDate(ItemDate);
											objItem.setSubItemTypeN(ItemType);
											objItem.setSubButtonItemCode(SubButtonCode);
											// The sub-button URL is SubButtonURL followed directly
											// by SubButtonURL2. For example, a first part ending
											// in "?id=" plus "5" gives a URL ending in "?id=5".
											// SubButtonURL2 is also stored on its own.
											objItem.setSubButtonURL(SubButtonURL
													+ SubButtonURL2);
											objItem.setSubButtonUrl2(SubButtonURL2);
											objItem.setSubButtonFont(SubButtonFont);
											objItem.setSubButtonBG(SubButtonBG);
											objItem.setSubButtonHideShow(SubButtonShowHide);
											
											objItem.setShowDownload(Show_Download);
											objItem.setShowSend(Show_Send);
											objItem.setShowCopy(Show_Copy);
											objItem.setShowShare(Show_Share);
											
											arrayOfList.add(objItem);

											HashMap<String, String> map = new HashMap<String, String>();

											map.put("MenuSubItemType", Type);
											map.put("MenuSubItemLink", Link);
											map.put("MenuSubItemThumbnail",
													Thumbnail);
											map.put("MenuSubItemTitle", Title);
											// Each map is appended, and the whole list is
											// published again through
											// GalleryDetails.setGalleryData after every item.
											galleryData.add(map);
											GalleryDetails.setGalleryData((galleryData));
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

									}
								} else {
									checkError = false;
									String ErrorMsg = jsonResponse
											.getString(TAG_Error);
									HashMap<String, String> map = new HashMap<String, String>();

									// A map holding only NoValue marks the error case; onclick
									// skips maps that contain this key.
									map.put("NoValue", "");
									galleryData.add(map);
									GalleryDetails.setGalleryData((galleryData));

									PopupDialog.ShowDialogError(
											CompanyListingDetailActivity.this,
											ErrorMsg, "Error");
								}

							} catch (JSONException e) {
								e.printStackTrace();

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Gallery Details",
										"Gallery Details: " + e.toString());
							}

						}

						public void onFailure(Throwable arg0, JSONObject arg1) {
							super.onFailure(arg0, arg1);
						}

						// Runs after either success or failure. checkError gates the UI build, so
						// the listing and header icons are built only after a success response has
						// set it.
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
							if (checkError) {
								CallDynamicListing();
								onclick();
							}
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Gallery Details API", "Gallery Details API: " + e.toString());
		}

	}

	/**
	 * Picks the presentation from templateGalleryDetail. "TGD0001" shows a pull-to-refresh list
	 * backed by RowAdapter; any other value shows a ViewPager with a circle indicator backed by
	 * ViewPagerAdapter. The unused view is set to GONE. Any exception, such as a null template, is
	 * logged and leaves the views as they were.
	 */
	private void CallDynamicListing() {
		try {
			ViewPager myPager = (ViewPager) findViewById(R.id.myfivepanelpager);

			final PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.listDetail);
			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);

			Log.i("Check Template", templateGalleryDetail);
			if (templateGalleryDetail.equalsIgnoreCase("TGD0001")) {

				list.setVisibility(View.VISIBLE);
				myPager.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
				objAdapter = new RowAdapter(CompanyListingDetailActivity.this,
						R.layout.activity_sub_company_listingdetail_v3,
						arrayOfList);

				// Pulling the list down re-runs the detail request for MenuID, which rebuilds this
				// listing in onFinish.
				list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Do work to refresh the list here.
						CallConnectionAPI(MenuID);

					}
				});

				// Assign adapter to ListView
				list.setAdapter(objAdapter);
				// With one row the list is disabled. With more rows it is enabled again, which
				// matters because the same view is reused across refreshes.
				if (arrayOfList.size() == 1) {
					list.setEnabled(false);
				}else{
					list.setEnabled(true);
				}

			} else {

				list.setVisibility(View.GONE);
				myPager.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);

				ViewPagerAdapter adapter = new ViewPagerAdapter(
						CompanyListingDetailActivity.this, arrayOfList);
				myPager.setAdapter(adapter);
				myPager.setCurrentItem(0);
				indicator.setViewPager(myPager);
				final float density = getResources().getDisplayMetrics().density;

				// Set circle indicator radius
				indicator.setCentered(true);
				indicator.setPageColor(Color.GRAY);
				indicator.setStrokeColor(Color.GRAY);
				// The stroke width is in pixels, so it is scaled by density: on a screen with
				// density 1.5, 2 × 1.5 gives 3 px.
				indicator.setStrokeWidth(2 * density);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, CompanyListingDetailActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the MenuID of the tapped row from mylistData. It opens a new instance of this screen
	 * with that id and the tablet menu id, and it also reloads this instance's detail for the same
	 * id. The row index is sent as Position, so the new screen caches under its own slot.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			MenuID = mylistData.get(position).get("MenuID");

			Intent intent = new Intent(CompanyListingDetailActivity.this,
					CompanyListingDetailActivity.class);
			intent.putExtra("TabletMenuID", TabletMenuID);
			intent.putExtra("Menu_Item_Code", "");
			intent.putExtra("MenuID", MenuID);
			intent.putExtra("Position", String.valueOf(position));
			startActivity(intent);

			CallConnectionAPI(MenuID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Attaches the per-row actions to a bound holder. The listeners read the holder's fields when
	 * clicked rather than copying them, so a recycled row acts on whatever item was bound to it
	 * last. Both adapters call this on every bind, which replaces the listeners set before.
	 */
	public void callonclick(final ViewHolder holder) {
		mainApp = (MainApplication) getApplicationContext();

		holder.imgEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mainApp.isConnectingToInternet()) {
					// internet connection

					mainApp.showAlertDialog(
							CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error), getResources()
									.getString(R.string.pls_conn_internet_email),
							false);
				} else {
					// A null StrUrl means the item has no link. Both adapters set StrUrl only for
					// a non-blank link.
					if (holder.StrUrl == null) {
						Toast.makeText(CompanyListingDetailActivity.this,
								R.string.not_sending_email,
								Toast.LENGTH_LONG).show();
					} else {
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);

						// The link goes in the message body and the visible title in the subject,
						// sent through an app chooser.
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								holder.StrUrl);
						emailIntent
								.putExtra(android.content.Intent.EXTRA_SUBJECT,
										holder.tvtitle.getText().toString());
						startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.send_email)));
					}

				}

			}
		});

		holder.imgCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (holder.StrUrl == null) {
					Toast.makeText(CompanyListingDetailActivity.this,
							R.string.no_link_copy_clipboard,
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							CompanyListingDetailActivity.this);

					// set dialog message
					alertDialogBuilder
							.setMessage(
									R.string.copy_to_clipboard)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Below API 11 only the text clipboard in android.text
											// exists; newer versions take a ClipData clip.
											if (Build.VERSION.SDK_INT < 11) {
												ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard
														.setText(holder.StrUrl);

											} else {
												android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
												ClipData clip = ClipData
														.newPlainText(
																"text label",
																holder.StrUrl);
												clipboard.setPrimaryClip(clip);
											}
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			}
		});

		
		
		
		holder.imgfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The share drawer and its buttons are shared by all rows, so their listeners are
				// set again on each tap to act on this row's holder.
				shareMenu.animateOpen();
				final Button btnShareCancel = (Button) findViewById(R.id.btnCancelShare);
				Button btnShareFB = (Button) findViewById(R.id.btnShareFB);
				Button btnShareTwitter = (Button) findViewById(R.id.btnShareTwitter);
				Button btnShareWeChat = (Button) findViewById(R.id.btnShareWeChat);
				btnShareCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						shareMenu.animateClose();
					}
				});

				btnShareFB.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String typefb = holder.StrItemType;
						String caption = String.valueOf(holder.tvtype
								.getText());
						String desc = String.valueOf(holder.tvtitle.getText());
						String link = holder.StrUrl;
						String avatar = holder.StrAvatar;
						Log.i("Share Fb onclick :", typefb + " " + caption
								+ " " + desc + " " + holder.StrPhoto + " "
								+ holder.StrUrl);
						// If already logged in, the feed is published at once. Otherwise setLogin
						// logs in first and publishes the same caption, title, thumbnail and link
						// from its onLogin.
						if (mSimpleFacebook.isLogin()) {

							// For videos, the link serves as both the picture and the link of the
							// feed. Other types are first checked: a null or empty link, or a null
							// thumbnail, shows a not-shareable toast instead of publishing.
							if (typefb.equalsIgnoreCase("video")) {

								Feed feed = new Feed.Builder()
										.setMessage(
												"Sharing from "
														+ Config.PN_TITLE)
										.setName(Config.PN_TITLE)
										.setCaption(caption).setDescription(desc)
										.setPicture(link).setLink(link).build();

								SimpleFacebook.getInstance().publish(feed, true,
										new OnPublishListener() {

											@Override
											public void onException(Throwable throwable) {
											}

											@Override
											public void onFail(String reason) {
												Toast.makeText(
														CompanyListingDetailActivity.this, reason, Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onComplete(String response) {
												Toast.makeText(
														CompanyListingDetailActivity.this, "Published!", Toast.LENGTH_SHORT).show();
											}
										});
							} else {

								if (link == null || link.equalsIgnoreCase("")
										|| (link == null
										&& avatar.equalsIgnoreCase(""))
										|| avatar == null) {
									Toast.makeText(
											CompanyListingDetailActivity.this,
											"The content is not shareable!",
											Toast.LENGTH_LONG).show();
								} else {

									Feed feed = new Feed.Builder()
											.setMessage(
													"Sharing from "
															+ Config.PN_TITLE)
											.setName(Config.PN_TITLE)
											.setCaption(caption)
											.setDescription(desc).setPicture(link)
											.setLink(link).build();

									SimpleFacebook.getInstance().publish(feed,
											true, new OnPublishListener() {

												@Override
												public void onException(Throwable throwable) {
												}

												@Override
												public void onFail(String reason) {
													Toast.makeText(
															CompanyListingDetailActivity.this,
															reason,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onComplete(String response) {
													Toast.makeText(
															CompanyListingDetailActivity.this,
															"Published!",
															Toast.LENGTH_SHORT)
															.show();
												}
											});

								}

							}

							if (!mainApp.isConnectingToInternet()) {
								// internet connection

								mainApp.showAlertDialog(
										CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
										getResources()
												.getString(R.string.pls_conn_internet),
										false);
							} else {
								if (holder.StrUrl == null) {
									Toast.makeText(
											CompanyListingDetailActivity.this,
											"2131230868 " + typefb + " 2131230912",
											Toast.LENGTH_LONG).show();
								}

							}

						} else {
							setLogin(caption, desc, avatar, link);

						}

						shareMenu.animateClose();
					}
				});

				btnShareTwitter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder.StrItemType.equalsIgnoreCase("video")) {
							if (holder.StrUrl != null) {
								if (!holder.StrUrl.contains("http://")) {
									LinkVideo = "http://" + holder.StrUrl;

								} else {
									LinkVideo = holder.StrUrl;
								}

							}

							String s = LinkVideo;

						} else {
							Log.i("test", holder.StrUrl);
							if (holder.StrUrl != null) {
								if (!holder.StrUrl.contains("http://")) {
									LinkVideo = "http://" + holder.StrUrl;

								} else {
									LinkVideo = holder.StrUrl;
								}
							}

							String s = LinkVideo;
							String TweetDesc = holder.tvtitle.getText().toString();

						}

						AlertDialogManager alert = new AlertDialogManager();
						if (Utility
								.checkInternetConnection(CompanyListingDetailActivity.this)) {

						} else {
							alert.showAlertDialog(
									CompanyListingDetailActivity.this,
									getResources().getString(R.string.conn_error),
									getResources().getString(R.string.pls_conn_internet),
									false);
						}
					}
				});
			}
		});

		// Downloads the row's link with type "1" through urlFilter. Links on the two video hosts
		// are skipped there; any other link is saved by DownloadFileFromURL and then opened.
		holder.imgdownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = holder.StrItemType;
				Log.d("testurl", "testurl" + holder.tvtype.getText()
						.toString());

				if (holder.StrUrl == null) {
					Toast.makeText(CompanyListingDetailActivity.this,
							R.string.no_pic_to_dl,
							Toast.LENGTH_LONG).show();
				} else {

					String link = holder.StrUrl;
					whatToDl = "image";
					String Type = "1";
					try {
						URL url = new URL(link);
						urlFilter(Type, url);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		});

		// Opens the row's item according to its type. Videos whose link contains youtube play in
		// VideoViewActivity; other videos use a local copy when one exists. Pictures open in
		// ImageViewActivity. Any other type opens from the local copy when offline, or is
		// downloaded with type "O" when online. Nothing happens while StrUrl is null.
		holder.imgdisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String typefb = holder.StrItemType;
				if (holder.StrUrl != null) {
					if (typefb.equalsIgnoreCase("video")) {

					}
					if (holder.StrItemType.equalsIgnoreCase("video")) {
						try {
							if (holder.StrUrl.toString().contains("youtube")) {
								Intent myIntent = new Intent(
										CompanyListingDetailActivity.this,
										VideoViewActivity.class);
								myIntent.putExtra("VideoLink", holder.StrUrl);
								startActivity(myIntent);

							} else {
								// check Internet Connection
								if (!Utility.checkInternetConnection(CompanyListingDetailActivity.this)) {
									// Check local cache
									String SDPath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();

									// The file name is the text after the last slash of the link.
									// For example, a link ending in /clip.mp4 is looked up as
									// CNI/clip.mp4 under external storage.
									int slashIndex = holder.StrUrl
											.lastIndexOf('/');
									String filenameWithExtension = holder.StrUrl
											.substring(slashIndex + 1,
													holder.StrUrl.length());
									File imageFile = new File(SDPath
											+ "/CNI/"
											+ filenameWithExtension);
									Log.i("Check image is exist",
											String.valueOf(imageFile.exists()));
									// Offline, only the cached file can play. Without it, a toast
									// says there is no Internet connection.
									if (imageFile.exists()) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.fromFile(imageFile));
										startActivity(myIntent);
									}else{
										Toast.makeText(CompanyListingDetailActivity.this, "There is no Internet connection", Toast.LENGTH_LONG).show();
									}

								} else {
									// Check local cache
									String SDPath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();

									int slashIndex = holder.StrUrl
											.lastIndexOf('/');
									String filenameWithExtension = holder.StrUrl
											.substring(slashIndex + 1,
													holder.StrUrl.length());
									File imageFile = new File(SDPath
											+ "/CNI/"
											+ filenameWithExtension);
									Log.i("Check image is exist",
											String.valueOf(imageFile.exists()));
									// Online, the cached file is still preferred. Only when it is
									// absent is the link handed to a viewing app.
									if (imageFile.exists()) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.fromFile(imageFile));
										startActivity(myIntent);
									} else {

										Intent myIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(holder.StrUrl));
										startActivity(myIntent);

									}

								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (holder.StrItemType
							.equalsIgnoreCase("picture")) {
						// The title extra is taken from tvtype, which the adapters fill with the
						// sub-item code.
						try {
							Intent myIntent = new Intent(
									CompanyListingDetailActivity.this,
									ImageViewActivity.class);
							myIntent.putExtra("PictureLink", holder.StrUrl);
							myIntent.putExtra("title", holder.tvtype.getText()
									.toString());
							startActivity(myIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// check Internet Connection
						if (!Utility.checkInternetConnection(CompanyListingDetailActivity.this)) {
							// Check local cache
							String SDPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();

							int slashIndex = holder.StrUrl.lastIndexOf('/');
							String filenameWithExtension = holder.StrUrl
									.substring(slashIndex + 1,
											holder.StrUrl.length());
							File imageFile = new File(SDPath + "/CNI/"
									+ filenameWithExtension);
							// Should pass this imageFile to external reader
							if (imageFile.exists()) {

								CallExternalApp(imageFile.toString());

							}

						} else {

							try {

								// Online, the file is downloaded with type "O" and then opened by
								// DownloadFileFromURL.onPostExecute.
								whatToDl = "image";
								String link = holder.StrUrl;
								String Type = "O";
								URL url = new URL(link);
								urlFilter(Type, url);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					}
				}
			}
		});

		

	}

	/**
	 * Closes the share drawer and resets the tweet state in "MyTweetPref": the first-time flag
	 * becomes false and the message and link become empty.
	 */
	public void sendTweetComplete() {
		shareMenu.animateClose();

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isFirstTimeTweet", false); // Saving boolean
		editor.putString("tweetMessage", ""); // Saving string
		editor.putString("tweetLink", ""); // Saving string

		editor.commit(); // commit changes

	}

	/**
	 * Views a local file as application/pdf, clears activities above the viewer, and finishes this
	 * screen. An exception is ignored and the screen stays open.
	 */
	public void placePdf(String Path) {
		try {

			File file = new File(Path);
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {

		}

	}

	/**
	 * When an exception occurs, a please_download dialog is shown and its OK button finishes the
	 * screen. Without an exception, the file is handed to a viewer and the screen finishes.
	 */
	public void placeOffice(String Path, String mURL) {

		File file = new File(Path);
		try {
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (Path.equalsIgnoreCase("ppt")) {
				intent.setDataAndType(path, "application/vnd.ms-powerpoint");
			} else if (Path.equalsIgnoreCase(".pptx")) {
				intent.setDataAndType(
						path,
						"application/vnd.openxmlformats-officedocument.presentationml.presentation");
			} else if (Path.equalsIgnoreCase(".xls")) {
				intent.setDataAndType(path, "application/vnd.ms-excel");

			} else if (Path.equalsIgnoreCase(".xlsx")) {
				intent.setDataAndType(path,
						"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

			} else if (Path.equalsIgnoreCase(".doc")) {
				intent.setDataAndType(path, "application/msword");

			} else if (Path.equalsIgnoreCase(".docx")) {
				intent.setDataAndType(path,
						"application/vnd.openxmlformats-officedocument.wordprocessingml.document");

			} else if (Path.equalsIgnoreCase(".txt")) {
				intent.setDataAndType(path, "application/txt");

			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();

		} catch (Exception ex) {
			new AlertDialog.Builder(CompanyListingDetailActivity.this)
					.setTitle(R.string.please_download)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}
							}).show();

		}

	}

	/**
	 * Returns the text after the last dot; for "report.final.PDF" that is "PDF". A name without a
	 * dot comes back whole, because lastIndexOf gives -1 and the substring then starts at 0.
	 */
	public String GetFileExt(String FileName) {

		String ext = FileName.substring((FileName.lastIndexOf(".") + 1),
				FileName.length());
		return ext;

	}

	private void CallImage() {

		galleryData = GalleryDetails.getGalleryData();
		for (HashMap<String, String> map : galleryData) {
			if (!map.containsKey("NoValue")) {
				if (map.get("MenuSubItemType").equalsIgnoreCase("picture")) {
					LinkPicture = map.get("MenuSubItemLink");
				} else if (map.get("MenuSubItemType").equalsIgnoreCase("video")) {
					LinkPictureThumbnail = map.get("MenuSubItemThumbnail");
				}
			}

		}
		String s = LinkPictureThumbnail;

	}

	public void setImage(Bitmap bmp) {
		img = (ImageView) findViewById(R.id.company_iv_image);
		img.setImageBitmap(bmp);
	}

	public void setImageYT(Bitmap bmp) {
		ImageView ytThumbnail = (ImageView) findViewById(R.id.company_iv_video);
		ytThumbnail.setImageBitmap(bmp);
	}

	/**
	 * Fills the tablet left pane from the list JSON cached by CallConnectionAPI(EditText) under
	 * GalleryDetailsJSON plus ParentMenuCode, using "[]" when nothing is cached. It also sets up
	 * the search box and the row clicks. A tapped row reloads the right pane inside this activity.
	 */
	private void CallCacheGalleryDetails() {
		SharedPreferences mSharedPreferences = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		mylistData = new ArrayList<HashMap<String, String>>();

		if (mylistData.size() == 0) {
			try {

				JSONArray headerArray = new JSONArray(
						mSharedPreferences.getString("GalleryDetailsJSON"
								+ ParentMenuCode, "[]"));

				// A row missing a key throws JSONException, which ends the loop, so the rows
				// parsed before it are kept.
				for (int j = 0; j < headerArray.length(); j++) {

					JSONObject jo = headerArray.getJSONObject(j);

					String menu_item_title = jo
							.getString(TAG_MenuItemTitle);
					String menu_item_date = jo.getString(TAG_MenuItemDate);
					String menu_item_id = jo.getString(TAG_MenuItemID);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("Date", menu_item_date);
					map.put("Desc", menu_item_title);
					map.put("MenuID", menu_item_id);

					mylistData.add(map);

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Binding Click event to listview
		final ListView listview = (ListView) findViewById(R.id.companyListing);
		if (Utility.isTablet(CompanyListingDetailActivity.this)) {
			listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		final EditText edittext = (EditText) findViewById(R.id.event_et_search);
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action key is handled. Both branches call the same method, which
				// chooses the list or the search API depending on whether the text is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edittext.getText().length() > 0) {
						CallConnectionAPI(edittext);
					} else {
						CallConnectionAPI(edittext);
					}
					handled = true;
				}
				return handled;
			}
		});

		SimpleAdapter sd = new SimpleAdapter(CompanyListingDetailActivity.this,
				mylistData, R.layout.list_item_companylisting,
				new String[] { "Desc" }, new int[] { R.id.listevent_tv_desc });

		listview.setAdapter(sd);

		// Click event for single list row
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// mylistData is read at click time, so after a search the positions refer to
					// the rows that search loaded.
					MenuID = mylistData.get(position).get("MenuID");
					
					CallConnectionAPI(MenuID);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

	}

	/**
	 * Loads the tablet list. Empty text requests the full gallery list of TabletMenuID; any other
	 * text uses the search API. On success, the rows replace mylistData and are cached for
	 * CallCacheGalleryDetails; onFinish then binds them to the list.
	 */
	private void CallConnectionAPI(EditText SearchText) {
		mylistData = new ArrayList<HashMap<String, String>>();

		config = new API_Config();
		SharedPreferences mSharedPreferences = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);
		MemberID = mSharedPreferences.getString("MemberID", "");
		String conn_id = mSharedPreferences.getString("Conn_id", "");
		String reqURL;
		// The text is percent-encoded. For example, "city hall" becomes "city%20hall".
		String textString = Uri.encode(SearchText.getText().toString());
		if (textString.equals("")) {
			reqURL = urlPath + config.API_URL_Gallery()
					+ "company_code=" + CompanyCode + "&menu_id=" + TabletMenuID
					+ "&member_id=" + MemberID + "&lang_id="
					+ mainPage.getMobileUser().get(0).getLangId() + "&conn_id=" + conn_id;
		} else {

			reqURL = urlPath + config.API_URL_GallerySearch()
					+ "conn_id=" + conn_id + "&search_str=" + textString
					+ "&company_code=" + CompanyCode + "&menu_id=" + TabletMenuID
					+ "&search_str=" + textString + "&member_id=" + MemberID
					+ "&lang_id=" + mainPage.getMobileUser().get(0).getLangId()
					+ "&conn_id=" + conn_id;
		}

		final ProgressDialog progress = new ProgressDialog(
				CompanyListingDetailActivity.this);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences
									.setSharedPreferences(CompanyListingDetailActivity.this);
							SharedPreferences.Editor edit = ISCitySharedPreferences
									.getEditor();

							try {

								String status = jsonResponse
										.getString(TAG_Status);

								if (status.equals("0")) {

									// Utility.checkVersion decides whether this response is used.
									// When it returns false, nothing is parsed or cached.
									boolean CheckVersion = Utility
											.checkVersion(
													jsonResponse,
													CompanyListingDetailActivity.this);
									if (CheckVersion) {

										JSONArray GalleryDetails = jsonResponse
												.getJSONArray(TAG_Gallery);

										edit.putString("GalleryDetailsJSON"
												+ ParentMenuCode,
												GalleryDetails.toString());
										edit.commit();

										for (int j = 0; j < GalleryDetails
												.length(); j++) {
											try {

												JSONObject galleryDetails = GalleryDetails
														.getJSONObject(j);
												String menu_item_title = galleryDetails
														.getString(TAG_MenuItemTitle);
												String menu_item_date = galleryDetails
														.getString(TAG_MenuItemDate);
												String menu_item_id = galleryDetails
														.getString(TAG_MenuItemID);

												HashMap<String, String> map = new HashMap<String, String>();

												map.put("Date", menu_item_date);
												map.put("Desc", menu_item_title);
												// The id is stored under both Menu_Item_ID and
												// MenuID. The click handlers read MenuID, and
												// onFinish reads Menu_Item_ID.
												map.put("Menu_Item_ID",
														menu_item_id);
												map.put("MenuID", menu_item_id);

												mylistData.add(map);
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
										Log.d("testjson", "testjson"
												+ mylistData);

									}
								} else {

									String ErrorMsg = jsonResponse
											.getString(TAG_Error);

									PopupDialog.ShowDialogWithOk(
											CompanyListingDetailActivity.this,
											ErrorMsg, getResources().getString(R.string.error));
								}

							} catch (JSONException e) {
								e.printStackTrace();

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Gallery", "Gallery: " + e.toString());
							}

						}

						public void onFailure(Throwable arg0, JSONObject arg1) {
							super.onFailure(arg0, arg1);
						}

						public void onFinish() {
							super.onFinish();
							progress.dismiss();

							// On tablets the adapter is rebuilt from mylistData even after an
							// error. Since mylistData was reset at the start of the call, the list
							// is then empty.
							boolean isTablet = Utility.isTablet(CompanyListingDetailActivity.this);

							if (isTablet) {
								ListView companyList = (ListView) findViewById(R.id.companyListing);
								companyList.setAdapter(new SimpleAdapter(
										CompanyListingDetailActivity.this, mylistData,
										R.layout.list_item_companylisting,
										new String[] { "Desc" },
										new int[] { R.id.listevent_tv_desc }));

								try {
									
									// The first row's id is kept in MenuItemID. An empty list
									// throws IndexOutOfBoundsException, which is ignored.
									MenuItemID = mylistData.get(0).get(
											"Menu_Item_ID");
									
								} catch (Exception e) {
								}
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Gallery API", "Gallery API: " + e.toString());
		}

	}

	/**
	 * Rebuilds the detail screen offline from the arrays cached under ParentMenuCode plus
	 * Position, each defaulting to "[]". The order is: sub-item list and icons first, then the
	 * header buttons, then the header text. Cached rows get no show flags or sub-button values,
	 * unlike rows built on the online path.
	 */
	private void CallCacheGalleryItems() {
		SharedPreferences mSharedPreferences = ISCitySharedPreferences
				.getSharedPreferences(CompanyListingDetailActivity.this);

		gallery_details_info = new ArrayList<GalleryDetails>();

		try {
			JSONArray GalleryArray = new JSONArray(
					mSharedPreferences.getString("GalleryItemsDetailsJSON"
							+ ParentMenuCode + Position, "[]"));
			arrayOfList = new ArrayList<GalleryDetails>();
			// A malformed element ends the loop through the outer catch. The items before it stay
			// in arrayOfList and are still shown.
			for (int j = 0; j < GalleryArray.length(); j++) {

				GalleryDetails objItem = new GalleryDetails();
				JSONObject details = GalleryArray.getJSONObject(j);
				String Type = details.getString(TAG_SubItemType);
				Link = details.getString(TAG_SubItemLink);
				String Thumbnail = details.getString(TAG_SubItemThumbnail);
				String Title = details.getString(TAG_SubItemTitle);
				String ItemCode = details.getString(TAG_MenuSubItemCode);
				String ItemDate = details.getString(TAG_MenuSubItemDate);
				String ItemType = details.getString(TAG_MenuSubItemType);

				objItem.setSubItemType(Type);
				objItem.setSubItemLink(Link);
				objItem.setSubItemThumbnail(Thumbnail);
				objItem.setSubItemTitle(Title);
				objItem.setSubItemCode(ItemCode);
				objItem.setSubItemDate(ItemDate);
				objItem.setSubItemTypeN(ItemType);

				arrayOfList.add(objItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The list is built from arrayOfList right after parsing, and onclick then wires the
		// header icons.
		CallDynamicListing();
		onclick();

		try {

			JSONArray GalleryItemsButton = new JSONArray(
					mSharedPreferences.getString("GalleryItemsButtonJSON"
							+ ParentMenuCode + Position, "[]"));

			for (int j = 0; j < GalleryItemsButton.length(); j++) {
				try {
					JSONObject galleryItemsButton = GalleryItemsButton
							.getJSONObject(j);
					ButtonCode = galleryItemsButton
							.getString(TAG_GalleryMenuItemCode);
					ButtonURL = galleryItemsButton
							.getString(TAG_GalleryMenuItemURL);
					ButtonFont = galleryItemsButton
							.getString(TAG_GalleryButtonFont);
					ButtonBG = galleryItemsButton.getString(TAG_GalleryButtonBG);
					ButtonShowHide = galleryItemsButton
							.getString(TAG_GalleryButtonShowHide);

					// Same button rules as the online path: only indexes 0 and 1 are used, and a
					// button is shown when its disable value is "1".
					if (j == 0 && ButtonShowHide.equals("1")) {
						Button btnFirst = (Button) findViewById(R.id.company_btn_attend);

						btnFirst.setText(ButtonCode);
						btnFirst.setTextColor(Color.parseColor((ButtonFont)));
						btnFirst.setBackgroundColor(Color.parseColor((ButtonBG)));
						btnFirst.setVisibility(View.VISIBLE);
						ButtonCode1 = ButtonCode;
						ButtonURL1 = ButtonURL;
						btnFirst.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!mainApp.isConnectingToInternet()) {
									// internet connection
									mainApp.showAlertDialog(
											CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
											getResources().getString(R.string.pls_conn_internet_url),
											false);
								} else {
									Intent intent = new Intent(
											CompanyListingDetailActivity.this,
											GeneologyActivity.class);
									intent.putExtra("Type", "URL");
									intent.putExtra("URL", ButtonURL1);
									intent.putExtra("MenuTitle", ButtonCode1);
									startActivity(intent);
								}

							}
						});
					}
					if (j == 1 && ButtonShowHide.equals("1")) {
						Button btnSecond = (Button) findViewById(R.id.company_btn_buyticket);

						btnSecond.setText(ButtonCode);
						btnSecond.setTextColor(Color.parseColor((ButtonFont)));
						btnSecond.setBackgroundColor(Color.parseColor((ButtonBG)));
						btnSecond.setVisibility(View.VISIBLE);
						
						ButtonCode2 = ButtonCode;
						ButtonURL2 = ButtonURL;
						btnSecond.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!mainApp.isConnectingToInternet()) {
									// internet connection
									mainApp.showAlertDialog(
											CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
											getResources().getString(R.string.pls_conn_internet_url),
											false);
								} else {
									Intent intent = new Intent(
											CompanyListingDetailActivity.this,
											GeneologyActivity.class);
									intent.putExtra("Type", "URL");
									intent.putExtra("URL", ButtonURL2);
									intent.putExtra("MenuTitle", ButtonCode2);
									startActivity(intent);
								}
							}
						});
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray headerArray = new JSONArray(
					mSharedPreferences.getString("GalleryItemsJSON"
							+ ParentMenuCode + Position, "[]"));

			for (int j = 0; j < headerArray.length(); j++) {

				JSONObject jo = headerArray.getJSONObject(j);

				// The header fields are overwritten for each element, so the last cached element
				// sets the title and contact data. On this path the date goes into
				// company_tv_date.
				title = jo.getString(TAG_MenuItemTitle);
				desc = jo.getString(TAG_desc);
				url = jo.getString(TAG_url);
				email = jo.getString(TAG_email);

				no = jo.getString(TAG_no);
				Cdate = jo.getString(TAG_Cdate);
				Ctime = jo.getString(TAG_Ctime);
				Cdesc = jo.getString(TAG_Cdesc);
				Llong = jo.getString(TAG_Llong);
				Llat = jo.getString(TAG_Llat);
				 String ItemDate = jo.getString(TAG_MenuItemDate);
				 TextView btn_desc = (TextView) findViewById(R.id.company_tv_desc2);
				 TextView tvDate = (TextView)
				 findViewById(R.id.company_tv_date);
				 tvDate.setText(ItemDate);
				
				 btn_desc.setText(desc);
				 initnavbutton();

			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

	}

	/**
	 * Pager adapter that inflates one viewpager_item_layout page per GalleryDetails item and binds
	 * it the way RowAdapter does. Each page gets a fresh ViewHolder, so its link and type start
	 * out null.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private Context context;
		private List<GalleryDetails> items;
		protected GalleryDetails objBean;
		private AQuery aq;

		public ViewPagerAdapter(Context context, List<GalleryDetails> items) {
			this.context = context;
			this.items = items;

		}

		@Override
		public int getCount() {
			return items.size();
		} 

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.viewpager_item_layout, null);
			final ViewHolder holder = new ViewHolder();
			aq = new AQuery(context);
			 // Binding happens only for positions inside items. The page is added to the pager, at
			 // index 0, inside this block.
			 if (items != null && position + 1 <= items.size()) {
				 Log.d("position", "position" + position);
			objBean = items.get(position);

			holder.tvtype = (TextView) view.findViewById(R.id.company_tv_video);
			holder.tvtitle = (TextView) view
					.findViewById(R.id.company_tv_videoshow);
			holder.imgAvatar = (ImageView) view
					.findViewById(R.id.company_iv_video);
			holder.imgEmail = (ImageView) view.findViewById(R.id.company_iv_msg2);
			holder.imgCopy = (ImageView) view.findViewById(R.id.company_iv_copy);
			holder.imgfb = (ImageView) view.findViewById(R.id.company_iv_fb);
			holder.imgdownload = (ImageView) view
					.findViewById(R.id.company_iv_download);

			holder.imgdisplay = (ImageView) view.findViewById(R.id.company_iv_video);

			holder.tvtitle.setMovementMethod(new ScrollingMovementMethod());
			// When the text is taller than the view, for example 10 lines × 40 px = 400 px in a
			// 300 px view, a move gesture asks the parent not to intercept. The title then scrolls
			// instead of the pager. Returning false lets the TextView handle the event itself.
			holder.tvtitle.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        // Disallow the touch request for parent scroll on touch of child view
			        boolean isLarger=false;

			        final int lineCount=((TextView) v).getLineCount();
			        final int lineHeight=((TextView) v).getLineHeight();

			        if((lineCount*lineHeight)>v.getHeight())
			        {
			            isLarger=true;
			        }

			        if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
			            v.getParent().requestDisallowInterceptTouchEvent(true);
			        }
			        else 
			        {
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			        }
			        return false;
			    }
			});

			holder.btn = (Button) view.findViewById(R.id.company_btn);

			// Each icon is VISIBLE only for flag 1 and INVISIBLE otherwise, so the row layout
			// keeps its spacing.
			if (objBean.getShowDownload() == 1) {
				holder.imgdownload.setVisibility(View.VISIBLE);
			}else{
				holder.imgdownload.setVisibility(View.INVISIBLE);
			}
			Log.i("download_button", String.valueOf(objBean.getShowDownload()));
			if (objBean.getShowSend() == 1) {
				holder.imgEmail.setVisibility(View.VISIBLE);
			}else{
				holder.imgEmail.setVisibility(View.INVISIBLE);
			}
			
			if (objBean.getShowShare() == 1) {
				holder.imgfb.setVisibility(View.VISIBLE);
			}else{
				holder.imgfb.setVisibility(View.INVISIBLE);
			}
			
			if (objBean.getShowCopy() == 1) {
				holder.imgCopy.setVisibility(View.VISIBLE);
			}else{
				holder.imgCopy.setVisibility(View.INVISIBLE);
			}

			// A sub-button appears only with a non-blank code and a disable value of "0"; it opens
			// the combined sub-button URL in GeneologyActivity. A bad colour or a null disable
			// value throws into the empty catch, which leaves the button as it was inflated.
			if (objBean.getSubButtonItemCode() != null && objBean.getSubButtonItemCode().trim().length() > 0) {
				try {
					if (objBean.getSubButtonHideShow().equals("0")) {
						holder.btn.setText(objBean.getSubButtonItemCode());
						holder.btn.setTextColor(Color.parseColor(objBean
								.getSubButtonFont()));
						holder.btn.setBackgroundColor(Color.parseColor(objBean
								.getSubButtonBG()));
						holder.btn.setVisibility(View.VISIBLE);
						holder.btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!MainApplication.get()
												.isConnectingToInternet()) {
											// internet connection
											MainApplication
													.get()
													.showAlertDialog(
															context, context.getResources()
																	.getString(R.string.conn_error),
																  context.getResources()
																	.getString(R.string.pls_conn_internet_email),
															false);
										} else {
											Intent intent = new Intent(
													context,
													GeneologyActivity.class);
											intent.putExtra("Type", "URL");
											intent.putExtra("URL", items.get(position)
													.getSubButtonURL());
											intent.putExtra("MenuTitle", items.get(position)
													.getSubButtonItemCode());
											context.startActivity(intent);
										}
									}
								});

					} else {
						holder.btn.setText(objBean.getSubButtonItemCode());
						holder.btn.setTextColor(Color.parseColor(objBean
								.getSubButtonFont()));
						holder.btn.setBackgroundColor(Color.parseColor(objBean
								.getSubButtonBG()));
						holder.btn.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
				}

			}
			if (holder.tvtype != null) {
				if (objBean.getSubItemCode() != null && objBean.getSubItemCode().trim().length() > 0) {
					holder.tvtype.setText(objBean.getSubItemCode());
				}
			}
			
			if (holder.tvtitle != null) {
				if (objBean.getSubItemTitle() != null && objBean.getSubItemTitle().trim().length() > 0) {
					holder.tvtitle.setText(objBean.getSubItemTitle());
				}
				
			}

			// Only a non-blank link is stored. Otherwise StrUrl stays null, which the click
			// handlers treat as no link.
			if (objBean.getSubItemLink() != null && objBean.getSubItemLink().trim().length() > 0) {
				holder.StrUrl = objBean.getSubItemLink();
			}
			
			

			// AQuery loads the thumbnail with memory and file caching on, no target width and no
			// fallback image. An empty string is passed when there is no thumbnail.
			if (holder.imgAvatar != null && objBean.getSubItemThumbnail() != null && objBean.getSubItemThumbnail().trim().length() > 0) {
				holder.StrAvatar = objBean.getSubItemThumbnail();

				aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
			} else {
				holder.StrAvatar = "";
				aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
			}

			// With a single item, the extra rl_companydetails area of the first page is made
			// visible.
			if (items.size() == 1 && position == 0) {
				RelativeLayout rlSpace = (RelativeLayout) view
						.findViewById(R.id.rl_companydetails);
				rlSpace.setVisibility(View.VISIBLE);
			}

			if (objBean.getSubItemTypeN() != null) {
				holder.StrItemType = objBean.getSubItemTypeN();
			}
			// Listeners are attached only after all holder fields are set, since the handlers read
			// those fields.
			callonclick(holder);

			((ViewPager) collection).addView(view, 0);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view that instantiateItem added for this page.
			container.removeView((View) object);
		}

	}

	/**
	 * Wires the header icons after a detail load. It first normalises the video, thumbnail and
	 * picture links from galleryData. It then applies EmailFlag, CallFlag and MapFlag and sets the
	 * email, call, map and calendar handlers. Everything runs in one try, so an exception such as
	 * a null flag stops the wiring at that point and is only logged.
	 */
	private void onclick() {
		try {
			
		
		mainApp = (MainApplication) getApplicationContext();

		galleryData = GalleryDetails.getGalleryData();
		ISCitySharedPreferences
				.setSharedPreferences(CompanyListingDetailActivity.this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
		for (HashMap<String, String> map : galleryData) {
			if (!map.containsKey("NoValue")) {
				if (map.get("MenuSubItemType").equalsIgnoreCase("video")) {

					LinkVideo = map.get("MenuSubItemLink");

					if (LinkVideo != null) {
						if (!LinkVideo.contains("http://")) {
							LinkVideo = "http://" + LinkVideo;

						}
					}

					LinkPictureThumbnail = map.get("MenuSubItemThumbnail");

					if (LinkPictureThumbnail != null) {
						if (!LinkPictureThumbnail.contains("http://")) {
							LinkPictureThumbnail = "http://"
									+ LinkPictureThumbnail;

						}
					}

				} else if (map.get("MenuSubItemType").equalsIgnoreCase(
						"picture")) {
					LinkPicture = map.get("MenuSubItemLink");
					if (LinkPicture != null) {
						if (!LinkPicture.contains("http://")) {
							LinkPicture = "http://" + LinkPicture;

						}
					}

					String s = map.get("MenuSubItemTitle");

				}

			}

		}

		edit.commit();

		ImageView ivMsg = (ImageView) findViewById(R.id.company_iv_msg);
		
		
		
		if (EmailFlag.equals("0")) {			
			ivMsg.setVisibility(View.INVISIBLE);
		}else{
			ivMsg.setVisibility(View.VISIBLE);
		}
		
		ivMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mainApp.isConnectingToInternet()) {
					// internet connection

					mainApp.showAlertDialog(
							CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
							getResources().getString(R.string.pls_conn_internet_email),
							false);
				} else {
					// The mail app receives the contact address as the mailto recipient and the
					// item title as the subject.
					if (email == null) {
						Toast.makeText(CompanyListingDetailActivity.this,
								R.string.not_sending_email,
								Toast.LENGTH_LONG).show();
					} else {
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SENDTO, Uri
										.fromParts("mailto", email, null));
						emailIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT, title);
						startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.send_email)));
					}

				}

			}
		});

		ImageView ivCall = (ImageView) findViewById(R.id.company_iv_call);
		if (CallFlag.equals("0")) {			
			ivCall.setVisibility(View.INVISIBLE);
		}else{
			ivCall.setVisibility(View.VISIBLE);
		}
		ivCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (no == null) {
					Toast.makeText(CompanyListingDetailActivity.this,
							R.string.no_number_to_call,
							Toast.LENGTH_LONG).show();
				} else {
					// ACTION_DIAL only fills in the number in the dialer. The user still places
					// the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);

					intent.setData(Uri.parse("tel:" + no));
					startActivity(intent);

				}

			}
		});

		ImageView ivPin = (ImageView) findViewById(R.id.company_iv_pin);
		if (MapFlag.equals("0")) {			
			ivPin.setVisibility(View.INVISIBLE);
		}else{
			ivPin.setVisibility(View.VISIBLE);
		}
		ivPin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!mainApp.isConnectingToInternet()) {
					// internet connection

					mainApp.showAlertDialog(
							CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
							getResources()
									.getString(R.string.pls_conn_internet_map),
							false);
				} else {
					// The toast appears only when both coordinates are null. When both are empty,
					// a fixed destination is used. Otherwise the destination is latitude then
					// longitude, so LAT and LONG give daddr=LAT,LONG.
					if (Llong == null && Llat == null) {
						Toast.makeText(CompanyListingDetailActivity.this,
								R.string.no_long_lang, Toast.LENGTH_LONG)
								.show();
					}

					else {

						String uri;
						if (Llong.equals("") && Llat.equals("")) {
							uri = "http://maps.google.com/maps?saddr=&daddr=3.114363, 101.612446";
						} else {
							// The destination is written as Llat then Llong, separated by a comma.
							uri = "http://maps.google.com/maps?saddr=&daddr="
									+ Llat + "," + Llong;

						}

						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(uri));
						Log.i("Address", String.valueOf(Llong) + " "
								+ String.valueOf(Llat));
						// The Maps activity is targeted first. Without it, an unrestricted
						// ACTION_VIEW lets any map app or browser handle the link. A toast is
						// shown only when that also fails.
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");

						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							try {

								Intent unrestrictedIntent = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse(uri));
								startActivity(unrestrictedIntent);
							} catch (ActivityNotFoundException innerEx) {
								Toast.makeText(
										CompanyListingDetailActivity.this,
										R.string.pls_install_map,
										Toast.LENGTH_LONG).show();
							}
						}

					}
				}
			}
		});

		ivCalender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Cdate == null) {
					Toast.makeText(CompanyListingDetailActivity.this,
							R.string.no_event_add_cal,
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							CompanyListingDetailActivity.this);

					// set dialog message
					alertDialogBuilder
							.setMessage(R.string.add_to_calendar).setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											Calendar cal = Calendar
													.getInstance();

											Calendar beginTime = Calendar
													.getInstance();

											// Cdate and Ctime are joined with a space and parsed
											// as yyyy-MM-dd HH:mm:ss. On a parse error, the begin
											// time stays at the current time.
											try {
												Date dt = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss")
														.parse(Cdate + " "
																+ Ctime);
												cal.setTime(dt);

												beginTime.set(
														cal.get(Calendar.YEAR),
														cal.get(Calendar.MONTH),
														cal.get(Calendar.DAY_OF_MONTH),
														cal.get(Calendar.HOUR_OF_DAY),
														cal.get(Calendar.MINUTE));

											} catch (ParseException e) {
												e.printStackTrace();
											}
											// ACTION_EDIT with the event item type opens the
											// calendar app's event editor prefilled, so the user
											// confirms the event there.
											Intent intent = new Intent(Intent.ACTION_EDIT);

											intent.setType("vnd.android.cursor.item/event");

											intent.putExtra("beginTime",
													beginTime.getTimeInMillis());

											intent.putExtra("allDay", false);

											// The event ends one hour after it starts: 60 × 60 ×
											// 1000 = 3,600,000 ms.
											intent.putExtra
											("endTime",beginTime.getTimeInMillis() + 60 * 60 * 1000);

											intent.putExtra("title", title);

											intent.putExtra("description", Cdesc);
											
											

											startActivity(intent);

										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			}
		});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Per-row state shared between the adapters and callonclick. It holds the views to bind plus
	 * StrUrl (the item link, null when there is none), StrAvatar (the thumbnail, empty when there
	 * is none) and StrItemType (the type name, compared with "video" and "picture").
	 */
	public class ViewHolder {
		public TextView tvtitle;
		public TextView tvtype;
		public TextView tvDate;
		public String StrCode;
		public ImageView imgAvatar;
		public ImageView imgfb;
		public ImageView imgEmail;
		public ImageView imgCopy;
		public ImageView imgdownload;
		public ImageView imgdisplay;
		public String StrAvatar;
		public String StrIcon;
		public String StrPhoto;
		public String StrUrl;
		public String StrItemType;
		public ScrollView scroll;
		public Button btn;
		public Button btnInvite;
		
	}

	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			fl.publishFeedDialog(CompanyListingDetailActivity.this, fl, "");
		}
	}

	/**
	 * The login result is forwarded to SimpleFacebook, which needs it to finish the login that
	 * setLogin starts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSimpleFacebook.onActivityResult(CompanyListingDetailActivity.this, requestCode,
				resultCode, data);
	}

	/**
	 * reportActivityStart here pairs with reportActivityStop in onStop for analytics screen
	 * timing.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	protected Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void publishFeedDialog(String cap, String desc, String url,
			String avatar) {
		Bundle params = new Bundle();
		params.putString("name", "ISCity Mobile App");
		params.putString("caption", cap);
		params.putString("description", desc);
		params.putString("link", url);

		params.putString("picture", avatar);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							if (postId != null) {

								Toast toast = Toast.makeText(
										CompanyListingDetailActivity.this,
										"Published!", Toast.LENGTH_LONG);
								toast.show();
							} else {
								Toast toast = Toast.makeText(
										CompanyListingDetailActivity.this,
										"Publish cancelled", Toast.LENGTH_SHORT);
								toast.show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast toast = Toast.makeText(
									CompanyListingDetailActivity.this,
									"Publish cancelled", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Generic, ex: network error
							Toast toast = Toast.makeText(
									CompanyListingDetailActivity.this,
									"Error posting story", Toast.LENGTH_SHORT);
							toast.show();
						}
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * Loads a bitmap off the main thread and sets it on the given ImageView. With several URLs,
	 * each is downloaded but only the last result is kept. A non-200 reply or an IO error gives
	 * null, which clears the image.
	 */
	public class GetXMLTask extends AsyncTask<String, Void, Bitmap> {
		ImageView Display;

		public GetXMLTask(ImageView imageview) {
			Display = imageview;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap map = null;
			for (String url : urls) {
				map = loadImage(url);
			}
			return map;
		}

		// Sets the Bitmap returned by doInBackground
		@Override
		protected void onPostExecute(Bitmap result) {
			Display.setImageBitmap(result);
		}

		// Creates Bitmap from InputStream and returns it
		private Bitmap loadImage(String url) {
			Bitmap bitmap = null;
			InputStream stream = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inSampleSize = 1;

			try {
				stream = getHttpConnection(url);
				if (stream == null) {
					return null;
				}
				bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return bitmap;
		}

		// Makes HttpURLConnection and returns InputStream
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}
	}

	/**
	 * Works the same way as GetXMLTask: it fetches each URL, keeps the last decoded bitmap, and
	 * sets it on the given view, or null on failure.
	 */
	public class GetVideoThumbnail extends AsyncTask<String, Void, Bitmap> {
		ImageView Display;

		public GetVideoThumbnail(ImageView imageview) {
			Display = imageview;

		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap map = null;
			for (String url : urls) {
				map = loadImageThumbnail(url);
			}
			return map;
		}

		// Sets the Bitmap returned by doInBackground
		@Override
		protected void onPostExecute(Bitmap result) {
			Display.setImageBitmap(result);
		}

		// Creates Bitmap from InputStream and returns it
		private Bitmap loadImageThumbnail(String url) {
			Bitmap bitmap = null;
			InputStream stream = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inSampleSize = 1;

			try {
				stream = getHttpConnection(url);
				if (stream == null) {
					return null;
				}
				bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return bitmap;
		}

		// Makes HttpURLConnection and returns InputStream
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}
	}

	/**
	 * Fetches a URL with a fixed desktop user agent and returns the body read line by line. Line
	 * breaks are dropped, so a body with "a" and "b" on two lines comes back as "ab". The request
	 * blocks, so this must run off the main thread.
	 */
	public String DownloadText(String url) throws IOException {

		String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)";
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.useragent", userAgent);
		HttpGet request = new HttpGet(url);
		HttpResponse response = client.execute(request);

		// get response from server and write as string
		InputStream in = response.getEntity().getContent();

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder str = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			str.append(line);
		}

		in.close();
		return str.toString();
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog 0 is the horizontal 0 to 100 download bar that
		// DownloadFileFromURL.onProgressUpdate feeds.
		case progress_bar_type: // we set this to 0
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(getResources().getString(R.string.downloading));
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show();

			return pDialog;

		case loading_progress:

			pDialog = new ProgressDialog(this);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(true);
			pDialog.show();

			return progress;
		default:
			return null;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	private class DownloadFileFromURL extends
			AsyncTask<String, String, String> {
		String Type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);
		}

		public DownloadFileFromURL(String type) {
			Type = type;
		}

		/**
		 * Downloading file in background thread
		 * */

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			File partialFile = null;
			try {
				URL url = new URL(f_url[0]);

				// The URL is opened twice: once here to read the content length for the
				// percentage, and again through openStream to read the data.
				URLConnection conection = url.openConnection();
				conection.connect();
				conection.setReadTimeout(5 * 1000);
				conection.setConnectTimeout(30 * 1000);

				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file
				String SDPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				File f = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath().toString() + "/" + Config.PN_TITLE
						+ "/");
				if (!f.exists()) {
					if (!f.mkdirs()) {
						Log.d("iscity", "Oops! Failed create iscity directory");
					}
				}

				String urlStr = url.toString();
				String filenameWithExtension = urlStr.substring(
						urlStr.lastIndexOf('/') + 1, urlStr.length());
				FilePath = SDPath + "/" + Config.PN_TITLE + "/"
						+ filenameWithExtension;

				File existingFile = new File(FilePath);

				// partialFile marks a file that is being written. It is cleared only after both
				// streams close, so the finally block deletes the file only when writing failed
				// part way.
				if (!existingFile.exists()) {
					partialFile = existingFile;

					if (whatToDl.equalsIgnoreCase("image")) {
						output = new FileOutputStream(existingFile);
					} else {
						output = new FileOutputStream(existingFile);
					}

					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						// After this onProgressUpdate will be called
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

						// writing data to file
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
					partialFile = null;

				}

			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
				// The message is returned instead of null, so onPostExecute shows the connection
				// error toast and opens nothing.
				return e.toString();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
				}
				if (partialFile != null) {
					partialFile.delete();
				}
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			dismissDialog(progress_bar_type);

			if (file_url != null) {
				Toast.makeText(CompanyListingDetailActivity.this, R.string.conn_error,
						Toast.LENGTH_LONG).show();
				return;
			}

			// Open the downloaded file with an external app
			if (Type.equalsIgnoreCase("o")) {

				Log.i("File Path :", FilePath);

				CallExternalApp(FilePath);
			} else {
				Log.i("File Path :", FilePath);
				CallExternalApp(FilePath);
			}

		}
	}

	/**
	 * Asks the media scanner to index the file, then opens it in the scan callback with
	 * ACTION_VIEW and a MIME type chosen from its extension (pdf, the Office formats, txt, mp4,
	 * jpg or png). Any other extension leaves the type unset. When starting the viewer throws, a
	 * please_download dialog appears whose OK button finishes this screen.
	 */
	private void CallExternalApp(final String FilePath) {

		MediaScannerConnection.scanFile(CompanyListingDetailActivity.this,
				new String[] { FilePath.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);

						try {
							String Url = GetFileExt(FilePath);

							File file = new File(FilePath);

							Intent myIntent = new Intent(Intent.ACTION_VIEW);

							if (Url.equalsIgnoreCase("pdf")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/pdf");
							} else if (Url.equalsIgnoreCase("ppt")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/vnd.ms-powerpoint");
							} else if (Url.equalsIgnoreCase("pptx")) {
								myIntent.setDataAndType(
										Uri.fromFile(file),
										"application/vnd.openxmlformats-officedocument.presentationml.presentation");
							} else if (Url.equalsIgnoreCase("xls")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/vnd.ms-excel");
							} else if (Url.equalsIgnoreCase("xlsx")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
							} else if (Url.equalsIgnoreCase("doc")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/msword");
							} else if (Url.equalsIgnoreCase("docx")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
							} else if (Url.equalsIgnoreCase("txt")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/txt");

							} else if (Url.equalsIgnoreCase("mp4")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"video/mp4");

							} else if (Url.equalsIgnoreCase("jpg")
									|| Url.equalsIgnoreCase("png")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"image/*");

							}

							startActivity(myIntent);

						} catch (Exception e) {
							Log.d("catchcompany", "catchcompany");
							new AlertDialog.Builder(
									CompanyListingDetailActivity.this)
									.setTitle(R.string.please_download)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													finish();
												}
											}).show();
						}

					}
				});

	}

	/**
	 * Consumes only Back; other keys go on to default handling. Back either
	 * finishes or goes back, depending on how this screen was opened.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//check if the view is from Fragment or Activity. If it is called from fragment, perform 'finish' function. If not, perform 'onBackPressed()'
			if (isFromFragment) {
				finish();
			}else{
				onBackPressed();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	//this function activates the top navigation bar
	private void initnavbutton() {

		// Custom button to show customized TextView
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);

		// Custom button to show customized TextView
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);

		// The nav bar title shows the current title field, and is empty while no title is known.
		// The colours come from HeaderFont; parseColor throws on the empty default, hence the try
		// blocks.
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		btn_nav_account.setText(title);
		try {
			btn_nav_account.setTextColor(Color.parseColor((HeaderFont)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		try {
			btn_nav_left.setTextColor(Color.parseColor((HeaderFont)));
			btn_nav_right.setTextColor(Color.parseColor((HeaderFont)));
			btn_nav_account.setTextColor(Color.parseColor((HeaderFont)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The right nav button is hidden, so only back is offered.
		btn_nav_right.setVisibility(View.INVISIBLE);
		btn_nav_left.setVisibility(View.VISIBLE);

		// Custom Back button to return user to previous activity
		Button back = (Button) findViewById(R.id.nav_btn_back);

		// Give functionality to the button
		back.setOnClickListener(new View.OnClickListener() { // onClick
																// listening
			@Override
			public void onClick(View v) {
				try {
					//check if it's from Fragment or Activity. If from Fragment, perform 'finish' function. If not, perform 'onBackPressed()'
					if (isFromFragment) {
						finish();
					}else{
						onBackPressed();
					}
					
				} catch (Exception e) {
				}
			}
		});

	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.

			try {
				listview.onRefreshComplete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private SimpleFacebook mSimpleFacebook;
	SlidingDrawer shareMenu;
	private String SubItemType;
	
	private String CompanyCode;

	public void urlFilter(String type, URL url) {


		Log.i("URL by part", url.getHost() + " " + url.getPath() + " "
				+ url.getQuery());
		String host = url.getHost();
		if (host.equalsIgnoreCase("youtu.be")) {
		} else if (host.equalsIgnoreCase("www.youtube.com")) {
		} else {
			new DownloadFileFromURL(type).execute(url.toString());
		}

	}

	/**
	 * Runs on each RowAdapter bind. It hides the download icon for links on the two video hosts
	 * and leaves other rows as their show flag set them.
	 */
	public void urlFilter(String type, URL url, final ViewHolder holder) {

		Log.i("URL by part", url.getHost() + " " + url.getPath() + " "
				+ url.getQuery());
		String host = url.getHost();
		if (host.equalsIgnoreCase("youtu.be")) {
			holder.imgdownload.setVisibility(View.GONE);
		} else if (host.equalsIgnoreCase("www.youtube.com")) {
			holder.imgdownload.setVisibility(View.GONE);
		} else {
			
		}

	}

	/**
	 * After FacebookLogin finishes, saves the user's id as FB_ID and sets FB_Check to true in the
	 * app preferences.
	 */
	public class FacebookloginDelegateImpl extends
			FacebookLogin.FacebookloginDelegate {
		@SuppressWarnings("deprecation")
		@Override
		protected void onCompletedProgress(GraphUser user, Response response) {
			Log.d("FB UserID", user.getId());
			Log.d("FB UserName", user.getUsername());

			String fb = user.getId();

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("FB_ID", fb);
			edit.putBoolean("FB_Check", true);
			edit.commit();

		}
	}

	/**
	 * Starts a login and, in onLogin, publishes the feed built from the given caption,
	 * description, picture and link, so the share that needed a login still goes out. A failure is
	 * only logged, and a declined permission shows its type in a toast.
	 */
	private void setLogin(final String title, final String description, final String avtr, final String lnk) {

		OnLoginListener onLoginListener = new OnLoginListener() {

			@Override
			public void onFail(String reason) {

				Log.w("Facebook Login", "Failed to login");
			}

			@Override
			public void onException(Throwable throwable) {

				Log.e("Facebook Login", "Bad thing happened", throwable);
			}

			@Override
			public void onThinking() {

			}

			@Override
			public void onLogin() {


				Feed feed = new Feed.Builder().setMessage(
						"Sharing from " + Config.PN_TITLE).setName(Config.PN_TITLE).setCaption(title)
						.setDescription(description).setPicture(avtr).setLink(lnk).build();

				SimpleFacebook.getInstance().publish(feed, true,
						new OnPublishListener() {

							@Override
							public void onException(Throwable throwable) {
							}

							@Override
							public void onFail(String reason) {
								Toast.makeText(
										CompanyListingDetailActivity.this,
										reason, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onComplete(String response) {
								Toast.makeText(
										CompanyListingDetailActivity.this,
										"Published!", Toast.LENGTH_SHORT)
										.show();
							}
						});

			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Toast.makeText(CompanyListingDetailActivity.this,
						String.format(
								"You didn't accept %s permissions",
								type.name()), Toast.LENGTH_SHORT)
						.show();
			}
		};

		// app uses the onLoginListener to manage the response from login
		mSimpleFacebook.login(onLoginListener);
	}

	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent.
		setIntent(intent);
	}

	/**
	 * Returns the host part of the string. A string that is not a valid URI throws
	 * URISyntaxException, and one without a host returns null.
	 */
	public static String getDomainName(String url) throws URISyntaxException {
		URI uri = new URI(url);
		String domain = uri.getHost();
		return domain;
	}
	
	
	/**
	 * Sets the language codes that updateLanguage compares against, plus the warning text.
	 * AlertBoxMsg is read from mainPage, so mainPage must already be parsed when this runs.
	 */
	public void initVar(){
		
		
		English = "EN";
		ChineseSimplified = "ZH-CN";
		ChineseTaiwan = "ZH-TW";
		Thai = "TH";
		Vietnamese = "VI";
		Malay ="MS";
		
		Warning = "Warning";
		

		AlertBoxMsg = mainPage.getLangSubmitDesc();
		
		
	}
	
	/**
	 * Maps a language id to a locale, ignoring case, stores the chosen code under Language, and
	 * updates the base context's resource configuration. Both Chinese ids store ZH-CN and use
	 * simplified Chinese. Any unknown id, for example "FR", falls back to English. Only strings
	 * looked up after the call use the new locale.
	 */
	public void updateLanguage(String language_id) {

		if (language_id.equalsIgnoreCase(English)) {

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();
			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					null);

		} else if (language_id.equalsIgnoreCase(ChineseSimplified) || language_id.equalsIgnoreCase(ChineseTaiwan)) {

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", ChineseSimplified);
			edit.commit();

			Configuration config = new Configuration();
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getBaseContext().getResources().updateConfiguration(config,
					null);
		} else if (language_id.equalsIgnoreCase(Thai)) {

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Thai);
			edit.commit();

			locale = new Locale("th");
			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					null);

		} else if (language_id.equalsIgnoreCase(Vietnamese)) {

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Vietnamese);
			edit.commit();

			locale = new Locale("vi");
			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					null);

		} else if (language_id.equalsIgnoreCase(Malay)) {

			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Malay);
			edit.commit();

			locale = new Locale("ms");
			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					null);

		} else {
			ISCitySharedPreferences
					.setSharedPreferences(CompanyListingDetailActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					null);
		}

	}

	/**
	 * List adapter for the TGD0001 template. It inflates the given row layout once per recycled
	 * view and keeps a ViewHolder in the view's tag. Every field is then rebound on each getView,
	 * so reused rows do not keep the previous row's values.
	 */
	class RowAdapter extends ArrayAdapter<GalleryDetails> {

		Context context;
		ArrayList<HashMap<String, String>> galleryDataN;
		protected Activity activity;
		protected List<GalleryDetails> items;
		protected GalleryDetails objBean;
		protected int row;
		private LayoutInflater inflater = null;
		AQuery aq = new AQuery(view);

		public RowAdapter(Activity act, int resource, List<GalleryDetails> arrayoflist) {
			super(act, resource, arrayoflist);
			activity = act;
			row = resource;
			items = arrayoflist;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(row, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Rows outside the bounds of items are returned unbound.
			if (items != null && position + 1 <= items.size()) {
				Log.d("position", "position" + position);
				objBean = items.get(position);

				holder.tvtype = (TextView) view.findViewById(R.id.company_tv_video);
				holder.tvtitle = (TextView) view
						.findViewById(R.id.company_tv_videoshow);
				holder.imgAvatar = (ImageView) view
						.findViewById(R.id.company_iv_video);
				holder.imgEmail = (ImageView) view.findViewById(R.id.company_iv_msg2);
				holder.imgCopy = (ImageView) view.findViewById(R.id.company_iv_copy);
				holder.imgfb = (ImageView) view.findViewById(R.id.company_iv_fb);
				holder.imgdownload = (ImageView) view
						.findViewById(R.id.company_iv_download);

				holder.imgdisplay = (ImageView) view.findViewById(R.id.company_iv_video);

				holder.btn = (Button) view.findViewById(R.id.company_btn);

				holder.tvtitle.setMovementMethod(new ScrollingMovementMethod());
				holder.tvtitle.setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        // Disallow the touch request for parent scroll on touch of child view
				        boolean isLarger=false;

				        final int lineCount=((TextView) v).getLineCount();
				        final int lineHeight=((TextView) v).getLineHeight();

				        if((lineCount*lineHeight)>v.getHeight())
				        {
				            isLarger=true;
				        }

				        if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
				            v.getParent().requestDisallowInterceptTouchEvent(true);
				        }
				        else 
				        {
				            v.getParent().requestDisallowInterceptTouchEvent(false);
				        }
				        return false;
				    }
				});

				Log.i("Check Download", String.valueOf(objBean.getShowDownload()));
				if (objBean.getShowDownload() == 1) {
					holder.imgdownload.setVisibility(View.VISIBLE);
				}else{
					holder.imgdownload.setVisibility(View.INVISIBLE);
				}
				
				if (objBean.getShowSend() == 1) {
					holder.imgEmail.setVisibility(View.VISIBLE);
				}else{
					holder.imgEmail.setVisibility(View.INVISIBLE);
				}
				
				if (objBean.getShowShare() == 1) {
					holder.imgfb.setVisibility(View.VISIBLE);
				}else{
					holder.imgfb.setVisibility(View.INVISIBLE);
				}
				
				if (objBean.getShowCopy() == 1) {
					holder.imgCopy.setVisibility(View.VISIBLE);
				}else{
					holder.imgCopy.setVisibility(View.INVISIBLE);
				}

				if (objBean.getSubButtonItemCode() != null && objBean.getSubButtonItemCode().trim().length() > 0) {
					try {
						if (objBean.getSubButtonHideShow().equals("0")) {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color.parseColor(objBean
									.getSubButtonBG()));
							holder.btn.setVisibility(View.VISIBLE);
							holder.btn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!mainApp.isConnectingToInternet()) {
												// internet connection
												mainApp.showAlertDialog(
														CompanyListingDetailActivity.this,getResources().getString(R.string.conn_error),
														getResources()
																.getString(R.string.pls_conn_internet_email),
														false);
											} else {
												Intent intent = new Intent(
														CompanyListingDetailActivity.this,
														GeneologyActivity.class);
												intent.putExtra("Type", "URL");
												// items.get(position) is read at click time;
												// position is final in getView, so the button opens
												// the link of the row it was bound to.
												intent.putExtra("URL", items.get(position)
														.getSubButtonURL());
												intent.putExtra("MenuTitle", items.get(position)
														.getSubButtonItemCode());
												startActivity(intent);
											}

										}
									});

						} else {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color.parseColor(objBean
									.getSubButtonBG()));
							holder.btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
					}

				}
				if (holder.tvtype != null) {
					if (objBean.getSubItemCode() != null && objBean.getSubItemCode().trim().length() > 0) {
						holder.tvtype.setText(objBean.getSubItemCode());
					}
				}
				
				if (holder.tvtitle != null) {
					if (objBean.getSubItemTitle() != null && objBean.getSubItemTitle().trim().length() > 0) {
						holder.tvtitle.setText(objBean.getSubItemTitle());
					}
					
				}

				// StrUrl is cleared explicitly for a blank link, because a recycled holder may
				// still hold the previous row's link.
				if (objBean.getSubItemLink() != null && objBean.getSubItemLink().trim().length() > 0) {
					holder.StrUrl = objBean.getSubItemLink();
				} else {
					holder.StrUrl = null;
				}

				if (holder.imgAvatar != null && objBean.getSubItemThumbnail() != null && objBean.getSubItemThumbnail().trim().length() > 0) {
					holder.StrAvatar = objBean.getSubItemThumbnail();

					aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
				} else {
					holder.StrAvatar = "";
					aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
				}

				if (items.size() == 1 && position == 0) {
					RelativeLayout rlSpace = (RelativeLayout) view
							.findViewById(R.id.rl_companydetails);
					rlSpace.setVisibility(View.VISIBLE);
				}

				if (objBean.getSubItemTypeN() != null) {
					holder.StrItemType = objBean.getSubItemTypeN();
				}
				callonclick(holder);

				
				// A null or malformed link throws MalformedURLException here, which is caught. The
				// download icon then keeps the state its show flag gave it.
				try {
					URL url = new URL(holder.StrUrl);
					urlFilter(holder.StrItemType, url, holder);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}

			return view;
		}

	}
	
}
