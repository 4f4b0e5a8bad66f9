/*
 * Shows a member's downline performance report: an HTML header in a WebView above a five-column
 * table of member id, name, rank, PS and PGS. When the device is online the report is fetched from
 * the server, shown, and its HTML, header array and detail array are saved to shared preferences.
 * When offline, those saved strings are parsed instead. Both paths fill the shared Headerlist and
 * arr_performance_info fields, which tabletsetup then turns into table rows. The list adapter's
 * single row and the swipe-to-refresh task both start this load-then-draw sequence.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Performance;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed report between loading and drawing, so the two parse methods and tabletsetup
 * must agree on Headerlist and arr_performance_info.
 */
public class PerformanceActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Server base address read from preferences in onCreate; the performance endpoint path is
	 * appended to it.
	 */
	private  String urlPath = "";
    private List<Performance> arr_performance_info;
	private String HeaderFont = "";
	private SwipeRefreshLayout swipeRefreshLayout;
	ListView listview;
	/**
	 * vi is the row view most recently returned by the adapter, kept so a swipe refresh can redraw
	 * into the same table; cView is the custom action bar view recoloured on resume.
	 */
	View vi,cView;
	private Toolbar parent;
	protected Performance performance_Info;
	protected Performance performance_Info_Cache;
	/**
	 * Column titles in server order; tabletsetup reads indexes 0 to 4 as the id, name, rank, PS
	 * and PGS headings.
	 */
	ArrayList<String> Headerlist = new ArrayList<String>(); 
	/**
	 * Set true at the end of onCreate so the first onResume skips the connection call and
	 * recolouring; onResume then clears it, so later resumes do both.
	 */
	boolean checker = false;
	private static final String TAG_HTML = "header_HTML";
	// JSON NODES parsing starts
	private static final String TAG_Error = "err_msg";
	// ServerErrorCodes
	private static final String TAG_Status = "err_id";
	/**
	 * Keys read from the server JSON and from the cached copies, which store the same arrays
	 * unchanged.
	 */
	private static final String TAG_PerformanceHeader = "performance_header";
	private static final String TAG_TitleHeader = "label_desc";
	private static final String TAG_PerformanceDetail = "performance_details";
	private static final String TAG_ID = "downline_member_id";
	private static final String TAG_Name = "downline_name";
	private static final String TAG_Rank = "downline_rank";
	private static final String TAG_PS = "downline_ps";
	private static final String TAG_PGS = "downline_pgs";

	/**
	 * Same value as the platform's landscape orientation constant, passed to
	 * setRequestedOrientation on tablets.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	private String MemberID;
	private String CompanyCode;
	API_Config config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		//Google Analytics Codes start here
		MainApplication application = (MainApplication) getApplication();
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);
		//Ends here
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		urlPath = pref.getString("UrlPath","");
		// Colours come from preferences as strings; an empty or malformed value makes
		// Color.parseColor throw, which the catch below absorbs, leaving the layout's own
		// background.
		String HeaderBackground = pref.getString("HeaderBGColour","");
		HeaderFont = pref.getString("HeaderFontColour","");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getSupportActionBar().setCustomView(cView, lp1);
		// With the support action bar the custom view sits inside a Toolbar; zeroing its insets
		// lets the nav bar span the full width.
		parent = (Toolbar) cView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		setContentView(R.layout.activity_mainmenu);
		// Must run after setContentView, since it looks the nav buttons up in the inflated layout.
		initnavbutton();
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		listview = (ListView)findViewById(R.id.listContent);
        // The adapter has one row, and building that row is what triggers the first load of the
        // report.
        EntryAdapter1 adapter1 = new EntryAdapter1(this);
        listview.setAdapter(adapter1);
        checker = true;
	}

	@Override
	public void onResume() {
		//ISCity Codes start here
		super.onResume();
		// Tablets are locked to landscape and phones to portrait on every resume.
		if(Utility.isTablet(this))
		{
			setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//Connection API Place
		if(checker != true){
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		String urlPath = pref.getString("UrlPath","");
		String Conn_id = pref.getString("Conn_id","");
		// Passes the stored server address, connection id and header view to the shared connection
		// routine, then reapplies the header colour in case it changed.
		ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);
		String HeaderBackground = pref.getString("HeaderBGColour","");
		HeaderFont = pref.getString("HeaderFontColour","");
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
		// Cleared so only the resume that directly follows onCreate is skipped.
		checker = false;
		//ISCity Codes end here
		
	}
	@Override
	public void onRefresh() {
		// Swipe-to-refresh entry point; the task does the reload and stops the spinner.
		new GetDataTask().execute();
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// No background work; all loading is started from onPostExecute on the UI thread,
			// where the network call itself is asynchronous.
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			try{

				SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(PerformanceActivity.this);
				MainApplication mainApp = (MainApplication)getApplicationContext();
				// Online: request fresh data and draw into vi when it finishes. Offline: draw from
				// the cache only if a header array was saved earlier, otherwise show an alert.
				if(Utility.checkInternetConnection(PerformanceActivity.this))
				{
		    	CallPerformanceConnectionAPI(vi);
				}
				else
				{
					if(pref.contains("PerformanceHeaderJSON")){
						CallCachePerformance();
						tabletsetup(vi);
					}
					else{
						//Display Error Message
						mainApp.showAlertDialog(PerformanceActivity.this, "Internet Connection Error",
								"Please connect to Internet connection", false);
						
					}
				}
				// The spinner is stopped right after the request is started, not when it
				// completes.
				swipeRefreshLayout.setRefreshing(false);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Sets the title text and colours the three nav labels with the header font colour; an invalid
	 * colour string leaves their default colours.
	 */
	private void initnavbutton() {
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		// set nav_account text.
		btn_nav_account.setText(R.string.performance);
		try{
		    btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
		    btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// Only the back control is shown; it behaves like the system back button.
		btn_nav_right.setVisibility(View.INVISIBLE);
		btn_nav_left.setVisibility(View.VISIBLE);
		Button back = (Button) findViewById(R.id.nav_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	/**
	 * Single-row adapter whose row holds the WebView and table of the report.
	 */
	public class EntryAdapter1 extends BaseAdapter {
		String html1,type;
		Context context;
        /**
         * One element, so getCount returns 1 and the list shows exactly one row.
         */
        String[] data = {"1"};
        String[] header;
        View view1;
        private LayoutInflater inflater=null;
              
        public EntryAdapter1(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
                return data.length;
        }

        public Object getItem(int position) {
                return data[position];
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                // The row is stored in the activity field vi so GetDataTask can redraw the same
                // table later.
                vi=convertView;
                if(convertView==null)
                {
                vi = inflater.inflate(R.layout.activity_performance_detail, null);//Data Details grid view
                }
                try{
                	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(PerformanceActivity.this);
    				MainApplication mainApp = (MainApplication)getApplicationContext();
    				// Repeats the online/offline choice made in GetDataTask, so each call of
    				// getView starts a fresh load or a cache redraw for this row.
    				if(Utility.checkInternetConnection(PerformanceActivity.this))
    				{
    		    	CallPerformanceConnectionAPI(vi);
    				}
    				else
    				{
    					if(pref.contains("PerformanceHeaderJSON")){
    						CallCachePerformance();
    						tabletsetup(vi);
    					}
    					else{
    						//Display Error Message
    						mainApp.showAlertDialog(PerformanceActivity.this, "Internet Connection Error",
    								"Please connect to Internet connection", false);
    						
    					}
    				}
                }
                catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
				return vi;
			}
		}

	    //Connection API Place
		private void CallPerformanceConnectionAPI(final View view) {
			// The dialog is shown in onStart and dismissed in onFinish, so it stays up for the
			// whole request.
			final ProgressDialog progress = new ProgressDialog(PerformanceActivity.this);
			SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(PerformanceActivity.this); 
		    MemberID = pref.getString("MemberID", "");
		    CompanyCode = pref.getString("CompanyCode", "");
			config = new API_Config();
			// Endpoint path followed by company code and member id; for company code C1 and member
			// M9 the URL ends in C1/M9.
			String reqURL = urlPath + config.API_URL_Performance() +CompanyCode + "/" +MemberID ;
			try{
				RequestEngine.RequestWithOperationPath(reqURL,
						config.GET(), new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								// Initiated the request
								super.onStart();
								progress.setMessage(getResources().getString(R.string.loading));
								progress.show();
							}

							@Override
							public void onSuccess(JSONObject jsonResponse) {
								// Binds the shared editor to this context before getEditor is
								// called; the edits are saved by the single commit further down.
								ISCitySharedPreferences.setSharedPreferences(PerformanceActivity.this);
								Editor edit = ISCitySharedPreferences.getEditor();
								try{
									// Status "0" means the request succeeded
									String status = jsonResponse.getString(TAG_Status);
									// An err_id of "0" means the response carries report data; any
									// other value shows err_msg in a dialog and caches nothing.
									if(status.equals("0"))
									{
									boolean CheckVersion= Utility.checkVersion(jsonResponse, PerformanceActivity.this);
									// The report is parsed and cached only when
									// Utility.checkVersion returns true.
									if(CheckVersion){
									// header html and titles
									    String html = jsonResponse.getString("header_HTML");
										edit.putString("PerformanceHTMLJSON", html);
									    WebView webview = (WebView) findViewById(R.id.performance_webview);
									    // The HTML is shown immediately and saved under the key
									    // that CallCachePerformance reads back.
									    webview.loadData(html, "text/html", null);
										JSONArray PerformanceHeader = jsonResponse.getJSONArray(TAG_PerformanceHeader);
										edit.putString("PerformanceHeaderJSON", PerformanceHeader.toString());
										// Cleared before refilling so titles from an earlier load
										// or from the cache are not duplicated.
										Headerlist.clear();
									     for (int j = 0; j < PerformanceHeader.length(); j++) {
										// Each header object is parsed on its own, so one bad
										// entry is skipped and the remaining titles still load;
										// that shifts later titles down one index.
										try {
									    JSONObject performanceHeader = PerformanceHeader.getJSONObject(j);
									    String headertitle = performanceHeader.getString(TAG_TitleHeader);
									    Headerlist.add(headertitle);
									  }catch (JSONException e) {
										e.printStackTrace();
									  }
									}
									// detail rows
									arr_performance_info = new ArrayList<Performance>();
									JSONArray PerformanceDetails = jsonResponse.getJSONArray(TAG_PerformanceDetail);
									edit.putString("PerformanceDetailsJSON", PerformanceDetails.toString());
							         for (int i = 0; i < PerformanceDetails.length(); i++) {
								     // Per-row try: a detail object missing any of the five keys
								     // is left out, and later rows are still added.
								     try {
							         performance_Info = new Performance();
									 JSONObject performanceDetails = PerformanceDetails.getJSONObject(i);
									 String ID = performanceDetails.getString(TAG_ID);
									 performance_Info.setid(ID);
									 String Name = performanceDetails.getString(TAG_Name);
									 performance_Info.setname(Name);
									 String Rank = performanceDetails.getString(TAG_Rank);
									 performance_Info.setrank(Rank);
									 String PS = performanceDetails.getString(TAG_PS);
									 performance_Info.setps(PS);
									 String PGS = performanceDetails.getString(TAG_PGS);
									 performance_Info.setpgs(PGS);
									 arr_performance_info.add(performance_Info);

									} catch (JSONException e) {
										e.printStackTrace();
									  }

									}
								}
								}
									else
									{

										String ErrorMsg = jsonResponse.getString(TAG_Error);
										PopupDialog.ShowDialogWithOk(PerformanceActivity.this, ErrorMsg, "Error");
									}
									// Runs after both the success and the error branch; in the
									// error branch nothing was put, so nothing is saved.
									edit.commit();
								}

								catch (JSONException e) {
									e.printStackTrace();
								}
								 catch (Exception e) {
									 e.printStackTrace();
										Log.i("Performance","Performance: " +e.toString());  
									    }
							}

							@Override
							public void onFailure(Throwable error, JSONObject errorObject) {
								super.onFailure(error, errorObject);

							}

							@Override
							public void onFinish() {
								// Runs after success and after failure alike, so after a failed
								// request the table is redrawn from whatever the lists already
								// held.
								tabletsetup(view);
								super.onFinish();
								progress.dismiss();

							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Performance API", "Performance API: " + e.toString());
			}
		}
		//Cache Offline - Displays Report
		private void CallCachePerformance(){
		  	// Offline counterpart of the success handler: reads the three cached strings and
		  	// rebuilds the same two fields.
		  	SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(PerformanceActivity.this);
		    // A missing HTML key loads an empty page rather than failing.
		    String html = pref.getString("PerformanceHTMLJSON", "");
		    WebView webview = (WebView) findViewById(R.id.performance_webview);
		    webview.loadData(html, "text/html", null);
			JSONArray headerArray;
			try {
				// The "[]" default turns a missing key into an empty array, so the loop adds
				// nothing instead of throwing.
				headerArray = new JSONArray(pref.getString("PerformanceHeaderJSON","[]"));
				Headerlist.clear();
				for (int j = 0; j < headerArray.length(); j++) {
					JSONObject jo = headerArray.getJSONObject(j);
					// Storing Data Header into variable
					String headertitle = jo.getString(TAG_TitleHeader);
					Headerlist.add(headertitle);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				JSONArray detailsArray = new JSONArray(pref.getString("PerformanceDetailsJSON","[]"));
				arr_performance_info = new ArrayList<Performance>();
				// Unlike the network path, one try wraps the whole loop, so the first malformed
				// row ends parsing and only the rows before it are kept.
				for (int j = 0; j < detailsArray.length(); j++) {
					JSONObject jo = detailsArray.getJSONObject(j);
					performance_Info_Cache = new Performance();
					String ID = jo.getString(TAG_ID);
					performance_Info_Cache.setid(ID);
					String Name = jo.getString(TAG_Name);
					performance_Info_Cache.setname(Name);
					String Rank = jo.getString(TAG_Rank);
					performance_Info_Cache.setrank(Rank);
					String PS = jo.getString(TAG_PS);
					performance_Info_Cache.setps(PS);
					String PGS = jo.getString(TAG_PGS);
					performance_Info_Cache.setpgs(PGS);
					arr_performance_info.add(performance_Info_Cache);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		  }
		

		/**
		 * Rebuilds the report table inside the given row view: a grey header row, a 1-pixel
		 * divider, then one white row plus divider for each performance record.
		 */
		private void tabletsetup(View view) {

			try {

				TableLayout tl = (TableLayout) view.findViewById(R.id.performance_tl);
				// Clearing first makes repeated calls replace the table instead of appending a
				// second copy.
				tl.removeAllViews();
				// HEADER
				TableRow trHeader = new TableRow(PerformanceActivity.this);
				trHeader.setBackgroundColor(getResources().getColor(R.color.light_grey));
				trHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
					TextView lblheaderID = new TextView(PerformanceActivity.this);
					// Headings are read by fixed index; with fewer than five titles get throws,
					// the catch at the end ends the method, and the table stays empty after the
					// clear above.
					lblheaderID.setText(" "+Headerlist.get(0));
					lblheaderID.setGravity(Gravity.LEFT);
					// Weights split spare width: id and name get 1.5 each, rank, PS and PGS get
					// 1.0 each, a total of 6, so id and name each receive 25 percent and the
					// others about 16.7 percent. The data cells reuse these same objects so
					// columns line up with the headings.
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							(float) 1.5);
					lblheaderID.setTextColor(getResources().getColor(R.color.black));
					lblheaderID.setLayoutParams(params);
					trHeader.addView(lblheaderID);
					TextView lblheaderName = new TextView(PerformanceActivity.this);
					lblheaderName.setText(Headerlist.get(1));
					lblheaderName.setGravity(Gravity.LEFT);
					TableRow.LayoutParams params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(float) 1.5);
					TableRow.LayoutParams params2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(float) 1.0);
					lblheaderName.setLayoutParams(params1);
					lblheaderName.setTextColor(getResources().getColor(R.color.black));
					trHeader.addView(lblheaderName);
					TextView lblheaderbank = new TextView(PerformanceActivity.this);
					lblheaderbank.setText(Headerlist.get(2));
					lblheaderbank.setGravity(Gravity.LEFT);
					lblheaderbank.setLayoutParams(params2);
					lblheaderbank.setTextColor(getResources().getColor(R.color.black));
					trHeader.addView(lblheaderbank);
					TextView lblheaderPS = new TextView(PerformanceActivity.this);
					lblheaderPS.setText(Headerlist.get(3));
					lblheaderPS.setGravity(Gravity.CENTER);
					lblheaderPS.setLayoutParams(params2);
					lblheaderPS.setTextColor(getResources().getColor(R.color.black));
					trHeader.addView(lblheaderPS);

					TextView lblheaderIGS = new TextView(PerformanceActivity.this);
					lblheaderIGS.setText(Headerlist.get(4));
					lblheaderIGS.setGravity(Gravity.CENTER);
					lblheaderIGS.setLayoutParams(params2);
					lblheaderIGS.setTextColor(getResources().getColor(R.color.black));
					trHeader.addView(lblheaderIGS);
					tl.addView(trHeader, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					View view1 = new View(PerformanceActivity.this);
					view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
					// A 1-pixel tall full-width view serves as the divider under the header.
					LayoutParams paramsView   = new LayoutParams(LayoutParams.MATCH_PARENT,
							1);
					view1.setLayoutParams(paramsView);
					tl.addView(view1);//ends here

				// HEADER
				// DATA
				for (int x = 0; x < arr_performance_info.size(); x++) {
					TableRow tr = new TableRow(this);
					tr.setBackgroundColor(Color.WHITE);
					// Rows get ids from 100 and cells from 200 by record index; all five cells of
					// one row share the same id, so the third record has row id 102 and cell id
					// 202.
					tr.setId(100 + x);
					tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					TextView lblrecID = new TextView(this);
					lblrecID.setId(200 + x);
					// The leading space matches the space prefixed to the id heading so both stay
					// aligned at the left edge.
					lblrecID.setText(" "+arr_performance_info.get(x).getid());
					lblrecID.setPadding(5, 5, 5, 5);
					lblrecID.setGravity(Gravity.LEFT);
					lblrecID.setLayoutParams(params);
					lblrecID.setTextColor(getResources().getColor(R.color.dark_grey));
					tr.addView(lblrecID);

					TextView lblrecName = new TextView(this);
					lblrecName.setId(200 + x);
					lblrecName.setText(arr_performance_info.get(x).getname());
					lblrecName.setPadding(5, 5, 5, 5);
					lblrecName.setGravity(Gravity.LEFT);
					lblrecName.setLayoutParams(params1);
					lblrecName.setTextColor(getResources().getColor(R.color.dark_grey));
					tr.addView(lblrecName);

					TextView lblrecBank = new TextView(this);
					lblrecBank.setId(200 + x);
					lblrecBank.setText(arr_performance_info.get(x).getrank());
					lblrecBank.setPadding(5, 5, 5, 5);
					lblrecBank.setGravity(Gravity.LEFT);
					lblrecBank.setLayoutParams(params2);
					lblrecBank.setTextColor(getResources().getColor(R.color.dark_grey));
					tr.addView(lblrecBank);

					TextView lblrecPS = new TextView(this);
					lblrecPS.setId(200 + x);
					lblrecPS.setText(arr_performance_info.get(x).getps());
					lblrecPS.setPadding(5, 5, 5, 5);
					lblrecPS.setGravity(Gravity.CENTER);
					lblrecPS.setLayoutParams(params2);
					lblrecPS.setTextColor(getResources().getColor(R.color.dark_grey));
					tr.addView(lblrecPS);

					TextView lblrecIGS = new TextView(this);
					lblrecIGS.setId(200 + x);
					lblrecIGS.setText(arr_performance_info.get(x).getpgs());
					lblrecIGS.setPadding(5, 5, 5, 5);
					lblrecIGS.setGravity(Gravity.CENTER);
					lblrecIGS.setLayoutParams(params2);
					lblrecIGS.setTextColor(getResources().getColor(R.color.dark_grey));
					tr.addView(lblrecIGS);
					tl.addView(tr, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// Divider below each data row, built the same way as the one under the header.
					View view3 = new View(PerformanceActivity.this);
					view3.setBackgroundColor(getResources().getColor(R.color.light_grey));
					view3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							1));
					tl.addView(view3);
				}
				// DATA

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onStart() {
		super.onStart();
		// Start and stop are reported in pairs so Google Analytics can track how long this screen
		// is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this); // Google
																	// Analytics
		}
		@Override
		public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this); // Google
																	// Analytics
		}

}
