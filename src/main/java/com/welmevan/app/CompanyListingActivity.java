/*
 * Shows one company menu's list of items, fetched from the server with an optional search string,
 * and opens a detail screen for the chosen item. onCreate parses the stored MainPage JSON, applies
 * its language, styles the custom action bar and then loads the list: CallConnectionAPI when
 * online, or CallCacheGalleryDetails from the copy that an earlier successful load saved under
 * "GalleryDetailsJSON" plus MenuCode. mylistData holds the rows of whichever adapter was set last,
 * and onItemClick looks up the clicked row in it by position. On tablets, a load that completes
 * without a reported error replaces this screen with the detail screen for the first item.
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.GalleryListingAdpater;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each clicked row is handled by onItemClick because setOnItemClickListener is passed this
 * activity.
 */
public class CompanyListingActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {


    /**
     * Keys read from the gallery response: err_id "0" means success, err_msg carries the server's
     * message, and gallery_items is the array of rows.
     */
    private static final String TAG_Status = "err_id", TAG_Error = "err_msg", TAG_Gallery = "gallery_items", TAG_MenuItemID = "menu_item_id", TAG_MenuItemCode = "menu_item_code", TAG_MenuItemDate = "menu_item_date", TAG_MenuItemTitle = "menu_item_title";

    private MainPage mainPage;
    private GalleryListingAdpater adapter;
    View cView;
    private Locale locale;
    /**
     * The language codes are filled in by initVar and compared case-insensitively in
     * updateLanguage, so initVar must run before updateLanguage.
     */
    private String MemberID = "", CompanyCode, MenuID, mainPageValue, MenuItemID, MyLanguage, English, ChineseSimplified, ChineseTaiwan, Thai, Vietnamese, Malay, AlertBoxMsg, Warning;
    API_Config config;
    /**
     * It must stay the same list the current adapter displays, because onItemClick and the tablet
     * auto-open index into it by position.
     */
    ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();
    /**
     * It is static, so getMenuCode returns the value set by the most recently created instance.
     * onCreate turns its spaces into %20 and initnavbutton turns them back, so the cache keys
     * always use the spaced form: "Photo Album" becomes "Photo%20Album" and then "Photo Album"
     * again.
     */
    private static String MenuCode;
    private static final String testURL = "mobileapi.example/public";
    private Button clearButton;
    private EditText edittext;
    /**
     * The values 1 and 0 match the platform's portrait and landscape orientation codes passed to
     * setRequestedOrientation.
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    /**
     * Preference key under which the MainPage JSON is stored; it is read in onCreate and again on
     * every resume.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    private String urlPath;
    private Toolbar parent;
    private String MenuItemCode;
    private String HeaderFont = " ";
    /**
     * onCreate sets it to true, so the onResume that follows creation skips the connection
     * refresh. onResume then clears it, so every later resume performs that refresh.
     */
    boolean checker = false;
    private String tabletMenuID;
    public static String getMenuCode() {
        return MenuCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_listing);

        ((MainApplication) this.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        this.urlPath = Config.URLPATH;
        String HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        // mainPage has to be parsed before initVar runs, because initVar reads getLangSubmitDesc
        // from it.
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);
        initVar();
        if (mainPage.getMobileUser().get(0).getLangId() != null) {
            if (mainPage.getMobileUser().get(0).getLangId().length() > 0) {
                updateLanguage(mainPage.getMobileUser().get(0).getLangId());
            }
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

        // Color.parseColor throws on an empty or malformed string such as the "" default, and that
        // is caught here, so the header keeps its layout colour.
        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setCustomView(cView, lp);
        // The custom view's parent is the support Toolbar, and zeroing its content insets lets the
        // nav bar span the full width.
        parent = (Toolbar) cView.getParent();    //To remove padding from navigation bar
        parent.setContentInsetsAbsolute(0, 0);

        // get Intent
        Intent intent = getIntent();
        MenuCode = intent.getStringExtra("MenuCode");
        MenuID = intent.getStringExtra("MenuID");
        tabletMenuID = MenuID;
        // CompanyCode and MenuID go straight into the request URL, and MenuID is also kept as
        // tabletMenuID for the tablet hand-off.
        CompanyCode = intent.getStringExtra("CompanyCode");

        // change MenuCode whitespace to %20
        if (MenuCode.contains(" ")) {
            MenuCode = MenuCode.replace(" ", "%20");
        }

        initnavbutton();

        MainApplication mainApp = (MainApplication) getApplicationContext();

        // When offline, the cached list is shown only if a previous successful load stored one for
        // this MenuCode; otherwise only an alert appears.
        if (Utility.checkInternetConnection(this)) {
            // call connection API
            CallConnectionAPI("");

        } else {
            if (pref.contains("GalleryDetailsJSON" + MenuCode)) {
                CallCacheGalleryDetails();
            } else {
                mainApp.showAlertDialog(this, "Error", getResources().getString(R.string.pls_conn_internet), false);
            }
        }


        clearButton = (Button) findViewById(R.id.clear_button);
        edittext = (EditText) findViewById(R.id.event_et_search);

        // Clearing the text fires onTextChanged with an empty field, which reloads the unfiltered
        // list.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                edittext.setText("");

            }
        });

        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Non-empty text only installs an editor-action listener, which replaces any
                // earlier one, so a search runs when the keyboard's search action is pressed.
                // Emptying the field reloads the full list at once.
                if (edittext.getText().length() > 0) {
                    edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;

                            // Returning true for the search action consumes it; any other action
                            // returns false so the default handling applies.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MainPage JSON is re-read from preferences on every resume, so the language applied
        // matches whatever is stored at that moment.
        initVar();
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);

        if (mainPage.getMobileUser().get(0).getLangId() != null) {
            updateLanguage(mainPage.getMobileUser().get(0).getLangId());
        }
        if (mainPage.getMobileUser().get(0).getLangId() != null) {
            if (mainPage.getMobileUser().get(0).getLangId().length() > 0) {
                updateLanguage(mainPage.getMobileUser().get(0).getLangId());
            }
        }
        // Tablets are held in landscape and everything else in portrait.
        if (Utility.isTablet(this)) {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }

        // Skipped on the resume right after onCreate. On later resumes it refreshes the connection
        // with the stored Conn_id and re-applies the header background, with the same
        // parse-failure handling as onCreate.
        if (!checker) {

            String Conn_id = pref.getString("Conn_id", "");
            ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);
            String HeaderBackground = pref.getString("HeaderBGColour", "");
            HeaderFont = pref.getString("HeaderFontColour", "");

            try {
                cView.setBackgroundColor(Color.parseColor(HeaderBackground));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        checker = false;
    }

    /**
     * Maps a language code to a locale, updates the base context's resources and stores the chosen
     * code under "Language". Both ZH-CN and ZH-TW give simplified Chinese and store ZH-CN. Any
     * code it does not recognise, for example "FR", falls back to English. For example, "th"
     * matches "TH" when case is ignored and gives Locale("th").
     */
    public void updateLanguage(String language_id) {
        Log.i("Check LangId", mainPage.getMobileUser().get(0).getLangId());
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
            Log.i("Language", " Chinese is selected");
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
     * Sets up the nav bar: the centre title shows MenuCode with spaces restored, the right button
     * is hidden and the back button calls onBackPressed. Text colours come from HeaderFont, and an
     * empty or invalid value leaves the default colours.
     */
    private void initnavbutton() {

        TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
        TextView btn_nav_center = (TextView) findViewById(R.id.nav_account);
        TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);

        // This also gives MenuCode its spaced form for the cache lookups in onCreate and
        // onSuccess, which run after this call.
        if(MenuCode.contains("%20")){
            MenuCode = MenuCode.replace("%20", " ");
        }
        btn_nav_center.setText(MenuCode);

        try {
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_center.setTextColor(Color.parseColor(HeaderFont));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btn_nav_right.setVisibility(View.INVISIBLE);

        btn_nav_left.setVisibility(View.VISIBLE);

        Button back = (Button) findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected, so a null
     * NetworkInfo counts as offline.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the gallery list, optionally filtered by a search text.
     */

    private void CallConnectionAPI(String SearchText) {
        // Replaced rather than cleared, so each request builds a fresh list for the adapter it
        // creates. The rows stay until that adapter is set.
        final ArrayList<HashMap<String, String>> newListData = new ArrayList<HashMap<String, String>>();
        // A fresh API_Config is built on each call, and its getConWIthBAidu flag chooses which
        // conn_id value goes into the URL.
        config = new API_Config();
        // The search text is URL-encoded as UTF-8, with spaces sent as %20.
        String s1;
        try {
            // URLEncoder writes spaces as "+" and a literal plus as "%2B", so the replace changes
            // only the spaces: "a+b c" becomes "a%2Bb%20c".
            s1 = URLEncoder.encode(SearchText, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Fallback that encodes only spaces and leaves other characters as typed.
            s1 = SearchText.replaceAll(" ", "%20");
        }
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        // Spaces are stripped from MemberID when it is placed in the URL below.
        MemberID = pref.getString("MemberID", "");
        String Conn_id = pref.getString("Conn_id", "");
        String reqURL;
        SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);

        // An empty encoded search string calls the plain gallery endpoint, and anything else calls
        // the search endpoint. When getConWIthBAidu() is true, conn_id is built from the separate
        // preferences file read above as userId@channelId.
        if (s1.equals("")) {
            if (config.getConWIthBAidu()) {
                reqURL = urlPath + config.API_URL_Gallery() + "company_code="
                        + CompanyCode + "&menu_id=" + MenuID + "&member_id=" + MemberID.replace(" ", "") + "&lang_id=" + mainPage.getMobileUser().get(0).getLangId() + "&conn_id=" + preferences.getString("baidu_userId", "") + "@" + preferences.getString("baidu_channelId", "");
            } else {
                reqURL = urlPath + config.API_URL_Gallery() + "company_code="
                        + CompanyCode + "&menu_id=" + MenuID + "&member_id=" + MemberID.replace(" ", "") + "&lang_id=" + mainPage.getMobileUser().get(0).getLangId() + "&conn_id=" + Conn_id;
            }
        } else {
            if (config.getConWIthBAidu()) {
                // The search URL carries conn_id twice: first the stored Conn_id, then the value
                // chosen by the flag.
                reqURL = urlPath + config.API_URL_GallerySearch() + "conn_id="
                        + Conn_id + "&search_str=" + s1 + "&company_code=" + CompanyCode
                        + "&menu_id=" + MenuID + "&member_id=" + MemberID.replace(" ", "") + "&lang_id=" + mainPage.getMobileUser().get(0).getLangId() + "&conn_id=" + preferences.getString("baidu_userId", "") + "@" + preferences.getString("baidu_channelId", "");
            } else {
                reqURL = urlPath + config.API_URL_GallerySearch() + "conn_id="
                        + Conn_id + "&search_str=" + s1 + "&company_code=" + CompanyCode
                        + "&menu_id=" + MenuID + "&member_id=" + MemberID.replace(" ", "") + "&lang_id=" + mainPage.getMobileUser().get(0).getLangId() + "&conn_id=" + Conn_id;
            }
        }
        // The dialog is shown in onStart and dismissed in onFinish, so it covers the whole
        // request.
        final ProgressDialog progress = new ProgressDialog(this);
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {

                        // Each request has its own handler, so this flag covers only that request.
                        // It is set on a server error, an empty list or a failed version check,
                        // and onFinish reads it to decide whether to auto-open on tablets.
                        private boolean checkError = false;

                        @Override
                        public void onStart() {
                            super.onStart();
                            progress.setMessage(getResources().getString(R.string.loading));
                            progress.show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            ISCitySharedPreferences.setSharedPreferences(CompanyListingActivity.this);
                            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                            try {
                                if (jsonResponse.getString(TAG_Status).equals(
                                        "0")) {
                                    // When Utility.checkVersion returns false, nothing is
                                    // displayed and the request is treated as an error.
                                    boolean CheckVersion = Utility.checkVersion(jsonResponse, CompanyListingActivity.this);
                                    if(CheckVersion){

                                        JSONArray GalleryDetails = jsonResponse
                                                .getJSONArray(TAG_Gallery);
                                        // An empty array shows err_msg and leaves both the cached
                                        // copy and the current list unchanged.
                                        if(GalleryDetails.toString().equals("[]")){
                                            checkError = true;
                                            String ErrorMsg = jsonResponse
                                                    .getString(TAG_Error);
                                            PopupDialog.ShowDialogreturn(CompanyListingActivity.this, ErrorMsg, "Error");
                                        }else{
                                            // The raw array is cached before parsing, so
                                            // CallCacheGalleryDetails can rebuild the same rows
                                            // when offline.
                                            edit.putString("GalleryDetailsJSON"+MenuCode, GalleryDetails.toString());
                                            edit.commit();
                                            for (int j = 0; j < GalleryDetails
                                                    .length(); j++) {
                                                // The try is per item, so a row missing one of its
                                                // keys is skipped and the remaining rows are still
                                                // added.
                                                try {
                                                    JSONObject galleryDetails = GalleryDetails
                                                            .getJSONObject(j);
                                                    String menu_item_title = galleryDetails
                                                            .getString(TAG_MenuItemTitle);
                                                    String menu_item_date = galleryDetails
                                                            .getString(TAG_MenuItemDate);
                                                    String menu_item_id = galleryDetails
                                                            .getString(TAG_MenuItemID);
                                                    String count_new = galleryDetails
                                                            .getString("count_new");

                                                    if (count_new == null) {
                                                        count_new = "0";
                                                    }

                                                    HashMap<String, String> map = new HashMap<String, String>();

                                                    map.put("Date", menu_item_date);
                                                    map.put("Desc", menu_item_title);
                                                    map.put("Menu_Item_ID",
                                                            menu_item_id);
                                                    map.put("count_new", count_new);

                                                    newListData.add(map);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            ListView listview = (ListView) findViewById(R.id.companyListing);
                                            // The list is swapped and a new adapter set in the
                                            // same step, so click positions stay in line with the
                                            // rows on screen.
                                            mylistData = newListData;

                                            adapter = new GalleryListingAdpater(
                                                    CompanyListingActivity.this, new String[]{"Desc"},
                                                    new String[]{"count_new"}, mylistData);

                                            listview.setAdapter(adapter);
                                            listview.setOnItemClickListener(CompanyListingActivity.this);
                                        }

                                    }else{
                                        checkError = true;
                                    }
                                } else {
                                    // On a non-zero err_id the message is shown, and pressing OK
                                    // clears the search box, which makes the watcher reload the
                                    // unfiltered list.
                                    checkError = true;
                                    String ErrorMsg = jsonResponse
                                            .getString(TAG_Error);
                                    AlertDialog.Builder alertbox = new AlertDialog.Builder(
                                            CompanyListingActivity.this);
                                    alertbox.setTitle("Error");
                                    alertbox.setMessage(ErrorMsg);
                                    alertbox.setPositiveButton(
                                            "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface arg0, int arg1) {
                                                    arg0.cancel();
                                                    edittext.setText("");
                                                }
                                            });
                                    alertbox.show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // checkError stays false on failure, so onFinish can still auto-open the
                        // first row of a list loaded earlier.
                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            super.onFailure(error, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            progress.dismiss();

                            // On a tablet with at least one row, this opens the detail screen for
                            // row 0, passes tabletMenuID and finishes this activity, so the list
                            // screen does not remain on the back stack.
                            if (!checkError) {
                                boolean isTablet = Utility.isTablet(CompanyListingActivity.this);
                                // on tablets open the first item directly, if any was loaded
                                if (isTablet && !mylistData.isEmpty()) {
                                    MenuItemID = mylistData.get(0).get("Menu_Item_ID");
                                    Log.d("COMP_MENU", "COMP_MENU : " + MenuItemCode);
                                    Intent intent = new Intent(CompanyListingActivity.this, CompanyListingDetailActivity.class);
                                    intent.putExtra("Menu_Item_Code", "");
                                    intent.putExtra("MenuID", MenuItemID);
                                    intent.putExtra("TabletMenuID", tabletMenuID);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the cached JSON; a missing key reads as "[]" and gives an empty list.
     * A malformed row ends the loop, so only the rows before it are kept. A SimpleAdapter shows
     * each row's date and title, and count_new is not shown.
     */
    private void CallCacheGalleryDetails() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

        mylistData = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray headerArray = new JSONArray(pref.getString("GalleryDetailsJSON" + MenuCode, "[]"));
            for (int j = 0; j < headerArray.length(); j++) {
                JSONObject jo = headerArray.getJSONObject(j);
                String menu_item_title = jo.getString(TAG_MenuItemTitle);
                String menu_item_date = jo.getString(TAG_MenuItemDate);
                String menu_item_id = jo.getString(TAG_MenuItemID);

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("Date", menu_item_date);
                map.put("Desc", menu_item_title);
                map.put("Menu_Item_ID",
                        menu_item_id);
                mylistData.add(map);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();

        }

        ListView listview = (ListView) findViewById(R.id.companyListing);

        SimpleAdapter sd = new SimpleAdapter(this, mylistData,
                R.layout.list_item_companylisting, new String[]{"Date",
                "Desc"}, new int[]{R.id.listevent_tv_date,
                R.id.listevent_tv_desc});
        listview.setAdapter(sd);
        listview.setOnItemClickListener(this);
    }
    /**
     * reportActivityStart here and reportActivityStop in onStop are paired, so analytics can track
     * the time this screen is visible.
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

    /**
     * Sets the upper-case codes that updateLanguage compares against. It dereferences mainPage, so
     * it can only run after the stored JSON has been parsed.
     */
    public void initVar(){

        English = "EN";
        ChineseSimplified = "ZH-CN" ;
        ChineseTaiwan = "ZH-TW" ;
        Thai = "TH" ;
        Vietnamese = "VI" ;
        Malay = "MS";
        Warning = "Warning";
        AlertBoxMsg= mainPage.getLangSubmitDesc();

    }

    // Method when an item is clicked
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside mylistData throws, and the catch logs it so the click does nothing.
        try {
            MenuItemID = mylistData.get(position).get("Menu_Item_ID");
            Log.d("COMP_MENU", "COMP_MENU : " + MenuItemCode);
            Intent intent = new Intent(CompanyListingActivity.this, CompanyListingDetailActivity.class);
            // The detail screen receives the spaced MenuCode as ParentMenuCode and the row index
            // as a string, together with the row's Menu_Item_ID as MenuID.
            intent.putExtra("ParentMenuCode", MenuCode);
            intent.putExtra("Menu_Item_Code", "");
            intent.putExtra("MenuID", MenuItemID);
            intent.putExtra("Position", String.valueOf(position));
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
