/*
 * Runs the app's sign-in screen and the chain of server calls that follows a successful login. At
 * start it restores saved values from shared preferences, gets a push connection id from Baidu
 * push or Google Cloud Messaging, and wires up the text fields and buttons. A login tap or an
 * existing Facebook session leads to getCompanyCode. From there the code either posts the username
 * and password through CallConnectionAPI(), or signs up the Facebook profile through getConnAPI
 * and getMobileSetting. Both routes reach checkDeviceLanguage, then CallLanguageAPI,
 * CallLanguageAPISubmit and CallConnectionAPI(String, ProgressDialog), which store the main page
 * and user data and open the menu screen. Every request is asynchronous and starts the next from
 * its success callback, passing state through fields such as CompanyCode, regId and memberId and
 * through the preferences editor.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.orhanobut.logger.Logger;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below hold the result of one request until a later request in the login chain reads it,
 * so the order in which callbacks fire matters more than the order of methods in the file.
 */
public class LoginActivityISCity extends Activity {
    /**
     * The TAG_ constants are JSON keys read from server responses; some pairs name the same key,
     * such as TAG_HdrBackground and TAG_HeaderBGColour for header_bg_color, so either reads the
     * same value.
     */
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";
    private static final String TAG_VersionNo = "version_number";
    private static final String TAG_VersionUpgradeMsg = "version_upgrade_msg";
    private static final String TAG_VersionUpgradeLink = "version_upgrade_link";
    private static final String TAG_CompanyCode = "company_code";
    private static final String TAG_MemberName = "full_name";
    private static final String TAG_MenuBackground = "menu_bg_color";
    private static final String TAG_HdrBackground = "header_bg_color";
    private static final String TAG_HdrFont = "header_font_color";
    private static final String TAG_UserName = "username";
    private static final String TAG_Email = "email_id";
    private static final String TAG_MobileNo = "mobile_no";
    private static final String TAG_MemberID = "member_id";
    private static final String TAG_Password = "password";
    private static final String TAG_Menu = "menu";
    private static final String TAG_PicturePath = "profile_pic_path";
    private static final String TAG_LandingPage = "landing_page_menu_id";
    private static final String TAG_MENU_ICON = "menu_icon_thumbnail";
    private static final String TAG_PIN = "PIN";
    private static final String TAG_Data = "data";
    private static final String TAG_MenuCode = "menu_code";
    private static final String TAG_MenuID = "menu_id";
    private static final String TAG_MenuType = "menu_type";
    private static final String TAG_MenuCategory = "menu_category";
    private static final String TAG_MenuURL = "menu_URL";
    private static final String TAG_MenuURL2 = "menu_URL_2";
    private static final String TAG_ConnID = "conn_id";
    private static final String TAG_Version = "version";
    private static final String TAG_HTML = "Landing_page_HTML";
    private static final String TAG_HeaderBGColour = "header_bg_color";
    private static final String TAG_HeaderFontColour = "header_font_color";
    private static final String TAG_MenuBGColour = "menu_bg_color";
    private static final String TAG_MenuFont = "menu_font_color";
    private static final String TAG_MenuFontColour = "menu_font_color";
    private static final String TAG_MemMenu = "default_member_menu_enabled";
    private static final String TAG_LandingPageHTML = "Landing_page_HTML";
    private static final String TAG_CompanyDisplayName = "company_display_name";
    private static final String TAG_CompanyLogo = "company_logo";
    private static final String TAG_Company = "company";
    private static final String TAG_MobileUser = "mobile_user";
    private static final String TAG_DisplayName = "display_name";
    /**
     * Keys under which storeRegistrationId saves the GCM registration id and the versionCode it
     * was issued for; getRegistrationId compares that saved version with the current one.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG_label = "lang_label";
    private static final String TAG_id = "lang_id";
    /**
     * Cancelled in onDestroy whenever it is non-null.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Same value as the framework's landscape orientation constant, 0; onCreate passes it to
     * setRequestedOrientation on tablets.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static String name;
    public static String email;
    /**
     * Spinner shown by initWithApiKey while Baidu push starts; baiduReceiver dismisses it when the
     * local broadcast arrives.
     */
    private ProgressDialog baiduProgressDialog;
    /**
     * Both flags are loaded from preferences in onCreate.
     */
    Boolean DoneActivation;
    Boolean LogOut;
    /**
     * Base server address from Config.URLPATH; every request URL in this class starts with it, and
     * several request methods reload it just before building their URL.
     */
    private String urlPath;
    GoogleCloudMessaging gcm;
    /**
     * Company code sent with the sign-up, connection and mobile-setting requests; onCreate loads
     * it from preferences and getCompanyCode replaces it with the server's answer.
     */
    String CompanyCode;
    String Conn_id;
    private Context context;
    /**
     * GCM registration id, empty while none is stored for the current app version; it is sent as
     * conn_id in non-Baidu requests and written to preferences as Conn_id after a successful
     * login.
     */
    String regId;
    private Button btn_login_fb;
    protected Language language_Info;
    API_Config config;
    EditText Username, Password;
    String us, ps, us2, act, userEmail;
    String versionLink = "";
    private String userId;
    private String channelId;
    /**
     * Set by CallLanguageAPI from the MemberID preference and read later by CallLanguageAPISubmit
     * and CallConnectionAPI(String, ProgressDialog), so those two depend on CallLanguageAPI having
     * run first.
     */
    private String memberId;
    MainPage mainPage;
    private SimpleFacebook mSimpleFacebook;
    private Boolean loginStatus = true;
    private Locale locale;
    /**
     * Server language ids such as EN and ZH-CN; they stay null until initVar runs in onResume, and
     * both updateLanguage and CallLanguageAPISubmit compare against them.
     */
    private String English, ChineseSimplified, ChineseTaiwan, Thai, Vietnamese,
            Malay;
    private String languageId;
    /**
     * Languages listed by the server, rebuilt by each successful CallLanguageAPI response before
     * CallLanguageAPISubmit walks through them.
     */
    private ArrayList<Language> arr_language_info;
    MainApplication aController;
    private String LOGIN_PREFERENCE = "Login_Pref";
    private ImageView imageView;
    private boolean withBaidu = true;
    /**
     * Baidu push ids copied in onCreate when both are already stored in the BaiduConnectionID
     * preferences file.
     */
    private String baiduUserId = null;
    private String baiduChannelId = null;
    private String accessToken;
    private String logText;

    /**
     * Shows each incoming message as a long toast while holding a wake lock through the
     * application object, releasing it as soon as the toast is queued.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the intent to carry an extras bundle; the message string inside it may be
            // absent, in which case the toast shows the text null.
            String newMessage = intent.getExtras().getString("message");
            aController.acquireWakeLock(getApplicationContext());
            Toast.makeText(getApplicationContext(), "Got Message: " + newMessage, Toast.LENGTH_LONG).show();
            aController.releaseWakeLock();
        }
    };

    /**
     * Sets up the screen and the push connection before any login can run; later steps read fields
     * that earlier steps set, so their order matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initWithApiKey can run, so the broadcast that closes the Baidu spinner
        // has a receiver by then; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(baiduReceiver,
                new IntentFilter("BaiduBroadcastIntent"));

        ((MainApplication) getApplication()).getTracker(
                MainApplication.TrackerName.APP_TRACKER);

        getPackageName();

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The application context is kept because it outlives this activity and is used for
        // preference files and GCM storage.
        context = getApplicationContext();
        urlPath = Config.URLPATH;
        // The MJU build uses its own layout and keeps the logo from that layout; every other
        // company code gets the white-label layout and, further down, the logo from
        // Config.COMPANY_ICON.
        if (Config.COMPANYCODE.equals("MJU")) {
            setContentView(R.layout.activity_login_mju);
        } else {
            setContentView(R.layout.activity_login_whitelabel);
        }
        // Tablets are locked to landscape and phones to portrait.
        if (Utility.isTablet(LoginActivityISCity.this)) {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Initialize the SDK before executing any other operations,
        // especially, if you're using Facebook UI elements.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

        // Restores the Baidu log text cache; onDestroy writes it back with Utils.setLogText.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());

        // The app language is forced to English at start; updateLanguage in onResume later picks
        // the language from the device-wide locale.
        Utils.updateLanguage(getApplicationContext(), "en");

        Utils.printHashKey(getApplicationContext());

        TextView Version = (TextView) findViewById(R.id.Login_tv_version);
        String data = null;
        // The label reads "version  " followed by the package versionName, e.g. "version  2.1"; if
        // the lookup fails the text stays null.
        try {
            data = "version  "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        Version.setText(data);
        // Values saved by an earlier session; the CompanyCode read here is what getConnAPI uses
        // when setUIState finds an existing Facebook session before getCompanyCode has run.
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        Conn_id = pref.getString("Conn_id", "");
        CompanyCode = pref.getString("CompanyCode", "");
        LogOut = pref.getBoolean("LogOut", false);
        DoneActivation = pref.getBoolean("DoneActivation", false);
        // Read at start-up together with LogOut and DoneActivation so the screen knows the saved
        // session state.
        Boolean fromSignIn = (pref.getBoolean("FromSignIn", false));
        us = pref.getString("UserName", "");
        Log.i("userNameDiff", "hhhh - " + us);
        ps = pref.getString("Password", "");
        userEmail = pref.getString("Email", "");

        Username = (EditText) findViewById(R.id.Login_et_username);
        Password = (EditText) findViewById(R.id.Login_et_password);
        imageView = (ImageView) findViewById(R.id.Login_iv_logo);

        // For the SMART company the username field takes an email address.
        if (Config.COMPANYCODE.equals("SMART")) {
            Username.setHint("Email");
        }

        // Touching a field clears its hint and shows the cursor; returning false lets normal touch
        // handling still move focus and place the cursor.
        Username.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Username.setHint("");
                Username.setCursorVisible(true);
                return false;
            }
        });

        // When focus leaves the username field its hint comes back (Email for SMART, the username
        // string otherwise) and the cursor is hidden again.
        Username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (Config.COMPANYCODE.equals("SMART")) {
                        Username.setHint("Email");
                    } else {
                        Username.setHint(getResources().getString(R.string.username));
                    }
                    Username.setCursorVisible(false);
                }
            }
        });

        Password.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Password.setHint("");
                Password.setCursorVisible(true);
                return false;
            }
        });

        // The same hint restore for the password field, without the SMART case.
        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Password.setHint(getResources().getString(R.string.password));
                    Password.setCursorVisible(false);
                }
            }
        });

        // White-label builds show the company icon from Config; MJU keeps the image defined in its
        // layout.
        if (!Config.COMPANYCODE.equals("MJU")) {
            imageView.setImageResource(Config.COMPANY_ICON);
        }

        config = new API_Config();


        // Baidu push starts only when no ids were saved by an earlier run; with both ids present
        // they are reused and no spinner appears.
        if (config.getConWIthBAidu()) {
            SharedPreferences sp = context.getSharedPreferences(
                    "BaiduConnectionID", Context.MODE_PRIVATE);
            if (sp.getString("baidu_userId", null) != null
                    && sp.getString("baidu_channelId", null) != null) {
                baiduUserId = sp.getString("baidu_userId", null);
                baiduChannelId = sp.getString("baidu_channelId", null);
            } else {
                // initialize Baidu
                initWithApiKey();
            }
        }

        // GCM setup runs whether or not Baidu is used; an empty regId means none is stored for
        // this app version, so a new one is requested in the background and regId stays empty
        // until that task finishes.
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

        // For SMART the main button reads Sign Up but runs the same click handler as login.
        final Button btn_login = (Button) findViewById(R.id.Login_btn_login);
        if (Config.COMPANYCODE.equals("SMART")) {
            btn_login.setText("Sign Up");
        }
        // The Facebook button starts the SimpleFacebook login, whose onLogin callback continues to
        // getCompanyCode.
        btn_login_fb = (Button) findViewById(R.id.Login_btn_fb);
        btn_login_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLogin();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both fields must be non-empty and free of spaces; for example "john doe" as the
                // username, or an empty password, shows the check_login dialog instead of calling
                // the server.
                if (Username.getText().toString().length() > 0
                        && Password.getText().toString().length() > 0
                        && !Username.getText().toString().contains(" ")
                        && !Password.getText().toString().contains(" ")) {
                    getCompanyCode();
                } else {
                    PopupDialog.ShowDialogWithOk(LoginActivityISCity.this,
                            getResources().getString(R.string.check_login), "Login");
                }

            }
        });



        // If a Facebook session already exists, this fetches the profile and signs up right away,
        // without any button tap.
        setUIState();
    }

    /**
     * Undoes what onCreate set up: the Baidu receiver, the log cache and any pending registration
     * task.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(baiduReceiver);

        // Saves the Baidu log cache so the next onCreate can restore it.
        Utils.setLogText(getApplicationContext(), Utils.logStringCache);

        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        super.onDestroy();

    }

    /**
     * Sends the username and password login, or an email sign-up when Config.LOGINTYPE is 2; on
     * success it records the connection id and moves on to the language step.
     */
    private void CallConnectionAPI() {

        String reqURL = null;
        config = new API_Config();
        urlPath = Config.URLPATH;

        try {

            if (Config.LOGINTYPE == 2) {
                reqURL = urlPath + config.API_Sign_Up_Submit()
                        + config.API_Company_Code_Demo(CompanyCode) + "&username="
                        + "&name=" + "&sign_up_type=EMAIL&social_id=" + "&social_locale="
                        + "&social_gender=" + "&email_id="
                        + URLEncoder.encode(Username.getText().toString(), "UTF-8") + "&mobile_number="
                        + "0000000000" + setOsAndAppParam() + "&lang_id=EN" + "&password="
                        + URLEncoder.encode(Password.getText().toString(), "UTF-8") + "&conn_id="
                        + regId;

            } else {
                // With Baidu the login path ends in userId@channelId from the stored Baidu ids,
                // with the text channelId= stripped from the user id and userId= from the channel
                // id, followed by the Baidu OS and app parameters.
                if (config.getConWIthBAidu()) {
                    SharedPreferences sp = context.getSharedPreferences(
                            "BaiduConnectionID", Context.MODE_PRIVATE);
                    userId = sp.getString("baidu_userId", "");
                    channelId = sp.getString("baidu_channelId", "");

                    reqURL = urlPath
                            + config.API_URL_Login()
                            + Config.COMPANYCODE + "/"
                            + URLEncoder.encode(Username.getText().toString(), "UTF-8")
                            + "/"
                            + URLEncoder.encode(Password.getText().toString(), "UTF-8")
                            + "/"
                            + userId.replace("channelId=", "")
                            + "@"
                            + channelId
                            .replace("userId=", "")
                            + setOsAndAppParamBaidu();
                } else {
                    // Without Baidu the path is COMPANYCODE/user/password/regId followed by
                    // setOsAndAppParam(); each value is URL-encoded, so a slash in a password
                    // travels as %2F and cannot split the path.
                    reqURL = urlPath
                            + config.API_URL_Login()
                            + Config.COMPANYCODE
                            + "/"
                            + URLEncoder.encode(Username.getText().toString(), "UTF-8")
                            + "/"
                            + URLEncoder.encode(Password.getText().toString(), "UTF-8")
                            + "/" + regId
                            + setOsAndAppParam();
                }

            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this catch is not reached in practice; if it
            // were, reqURL would stay null.
            e.printStackTrace();
        }
        // Show Progress Dialog
        final ProgressDialog progress = new ProgressDialog(
                LoginActivityISCity.this);
        // The dialog is created before the request so that onStart can show it and every outcome
        // below can dismiss it.
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.i("Start Login", "Start Login");
                            progress.setMessage(getResources().getString(R.string.loading));
                            progress.show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {

                            // Binds the shared preferences helper to this activity before its
                            // editor is taken.
                            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();

                            try {
                                Gson gson = new Gson();
                                Log.i("JSON Response", jsonResponse.optString(TAG_Status));

                                // An err_id of "0" marks success; any other value is an error
                                // whose err_msg is shown with underscores turned into spaces, e.g.
                                // "Invalid_password" becomes "Invalid password".
                                if (jsonResponse.getString(TAG_Status).equals("0")) {

                                    Boolean CheckVersion;

                                    ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);

                                    // Records the connection id used for this login as Conn_id in
                                    // the shared editor.
                                    edit.putString("Conn_id", regId);

                                    if (Config.COMPANYCODE.equals("SMART")) {
                                        // SMART sign-ups return a user array whose first entry
                                        // carries the company code.
                                        JSONArray signupuser = jsonResponse.getJSONArray("user");

                                        String company_codeString = "";

                                        if (signupuser != null) {
                                            company_codeString = signupuser.getJSONObject(0).getString("company_code");

                                        }

                                        // Only codes longer than two characters are saved,
                                        // together with the entered username as MemberID; for
                                        // example "AB" is skipped while "ABC" is stored.
                                        if (company_codeString.length() > 2) {

                                            edit.putString("CompanyCode", company_codeString);
                                            edit.putString("MemberID", Username.getText().toString());
                                            edit.commit();
                                        }
                                        // Both branches run the same version check; the SMART
                                        // branch only adds the company code handling above.
                                        CheckVersion = Utility.checkVersion(jsonResponse, LoginActivityISCity.this);

                                    } else {
                                        CheckVersion = Utility.checkVersion(jsonResponse, LoginActivityISCity.this);
                                    }

                                    // When the version check passes, this dialog travels down the
                                    // language chain and stays open until a later step closes it;
                                    // otherwise it is closed here.
                                    if (CheckVersion) {
                                        checkDeviceLanguage(progress);
                                    } else {
                                        progress.dismiss();
                                    }

                                } else {

                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }

                                    // The server's error text is shown with underscores as spaces.
                                    String ErrorMsg = jsonResponse.getString(TAG_Error);
                                    PopupDialog.ShowDialogWithOk(LoginActivityISCity.this,
                                            ErrorMsg.replaceAll("_", " "),
                                            "Error");
                                }

                            } catch (JSONException e) {

                                // A malformed response or any other exception closes the dialog so
                                // the screen does not stay blocked.
                                e.printStackTrace();
                                progress.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Login", "Login: " + e.toString());
                                progress.dismiss();
                            }

                        }

                        // Server failures show err_msg from the failure body, which this expects
                        // to be present, and then close the dialog.
                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            super.onFailure(arg0, arg1);
                            try {
                                PopupDialog.ShowDialogWithOk(LoginActivityISCity.this,
                                        arg1.getString(TAG_Error).replaceAll("_",
                                                " "),
                                        "Error");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            progress.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Login API", "Login API: " + e.toString());
        }
    }

    /**
     * Copies each entry of the user array into preferences and a UserInfo object, then copies
     * branding colours and company details from the interface array.
     */
    private void setupUserInfo(JSONArray UserInfo1, JSONArray UserInterface, JSONArray UserMenu) {

        UserInfo userInfo = new UserInfo();

        // A missing key makes getString throw, which skips the commits for that entry; with
        // several entries the last complete one wins, because each writes to the same keys.
        for (int i = 0; i < UserInfo1.length(); i++) {


            try {

                JSONObject userinfo = UserInfo1.getJSONObject(i);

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

                // This variant turns underscores into spaces in the member name and username, e.g.
                // "Jane_Doe" becomes "Jane Doe"; the two-array variant keeps them.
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

                // Values are committed only after every key of the entry has been read.
                ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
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

                // userInfo is reused across the loop, so the JSON saved as userInfoObject holds
                // every field set so far, serialized by Gson.
                Gson gson = new Gson();

                String json = gson.toJson(userInfo);

                edit.putString("userInfoObject", json);


                edit.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Settings of Header and Background

            for (int j = 0; j < UserInterface.length(); j++) {

                // Each interface entry must hold every key read below; a missing one skips all
                // eight writes for that pass.
                try {

                    JSONObject userinterface = UserInterface.getJSONObject(i);

                    String HeaderBGColour = userinterface.getString(TAG_HeaderBGColour);
                    String HeaderFontColour = userinterface.getString(TAG_HeaderFontColour);
                    String MenuBGColour = userinterface.getString(TAG_MenuBGColour);
                    String MenuFontColour = userinterface.getString(TAG_MenuFontColour);
                    String LandPageHTML = userinterface.getString(TAG_LandingPageHTML);
                    String MemMenu = userinterface.getString(TAG_MemMenu);
                    String CompanyDisplayName = userinterface.getString(TAG_CompanyDisplayName);
                    String CompanyLogo = userinterface.getString(TAG_CompanyLogo);

                    ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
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
     * Stores the profile and company branding, already mapped by Gson from the first mobile_user
     * and company entries, under the same preference keys the JSON variants use.
     */
    private void setupUserInfo(MobileUser mobileUser, Company company) {

        ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
        SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
        // All values are read first and committed together, so an exception from a null argument
        // leaves the stored values unchanged.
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

            // Company properties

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
     * Analytics start and stop are reported as a pair tied to the activity's visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(LoginActivityISCity.this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(LoginActivityISCity.this).reportActivityStop(this);
    }

    /**
     * Back sends the whole task to the background instead of finishing this screen, and the key is
     * consumed; other keys keep default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Refreshes the Facebook helper for this activity and re-applies the language on every return
     * to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        Log.i("Facebook is loggedIn", String.valueOf(mSimpleFacebook.isLogin()));
        SharedPreferences pref;
        pref = ISCitySharedPreferences.getSharedPreferences(this);
        // These Baidu ids are read through ISCitySharedPreferences, while the request builders
        // read theirs from the BaiduConnectionID file.
        userId = pref.getString("baidu_userId", "");
        channelId = pref.getString("baidu_channelId", "");
        // initVar must run before updateLanguage, which compares the device locale against the
        // language id fields initVar sets.
        initVar();
        updateLanguage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SimpleFacebook needs this forward to finish a login started in setLogin.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Login
     */
    private void setLogin() {

        // Failures and exceptions are only logged; a successful login continues to getCompanyCode,
        // which takes the profile path only while both text fields are empty.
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
                getCompanyCode();
            }

            // Tells the user which permission type, by its enum name, was declined.
            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Toast.makeText(LoginActivityISCity.this, String.format("You didn't accept %s permissions", type.name()), Toast.LENGTH_SHORT).show();
            }
        };

        mSimpleFacebook.login(onLoginListener);
    }

    /**
     * Logout
     */
    private void setLogout() {
        // Builds a logout listener whose onLogout only logs the session state through
        // loggedOutUIState.
        OnLogoutListener onLogoutListener = new OnLogoutListener() {

            @Override
            public void onFail(String reason) {
                Log.i("Facebook Login", "Failed to login");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.i("Facebook Login", "Bad thing happened", throwable);
            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onLogout() {
                loggedOutUIState();
            }

        };
    }

    /**
     * Continue with the Facebook profile if already logged in
     */
    private void setUIState() {
        // Decides at start-up whether a Facebook session from an earlier run is still open.
        if (mSimpleFacebook.isLogin()) {
            loggedInUIState();
        } else {
            loggedOutUIState();
        }
    }

    /**
     * Fetch some Facebook profile data
     */
    private void loggedInUIState() {

        // Uses the instance set up with this activity in onCreate and onResume; a completed
        // profile fetch goes straight to the sign-up request.
        SimpleFacebook.getInstance().getProfile(new OnProfileListener() {
            @Override
            public void onThinking() {
            }

            @Override
            public void onException(Throwable throwable) {
                Log.i("Facebook Login", throwable.toString());
                Toast.makeText(LoginActivityISCity.this, "User has de-authorizes your app in the past", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String reason) {
                Log.i("Facebook Login", "Facebook Login failed");
                Toast.makeText(LoginActivityISCity.this, "Facebook Login failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(Profile response) {
                String responseText = Utils.toHtml(response);
                Log.i("Facebook respons :", responseText);
                // The profile's name, id, locale, gender, link, email and update time all go into
                // the sign-up URL.
                getConnAPI(response);
            }
        });
    }

    /**
     * Log the Facebook login state
     */
    private void loggedOutUIState() {
        Log.i("Facebook Login", String.valueOf(mSimpleFacebook.isLogin()));
    }

    /**
     * Signs up or logs in with the Facebook profile and, on success, loads the mobile settings;
     * CompanyCode and regId go into the URL as they are, so an empty regId is sent empty.
     */
    public void getConnAPI(Profile resp) {

        String reqURL;
        config = new API_Config();

        // Spaces in the name become underscores before encoding, so "Jane Doe" is sent as
        // Jane_Doe; spaces in the device model also become underscores, the password is one
        // encoded space, and "0000" is appended to the profile's update time.
        reqURL = urlPath
                + config.API_Sign_Up_Submit()
                + config.API_Company_Code_Demo(CompanyCode)
                + "&username="
                + encodeParam(resp.getName().replace(" ", "_"))
                + "&name="
                + encodeParam(resp.getName().replace(" ", "_"))
                + "&sign_up_type=FACEBOOK"
                + "&social_id=" + resp.getId() + "&social_locale="
                + resp.getLocale()
                + "&social_gender=" + resp.getGender()
                + "&social_link=" + encodeParam(resp.getLink()) + "&email_id="
                + encodeParam(resp.getEmail())
                + "&update_time=" + resp.getUpdatedTime() + "0000" + "&device_model=" + Build.MODEL.replace(" ", "_") + "&os_version=" + Build.VERSION.RELEASE + "&os=android" + "&lang_id=EN" + "&conn_id=" + regId + "" + "&password=%20";
        // Show Progress Dialog
        Log.i("API URL", reqURL);
        final ProgressDialog progress = new ProgressDialog(
                LoginActivityISCity.this);
        // The dialog is dismissed in onFinish, so it closes after both success and failure.
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.i("Start Login", "Start Login");
                            progress.setMessage(getResources().getString(R.string.loading));
                            progress.show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();

                            try {

                                Log.i("JSON Response", jsonResponse.optString(TAG_Status));

                                // On err_id "0" the version check decides whether getMobileSetting
                                // runs; the error text in the other branch is shown without
                                // replacing underscores.
                                if (jsonResponse.getString(TAG_Status).equals("0")) {

                                    Gson gson = new Gson();

                                    ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);

                                    // Records the connection id used for this sign-up as Conn_id
                                    // in the shared editor.
                                    edit.putString("Conn_id", regId);

                                    Boolean CheckVersion = Utility.checkVersion(jsonResponse, LoginActivityISCity.this);
                                    if (CheckVersion) {
                                        getMobileSetting();
                                    }

                                } else {
                                    String ErrorMsg = jsonResponse.getString(TAG_Error);
                                    PopupDialog.ShowDialogWithOk(LoginActivityISCity.this, ErrorMsg, "Error");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Login", "Login: " + e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Log.i("Finish Login", "Finish Login");
                            progress.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Login API", "Login API: " + e.toString());
        }
    }


    /**
     * Encodes one query value as UTF-8; a null value passes through String.valueOf and is sent as
     * the text null.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the line-one number from the telephony service, which can be null or empty when the
     * SIM does not expose it.
     */
    public String getPhoneNumber() {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getLine1Number();
    }

    /**
     * Asks the server for the company code and saves it, then branches: empty username and
     * password fields mean the Facebook path through loggedInUIState, anything else means the
     * password login in CallConnectionAPI().
     */
    public void getCompanyCode() {

        String reqURL;
        config = new API_Config();
        urlPath = Config.URLPATH;

        // This request carries no user data; its answer decides which company the following
        // requests use.
        reqURL = urlPath + config.API_Company_Code();
        Log.i("Check URL getCompany", reqURL);

        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.i("LoginActivity", "Start get Company Code");
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            ISCitySharedPreferences
                                    .setSharedPreferences(LoginActivityISCity.this);

                            try {

                                if (jsonResponse.getString(TAG_Status).equals("0")) {

                                    // For SMART, a returned code of iscity in any letter case is
                                    // stored as SMART; any other code is stored as returned.
                                    if (Config.COMPANYCODE.equals("SMART")) {
                                        String tempcompanycode = jsonResponse
                                                .getString("company_code");

                                        if (tempcompanycode.equalsIgnoreCase("iscity")) {
                                            CompanyCode = "SMART";
                                        } else {
                                            CompanyCode = jsonResponse
                                                    .getString("company_code");

                                        }

                                    } else {
                                        CompanyCode = jsonResponse
                                                .getString("company_code");
                                    }

                                    Log.i("Company code val :", CompanyCode);
                                    ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                                    edit.putString("CompanyCode", CompanyCode);
                                    edit.commit();

                                    // The branch is chosen from the text fields, not from which
                                    // button started the call, so a Facebook login with text left
                                    // in the fields runs the password login instead.
                                    if (Username.getText().toString().equalsIgnoreCase("") && Password.getText().toString().equalsIgnoreCase("")) {
                                        loggedInUIState();
                                    } else {
                                        CallConnectionAPI();
                                    }

                                } else {
                                    PopupDialog.ShowDialogWithOk(LoginActivityISCity.this,
                                            jsonResponse.getString(TAG_Error).replaceAll("_", " "),
                                            "Error");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Login", "Login: " + e.toString());
                            }

                        }

                        // No progress dialog belongs to this request, so a failure only shows the
                        // message.
                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            super.onFailure(arg0, arg1);
                            // Uses err_msg from the failure body when present, otherwise the
                            // throwable's text, with underscores turned into spaces either way.
                            String msg = arg1 != null ? arg1.optString(TAG_Error, String.valueOf(arg0)) : String.valueOf(arg0);
                            PopupDialog.ShowDialogWithOk(LoginActivityISCity.this, msg.replaceAll("_", " "), "Error");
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

    /**
     * Orders maps by the string stored under one key, in natural String order.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            // The first map's value for the key must be non-null, or calling compareTo on it
            // throws NullPointerException; compareTo also throws when the second value is null.
            return firstValue.compareTo(secondValue);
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

    /**
     * Builds the OS and app query parameters through API_Config from the package versionName; if
     * the lookup fails, a null version is passed on.
     */
    public String setOsAndAppParam() {
        API_Config conf = new API_Config();
        String appVersion = null;
        String appName;
        try {
            appName = getPackageName();
            appVersion = getPackageManager().getPackageInfo(appName, 0).versionName;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return conf.API_Get_Model_App_Version(appVersion);

    }

    /**
     * Builds the query suffix for Baidu logins; for example model "Pixel 3" on Android 9 with
     * versionName 2.1 gives ?device_os_version=9&device_model=Pixel_3&os=BAIDU&app_version=2.1,
     * and a failed version lookup leaves the text null in the URL.
     */
    public String setOsAndAppParamBaidu() {
        API_Config conf = new API_Config();
        String appVersion = null;
        String appName;
        String model = Build.MODEL.replace(" ", "_");
        String deviceVersion = Build.VERSION.RELEASE;
        try {
            appName = getPackageName();
            appVersion = getPackageManager().getPackageInfo(appName, 0).versionName;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return "?device_os_version=" + deviceVersion + "&device_model="
                + model + "&os=BAIDU" + "&app_version=" + appVersion;

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If not, enable Google Play Services in the device's system settings.
     */
    private boolean checkPlayServices() {

        // Any result other than SUCCESS returns false, so onCreate skips GCM registration.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable problem shows the Play Services dialog with
            // PLAY_SERVICES_RESOLUTION_REQUEST; an unsupported device closes this activity.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;

    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {

        // Returns the stored id only when it was saved for the current versionCode; for example an
        // id saved at version 5 returns "" after an update to 6, which makes onCreate register
        // again.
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
        // The Integer.MIN_VALUE default gives a mismatch whenever no version was ever stored.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return registrationId;

    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The GCM id and its version live in a private preferences file named after this class's
        // simple name.
        return getSharedPreferences(LoginActivityISCity.class.getSimpleName(), Context.MODE_PRIVATE);

    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Reads this package's own versionCode; if the lookup fails, the RuntimeException stops
        // the caller.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }

    }

    /**
     * Registers with GCM off the main thread, stores the new id with the current versionCode, and
     * then runs sendRegistrationIdToBackend on the main thread.
     */
    public void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Creates the GCM instance here when onCreate did not, using the application
                    // context.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // register blocks on the network, which is why it runs in doInBackground; its
                    // result replaces the regId field directly.
                    regId = gcm.register("107528585956");
                    msg = "Device registered, registration ID=" + regId;
                    Log.i("GCM registered ", msg);

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regId);
                } catch (IOException ex) {
                    // On an IOException nothing is stored and regId keeps its old value, so the
                    // next start finds no id and tries again.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }


            protected void onPostExecute(String msg) {
                sendRegistrationIdToBackend();
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Saves the id together with the versionCode it was issued for, which getRegistrationId
        // compares later.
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
     * Final login step: records the connection id, fetches the main page data, stores it with the
     * user's details, and opens the menu screen chosen by the template setting.
     */
    private void CallConnectionAPI(String Conn, final ProgressDialog pd) {
        String reqURL;
        config = new API_Config();

        SharedPreferences pref = getSharedPreferences("BaiduConnectionID",
                Context.MODE_PRIVATE);

        // With Baidu, conn_id is userId@channelId from the BaiduConnectionID file and the Conn
        // argument is not sent; memberId must already have been set by CallLanguageAPI.
        if (config.getConWIthBAidu()) {
            reqURL = urlPath + config.API_URL_connection()
                    + config.API_Company_Code(CompanyCode) + "&conn_id="
                    + pref.getString("baidu_userId", "") + "@"
                    + pref.getString("baidu_channelId", "") + "&member_id="
                    + memberId;
        } else {
            reqURL = urlPath + config.API_URL_connection()
                    + config.API_Company_Code(CompanyCode) + "&conn_id=" + Conn
                    + "&member_id=" + memberId;
        }

        // The Conn argument is saved as Conn_id before the request, whatever its outcome.
        ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);

        SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
        edit.putString("Conn_id", Conn);
        edit.commit();

        // Reuses the dialog passed down from the login or settings step.
        final ProgressDialog progress = pd;
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows the dialog again only if an earlier step has closed it.
                            if (progress.isShowing()) {
                            } else {
                                progress.show();
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            try {
                                Gson gson = new Gson();
                                // The whole response is parsed into MainPage before err_id is
                                // checked, so a response Gson cannot map ends in the catch below
                                // and closes the dialog.
                                MainPage MainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);
                                Log.i("JSON Response", jsonResponse.optString(TAG_Status));
                                if (jsonResponse.getString(TAG_Status).equals("0")) {
                                    // A failed version check closes the dialog and goes no
                                    // further.
                                    Boolean checkVersion = Utility.checkVersion(jsonResponse, LoginActivityISCity.this);
                                    if (checkVersion) {
                                        String MainPageObjectToString = gson.toJson(MainPageObject);


                                        ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                                        SharedPreferences.Editor edit1 = ISCitySharedPreferences.getEditor();
                                        // The parsed page is stored back as JSON under
                                        // MAINPAGE_VAL.
                                        edit1.putString("MAINPAGE_VAL", MainPageObjectToString);
                                        edit1.commit();

                                        // Only the first entries of mobile_user and company are
                                        // used; an empty array throws and closes the dialog.
                                        JSONArray MobileUser = jsonResponse.getJSONArray("mobile_user");
                                        JSONArray Company = jsonResponse.getJSONArray("company");

                                        MobileUser mobileUserObject = gson.fromJson(MobileUser.getJSONObject(0).toString(), MobileUser.class);
                                        Company companyObject = gson.fromJson(Company.getJSONObject(0).toString(), Company.class);
                                        setupUserInfo(mobileUserObject, companyObject);

                                        // TM0002 opens MenuCenterActivity on tablets and
                                        // MenuLandingFragmentActivity on phones; TM0003 opens
                                        // MenuLandingFragmentActivity without the TypeClass extra;
                                        // every other value opens it with the extra.
                                        if (MainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                                            Intent intent;
                                            if (Utility.isTablet(LoginActivityISCity.this)) {
                                                intent = new Intent(LoginActivityISCity.this, MenuCenterActivity.class);
                                                intent.putExtra("TypeClass", "LoginActivity");
                                                startActivity(intent);
                                            } else {
                                                intent = new Intent(LoginActivityISCity.this, MenuLandingFragmentActivity.class);
                                                intent.putExtra("TypeClass", "LoginActivity");
                                                startActivity(intent);
                                            }
                                        } else if (MainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                                            Intent intent = new Intent(LoginActivityISCity.this, MenuLandingFragmentActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(LoginActivityISCity.this, MenuLandingFragmentActivity.class);
                                            intent.putExtra("TypeClass", "LoginActivity");
                                            startActivity(intent);
                                        }
                                    } else {
                                        progress.dismiss();
                                    }
                                } else {
                                    // A non-zero err_id closes the dialog and shows err_msg with
                                    // underscores as spaces.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    String ErrorMsg = jsonResponse.getString(TAG_Error);
                                    PopupDialog.ShowDialogWithOk(LoginActivityISCity.this, ErrorMsg.replaceAll("_", " "), "Error");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Login", "Login: " + e.toString());
                                progress.dismiss();
                            }
                        }

                        // A failed request only closes the dialog; no message is shown.
                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {

                            super.onFailure(arg0, arg1);
                            progress.dismiss();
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
     * Same steps as the three-array variant, but names are stored with their underscores kept, so
     * "Jane_Doe" stays "Jane_Doe".
     */
    private void setupUserInfo(JSONArray UserInfo1, JSONArray UserInterface) {

        UserInfo userInfo = new UserInfo();
        for (int i = 0; i < UserInfo1.length(); i++) {
            try {
                JSONObject userinfo = UserInfo1.getJSONObject(i);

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

                // Values are committed only after every key of the entry has been read, so a
                // missing key skips the whole entry.
                ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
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

                Gson gson = new Gson();

                String json = gson.toJson(userInfo);

                // A second commit stores the Gson form of the accumulated UserInfo.
                edit.putString("userInfoObject", json);
                edit.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Branding values are written once per pass over the interface array, overwriting the
            // same keys each time.
            for (int j = 0; j < UserInterface.length(); j++) {
                try {
                    JSONObject userinterface = UserInterface.getJSONObject(i);
                    String HeaderBGColour = userinterface.getString(TAG_HeaderBGColour);
                    String HeaderFontColour = userinterface.getString(TAG_HeaderFontColour);
                    String MenuBGColour = userinterface.getString(TAG_MenuBGColour);
                    String MenuFontColour = userinterface.getString(TAG_MenuFontColour);
                    String LandPageHTML = userinterface.getString(TAG_LandingPageHTML);
                    String MemMenu = userinterface.getString(TAG_MemMenu);
                    String CompanyDisplayName = userinterface.getString(TAG_CompanyDisplayName);
                    String CompanyLogo = userinterface.getString(TAG_CompanyLogo);

                    ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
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
     * Starts Baidu push and blocks the screen with a non-cancelable spinner until baiduReceiver
     * gets the local broadcast and closes it.
     */
    private void initWithApiKey() {
        baiduProgressDialog = new ProgressDialog(LoginActivityISCity.this);
        baiduProgressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        baiduProgressDialog.setMessage("Initializing Baidu...");
        baiduProgressDialog.setCancelable(false);
        baiduProgressDialog.show();

        // login type 0: start Baidu push with the API key from the manifest meta-data
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(LoginActivityISCity.this, "baidu_api_key"));
    }

    /**
     * An intent with the LOGIN action restarts Baidu push with the access token it carries; any
     * other intent only refreshes the log text.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.welmevan.app.iscity25.action.LOGIN".equals(action)) {
            accessToken = intent.getStringExtra("access_token");
            // login type 1: start Baidu push with an access token
            PushManager.startWork(getApplicationContext(), 1,
                    accessToken);
        }
        updateDisplay();
    }

    /**
     * Closes the Baidu spinner when the BaiduBroadcastIntent local broadcast arrives, and does
     * nothing if the spinner is not showing.
     */
    private BroadcastReceiver baiduReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (baiduProgressDialog != null && baiduProgressDialog.isShowing()) {
                baiduProgressDialog.dismiss();
            }
        }
    };

    /**
     * Logs the current log text and the cache.
     */
    private void updateDisplay() {
        Log.d("Baidu Push", "updateDisplay, logText:" + logText + " cache: " + Utils.logStringCache);
        // logText is replaced with the cached text only when it already holds a value.
        if (logText != null) {
            logText = Utils.logStringCache;
        }
    }

    /**
     * Registers a custom Baidu notification builder under id 1; the layout, view and drawable ids
     * are looked up by name in pkgName, and getIdentifier returns 0 for a name that does not exist
     * there.
     */
    private void setCustomNotification(String pkgName) {
        Resources resource = this.getResources();
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                getApplicationContext(),
                resource.getIdentifier(
                        "notification_custom_builder",
                        "layout", pkgName),
                R.drawable.ic_notification_maju, resource.getIdentifier(
                "notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id",
                        pkgName));
        // Notifications clear themselves when tapped and use the default sound and vibration.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        // The status bar icon is the application's own icon.
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource
                .getIdentifier("simple_notification_icon", "drawable",
                        pkgName));
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * Starts the language chain with the device-wide locale string, for example en_US, and passes
     * the dialog on so later steps can keep it shown or close it.
     */
    public void checkDeviceLanguage(ProgressDialog pb) {
        String language_id = Resources.getSystem().getConfiguration().locale
                .toString();
        CallLanguageAPI(pb, language_id);
    }

    /**
     * Maps the device-wide locale to a server language id, saves it as Language and switches this
     * activity's resources to the matching locale; it needs initVar to have run first.
     */
    public void updateLanguage() {
        String language_id = Resources.getSystem().getConfiguration().locale
                .toString();

        // en_US and en_GB map to EN, and zh_CN and zh_TW both map to ZH-CN; other locales fall
        // back to the bare language code, so th_TH gives th, which the Thai branch matches
        // ignoring case, while fr_FR gives fr and ends in the English branch.
        if (language_id.equalsIgnoreCase("en_US")) {
            language_id = English;
        } else if (language_id.equalsIgnoreCase("en_GB")) {
            language_id = English;
        } else if (language_id.equalsIgnoreCase("zh_CN")) {
            language_id = ChineseSimplified;
        } else if (language_id.equalsIgnoreCase("zh_TW")) {
            language_id = ChineseSimplified;
        } else {
            language_id = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Log.i("Check language", language_id);
        // Each branch stores the chosen id under Language and applies the matching Locale to the
        // base context's resources.
        if (language_id.equalsIgnoreCase(English)) {

            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", English);
            edit.commit();

            locale = new Locale("en");

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else if (language_id.equalsIgnoreCase(ChineseSimplified)) {

            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", ChineseSimplified);
            edit.commit();

            Configuration config = new Configuration();
            config.locale = Locale.SIMPLIFIED_CHINESE;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else if (language_id.equalsIgnoreCase(ChineseTaiwan)) {

            // Taiwan Chinese is stored and applied as simplified Chinese, the same as the branch
            // above.
            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", ChineseSimplified);
            edit.commit();

            Configuration config = new Configuration();
            config.locale = Locale.SIMPLIFIED_CHINESE;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else if (language_id.equalsIgnoreCase(Thai)) {

            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", Thai);
            edit.commit();

            locale = new Locale("th");

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else if (language_id.equalsIgnoreCase(Vietnamese)) {

            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", Vietnamese);
            edit.commit();

            locale = new Locale("vi");

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else if (language_id.equalsIgnoreCase(Malay)) {

            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
            SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
            edit.putString("Language", Malay);
            edit.commit();

            locale = new Locale("ms");

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);

        } else {
            // Any language without its own branch is stored as EN and shown in English.
            ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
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
     * Sets the server language ids compared by updateLanguage and CallLanguageAPISubmit; until it
     * runs they are null.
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
     * Reduces the device locale to a language the server lists, submits it with the member and
     * connection ids, and on success moves on to CallConnectionAPI(String, ProgressDialog).
     */
    private void CallLanguageAPISubmit(final ProgressDialog pd,
                                       String languageId) {
        String reqURL;
        config = new API_Config();
        SharedPreferences pref;
        pref = ISCitySharedPreferences.getSharedPreferences(LoginActivityISCity.this);
        // Uses the CompanyCode saved in preferences by getCompanyCode or the SMART sign-up, rather
        // than the field.
        String CompanyCode_checker = pref.getString("CompanyCode", "");

        // English locales lose their country part, so en_SG becomes en; other locales keep it, so
        // zh_CN stays zh_CN.
        if (languageId.equalsIgnoreCase("en_US")) {
            languageId = languageId.replace("_US", "");
        } else if (languageId.equalsIgnoreCase("en_GB")) {
            languageId = languageId.replace("_GB", "");
        } else if (languageId.equalsIgnoreCase("en_SG")) {
            languageId = languageId.replace("_SG", "");
        } else if (languageId.equalsIgnoreCase("en_UK")) {
            languageId = languageId.replace("_UK", "");
        }

        // first supported language that matches wins, otherwise English
        final String deviceLanguageId = languageId;
        // The whole-id comparison ignores case, but contains is case-sensitive; for en against the
        // ids EN and TH, EN matches at once, and with an empty list the device id is kept
        // unchanged.
        for (Language langObject : arr_language_info) {
            if (langObject.getLanguage_id().equalsIgnoreCase(deviceLanguageId) || langObject.getLanguage_id().contains(deviceLanguageId)) {
                languageId = langObject.getLanguage_id();
                break;
            } else {
                languageId = English;
            }
        }

        // Underscores become hyphens, so a kept zh_CN is sent as zh-CN.
        languageId = languageId.replace("_", "-");

        SharedPreferences sp = getSharedPreferences("BaiduConnectionID",
                Context.MODE_PRIVATE);

        // With Baidu, conn_id is userId@channelId from BaiduConnectionID; otherwise it is regId.
        if (config.getConWIthBAidu()) {
            reqURL = urlPath
                    + config.API_URL_LanguageSubmit()
                    + "company_code=" + CompanyCode_checker
                    + "&member_id=" + memberId + "&lang_id="
                    + languageId
                    + "&conn_id="
                    + sp.getString("baidu_userId", "") + "@"
                    + sp.getString("baidu_channelId", "");
        } else {
            reqURL = urlPath
                    + config.API_URL_LanguageSubmit()
                    + "company_code=" + CompanyCode_checker
                    + "&member_id=" + memberId + "&lang_id="
                    + languageId + "&conn_id=" + regId;
        }

        Log.i("Check Language Submit", reqURL);
        try {

            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            try {

                                Log.d("log-response", jsonResponse.toString());
                                // The submit response body is only logged; any success moves on
                                // with regId and the same dialog.
                                CallConnectionAPI(regId, pd);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Connection Error",
                                        "Language Error: " + e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            super.onFailure(arg0, arg1);
                            // A failed submit closes the dialog, and the chain stops here.
                            pd.dismiss();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Connection API", "Language API: " + e.toString());
        }
    }

    /**
     * Fetches the server's language list, caches it and the raw response, then submits the chosen
     * language; this request always asks with lang_id=EN, and the device locale in languageId is
     * used only by the next step.
     */
    private void CallLanguageAPI(final ProgressDialog pd, final String languageId) {
        String reqURL;
        config = new API_Config();
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(LoginActivityISCity.this);
        String CompanyCode = pref.getString("CompanyCode", "");
        // Sets memberId from the MemberID preference; the two following steps send it to the
        // server.
        memberId = pref.getString("MemberID", "");
        String Language_id = pref.getString("Language", "");
        reqURL = urlPath + config.API_URL_Language() + "company_code="
                + CompanyCode + "&member_id=" + memberId + "&lang_id=EN";

        final ProgressDialog progress = new ProgressDialog(
                LoginActivityISCity.this);
        try {

            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            try {
                                // The list is rebuilt from scratch each time, so languages from an
                                // earlier response do not remain.
                                arr_language_info = new ArrayList<>();
                                JSONArray data_lang;

                                // Each entry of data must carry both lang_label and lang_id; a
                                // missing key stops the parse, and the submit step is not reached.
                                data_lang = jsonResponse.getJSONArray(TAG_Data);
                                for (int i = 0; i < data_lang.length(); i++) {
                                    language_Info = new Language();

                                    JSONObject LanguageDetails = data_lang
                                            .getJSONObject(i);

                                    String Label = LanguageDetails
                                            .getString(TAG_label);
                                    language_Info.setLanguage_label(Label);

                                    String ID = LanguageDetails
                                            .getString(TAG_id);
                                    language_Info.setLanguage_id(ID);

                                    arr_language_info.add(language_Info);
                                }

                                ISCitySharedPreferences.setSharedPreferences(LoginActivityISCity.this);
                                SharedPreferences.Editor edit = ISCitySharedPreferences
                                        .getEditor();
                                // The raw response is kept as LanguageJSON in preferences.
                                edit.putString("LanguageJSON",
                                        jsonResponse.toString());
                                edit.commit();

                                // The caller's dialog pd is the one passed on to the submit step.
                                CallLanguageAPISubmit(pd, languageId);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Connection Error",
                                        "Language Error: " + e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            super.onFailure(arg0, arg1);
                            // On failure the caller's dialog is closed if it is showing, and the
                            // chain ends.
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

    /**
     * After a Facebook sign-up, fetches the mobile user and company settings, stores them and
     * starts the language chain.
     */
    private void getMobileSetting() {
        String reqURL;
        config = new API_Config();
        urlPath = Config.URLPATH;

        SharedPreferences pref = getSharedPreferences("BaiduConnectionID",
                Context.MODE_PRIVATE);

        // The Baidu variant uses API_Company_Code with the BaiduConnectionID ids; the GCM variant
        // uses API_Company_Code_Demo with regId.
        if (config.getConWIthBAidu()) {
            reqURL = urlPath + config.API_URL_connection()
                    + config.API_Company_Code(CompanyCode)
                    + "&conn_id="
                    + pref.getString("baidu_userId", "") + "@"
                    + pref.getString("baidu_channelId", "");
        } else {
            reqURL = urlPath + config.API_URL_connection()
                    + config.API_Company_Code_Demo(CompanyCode) + "&conn_id=" + regId;
        }

        Log.i("killerAPI", reqURL);
        final ProgressDialog progress = new ProgressDialog(
                LoginActivityISCity.this);
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The loading dialog is shown when the request starts.
                            progress.setMessage(getResources().getString(R.string.loading));
                            progress.show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonResponse) {
                            Gson gson = new Gson();

                            try {
                                // Only the first entries are parsed, with Gson mapping them onto
                                // MobileUser and Company.
                                JSONArray MobileUser = jsonResponse.getJSONArray("mobile_user");
                                JSONArray Company = jsonResponse.getJSONArray("company");
                                MobileUser mobileUserObject = gson.fromJson(MobileUser.getJSONObject(0).toString(), MobileUser.class);
                                Company companyObject = gson.fromJson(Company.getJSONObject(0).toString(), Company.class);
                                Log.i("Check mobileobject", mobileUserObject.toString());
                                Log.i("Check companyObject", companyObject.toString());
                                setupUserInfo(mobileUserObject, companyObject);
                                // The dialog is closed right after the language chain starts;
                                // those requests run asynchronously, and CallConnectionAPI(String,
                                // ProgressDialog) shows this same dialog again in its onStart.
                                checkDeviceLanguage(progress);
                                progress.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.dismiss();
                            } catch (Exception e) {
                                Logger.e(e, "message");
                                progress.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {

                            super.onFailure(arg0, arg1);
                            // Closes the dialog and logs the failure body, which this expects to
                            // be present.
                            if (progress != null) {
                                progress.dismiss();
                            }
                            Log.i("apifail", arg1.toString());
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "message");
        }
    }
}
