/*
 * Shows one wallet's transaction statement as a table. When online it fetches the statement from
 * the server; when offline it rebuilds the table from JSON saved by an earlier fetch.
 * GeteWalletDetailsAPI and GeteWalletDetailsAPISearch fill the shared Headerlist and
 * arr_wallet_stat in their success handlers, and both redraw through tabletsetup in onFinish.
 * CallCacheeWalletDetails fills the same two fields from preferences, and onCreate then calls
 * tabletsetup itself. The keyboard search action picks either a filtered request or a full reload,
 * and the transfer and withdraw icons open other screens for the same WalletCode.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Wallet;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EWalletDetailActivity extends ActionBarActivity {
	/**
	 * Passed to setRequestedOrientation on tablets; 0 is the platform's value for landscape
	 * orientation.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	/**
	 * MemberID and CompanyCode are read again from preferences before every request, so a change
	 * of login takes effect on the next fetch; urlPath is set once in onCreate.
	 */
	private String MemberID, CompanyCode, urlPath;
	/**
	 * Comes from the "WalletCode" intent extra. It ends each request URL, suffixes the offline
	 * cache key, titles the nav bar and is forwarded to the transfer and withdraw screens.
	 */
	private String WalletCode;
	private String HeaderFont = "";
	/**
	 * wallet_Stat and wallet_Stat_Cache hold the row being parsed; arr_wallet_stat is the list
	 * tabletsetup draws from. The list is replaced only on a successful parse, so a failed request
	 * leaves the previous rows on screen.
	 */
	protected Wallet wallet_Stat, wallet_Stat_Cache;
	private List<Wallet> arr_wallet_stat;
	/**
	 * Column titles for the table header; tabletsetup reads indexes 0 to 4, so it needs at least
	 * five entries.
	 */
	ArrayList<String> Headerlist = new ArrayList<String>();
	View cView;
	API_Config config;
	
	/**
	 * A value of "0" under this key means success; any other value makes the handlers show the
	 * text under TAG_Error instead.
	 */
	private static final String TAG_Status 			= "err_id"; // Error Response
	private static final String TAG_Error  			= "err_msg";  // Error Message
	
	private static final String TAG_WalletSearch			= "wallet_trans_search"; 
	private static final String TAG_Wallet_Statement 	= "wallet_transaction";
	private static final String TAG_Wallet_Statement_Data = "data";
	private static final String TAG_Wallet_Setting 		= "wallet_setting";
	private static final String TAG_WalletHeader		= "wallet_statement_header";
	
	private static final String TAG_TitleHeader			= "label_desc"; 
	
	private static final String TAG_Date		= "trans_date"; 
	private static final String TAG_Desc		= "trans_desc";
	private static final String TAG_In			= "trans_in_amt";
	private static final String TAG_Out		= "trans_out_amt";
	private static final String TAG_Balance		= "trans_balance_amt";
	
	/**
	 * Set to true at the end of onCreate so that the onResume that immediately follows creation
	 * skips the refresh block; each later resume, such as returning from the transfer screen, runs
	 * it.
	 */
	boolean checker = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		/* Analytics */
		((MainApplication) this.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        
		Intent mIntent = getIntent();
		WalletCode 		= mIntent.getStringExtra("WalletCode");
		
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		
		// Base address that every request URL in this activity starts from.
		urlPath = Config.URLPATH;
	
		String HeaderBackground 	= pref.getString("HeaderBGColour", "");
		HeaderFont		 	= pref.getString("HeaderFontColour", "");
				
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
	
		// Color.parseColor throws on a missing or malformed colour string; the catch keeps the
		// default action bar background.
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getSupportActionBar().setCustomView(cView, lp);
		
		setContentView(R.layout.activity_ewallet_detail);
		initnavbutton();
		
		MainApplication mainApp = (MainApplication) getApplicationContext();
		// When online, the table is drawn later by the request's onFinish. When offline, the table
		// is drawn only from a saved statement for this wallet.
		if (Utility.checkInternetConnection(this)) {
			GeteWalletDetailsAPI();
		} else {
			// The statement key is per wallet, but the header key "WalletHeaderJSON" is shared, so
			// offline headers are the ones saved by the most recent full fetch of any wallet.
			if (pref.contains("WalletStatementJSON" + WalletCode)) {
				CallCacheeWalletDetails();
				tabletsetup();
			} else {
				// Alert Dialog
				mainApp.showAlertDialog(this, "Internet Connection Error",
						"Please connect to Internet connection", false);
			}
		}

		final EditText searchText = (EditText) findViewById(R.id.ewallet_et_search);
		searchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard search action is handled; any other action returns false, so
				// the system's default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					// Searching with an empty box reloads the full statement instead of sending an
					// empty search term.
					if (searchText.getText().length() > 0){
						GeteWalletDetailsAPISearch(searchText.getText().toString());
					} else {
						GeteWalletDetailsAPI();
					}
					handled = true;
				        
				}
				return handled;
			}
		});
		
		onClick();
		// Must come after all setup so that only the first onResume sees true.
		checker = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Utility.isTablet(this)) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Runs on resumes after the first one. It calls the connection API and re-reads the header
		// colours in case they changed while another screen was open; the nav text colour in
		// HeaderFont is stored but not reapplied here.
		if (checker == false){
			SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
			String Conn_id 		= pref.getString("Conn_id", "");
			ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);
			String HeaderBackground 	= pref.getString("HeaderBGColour", "");
			HeaderFont		 	= pref.getString("HeaderFontColour", "");
			try {
				cView.setBackgroundColor(Color.parseColor(HeaderBackground));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		checker = false;
	}
	
	private void initnavbutton() {
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		// Titles the nav bar with the wallet code followed by the localized wallet name.
		btn_nav_account.setText(WalletCode + " " + getResources().getString(R.string.wallet_name));
		try {
			btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Left/Back Button
		btn_nav_right.setVisibility(View.INVISIBLE);
		// Only the back control is shown; the right-hand "done" control stays hidden but keeps its
		// space because it is INVISIBLE, not GONE.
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
	 * Wires the transfer and withdraw icons. Each one starts its activity with the same WalletCode
	 * extra that this screen received.
	 */
	private void onClick(){
		ImageView transfer = (ImageView) findViewById(R.id.ewallet_iv_transfer);
		transfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent transferIntent = new Intent(EWalletDetailActivity.this, TransferActivity.class);
				transferIntent.putExtra("WalletCode", WalletCode);
				startActivity(transferIntent);
			}
		});
		
		ImageView withdraw = (ImageView) findViewById(R.id.ewallet_iv_withdraw);
		withdraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent withdrawIntent = new Intent(EWalletDetailActivity.this, WithdrawActivity.class);
				withdrawIntent.putExtra("WalletCode", WalletCode);
				startActivity(withdrawIntent);
			}
		});
	}    
	  
    /**
     * Loads the full statement. On success it saves both the header list and the rows to
     * preferences for offline use before parsing them into the shared fields.
     */
    private void GeteWalletDetailsAPI(){
    	
    	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

		MemberID 	= pref.getString("MemberID", "");
		CompanyCode = pref.getString("CompanyCode", "");
		
		// GET the wallet statement of the logged-in member
		config = new API_Config();
		Log.i("balance", "Balance : " + WalletCode);	
		// The URL path ends in company, member and wallet segments, e.g. CompanyCode "AB",
		// MemberID "42", WalletCode "CW" give urlPath + the details path + "AB/42/CW".
		String reqURL = (urlPath + config.API_URL_WalletDetails() + CompanyCode
				+ "/" + MemberID + "/" + WalletCode);
		
		final ProgressDialog progress = new ProgressDialog(this);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						@Override
						public void onSuccess(JSONObject jsonResponse) {
							// The editor comes from ISCitySharedPreferences, so the preferences
							// must be set up on that helper before getEditor is called.
							ISCitySharedPreferences.setSharedPreferences(EWalletDetailActivity.this);
							SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
							try {
								String status = jsonResponse
										.getString(TAG_Status);

								if (status.equals("0")) {
									arr_wallet_stat = new ArrayList<Wallet>();

									// org.json's getString returns the text of a nested object
									// too, so this works whether the server sends the statement as
									// an object or as a JSON-encoded string.
									String WalletStatement = jsonResponse.getString(TAG_Wallet_Statement); 									
									JSONObject jsonObject = new JSONObject(WalletStatement);
									JSONArray jsonArray = jsonObject.getJSONArray(TAG_Wallet_Statement_Data);
									
									JSONArray WalletHeaderDetails = jsonResponse.getJSONArray(TAG_WalletHeader);
									// Save the header titles returned by the API
									edit.putString("WalletHeaderJSON", WalletHeaderDetails.toString());
									// Save the statement rows for offline viewing
									edit.putString("WalletStatementJSON" + WalletCode, jsonArray.toString());

									// Titles replace the earlier ones in Headerlist. tabletsetup
									// shows only the first five entries.
									Headerlist.clear();
									// A header entry without label_desc is logged and skipped,
									// which shifts every later title down one column.
									for (int j = 0; j < WalletHeaderDetails.length(); j++) {
										try {
											JSONObject salesheaderDetails = WalletHeaderDetails.getJSONObject(j);
											String headertitle = salesheaderDetails.getString(TAG_TitleHeader);
											Headerlist.add(headertitle);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									for (int i = 0; i < jsonArray.length(); i++) {
										try {
											// A new Wallet is needed each time because the list
											// stores references; reusing one object would make
											// every row show the last entry.
											wallet_Stat = new Wallet();
											JSONObject walletStatementDetails = jsonArray.getJSONObject(i);
											// getString throws if any of the five fields is
											// missing, so that row is skipped by the inner catch
											// while the other rows are kept.
											String Date = walletStatementDetails.getString(TAG_Date);
											wallet_Stat.setWalletDate(Date);
											String Desc = walletStatementDetails.getString(TAG_Desc);
											wallet_Stat.setWalletDesc(Desc);
											String In = walletStatementDetails.getString(TAG_In);
											wallet_Stat.setWalletIn(In);
											String Out = walletStatementDetails.getString(TAG_Out);
											wallet_Stat.setWalletOut(Out);
											String Balance = walletStatementDetails.getString(TAG_Balance);
											wallet_Stat.setWalletBalance(Balance);
											arr_wallet_stat.add(wallet_Stat);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									// On an error status the list is not replaced, so onFinish
									// redraws whatever rows were shown before.
									String ErrorMsg = jsonResponse
											.getString(TAG_Error);

									PopupDialog.ShowDialogWithOk(
											EWalletDetailActivity.this, ErrorMsg,
											"Error");
								}
								
								// Writes the two cached strings from the success branch; on an
								// error status nothing was put, so the existing cache is left as
								// it was.
								edit.commit();
							} catch (JSONException e) {
								e.printStackTrace();

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Wallet Details", "Wallet Details: " + e.toString());
							}			
						}// on Success
							
			
						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
						}// on Failure
						
						// onFinish runs after success or failure alike, so the table is rebuilt
						// each time. It is rebuilt before the progress dialog closes.
						@Override
						public void onFinish() {
							tabletsetup();
							super.onFinish();
							progress.dismiss();
						}// on Finish
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Wallet Details API", "Wallet Details API: " + e.toString());
		}// Catch Exceptions
	} // Get Wallet Details API
    /**
     * Same flow as GeteWalletDetailsAPI, but it appends the search term and reads results from a
     * different response key. Its results are not cached, so the offline view keeps the last full
     * statement.
     */
    private void GeteWalletDetailsAPISearch(String text){
    	
    	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

		MemberID 	= pref.getString("MemberID", "");
		CompanyCode = pref.getString("CompanyCode", "");
		
		// GET the wallet statement entries matching the search text
		config = new API_Config();
		Log.i("balance", "Balance : " + WalletCode);	
		// Uri.encode keeps the term within one path segment, e.g. "top up" becomes "top%20up" and
		// a slash becomes "%2F" instead of splitting the path.
		String reqURL = (urlPath + config.API_URL_WalletSearch() + CompanyCode
				+ "/" + MemberID + "/" + WalletCode + "/" + Uri.encode(text));
		
		final ProgressDialog progress = new ProgressDialog(this);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(R.string.loading));
							progress.show();
						}

						@Override
						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences.setSharedPreferences(EWalletDetailActivity.this);
							SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
							try {
								String status = jsonResponse
										.getString(TAG_Status);

								if (status.equals("0")) {
									arr_wallet_stat = new ArrayList<Wallet>();

									String WalletStatement = jsonResponse.getString(TAG_WalletSearch); 									
									JSONObject jsonObject = new JSONObject(WalletStatement);
									JSONArray jsonArray = jsonObject.getJSONArray(TAG_Wallet_Statement_Data);
									
									// Header titles come from the saved statement header
									SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(EWalletDetailActivity.this);
									try {
										// The search response carries no headers, so titles come
										// from the last saved full fetch. With no saved header the
										// default "[]" leaves Headerlist empty, and tabletsetup
										// then draws nothing.
										JSONArray headerArray = new JSONArray(pref.getString("WalletHeaderJSON","[]"));
										Headerlist.clear();
										for(int j=0;j<headerArray.length();j++){
											JSONObject jo = headerArray.getJSONObject(j);		
											String headertitle = jo.getString(TAG_TitleHeader);
											Headerlist.add(headertitle);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									for (int i = 0; i < jsonArray.length(); i++) {
										try {
											wallet_Stat = new Wallet();
											JSONObject walletStatementSearch = jsonArray.getJSONObject(i);
											
											String Date = walletStatementSearch.getString(TAG_Date);
											wallet_Stat.setWalletDate(Date);
											String Desc = walletStatementSearch.getString(TAG_Desc);
											wallet_Stat.setWalletDesc(Desc);
											String In = walletStatementSearch.getString(TAG_In);
											wallet_Stat.setWalletIn(In);
											String Out = walletStatementSearch.getString(TAG_Out);
											wallet_Stat.setWalletOut(Out);
											// optString yields an empty string when the balance is
											// absent, so search rows without a balance still
											// appear with a blank last column.
											String Balance = walletStatementSearch.optString(TAG_Balance);
											wallet_Stat.setWalletBalance(Balance);

											arr_wallet_stat.add(wallet_Stat);
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									String ErrorMsg = jsonResponse
											.getString(TAG_Error);

									PopupDialog.ShowDialogWithOk(
											EWalletDetailActivity.this, ErrorMsg,
											"Error");
								}
								
								// No entries were put in this handler, so the commit does not
								// change the cached statement.
								edit.commit();
							} catch (JSONException e) {
								e.printStackTrace();

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Wallet Details Search", "Wallet Details Search: " + e.toString());
							}			
						}// on Success
							
			
						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
						}// on Failure
						
						@Override
						public void onFinish() {
							tabletsetup();
							super.onFinish();
							progress.dismiss();
						}// on Finish
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Wallet Details Search API", "Wallet Details Search API: " + e.toString());
		}// Catch Exceptions
	} // Search Wallet Details API
    
    /**
     * Rebuilds headers and rows from the JSON saved by GeteWalletDetailsAPI, with "[]" as the
     * default for each key. Unlike the online parsers, the row loop sits inside a single try, so
     * one row with a missing field stops the rest from loading.
     */
    private void CallCacheeWalletDetails(){
    	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(EWalletDetailActivity.this);
	    try {
			JSONArray headerArray = new JSONArray(pref.getString("WalletHeaderJSON","[]"));
			Headerlist.clear();
				for(int j=0;j<headerArray.length();j++){
					JSONObject jo = headerArray.getJSONObject(j);		
					String headertitle = jo.getString(TAG_TitleHeader);
					Headerlist.add(headertitle);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	 try {
    		 JSONArray detailsArray = new JSONArray(pref.getString("WalletStatementJSON" + WalletCode,"[]"));
		    	arr_wallet_stat = new ArrayList<Wallet>(); 
		    	for(int j=0;j<detailsArray.length();j++){
		    		JSONObject jo = detailsArray.getJSONObject(j);
		            wallet_Stat_Cache = new Wallet();
		            String Date = jo.getString(TAG_Date);
	            	wallet_Stat_Cache.setWalletDate(Date);
	            	String Desc = jo.getString(TAG_Desc);
	            	wallet_Stat_Cache.setWalletDesc(Desc);
	            	String In = jo.getString(TAG_In);
	            	wallet_Stat_Cache.setWalletIn(In);
	            	String Out = jo.getString(TAG_Out);
	            	wallet_Stat_Cache.setWalletOut(Out);
	            	String Balance = jo.getString(TAG_Balance);
	            	wallet_Stat_Cache.setWalletBalance(Balance);
		            arr_wallet_stat.add(wallet_Stat_Cache);
		    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /** Wallet Statement Table Rows */
    private void tabletsetup(){
    	try{
    		TableLayout tl = (TableLayout) findViewById(R.id.ewallet_tl);
			// Clearing first lets each request's onFinish redraw without stacking duplicate rows.
			tl.removeAllViews();

			// Column weights are 1.3, 1.5, 1, 1, 1 out of 5.8, so date gets about 22% of the
			// width, description about 26%, and each amount column about 17%.
			LayoutParams params = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.3f);
			LayoutParams params1 = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.5f);
			LayoutParams params2 = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1f);
			
			TableRow trHeader = new TableRow(this);
			trHeader.setBackgroundColor(getResources().getColor(R.color.light_grey));
			trHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView lblheaderDate = new TextView(this);
            // If Headerlist has fewer than five titles, one of these get calls throws. The outer
            // catch then leaves the table empty, because the old views are already removed and the
            // header row has not been added yet.
            lblheaderDate.setText(" " + Headerlist.get(0));
            lblheaderDate.setGravity(Gravity.LEFT);
            lblheaderDate.setTextColor(getResources().getColor(R.color.black));
            lblheaderDate.setLayoutParams(params);
            trHeader.addView(lblheaderDate);
            
            TextView lblheaderID = new TextView(this);
            lblheaderID.setText(Headerlist.get(1));
            lblheaderID.setGravity(Gravity.LEFT);
            lblheaderID.setLayoutParams(params1);
            lblheaderID.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderID);
            
            TextView lblheaderName = new TextView(this);
            lblheaderName.setText(Headerlist.get(2));
            lblheaderName.setGravity(Gravity.CENTER);
            lblheaderName.setLayoutParams(params2);
            lblheaderName.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderName);
            
            TextView lblheaderBV = new TextView(this);
            lblheaderBV.setText(Headerlist.get(3));
            lblheaderBV.setGravity(Gravity.CENTER);
            lblheaderBV.setLayoutParams(params2);
            lblheaderBV.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderBV);
            
            TextView lblheaderBV1 = new TextView(this);
            lblheaderBV1.setText(Headerlist.get(4));
            lblheaderBV1.setGravity(Gravity.CENTER);
            lblheaderBV1.setLayoutParams(params2);
            lblheaderBV1.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderBV1);
			
			tl.addView(trHeader, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
		        	LayoutParams.WRAP_CONTENT));
			
			// ------------- Added line view ----------------------//
		       View view = new View(this);
		       view.setBackgroundColor(getResources().getColor(R.color.light_grey));
		       // A full-width view one pixel high, used as a divider between rows.
		       ViewGroup.LayoutParams paramsView = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		       view.setLayoutParams(paramsView);
		       
		       tl.addView(view);
		       //------------------------------------------------//    
			
		    for (int x = 0; x<arr_wallet_stat.size(); x++){
		        
		        // If arr_wallet_stat was never filled (for example, the first request failed), the
		        // size call throws, the outer catch ends the build, and only the header and first
		        // divider remain.
		        TableRow tr = new TableRow(this);
		        tr.setBackgroundColor(Color.WHITE);
		        // Rows get ids 100+x, and the five cells of a row all share 200+x, e.g. the fourth
		        // row (x = 3) is 103 and its cells are 203.
		        tr.setId(100+x);
		        tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	         	       
	                TextView lblrecDate = new TextView(this);
	                lblrecDate.setId(200+x);
	                lblrecDate.setText(arr_wallet_stat.get(x).getWalletDate());
	                lblrecDate.setPadding(5, 5, 5, 5);
	                lblrecDate.setGravity(Gravity.LEFT);
	                lblrecDate.setLayoutParams(params);
	                lblrecDate.setTextColor(getResources().getColor(R.color.dark_grey));
	                tr.addView(lblrecDate);
	
	                TextView lblrecDesc = new TextView(this);
	                lblrecDesc.setId(200+x);
	                lblrecDesc.setText(arr_wallet_stat.get(x).getWalletDesc());
	                lblrecDesc.setPadding(5, 5, 5, 5);
	                lblrecDesc.setGravity(Gravity.LEFT);
	                lblrecDesc.setLayoutParams(params1);
	                lblrecDesc.setTextColor(getResources().getColor(R.color.dark_grey));
	                tr.addView(lblrecDesc);
	                
	                TextView lblrecIn = new TextView(this);
	                lblrecIn.setId(200+x);
	                lblrecIn.setText(arr_wallet_stat.get(x).getWalletIn());
	                lblrecIn.setPadding(5, 5, 5, 5);
	                lblrecIn.setGravity(Gravity.CENTER);
	                lblrecIn.setLayoutParams(params2);
	                lblrecIn.setTextColor(getResources().getColor(R.color.dark_grey));
	                tr.addView(lblrecIn);
	
	                TextView lblrecOut = new TextView(this);
	                lblrecOut.setId(200+x);
	                lblrecOut.setText(arr_wallet_stat.get(x).getWalletOut());
	                lblrecOut.setPadding(5, 5, 5, 5);
	                lblrecOut.setGravity(Gravity.CENTER);
	                lblrecOut.setLayoutParams(params2);
	                lblrecOut.setTextColor(getResources().getColor(R.color.dark_grey));
	                tr.addView(lblrecOut);
	
	                TextView lblrecBalance = new TextView(this);
	                lblrecBalance.setId(200+x);
	                lblrecBalance.setText(arr_wallet_stat.get(x).getWalletBalance());
	                lblrecBalance.setPadding(5, 5, 5, 5);
	                lblrecBalance.setGravity(Gravity.CENTER);
	                lblrecBalance.setLayoutParams(params2);
	                lblrecBalance.setTextColor(getResources().getColor(R.color.dark_grey));
	                tr.addView(lblrecBalance);
	                tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
		            LayoutParams.WRAP_CONTENT));
			                     
	            // ------------- Added line view ----------------------//
	                View view1 = new View(this);
	                view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
	                view1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
	               
	                tl.addView(view1);
	             // ------------------------------------------------//
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }//tablesetup
    
	/**
	 * reportActivityStart here and reportActivityStop in onStop form the pair that Google
	 * Analytics uses to track this screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics Tracker
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	
	@Override
	public void onStop() {
		super.onStop();
		// Google Analytics Tracker
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
