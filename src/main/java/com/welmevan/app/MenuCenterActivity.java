/*
 * Runs the app's main screen, with a sliding company menu on the left, an optional member menu on
 * the right, and a custom action bar showing logos and notification badges. Most of what it draws
 * comes from a MainPage record cached as JSON in shared preferences. onCreate must parse that
 * record before initVar and updateLanguage run, because both read from it. A manual refresh from
 * either tab fragment calls the connection API. A good reply re-caches the MainPage JSON and the
 * user and company settings, then rebuilds the menu fragments, and onResume reads those saved
 * values back.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.SlidingMenu.SlidingMenu;
import com.welmevan.app.SlidingMenu.app.SlidingFragmentActivity;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileUser;
import com.welmevan.app.util.Utility;
import com.cyrevo.app.MenuLeft_webview;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both tab refresh callbacks share the single onManualRefresh method, so a pull from tab A or tab
 * B triggers the same connection request.
 */
public class MenuCenterActivity extends SlidingFragmentActivity implements MainMenuTabA.OnManualRefresh,MainMenuTabB.OnManualRefresh{

	// For SlidingMenu
	private SlidingMenu sm;
	/**
	 * Holds 0, the same value as the platform's landscape orientation constant, and onResume
	 * requests it for tablets.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	/**
	 * Written only by setFBLogin.
	 */
	static Activity act;
	/**
	 * Connection id read from preferences in onCreate and onResume. An empty value sends the user
	 * to a login screen, and CallConnectionAPI saves the value it is given back under the same
	 * key.
	 */
	private String Conn_id;

	private int offset;
	/**
	 * Member-menu switch. "0" or "" means only the left menu is shown; any other value adds the
	 * right menu and makes the member logo visible.
	 */
	String MemMenu = "1";
	private SimpleFacebook mSimpleFacebook;
	private String MyLanguage;
	private String FullName;
	private Locale locale;
	/**
	 * Fragment placed in content_frame. onSaveInstanceState saves it under "mContent" and onCreate
	 * restores it, so a rebuilt activity skips the landing-screen choice.
	 */
	private Fragment mContent;

	//For Tablet Left and Right Menu
	private MenuLeftActivity listLeftFragment;
	private MenuLeftFragment cubeLeftFragment;
	private MenuRightActivity listRightFragment;
	private MenuRightFragment cubeRightFragment;
	private Toolbar parent;
	// Nav Bar
	private ActionBar actionBar;
	String HeaderBackground;
	private TextView tv_username;
	private ImageView memberLogo,companyLogo;
	private Intent locationService;
	private BroadcastReceiver badgeReceiver;
	/**
	 * Count bubbles anchored to the badgeCompany and badgeMember images in the action bar;
	 * showBadgeView sets their text and visibility.
	 */
	private BadgeView comBadgeView,memBadgeView;
	/**
	 * Source of the unchecked company and member notification counts that showBadgeView reads.
	 */
	private DatabaseHandler notiDb;
	View cView;
	String Typeclass = "";
	/**
	 * Parsed from the MAINPAGE_VAL preference in onCreate and onResume. onCreate dereferences it
	 * without a check, so the cached JSON must exist before this activity starts.
	 */
	private MainPage mainPage;
	private String mainPageValue;
	private String AlertBoxMsg;
	API_Config config;
	/**
	 * The language code fields below are filled by initVar and compared, ignoring case, by
	 * updateLanguage.
	 */
	private String English;
	private String ChineseSimplified;
	private String ChineseTaiwan;
	private String Thai;
	private String Vietnamese;
	private String Malay;
	private String Warning;
	/**
	 * When this equals "noreload", onCreate skips the GPS prompt.
	 */
	private String no_reload;
	private LocationManager locationManager;

	private String versionLink = "";

	private String urlPath;

	private boolean checker = false;
	private boolean hasCheck = false;

	/**
	 * Preference key under which the whole MainPage JSON is cached; CallConnectionAPI writes it
	 * and onCreate and onResume read it.
	 */
	private static final String	MAINPAGE_VAL	= "MAINPAGE_VAL";
	private DisplayImageOptions options;
	private static Fragment newFragment;

	private static Activity activity;
	static FacebookLogin fl;

	/**
	 * Status field of the connection response; CallConnectionAPI only acts on the reply when this
	 * field is "0".
	 */
	private static final String TAG_Status = "err_id";

	/**
	 * Field names used in the server's user, company and menu JSON records.
	 */
	private static final String TAG_DisplayName = "display_name";
	private static final String TAG_Email = "email_id";
	private static final String TAG_MobileNo = "mobile_no";
	private static final String TAG_CompanyCode = "company_code";
	private static final String TAG_MemberID = "member_id";
	private static final String TAG_MemberName = "full_name";
	private static final String TAG_UserName = "username";
	private static final String TAG_Password = "password";
	private static final String TAG_PicturePath = "profile_pic_path";

	private static final String TAG_Company = "company";
	private static final String TAG_PIN = "PIN";
	private static final String TAG_LandingPage = "landing_page_menu_id";

	private static final String TAG_HeaderBGColour = "header_bg_color";
	private static final String TAG_HeaderFontColour = "header_font_color";
	private static final String TAG_MenuBGColour = "menu_bg_color";
	private static final String TAG_MenuFontColour = "menu_font_color";
	private static final String TAG_CompanyDisplayName = "company_display_name";
	private static final String TAG_CompanyLogo = "company_logo";

	private static final String TAG_Menu = "menu";
	private static final String TAG_MenuID= "menu_id";
	private static final String TAG_MenuCategory = "menu_category";
	private static final String TAG_MenuCode = "menu_code";
	private static final String TAG_MenuType = "menu_type";
	private static final String TAG_MenuURL = "menu_URL";
	private static final String TAG_MenuURL2 = "menu_URL_2";
	private static final String TAG_LandingPageHTML = "Landing_page_HTML";
	private static final String TAG_MENU_ICON = "menu_icon_thumbnail";
	private static final String TAG_MemMenu = "default_member_menu_enabled";

	private static final String TAG_MobileUser = "mobile_user";

	public static void setFBLogin(Activity act)
	{
		MenuCenterActivity.act = act;
	}

	public static FacebookLogin getFBLogin()
	{
		return fl;
	}

	/**
	 * Each step below needs the preferences and cached MainPage filled earlier in the app; the
	 * action bar, menus and logo are all built from them here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A "TypeClass" extra sets no_reload to a value other than "noreload", so the GPS prompt
		// can appear. Without the extra, the stored "noreload" preference decides.
		String firstIntent = intent.getStringExtra("TypeClass");
		SharedPreferences mypreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			if (firstIntent != null) {
				no_reload = "abc";
			} else {
				no_reload = mypreferences.getString("noreload", "");
			}
			Log.i("noreload", no_reload);
		} catch (NullPointerException e) {
			no_reload = mypreferences.getString("noreload", "");
		}


		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The prompt appears only when the GPS provider is off and no_reload is not exactly
		// "noreload".
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER) && !(no_reload.equals("noreload"))) {
			buildAlertMessageNoGps();
		}


		((MainApplication)MenuCenterActivity.this.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		notiDb = new DatabaseHandler(MenuCenterActivity.this);
		// A missing preference gives null here, and the parse on the next lines depends on it.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		urlPath = Config.URLPATH;


		mSimpleFacebook = SimpleFacebook.getInstance(this);

		Conn_id = pref.getString("Conn_id", "");

		HeaderBackground = pref.getString("HeaderBGColour", "");
		String HeaderFont = pref.getString("HeaderFontColour", "");

		// Any local broadcast with the action "BadgeBroadcastIntent" re-reads the notification
		// counts. onDestroy unregisters this receiver.
		badgeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showBadgeView();
			}
		};
		
		LocalBroadcastManager.getInstance(MenuCenterActivity.this).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
		
		// language codes are needed before the language is applied
		initVar();
		// The language comes from the first mobile user. A null or empty id falls back to English,
		// and for example "zh-tw" matches ChineseTaiwan and is applied as simplified Chinese.
		// Running before setContentView lets the layout below inflate with the new locale.
		Log.i("Check Language mainPage", String.valueOf(mainPage.getMobileUser().get(0).getLangId()));
		if (mainPage.getMobileUser().get(0).getLangId() != null && mainPage.getMobileUser().get(0).getLangId().length() > 0) {
			updateLanguage(mainPage.getMobileUser().get(0).getLangId());
		} else {
			updateLanguage(English);
		}

		// With no connection id and neither Baidu id stored, a login screen opens over this one.
		// Config.LOGINTYPE picks it: 1 opens LoginActivity, 0 opens SignInActivity, and any other
		// value opens LoginActivityISCity. This activity is not finished, so it stays below the
		// login screen.
		if(Conn_id.equals("")){

			if(Config.LOGINTYPE == 1)
			{
				SharedPreferences mypreferences1 = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
				if(mypreferences1.getString("baidu_userId","").equals("") && mypreferences1.getString("baidu_channelId", "").equals(""))
				{
					Intent myIntent = new Intent(MenuCenterActivity.this, LoginActivity.class);
					startActivity(myIntent);
				}

			}
			else if(Config.LOGINTYPE == 0)
			{
				SharedPreferences mypreferences1 = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
				if(mypreferences1.getString("baidu_userId","").equals("") && mypreferences1.getString("baidu_channelId", "").equals(""))
				{
					Intent myIntent = new Intent(MenuCenterActivity.this, SignInActivity.class);
					startActivity(myIntent);
				}
			}
			else
			{
				SharedPreferences mypreferences1 = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
				if(mypreferences1.getString("baidu_userId","").equals("") && mypreferences1.getString("baidu_channelId", "").equals(""))
			{
				Intent myIntent = new Intent(MenuCenterActivity.this, LoginActivityISCity.class);
				startActivity(myIntent);
			}
			}
		}

		// Images are kept out of memory and disk caches. RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		FragmentManager.enableDebugLogging(true);
		setTitle(R.string.app_name);
		setContentView(R.layout.activity_menucenter_frame);
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}

		// With no restored fragment, the landing screen is MenuLandingCenter if both
		// landing-button settings are "1" or the company code is "MJU"; otherwise it is
		// MenuLeft_webview.
		if (mContent == null) {
			// Landing Screen Selection
			Log.i("Check TemplateMenu", mainPage.getMobileStyle().getTemplateLAndingBtnA().getSettingVal1()+" "+mainPage.getMobileStyle().getTemplateLandingBtnB().getSettingVal1().equals("1")+"");
			if (mainPage.getMobileStyle().getTemplateLAndingBtnA().getSettingVal1().equals("1") && mainPage.getMobileStyle().getTemplateLandingBtnB().getSettingVal1().equals("1"))
				mContent = new MenuLandingCenter();
			else if(Config.COMPANYCODE.equals("MJU"))
				mContent = new MenuLandingCenter();
			else
				mContent = new MenuLeft_webview();
		}

		// Nav bar
		actionBar = getSupportActionBar();
		// These flags hide the title, logo and home items so that only the custom nav_bar_smart
		// view shows.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);


		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		cView = getLayoutInflater().inflate(R.layout.nav_bar_smart, null);

		
		// An empty or malformed colour string makes parseColor throw; the catch leaves the
		// layout's own background in place.
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		getSupportActionBar().setCustomView(cView, layout);
		// The custom view's parent Toolbar adds start and end insets by default; zeroing them lets
		// the bar span the full width.
		parent = (Toolbar) cView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		tv_username = (TextView) findViewById(R.id.navsmart_tv_username);
		tv_username.setText(pref.getString("CompanyDisplayName", ""));
		
		memberLogo = (ImageView) findViewById(R.id.navsmart_iv_member);
		companyLogo = (ImageView) findViewById(R.id.navsmart_iv_company);

		// The member logo opens the right menu and the company logo opens the left one.
		memberLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggleRightMenu(true);
			}

		});
		companyLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggleLeftMenu(true);
			}

		});

		// A setting longer than one character is treated as an image URL. A shorter one shows the
		// bundled drawable, and a null anywhere in the style chain falls back to both default
		// icons.
		try {
			if (mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1().length() > 1) {
				ImageLoader.getInstance().displayImage(mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1(), companyLogo, options);
			} else {
				companyLogo.setImageResource(R.drawable.company);
			}

			if (mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1().length() > 1){

                ImageLoader.getInstance().displayImage(mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1(),memberLogo,options);
            }
            else
            {
                memberLogo.setImageResource(R.drawable.member);
            }
		} catch (NullPointerException e) {
			e.printStackTrace();
			companyLogo.setImageResource(R.drawable.company);
			memberLogo.setImageResource(R.drawable.member);
		}


		ImageView comTarget = (ImageView) cView.findViewById(R.id.badgeCompany);
		comBadgeView = new BadgeView(this, comTarget);

		ImageView memTarget = (ImageView) cView.findViewById(R.id.badgeMember);
		memBadgeView = new BadgeView(this, memTarget);

		// Tablets get size 17 badge text and other devices get 15.
		if(Utility.isTablet(this))
		{
			comBadgeView.setTextSize(17);
			memBadgeView.setTextSize(17);
		}else{
			comBadgeView.setTextSize(15);
			memBadgeView.setTextSize(15);
		}
        
        // setVisibility(GONE) comes after parseColor in the same try, so a bad font colour skips
        // it and the name stays visible.
        try
	    {
	    	tv_username.setTextColor(Color.parseColor(HeaderFont));
			tv_username.setVisibility(View.GONE);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }

		// set the Above View
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame,
						mContent).commit();

		// If the content layout has no menu_frame, the menus go in the sliding panels behind it.
		// If it has one, sliding is turned off and an empty view fills the behind slot.
		if (findViewById(R.id.menu_frame) == null) {

			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			
			// The member-menu switch comes from the first company record and controls both the
			// slide mode and whether the member logo is visible.
			MemMenu = mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled();
			
			if(!MemMenu.equals("0") && !MemMenu.equals(""))
			{
				getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
				memberLogo.setVisibility(View.VISIBLE);
			}else
			{
				getSlidingMenu().setMode(SlidingMenu.LEFT);
				memberLogo.setVisibility(View.INVISIBLE);
			}

			// The fragment transactions below target menu_frame and menu_frame_two, so those ids
			// must exist in the attached layouts.
			setBehindContentView(R.layout.activity_menuleft_frame);
			getSlidingMenu().setSecondaryMenu(R.layout.activity_menuright_frame);


		} else {
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}

		// Template "TM0002" uses MenuLeftFragment and MenuRightFragment, and any other template
		// uses MenuLeftActivity and MenuRightActivity. The right frame is filled only when the
		// member menu is enabled.
		if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002"))
		{



			// set the list menu frame
			if (!MemMenu.equals("0") && !MemMenu.equals(""))
			{
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, new MenuLeftFragment()).commit();

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame_two, new MenuRightFragment()).commit();
			}else{
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, new MenuLeftFragment()).commit();
			}

		}else{

			// set the list menu frame
			if (!MemMenu.equals("0") && !MemMenu.equals(""))
			{
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, new MenuLeftActivity()).commit();

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame_two, new MenuRightActivity()).commit();
			}else{
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, new MenuLeftActivity()).commit();
			}

		}

		// getSlidingOffset gives 0 on phones and portrait tablets and 60% of the width on
		// landscape tablets; for example, 1280 px gives 768. If it throws, tablets retry it and
		// phones fall back to the slidingmenu_offset dimension.
		sm = getSlidingMenu();

		try {
			sm.setBehindOffset(getSlidingOffset());

		} catch (Exception e) {
			Log.e("SlidingOffset Error", e.toString());
			if(Utility.isTablet(this))
			{
				sm.setBehindOffset(getSlidingOffset());
			}
			else
			{
				sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			}

		}

		sm.setShadowWidthRes(R.dimen.shadow_width);
		// 0.25 scrolls the menu at a quarter of the content's speed and sets a quarter-strength
		// fade while it slides.
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);



		CallImage();
	}
	/**
	 * When offline, the logo comes from the Base64 "MenuCenterLogo" preference, and bytes that do
	 * not decode to an image give a null bitmap. When online, the bitmap passed in is shown.
	 */
	public void setImage(Bitmap bmp)
	{
		ImageView img;
		MainApplication mainApp = ((MainApplication) getApplicationContext());
		if (!mainApp.isConnectingToInternet())
		{
			SharedPreferences shared = ISCitySharedPreferences.getSharedPreferences(this);
			String encoded = shared.getString("MenuCenterLogo", "");
			byte[] imageAsBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
			ImageView image = (ImageView)findViewById(R.id.navsmart_iv_slogo);
			image.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
			
		}
		else
		{
			img = (ImageView)findViewById(R.id.navsmart_iv_slogo);
			img.setImageBitmap(bmp);
		}
	}
	/**
	 * Uses the first company's logo URL. An empty URL hides the view; otherwise Picasso loads the
	 * image in the background and sets it when ready.
	 */
	private void CallImage()
	{
		final String url = mainPage.getCompany().get(0).getCompanyLogo();
		ImageView img = (ImageView)findViewById(R.id.navsmart_iv_slogo);
		if(url.equals(""))
		{
			img.setVisibility(View.INVISIBLE);
		}
		else
		{
		  Picasso.with(this).load(url).into(img);
		}
			
	}

	/**
	 * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
	 * Yes opens the system location settings and No just closes it.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Re-runs the connection request with the id loaded from preferences in the latest onCreate or
	 * onResume.
	 */
	@Override
	public void onManualRefresh()
	{
		CallConnectionAPI(Conn_id);
	}

	/**
	 * initVar runs before mainPage is re-parsed below, so AlertBoxMsg comes from the record loaded
	 * in the previous onCreate or onResume. The re-read preferences pick up header values saved by
	 * setupUserInfo after a refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initVar();

		if(Utility.isTablet(this))
		{
			setRequestedOrientation(MenuCenterActivity.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		showBadgeView();


		mSimpleFacebook = SimpleFacebook.getInstance(this);
		checker = false;
		hasCheck = true;
		
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		Conn_id = pref.getString("Conn_id", "");
		HeaderBackground = pref.getString("HeaderBGColour", "");
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}



	/**
	 * The company logo toggles the left menu. For the member logo, MemMenu is re-read from the
	 * "iscity" preference file: if it is enabled, the right menu opens or closes; if not, the menu
	 * is forced into left-only mode.
	 */
	public void clickEvent(View v) {

		if (v.getId() == R.id.navsmart_iv_company) {

			toggle();

		}

		SharedPreferences pref = getSharedPreferences("iscity", 0);
		MemMenu = pref.getString("MemMenu", "");
		
		if(v.getId()==R.id.navsmart_iv_member)
		{
			if(!MemMenu.equals("0") && !MemMenu.equals(""))
			{
			SlidingMenu sm = getSlidingMenu();
			if (!sm.isMenuShowing()) {
				sm.showSecondaryMenu();
			} else {
				sm.showContent();
			}
			}
			else
			{
				getSlidingMenu().setMode(SlidingMenu.LEFT);
			}

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);

	}

	/**
	 * Each switch is added to the back stack. The 50 ms delay lets the menu close after the
	 * transaction has been queued.
	 */
	public void switchContent(Fragment fragment) {

		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// set the Above View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(null)
				.commit();

		// close the menu
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	// Getting Fragment Value
	public static void newFragment(Fragment newFragment, Activity act) {
		MenuCenterActivity.newFragment = newFragment;
		activity = act;
	}

	/* send the app to the background when user presses back button */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {

		// Back never reaches the default handling, so this activity is not finished and back-stack
		// entries from switchContent are not popped. Other keys go to the superclass.
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			moveTaskToBack(true);
			handled = true;

		}

		if(!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}

	@Override
	public void onStart() {

		super.onStart();
		// Starts and stops Analytics activity reporting together with the visible lifetime.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Passes results to SimpleFacebook so that its login and permission flows can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Uses the default display's full width in pixels, which changes with orientation.
	 */
	public int getScreenWidthPixel() {
		int width = 0;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;


		return width;
	}

	/**
	 * Only a landscape tablet gets a nonzero offset, for example 0.6 × 1920 = 1152 px; any other
	 * case returns 0.
	 */
	public int getSlidingOffset()
	{

		int offset = 0;

		if(Utility.isTablet(this))
		{
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				offset = 0;
			}else{
				offset = (int) (0.6 * (getScreenWidthPixel()) );
			}

		}else {
			offset = 0;
		}

		Log.i("Check offset ",String.valueOf(offset));

		return offset;
	}

	/*****************************
	 * Connection API
	 **********************************/
	private void CallConnectionAPI(String Conn) {
		SharedPreferences pref = ISCitySharedPreferences .getSharedPreferences(this);
		String urlPath = Config.URLPATH;
		String CompanyCode = pref.getString("CompanyCode", "");

		API_Config config = new API_Config();

		SharedPreferences mypreferences1 = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);

		String reqURL;
		if(config.getConWIthBAidu())
		{
			reqURL = urlPath + config.API_URL_connection()+mypreferences1.getString("baidu_userId", "")+ "@"+mypreferences1.getString("baidu_channelId","");

		}
		else
		{
			reqURL = urlPath+config.API_URL_connection() + config.API_Company_Code(CompanyCode)+ "&conn_id="+Conn;
		}

		ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
		edit.putString("Conn_id", Conn);
		edit.commit();

		try {
			
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject jsonResponse) {
					try
					{
						Gson gson = new Gson();
						// The whole response is parsed as a MainPage. It is cached only when
						// err_id is "0" and Utility.checkVersion returns true.
						MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);
						Log.i("JSON Response", jsonResponse.optString(TAG_Status));
						if (jsonResponse.getString(TAG_Status).equals("0"))
						{
							boolean CheckVersion = Utility.checkVersion(jsonResponse, MenuCenterActivity.this);
							if (CheckVersion)
							{
								String mainPageString = gson.toJson(mainPageObject);
								ISCitySharedPreferences.setSharedPreferences(MenuCenterActivity.this);
								SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
								edit.putString(MAINPAGE_VAL, mainPageString);
								edit.commit();

								JSONArray mobileUser = jsonResponse.getJSONArray("mobile_user");
								JSONArray company = jsonResponse.getJSONArray("company");
								MobileUser mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
								Company companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);
								// Saves the first user and company records to preferences, where
								// onResume reads the header colour again.
								setupUserInfo(mobileUserObject, companyObject);
								// Landing Screen Selection
								if (mContent == null)
									if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002"))
									{
										mContent = new MenuLandingCenter();
									}
									else
										mContent = new MenuLandingCenter();


								try {
									cView.setBackgroundColor(Color.parseColor(HeaderBackground));
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								// For "TM0002", tablets rebuild the cube menus in place, while
								// phones open MenuLandingFragmentActivity and finish this
								// activity. Any other template rebuilds the list menus, adding the
								// right one only when the member menu is on.
								if(mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002"))
								{
									if (Utility.isTablet(MenuCenterActivity.this))
									{
										MemMenu = mainPageObject.getCompany().get(0).getDefaultMemberMenuEnbaled();
										cubeLeftFragment = new MenuLeftFragment();
										cubeRightFragment = new MenuRightFragment();
										if (!MemMenu.equals("0") && !MemMenu.equals(""))
										{
											getSupportFragmentManager().beginTransaction()
													.replace(R.id.menu_frame, cubeLeftFragment).commit();

											getSupportFragmentManager().beginTransaction()
													.replace(R.id.menu_frame_two, cubeRightFragment).commit();
										} else
										{
											getSupportFragmentManager().beginTransaction()
													.replace(R.id.menu_frame, cubeLeftFragment).commit();
										}
									}else
									{
										Intent myIntent = new Intent(MenuCenterActivity.this, MenuLandingFragmentActivity.class);
										MenuCenterActivity.this.startActivity(myIntent);
										finish();
									}
								}
								else {
									MemMenu = mainPageObject.getCompany().get(0).getDefaultMemberMenuEnbaled();
									listLeftFragment = new MenuLeftActivity();
									listRightFragment = new MenuRightActivity();
									if (!MemMenu.equals("0") && !MemMenu.equals("")) {
										getSupportFragmentManager().beginTransaction()
												.replace(R.id.menu_frame, listLeftFragment).commit();

										getSupportFragmentManager().beginTransaction()
												.replace(R.id.menu_frame_two, listRightFragment).commit();
									} else {
										getSupportFragmentManager().beginTransaction()
												.replace(R.id.menu_frame, listLeftFragment).commit();
									}

								}
							}

						}
					}catch(JSONException e)
					{
						e.printStackTrace();
					}catch (Exception e)
					{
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
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("Connection API",
					"Connection API: " + e.toString());

		}

	}

	/**
	 * Counts of 99 or more show as "99" (150 gives "99", 7 gives "7"), and 0 hides the badge. The
	 * database is queried again for each check and for the text.
	 */
	private void showBadgeView()
	{

		// CompanySide
		if(notiDb.getComNotificationsCountUncheck() > 0)
		{
			if(notiDb.getComNotificationsCountUncheck()>=99)
			{
				comBadgeView.setText("99");
			}else{
				comBadgeView.setText(String.valueOf(notiDb.getComNotificationsCountUncheck()));
			}

			//auto show
			comBadgeView.show();
		}else
		{
			comBadgeView.hide();
		}

		//MemberSide
		if(notiDb.getMemNotificationsCountUncheck()>0)
		{
			if(notiDb.getMemNotificationsCountUncheck()>=99)
			{
				memBadgeView.setText("99");
			}else{
				memBadgeView.setText(String.valueOf(notiDb.getMemNotificationsCountUncheck()));
			}

			//auto show
			memBadgeView.show();
			
			
		}else{
			memBadgeView.hide();
		}
	}
	
	@Override
    protected void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate so that the receiver is not leaked.
        LocalBroadcastManager.getInstance(MenuCenterActivity.this).unregisterReceiver(badgeReceiver);

   }
	
	/**
	 * Multiplies by the display density and truncates; for example, 16 dp at density 1.5 gives 24
	 * px.
	 */
	private int dipToPixels(int dip) {
	   Resources r = getResources();
	   float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
	   return (int)px;
	}
	
	/**
	 * Copies the user and company fields into ISCity preferences under the keys read elsewhere,
	 * such as HeaderBGColour and CompanyDisplayName, then commits them in one call.
	 */
	private void setupUserInfo(MobileUser mobileUser, Company company)
	{
		ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();

		try {
			String DisplayName = mobileUser.getDisplayName();
			String Email = mobileUser.getEmailId();
			String MobileNo = mobileUser.getMobileNo();
			String CompanyCode = mobileUser.getCompanyCode();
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
	/**
	 * Compares the id with initVar's codes ignoring case, so initVar must run first. Both Chinese
	 * codes store and apply simplified Chinese, and any unmatched id is treated as English. The
	 * locale changes only the base context's resources, so views that are already inflated keep
	 * their text.
	 */
	public void updateLanguage(String language_id) {
		if (language_id.equalsIgnoreCase(English)) {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(ChineseSimplified) || language_id.equalsIgnoreCase(ChineseTaiwan)) {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", ChineseSimplified);
			edit.commit();

			Configuration config = new Configuration();
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getBaseContext().getResources().updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Thai)) {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Thai);
			edit.commit();

			locale = new Locale("th");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Vietnamese)) {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Vietnamese);
			edit.commit();

			locale = new Locale("vi");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		} else if (language_id.equalsIgnoreCase(Malay)) {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", Malay);
			edit.commit();

			locale = new Locale("ms");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		} else {

			ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("Language", English);
			edit.commit();

			locale = new Locale("en");
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		}

	}

	/**
	 * Sets the language codes used by updateLanguage. It reads the language prompt from mainPage,
	 * so mainPage must already be parsed.
	 */
	public void initVar() {

		English = "EN";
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
	 * Returns true when any running service's class name equals the given class's name.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
}
