/*
 * Shows a member registration form in one of two layouts, chosen by the "Type" extra, and sends it
 * to the server in two steps. onCreate colours the custom action bar from shared preferences,
 * fills the placement and package spinners from Registration, and wires the wallet toggle and the
 * confirm controls. Confirming runs RegistrationConfirm, which reads every field, checks the
 * required ones and calls the confirm endpoint. When the server answers err_id "0", its message is
 * shown with a Proceed button that runs RegistrationDone, which rereads the same fields and calls
 * the submit endpoint. The form values, the wallet flag and the "B" type test are held in fields
 * that these methods share.
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Registration;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends ActionBarActivity {

	private Toolbar parent;
	/**
	 * Custom action bar view inflated from nav_bar; onResume also recolours it after a later
	 * return to the screen.
	 */
	View cView; 
	/**
	 * Header text colour string from preferences; initnavbutton parses it for the three nav
	 * labels.
	 */
	String HeaderFont="";
	/**
	 * Passed to setRequestedOrientation on tablets; 0 is the value the platform uses for
	 * landscape.
	 */
	static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	
	/**
	 * type holds the "Type" extra. A case-insensitive "B" selects the binary layout, the placement
	 * fields and the placement URL segments; any other value selects the unilevel path.
	 */
	String type, MemberID, CompanyCode;
	Spinner spinnerPack;
	String[] packageType, placementType;
	/**
	 * Package rows from Registration.getPackageData; only the values under a "PackageCode" key (in
	 * any letter case) are shown in the spinner.
	 */
	ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();
	/**
	 * Counts the package codes added so far; the leading blank spinner entry is added only while
	 * it is still 0.
	 */
	int Count = 0;
	/**
	 * Wallet toggle state, flipped by the wallet button and sent as PayByWallet "1" (true) or "0"
	 * (false).
	 */
	Boolean Wallet = false;
	Spinner spnr;
	
	API_Config config;
	
	/**
	 * Server base URL from preferences; every request URL starts with it, followed by the endpoint
	 * path from API_Config.
	 */
	private String urlPath;
	
	/**
	 * JSON key whose text is shown to the user, both on err_id "0" and on other values.
	 */
	private static final String TAG_Error = "err_msg";
	/**
	 * JSON key whose value "0" selects the success branch in both request steps; any other value
	 * shows err_msg in an error popup.
	 */
	private static final String TAG_Status = "err_id";
	/**
	 * Filled from the form at the start of each request method, so the submit step sends what the
	 * fields hold at that moment, not what the confirm step sent.
	 */
	String EmailID, MobileNo, PlacementType, PlacementID, PackageType, FullName, PIN, PayByWallet;
	String html;
	private static final int STEP_ONE_COMPLETE = 0;
	private static final int STEP_TWO_COMPLETE = 1;
	/**
	 * Set true at the end of onCreate so the onResume that follows creation skips the reconnect.
	 * onResume then clears it, so each later resume reconnects and recolours the header.
	 */
	boolean checker = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		
		// Use method to set tracker name
		MainApplication application = (MainApplication) getApplication();
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);
				
		Intent intent = getIntent();
		// getExtras() must be non-null and carry "Type"; type is used in every later method
		// without a null check.
		type = intent.getExtras().getString("Type");
			
		
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		// Defaults to an empty string, in which case the request URLs begin with the endpoint path
		// alone.
		urlPath = pref.getString("UrlPath", "");
		
		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");
		
		// CONFIGURING THE ACTIONBAR
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
	
		// MATCH_PARENT in both directions lets the custom nav bar fill the whole action bar.
		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

		// Color.parseColor throws for an empty or unknown colour string, such as the "" default.
		// The exception is caught here, so the view keeps its layout background.
		try{
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
			
		getSupportActionBar().setCustomView(cView, lp );
		
		// The custom view's parent is a Toolbar. Clearing its content insets removes the start and
		// end gaps the toolbar would otherwise leave around the custom view.
		parent = (Toolbar) cView.getParent();	
		parent.setContentInsetsAbsolute(0, 0);
		
		// "b" also matches, since the test ignores case; every other value, empty included, loads
		// the unilevel layout.
		if (type.equalsIgnoreCase("B")){
			setContentView(R.layout.activity_registration_binary);
		}else{
			setContentView(R.layout.activity_registration_unilevel);
		}
			
		// These three run after setContentView because they look up the form's views by id; run
		// earlier, the lookups would return null.
		initnavbutton();
		SpinnerCall();
		BtnClick();
	
		html = Registration.gethtml();
		WebView webview = (WebView)findViewById(R.id.registration_webview);
		// A null encoding is passed to WebView.loadData with the html from Registration and the
		// "text/html" type.
		webview.loadData(html, "text/html", null);
		
		checker = true;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Tablets are locked to landscape and phones to portrait on every resume.
		if(Utility.isTablet(this)) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Skipped on the first resume after onCreate, which has just done the same colouring.
		// Later resumes call CallConnectionAPI with the stored Conn_id, passing the nav bar view,
		// and reread the header colours.
		if (!checker){

		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		String urlPath = pref.getString("UrlPath", "");
		String Conn_id = pref.getString("Conn_id", "");
		ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);
		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");
		
		try{
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		}
		// Cleared on every resume, so only the first one after creation is skipped.
		checker = false;
	}

	private void BtnClick(){
		final Button btn_Wallet = (Button) findViewById(R.id.registration_btn_wallet);
			
		// Each tap flips Wallet and swaps the button background, so the drawable always shows the
		// value that will be sent as PayByWallet.
		btn_Wallet.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {	
			if (Wallet) {
				btn_Wallet.setBackgroundResource(R.drawable.button_off);
				Wallet = false;
			} else {
				btn_Wallet.setBackgroundResource(R.drawable.button_on);
				Wallet = true;
			}
			
		}
				
				
	});
	}
	
	
	private void SpinnerCall(){
		
		// The placement spinner exists only in the binary layout, so it is wired only when type is
		// "B".
		if (type.equalsIgnoreCase("B")){
		final TextView Place = (TextView) findViewById(R.id.registration_et_placementType);
		// The visible field is a TextView. Tapping it opens the hidden spinner's list and hides
		// the soft keyboard.
		Place.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {	
				spnr.performClick();
				Utility.hideKeybord(RegistrationActivity.this);
			}
		});
		placementType = Registration.getplacementType();
		spnr = (Spinner) findViewById(R.id.registration_sp_placementType);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, placementType);
		spnr.setAdapter(adapter);
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen entry's text is copied into the TextView, which is what the request
				// methods read for PlacementType.
				int position = spnr.getSelectedItemPosition();  
				Place.setText(placementType[position]);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		}
		
		
		// PACKAGE SPINNER
		final TextView Package = (TextView) findViewById(R.id.registration_et_package);
		// Same pattern as the placement field: a tap opens the package spinner, and the selection
		// is copied back into this TextView.
		Package.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {	
				spinnerPack.performClick();
				Utility.hideKeybord(RegistrationActivity.this);
			}
		});
		myPackageData = Registration.getPackageData();

		ArrayList<String> myPackagelist = new ArrayList<String>();
				
		// Example: rows holding PackageCode "P1" and "P2" produce ["", "P1", "P2"]. The blank
		// first entry means the spinner starts with an empty package, which fails the
		// required-field check until the user picks one.
		for (HashMap<String, String> map : myPackageData){   //using for-each loop for iteration over Map.entrySet()
			for (Map.Entry<String, String> mapEntry : map.entrySet()) {
				if (mapEntry.getKey().equalsIgnoreCase("PackageCode")){
					if (Count == 0){myPackagelist.add("");}
					myPackagelist.add(mapEntry.getValue());
					Count++;
				}
			}
		}		
			
		// Presizing the array lets toArray fill it in place instead of allocating a new one.
		packageType = new String[myPackagelist.size()];
		packageType = myPackagelist.toArray(packageType);

		spinnerPack = (Spinner) findViewById(R.id.registration_sp_packageType);
		ArrayAdapter<String> adapterPack = new ArrayAdapter<String>(this, R.layout.spinner_layout, packageType);
		spinnerPack.setAdapter(adapterPack);
		spinnerPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					int position = spinnerPack.getSelectedItemPosition();  
					// Picking the blank entry sets the field to "", so PackageType fails the
					// length check in both request methods.
					Package.setText(packageType[position]);
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
			
		});


	}

	private void initnavbutton(){
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		final TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
        // The done label and the right-hand icon share identical handlers: each checks
        // connectivity first, then asks for confirmation before RegistrationConfirm runs.
        btn_nav_right.setOnClickListener(new View.OnClickListener() {
        
            public void onClick(View v) {    
            	
            	MainApplication mainApp = (MainApplication) getApplicationContext();
            	
            	
            	// Without a connection, an alert is shown and no request is built.
            	if (!mainApp.isConnectingToInternet()) {
    	            // Internet Connection is not present
    	            mainApp.showAlertDialog(RegistrationActivity.this, "Internet Connection Error",
    	                    "Please connect to Internet connection to do the Registration", false);
    	        } else {
    	        
	        	
		        	AlertDialog.Builder alertbox = new AlertDialog.Builder(RegistrationActivity.this);
		    	    alertbox.setMessage("Do you want to proceed?");
		    	    // Only Confirm starts the request; Cancel just dismisses the dialog.
		    	    alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
		    	        public void onClick(DialogInterface arg0, int arg1) {
		    	          	RegistrationConfirm();
		    	    	  }
		    	          });
		    	    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    	        public void onClick(DialogInterface arg0, int arg1) {
				    	        	
				    	    	    arg0.cancel(); 
				    	          }
				    	        });
		    	    alertbox.show();
    	        }
            }
        });
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		final ImageView iv_nav_right = (ImageView) findViewById(R.id.nav_iv_right);
        // Duplicates the done label's handler so that tapping the icon behaves the same way.
        iv_nav_right.setOnClickListener(new View.OnClickListener() {
        
            public void onClick(View v) {    
            	
            	MainApplication mainApp = (MainApplication) getApplicationContext();
            	
            	
            	if (!mainApp.isConnectingToInternet()) {
    	            // Internet Connection is not present
    	            mainApp.showAlertDialog(RegistrationActivity.this, "Internet Connection Error",
    	                    "Please connect to Internet connection to do the Registration", false);
    	        } else {
    	        
	        	
		        	AlertDialog.Builder alertbox = new AlertDialog.Builder(RegistrationActivity.this);
		    	    alertbox.setMessage("Do you want to proceed?");
		    	    alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
		    	        public void onClick(DialogInterface arg0, int arg1) {
		    	          	RegistrationConfirm();
		    	    	  }
		    	          });
		    	    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    	        public void onClick(DialogInterface arg0, int arg1) {
				    	        	
				    	    	    arg0.cancel(); 
				    	          }
				    	        });
		    	    alertbox.show();
    	        }
            }
        });
        
		btn_nav_account.setText(R.string.registration);
		// All three labels use HeaderFont. One bad colour string skips the remaining setTextColor
		// calls, because they share a single try.
		try{
			btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// These nav controls are shown here; this screen needs the back, done and image controls.
		iv_nav_right.setVisibility(View.VISIBLE);
		btn_nav_right.setVisibility(View.VISIBLE);
		btn_nav_left.setVisibility(View.VISIBLE);
	
	    Button back = (Button)findViewById(R.id.nav_btn_back);
	    // The nav back button calls onBackPressed, which takes the same path as the system back
	    // key.
	    back.setOnClickListener(new View.OnClickListener() {
		
				public void onClick(View v) {	
				    onBackPressed();	
				}
			});
	  }
	
	/**
	 * First step: gathers the form, checks the required fields and calls the confirm endpoint. It
	 * does not register anyone; it only leads to RegistrationDone through the Proceed button.
	 */
	private void RegistrationConfirm(){
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		// MemberID and CompanyCode come from preferences and go into the URL without Uri.encode,
		// unlike the typed values.
		MemberID = pref.getString("MemberID", ""); 
		CompanyCode = pref.getString("CompanyCode", ""); 
		EditText pin = (EditText) findViewById (R.id.registration_et_pin);	
		PIN = pin.getText().toString();
		EditText emailID = (EditText) findViewById (R.id.registration_et_id);	
		EmailID = emailID.getText().toString();
		EditText mobileNo = (EditText) findViewById (R.id.registration_et_no);	
		MobileNo = mobileNo.getText().toString();
		EditText fullname = (EditText) findViewById (R.id.registration_et_name);	

		
		// Spaces in the name become "%20" here, and the URL builder turns them back into spaces
		// before Uri.encode. Example: "Ann Lee" becomes "Ann%20Lee", then "Ann Lee", then
		// "Ann%20Lee" in the URL, while "Ann" passes through unchanged.
		if (fullname.getText().toString().contains(" ") || fullname.getText().toString().equals(" "))
		{
			FullName = fullname.getText().toString();
			FullName = FullName.replace(" ", "%20");
		} else
		{
			if (fullname.getText().toString().equals("")){
				FullName = "";
			}else{
				FullName = fullname.getText().toString();
			}
		}

		
		String Conn_id = pref.getString("Conn_id", ""); 
		// In the binary layout the placement values come from the form; otherwise both are empty
		// and the URL uses fixed values instead.
		if (type.equalsIgnoreCase("B")){
			TextView placementType = (TextView) findViewById (R.id.registration_et_placementType);
			PlacementType = placementType.getText().toString();
			EditText placementID = (EditText) findViewById (R.id.registration_et_placementID);
			PlacementID = placementID.getText().toString();
		}else{
			PlacementType = "";
			PlacementID = "";
		}
		// =================================================
		TextView packageType = (TextView) findViewById (R.id.registration_et_package);
		PackageType = packageType.getText().toString();
		// The boolean toggle becomes the last URL segment, "1" or "0".
		if (Wallet){
			PayByWallet = "1";
		}else
		{
			PayByWallet = "0";
		}
		
		config = new API_Config();

		if (type.equalsIgnoreCase("B")){				
				// Every binary field except the PIN must be non-empty, or the "fill up all fields"
				// popup is shown. The PIN is still sent, and an empty PIN gives an empty segment.
				if(EmailID.length() > 0 && MobileNo.length() > 0 && FullName.length() > 0 && PlacementType.length() > 0 && PlacementID.length() > 0 && PackageType.length() > 0  ){
					// Values are joined as slash-separated path segments after the endpoint, in a
					// fixed order: Conn_id, CompanyCode, MemberID, email, mobile, name, placement
					// type, placement ID, package, PIN, wallet flag.
					String reqURL = urlPath+config.API_URL_RegistrationConfirm()+ Conn_id+"/"+CompanyCode+"/"
									+MemberID+"/"+Uri.encode(EmailID)+"/"+Uri.encode(MobileNo)+"/"+Uri.encode(FullName.replace("%20", " "))+"/"+Uri.encode(PlacementType)+"/"
									+Uri.encode(PlacementID)+"/"+Uri.encode(PackageType)+"/"+Uri.encode(PIN)+"/"+PayByWallet;
					// Log only the endpoint; the full URL carries the PIN and personal data
					Log.i("regURL", "Screen regURL : "+urlPath+config.API_URL_RegistrationConfirm());
		    		// Created before the request so that onStart can show it and onFinish can
		    		// dismiss it; both callbacks capture this local.
		    		ProgressDialog progress = new ProgressDialog(this);
				    
				    try {
				        RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
				        	
		    		          @Override
								public void onStart() {
		    		            // Initiated the request
				        	  		super.onStart();
				        	  		
				        	  		progress.setMessage(getResources().getString(R.string.loading));
				        	  		progress.show();
		    		            
		    		          }
		    		 

		    		          // err_id "0" means the details passed the check. The server's
		    		          // err_msg is shown with Proceed and Cancel, and only Proceed starts
		    		          // the submit step.
		    		          @Override
		    		          public void onSuccess(JSONObject jsonResponse) {
		    		                // Successfully got a response
		    		        	  try {
		    		                    // Check for reply
		    		                    if (jsonResponse.getString(TAG_Status).equals("0")) {
		    		                        // Show the server message and ask to proceed
		    		                        String ErrorMsg = jsonResponse.getString(TAG_Error);
		    		                        
		    		                        AlertDialog.Builder alertbox = new AlertDialog.Builder(RegistrationActivity.this);
		    			    	    	    alertbox.setMessage(ErrorMsg);
		    			    	    	    alertbox.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
		    			    	    	        public void onClick(DialogInterface arg0, int arg1) {
		    			    	    	        	RegistrationDone();
		    			    	    	    	  }
		    			    	    	          });
		    			    	    	    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    			    		    	        public void onClick(DialogInterface arg0, int arg1) {
		    			    		    	        	
		    			    		    	    	    arg0.cancel(); 
		    			    		    	          }
		    			    		    	        });
		    			    	    	    alertbox.show();
		    		                    } else {
		    		                        // Error in new Registration
		    		                    	String ErrorMsg = jsonResponse.getString(TAG_Error);
		    		                    	
		    		                    	PopupDialog.ShowDialogWithOk(RegistrationActivity.this, ErrorMsg, "Error");
		    		                    }
		    		                } catch (JSONException e) {
		    		                        e.printStackTrace();
		    		                } catch (Exception e) {
		    		                        e.printStackTrace();
		    		                        Log.i("Registration Done", "Registration Done: "+e.toString());
		    		                }
		    		        
		    		          }
		    		 
		    		          @Override
		    		          public void onFailure(Throwable arg0, JSONObject arg1) {
		    		                super.onFailure(arg0, arg1);
		    		                Log.i("JsonObject", "Reg JsonObject: "+arg1.toString());
		    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to reach the server. Please try again.", "Error");
		    		          }

		    		          @Override
		    		          public void onFailure(Throwable arg0, String arg1) {
		    		                super.onFailure(arg0, arg1);
		    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to reach the server. Please try again.", "Error");
		    		          }
		    		 
		    		          // Runs after both success and failure, so the progress dialog is
		    		          // always dismissed.
		    		          @Override
		    		          public void onFinish() {
		    		                // Completed the request (either success or failure)
		    		        	  super.onFinish();
		    		        	  progress.dismiss();
		    		          }
		    		  });
		    		        
		    		  } catch (Exception e) {
		    		        e.printStackTrace();
		    		        Log.i("Registration Done API", "Registration Done API: "+e.toString());
		    		  }
				} else {
					PopupDialog.ShowDialogWithOk(this, "Please fill up all fields", "Registration Error");
				}
	  		
		}else
		{

			// The unilevel check has no placement fields, since those are never shown in this
			// layout.
			if(EmailID.length() > 0 && MobileNo.length() > 0 && FullName.length() > 0  && PackageType.length() > 0  ){
				// The unilevel URL has the same segment order as the binary one, but the placement
				// type segment is the literal "UNILEVEL" and the placement ID segment repeats the
				// logged-in MemberID.
				String reqURL = urlPath+config.API_URL_RegistrationConfirm()+ Conn_id+"/"+CompanyCode+"/"
								+MemberID+"/"+Uri.encode(EmailID)+"/"+Uri.encode(MobileNo)+"/"+Uri.encode(FullName.replace("%20", " "))+"/"+"UNILEVEL"+"/"
								+MemberID+"/"+Uri.encode(PackageType)+"/"+Uri.encode(PIN)+"/"+PayByWallet;
				// Log only the endpoint; the full URL carries the PIN and personal data
				Log.i("regURL", "Screen regURL : "+urlPath+config.API_URL_RegistrationConfirm());
	    		ProgressDialog progress = new ProgressDialog(this);
			    
			    try {
			        RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
			        	
	    		          @Override
							public void onStart() {
	    		            // Initiated the request
			        	  		super.onStart();
			        	  		
			        	  		progress.setMessage(getResources().getString(R.string.loading));
				        		progress.show();
	    		            
	    		          }
	    		 

	    		          // Same handling as the binary branch: err_id "0" offers Proceed into
	    		          // RegistrationDone; anything else shows err_msg.
	    		          @Override
	    		          public void onSuccess(JSONObject jsonResponse) {
	    		                // Successfully got a response
	    		        	  try {
	    		                    // Check for reply
	    		                    if (jsonResponse.getString(TAG_Status).equals("0")) {
	    		                        // Show the server message and ask to proceed
	    		                    	String ErrorMsg = jsonResponse.getString(TAG_Error);
	    		                        
	    		                        AlertDialog.Builder alertbox = new AlertDialog.Builder(RegistrationActivity.this);
	    			    	    	    alertbox.setMessage(ErrorMsg);
	    			    	    	    alertbox.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
	    			    	    	        public void onClick(DialogInterface arg0, int arg1) {
	    			    	    	        	RegistrationDone();
	    			    	    	    	  }
	    			    	    	          });
	    			    	    	    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			    		    	        public void onClick(DialogInterface arg0, int arg1) {
	    			    		    	        	
	    			    		    	    	    arg0.cancel(); 
	    			    		    	          }
	    			    		    	        });
	    			    	    	    alertbox.show();
	    		                    } else {
	    		                        // Error in new Registration
	    		                    	String ErrorMsg = jsonResponse.getString(TAG_Error);
	    		                    	
	    		                    	PopupDialog.ShowDialogWithOk(RegistrationActivity.this, ErrorMsg, "Error");
	    		                    }
	    		                } catch (JSONException e) {
	    		                        e.printStackTrace();
	    		                } catch (Exception e) {
	    		                        e.printStackTrace();
	    		                        Log.i("Registration Done", "Registration Done: "+e.toString());
	    		                }
	    		        
	    		          }
	    		 
	    		          @Override
	    		          public void onFailure(Throwable arg0, JSONObject arg1) {
	    		                super.onFailure(arg0, arg1);
	    		                Log.i("JsonObject", "Reg JsonObject: "+arg1.toString());
	    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to reach the server. Please try again.", "Error");
	    		          }

	    		          @Override
	    		          public void onFailure(Throwable arg0, String arg1) {
	    		                super.onFailure(arg0, arg1);
	    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to reach the server. Please try again.", "Error");
	    		          }
	    		 
	    		          @Override
	    		          public void onFinish() {
	    		                // Completed the request (either success or failure)
	    		        	  super.onFinish();
	    		        	  progress.dismiss();
	    		          }
	    		  });
	    		        
	    		  } catch (Exception e) {
	    		        e.printStackTrace();
	    		        Log.i("Registration Done API", "Registration Done API: "+e.toString());
	    		  }

			} else {
				PopupDialog.ShowDialogWithOk(this, "Please fill up all fields", "Registration Error");
			}
  		
		}
	}
	
	/**
	 * Second step, reached only from the Proceed button. It rereads every field instead of reusing
	 * the confirm step's values, so edits made while the dialog was open are the ones submitted.
	 */
	private void RegistrationDone(){
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		MemberID = pref.getString("MemberID", ""); 
		CompanyCode = pref.getString("CompanyCode", ""); 
		EditText pin = (EditText) findViewById (R.id.registration_et_pin);	
		PIN = pin.getText().toString();
		EditText emailID = (EditText) findViewById (R.id.registration_et_id);	
		EmailID = emailID.getText().toString();
		EditText mobileNo = (EditText) findViewById (R.id.registration_et_no);	
		MobileNo = mobileNo.getText().toString();
		EditText fullname = (EditText) findViewById (R.id.registration_et_name);	

		// Same space-to-"%20" round trip as in RegistrationConfirm; the URL builder reverses it
		// before encoding.
		if (fullname.getText().toString().contains(" ") || fullname.getText().toString().equals(" "))
		{
			FullName = fullname.getText().toString();
			FullName = FullName.replace(" ", "%20");
		} else
		{
			if (fullname.getText().toString().equals("")){
				FullName = "";
			}else{
				FullName = fullname.getText().toString();
			}
		}
		
		String Conn_id = pref.getString("Conn_id", ""); 
		// Placement handling matches the confirm step, so both requests carry the same segments
		// for unchanged input.
		if (type.equalsIgnoreCase("B")){
			TextView placementType = (TextView) findViewById (R.id.registration_et_placementType);
			PlacementType = placementType.getText().toString();
			EditText placementID = (EditText) findViewById (R.id.registration_et_placementID);
			PlacementID = placementID.getText().toString();
		}else{
			PlacementType = "";
			PlacementID = "";
		}
		// =================================================
		TextView packageType = (TextView) findViewById (R.id.registration_et_package);
		PackageType = packageType.getText().toString();
		if (Wallet){
			PayByWallet = "1";
		}else
		{
			PayByWallet = "0";
		}
		
		config = new API_Config();

		if (type.equalsIgnoreCase("B")){				
				// The required fields match the confirm step, and a failure here shows the same
				// popup without sending anything.
				if(EmailID.length() > 0 && MobileNo.length() > 0 && FullName.length() > 0 && PlacementType.length() > 0 && PlacementID.length() > 0 && PackageType.length() > 0  ){
					// The URL matches the confirm step's binary URL in every segment; only the
					// endpoint path, API_URL_RegistrationSubmit, differs.
					String reqURL = urlPath+config.API_URL_RegistrationSubmit()+ Conn_id+"/"+CompanyCode+"/"
									+MemberID+"/"+Uri.encode(EmailID)+"/"+Uri.encode(MobileNo)+"/"+Uri.encode(FullName.replace("%20", " "))+"/"+Uri.encode(PlacementType)+"/"
									+Uri.encode(PlacementID)+"/"+Uri.encode(PackageType)+"/"+Uri.encode(PIN)+"/"+PayByWallet;
					// Log only the endpoint; the full URL carries the PIN and personal data
					Log.i("regURL", "Screen regURL : "+urlPath+config.API_URL_RegistrationSubmit());
		    		ProgressDialog progress = new ProgressDialog(this);
				    
				    try {
				        RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
				        	
		    		          @Override
								public void onStart() {
		    		            // Initiated the request
				        	  		super.onStart();
				        	  		
				        	  		progress.setMessage(getResources().getString(R.string.loading));
				        	  		progress.show();
		    		            
		    		          }
		    		 

		    		          @Override
		    		          public void onSuccess(JSONObject jsonResponse) {
		    		                // Successfully got a response
		    		        	  try {
		    		                    // Check for reply
		    		                    if (jsonResponse.getString(TAG_Status).equals("0")) {
		    		                        // Registration submitted
		    		                         jsonResponse.getString(TAG_Error);
		    		                        
		    		                         PopupDialog.ShowRegistrationConfirm(RegistrationActivity.this);
		    		                    } else {
		    		                        // Error in new Registration
		    		                    	String ErrorMsg = jsonResponse.getString(TAG_Error);
		    		                    	
		    		                    	PopupDialog.ShowDialogWithOk(RegistrationActivity.this, ErrorMsg, "Error");
		    		                    }
		    		                } catch (JSONException e) {
		    		                        e.printStackTrace();
		    		                } catch (Exception e) {
		    		                        e.printStackTrace();
		    		                        Log.i("Registration Done", "Registration Done: "+e.toString());
		    		                }
		    		        
		    		          }
		    		 
		    		          // A failure here may come after the server has already acted, so the
		    		          // message asks the user to check whether the member exists before
		    		          // trying again, rather than simply to retry.
		    		          @Override
		    		          public void onFailure(Throwable arg0, JSONObject arg1) {
		    		                super.onFailure(arg0, arg1);
		    		                Log.i("JsonObject", "Reg JsonObject: "+arg1.toString());
		    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to confirm the registration result. Please check whether the member was registered before trying again.", "Registration Error");
		    		          }

		    		          @Override
		    		          public void onFailure(Throwable arg0, String arg1) {
		    		                super.onFailure(arg0, arg1);
		    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to confirm the registration result. Please check whether the member was registered before trying again.", "Registration Error");
		    		          }
		    		 
		    		          @Override
		    		          public void onFinish() {
		    		                // Completed the request (either success or failure)
		    		        	  super.onFinish();
		    		        	  progress.dismiss();
		    		          }
		    		  });
		    		        
		    		  } catch (Exception e) {
		    		        e.printStackTrace();
		    		        Log.i("Registration Done API", "Registration Done API: "+e.toString());
		    		  }
				} else {
					PopupDialog.ShowDialogWithOk(this, "Please fill up all fields", "Registration Error");
				}
	  		
		}else
		{

			// Unilevel submit applies the same required-field check as the unilevel confirm step.
			if(EmailID.length() > 0 && MobileNo.length() > 0 && FullName.length() > 0 && PackageType.length() > 0  ){
				// Same segments as the unilevel confirm URL, "UNILEVEL" and MemberID in the
				// placement slots, sent to the submit endpoint.
				String reqURL = urlPath+config.API_URL_RegistrationSubmit()+ Conn_id+"/"+CompanyCode+"/"+
								MemberID+"/"+Uri.encode(EmailID)+"/"+Uri.encode(MobileNo)+"/"+Uri.encode(FullName.replace("%20", " "))+"/"+"UNILEVEL"+"/"+
								MemberID+"/"+Uri.encode(PackageType)+"/"+Uri.encode(PIN)+"/"+PayByWallet;
				// Log only the endpoint; the full URL carries the PIN and personal data
				Log.i("regURL", "Screen regURL : "+urlPath+config.API_URL_RegistrationSubmit());
	    		ProgressDialog progress = new ProgressDialog(this);
			    
			    try {
			        RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
			        	
	    		          @Override
							public void onStart() {
	    		            // Initiated the request
			        	  		super.onStart();
			        	  		
			        	  		progress.setMessage(getResources().getString(R.string.loading));
				        		progress.show();
	    		            
	    		          }
	    		 

	    		          @Override
	    		          public void onSuccess(JSONObject jsonResponse) {
	    		                // Successfully got a response
	    		        	  try {
	    		                    // Check for reply
	    		                    if (jsonResponse.getString(TAG_Status).equals("0")) {
	    		                        // Registration submitted
	    		                    	jsonResponse.getString(TAG_Error);
	    		                        
			    		            	PopupDialog.ShowRegistrationConfirm(RegistrationActivity.this);
	    		                    } else {
	    		                        // Error in new Registration
	    		                    	String ErrorMsg = jsonResponse.getString(TAG_Error);
	    		                    	
	    		                    	PopupDialog.ShowDialogWithOk(RegistrationActivity.this, ErrorMsg, "Error");
	    		                    }
	    		                } catch (JSONException e) {
	    		                        e.printStackTrace();
	    		                } catch (Exception e) {
	    		                        e.printStackTrace();
	    		                        Log.i("Registration Done", "Registration Done: "+e.toString());
	    		                }
	    		        
	    		          }
	    		 
	    		          // Same cautious message as the binary submit failure, since the outcome
	    		          // of a submit that failed in transit is unknown.
	    		          @Override
	    		          public void onFailure(Throwable arg0, JSONObject arg1) {
	    		                super.onFailure(arg0, arg1);
	    		                Log.i("JsonObject", "Reg JsonObject: "+arg1.toString());
	    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to confirm the registration result. Please check whether the member was registered before trying again.", "Registration Error");
	    		          }

	    		          @Override
	    		          public void onFailure(Throwable arg0, String arg1) {
	    		                super.onFailure(arg0, arg1);
	    		                PopupDialog.ShowDialogreturn(RegistrationActivity.this, "Unable to confirm the registration result. Please check whether the member was registered before trying again.", "Registration Error");
	    		          }
	    		 
	    		          // Dismisses the progress dialog whatever the result of the submit
	    		          // request.
	    		          @Override
	    		          public void onFinish() {
	    		                // Completed the request (either success or failure)
	    		        	  super.onFinish();
	    		        	  progress.dismiss();
	    		          }
	    		  });
	    		        
	    		  } catch (Exception e) {
	    		        e.printStackTrace();
	    		        Log.i("Registration Done API", "Registration Done API: "+e.toString());
	    		  }

			} else {
				PopupDialog.ShowDialogWithOk(this, "Please fill up all fields", "Registration Error");
			}
  		
		}
	}
    
    @Override
    public void onStart() {
	  // Analytics start and stop reports are paired with onStart and onStop, so the visible time
	  // is measured between them.
	  super.onStart();
	  // Report the activity start to Analytics
	  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

    @Override
    public void onStop() {
      // Reports the stop after super.onStop, which ends the visible span begun in onStart.
      super.onStop();
      // Stop the analytics tracking
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
