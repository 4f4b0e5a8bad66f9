/*
 * Shows a company's gallery listing for one menu and the detail of a selected item. The list comes
 * from the server, or offline from a JSON copy kept in shared preferences. onCreateView reads the
 * menu arguments and the saved main-page JSON, then CallConnectionAPI loads the list; tapping a
 * row opens a detail activity on phones or, on tablets, calls CallDetailsAPI to fill the detail
 * pane in place. CallDetailsAPI stores the item's contact, calendar, map and button settings in
 * fragment fields and builds arrayOfList; its onFinish runs CallDynamicListing and onclick, which
 * read those fields to build a row list or pager and wire the action icons. Each row or page gets
 * its email, copy, share, download and view handlers from callonclick, and downloads go through
 * DownloadFileFromURL and then CallExternalApp.
 */
package com.welmevan.app.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.CompanyListingDetailActivity;
import com.welmevan.app.Config;
import com.welmevan.app.GeneologyActivity;
import com.welmevan.app.ImageViewActivity;
import com.welmevan.app.MainApplication;
import com.welmevan.app.R;
import com.welmevan.app.VideoViewActivity;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list click listener and swipe-refresh listener; the host activity must implement
 * OnManualRefresh or onCreateView throws ClassCastException.
 */
@SuppressLint("NewApi")
public class CompanyListingFragment extends Fragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private Button clearButton;
	private EditText edittext;
	private View rootView;
	View view;
	MainApplication mainApp;
	private SimpleFacebook mSimpleFacebook;

	/**
	 * Connection id read from the Conn_id preference in onCreateView; the request builders re-read
	 * it into locals of their own.
	 */
	String Conn_id;
	/**
	 * Rows of type, link, thumbnail and title appended by CallDetailsAPI and handed to
	 * GalleryDetails.setGalleryData; onclick reads them back from GalleryDetails.getGalleryData. A
	 * map holding only the key NoValue marks a failed detail load.
	 */
	ArrayList<HashMap<String, String>> galleryData = new ArrayList<HashMap<String, String>>();

	private SlidingDrawer shareMenu;

	private String headerBackground;

	/**
	 * Set to the host activity in onCreateView and used by updateLanguage, the list response
	 * handler and onCreateDialog; being static, it is shared by every instance of this fragment.
	 */
	private static Context context;

	private static final String testURL = "api.vendor.example/public";

	private String MyLanguage;

	private List<GalleryDetails> gallery_details_info;

	String picUrl;
	private String url;
	private String desc;
	private String title;
	private String templateGalleryDetail;
	private String no;
	private String email;
	private String Cdate;
	private String Ctime;
	private String Cdesc;
	private String Llong;
	private String Llat;
	private String CompanyCode;
	/**
	 * Static, so it is shared by every instance and is readable through getMenuCode; its spaces
	 * are already replaced by %20, and that encoded form is the suffix of the GalleryDetailsJSON
	 * cache key.
	 */
	private static String MenuCode;
	private String MenuID;
	private String MenuItemCode;
	private String MenuItemID;
	private String tabletMenuID;
	private String ParentMenuCode;
	/**
	 * These four flags come from the last gallery_items entry parsed in CallDetailsAPI; in onclick
	 * the value 0 hides the matching icon, and in initAttendButton a CalenderFlag of 1 shows the
	 * calendar icon.
	 */
	private String EmailFlag;
	private String CallFlag;
	private String CalenderFlag;
	private String MapFlag;
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	/**
	 * JSON keys read from the list and detail responses. TAG_Gallery and TAG_GalleryItem name the
	 * same key, used by the list and detail responses respectively, and both show/hide keys are
	 * disable.
	 */
	private static final String TAG_AttendFlag = "attend_flag";
	private static final String TAG_Attending = "attending";
	private static final String TAG_CalenderFlag = "add_to_calendar_flag";
	private static final String TAG_CallFlag = "call_to_contact_flag";
	private static final String TAG_Cdate = "add_to_calendar_date";
	private static final String TAG_Cdesc = "add_to_calendar_venue_desc";
	private static final String TAG_Ctime = "add_to_calendar_time";
	private static final String TAG_EmailFlag = "eMail_to_contact_flag";
	private static final String TAG_Error = "err_msg";
	private static final String TAG_Gallery = "gallery_items";
	private static final String TAG_GalleryButtonBG = "button_bg_color";
	private static final String TAG_GalleryButtonFont = "button_font_color";
	private static final String TAG_GalleryButtonShowHide = "disable";
	private static final String TAG_GalleryDetails = "gallery_details";
	private static final String TAG_GalleryItem = "gallery_items";
	private static final String TAG_GalleryItemButton = "gallery_items_button";
	private static final String TAG_GalleryMenuItemCode = "menu_item_button_code";
	private static final String TAG_GalleryMenuItemURL = "menu_item_button_url";
	private static final String TAG_GalleryMenuSubItemCode = "menu_sub_item_button_code";
	private static final String TAG_GalleryMenuSubItemURL = "menu_sub_item_button_url";
	private static final String TAG_GalleryMenuSubItemURL2 = "menu_sub_item_button_url_2";
	private static final String TAG_GallerySubButtonBG = "menu_sub_item_button_bg_color";
	private static final String TAG_GallerySubButtonFont = "menu_sub_item_button_font_color";
	private static final String TAG_GallerySubButtonPostString = "menu_sub_item_post_string";
	private static final String TAG_GallerySubButtonShowHide = "disable";
	private static final String TAG_Llat = "view_in_map_location_lat";
	private static final String TAG_Llong = "view_in_map_location_long";
	private static final String TAG_MapFlag = "view_to_map_flag";
	private static final String TAG_MenuItemCode = "menu_item_code";
	private static final String TAG_MenuItemDate = "menu_item_date";
	private static final String TAG_MenuItemID = "menu_item_id";
	private static final String TAG_MenuItemTitle = "menu_item_title";
	private static final String TAG_MenuSubItemCode = "menu_sub_item_code";
	private static final String TAG_MenuSubItemDate = "menu_sub_item_date";
	private static final String TAG_MenuSubItemType = "menu_sub_item_type";
	private static final String TAG_ShowCopy = "show_copy";
	private static final String TAG_ShowDownload = "show_download";
	private static final String TAG_ShowSend = "show_send";
	private static final String TAG_ShowShare = "show_share";
	private static final String TAG_Status = "err_id";
	private static final String TAG_SubItemLink = "menu_sub_item_link";
	private static final String TAG_SubItemThumbnail = "menu_sub_item_thumbnail";
	private static final String TAG_SubItemTitle = "menu_sub_item_title";
	private static final String TAG_SubItemType = "menu_sub_item_type";
	private static final String TAG_TemplateGalleryDetail = "template_gallery_detail";
	private static final String TAG_desc = "menu_item_desc";
	private static final String TAG_email = "eMail_to_contact_email_id";
	private static final String TAG_no = "call_to_contact_contact_no";
	private static final String TAG_title = "menu_item_title";
	private static final String TAG_url = "menu_item_url";

	private Button btn_attend;
	/**
	 * Attendance value from the detail response; 1 turns the attend button into a disabled Attend
	 * label.
	 */
	private String Attending = "";
	/**
	 * Member id from preferences, refreshed before every list and detail request.
	 */
	private String MemberID = "";
	private String Menu_Item_Code;
	private String ButtonFont;
	private String ButtonBG;
	private String ButtonShowHide;
	/**
	 * Working values for the current gallery_items_button entry; ButtonCode1/ButtonURL1 and
	 * ButtonCode2/ButtonURL2 keep copies for the first and second buttons, so their click handlers
	 * are not affected by later loop iterations.
	 */
	private String ButtonCode;
	private String ButtonURL;
	private String ButtonCode1;
	private String ButtonURL1;
	private String ButtonCode2;
	private String ButtonURL2;
	private String AttendFlag;
	protected RowAdapter objAdapter;
	private String Link;
	private String LinkPicture;
	private String urlPath;
	private String LinkVideo;
	/**
	 * Each show flag is read as an int from the detail entry; only the value 1 makes the matching
	 * row icon visible.
	 */
	private int Show_Download;
	private int Show_Send;
	private int Show_Share;
	private int Show_Copy;
	/**
	 * Sub-button settings are only overwritten when an entry has the key, so an entry without a
	 * key inherits the value of the entry parsed before it.
	 */
	private String SubButtonCode;
	private String SubButtonURL2;
	private String SubButtonFont;
	private String SubButtonBG;
	private String SubButtonShowHide;
	private String SubButtonPostString;
	private String SubButtonURL;
	API_Config config;
	private ImageView ivCalender;
	/**
	 * The host activity, cast in onCreateView; onRefresh tells it a manual refresh happened.
	 */
	OnManualRefresh mCallback;
	SwipeRefreshLayout swipeLayout;
	ProgressDialog progress;
	private String Thai;
	private String English;
	private String ChineseTaiwan;
	private String ChineseSimplified;
	private String Vietnamese;
	private String Malay;
	private String Warning;
	private String AlertBoxMsg;

	/**
	 * Dialog ids understood by onCreateDialog: 0 gives a horizontal download bar, 1 a loading
	 * spinner.
	 */
	public static final int progress_bar_type = 0;
	public static final int loading_progress = 1;
	private ProgressDialog pDialog;
	private String LinkPictureThumbnail;
	String Position;
	String HeaderFont = "";
	/**
	 * Destination path of the last download, written by DownloadFileFromURL on its worker thread
	 * and read in onPostExecute to open the file.
	 */
	String FilePath = "";
	/**
	 * Set to image by the download and display handlers before a download starts; doInBackground
	 * reads it when opening the output stream.
	 */
	String whatToDl;
	/**
	 * Set true by a successful detail response, and CallDetailsAPI's onFinish builds the listing
	 * only while it is true. The list request declares its own local flag with the same name,
	 * which does not touch this one.
	 */
	boolean checkError = false;
	/**
	 * True from onCreateView until the next onResume.
	 */
	boolean checker = false;
	private MainPage mainPage;
	private Locale locale;
	/**
	 * Preference key holding the main page as JSON; onCreateView and onResume parse it with Gson
	 * into mainPage.
	 */
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private String mainPageValue;
	private Toolbar parent;

	/**
	 * Keeps the swipe spinner showing for 5000 ms, then stops it, tells the host activity and
	 * reloads the unfiltered list; a search still typed in the box is not reapplied.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				mCallback.onManualRefresh();
				CallConnectionAPI("");
			}
		}, 5000);
	}

	// Container Activity must implement this interface
	public interface OnManualRefresh {
		public void onManualRefresh();
	}

	/**
	 * Returns the static menu code set by the most recently created instance, with spaces already
	 * turned into %20.
	 */
	public static String getMenuCode() {
		return MenuCode;
	}

	/**
	 * Order matters here: mainPage must be parsed before initVar, which reads it, and initVar must
	 * run before updateLanguage because it sets the language codes compared there. The arguments
	 * must carry MenuCode, or the contains call below throws NullPointerException.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_company_listing,
				container, false);

		context = getActivity();

		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(getActivity());

		urlPath = Config.URLPATH;

		headerBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");

		// A missing key gives null and Gson returns null for null input, so the main page must
		// have been saved earlier or the mainPage calls below throw.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);
		initVar();

		// Only a non-empty language id switches the locale; otherwise the resources keep their
		// current configuration.
		if (mainPage.getMobileUser().get(0).getLangId() != null
				&& mainPage.getMobileUser().get(0).getLangId().length() > 0) {
			updateLanguage(mainPage.getMobileUser().get(0).getLangId());
		}

		Conn_id = pref.getString("Conn_id", "");

		Bundle args = getArguments();
		MenuCode = args.getString("MenuCode");
		MenuID = args.getString("MenuID");
		// tabletMenuID keeps the menu id as it came in the arguments.
		tabletMenuID = MenuID;
		CompanyCode = args.getString("CompanyCode");

		ivCalender = (ImageView) rootView
				.findViewById(R.id.company_iv_calender);

		// Spaces are encoded once so the code can go into request URLs and cache keys; for example
		// Company News becomes Company%20News.
		if (MenuCode.contains(" ")) {
			MenuCode = MenuCode.replace(" ", "%20");
		}

		// Fails fast with a clear message when the host does not implement OnManualRefresh,
		// because onRefresh calls it without a check.
		try {
			mCallback = (OnManualRefresh) getActivity();
		} catch (final ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnManualRefresh");
		}

		// Replaces the HeaderBGColour preference read above with the company's header colour from
		// the main page.
		headerBackground = mainPage.getCompany().get(0).getHeaderBgColor();

		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		swipeLayout.setOnRefreshListener(this);

		MainApplication mainApp = ((MainApplication) getActivity().getApplicationContext());

		// Call API
		if (Utility.checkInternetConnection(getActivity())) {
			// With a connection the list is fetched; offline, the cached JSON for this menu is
			// shown when present, and otherwise only an alert appears and the list stays empty.
			CallConnectionAPI("");
		} else {
			if (pref.contains("GalleryDetailsJSON" + MenuCode)) {
				CallCacheGalleryDetails();
			} else {
				mainApp.showAlertDialog(getActivity(),
						"Internet Connection Error",
						"Please connect to Internet connection", false);
			}
		}

		clearButton = (Button) rootView.findViewById(R.id.clear_button);
		edittext = (EditText) rootView.findViewById(R.id.event_et_search);
		// Clearing the text fires the TextWatcher below with an empty box, which reloads the full
		// list.
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edittext.setText("");
			}
		});

		// Typing does not search by itself: non-empty text installs an editor listener that
		// searches only on the keyboard's search action, while emptying the box reloads the full
		// list at once. The listener is set again on each change and stays installed after the box
		// is emptied.
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (edittext.getText().length() > 0) {
					edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								CallConnectionAPI(edittext.getText().toString());
								handled = true;
							}
							return handled;
						}
					});
				} else {
					CallConnectionAPI("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		checker = true;
		shareMenu = (SlidingDrawer) rootView.findViewById(R.id.shareOptions);

		return rootView;

	}

	/**
	 * Returns only the host part of url, dropping scheme, path and query; a URL without an
	 * authority gives null, and unparseable text throws URISyntaxException, which the Facebook
	 * share handlers catch.
	 */
	public static String getDomainName(String url) throws URISyntaxException {
		URI uri = new URI(url);
		String domain = uri.getHost();
		return domain;
	}

	/**
	 * Builds, shows and returns a progress dialog for the given id; any other id returns null
	 * without showing anything.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			// The download bar has a maximum of 100 so progress can be set directly as a percent.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.downloading));
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show();
			return pDialog;
		case loading_progress:
			pDialog = new ProgressDialog(getActivity());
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
	 * Re-reads the main page and re-applies its language every time the fragment resumes, then
	 * fixes the orientation: landscape on tablets, portrait otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initVar();
		// The Facebook helper is fetched here, so the share handlers that use mSimpleFacebook rely
		// on the fragment having resumed.
		mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
		mainPageValue = ISCitySharedPreferences
				.getSharedPreferences(getActivity())
				.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		if (mainPage.getMobileUser().get(0).getLangId() != null
				&& mainPage.getMobileUser().get(0).getLangId().length() > 0) {
			updateLanguage(mainPage.getMobileUser().get(0).getLangId());
		}

		if (Utility.isTablet(getActivity())) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		checker = false;
	}

	/**
	 * Reports one attendant for the current MenuItemID by GET, with member and connection ids read
	 * fresh from preferences. The click handler has already switched the button to the attending
	 * state and disabled it; onFinish puts it back only when no success response arrived.
	 */
	private void CallSubmitAttendAPI() {
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(getActivity());

		// This local copy shadows the MemberID field, which is left unchanged here.
		final String MemberID = pref.getString("MemberID", "");
		String Conn_id = pref.getString("Conn_id", "");

		config = new API_Config();
		String attendants = "1";
		String reqURL = urlPath + config.API_URL_SubmitAttend()
				+ "company_code=" + CompanyCode + "&member_id=" + MemberID
				+ "&conn_id=" + Conn_id + "&menu_item_id=" + MenuItemID
				+ "&attendants=" + attendants;
		Log.d("postSubmitAttendanceApi", "postSubmitAttendanceApi=" + reqURL);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						// Flipped by onSuccess; onFinish runs after success or failure and uses it
						// to decide whether to restore the button.
						boolean attendSent = false;

						@Override
						public void onSuccess(JSONObject jsonResponse) {
							String ErrorMsg;
							try {
								// A response without err_msg throws before attendSent is set, so
								// onFinish restores the button in that case.
								ErrorMsg = jsonResponse.getString("err_msg");
								attendSent = true;
								Log.i("Check JSON Response :",
										jsonResponse.toString());
								progress.dismiss();
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										getActivity());
								alertDialogBuilder
										.setMessage(ErrorMsg)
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
								AlertDialog alertDialog = alertDialogBuilder
										.create();
								alertDialog.show();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
							if (!attendSent) {
								btn_attend.setText(R.string.attend);
								btn_attend.setEnabled(true);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// progress is the shared field; it is created here before the request
							// so onSuccess and onFinish can dismiss it.
							progress = new ProgressDialog(getActivity());
							progress.setMessage(getResources().getString(
									R.string.loading));
							progress.show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Submit Attend API", "Submit Attend API: " + e.toString());
		}
	}

	/**
	 * Maps a language id to a locale, saves the matching code under Language and pushes the locale
	 * into the activity's base resources. The comparison ignores case, so zh-cn matches ZH-CN and
	 * selects simplified Chinese; ids without a branch, including ZH-TW, take the default branch
	 * and are stored as EN. initVar must have run, or every id takes the default branch.
	 */
	public void updateLanguage(String language_id) {
		// Logs the main page's id rather than the argument, so mainPage must already be parsed.
		Log.i("Check LangId", mainPage.getMobileUser().get(0).getLangId());
		if (language_id.equalsIgnoreCase(English)) { // english

			// Every branch uses the static context set in onCreateView, since this also runs from
			// onResume.
			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(ChineseSimplified)) { // 中文简体

			Log.i("Language", " Chinese is selected");
			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", ChineseSimplified);
			edit.commit();

			Configuration config = new Configuration();
			// Simplified Chinese uses the predefined locale constant, which carries a region as
			// well as the language.
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Thai)) { // thai

			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Thai);
			edit.commit();

			locale = new Locale("th");
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Vietnamese)) { // vn
			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Vietnamese);
			edit.commit();

			locale = new Locale("vi");
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Malay)) { // my

			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Malay);
			edit.commit();

			locale = new Locale("ms");
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		} else { // default

			ISCitySharedPreferences.setSharedPreferences(context);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getBaseContext().getResources()
					.updateConfiguration(config, null);

		}
	}

	/**
	 * Fetches the gallery list, or a search result when SearchText is non-empty, and on success
	 * caches it under GalleryDetailsJSON plus the menu code and shows each title in the list. The
	 * endpoint is chosen by whether the encoded text is empty, and the conn_id value by the Baidu
	 * flag in API_Config: either the stored Conn_id or userId@channelId from the BaiduConnectionID
	 * preferences.
	 */
	@SuppressWarnings("unused")
	private void CallConnectionAPI(String SearchText) {

		final ArrayList<HashMap<String, String>> newListData = new ArrayList<HashMap<String, String>>();
		config = new API_Config();
		// The search text is URL-encoded as UTF-8, with spaces sent as %20.
		String s;
		try {
			// Example: a b+c encodes to a+b%2Bc, and the replace turns it into a%20b%2Bc; only the
			// encoded spaces were plus signs, so a real plus keeps its %2B form.
			s = URLEncoder.encode(SearchText, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not reached in
			// practice; it would only replace spaces.
			s = SearchText.replaceAll(" ", "%20");
		}
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(getActivity());

		MemberID = pref.getString("MemberID", "");

		String Conn_id = pref.getString("Conn_id", "");
		String reqURL = "";
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"BaiduConnectionID", Context.MODE_PRIVATE);
		if (s.equals("")) {
			if (config.getConWIthBAidu()) {
				// The member id has all spaces removed, so A 12 becomes A12, before it goes into
				// the query string.
				reqURL = urlPath + config.API_URL_Gallery() + "company_code="
						+ CompanyCode + "&menu_id=" + MenuID + "&member_id="
						+ MemberID.replace(" ", "") + "&lang_id="
						+ mainPage.getMobileUser().get(0).getLangId()
						+ "&conn_id="
						+ preferences.getString("baidu_userId", "") + "@"
						+ preferences.getString("baidu_channelId", "");
			} else {
				reqURL = urlPath + config.API_URL_Gallery() + "company_code="
						+ CompanyCode + "&menu_id=" + MenuID + "&member_id="
						+ MemberID.replace(" ", "") + "&lang_id="
						+ mainPage.getMobileUser().get(0).getLangId()
						+ "&conn_id=" + Conn_id;
			}
		} else {
			if (config.getConWIthBAidu()) {
				// The search form places conn_id first with the stored value and again at the end
				// with the value chosen by the Baidu flag.
				reqURL = urlPath + config.API_URL_GallerySearch()
						+ "conn_id=" + Conn_id + "&search_str=" + s
						+ "&company_code=" + CompanyCode + "&menu_id=" + MenuID
						+ "&member_id=" + MemberID.replace(" ", "")
						+ "&lang_id="
						+ mainPage.getMobileUser().get(0).getLangId()
						+ "&conn_id="
						+ preferences.getString("baidu_userId", "") + "@"
						+ preferences.getString("baidu_channelId", "");
			} else {
				reqURL = urlPath + config.API_URL_GallerySearch()
						+ "conn_id=" + Conn_id + "&search_str=" + s
						+ "&company_code=" + CompanyCode + "&menu_id=" + MenuID
						+ "&member_id=" + MemberID.replace(" ", "")
						+ "&lang_id="
						+ mainPage.getMobileUser().get(0).getLangId()
						+ "&conn_id=" + Conn_id;
			}
		}
		final ProgressDialog progress = new ProgressDialog(getActivity());
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						private boolean checkError = false;

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences
									.setSharedPreferences(context);
							SharedPreferences.Editor edit = ISCitySharedPreferences
									.getEditor();

							try {
								String status = jsonResponse
										.getString(TAG_Status);
								Log.i("Check status", status);
								// err_id 0 means success; any other value shows err_msg in an
								// alert whose OK also clears the search box.
								if (status.equals("0")) {

									// Utility.checkVersion must pass before any data is used; when
									// it fails only the local checkError is set.
									boolean CheckVersion = Utility
											.checkVersion(jsonResponse,
													getActivity());
									
									if (CheckVersion) {
										JSONArray GalleryDetails = jsonResponse
												.getJSONArray(TAG_Gallery);
										// An empty array is detected by its JSON text; err_msg is
										// shown instead of replacing the list, so the rows already
										// on screen stay.
										if (GalleryDetails.toString().equals("[]")) {
											checkError = true;
											String errorMsg = jsonResponse
													.getString(TAG_Error);
											PopupDialog.ShowDialogreturn(null,
													errorMsg, "Error");
										} else {
											// Save to Shared Preference
											edit.putString(
													"GalleryDetailsJSON"
															+ MenuCode,
													GalleryDetails.toString());
											// The cache is written before parsing, so
											// CallCacheGalleryDetails later rebuilds the same rows
											// from this exact array when offline.
											edit.commit();
											// Loop through the Menu
											for (int j = 0; j < GalleryDetails
													.length(); j++) {
												JSONObject galleryDetails;
												try {
													// An entry missing its title, date or id is skipped
													// with its error printed; the remaining entries
													// still become rows.
													galleryDetails = GalleryDetails
															.getJSONObject(j);

													String menu_item_title = galleryDetails
															.getString(TAG_title);

													String menu_item_date = galleryDetails
															.getString(TAG_MenuItemDate);
													String menu_item_id = galleryDetails
															.getString(TAG_MenuItemID);
													// Add value and save in
													// HashMap
													HashMap<String, String> map = new HashMap<String, String>();
													// The keys Date, Desc and Menu_Item_ID are shared
													// with CallCacheGalleryDetails and onItemClick,
													// which looks up Menu_Item_ID by row position.
													map.put("Date",
															menu_item_date);
													map.put("Desc",
															menu_item_title);
													map.put("Menu_Item_ID",
															menu_item_id);
													newListData.add(map);

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											// Set Array Adapter
											ListView listview = (ListView) rootView
													.findViewById(R.id.companyListing);
											// mylistData is replaced rather than appended to, so
											// row positions seen in onItemClick match this
											// response.
											mylistData = newListData;

											// Only Desc is bound here, while the cached view binds
											// both Date and Desc.
											SimpleAdapter sd = new SimpleAdapter(
													getActivity(),
													mylistData,
													R.layout.list_item_companylisting,
													new String[] { "Desc" },
													new int[] { R.id.listevent_tv_desc });
											listview.setAdapter(sd);
											listview.setOnItemClickListener(CompanyListingFragment.this);

											// The array was non-empty, so row 0 normally exists;
											// on tablets its detail loads at once so the detail
											// pane opens with the first item.
											String page_open = mylistData
													.get(0).get(
															"Menu_Item_ID");

											if (Utility
													.isTablet(getActivity())) {
												CallDetailsAPI(page_open);
											}

										}

									} else {
										checkError = true;
									}

								} else {
									checkError = true;
									String errorMsg = jsonResponse
											.getString(TAG_Error);

									AlertDialog.Builder alertbox = new AlertDialog.Builder(
											getActivity());
									alertbox.setTitle("Error");
									alertbox.setMessage(errorMsg);

									alertbox.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface arg0,
														int arg1) {
													arg0.cancel();
													// Clearing the box fires the TextWatcher with empty
													// text, which reloads the unfiltered list.
													edittext.setText("");

												}
											});

									alertbox.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Gallery", "Gallery: " + e.toString());
							}
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {
							super.onFailure(arg0, arg1);
						}

						@Override
						public void onFinish() {
							super.onFinish();

							if (checkError == false) {
								Utility.isTablet(getActivity());
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Gallery API", "Gallery API: " + e.toString());
		}
	}

	/**
	 * Rebuilds the list offline from the JSON saved by CallConnectionAPI for this MenuCode; a
	 * missing key reads as [] and gives an empty list. A malformed entry ends the loop, keeping
	 * the rows parsed before it.
	 */
	private void CallCacheGalleryDetails() {
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(getActivity());
		mylistData = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray headerArray = new JSONArray(pref.getString(
					"GalleryDetailsJSON" + MenuCode, "[]"));
			for (int j = 0; j < headerArray.length(); j++) {
				JSONObject jo = headerArray.getJSONObject(j);

				String menu_item_title = jo.getString(TAG_title);
				String menu_item_date = jo.getString(TAG_MenuItemDate);
				String menu_item_id = jo.getString(TAG_MenuItemID);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Date", menu_item_date);
				map.put("Desc", menu_item_title);
				map.put("Menu_Item_ID", menu_item_id);
				mylistData.add(map);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ListView listview = (ListView) rootView
				.findViewById(R.id.companyListing);

		// Binds date and title to the two text views of each row; positions match mylistData, so
		// onItemClick behaves the same as after a live load.
		SimpleAdapter sd = new SimpleAdapter(getActivity(), mylistData,
				R.layout.list_item_companylisting, new String[] { "Date",
						"Desc" }, new int[] { R.id.listevent_tv_date,
						R.id.listevent_tv_desc });
		listview.setAdapter(sd);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Shows the attend button only when AttendFlag is 1 and the calendar icon only when
	 * CalenderFlag is 1, then wires the button. CalenderFlag must already be set by
	 * CallDetailsAPI, which calls this after parsing gallery_items; a null flag throws here.
	 */
	private void initAttendButton() {
		btn_attend = (Button) rootView.findViewById(R.id.company_btn_attend1);
		btn_attend.setTextColor(Color.parseColor("#FFFFFF"));
		// Attend Flag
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

		// The button's label is its state: when it reads the attend string, ignoring case, a tap
		// switches it to attending, disables it and submits; any other label is only reset to
		// attend.
		btn_attend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Call Attend API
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

	/**
	 * Loads one gallery item's detail into the pane: item fields, up to two action buttons, and
	 * the gallery_details entries that become arrayOfList and galleryData. MenuItemID is stored
	 * first so a later attend submission targets this item. All three arrays are put into one
	 * preferences editor and committed together after gallery_details is read.
	 */
	@SuppressLint("NewApi")
	private void CallDetailsAPI(final String menuID) {

		MenuItemID = menuID;
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(getActivity());
		this.MemberID = pref.getString("MemberID", "");

		String Conn_id = pref.getString("Conn_id", "");
		config = new API_Config();
		String reqURL = null;
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"BaiduConnectionID", Context.MODE_PRIVATE);
		if (config.getConWIthBAidu()) {
			reqURL = urlPath + config.API_URL_GalleryView() + "company_code="
					+ CompanyCode + "&menu_item_id=" + menuID + "&member_id="
					+ MemberID + "&lang_id="
					+ mainPage.getMobileUser().get(0).getLangId() + "&conn_id="
					+ preferences.getString("baidu_userId", "") + "@"
					+ preferences.getString("baidu_channelId", "");
		} else {
			reqURL = urlPath + config.API_URL_GalleryView() + "company_code="
					+ CompanyCode + "&menu_item_id=" + menuID + "&member_id="
					+ MemberID + "&lang_id="
					+ mainPage.getMobileUser().get(0).getLangId() + "&conn_id="
					+ Conn_id;
		}

		// This spinner belongs to this request only; onStart shows it and onFinish dismisses it.
		final ProgressDialog progress = new ProgressDialog(getActivity());
		try {

			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {

						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(
									R.string.loading));
							progress.show();
						};

						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences
									.setSharedPreferences(getActivity());
							SharedPreferences.Editor edit = ISCitySharedPreferences
									.getEditor();
							try {
								String status = jsonResponse
										.getString(TAG_Status);
								if (status.equals("0")) {
									// Sets the fragment-level flag so onFinish builds the listing
									// and wires the icons; the failure branch below clears it.
									checkError = true;
									JSONArray GalleryItems = jsonResponse
											.getJSONArray(TAG_GalleryItem);
									// Save to Shared Preference
									edit.putString(
											"GalleryItemsJSON"
													+ ParentMenuCode + Position,
											GalleryItems.toString());
									// Loop through the Menu
									for (int j = 0; j < GalleryItems.length(); j++) {
										try {
											// Every entry writes the same fields, so with several
											// entries the last one's title, contact, calendar, map
											// and flag values are what the icons use.
											JSONObject galleryItems = GalleryItems
													.getJSONObject(j);

											// ADD label
											title = galleryItems
													.getString(TAG_title);
											desc = galleryItems
													.getString(TAG_desc);
											url = galleryItems
													.getString(TAG_url);
											email = galleryItems
													.getString(TAG_email);
											templateGalleryDetail = galleryItems
													.getString(TAG_TemplateGalleryDetail);
											no = galleryItems
													.getString(TAG_no);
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
											try {
												// attending is optional; a missing key throws here
												// and the empty catch skips only this block, leaving
												// the button as it was.
												Attending = galleryItems
														.getString(TAG_Attending);
												btn_attend = (Button) rootView
														.findViewById(R.id.company_btn_attend1);

												// An item already attended shows the Attend resource
												// text in white and is disabled, so it cannot be
												// tapped to submit again.
												if (Attending.equalsIgnoreCase("1")) {
													btn_attend
															.setText(getResources()
																	.getString(
																			R.string.Attend));
													btn_attend
															.setTextColor(Color
																	.parseColor("#FFFFFF"));
													btn_attend
															.setEnabled(false);
												}
											} catch (Exception e) {
											}

											// attend_flag is optional; without it AttendFlag keeps
											// its value from an earlier entry or load.
											if (galleryItems
													.has(TAG_AttendFlag)) {
												AttendFlag = galleryItems
														.getString(TAG_AttendFlag);
											}

											String ItemDate = galleryItems
													.getString(TAG_MenuItemDate);
											TextView btn_desc = (TextView) rootView
													.findViewById(R.id.company_tv_desc2);
											btn_desc.setText(desc);

											TextView tvDate = (TextView) rootView
													.findViewById(R.id.company_tv_lbldate);

											// The date is shown only when CalenderFlag is 1;
											// otherwise the label keeps whatever visibility it
											// had.
											if (ItemDate != null) {
												if (CalenderFlag.equals("1")) {
													tvDate.setText(ItemDate);
													tvDate.setVisibility(View.VISIBLE);
												}

											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
									// initiate attend button
									initAttendButton();

									// The button array is optional; when present only entries 0
									// and 1 are used, each shown only when its disable value is 1.
									if (jsonResponse
											.has(TAG_GalleryItemButton)) {
										JSONArray GalleryItemsButton = jsonResponse
												.getJSONArray(TAG_GalleryItemButton);
										// Save to Shared Preference
										edit.putString(
												"GalleryItemsButtonJSON"
														+ ParentMenuCode
														+ Position,
												GalleryItemsButton.toString());
										// Loop through the Menu
										for (int j = 0; j < GalleryItemsButton
												.length(); j++) {
											JSONObject galleryItemsButton;
											try {
												galleryItemsButton = GalleryItemsButton
														.getJSONObject(j);

												// get details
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
												// Entry 0 goes to the view with id
												// company_btn_attend. A colour string that
												// Color.parseColor cannot read throws
												// IllegalArgumentException, which this JSONException
												// catch does not take, so it reaches the outer
												// Exception catch and ends the success handling
												// early.
												if (j == 0
														&& ButtonShowHide.equals("1")) {
													Button btnFirst = (Button) rootView
															.findViewById(R.id.company_btn_attend);
													btnFirst.setText(ButtonCode);
													btnFirst.setTextColor(Color
															.parseColor(ButtonFont));
													btnFirst.setBackgroundColor(Color
															.parseColor(ButtonBG));
													btnFirst.setVisibility(View.VISIBLE);

													// Copied so the click handler reads this entry's
													// code and URL, not the values a later entry writes
													// into ButtonCode and ButtonURL.
													ButtonCode1 = ButtonCode;
													ButtonURL1 = ButtonURL;

													btnFirst.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View v) {

															// mainApp is the field set by onclick or
															// callonclick; it is read only when the button is
															// tapped.
															if (!mainApp
																	.isConnectingToInternet()) {
																mainApp.showAlertDialog(
																		getActivity(),
																		"Internet Connection Error",
																		"Please connect to Internet connection to Send Email",
																		false);
															} else {
																Intent intent = new Intent(
																		getActivity(),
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

												// Entry 1 goes to the view with id
												// company_btn_buyticket and opens its URL in the
												// same way.
												if (j == 1
														&& ButtonShowHide.equals("1")) {
													Button btnSecond = (Button) rootView
															.findViewById(R.id.company_btn_buyticket);
													btnSecond
															.setText(ButtonCode);
													btnSecond
															.setTextColor(Color
																	.parseColor(ButtonFont));
													btnSecond
															.setBackgroundColor(Color
																	.parseColor(ButtonBG));
													btnSecond
															.setVisibility(View.VISIBLE);

													ButtonCode2 = ButtonCode;
													ButtonURL2 = ButtonURL;

													btnSecond
															.setOnClickListener(new View.OnClickListener() {
																public void onClick(
																		View v) {

																	if (!mainApp
																			.isConnectingToInternet()) {
																		mainApp.showAlertDialog(
																				getActivity(),
																				getResources()
																						.getString(
																								R.string.conn_error),
																				getResources()
																						.getString(
																								R.string.pls_conn_internet_email),
																				false);
																	} else {

																		Intent intent = new Intent(
																				getActivity(),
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

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}

									// gallery Details

									gallery_details_info = new ArrayList<GalleryDetails>();
									// gallery_details is required; if it is missing, the exception
									// skips the commit below, so none of the three arrays is
									// saved.
									JSONArray Gallery = jsonResponse
											.getJSONArray(TAG_GalleryDetails);
									// Save to Shared Preference
									edit.putString(
											"GalleryItemsDetailsJSON"
													+ ParentMenuCode + Position,
											Gallery.toString());
									edit.commit();
									// arrayOfList is replaced on each load and feeds RowAdapter or
									// ViewPagerAdapter in CallDynamicListing.
									arrayOfList = new ArrayList<GalleryDetails>();
									for (int j = 0; j < Gallery.length(); j++) {

										 GalleryDetails objItem = new GalleryDetails();

										JSONObject details;
										try {
											details = Gallery.getJSONObject(j);

											// Add values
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
											// The four show values are read as ints; JSONObject
											// accepts numeric strings such as 1, while a missing
											// key or non-numeric value throws and drops this entry
											// from both lists.
											Show_Download = details
													.getInt(TAG_ShowDownload);
											Show_Send = details
													.getInt(TAG_ShowSend);
											Show_Share = details
													.getInt(TAG_ShowShare);
											Show_Copy = details
													.getInt(TAG_ShowCopy);

											if (details.has(TAG_GalleryMenuSubItemCode)) {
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
													.has(TAG_GallerySubButtonFont)) {
												SubButtonFont = details
														.getString(TAG_GallerySubButtonFont);
											}
											if (details
													.has(TAG_GallerySubButtonBG)) {
												SubButtonBG = details
														.getString(TAG_GallerySubButtonBG);
											}

											if (details
													.has(TAG_GallerySubButtonShowHide)) {
												SubButtonShowHide = details
														.getString(TAG_GallerySubButtonShowHide);
											}

											objItem.setSubItemType(Type);
											objItem.setSubItemLink(Link);
											objItem.setSubItemThumbnail(Thumbnail);
											objItem.setSubItemTitle(Title);
											objItem.setSubItemCode(ItemCode);
											objItem.setSubItemDate(ItemDate);
											objItem.setSubItemTypeN(ItemType);
											objItem.setSubButtonItemCode(SubButtonCode);
											// The stored sub-button URL is the two parts joined
											// with no separator; for example a first part ending
											// in ?id= and a second part of 42 end the URL with
											// ?id=42.
											objItem.setSubButtonURL(SubButtonURL+SubButtonURL2);
											objItem.setSubButtonUrl2(SubButtonURL2);
											objItem.setSubButtonFont(SubButtonFont);
											objItem.setSubButtonBG(SubButtonBG);
											objItem.setSubButtonHideShow(SubButtonShowHide);
											objItem.setShowDownload(Show_Download);
											objItem.setShowSend(Show_Send);
											objItem.setShowCopy(Show_Copy);
											objItem.setShowShare(Show_Share);

											arrayOfList.add(objItem);
											
											
											// Add value and save in HashMap
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("MenuSubItemType",
													Type);
											map.put("MenuSubItemLink",
													Link);
											map.put("MenuSubItemThumbnail",
													Thumbnail);
											map.put("MenuSubItemTitle",
													Title);
											// galleryData grows by one map per entry and is handed
											// to GalleryDetails as a whole; onclick reads it back
											// from there.
											galleryData.add(map);
											GalleryDetails
													.setGalleryData(galleryData);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								} else {
									// A failed status stores a single NoValue marker, which
									// onclick skips, and shows err_msg in a popup.
									checkError = false;
									String errorMsg = jsonResponse
											.getString(TAG_Error);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("NoValue", "");
									galleryData.add(map);
									GalleryDetails.setGalleryData(galleryData);
									PopupDialog.ShowDialogreturn(
											getActivity(), errorMsg, "Error");
								}

							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
								Log.i("Gallery Details", "Gallery Details: "
										+ e.toString());
							}
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {

							super.onFailure(arg0, arg1);
						}

						@Override
						public void onFinish() {

							super.onFinish();
							progress.dismiss();

							// Builds the listing only when this or an earlier load set the flag;
							// CallDynamicListing and onclick read arrayOfList and the item fields
							// set above.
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
	 * Normalizes the video and picture links from galleryData, then shows or hides the email, call
	 * and map icons by their flags and wires them and the calendar icon to the item fields. Any
	 * exception, such as a null flag, is printed and stops the remaining wiring.
	 */
	@SuppressWarnings("unused")
	private void onclick() {
		try {
			// Also sets mainApp, which the detail buttons' click handlers read.
			mainApp = ((MainApplication) getActivity()
					.getApplicationContext());
			galleryData = GalleryDetails.getGalleryData();
			ISCitySharedPreferences.setSharedPreferences(getActivity());
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			for (HashMap<String, String> map : galleryData) {
				if (!map.containsKey("NoValue")) {
					if (map.get("MenuSubItemType")
							.equalsIgnoreCase("video")) {
						LinkVideo = map.get("MenuSubItemLink");
						if (LinkVideo != null
								&& !LinkVideo.contains("http://") && !LinkVideo.contains("https://")) {
							LinkVideo = "http://" + LinkVideo;
						}

						LinkPictureThumbnail = map
								.get("MenuSubItemThumbnail");
						if (LinkPictureThumbnail != null
								&& !LinkPictureThumbnail.contains("http://") && !LinkPictureThumbnail.contains("https://")) {
							LinkPictureThumbnail = "http://"
									+ LinkPictureThumbnail;
						}

						// picture
					} else if (map.get("MenuSubItemType")
							.equalsIgnoreCase("picture")) {
						LinkPicture = map.get("MenuSubItemLink");

						if (LinkPicture != null
								&& !LinkPicture.contains("http://") && !LinkPicture.contains("https://")) {
							LinkPicture = "http://" + LinkPicture;
						}

						String PictureTitle = map
								.get("MenuSubItemTitle");

					}

				}
			}
			edit.commit();

			ImageView ivMsg = (ImageView) rootView
					.findViewById(R.id.company_iv_msg);

			// Only the exact value 0 hides the icon; any other value shows it, and INVISIBLE keeps
			// the icon's space in the layout.
			if (EmailFlag.equals("0")) {
				ivMsg.setVisibility(View.INVISIBLE);
			} else {
				ivMsg.setVisibility(View.VISIBLE);
			}
			// Email pop
			ivMsg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A null email gives a toast; otherwise a mailto chooser opens with the item
					// title as subject.
					if (!mainApp.isConnectingToInternet()) {
						mainApp.showAlertDialog(getActivity(), getResources()
								.getString(R.string.conn_error), getResources()
								.getString(R.string.pls_conn_internet_email),
								false);
					} else if (email == null) {
						Toast.makeText(getActivity(),
								R.string.not_sending_email, 1).show();
					} else {
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SENDTO, Uri
										.fromParts("mailto", email, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
						startActivity(Intent.createChooser(emailIntent,
								getResources().getString(R.string.send_email)));
					}
				}
			});

			ImageView ivCall = (ImageView) rootView
					.findViewById(R.id.company_iv_call);

			if (CallFlag.equals("0")) {
				ivCall.setVisibility(View.INVISIBLE);
			} else {
				ivCall.setVisibility(View.VISIBLE);
			}
			// Call Phone
			ivCall.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// ACTION_DIAL only fills the dialer with tel: and the number; the user still
					// places the call, so no call permission is needed.
					if (no == null) {
						Toast.makeText(getActivity(), R.string.no_number_to_call,
								1).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Log.i("number", no);
						intent.setData(Uri.parse("tel:" + no));
						startActivity(intent);

					}
				}

			});

			ImageView ivPin = (ImageView) rootView
					.findViewById(R.id.company_iv_pin);

			if (MapFlag.equals("0")) {
				ivPin.setVisibility(View.INVISIBLE);
			} else {
				ivPin.setVisibility(View.VISIBLE);
			}
			// Open Map
			ivPin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!mainApp.isConnectingToInternet()) {
						mainApp.showAlertDialog(getActivity(), getResources()
								.getString(R.string.conn_error), getResources()
								.getString(R.string.pls_conn_internet_map),
								false);
					} else if (Llong == null && Llat == null) {
						// Reached only when both coordinates are null.
						Toast.makeText(getActivity(), R.string.no_long_lang, 1).show();
					} else {

						// Default destination when no location is given
						String Address = "http://maps.google.com/maps?saddr=&daddr="
								+ "3.114363, 101.612446";
						// The fixed destination above is replaced when either coordinate is
						// non-empty; the destination then reads latitude,longitude in that order.
						if (!Llong.equals("") || !Llat.equals("")) {
							Address = "http://maps.google.com/maps?saddr=&daddr="
									+ Llat + "," + Llong;
						}

						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse(Address));

						Log.i("Address", Llong + " " + Llat);

						// The explicit Maps activity is tried first; if it is absent, a plain VIEW
						// intent lets any map-capable app open the URL, and failing that a toast
						// asks the user to install one.
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");

						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							try {
								Intent unrestrictedIntent = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse(Address));
								startActivity(unrestrictedIntent);
							} catch (ActivityNotFoundException innerEx) {
								Toast.makeText(getActivity(),
										R.string.pls_install_map, 1).show();
							}
						}

					}
				}

			});

			ivCalender.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only Cdate is checked; Ctime is appended as it is.
					if (Cdate == null) {
						Toast.makeText(getActivity(), R.string.no_event_add_cal, 1)
								.show();
					} else {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						alertDialogBuilder
								.setMessage(R.string.add_to_calendar)
								.setCancelable(false)
								.setPositiveButton(
										R.string.ok,
										new DialogInterface.OnClickListener() {
											@SuppressLint("NewApi")
											public void onClick(
													DialogInterface dialog,
													int id) {

												Calendar cal = Calendar
														.getInstance();
												Calendar beginTime = Calendar
														.getInstance();
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												Date dt;
												try {
													// Cdate and Ctime must join into the form yyyy-MM-dd
													// HH:mm:ss; on a parse failure beginTime stays at
													// the current time and the event editor still opens.
													dt = simpleDateFormat
															.parse(Cdate + " "
																	+ Ctime);
													cal.setTime(dt);

													// Copies year through minute; seconds and
													// milliseconds keep the values from the moment
													// getInstance was called.
													beginTime
															.set(cal.get(Calendar.YEAR),
																	cal.get(Calendar.MONTH),
																	cal.get(Calendar.DATE),
																	cal.get(Calendar.HOUR_OF_DAY),
																	cal.get(Calendar.MINUTE));

												} catch (ParseException e) {
													e.printStackTrace();
												}

												Intent intent = new Intent(
														Intent.ACTION_EDIT);
												intent.setType("vnd.android.cursor.item/event");
												intent.putExtra(
														"beginTime",
														beginTime
																.getTimeInMillis());
												intent.putExtra("allDay", false);
												// The event lasts one hour: 60 * 60 * 1000 =
												// 3,600,000 ms after the start.
												intent.putExtra(
														"endTime",
														beginTime
																.getTimeInMillis()
																+ 60 * 60 * 1000);
												intent.putExtra("title", title);
												intent.putExtra("description",
														Cdesc);
												startActivity(intent);


											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												dialog.cancel();
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();

						alertDialog.show();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Shows the entries of arrayOfList as a pull-to-refresh list when the template code is TGD0001
	 * in any letter case, and as a swipeable pager with a centred circle indicator for any other
	 * code. templateGalleryDetail comes from the last gallery_items entry; a null value throws and
	 * is printed by the catch, leaving both views as they were.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void CallDynamicListing() {

		try {
			final ViewPager myPager = (ViewPager) rootView
					.findViewById(R.id.myfivepanelpager);

			final PullToRefreshListView list = (PullToRefreshListView) rootView
					.findViewById(R.id.listDetail);

			CirclePageIndicator indicator = (CirclePageIndicator) rootView
					.findViewById(R.id.titles);
			Log.i("Check Template", templateGalleryDetail);
			if (templateGalleryDetail.equalsIgnoreCase("TGD0001")) {
				
				
				list.setVisibility(View.VISIBLE);
				myPager.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
				objAdapter = new RowAdapter(CompanyListingFragment.this, R.layout.activity_sub_company_listingdetail_v3,arrayOfList);
				
	
				// Pulling the list reloads the gallery list through CallConnectionAPI, not this
				// item's detail.
				list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						CallConnectionAPI("");
					}
				});
	
				list.setAdapter(objAdapter);
	
				// A single entry disables the list view; RowAdapter also reveals the details space
				// for that one row.
				if (arrayOfList.size() == 1) {
	
					list.setEnabled(false);
				} else {
					list.setEnabled(true);
				}
	
			} else {
				list.setVisibility(View.GONE);
				myPager.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
				ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), arrayOfList);
				myPager.setAdapter(adapter);
				myPager.setCurrentItem(0);
				indicator.setViewPager(myPager);
				
	
				final float density = getResources().getDisplayMetrics().density;
				indicator.setCentered(true);
				indicator.setPageColor(Color.GRAY);
				indicator.setStrokeColor(Color.GRAY);
				// Stroke width is in pixels, so the 2 is scaled by density; on a screen of density
				// 1.5 that is 2 × 1.5 = 3 px.
				indicator.setStrokeWidth(2 * density);
				
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reports the host activity's start and stop to Google Analytics, following this fragment's
	 * lifecycle.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}

	/**
	 * Sets the language codes that updateLanguage compares against and the submit text from the
	 * main page; mainPage must be parsed first, or the last line throws NullPointerException.
	 */
	public void initVar() {
		English = "EN";
		ChineseSimplified = "ZH-CN";
		ChineseTaiwan = "ZH-TW";
		Thai = "TH";
		Vietnamese = "VI";
		Malay = "MS";
		Warning = "Warning";
		AlertBoxMsg = mainPage.getLangSubmitDesc();
	}

	/**
	 * Detail entries from the last successful CallDetailsAPI; null until then.
	 */
	protected List<GalleryDetails> arrayOfList = null;

	/**
	 * List rows keyed Date, Desc and Menu_Item_ID; a row position in the ListView indexes straight
	 * into it.
	 */
	ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();

	/**
	 * Opens the tapped row's item: phones start CompanyListingDetailActivity with the parent menu
	 * code, the item id as MenuID and the position as text, while tablets load the detail into
	 * this fragment. Both read Menu_Item_ID from mylistData at the same position, so the list
	 * adapter must be built from that same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		try {
			if (!Utility.isTablet(getActivity())) {
				MenuItemID = mylistData.get(position).get("Menu_Item_ID");

				Log.d("COMP_MENU", "COMP_MENU : " + MenuItemCode);

				Intent intent = new Intent(getActivity(),
						CompanyListingDetailActivity.class);
				intent.putExtra("ParentMenuCode", MenuCode);
				intent.putExtra("Menu_Item_Code", "");
				intent.putExtra("MenuID", MenuItemID);
				intent.putExtra("Position", String.valueOf(position));
				intent.putExtra("isFromFragment", true);
				startActivity(intent);
			} else {
				MenuItemID = mylistData.get(position).get("Menu_Item_ID");

				Log.d("COMP_MENU", "COMP_MENU : " + MenuItemCode);

				CallDetailsAPI(MenuItemID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// Method call on Click
	public void callonclick(final ViewHolder holder) {

		// Wires the email, copy, share, download and view icons of one row or page to the strings
		// in holder, which the handlers read at click time. Each call sets new listeners,
		// replacing earlier ones, so a recycled row acts on the values last stored in its holder.
		mainApp = ((MainApplication) getActivity()
				.getApplicationContext());

		// ////////////////////////// picture send button ////////////////
		holder.imgEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Sends the link as plain text with the title label as subject; a null link gives
				// a toast instead.
				if (!mainApp.isConnectingToInternet()) {
					mainApp.showAlertDialog(getActivity(), getResources()
							.getString(R.string.conn_error), getResources()
							.getString(R.string.pls_conn_internet_email), false);
				} else if (holder.StrUrl == null) {
					Toast.makeText(getActivity(), R.string.not_sending_email, 1)
							.show();
				} else {
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							holder.StrUrl);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							holder.tvtitle.getText().toString());

					startActivity(Intent.createChooser(emailIntent,
							getResources().getString(R.string.send_email)));
				}
			}
		});

		// Copy link to clipboard
		holder.imgCopy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (holder.StrUrl == null) {
					Toast.makeText(getActivity(), R.string.no_link_copy_clipboard,
							1).show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());
					alertDialogBuilder
							.setMessage(R.string.copy_to_clipboard)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@SuppressWarnings("deprecation")
										public void onClick(
												DialogInterface dialog, int id) {
											// Below API 11 only the text clipboard exists; newer
											// versions set a plain-text ClipData holding the link
											// as the primary clip.
											if (Build.VERSION.SDK_INT < 11) {
												ClipboardManager clipboard = (ClipboardManager) getActivity()
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(holder.StrUrl);
											} else {

												android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
														.getSystemService(Context.CLIPBOARD_SERVICE);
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

					AlertDialog alertDialog = alertDialogBuilder.create();

					alertDialog.show();

				}
			}
		});

		holder.imgfb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Opens the share drawer and rebinds its four buttons to this holder on every tap,
				// so the drawer shares the item whose icon was tapped last.
				shareMenu.animateOpen();

				Button btnCancel = (Button) rootView
						.findViewById(R.id.btnCancelShare);
				Button btnFB = (Button) rootView
						.findViewById(R.id.btnShareFB);
				Button btnTwitter = (Button) rootView
						.findViewById(R.id.btnShareTwitter);
				Button btnWeChat = (Button) rootView
						.findViewById(R.id.btnShareWeChat);

				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						shareMenu.animateClose();
					}
				});
				btnFB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						String typefb = holder.StrItemType;
						String caption = String.valueOf(holder.tvtype.getText());
						String desc = String.valueOf(holder.tvtitle.getText());
						String link = holder.StrUrl;
						String avtr = holder.StrAvatar;

						Log.i("Share Fb onclick :", typefb + " " + caption + " " + desc + " " + holder.StrPhoto + " " + holder.StrUrl);
						// When logged in, video items publish at once and other items need a
						// non-empty link and a non-null avatar; when not logged in, setLogin logs
						// in and publishes from its callback.
						if ((mSimpleFacebook.isLogin())) {
							if (typefb.equalsIgnoreCase("video")) {
								try {

									// The feed uses the link as the picture and only its host as
									// the link target, via getDomainName; a link that fails to
									// parse is printed and nothing is published.
									Feed feed = new Feed.Builder()
											.setMessage("Sharing from " + Config.PN_TITLE)
											.setName(Config.PN_TITLE).setCaption(caption)
											.setDescription(desc).setPicture(link)
											.setLink(getDomainName(link)).build();

									SimpleFacebook.getInstance().publish(feed,
											true, new OnPublishListener() {

												@Override
												public void onException(
														Throwable throwable) {
												}

												@Override
												public void onFail(String reason) {
													Toast.makeText(
															getActivity(),
															reason,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onComplete(String response) {
													Toast.makeText(
															getActivity(),
															"Published!",
															Toast.LENGTH_SHORT)
															.show();
												}
											});

								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}

							else {
								if (link == null || link.equalsIgnoreCase("")
										|| avtr == null) {
									Toast.makeText(getActivity(),
											"The content is not shareable!",
											Toast.LENGTH_LONG).show();
								}

								else {

									try {

										Feed feed = new Feed.Builder()
												.setMessage("Sharing from " + Config.PN_TITLE)
												.setName(Config.PN_TITLE)
												.setCaption(caption)
												.setDescription(desc)
												.setPicture(link)
												.setLink(getDomainName(link))
												.build();

										SimpleFacebook.getInstance().publish(
												feed, true,
												new OnPublishListener() {

													@Override
													public void onException(
															Throwable throwable) {
													}

													@Override
													public void onFail(
															String reason) {
														Toast.makeText(
																getActivity(),
																reason,
																Toast.LENGTH_SHORT)
																.show();
													}

													@Override
													public void onComplete(
															String response) {
														Toast.makeText(
																getActivity(),
																"Published!",
																Toast.LENGTH_SHORT)
																.show();
													}
												});

									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
								}
							}

							// This check runs after the publish attempt, so it only informs the
							// user and does not stop the request.
							if (!mainApp.isConnectingToInternet()) {
								mainApp.showAlertDialog(getActivity(),
										getResources().getString(
												R.string.conn_error),
										getResources().getString(
												R.string.pls_conn_internet),
										false);
							} else if (holder.StrUrl == null) {
								Toast.makeText(
										getActivity(),
										String.valueOf(R.string.saying) + " "
												+ typefb + " "
												+ R.string.is_cool,
										Toast.LENGTH_LONG).show();
							}

						}// End if to check if Login Facebook
						else {
							setLogin(caption, desc, avtr, link);
						}
						// The drawer closes in every case, including while the login flow is still
						// running.
						shareMenu.animateClose();
					}
				});

				btnTwitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.StrItemType.equalsIgnoreCase("video")) {

							if (holder.StrUrl != null) {
								if (!holder.StrUrl.contains("http://") && !holder.StrUrl.contains("https://")) {
									LinkVideo = "http://" + holder.StrUrl;
								} else {
									LinkVideo = holder.StrUrl;
								}
							}
							String urlTweetk = LinkVideo;

						} else {
							Log.i("test", holder.StrUrl);
							if (holder.StrUrl != null) {
								if (!holder.StrUrl.contains("http://") && !holder.StrUrl.contains("https://")) {
									LinkVideo = "http://" + holder.StrUrl;
								} else {
									LinkVideo = holder.StrUrl;
								}
							}

							String urlTwitt = LinkVideo;
							String tTemp = holder.tvtitle.getText().toString();

						}

						AlertDialogManager alert = new AlertDialogManager();
						// Check for internet connection
						if (!Utility.checkInternetConnection(getActivity())) {
							alert.showAlertDialog(getActivity(), getResources()
									.getString(R.string.conn_error), getResources()
									.getString(R.string.pls_conn_internet), false);
							return;
						}

					}
				});

			} // END FB CLICK

		});

		// Every item type is downloaded the same way, with type 1 and whatToDl set to image;
		// urlFilter skips the two YouTube hosts, so nothing happens for them.
		holder.imgdownload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String Type = holder.StrItemType;

				Log.d("testurl", "testurl" + holder.tvtype.getText().toString());
				if (holder.StrUrl == null) {
					Toast.makeText(getActivity(), R.string.no_pic_to_dl, 1).show();
				} else {
					String url = holder.StrUrl;
					whatToDl = "image";
					Type = "1";

					try {
						// A link that new URL cannot parse throws MalformedURLException, which is
						// printed, and no download starts.
						URL u = new URL(url);
						urlFilter(Type, u);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		holder.imgdisplay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String typefb = holder.StrItemType;

				// Nothing happens for a null link.
				if (holder.StrUrl != null) {
					if (typefb.equalsIgnoreCase("video")) {
					}

					if (holder.StrItemType.equalsIgnoreCase("video")) {

						try {
							// Video links containing youtube anywhere open VideoViewActivity;
							// other videos are looked for as local files.
							if (holder.StrUrl.toString().contains("youtube")) {
								Intent myIntent = new Intent(getActivity(),
										VideoViewActivity.class);
								myIntent.putExtra("VideoLink",
										holder.StrUrl);
								startActivity(myIntent);
							} else {
								if (!Utility
										.checkInternetConnection(getActivity())) {
									// Offline, a video opens only if a file named after the link's
									// last path segment exists in the CNI folder of external
									// storage; a link ending in /clip.mp4 looks for CNI/clip.mp4.
									String SDPath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();
									int slashIndex = holder.StrUrl
											.lastIndexOf('/');
									String filenameWithExtension = holder.StrUrl
											.substring(slashIndex + 1,
													holder.StrUrl.length());

									File imageFile = new File(
											SDPath
													+ "/CNI/"
													+ filenameWithExtension);
									Log.i("Check image is exist",
											String.valueOf(imageFile.exists()));
									if (imageFile.exists()) {
										Intent myIntent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.fromFile(imageFile));
										startActivity(myIntent);
									} else {
										Toast.makeText(
														getActivity(),
														"There is no Internet connection",
														Toast.LENGTH_LONG).show();
									}
								} else {
									// Online, a local copy is still preferred; without one the
									// remote link is handed to any app that can view it.
									String SDPath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();
									int slashIndex = holder.StrUrl
											.lastIndexOf('/');
									String filenameWithExtension = holder.StrUrl
											.substring(slashIndex + 1,
													holder.StrUrl.length());

									File imageFile = new File(
											SDPath
													+ "/CNI/"
													+ filenameWithExtension);
									Log.i("Check image is exist",
											String.valueOf(imageFile.exists()));
									if (imageFile.exists()) {
										Intent myIntent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.fromFile(imageFile));
										startActivity(myIntent);
									} else {
										Intent myIntent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.parse(holder.StrUrl));
										startActivity(myIntent);
									}

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (holder.StrItemType.equalsIgnoreCase("picture")) {

						try {
							Intent myIntent = new Intent(getActivity(),
									ImageViewActivity.class);
							myIntent.putExtra("PictureLink",
									holder.StrUrl);
							myIntent.putExtra("title", holder.tvtype.getText().toString());
							startActivity(myIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Other types open the local CNI copy when offline and do nothing if it is
						// absent; online they are downloaded with type O and opened when done.
						if (!Utility.checkInternetConnection(getActivity())) {
							String SDPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							int slashIndex = holder.StrUrl.lastIndexOf('/');
							String filenameWithExtension = holder.StrUrl
									.substring(slashIndex + 1,
											holder.StrUrl.length());

							File imageFile = new File(SDPath + "/CNI/"
									+ filenameWithExtension);
							if (imageFile.exists()) {
								CallExternalApp(imageFile.toString());
							}

						} else {
							try {
								whatToDl = "image";
								String sToDisplay = holder.StrUrl;
								String Type = "O";
								URL u = new URL(sToDisplay);
								urlFilter(Type, u);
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
	 * Starts the Facebook login and, once it succeeds, publishes a feed with the given caption,
	 * description, avatar as picture and the full link, unlike the logged-in share path, which
	 * links only to the host. Login failures are logged and refused permissions are shown in a
	 * toast.
	 */
	private void setLogin(final String title, final String description,
			final String avtr, final String lnk) {
		// Login listener
		final OnLoginListener onLoginListener = new OnLoginListener() {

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
				// Publish to FB
				final Feed feed = new Feed.Builder()
						.setMessage("Sharing from " + Config.PN_TITLE)
						.setName(Config.PN_TITLE).setCaption(title)
						.setDescription(description).setPicture(avtr)
						.setLink(lnk).build();

				SimpleFacebook.getInstance().publish(feed, true,
						new OnPublishListener() {

							@Override
							public void onException(Throwable throwable) {
							}

							@Override
							public void onFail(String reason) {
								Toast.makeText(getActivity(), reason,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(String response) {
								Toast.makeText(getActivity(), "Published!",
										Toast.LENGTH_SHORT).show();
							}
						});

			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Toast.makeText(
						getActivity(),
						String.format("You didn't accept %s permissions",
								type.name()), Toast.LENGTH_SHORT).show();
			}
		};

		mSimpleFacebook.login(onLoginListener);
	}

	// Hides the download button for YouTube links
	public void urlFilter(String Type, URL url, ViewHolder holder) {
		Log.i("URL by part", url.getHost() + " " +

				url.getPath() + " " + url.getQuery());

		String Host = url.getHost();
		if (Host.equalsIgnoreCase("youtu.be")) {

			holder.imgdownload.setVisibility(View.GONE);

		} else if (Host.equalsIgnoreCase("www.youtube.com")) {

			holder.imgdownload.setVisibility(View.GONE);
		}

	}
	
	// Downloads the file unless it is a YouTube link
	public void urlFilter(String Type, URL url) {
		// Starts a DownloadFileFromURL for the URL unless its host is one of the same two hosts
		// that hide the download icon.
		Log.i("URL by part", url.getHost() + " " +

				url.getPath() + " " + url.getQuery());

		String Host = url.getHost();
		if (!Host.equalsIgnoreCase("youtu.be")
				&& !Host.equalsIgnoreCase("www.youtube.com")) {
			DownloadFileFromURL dl = new DownloadFileFromURL(Type,
					getActivity());
			dl.execute(url.toString());

		}

	}

	/**
	 * Background Async Task to download file
	 * */
	private class DownloadFileFromURL extends
			AsyncTask<String, String, String> {
		/**
		 * O or 1 from the caller; both values lead to opening the file in onPostExecute.
		 */
		String Type;
		/**
		 * The context that owns the progress dialog and the error toast.
		 */
		private Context context;
		private ProgressDialog progressDialog;

		/**
		 * Before starting background thread prepare the progress dialog
		 * */
		@SuppressLint("InlinedApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created in onPreExecute on the UI thread, before doInBackground starts.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Downloading,Please wait.....");
			progressDialog.show();
		}

		public DownloadFileFromURL(String Type, Context context) {
			this.Type = Type;
			this.context = context;

		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// Downloads f_url[0] into a folder named Config.PN_TITLE on external storage, under
			// the URL's last path segment, and returns null on success or e.toString() on failure.
			// A file already present with that name is kept as it is and counts as success, so it
			// is opened without a new download.
			int count;
			InputStream input = null;
			OutputStream output = null;
			File existingFile = null;
			try {
				URL url = new URL(f_url[0]);
				// The length comes from this connection, while the bytes come from a second
				// connection opened by url.openStream.
				URLConnection conection = url.openConnection();
				conection.connect();
				conection.setReadTimeout(5000);
				conection.setConnectTimeout(30000);
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(),
						8192);

				String SDPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File f = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath().toString()
						+ "/"
						+ Config.PN_TITLE
						+ "/");
				// A failed mkdirs is only logged; the FileOutputStream below then fails and the
				// error path returns.
				if (!f.exists()) {
					if (!f.mkdirs()) {
						Log.d("iscity", "Oops! Failed create "
								+ "iscity" + " directory");

					}
				}

				// Output stream to write file
				String strr = url.toString();
				int slashIndex = strr.lastIndexOf('/');
				String filenameWithExtension = strr.substring(slashIndex + 1,
						strr.length());
				// FilePath is the fragment field, so onPostExecute reads the same path.
				FilePath = SDPath + "/"
						+ Config.PN_TITLE + "/"
						+ filenameWithExtension;
				existingFile = new File(FilePath);
				if (!existingFile.exists()) {
					if (whatToDl.equalsIgnoreCase("image")) {
						output = new FileOutputStream(existingFile);

					} else {
						output = new FileOutputStream(existingFile);

					}
					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						// The percent is total × 100 / length, so 512,000 of 1,024,000 bytes gives
						// 50; total is a long, so the product does not overflow, while a reported
						// length of 0 throws ArithmeticException and ends in the error path.
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

						// writing data to file
						output.write(data, 0, count);

					}
					// flushing output
					output.flush();
					// closing streams
					output.close();
					// Cleared so the catch below does not delete a completed file if input.close
					// throws.
					output = null;
					input.close();
				}
			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
				// A partial file is closed and deleted only when its output was opened, so a file
				// that already existed is left in place.
				if (output != null) {
					try {
						output.close();
					} catch (Exception ignored) {
					}
					existingFile.delete();
				}
				return e.toString();
			} finally {
				// Closes the input on every path, including the existing-file case where it was
				// opened but never read.
				if (input != null) {
					try {
						input.close();
					} catch (Exception ignored) {
					}
				}
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// Each update is the percent string from doInBackground, parsed back into an int.
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			progressDialog.dismiss();

			// Any non-null result is an error text; only a toast is shown and nothing is opened.
			if (file_url != null) {
				Toast.makeText(context, R.string.conn_error,
						Toast.LENGTH_LONG).show();
				return;
			}

			// Both types open FilePath through CallExternalApp.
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
	 * Returns the text after the last dot, so report.pdf gives pdf; a name without a dot gives
	 * lastIndexOf -1, the substring starts at 0 and the whole name is returned.
	 */
	public String GetFileExt(String FileName) {
		// Get FileExt by title
		String ext;
		ext = FileName.substring(FileName.lastIndexOf(".") + 1,
				FileName.length());
		return ext;
	}

	/**
	 * Registers the file with the media scanner and, once the scan completes, opens it with
	 * ACTION_VIEW using a MIME type chosen from its extension, ignoring case. An extension without
	 * a branch leaves the intent with no data or type; if starting the activity throws, a dialog
	 * appears whose OK finishes the host activity.
	 */
	@SuppressLint("ShowToast")
	private void CallExternalApp(final String FilePath) {

		MediaScannerConnection.scanFile(getActivity(),
				new String[] { FilePath.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
						try {
							String Url = GetFileExt(FilePath);
							final File file = new File(FilePath);
							Log.i("Uri", Url);
							Intent myIntent = new Intent(
									android.content.Intent.ACTION_VIEW);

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
								myIntent.setDataAndType(
										Uri.fromFile(file),
										"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

							} else if (Url.equalsIgnoreCase("doc")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/msword");

							} else if (Url.equalsIgnoreCase("docx")) {
								myIntent.setDataAndType(
										Uri.fromFile(file),
										"application/vnd.openxmlformats-officedocument.wordprocessingml.document");

							} else if (Url.equalsIgnoreCase("txt")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"application/txt");

							} else if (Url.equalsIgnoreCase("mp4")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"video/mp4");

							} else if (Url.equalsIgnoreCase("jpg")
									|| Url.equalsIgnoreCase("png") || Url.equalsIgnoreCase("gif")) {
								myIntent.setDataAndType(Uri.fromFile(file),
										"image/*");
							}
							startActivity(myIntent);
						} catch (Exception e) {
							Log.d("catchcompany", "catchcompany");
							new AlertDialog.Builder(getActivity())
									.setTitle(R.string.please_download)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													getActivity().finish();
												}
											}).show();
						}
					}
				});

	}

	/**
	 * Per-row or per-page state read by callonclick's handlers at click time: the views, plus
	 * StrUrl (the item link), StrAvatar (the thumbnail, empty when blank) and StrItemType (the
	 * item type such as video or picture).
	 */
	public class ViewHolder {
		public String StrPhoto;
		public String StrIcon;
		public String StrAvatar;
		public TextView tvtitle;
		public TextView tvtype;
		public TextView tvDate;
		public String StrCode;
		public Button btnInvite;
		public ImageView imgAvatar;
		public ImageView imgEmail;
		public ImageView imgCopy;
		public ImageView imgfb;
		public ImageView imgdownload;
		public ImageView imgdisplay;
		public Button btn;
		public String StrUrl;
		public String StrItemType;

	}

	/**
	 * Binds arrayOfList entries to list rows for the TGD0001 template, reusing each row's
	 * ViewHolder through the view tag and finding its views again on every bind.
	 */
	class RowAdapter extends ArrayAdapter<GalleryDetails> {

		Context context;

		protected Fragment fragment;
		protected int row;
		protected List<GalleryDetails> items;
		private  LayoutInflater inflater = null;
		protected GalleryDetails objBean;
		/**
		 * Built once, from the fragment's view field, when the adapter is created; every row loads
		 * its thumbnail through it.
		 */
		AQuery aq = new AQuery(view);

		public RowAdapter(CompanyListingFragment frag, int resource, List<GalleryDetails> arrayoflist) {
			super(frag.getActivity(), resource, arrayoflist);

			this.fragment = frag;
			this.row = resource;
			
			items = arrayoflist;
		}
		
	    ArrayList<HashMap<String, String>> galleryDataN;

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(row, null);

				holder = new ViewHolder();
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// position + 1 <= size is the same as position < size; rows outside items are returned
			// unbound.
			if (items != null && position + 1 <= items.size()) {
				Log.d("position", "position" + position);

				objBean = items.get(position);

				holder.tvtype = (TextView) v.findViewById(R.id.company_tv_video);

				holder.tvtitle = (TextView) v
						.findViewById(R.id.company_tv_videoshow);

				holder.imgAvatar = (ImageView) v
						.findViewById(R.id.company_iv_video);
				holder.imgEmail = (ImageView) v
						.findViewById(R.id.company_iv_msg2);
				holder.imgCopy = (ImageView) v
						.findViewById(R.id.company_iv_copy);
				holder.imgfb = (ImageView) v.findViewById(R.id.company_iv_fb);

				holder.imgdownload = (ImageView) v
						.findViewById(R.id.company_iv_download);

				holder.imgdisplay = (ImageView) v
						.findViewById(R.id.company_iv_video);

				// Show Download
				if (objBean.getShowDownload() == 1) {
					// Flag value 1 shows an icon; any other value makes it INVISIBLE, which keeps
					// its space in the row.
					holder.imgdownload.setVisibility(View.VISIBLE);
				} else {
					holder.imgdownload.setVisibility(View.INVISIBLE);
				}

				// Show Send
				if (objBean.getShowSend() == 1) {
					holder.imgEmail.setVisibility(View.VISIBLE);
				} else {
					holder.imgEmail.setVisibility(View.INVISIBLE);
				}

				// Show Share
				if (objBean.getShowShare() == 1) {
					holder.imgfb.setVisibility(View.VISIBLE);
				} else {
					holder.imgfb.setVisibility(View.INVISIBLE);
				}

				// Show Copy
				if (objBean.getShowCopy() == 1) {
					holder.imgCopy.setVisibility(View.VISIBLE);
				} else {
					holder.imgCopy.setVisibility(View.INVISIBLE);
				}

				// Show Button
				holder.btn = (Button) v.findViewById(R.id.company_btn);
				// The sub-button appears only when its code is non-blank and disable is 0; with
				// any other disable value it is styled but invisible. A bad colour string throws
				// into the empty catch, leaving the button as last bound.
				if (objBean.getSubButtonItemCode() != null
						&& objBean.getSubButtonItemCode().trim().length() > 0) {

					// Show Hide
					try {
						if (objBean.getSubButtonHideShow().equals("0")) {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color
									.parseColor(objBean.getSubButtonBG()));
							holder.btn.setVisibility(View.VISIBLE);

							// Captured per row because objBean is an adapter field overwritten by
							// every getView call; the click must open this row's URL.
							final GalleryDetails rowBean = objBean;
							holder.btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (!mainApp.isConnectingToInternet()) {
										mainApp.showAlertDialog(
												getActivity(),
												getResources().getString(
														R.string.conn_error),
												getResources()
														.getString(
																R.string.pls_conn_internet_email),
												false);
									} else {
										Intent intent = new Intent(
												getActivity(),
												GeneologyActivity.class);
										intent.putExtra("Type", "URL");
										intent.putExtra("URL",
												rowBean.getSubButtonURL());
										intent.putExtra("MenuTitle",
												rowBean.getSubButtonItemCode());
										startActivity(intent);
									}
								}
							});

						} else {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color
									.parseColor(objBean.getSubButtonBG()));
							holder.btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception ex) {

					}
				}

				if (holder.tvtype != null && objBean.getSubItemCode() != null
						&& objBean.getSubItemCode().trim().length() > 0) {

					holder.tvtype.setText(objBean.getSubItemCode());
				}

				if (holder.tvtitle != null && objBean.getSubItemTitle() != null
						&& objBean.getSubItemTitle().trim().length() > 0) {

					holder.tvtitle.setText(objBean.getSubItemTitle());
				}

				if (objBean.getSubItemLink() != null
						&& objBean.getSubItemLink().trim().length() > 0) {
					// Set only for a non-blank link; a recycled holder drops the previous row's link.
					holder.StrUrl = objBean.getSubItemLink();
				} else {
					holder.StrUrl = null;
				}

				// Avatar
				if (holder.imgAvatar != null
						&& objBean.getSubItemThumbnail() != null
						&& objBean.getSubItemThumbnail().trim().length() > 0) {
					holder.StrAvatar = objBean.getSubItemThumbnail();
					aq.id(holder.imgAvatar).image(holder.StrAvatar,true,true,0,0);
				} else {
					// A blank thumbnail stores an empty string, which the Facebook share check
					// treats as present because it only tests for null.
					holder.StrAvatar = "";
					aq.id(holder.imgAvatar).image(holder.StrAvatar,true,true,0,0);
				}

				// Show the details space when there is only one item
				if (items.size() == 1) {

					if (position == 0) {
						RelativeLayout rlSpace = (RelativeLayout) v
								.findViewById(R.id.rl_companydetails);
						rlSpace.setVisibility(View.VISIBLE);
					}
				}

				// Handlers are wired only when the type is known; a recycled row whose new item
				// has a null type keeps the handlers from its earlier bind.
				if (objBean.getSubItemTypeN() != null) {
					holder.StrItemType = objBean.getSubItemTypeN();

					callonclick(holder);
				}
				
				try{
					// A null or malformed link is caught and printed, leaving the download icon as
					// set from show_download.
					urlFilter(holder.StrItemType, new URL(holder.StrUrl), holder);
				}catch(MalformedURLException ex){
					ex.printStackTrace();
				}
				
			}

			return v;
		}

	}
	
	/**
	 * Builds one page per arrayOfList entry for templates other than TGD0001, inflating a fresh
	 * view and ViewHolder for each page and removing the view when the pager destroys the page.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		// Declare Variables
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
			// One page per detail entry; items must not be null.
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the inflated views themselves, so identity is the match.
			return view == object;
		}

		/**
		 * This View overload is the one PagerAdapter's ViewGroup version forwards to by default.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.viewpager_item_layout, null);

			ViewHolder holder = new ViewHolder();
			// A new AQuery is made for each page from the adapter's context.
			aq = new AQuery(context);

			if (items != null && position + 1 <= items.size()) {
				Log.d("position", "position" + position);

				objBean = items.get(position);

				holder.tvtype = (TextView) view.findViewById(R.id.company_tv_video);

				holder.tvtitle = (TextView) view
						.findViewById(R.id.company_tv_videoshow);

				holder.imgAvatar = (ImageView) view
						.findViewById(R.id.company_iv_video);
				holder.imgEmail = (ImageView) view
						.findViewById(R.id.company_iv_msg2);
				holder.imgCopy = (ImageView) view
						.findViewById(R.id.company_iv_copy);
				holder.imgfb = (ImageView) view.findViewById(R.id.company_iv_fb);

				holder.imgdownload = (ImageView) view
						.findViewById(R.id.company_iv_download);

				holder.imgdisplay = (ImageView) view
						.findViewById(R.id.company_iv_video);

				holder.btn = (Button) view.findViewById(R.id.company_btn);

				// Show Download
				if (objBean.getShowDownload() == 1) {
					holder.imgdownload.setVisibility(View.VISIBLE);
				} else {
					holder.imgdownload.setVisibility(View.INVISIBLE);
				}
				
				Log.i("download_button", String.valueOf(objBean.getShowDownload()));

				// Show Send
				if (objBean.getShowSend() == 1) {
					holder.imgEmail.setVisibility(View.VISIBLE);
				} else {
					holder.imgEmail.setVisibility(View.INVISIBLE);
				}

				// Show Share
				if (objBean.getShowShare() == 1) {
					holder.imgfb.setVisibility(View.VISIBLE);
				} else {
					holder.imgfb.setVisibility(View.INVISIBLE);
				}

				// Show Copy
				if (objBean.getShowCopy() == 1) {
					holder.imgCopy.setVisibility(View.VISIBLE);
				} else {
					holder.imgCopy.setVisibility(View.INVISIBLE);
				}

				// Show Button

				if (objBean.getSubButtonItemCode() != null
						&& objBean.getSubButtonItemCode().trim().length() > 0) {

					// Show Hide
					try {
						if (objBean.getSubButtonHideShow().equals("0")) {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color
									.parseColor(objBean.getSubButtonBG()));
							holder.btn.setVisibility(View.VISIBLE);

							final GalleryDetails pageBean = objBean;
							holder.btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Reads the application through MainApplication.get() and
									// starts the activity from the adapter's context rather than
									// through fragment fields.
									if (!MainApplication.get()
											.isConnectingToInternet()) {
										MainApplication.get().showAlertDialog(
												context,
												context.getResources()
														.getString(
																R.string.conn_error),
												context.getResources()
														.getString(
																R.string.pls_conn_internet_email),
												false);
									} else {
										Intent intent = new Intent(
												context,
												GeneologyActivity.class);
										intent.putExtra("Type", "URL");
										intent.putExtra("URL",
												pageBean.getSubButtonURL());
										intent.putExtra("MenuTitle",
												pageBean.getSubButtonItemCode());
										context.startActivity(intent);
									}
								}
							});

						} else {
							holder.btn.setText(objBean.getSubButtonItemCode());
							holder.btn.setTextColor(Color.parseColor(objBean
									.getSubButtonFont()));
							holder.btn.setBackgroundColor(Color
									.parseColor(objBean.getSubButtonBG()));
							holder.btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception ex) {

					}
				}
				
				if (holder.tvtype != null && objBean.getSubItemCode() != null
						&& objBean.getSubItemCode().trim().length() > 0) {

					holder.tvtype.setText(objBean.getSubItemCode());
				}

				if (holder.tvtitle != null && objBean.getSubItemTitle() != null
						&& objBean.getSubItemTitle().trim().length() > 0) {


					holder.tvtitle.setText(objBean.getSubItemTitle());
				}
				
				// A fresh holder is made per page, so a blank link leaves StrUrl null.
				if(objBean.getSubItemLink() != null
						&& objBean.getSubItemLink().trim().length() > 0){
					holder.StrUrl = objBean.getSubItemLink();
				}
				

				
				if (holder.imgAvatar != null
						&& objBean.getSubItemThumbnail() != null
						&& objBean.getSubItemThumbnail().trim().length() > 0) {
					holder.StrAvatar = objBean.getSubItemThumbnail();
					aq.id(holder.imgAvatar).image(holder.StrAvatar,true,true,0,0);
				} else {
					holder.StrAvatar = "";
					aq.id(holder.imgAvatar).image(holder.StrAvatar,true,true,0,0);
				}
				
				if (items.size() == 1) {

					if (position == 0) {
						RelativeLayout rlSpace = (RelativeLayout) view
								.findViewById(R.id.rl_companydetails);
						rlSpace.setVisibility(View.VISIBLE);
					}
				} 

				if (objBean.getSubItemTypeN() != null) {
					holder.StrItemType = objBean.getSubItemTypeN();
				}

				// Unlike RowAdapter, the handlers are wired whatever the type is.
				callonclick(holder);

				((ViewPager) collection).addView(view, 0);
			}
			
			// The view is added to the pager only for positions inside items, but it is returned
			// either way.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added.
			container.removeView((View) object);
		}
		
	}
}
