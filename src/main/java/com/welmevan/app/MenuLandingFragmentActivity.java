/*
 * Hosts the landing screen: it rebuilds the cached MainPage settings from preferences, and the
 * template menu value (TM0003 versus TM0001/TM0002) chooses the layout, the pager field (mPager or
 * pager) and the fragments MyPagerAdapter supplies. A custom action bar view carries the logo,
 * company and member buttons, and their clicks move the active pager between pages. Notification
 * badges are drawn from unchecked counts in the local database, on resume and on each local
 * broadcast. Every resume and every manual refresh calls the connection API, which saves user,
 * company and main-page data to preferences and may rebuild the pager or hand off to
 * MenuCenterActivity. The static mainPage is shared with the adapter, so it must be parsed before
 * any pager asks for pages.
 */
package com.welmevan.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.Fragment.CompanyListingFragment;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.NonSwipeableViewPager;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileUser;
import com.welmevan.app.util.Utility;
import com.cyrevo.app.MenuLeftFragmentList_v3;
import com.cyrevo.app.MenuLeft_webview;
import com.cyrevo.app.SwipeLeftFragment;
import com.cyrevo.app.SwipeRightFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the five implemented OnManualRefresh callbacks lands in the single onManualRefresh
 * below, so a refresh from any of those fragments triggers the same connection API call.
 */
public class MenuLandingFragmentActivity extends ActionBarActivity implements MainMenuTabA.OnManualRefresh, MainMenuTabB.OnManualRefresh,MenuLeftFragmentList_v3.OnManualRefresh,CompanyListingFragment.OnManualRefresh,MenuLeft_webview.OnManualRefresh {

    /**
     * JSON keys read from the connection API response: the status code, the error text, and the
     * arrays holding the user and company records.
     */
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";
    private static final String TAG_MobileUser = "mobile_user";
    private static final String TAG_Company = "company";
    /**
     * Static so the static MyPagerAdapter can read the template menu value; it is reassigned from
     * preferences in onCreate and onResume.
     */
    private static MainPage mainPage;
    private String Conn_id, mainPageValue, MemMenu;
    /**
     * Image options for the nav buttons: no memory or disk caching, EXIF orientation honoured,
     * decoded as RGB_565.
     */
    private DisplayImageOptions options;
    /**
     * Custom action bar view; its background is recoloured from HeaderBackground in onCreate,
     * onResume and after a successful API response.
     */
    private View cView;
    private Toolbar parent;
    private ActionBar actionBar;
    private ImageView btn_nav_Companylogo, btn_nav_Member;
    private BadgeView comBadgeView, memBadgeView;
    private DatabaseHandler notiDb;
    private SimpleFacebook mSimpleFacebook;
    /**
     * Used only under the TM0003 template, which is laid out with fragment_container.
     */
    private NonSwipeableViewPager mPager;
    /**
     * Used only under TM0001/TM0002, which are laid out with fragment_container2.
     */
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private Intent locationService;
    private LocationManager locationManager;
    /**
     * Header colour string read from preferences, for example "#FF0000"; an empty or malformed
     * value makes Color.parseColor throw, and each caller catches that.
     */
    String HeaderBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; each "BadgeBroadcastIntent" broadcast
        // redraws both badges.
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver,
                new IntentFilter("BadgeBroadcastIntent"));

        MainApplication application = (MainApplication) getApplication();
        application.getTracker(MainApplication.TrackerName.APP_TRACKER);

        FragmentManager.enableDebugLogging(true);

        notiDb = new DatabaseHandler(this);
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        Conn_id = pref.getString("Conn_id", "");

        // A missing value gives null to Gson, which then returns null, so every later mainPage
        // call depends on the cached main page having been saved beforehand.
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);

        mSimpleFacebook = SimpleFacebook.getInstance(this);
        HeaderBackground = pref.getString("HeaderBGColour","");

        // An incoming TypeClass extra forces no_reload to "abc", which is not "noreload", so the
        // GPS prompt can still appear; otherwise the stored "noreload" preference decides.
        String firstIntent = getIntent().getStringExtra("TypeClass");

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

        // The prompt appears only when the GPS provider is off and no_reload is anything other
        // than "noreload"; with the default "" and GPS off, the dialog is shown.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !no_reload.equals("noreload")) {
            buildAlertMessageNoGps();
        }

        // The template value chooses the layout, and that layout must hold the pager id looked up
        // below (pager for TM0003, pager_2 otherwise).
        if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
            setContentView(R.layout.fragment_container);
        } else {
            setContentView(R.layout.fragment_container2);
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // MATCH_PARENT in both directions lets the custom view fill the whole action bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        cView = getLayoutInflater().inflate(R.layout.nav_bar_landing, null);
        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setCustomView(cView, layout);

        //removes default padding in action bar
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // An empty connection id opens a login screen, chosen by Config.LOGINTYPE (1, 0, or any
        // other value), but only when both the stored userId and channelId are also empty; this
        // activity is not finished and keeps setting itself up underneath.
        if (Conn_id.equals("")) {
            if (Config.LOGINTYPE == 1) {
                SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", MODE_PRIVATE);
                if (preferences.getString("baidu_userId", "").equals("") && preferences.getString("baidu_channelId", "").equals("")) {
                    Intent myIntent = new Intent(this, LoginActivity.class);
                    startActivity(myIntent);
                }
            } else if (Config.LOGINTYPE == 0) {
                SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", MODE_PRIVATE);
                if (preferences.getString("baidu_userId", "").equals("") && preferences.getString("baidu_channelId", "").equals("")) {
                    Intent myIntent = new Intent(this, SignInActivity.class);
                    startActivity(myIntent);
                }
            } else {
                SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", MODE_PRIVATE);
                if (preferences.getString("baidu_userId", "").equals("") && preferences.getString("baidu_channelId", "").equals("")) {
                    Intent myIntent = new Intent(this, LoginActivityISCity.class);
                    startActivity(myIntent);
                }
            }
        }

        // Tablets are locked to landscape and phones to portrait; onResume applies the same rule
        // again.
        if (Utility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The member-menu flag and the two landing button settings come from the first company
        // entry and the mobile style, so the cached main page must contain at least one company.
        if (hasExecute == false) {
            adapter = new MyPagerAdapter(getSupportFragmentManager(), mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled(),
                    mainPage.getMobileStyle().getTemplateLAndingBtnA().getSettingVal1(), mainPage.getMobileStyle().getTemplateLandingBtnB().getSettingVal1());

            if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                mPager = (NonSwipeableViewPager) findViewById(R.id.pager);
                mPager.setAdapter(adapter);
                // TM0003 opens on page 0, and a member flag of "0" keeps two pages off screen,
                // otherwise three.
                mPager.setCurrentItem(0);
                if (mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled().equals("0")) {
                    mPager.setOffscreenPageLimit(2);
                } else {
                    mPager.setOffscreenPageLimit(3);
                }
            } else if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002") || mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0001")) {
                pager = (ViewPager) findViewById(R.id.pager_2);
                pager.setAdapter(adapter);
                // The TM0001/TM0002 pager opens on page 1, the centre page between the left and
                // right menus.
                pager.setCurrentItem(1);
                if (mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled().equals("0")) {
                    pager.setOffscreenPageLimit(2);
                } else {
                    pager.setOffscreenPageLimit(3);
                }
            }
        }

        // Both helpers read mainPage and look up views in the layout and action bar set above, so
        // they must run after setContentView and setCustomView.
        CallImage();
        initnavbutton();
    }

    @Override
    public void onManualRefresh() {
        CallConnectionAPI(Conn_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to SimpleFacebook so its login and share flows can finish.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Utility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The SimpleFacebook instance is fetched again here because the activity may have been
        // recreated since onCreate.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        // The badge views are built in initnavbutton, which onCreate runs before the first
        // onResume.
        showBadgeView();
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        Conn_id = pref.getString("Conn_id", "");
        // Every resume re-saves the connection id and requests fresh data, so coming back to this
        // screen may rebuild the pager or switch activities.
        CallConnectionAPI(Conn_id);

        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Gson gson = new Gson();
        // Picks up any main page saved by an earlier connection response; the response handler
        // stores its result only in preferences.
        mainPage = gson.fromJson(mainPageValue, MainPage.class);

        HeaderBackground = pref.getString("HeaderBGColour","");
        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog: "Yes" opens the system location settings, and "No" only closes it,
     * leaving GPS off.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the company logo from the first company entry with Picasso; an empty URL hides the
     * image view while keeping its space.
     */
    private void CallImage() {
        String url = mainPage.getCompany().get(0).getCompanyLogo();
        ImageView img = (ImageView) findViewById(R.id.navsmart_iv_slogo);
        if (url.equals("")) {
            img.setVisibility(View.INVISIBLE);
        } else {
            Picasso.with(this)
                    .load(url)
                    .into(img);
        }
    }

    /* Config Button in Action bar */
    private void initnavbutton() {
        btn_nav_Companylogo = (ImageView) findViewById(R.id.navsmart_iv_companylogo);
        btn_nav_Member = (ImageView) findViewById(R.id.navsmart_iv_member);
        try {
            Log.i("companybutton",String.valueOf(mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1().length()));
            Log.i("memberbutton",String.valueOf(mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1().length()));
            // A setting longer than one character is taken as an image URL and loaded with the
            // cache-free options; otherwise the bundled drawable is used.
            if (mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1().length() > 1) {
                ImageLoader.getInstance().displayImage(mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1(),btn_nav_Companylogo, options);
            }
            else{
                btn_nav_Companylogo.setImageResource(R.drawable.company);
            }
            if (mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1().length() > 1) {
                ImageLoader.getInstance().displayImage(mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1(), btn_nav_Member, options);
            }
            else{
                btn_nav_Member.setImageResource(R.drawable.member);
            }
        } catch (NullPointerException e) {};

        ImageView companyLogo = (ImageView) findViewById(R.id.navsmart_iv_slogo);
        companyLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under TM0003 the logo asks the fragment on the current page (SwipeLeftFragment
                // on page 0, SwipeRightFragment on page 1) to return to its main view, stopping at
                // the first match among the fragment manager's fragments.
                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (mPager.getCurrentItem() == 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof SwipeLeftFragment) {
                                ((SwipeLeftFragment) fragment).goToMain();
                                break;
                            }
                        }
                    } else if (mPager.getCurrentItem() == 1) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof SwipeRightFragment) {
                                ((SwipeRightFragment) fragment).goToMain();
                                break;
                            }
                        }
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002") || mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0001")) {
                    pager.setCurrentItem(1);
                }

            }
        });

        btn_nav_Companylogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TM0003 shows page 0 and does nothing if it is already there; the other templates
                // toggle, so from page 0 the button goes to 1 and from page 1 or 2 it goes to 0.
                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    if (mPager.getCurrentItem() == 0) {
                        return;
                    }else {
                        mPager.setCurrentItem(0);
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
                else {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }

            }
        });

        btn_nav_Member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TM0003 shows page 1; the other templates toggle between 2 and the centre page 1,
                // for example 0 goes to 2 and 2 goes back to 1.
                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    if (mPager.getCurrentItem() == 1) {
                        return;
                    }else {
                        mPager.setCurrentItem(1);
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                    if (pager.getCurrentItem() == 2) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(2);
                    }
                }
                else {
                    if (pager.getCurrentItem() == 2) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(2);
                    }
                }

            }
        });

        // Taps on the company badge area move the pager the same way as the company button.
        ImageView comTarget = (ImageView) cView.findViewById(R.id.badgeCompany);
        comTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    if (mPager.getCurrentItem() == 0) {
                        return;
                    }else {
                        mPager.setCurrentItem(0);
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
                else{
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            }
        });

        // The badge is attached to comTarget; showBadgeView fills in its text and visibility.
        comBadgeView = new BadgeView(this, comTarget);
        comBadgeView.setTextSize(15);

        comTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    if (mPager.getCurrentItem() == 0) {
                        return;
                    }else {
                        mPager.setCurrentItem(0);
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
                else {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }

            }
        });

        // Taps on the member badge area follow the member button rules, except that under TM0003
        // they aim at page 2; with the two pages TM0003 has, the pager clamps that to page 1.
        ImageView memTarget = (ImageView) cView.findViewById(R.id.badgeMember);
        // The badge is attached to memTarget; showBadgeView fills in its text and visibility.
        memBadgeView = new BadgeView(this, memTarget);
        memBadgeView.setTextSize(15);

        memTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                    if (mPager.getCurrentItem() == 2) {
                        return;
                    }else {
                        mPager.setCurrentItem(2);
                    }
                }
                else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                    if (pager.getCurrentItem() == 2) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(2);
                    }
                }
                else {
                    if (pager.getCurrentItem() == 2) {
                        pager.setCurrentItem(1);
                    } else {
                        pager.setCurrentItem(2);
                    }
                }
            }
        });

        // A member flag of "0" or empty hides the member button; INVISIBLE keeps its space so the
        // action bar layout does not shift.
        MemMenu = mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled();
        if (MemMenu.equals("0") || MemMenu.equals("")) {
            btn_nav_Member.setVisibility(View.INVISIBLE);
        } else {
            btn_nav_Member.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the connection request, saves the returned user, company and main-page data, then
     * rebuilds or leaves the pager according to the returned template.
     */
    private void CallConnectionAPI(String Conn) {

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        String urlPath = Config.URLPATH;
        String CompanyCode = pref.getString("CompanyCode", "");

        final API_Config config = new API_Config();

        SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", MODE_PRIVATE);
        String reqURL;
        // In the alternate mode the conn_id is the stored userId and channelId joined by "@", for
        // example "u1" and "c2" give "&conn_id=u1@c2", and the Conn argument is ignored in the
        // URL.
        if(config.getConWIthBAidu()){
            reqURL = urlPath + config.API_URL_connection() + config.API_Company_Code(CompanyCode) + "&conn_id=" + preferences.getString("baidu_userId", "") + "@" + preferences.getString("baidu_channelId", "");
        }
        else {
            reqURL = urlPath + config.API_URL_connection() + config.API_Company_Code(CompanyCode) + "&conn_id=" + Conn;
        }

        Log.i("reqcon", reqURL);

        ISCitySharedPreferences.setSharedPreferences(MenuLandingFragmentActivity.this);
        final SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
        // The passed id is saved before the request starts, so it is stored whatever the request's
        // outcome.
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
                    JSONArray mobileUser,company;
                    MainPage mainPageObject = null;
                    MobileUser mobileUserObject = null;
                    Company companyObject = null;
                    try {
                        Gson gson = new Gson();
                        // The whole response is parsed as a MainPage; later template checks use
                        // this parsed object rather than the static mainPage.
                        mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);

                        // Status "0" is success; any other value shows err_msg with underscores
                        // turned into spaces, so "Invalid_user" appears as "Invalid user".
                        if (jsonResponse.getString(TAG_Status).equals("0")) {
                            boolean CheckVersion = Utility.checkVersion(jsonResponse, MenuLandingFragmentActivity.this);

                            // When the version check fails, no user data or main page is stored,
                            // but the header colour and template handling below still run.
                            if (CheckVersion) {
                                mobileUser = jsonResponse.getJSONArray(TAG_MobileUser);
                                company = jsonResponse.getJSONArray(TAG_Company);

                                // Only the first entry of each array is used, so an empty array
                                // throws and skips the rest of this handler.
                                mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
                                companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);

                                Log.i("Check mobileobject", mobileUserObject.toString());
                                Log.i("Check companyObject", companyObject.toString());

                                setupUserInfo(mobileUserObject, companyObject);

                                String mainPageString = gson.toJson(mainPageObject);
                                edit.putString(MAINPAGE_VAL, mainPageString);
                                edit.commit();
                            }
                            // Uses the colour read earlier into HeaderBackground, not the colour
                            // setupUserInfo has just saved.
                            cView.setBackgroundColor(Color.parseColor(HeaderBackground));

                            // TM0002 gets a new adapter built from the response and returns to the
                            // centre page; TM0003 leaves the pager as it is, and every other
                            // value, TM0001 included, opens MenuCenterActivity and finishes this
                            // one.
                            if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {

                                adapter = new MyPagerAdapter(getSupportFragmentManager(), mainPageObject.getCompany().get(0).getDefaultMemberMenuEnbaled(),
                                        mainPageObject.getMobileStyle().getTemplateLAndingBtnA().getSettingVal1(), mainPageObject.getMobileStyle().getTemplateLandingBtnB().getSettingVal1());

                                pager.setAdapter(adapter);
                                pager.setCurrentItem(1);

                                hasExecute = true;

                            } else if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {

                            } else {
                                Intent myIntent = new Intent(MenuLandingFragmentActivity.this, MenuCenterActivity.class);
                                startActivity(myIntent);
                                MenuLandingFragmentActivity.this.finish();
                            }
                        } else {
                            // A missing err_msg key throws JSONException, which the catch below
                            // logs, so no dialog appears.
                            String ErrorMsg = jsonResponse.getString(TAG_Error);
                            PopupDialog.ShowDialogWithOk(MenuLandingFragmentActivity.this, ErrorMsg.replaceAll("_", " "), "Error");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.i("Login", "Login: " + e1.toString());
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
            Log.i("Connection API", "Connection API: " + e.toString());
        }
    }

    /**
     * Copies the user's and company's display fields into the shared preferences in one commit;
     * other screens and the header colour read these keys.
     */
    private void setupUserInfo(MobileUser mobileUser, Company company) {

        ISCitySharedPreferences.setSharedPreferences(MenuLandingFragmentActivity.this);
        final SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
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
            // A single commit writes every key together; if any getter throws, nothing from this
            // call is saved.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the default back behaviour, finishing the activity, does not run; onKeyDown
     * handles the back key instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Redraws the badges on each local broadcast for as long as the receiver stays registered.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBadgeView();
        }
    };

    /**
     * Shows the unchecked company and member notification counts on their badges: 0 hides a badge,
     * 1 to 98 is shown as is, and 99 or more is shown as "99", so 120 appears as "99" and 5 as
     * "5".
     */
    private void showBadgeView() {
        // Each count is queried from the database again at every use below.
        Log.i("Check noti count", notiDb.getComNotificationsCountUncheck() + " " + notiDb.getMemNotificationsCountUncheck());
        if (notiDb.getComNotificationsCountUncheck() > 0) {
            if (notiDb.getComNotificationsCountUncheck() >= 99) {
                comBadgeView.setText("99");
            } else {
                comBadgeView.setText(String.valueOf(notiDb.getComNotificationsCountUncheck()));
            }
            comBadgeView.show();
        } else {
            comBadgeView.hide();
        }
        if (notiDb.getMemNotificationsCountUncheck() > 0) {
            if (notiDb.getMemNotificationsCountUncheck() >= 99) {
                memBadgeView.setText("99");
            } else {
                memBadgeView.setText(String.valueOf(notiDb.getMemNotificationsCountUncheck()));
            }
            memBadgeView.show();
        } else {
            memBadgeView.hide();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so no broadcast reaches this destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

    /**
     * Preference key under which the serialized MainPage is stored and read back.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    /**
     * Set after a successful connection response rebuilds the TM0002 pager; onCreate builds its
     * adapter only while this is false.
     */
    private boolean hasExecute = false;
    /**
     * Filled in onCreate and compared with "noreload" to decide whether to show the GPS prompt.
     */
    private String no_reload = null;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can time this screen's visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Scans the running services for one whose class name matches the given class;
     * Integer.MAX_VALUE asks the system for the whole list rather than a capped one.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the whole task to the background instead of finishing, so the landing screen
        // stays in memory; returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*move task to back*/
            moveTaskToBack(true);
        }
        else {
            // All other keys get the default handling.
            return super.onKeyDown(keyCode, event);
        }

        /* Return true if the key event was handled. */
        return true;
    }

    /**
     * Supplies pager fragments according to the static mainPage template and the landing button
     * settings; state-pager fragments are made on demand, so the template must not change while a
     * pager uses this adapter.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private int NUM_ITEMS = 0;
        private String landingBtnA, landingBtnB;

        public MyPagerAdapter(FragmentManager fragmentManager, String menuMemberIsDisable, String landingBtnA, String landingBtnB) {
            super(fragmentManager);
            this.landingBtnA = landingBtnA;
            this.landingBtnB = landingBtnB;
            // A member flag of "0" gives two pages (left and centre); any other value adds the
            // right page for three.
            if (menuMemberIsDisable.equalsIgnoreCase("0")) {
                NUM_ITEMS = 2;
            } else {
                NUM_ITEMS = 3;
            }
        }

        @Override
        public int getCount() {
            // TM0003 always has exactly two pages, whatever the member flag; the other templates
            // use NUM_ITEMS.
            return (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) ? (2) : (NUM_ITEMS);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // TM0003 maps page 0 to SwipeLeftFragment and page 1 to SwipeRightFragment only when
            // both landing buttons are "1", otherwise to a second SwipeLeftFragment; with two
            // pages, cases 2 and default are not reached.
            if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                switch (position) {
                    case 0:
                        fragment = new SwipeLeftFragment();
                        break;
                    case 1:
                        // Both landing settings must be exactly "1" for the right fragment; "1"
                        // and "0" gives SwipeLeftFragment.
                        if (landingBtnA.equals("1") && landingBtnB.equals("1")) {
                            fragment = new SwipeRightFragment();
                        } else {
                            fragment = new SwipeLeftFragment();
                        }
                        break;
                    case 2:
                        fragment = new SwipeLeftFragment();
                        break;
                    default:
                        fragment = new SwipeRightFragment();
                }
            } else if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                switch (position) {
                    case 0:
                        fragment = new MenuLeftFragment();
                        break;
                    case 1:
                        if (landingBtnA.equals("1") && landingBtnB.equals("1")) {
                            fragment = new MenuLandingCenter();
                        } else {
                            fragment = new MenuLeft_webview();
                        }
                        break;
                    case 2:
                        fragment = new MenuRightFragment();
                        break;
                    default:
                        fragment = new MenuLandingCenter();
                }
            } else {
                // Every other template, TM0001 included, follows the same layout with
                // MenuLeftActivity and MenuRightActivity at the ends.
                switch (position) {
                    case 0:
                        fragment = new MenuLeftActivity();
                        break;
                    case 1:
                        if (landingBtnA.equals("1") && landingBtnB.equals("1")) {
                            fragment = new MenuLandingCenter();
                        } else {
                            fragment = new MenuLeft_webview();
                        }
                        break;
                    case 2:
                        fragment = new MenuRightActivity();
                        break;
                    default:
                        fragment = new MenuLandingCenter();
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the index, so page 1 is titled "Page 1".
            return "Page " + position;
        }
    }
}
