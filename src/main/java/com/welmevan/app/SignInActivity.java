/*
 * Drives an activation sign-in screen: the user types a member ID, username and activation code,
 * and a chain of GET requests sends them to the server, loads the user's profile and company
 * styling, picks a language and then opens a menu activity. Control passes from init to
 * CallConnectionAPI, then to checkDeviceLanguage and CallLanguageAPI, then to
 * CallLanguageAPISubmit. Each step starts from the previous request's success callback, and all of
 * them share one ProgressDialog that the last step or a failure callback dismisses. Results are
 * written as string entries through ISCitySharedPreferences, and later steps read values that
 * earlier ones wrote, such as CompanyCode, MemberID and the stored MainPage JSON, so the order of
 * the steps matters. Alongside this, onCreate checks Play Services and registers for GCM in the
 * background, and the SimpleFacebook login only logs profile details and records a Facebook ID.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.AppSingleton;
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
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen cannot be left with the back key, so the activation chain or the app's own navigation
 * is the only way forward from here.
 */
public class SignInActivity extends Activity{

	/**
	 * Created in onCreate when Play Services is available; registerInBackground creates it lazily
	 * if it is still null.
	 */
	GoogleCloudMessaging gcm;
	
	/**
	 * regId is the GCM registration id sent as conn_id. It is empty until a stored id for the
	 * current app version exists or the background registration finishes.
	 */
	String myVersion, regId; 
	String model;
	
    /**
     * Request code passed to the Play Services error dialog, so a result for that dialog could be
     * told apart in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Preference key for the GCM registration id, stored together with PROPERTY_APP_VERSION in the
     * store from getGCMPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Holds the versionCode that was current when the registration id was saved; getRegistrationId
     * compares the two.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which is 0 in Android, so tablets
     * are locked to landscape.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	
    /**
     * Value of err_id that marks a successful response; every callback compares the status string
     * against it with equals.
     */
    private static final String TAG_Conn = "0";
    /**
     * Response field holding the status code that is compared with TAG_Conn.
     */
    private static final String TAG_Status = "err_id";
	/**
	 * Response field holding the error text shown in a dialog when the status is not "0".
	 */
	private static final String TAG_Error = "err_msg";
	
	/**
	 * Array in the connection response whose first element becomes the MobileUser.
	 */
	private static final String TAG_MobileUser = "mobile_user";
	
    /**
     * Keys read from each user record by the JSONArray overload of setupUserInfo.
     */
    private static final String TAG_PicturePath = "profile_pic_path"; 
	private static final String TAG_MemberID = "member_id"; 
	private static final String TAG_Company = "company"; 
	private static final String TAG_PIN = "PIN";
	
 // company table
 	private static final String TAG_LandingPageHTML = "Landing_page_HTML";
 	/**
 	 * Keys of a company styling record, read by the JSONArray overload of setupUserInfo and copied
 	 * to preferences under shorter names.
 	 */
 	private static final String TAG_HeaderBGColour = "header_bg_color";
 	private static final String TAG_HeaderFontColour = "header_font_color";
	private static final String TAG_MenuBGColour = "menu_bg_color";
	private static final String TAG_MenuFontColour = "menu_font_color";
	private static final String TAG_LandingPage = "landing_page_menu_id";
	private static final String TAG_MemMenu = "default_member_menu_enabled";
	private static final String TAG_CompanyDisplayName = "company_display_name";
	private static final String TAG_CompanyLogo = "company_logo";
	private static final String TAG_CompanyCode = "company_code";

	// LOGIN
    private static final String TAG_DisplayName = "display_name";
    /**
     * Login record keys. getString throws JSONException for any that are absent, which skips the
     * whole record in setupUserInfo.
     */
    private static final String TAG_UserName = "username"; 
    private static final String TAG_Password = "password";
    private static final String TAG_Email = "email_id";
    private static final String TAG_MobileNo = "mobile_no";
	private static final String TAG_MemberName = "full_name"; 
	private static final String TAG_ConnID = "conn_id";
	private static final String TAG_Data = "data";
	
	
	
	/**
	 * Menu record keys. Only menu_URL_2 is read with optString, so it alone may be missing without
	 * skipping the entry.
	 */
	private static final String TAG_MenuType = "menu_type";
	private static final String TAG_MenuURL = "menu_URL";
	private static final String TAG_MenuURL2 = "menu_URL_2";
	private static final String TAG_MenuCode = "menu_code";
	private static final String TAG_MenuCategory = "menu_category";
	private static final String TAG_MenuID = "menu_id";
	private static final String TAG_Menu = "menu";

	// language
	private static final String TAG_id = "lang_id";
	/**
	 * Keys of each entry in the language list returned by CallLanguageAPI.
	 */
	private static final String TAG_label = "lang_label";
//---------------------------------------- Variables ---------------------------------------------//
	MainApplication aController;
	/**
	 * Cancelled in onDestroy when it is set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	Button fbLogin;
	public static String email;
	public static String name;
	/**
	 * Facebook id sent as facebook_id. init replaces null with "%20" before building the URL.
	 */
	String fbID;
	private SimpleFacebook mSimpleFacebook;
	/**
	 * Used by onSessionStateChange to open the feed dialog once a session is open.
	 */
	FacebookLogin fl;
	
	private ImageView imageView;

	/**
	 * MainPage parsed from the JSON saved under MAINPAGE_VAL. Gson returns null when no value has
	 * been saved yet, as on a first run.
	 */
	private MainPage mainPage;
    
    EditText et_id;
    EditText et_user;
    EditText et_activation;
    
    /**
     * Replaced with a new API_Config at the start of each request method, so it holds no state
     * between requests.
     */
    API_Config config;
    /**
     * Application context, which outlives the activity; it is used for the GCM preference store.
     */
    private Context context;
    
    
    /**
     * Server base path. It is set only in init, and CallConnectionAPI and both language calls
     * build their URLs from it, so they must run after init.
     */
    private String urlPath;


    //For Language
  	private Locale locale;
  	/**
  	 * Holds the last Language built in CallLanguageAPI's loop; each entry is also added to
  	 * arr_language_info.
  	 */
  	protected Language language_Info;
  	/**
  	 * Filled by CallLanguageAPI before it calls CallLanguageAPISubmit, which loops over it to
  	 * match the device language.
  	 */
  	private ArrayList<Language> arr_language_info;
  	
	/**
	 * Raw JSON read from preferences in onCreate. CallConnectionAPI writes a fresh copy under the
	 * same key after each successful connection.
	 */
	private String mainPageValue;
  	/**
  	 * Preference key of the serialised MainPage; CallLanguageAPISubmit reads it back to choose the
  	 * next screen.
  	 */
  	private final String MAINPAGE_VAL = "MAINPAGE_VAL";

	/**
	 * Language codes compared with the device locale in updateLanguage. They are null until
	 * initVar runs, which onResume does before calling updateLanguage.
	 */
	private String English, ChineseSimplified, ChineseTaiwan, Thai, Vietnamese, Malay;
	
	
//---------------------------------------- Oncreate ---------------------------------------------//	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is removed next, before setContentView, because requestWindowFeature must be
		// called before content is added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MainApplication app = (MainApplication) getApplication();

		// Called here only for its side effect on MainApplication; the returned tracker is not
		// kept.
		app.getTracker(MainApplication.TrackerName.APP_TRACKER); // get the only one tracker

		context = getApplicationContext();		
		
		setContentView(R.layout.activity_signin);
		// Created here so that setUIState, which runs later in onCreate, can ask whether a
		// Facebook session exists. onResume fetches it again.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		
		TextView tv =(TextView)findViewById(R.id.Signin_tv_version);
		// Stays null if the package lookup fails, so the version label is then set to null and
		// shows as empty.
		String versionName = null;
		
		try {
			// Example: a versionName of X yields the label "version  X", with two spaces as
			// written.
			versionName = "version  " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 

		// Loads the MainPage saved by an earlier successful connection, if any, before the layout
		// is filled.
		SharedPreferences iscitySP = ISCitySharedPreferences.getSharedPreferences(this);
		mainPageValue = iscitySP.getString(MAINPAGE_VAL, null);
		
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);
		imageView = (ImageView)findViewById(R.id.Signin_iv_logo);
		imageView.setImageResource(Config.COMPANY_ICON);
		
		tv.setText(versionName);
		
		// The OS release and model set here are not the values sent to the server;
		// setOsAndAppParam reads Build again on its own.
		myVersion = android.os.Build.VERSION.RELEASE;
		model = android.os.Build.MODEL;
        //to remove any space in the phone model, if any.
		model = model.replace(" ", "_");
		
		// Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            // Reuses an id stored for this app version when one exists. Otherwise registration
            // runs on a background thread, so regId can still be empty when the user taps
            // activate.
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId(context);
            Log.i("GCM Registration", regId);

            if (regId.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
		
		
		// Computes a SHA digest of each signing certificate of Config.COMPANY_PACKAGE_NAME and
		// logs it in Base64. A failed lookup is ignored and does not affect sign-in.
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(
		    		Config.COMPANY_PACKAGE_NAME, 
		            PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception ex){
			ex.printStackTrace();
		}
		

		// The application object is cast to MainApplication, which supplies the connectivity check
		// and the wake lock helpers.
		aController = (MainApplication) getApplicationContext();

		//Detect Internet
		if (!aController.isConnectingToInternet()) {
			// Internet Connection is not present
			aController.showAlertDialog(SignInActivity.this, "Internet Connection Error", "Please connect to Internet connection", false);
			// Without a connection only an alert is shown and the activate button is wired.
			// Orientation and the Facebook state check are skipped, but tapping still runs init,
			// which sends the request anyway.
			findViewById(R.id.Signin_btn_activate).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					init();
				}
			});
		}else {
			
			// Tablets are locked to landscape and phones to portrait; the orientation change may
			// make the activity restart.
			if(Utility.isTablet(this)){
		        setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		     }else{
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		     }
			
			
	    	Button btn_activate = (Button) findViewById(R.id.Signin_btn_activate);
	    	btn_activate.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {        					
	    			init();
	    		}
	    	});	

			
			
		    // With a Facebook session the profile is fetched and logged; without one only the
		    // status is logged.
		    setUIState();		
		
		}	
		
	}	
	
	@Override
	protected void onDestroy() {
	    // mRegisterTask is not the task started by registerInBackground, which is anonymous and
	    // keeps running.
	    if (mRegisterTask != null) {
	        mRegisterTask.cancel(true);
	    }
	    
	    // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	    // registered, so the call is wrapped and the failure is only logged.
	    try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Receiver", "> " + e.getMessage());
        }
	    
	    super.onDestroy();
	}
	
	

	
    /**
     * Toggles the Facebook flag, both in AppSingleton and as FB_Check in preferences. When turning
     * it on, it also fetches and logs the profile.
     */
    private void LoginFB() {
    	boolean FBCheck = AppSingleton.getIsFBCheck();
    	
    	// Every preference write in this class first calls setSharedPreferences with a context and
    	// then takes the editor from getEditor.
    	ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
    	
    	if (FBCheck){
    		AppSingleton.setIsFBCheck(false);
    		edit.putBoolean("FB_Check", false);
    	}else{
    		AppSingleton.setIsFBCheck(true);
    		edit.putBoolean("FB_Check", true);
    		loggedInUIState();    
    	}
    	
    	// Both branches share this one commit, so the flag is saved whichever way it flipped.
    	edit.commit();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	
    
	
	
	
	
	
	
//---------------------------------------- Functions ---------------------------------------------//

	private void init(){
		// The fields are bound here, not in onCreate. CallLanguageAPISubmit later reads et_id, so
		// it depends on init having run first.
		et_id = (EditText)findViewById(R.id.Signin_et_memberID);
		et_user = (EditText)findViewById(R.id.Signin_et_userName);
		et_activation = (EditText)findViewById(R.id.Signin_et_activation);

		// All three fields must be non-empty. Whitespace counts as content, so a single space
		// passes this check.
		if(et_id.getText().toString().length() > 0 && et_user.getText().toString().length() > 0 && et_activation.getText().toString().length() > 0){
		
		 	config = new API_Config();
		 	
		 	ISCitySharedPreferences.setSharedPreferences(this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			
		 	// With no Facebook id, the query carries "%20", an encoded space, and the stored FB_ID
		 	// is cleared to "". Once set, the field keeps "%20", so later calls take the else
		 	// branch.
		 	if (fbID == null){
		 		this.fbID = "%20";
		 		edit.putString("FB_ID", "");
		 	}else{
		 		edit.putString("FB_ID", this.fbID);	
		 	}
		 	
		 	edit.commit();
		 	
		 	// Set before any request is sent, because every later step builds its URL from
		 	// urlPath.
		 	this.urlPath = Config.URLPATH;
	        
		 	// Only the three typed values go through Uri.encode, so member ID "A 1" becomes
		 	// "A%201". conn_id, facebook_id and the suffix from setOsAndAppParam are appended as
		 	// they are.
		 	String reqURL = this.urlPath + config.API_URL_activation() + "company_code=" + Config.COMPANYCODE + "&member_id=" + Uri.encode(et_id.getText().toString()) + "&username=" + Uri.encode(et_user.getText().toString()) + "&activation_code=" + Uri.encode(et_activation.getText().toString())+ "&conn_id="+this.regId+"&facebook_id="+ this.fbID + setOsAndAppParam();

		 	// the full request carries the activation code, so only the endpoint is logged
		 	Log.i("ACTIVATE","ACTIVATE: " +  this.urlPath + config.API_URL_activation());
		 	// This dialog is shown when the request starts and handed down the chain; it closes on
		 	// an error here or at the end of CallLanguageAPISubmit.
		 	final ProgressDialog progress= new ProgressDialog(this);
		 	try{
		 		RequestEngine.RequestWithOperationPath(reqURL,  config.GET(),
		 				new JsonHttpResponseHandler() {
		 			@Override 
		 			public void onStart() {
		 				super.onStart();
		 				
		 				progress.setMessage(getResources().getString(R.string.loading));
		 				progress.show();
		 			}

		 			@Override
		 			public void onSuccess(JSONObject jsonResponse) {
		 				try{       			
		 					//Check app version from cloud
		 					if(jsonResponse.getString(TAG_Status).equals(TAG_Conn)){

		 						// Utility.checkVersion decides from the response whether sign-in
		 						// may go on. Both outcomes store CheckPopUp as "false".
		 						boolean CheckVersion = Utility.checkVersion(jsonResponse,SignInActivity.this);
		 						if (CheckVersion){
						
				    					// UrlPath and CompanyCode are saved before the next
				    					// request, so other screens can rebuild request URLs from
				    					// preferences.
				    					ISCitySharedPreferences.setSharedPreferences(SignInActivity.this);
				    					SharedPreferences.Editor edit_Popup = ISCitySharedPreferences.getEditor();
				    					edit_Popup.putString("UrlPath", urlPath);
				    					edit_Popup.putString("CheckPopUp", "false");
				    					edit_Popup.putString("CompanyCode", Config.COMPANYCODE);
				    					edit_Popup.commit();	
				    					
				    					// The dialog stays open and is passed on, so the user sees
				    					// one continuous loading state over all the requests.
				    					CallConnectionAPI(regId,progress);
					    				        
		 						}else{
		 							if(progress.isShowing()){
		 								progress.dismiss();
		 							}		 						
		 							ISCitySharedPreferences.setSharedPreferences(SignInActivity.this);
		 							SharedPreferences.Editor edit_Popup = ISCitySharedPreferences.getEditor();
		 							edit_Popup.putString("CheckPopUp", "false");
		 							edit_Popup.commit();
		 						}
		 					}else{
		 			    		if(progress.isShowing()){
		    			    		progress.dismiss();
		    			    	}
		 			    		// Non-zero status: the server's err_msg is shown as it is, unlike
		 			    		// CallConnectionAPI, which turns underscores into spaces.
		 			    		String ErrorMsg = jsonResponse.getString(TAG_Error);
		    					PopupDialog.ShowDialogWithOk(SignInActivity.this, ErrorMsg, "Error");
		 					}

		 				}catch (JSONException e) {
		 					// A missing field in the response lands here and only dismisses the
		 					// dialog; the user sees no message.
		 					e.printStackTrace();
		 					progress.dismiss();
		 				}catch (Exception e){
		 					e.printStackTrace();
		 					Log.i("SignIn", "SignIn: "+ e.toString());
		 					progress.dismiss();
		 		    	}
		 			}

		 			@Override
		 			public void onFailure(Throwable arg0, JSONObject arg1) {
		 				// A network or HTTP failure closes the dialog without showing any message.
		 				super.onFailure(arg0, arg1);
		 				if(progress.isShowing()){
		 					progress.dismiss();
		 				}
		 			}
		 		});
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 		Log.i("SignIn API","SignIn API: "+ e.toString());
		 	}
		 	
		}else{
			PopupDialog.ShowDialogWithOk(this, "Please fill up all field", "Activation Error");
		}
		
	}
	
	/**
	 * Handles a completed Facebook request by saving the user's id as FB_ID and setting FB_Check
	 * to true. Only preferences change; the fbID field that init sends is not touched.
	 */
	public class FacebookloginDelegateImpl extends FacebookLogin.FacebookloginDelegate{

		@Override
		protected void onCompletedProgress(GraphUser user, Response response) {
			

			// getId is read again for the log line, and getUsername may be null, which Log.d does
			// not accept as a message.
			String fb = user.getId();
			
			
			Log.d("FB UserID", user.getId());
			Log.d("FB UserName", user.getUsername());
			
			ISCitySharedPreferences.setSharedPreferences(SignInActivity.this);
			SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
			edit.putString("FB_ID", fb);
			edit.putBoolean("FB_Check", true);
			edit.commit();			
		}

	}
	
	/**
	 * Turns user, styling and menu arrays into preference entries and a UserInfo object. The
	 * styling and menu processing sit inside the loop over user records, so with several users
	 * they run once per user, and with no users they never run.
	 */
	private void setupUserInfo(JSONArray UserInfo, JSONArray UserInterface, JSONArray UserMenu){
		
		JSONObject userinfo;
		UserInfo userInfo = new UserInfo();

		
		// Each record overwrites the same UserInfo, so the last parseable record wins. A record
		// missing any key throws at that key, leaving the earlier setters applied and skipping the
		// rest.
		for (int i = 0; i < UserInfo.length(); i++){
			try {
					userinfo = UserInfo.getJSONObject(i);
					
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
					
					// The plain fields are committed first, then the whole UserInfo is serialised
					// to JSON and committed a second time under userInfoObject, including its
					// password and PIN.
					ISCitySharedPreferences.setSharedPreferences(this);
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
					
					// userInfoObject is written before setMenuData and setMenuDataSeq run, so the
					// stored JSON holds no menu data.
					Gson gson = new Gson(); 
					String json = gson.toJson(userInfo); 
					edit.putString("userInfoObject", json);
					edit.commit(); 
			} catch (JSONException e) {
        		e.printStackTrace();
        	}
        
        
		// Each styling record overwrites the previous preference values, so only the last
		// parseable record is kept.
		for (int j = 0; j < UserInterface.length(); j++){
			try {
					JSONObject userinterface = UserInterface.getJSONObject(j);
					
					String HeaderBGColour = userinterface.getString(TAG_HeaderBGColour);
					String HeaderFontColour = userinterface.getString(TAG_HeaderFontColour);
					String MenuBGColour = userinterface.getString(TAG_MenuBGColour);
					String MenuFontColour = userinterface.getString(TAG_MenuFontColour);
					String LandPageHTML = userinterface.getString(TAG_LandingPageHTML);
					String MemMenu = userinterface.getString(TAG_MemMenu);
					String CompanyDisplayName = userinterface.getString(TAG_CompanyDisplayName);
					String CompanyLogo = userinterface.getString(TAG_CompanyLogo);	
					
					ISCitySharedPreferences.setSharedPreferences(this);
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
		
		ArrayList<String> myMenulistSeq;
		ArrayList<String> myMenulistType;
		ArrayList<String> myMenulistURL;
		ArrayList<String> myMenulistID;
		
		ArrayList<String> myMenulistSeqMem;
		ArrayList<String> myMenulistTypeMem;
		ArrayList<String> myMenulistURLMem;
		ArrayList<String> myMenulistURLMem2;
		
		// One map per menu entry, in server order. It is attached to userInfo through setMenuData
		// after the loop.
		ArrayList<HashMap<String, String>> myMenuData = new ArrayList<HashMap<String, String>>();

		// Key is the adjusted sequence string and value is one menu attribute. TreeMap orders keys
		// as strings, which sets the order of the comma-joined preference lists.
		Map<String, String> treeMap = new TreeMap<String, String> ();
		Map<String, String> treeMapType = new TreeMap<String, String> ();
		Map<String, String> treeMapURL = new TreeMap<String, String> ();
		Map<String, String> treeMapID = new TreeMap<String, String> ();
		HashMap<String, String> mapSortedID = new HashMap<String, String>();
		HashMap<String, String> mapSorted = new HashMap<String, String>();
		HashMap<String, String> mapSortedType = new HashMap<String, String>();
		HashMap<String, String> mapSortedURL = new HashMap<String, String>();		
		
		Map<String, String> treeMapMem = new TreeMap<String, String> ();
		Map<String, String> treeMapTypeMem = new TreeMap<String, String> ();
		Map<String, String> treeMapURLMem = new TreeMap<String, String> ();
		Map<String, String> treeMapURLMem2 = new TreeMap<String, String> ();
		HashMap<String, String> mapSortedMem = new HashMap<String, String>();
		HashMap<String, String> mapSortedTypeMem = new HashMap<String, String>();
		HashMap<String, String> mapSortedURLMem = new HashMap<String, String>();		
		HashMap<String, String> mapSortedURLMem2 = new HashMap<String, String>();
		
		// For each menu entry the sorted lists are rebuilt from scratch and written again, so the
		// preferences hold the full result only after the last entry.
		for (int h = 0; h < UserMenu.length(); h++){
			
			try {

					JSONObject usermenu = UserMenu.getJSONObject(h);
					
					String MenuID = usermenu.getString(TAG_MenuID);
					String MenuCode = usermenu.getString(TAG_MenuCode);
					String MenuCategory = usermenu.getString(TAG_MenuCategory);
					String MenuType = usermenu.getString(TAG_MenuType);
					String MenuURL = usermenu.getString(TAG_MenuURL);
					// optString gives "" when menu_URL_2 is absent, so that value is never null.
					String MenuURL2 = usermenu.optString(TAG_MenuURL2);
					String CompanyCode = usermenu.getString(TAG_CompanyCode);
					String CompanySequence = usermenu.getString("menu_sequence_id");

					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MenuID", MenuID);
					map.put("MenuCode", MenuCode);
					map.put("MenuCategory", MenuCategory);
					map.put("CompanyCode", CompanyCode);
					map.put("MenuType", MenuType); 
					map.put("MenuURL", MenuURL);
					map.put("MenuURL2", MenuURL2);
					map.put("CompanySequence", CompanySequence);
					// Count keeps the entry's position in the server's array, since the sorted
					// lists lose that order.
					map.put("Count", String.valueOf(h));
					myMenuData.add(map);	
					
					// The first entry matching Genealogy, ignoring case, stores its two URLs; a
					// later match overwrites them.
					if (MenuCode.equalsIgnoreCase("Genealogy")){
						ISCitySharedPreferences.getSharedPreferences(this);
						SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
						edit.putString("GenealogyLink", MenuURL);
						edit.putString("GenealogyLinkMenuURL2", MenuURL2);
						edit.commit();
					}
					
					 // Company entries always get a leading "9" before being keyed. Entries with
					 // the same sequence overwrite each other in these maps, so only one survives
					 // per key.
					 if (map.get("MenuCategory").equalsIgnoreCase("company")){
						  CompanySequence = "9".concat(CompanySequence);
						  mapSortedID.put(CompanySequence, MenuID);
						  mapSorted.put(CompanySequence, MenuCode);
						  mapSortedType.put(CompanySequence, MenuType);
						  mapSortedURL.put(CompanySequence, MenuURL);
					  }	
					
					// Integer.valueOf throws NumberFormatException for a non-numeric sequence.
					// That exception is not a JSONException, so this catch does not stop it.
					if (map.get("MenuCategory").equalsIgnoreCase("member")){
						int rank = Integer.valueOf(CompanySequence);
						// Two-digit member sequences get a "9" prefix so that they sort after
						// one-digit ones as strings. Example: "3" stays "3" and "12" becomes
						// "912", and "3" sorts before "912".
						if ((rank > 9)){
							  CompanySequence = "9".concat(CompanySequence);
						 }	
						  mapSortedMem.put(CompanySequence, MenuCode);
						  mapSortedTypeMem.put(CompanySequence, MenuType);
						  mapSortedURLMem.put(CompanySequence, MenuURL);
						  mapSortedURLMem2.put(CompanySequence, MenuURL2);
					  }				
					 
			 // Copying the hash maps into TreeMaps gives ascending key order. Example: company
			 // entries with sequence "2" code News and "1" code Home get keys "92" and "91", so
			 // MenuNameList becomes "Home,News".
			 treeMap = new TreeMap<String, String>(mapSorted);
			 treeMapType = new TreeMap<String, String>(mapSortedType);
			 treeMapURL = new TreeMap<String, String>(mapSortedURL);
			 treeMapID = new TreeMap<String, String>(mapSortedID);
			 
			  myMenulistSeq = new ArrayList<String>();
			  myMenulistType = new ArrayList<String>();
			  myMenulistURL = new ArrayList<String>();
			  myMenulistID = new ArrayList<String>();
			  
			  myMenulistSeqMem = new ArrayList<String>();
			  myMenulistTypeMem = new ArrayList<String>();
			  myMenulistURLMem = new ArrayList<String>();
			  myMenulistURLMem2 = new ArrayList<String>();
			  
			  
			 for (Map.Entry<String, String> entry : treeMap.entrySet()) {
				String value = entry.getValue();
				myMenulistSeq.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapType.entrySet()) {
				String value = entry.getValue();
				myMenulistType.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapURL.entrySet()) {
				String value = entry.getValue();
				myMenulistURL.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapID.entrySet()) {
				String value = entry.getValue();
				myMenulistID.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapMem.entrySet()) {
					String value = entry.getValue();
					myMenulistSeqMem.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapTypeMem.entrySet()) {
					String value = entry.getValue();
					myMenulistTypeMem.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapURLMem.entrySet()) {
					String value = entry.getValue();
					myMenulistURLMem.add(value); 
			 }	
			 
			 for (Map.Entry<String, String> entry : treeMapURLMem2.entrySet()) {
					String value = entry.getValue();
					myMenulistURLMem2.add(value); 
			 }	
			 
			 // The lists are stored comma-joined, so a menu code or URL containing a comma would
			 // split into extra items when read back.
			 ISCitySharedPreferences.setSharedPreferences(this);
			 SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();			 
			 edit.putString("MenuNameList", TextUtils.join(",", myMenulistSeq));
			 edit.putString("MenuTypeList", TextUtils.join(",", myMenulistType));
			 edit.putString("MenuURLList", TextUtils.join(",", myMenulistURL));
			 edit.putString("MenuIDList", TextUtils.join(",", myMenulistID));
			 
			 edit.putString("MenuNameListMem", TextUtils.join(",", myMenulistSeqMem));
			 edit.putString("MenuTypeListMem", TextUtils.join(",", myMenulistTypeMem));
			 edit.putString("MenuURLListMem", TextUtils.join(",", myMenulistURLMem));
			 edit.putString("MenuURLListMem2", TextUtils.join(",", myMenulistURLMem2));

			 edit.commit();
				
			} catch (JSONException e) {
        		e.printStackTrace();
        	}
				
		}	
		
		// If UserMenu is empty, treeMap is still the empty TreeMap made above and myMenuData is an
		// empty list.
		userInfo.setMenuData(myMenuData);
		userInfo.setMenuDataSeq(treeMap);
		
		
		JSONArray menuInfo =new JSONArray(myMenuData);
		
		}
		
	}


	    /**
	     * Once the session reports opened, a feed dialog is opened through fl. Other states are
	     * ignored.
	     */
	    protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
	        if (state.isOpened()) {
	           fl.publishFeedDialog(SignInActivity.this, fl, "");           
	        }
	   } 
	    
	   /**
	    * The result must reach SimpleFacebook or its login never completes, since the Facebook
	    * login screen returns here.
	    */
	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	   }
	   
	   /**
	    * Forwards every session state change to onSessionStateChange.
	    */
	   protected Session.StatusCallback callback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            onSessionStateChange(session, state, exception);
	        }
	    };	   
	   
	    /**
	     * Paired with reportActivityStop in onStop, so analytics sees when the screen becomes
	     * visible and when it stops.
	     */
	    @Override
	    public void onStart() {
	        super.onStart();
	        // Get an Analytics tracker to report app starts and uncaught exceptions etc.
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        // Stop the analytics tracking
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	        
	    }
	    
	    /**
	     * The back key is consumed; every other key goes to the default handling.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Disable back key
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }	    
	
		/**
		 * initVar must run before updateLanguage, because the language code fields are null until
		 * it sets them.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			initVar();
			updateLanguage();
			// Fetched again with the current activity, since the instance is bound to the activity
			// it was created with.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			Log.i("Facebook is loggedIn",String.valueOf(mSimpleFacebook.isLogin()));
			
		}
	    
		/**
		 * Starts a Facebook login and shows the profile once logged in.
		 */
		private void setLogin(){
		 	// login listener
		 	final OnLoginListener onLoginListener = new OnLoginListener()
		 	{

				// Failures and exceptions are only logged; the user sees nothing.
				@Override
				public void onFail(String reason){
					Log.w("Facebook Login","Failed to login");
				}

				@Override
				public void onException(Throwable throwable){
					Log.e("Facebook Login","Bad thing happened",throwable);
				}

				@Override
				public void onThinking(){
					// show progress bar or something to the user while login is happening
				}

				// After a successful login the profile is fetched and logged through
				// loggedInUIState.
				@Override
				public void onLogin(){
					loggedInUIState();
				}

				// Names the permission type the user declined in a short toast.
				@Override
				public void onNotAcceptingPermissions(Permission.Type type){
					Toast.makeText(SignInActivity.this, String.format("You didn't accept %s permissions",
					type.name()),Toast.LENGTH_SHORT).show();
				}
		 	};

		 	// Starts the login. The result comes back through onActivityResult, which forwards it
		 	// to mSimpleFacebook.
		 	mSimpleFacebook.login(onLoginListener);
	 	}
		
		
	    /**
	     * Chooses between the two Facebook states by asking whether a session already exists.
	     */
	    private void setUIState() {
	        if (mSimpleFacebook.isLogin()){
	            loggedInUIState();
	        } else {
	            loggedOutUIState();
	        }
	    }
	    
	    /**
	     * Uses the no-argument getInstance, which is called after onCreate has already created an
	     * instance with getInstance(this).
	     */
	    private void loggedInUIState() {
			// get profile
			SimpleFacebook.getInstance().getProfile(new OnProfileListener(){

				@Override
				public void onThinking(){

				}

				@Override
				public void onException(Throwable throwable){
					Log.i("Facebook Login",throwable.toString());
					Toast.makeText(SignInActivity.this,"User has de-authorizes your app in the past",Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFail(String reason){
					Log.i("Facebook Login","Facebook Login failed");
					Toast.makeText(SignInActivity.this,"Facebook Login failed",Toast.LENGTH_LONG).show();

				}

				// The profile is turned into HTML text only to be logged; nothing on screen
				// changes.
				@Override
				public void onComplete(Profile response){
					   String str = Utils.toHtml(response);
					   Log.i("Facebook respons :",str);
				}
			 	});
		 	}
		
	    /**
	     * The logged-out state does nothing but log the session status.
	     */
	    private void loggedOutUIState() {
	    	Log.i("Facebook Login Status",String.valueOf(mSimpleFacebook.isLogin()));
	    }
	    
	    
	    /**
	     * Builds a query suffix starting with "&" for init's URL. Spaces in the model become
	     * underscores, so model "ABC 12" is sent as "ABC_12"; other characters are not encoded.
	     */
	    public String setOsAndAppParam(){
	    	new API_Config();
	    	//Get Phone Details
	    	String model = android.os.Build.MODEL;
	        
	        //to remove any space in the phone model, if any.
	        model = model.replace(" ", "_");
			String myVersion = android.os.Build.VERSION.RELEASE;
			// Stays null if the package lookup fails, and string concatenation then sends the text
			// "null" as app_version.
			String myAppVersion = null;
			
		    try {
		    	myAppVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    	e.printStackTrace();
		    } 
		    
		    String appParam = "&device_os_version="+myVersion+"&device_model="+model+"&os=ANDROID&app_version="+ myAppVersion;
		    return appParam;
	    }
	    /**
	     * Returns true only when Play Services reports SUCCESS.
	     */
	    private boolean checkPlayServices() {
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            // A problem the user can fix shows the Play Services dialog and leaves the screen
	            // open; any other problem finishes the activity. Both paths return false.
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            } else {
	                Log.i("GCM", "This device is not supported.");
	                finish();
	            }
	            return false;
	        }
	        return true;
	    }
	    
	    /**
	     * Returns "" when no id is stored, or when the stored id was saved under a different
	     * versionCode, which makes onCreate register again.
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
	        // Integer.MIN_VALUE is the default, so a store with no saved version never matches.
	        // Example: an id saved at versionCode 5 while the app is at 6 gives "".
	        int currentVersion = getAppVersion(context);
	        if (registeredVersion != currentVersion) {
	            Log.i("GCM", "App version changed.");
	            return "";
	        }
	        return registrationId;
	    }
	    
	    /**
	     * The preference file is named after LoginActivity's simple name, so that store holds the
	     * id shared by both screens.
	     */
	    private SharedPreferences getGCMPreferences(Context context) {
	        return getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	    }
	    
	    /**
	     * The versionCode of this app's own package. The lookup failing is turned into a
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
	     * gcm.register blocks on network I/O, so it runs in doInBackground, off the main thread.
	     */
	    public void registerInBackground() {
	        new AsyncTask<Void, Void, String>() {
	            @Override
	            protected String doInBackground(Void... params) {
	                String msg = "";
	                try {
	                    // gcm is null when Play Services was unavailable in onCreate, so it is
	                    // created here from the application context.
	                    if (gcm == null) {
	                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
	                    }
	                    regId = gcm.register("YOUR_GCM_SENDER_ID");
	                    // Only an IOException is caught. regId then keeps its previous value, and
	                    // the error text is returned but only passed on to onPostExecute.
	                    msg = "Device registered, registration ID=" + regId;
	                    Log.i("GCM registered ", msg);

	                    // Persist the regID - no need to register again.
	                    storeRegistrationId(context, regId);
	                } catch (IOException ex) {
	                    msg = "Error :" + ex.getMessage();
	                }
	                return msg;
	            }

	            // Runs on the main thread after doInBackground returns, whether registration
	            // worked or not.
	            @Override
	            protected void onPostExecute(String msg) {
	                sendRegistrationIdToBackend();
	            }
	        }.execute(null, null, null);
	    }
	    
	    private void sendRegistrationIdToBackend() {
	    }
	    
	    /**
	     * Saves the id together with the current versionCode, so getRegistrationId can drop it
	     * after an app update.
	     */
	    private void storeRegistrationId(Context context, String regId) {
	        final SharedPreferences prefs = getGCMPreferences(context);
	        int appVersion = getAppVersion(context);
	        Log.i("GCM", "Saving regId on app version " + appVersion);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString(PROPERTY_REG_ID, regId);
	        editor.putInt(PROPERTY_APP_VERSION, appVersion);
	        editor.commit();
	    }
	    
	    /**
	     * Shows the "message" extra of a received broadcast as a toast, holding the wake lock from
	     * MainApplication while it does so.
	     */
	    private final BroadcastReceiver mHandleMessageReceiver =  new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String newMessage = intent.getExtras().getString("message");
	            // The lock is released right after the toast is queued, so it covers only that
	            // short step.
	            aController.acquireWakeLock(getApplicationContext());
	            Toast.makeText(getApplicationContext(), "Got Message: " + newMessage, Toast.LENGTH_LONG).show();
	            aController.releaseWakeLock();
	        }
	    };
	    
		
		
		/**
		 * Maps the system locale to one of the codes from initVar, saves it as Language and
		 * switches this activity's resources to the matching locale.
		 */
		public void updateLanguage(){

			// Resources.getSystem gives the device's locale, so a locale changed by an earlier run
			// of this method does not feed back in.
			String language_id = Resources.getSystem().getConfiguration().locale.toString();	
			// Only en_US, en_GB, zh_CN and zh_TW are mapped by full name; zh_TW also maps to
			// ChineseSimplified.
			if (language_id.equalsIgnoreCase("en_US")){
				language_id = English;
			}else if (language_id.equalsIgnoreCase("en_GB")){
				language_id = English;
			}else if (language_id.equalsIgnoreCase("zh_CN")){
				language_id = ChineseSimplified;
			}else if (language_id.equalsIgnoreCase("zh_TW")){
				language_id = ChineseSimplified;
			}else {
				// Any other locale falls back to the bare language, for example "th_TH" gives
				// "th", which matches Thai because the comparison ignores case.
				language_id = Resources.getSystem().getConfiguration().locale.getLanguage();
			}
			
			Log.i("Check language",language_id );	
			
			// Example: "fr_FR" becomes "fr", which matches none of the codes and reaches the last
			// branch, saving EN.
			if (language_id.equalsIgnoreCase(English)) {
				
				ISCitySharedPreferences.setSharedPreferences(this);
				SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
				edit.putString("Language", English);
				edit.commit();
				
				// updateConfiguration replaces the whole configuration with one that carries only
				// this locale, which changes later resource lookups in this context.
				locale = new Locale("en");
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null);
			} else if (language_id.equalsIgnoreCase(ChineseSimplified)) {
				
				ISCitySharedPreferences.setSharedPreferences(this);
				SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
				edit.putString("Language", ChineseSimplified);
				edit.commit();
				
				Configuration config = new Configuration();
				config.locale = Locale.SIMPLIFIED_CHINESE;
				getBaseContext().getResources().updateConfiguration(config, null);
			}else if (language_id.equalsIgnoreCase(ChineseTaiwan)) {
				
				// This branch also saves ChineseSimplified and uses Locale.SIMPLIFIED_CHINESE.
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
				
				// Default for every unmatched locale: English is saved and applied.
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
	 * Codes are plain upper-case tags compared with equalsIgnoreCase in updateLanguage, so "en"
	 * matches "EN".
	 */
	public void initVar(){
		English = "EN";
		ChineseSimplified = "ZH-CN";
		ChineseTaiwan = "ZH-TW";
		Thai = "TH";
		Vietnamese = "VI";
		Malay = "MS";
	}
	
	/**
	 * Passes the full locale string, such as "en_US", to the language request. The dialog comes
	 * from the connection step and is closed further down the chain.
	 */
	public void checkDeviceLanguage(ProgressDialog pd){
		String language = Resources.getSystem().getConfiguration().locale.toString();	
		CallLanguageAPI(pd,language);
	}
	
	/**
	 * Fetches the server's list of languages, keeps it in arr_language_info and the raw JSON under
	 * LanguageJSON, and then calls CallLanguageAPISubmit.
	 */
	private void CallLanguageAPI(final ProgressDialog pd, final String languageId){
		 
      	config = new API_Config();
      	
      	// CompanyCode and MemberID come from the entries setupUserInfo just committed, so this
      	// must run after that step.
      	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
      	String CompanyCode = pref.getString("CompanyCode", "");
      	String MemberID = pref.getString("MemberID", "");
      	String language  = pref.getString("Language", "");
      	
    	// lang_id is always "EN" here, whatever the device language is.
    	String reqURL  = urlPath + config.API_URL_Language() + "company_code=" + CompanyCode +
       			 "&member_id="+MemberID+"&lang_id=EN";	    	
    	
    	
    	final ProgressDialog progress= new ProgressDialog(this);
    	
    	try{
    		RequestEngine.RequestWithOperationPath(reqURL,  config.GET(),
    				new JsonHttpResponseHandler() {
    			@Override 
    			public void onStart() {
    				super.onStart();

    			}

    			@Override
    			public void onSuccess(JSONObject jsonResponse) {
    				try {
    					
    					// A new list replaces the old one on each successful response, so repeated
    					// calls do not duplicate entries.
    					arr_language_info = new ArrayList<Language>();
    					JSONArray data = jsonResponse.getJSONArray(TAG_Data);
        				
    					// A data array missing here, or an entry without lang_id or lang_label,
    					// throws JSONException; the catch only logs it.
    					for (int i = 0; i < data.length(); i++)
                        {
    						language_Info = new Language();
                            JSONObject languageDetails = data.getJSONObject(i);
                            String Label = languageDetails.getString(TAG_label);
                            language_Info.setLanguage_label(Label);
                            
                        	String ID = languageDetails.getString(TAG_id);
                        	language_Info.setLanguage_id(ID);
                        	
                        	arr_language_info.add(language_Info);
                        }
    					
    					
                        // The raw response is stored as it is, so other screens can parse the
                        // language list without calling the server.
                        ISCitySharedPreferences.setSharedPreferences(SignInActivity.this);
                        SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                        edit.putString("LanguageJSON", jsonResponse.toString());
                        edit.commit();
                        
                        // Started only after the list is complete, because the submit step
                        // searches it.
                        CallLanguageAPISubmit(pd,languageId);
                        

    				}catch (JSONException e) {
    					e.printStackTrace();
    				}catch (Exception e){
    					
    					e.printStackTrace();
    					Log.i("Connection Error", "Language Error: "+ e.toString());
        			}				
    			}

    			// A failed request closes the shared dialog and ends the chain here.
    			@Override
    			public void onFailure(Throwable arg0, JSONObject arg1) {
    				super.onFailure(arg0, arg1);
    				if(pd.isShowing()){
    					pd.dismiss();
    				}    	    			
    			}    
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("Connection API","Language API: "+ e.toString());
    	}
		
	}
	
	
	/**
	 * Sends the chosen language for the member and, on success, opens the menu screen chosen by
	 * the stored MainPage template.
	 */
	private void CallLanguageAPISubmit(final ProgressDialog progressDialog,final String language_id){
		 
      	config = new API_Config();
      	
      	SharedPreferences iscitySP = ISCitySharedPreferences.getSharedPreferences(this);
  	
  		
      	String CompanyCode = iscitySP.getString("CompanyCode", "");
      	
      	String language_id_full = language_id;
      	
      	// Only these four English locales lose their region, so "en_US" becomes "en". Others such
      	// as "zh_CN" keep it.
      	if (language_id_full.equalsIgnoreCase("en_US")){
      		language_id_full = language_id_full.replace("_US", "");
		}else if (language_id_full.equalsIgnoreCase("en_GB")){
			language_id_full = language_id_full.replace("_GB", "");
		}else if (language_id_full.equalsIgnoreCase("en_SG")){
			language_id_full = language_id_full.replace("_SG", "");
		}else if (language_id_full.equalsIgnoreCase("en_UK")){
			language_id_full = language_id_full.replace("_UK", "");
		}
      	
      	final String deviceLanguageId = language_id_full;
      	// Stops at the first server id equal to the device id ignoring case, or containing it with
      	// case. Each miss before that sets English, so if nothing matches the result is EN, and an
      	// empty list keeps the device id.
      	for (Language langObject : arr_language_info) {
			
          	// Example: device "en_US" gives "en", and a server id "en" matches by equality, so
          	// "en" is sent.
          	if( langObject.getLanguage_id().equalsIgnoreCase( deviceLanguageId) 
          	 ||	langObject.getLanguage_id().contains( deviceLanguageId)){
	    		
	    		language_id_full = langObject.getLanguage_id();
	    		break;
	    		
          	}else{
          		language_id_full = English;
          	}
      	}     		 

        // Underscores become hyphens, so an unmatched device id kept from an empty list, such as
        // "zh_CN", is sent as "zh-CN".
        language_id_full = language_id_full.replace("_", "-");
        
        String reqURL = null;
        
        SharedPreferences EditBaidu = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
		 // With the Baidu option, conn_id is "userId@channelId" from the BaiduConnectionID
		 // preferences; otherwise it is the GCM regId.
		 if (config.getConWIthBAidu()){
		 // member_id comes from the text field filled in init, not from the MemberID preference.
		 reqURL = urlPath + config.API_URL_LanguageSubmit() + "company_code=" + CompanyCode + "&member_id="+et_id.getText().toString()+"&lang_id="+language_id_full+"&conn_id="+EditBaidu.getString("baidu_userId", "")+"@"+EditBaidu.getString("baidu_channelId", "");
		 }else{
		 reqURL = urlPath + config.API_URL_LanguageSubmit() + "company_code=" + CompanyCode + "&member_id="+et_id.getText().toString()+"&lang_id="+language_id_full+"&conn_id="+regId;	
		 }
        	
        Log.i("Check Language Submit",reqURL);
    	
    	try{
    		RequestEngine.RequestWithOperationPath(reqURL,  config.GET(),
    				new JsonHttpResponseHandler() {
    			@Override 
    			public void onStart() {
    				super.onStart();

    			}

    			@Override
    			public void onSuccess(JSONObject jsonResponse) {
    				
    				// The body of the response is not checked; any success closes the shared
    				// dialog and moves on.
    				if(progressDialog.isShowing()){
    					progressDialog.dismiss();
    				}
    				try {
                       // Reads the MainPage that CallConnectionAPI stored. A missing value makes
                       // mainPage null, and the call below then throws and is only logged.
                       String mainPageValue = ISCitySharedPreferences.getSharedPreferences(SignInActivity.this).getString(MAINPAGE_VAL, null);
				        Gson gson = new Gson(); 
				    	MainPage mainPage = gson.fromJson(mainPageValue, MainPage.class);	

				    	// Template TM0002 sends tablets to MenuCenterActivity and phones to
				    	// MenuLandingFragmentActivity. TM0003 always uses
				    	// MenuLandingFragmentActivity without the TypeClass extra, and any other
				    	// value uses MenuCenterActivity.
				    	if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")){
							if(Utility.isTablet(SignInActivity.this)){
								Intent intent = new Intent(SignInActivity.this, MenuCenterActivity.class);
								intent.putExtra("TypeClass", "LoginActivity");
								startActivity(intent);
							}else{
								Intent intent = new Intent(SignInActivity.this, MenuLandingFragmentActivity.class);
								intent.putExtra("TypeClass", "LoginActivity");
								startActivity(intent);
							}
							
					    }else if(mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")){
					    	Intent intent = new Intent(SignInActivity.this, MenuLandingFragmentActivity.class);
							startActivity(intent);
					    }else{
					    	Intent intent = new Intent(SignInActivity.this, MenuCenterActivity.class);
							intent.putExtra("TypeClass", "LoginActivity");
							startActivity(intent);
					    }

    				}catch (Exception e){
    					
    					e.printStackTrace();
    					Log.i("Connection Error", "Language Error: "+ e.toString());
        			}				
    			}

    			// Failure closes the dialog and no next screen is started.
    			@Override
    			public void onFailure(Throwable arg0, JSONObject arg1) {
    				super.onFailure(arg0, arg1);
    				progressDialog.dismiss();
    			}    
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("Connection API","Language API: "+ e.toString());
    	}
		
	}
	
	
	
	
	
	/**
	 * Sends the connection id and, on success, stores the MainPage and user data and starts the
	 * language step. Conn is the GCM id passed from init's success callback.
	 */
	private void CallConnectionAPI(String Conn, final ProgressDialog pd ){
		 
      	config = new API_Config();
      	
      	// With the Baidu option the Baidu ids replace Conn in the URL, but Conn_id below still
      	// stores Conn.
      	SharedPreferences prefs = getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
      	String reqURL = null;
      	
		 if (config.getConWIthBAidu()){
		 reqURL  = urlPath + config.API_URL_connection()+ "company_code="+Config.COMPANYCODE+ "&conn_id=" + prefs.getString("baidu_userId", "") +"@"+prefs.getString("baidu_channelId", "");
		 }else{
		 reqURL = urlPath + config.API_URL_connection() + "company_code=" + Config.COMPANYCODE + "&conn_id=" + Conn;
		 }
  
    	
 				
		ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
		edit.putString("Conn_id", Conn);
		edit.commit();

    	final ProgressDialog progress = pd;
    	
    	try{
    		RequestEngine.RequestWithOperationPath(reqURL,  config.GET(),
    				new JsonHttpResponseHandler() {
    			@Override 
    			public void onStart() {
    				super.onStart();
    				
    				// The dialog is usually already open from init; it is shown only if it was
    				// closed in the meantime.
    				if(!progress.isShowing()){
    					progress.show();
    				}
    				
    			}

    			@Override
    			public void onSuccess(JSONObject jsonResponse) {
    				try {
    					Gson gson = new Gson();
    					// The whole response is parsed into MainPage before the status is checked;
    					// it is stored only on the success path.
    					MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);
    					// the response carries the user's password and PIN, so only the status is logged
    		 			Log.i("JSON Response",jsonResponse.optString(TAG_Status));
    					//Check app version from cloud
    					if(jsonResponse.getString(TAG_Status).equals(TAG_Conn)){
    						// Same version gate as in init: when it fails, only the dialog is
    						// closed and nothing is stored.
    						boolean CheckVersion = Utility.checkVersion(jsonResponse,SignInActivity.this);
    						if (CheckVersion){
    							// MAINPAGE_VAL is written before the language step, which reads it
    							// back to pick the next screen.
    							String mainPageString = gson.toJson(mainPageObject);
    	    					ISCitySharedPreferences.setSharedPreferences(SignInActivity.this);
    	    					SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
    	    					edit.putString(MAINPAGE_VAL, mainPageString);
    	    					edit.commit();	

    							// Only the first user and the first company are used. An empty
    							// array throws JSONException, which closes the dialog below.
    							JSONArray mobileUser = jsonResponse.getJSONArray(TAG_MobileUser);
    	        				JSONArray company = jsonResponse.getJSONArray(TAG_Company);	
    	        				MobileUser mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
					            Company companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);
					            // Committed before checkDeviceLanguage, whose request reads
					            // CompanyCode and MemberID from these entries.
					            setupUserInfo(mobileUserObject, companyObject); 
					            // The dialog is handed on and stays open until the language submit
					            // finishes or fails.
					            checkDeviceLanguage(progress);
    						}else{
    							if(progress.isShowing()){
    								progress.dismiss();
    							}
    						}
    					}else{
    			    		if(progress.isShowing()){
    			    			progress.dismiss();
    			    		}
    			    		String ErrorMsg = jsonResponse.getString(TAG_Error);
    			    		// Underscores in the server's error become spaces, for example
    			    		// "INVALID_CODE" is shown as "INVALID CODE".
    			    		PopupDialog.ShowDialogWithOk(SignInActivity.this, ErrorMsg.replaceAll("_", " "), "Error");
    					}

    				}catch (JSONException e) {
    					// Errors in parsing or in the later steps close the dialog and show
    					// nothing further.
    					e.printStackTrace();
    					progress.dismiss();
    				}catch (Exception e){
    					e.printStackTrace();
    					Log.i("Login", "Login: "+ e.toString());
    					progress.dismiss();
        			}				
    			}

    			@Override
    			public void onFailure(Throwable arg0, JSONObject arg1) {
    				super.onFailure(arg0, arg1);
    				progress.dismiss();
    			}
    			@Override
    			public void onFinish(){
    				super.onFinish();

    			}

    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("Connection API","Connection API: "+ e.toString());
    	}
	}
	
	/**
	 * Copies the user's profile fields and the company's colours, name and logo into preferences
	 * under the same keys as the JSONArray overload, except that the landing page HTML and member
	 * menu flag are not written.
	 */
	private void setupUserInfo(MobileUser mobileUser, Company company){
		ISCitySharedPreferences.setSharedPreferences(this);
		SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
		
		// All entries go through one editor and a single commit, so an exception from a getter
		// here means none of them is saved.
		try{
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
			
			// The user's company code overwrites the CompanyCode from Config that init stored, and
			// the language requests use this value.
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
	
}
