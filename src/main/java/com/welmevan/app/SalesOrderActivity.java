/*
 * Shows the member's sales orders as a four-column table inside a one-row pull-to-refresh list.
 * The adapter's only row inflates the table layout, wires the search box and loads data: online it
 * requests the sales order endpoint, offline it rebuilds from JSON that the last full fetch cached
 * in shared preferences. CallSalesConnectionAPI and CallCacheSalesOrder both fill the shared
 * Headerlist and arr_sales_info. tabletsetup then redraws the table from those lists, so they must
 * be filled before it runs. Pull-to-refresh repeats the same online-or-cache choice, using the row
 * view the adapter stored in vi.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.SalesOrder;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderActivity extends ActionBarActivity{
	
	/**
	 * Reused holder: each record parsed from an online response becomes a new SalesOrder, assigned
	 * here before it is added to arr_sales_info.
	 */
	protected SalesOrder sales_Info;
	
	/**
	 * Rows drawn by tabletsetup. It stays null until the first accepted response or cache load,
	 * and each of those replaces it with a new list.
	 */
	private List<SalesOrder> arr_sales_info;
	
	/**
	 * Same role as sales_Info, but for records rebuilt from the cache.
	 */
	protected SalesOrder sales_Info_Cache;


	/**
	 * JSON keys read from the response. The cache uses the same keys because it stores the arrays
	 * as received.
	 */
	private static final String TAG_SalesOrder = "sales_order";
	private static final String TAG_SalesOrderHeader = "sales_order_header";
	private static final String TAG_TitleHeader = "label_desc";
	private static final String TAG_SalesOrder_Data = "data";
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";

	/**
	 * Per-record keys, mapped in this order to the date, document, amount and last table columns.
	 */
	private static final String TAG_Date = "sales_date";
	private static final String TAG_DocNo = "sales_docno";
	private static final String TAG_Amt = "sales_amt";
	private static final String TAG_Point = "sales_bv";



	/**
	 * Created anew for each request to supply the endpoint paths and the HTTP method.
	 */
	API_Config config;
	private String urlPath;
	/**
	 * Re-read from preferences at every request and placed into the URL path.
	 */
	private String MemberID;
	private String CompanyCode;

	/**
	 * Same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so tablets are locked to landscape.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE=0;
	
	PullToRefreshListView listview;

	/**
	 * Colour string for the nav bar text. An empty or bad value makes Color.parseColor throw, and
	 * initnavbutton catches that and keeps the default colours.
	 */
	private String HeaderFont = "";

 	/**
 	 * Labels are cleared and refilled on each full fetch or cache load. The table only reads
 	 * indexes 0 to 3.
 	 */
 	ArrayList<String> Headerlist = new ArrayList<String>();

	/**
	 * Root of the adapter's row, set in getView. Pull-to-refresh and search draw the table into
	 * it, and it is null until the list has built that row.
	 */
	View vi;
	/**
	 * Custom action bar view. onResume recolours it and passes it to the connection call.
	 */
	View cView;
	
	boolean EditIn = false;

	boolean checker = false; //This is to determine the flow of screen if its coming back from other page or new activity.

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Must run before super.onCreate and setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

		// The header colours are read here, before initnavbutton, which needs HeaderFont already
		// set.
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		urlPath = pref.getString("UrlPath", "");

		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");

		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);        
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		// A missing colour preference yields an empty string, which parseColor rejects; the catch
		// keeps the default background.
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		getSupportActionBar().setCustomView(cView, lp);
		
		setContentView(R.layout.activity_mainmenu);
		listview = (PullToRefreshListView) findViewById(android.R.id.list);
		// Only the focus line depends on the tablet check; the adapter and refresh listener are
		// always set. FOCUS_AFTER_DESCENDANTS lets child views such as the search box take focus
		// before the list itself.
		if (Utility.isTablet(SalesOrderActivity.this))
			listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			
		    // The adapter's only row builds the table and starts the first load.
		    listview.setAdapter(new EntryAdapter1(this));
		    listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	            @Override
	            public void onRefresh() {
	                // Do work to refresh the list here.
	                new GetDataTask().execute();
	            }
	        });
		
		initnavbutton();

		// Marks the first resume after creation, so onResume skips the reconnection it performs
		// when the user returns from another screen.
		checker = true;
		
	}

	// This is for callback from Pull list view to determine the behavior.
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * No background work is done here. The load starts from onPostExecute on the UI thread,
         * and CallSalesConnectionAPI's callbacks redraw the table.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
			try
			{
				SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(SalesOrderActivity.this);

				MainApplication mainApp = (MainApplication) getApplicationContext();
				// Same online-or-cache choice as the adapter's getView. The cache is used only if
				// a full fetch has stored the header JSON at least once.
				if(Utility.checkInternetConnection(SalesOrderActivity.this))
					CallSalesConnectionAPI("", vi);
				else
				{
					if(pref.contains("SalesHeaderJSON"))
					{
						CallCacheSalesOrder();
						tabletsetup(vi);
					}
					else
					{
						mainApp.showAlertDialog(SalesOrderActivity.this, "Internet Connection Error","Please connect to Internet connection", false);
					}
				}
				// Called as soon as the request is started, so the refresh spinner stops before
				// the response arrives; the ProgressDialog covers the wait.
				listview.onRefreshComplete();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
        }
    }

	@Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    if (Utility.isTablet(SalesOrderActivity.this))
	    {
	    setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
	    }
	    else
	    {

	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    }
	    // An empty or invalid colour preference is caught and logged, as in onCreate.
	    if (checker == false)
	    {

	    // Runs only on resumes that do not follow onCreate. It re-reads the connection id and
	    // header colours, so values changed while the user was away are applied, and recolours the
	    // bar.
	    SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(SalesOrderActivity.this);
	    String Conn_id = pref.getString("Conn_id", "");

	    ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, SalesOrderActivity.this, cView);

	    String HeaderBackground = pref.getString("HeaderBGColour", "");
	    HeaderFont = pref.getString("HeaderFontColour", "");
	    try {
	    	cView.setBackgroundColor(Color.parseColor(HeaderBackground));
	    } catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }

	    }

	    // Reset so that every later resume takes the refresh path.
	    checker = false;

	  }
	
	//INITIATE NAVBUTTON CONTROLLER
			private void initnavbutton() {	
				// Sets the title to the sales order string and tints the three nav texts with
				// HeaderFont. It also hides the right item and makes the back button act as system
				// back.
				TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
				TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
				TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
				btn_nav_account.setText(R.string.sales_order);

				try {
					btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
					btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
					btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
				}
				catch (Exception ex){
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
	 * Builds the URL and, on an accepted response, refills Headerlist and arr_sales_info. Empty
	 * textSearch requests the full list (urlPath + sales path + "C1/M9" for company C1 and member
	 * M9). Search text "abc" instead uses the search path ending "C1/M9/abc".
	 */
	private void CallSalesConnectionAPI (final String textSearch, final View view)
	{
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		MemberID = pref.getString("MemberID", "");
		CompanyCode = pref.getString("CompanyCode", "");

		String reqURL = "";

		config = new API_Config();
		if (textSearch.equals(""))
		{

			reqURL = urlPath + config.API_URL_SalesOrder() + CompanyCode + "/" + MemberID;


		}
		else
		{
			reqURL = urlPath + config.API_URL_SalesOrderSearch() + CompanyCode + "/" + MemberID + "/" + textSearch;
		}
		// Shown in onStart and dismissed in onFinish, after the table has been drawn.
		final ProgressDialog progress = new ProgressDialog(SalesOrderActivity.this);
		try
		{
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					progress.setMessage(getResources().getString(R.string.loading));
					progress.show();
				}


				@Override
				public void onSuccess(JSONObject jsonResponse) {
					// Edits collected during parsing are written once, by edit.commit.
					ISCitySharedPreferences.setSharedPreferences(SalesOrderActivity.this);
					SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
					try
					{
						String Status = jsonResponse.getString(TAG_Status);
						// Only "0" counts as success. Any other value shows err_msg in a dialog
						// and leaves the lists unchanged.
						if (Status.equals("0"))
						{
							// If the version check fails nothing is parsed, yet commit and
							// onFinish still run, so the table is redrawn from the previous lists.
							boolean CheckVersion = Utility.checkVersion(jsonResponse, SalesOrderActivity.this);

							if (CheckVersion)
							{
								// Headers are refreshed and cached only on a full fetch; a search
								// keeps the earlier labels.
								if (textSearch.equals(""))
								{
									JSONArray SalesHeaderDetails = jsonResponse.getJSONArray(TAG_SalesOrderHeader);
									edit.putString("SalesHeaderJSON", SalesHeaderDetails.toString());
									Headerlist.clear();
									// A bad header entry is skipped. If fewer than four labels
									// result, tabletsetup fails before adding the header row.
									for(int j =0; j < SalesHeaderDetails.length(); j++){
										try
										{
											JSONObject jo = SalesHeaderDetails.getJSONObject(j);
											final String STRH_HEADER1 = jo.getString(TAG_TitleHeader);
											Headerlist.add(STRH_HEADER1);
										}
										catch(JSONException e){
											e.printStackTrace();
										}
									}
								}

								// The list is replaced before parsing, so search results replace
								// the full list in the table.
								arr_sales_info= new ArrayList<SalesOrder>();
								// sales_order is read as text and parsed again to reach its data
								// array.
								String SalesDetails = jsonResponse.getString(TAG_SalesOrder);

								JSONObject jsonObject = new JSONObject(SalesDetails);

								JSONArray jsonArray = jsonObject.getJSONArray(TAG_SalesOrder_Data);
								// Search results are never cached, so offline loading always shows
								// the last full list.
								if (textSearch.equals(""))
									edit.putString("SalesDetailsJSON", jsonArray.toString());

								// Each record's four fields are copied as strings. A record
								// missing any key is logged and skipped, and the rest are kept.
								for(int i =0; i < jsonArray.length(); i++){
									try
									{
										sales_Info = new SalesOrder();
										JSONObject jo = jsonArray.getJSONObject(i);
										final String Date = jo.getString(TAG_Date);
										sales_Info.setsales_date(Date);

										final String DocNo = jo.getString(TAG_DocNo);
										sales_Info.setsales_docno(DocNo);

										final String Amt = jo.getString(TAG_Amt);
										sales_Info.setsales_amt(Amt);

										final String BV = jo.getString(TAG_Point);
										sales_Info.setsales_bv(BV);


										arr_sales_info.add(sales_Info);
									}
									catch(JSONException e){
										e.printStackTrace();
									}
								}
							}
						}
						else
						{
							String ErrorMsg = jsonResponse.getString(TAG_Error);
							PopupDialog.ShowDialogWithOk(SalesOrderActivity.this, ErrorMsg, "Error");
						}
						// Commits in both branches. After an error status nothing was put, so
						// there is nothing new to write.
						edit.commit();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.i("Sales Order", "Sales Order: "+ e.toString());
					}
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					super.onFailure(arg0, arg1);
				}
				@Override
				public void onFinish() {
					// Draws the table even after a failure, from whatever lists the last load
					// left.
					tabletsetup(view);
					super.onFinish();
					progress.dismiss();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("Sales Order API", "Sales Order API: "+ e.toString());
		}
	}

	/**
	 * Offline counterpart of the response parsing: it rebuilds Headerlist and arr_sales_info from
	 * the two cached arrays. The "[]" defaults turn a missing key into an empty list.
	 */
	private void CallCacheSalesOrder ()
	{
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		try
		{
			JSONArray headerArray = new JSONArray(pref.getString("SalesHeaderJSON", "[]"));
			Headerlist.clear();

			// Unlike the online parse, a malformed entry ends the loop, keeping only the labels
			// before it.
			for(int j =0; j < headerArray.length(); j++){
				JSONObject jo = headerArray.getJSONObject(j);
				final String STRH_HEADER1 = jo.getString(TAG_TitleHeader);
				Headerlist.add(STRH_HEADER1);
				Log.i("STRJSON : ", STRH_HEADER1);
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			JSONArray jsonArray = new JSONArray(pref.getString("SalesDetailsJSON", "[]"));
			arr_sales_info = new ArrayList<SalesOrder>();
			// As with the headers, a record missing a key stops the loop, so records after it are
			// dropped.
			for(int j =0; j < jsonArray.length(); j++){
				JSONObject jo = jsonArray.getJSONObject(j);

				sales_Info_Cache = new SalesOrder();


				final String Date = jo.getString(TAG_Date);
				sales_Info_Cache.setsales_date(Date);

				final String DocNo = jo.getString(TAG_DocNo);
				sales_Info_Cache.setsales_docno(DocNo);

				final String Amt = jo.getString(TAG_Amt);
				sales_Info_Cache.setsales_amt(Amt);

				final String BV = jo.getString(TAG_Point);
				sales_Info_Cache.setsales_bv(BV);

				arr_sales_info.add(sales_Info_Cache);
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Rebuilds the table under view2: a grey header row of four labels, a one-pixel divider, then
	 * a white row and a divider for each order. Any exception, such as fewer than four labels or a
	 * null view, is logged, and whatever was added so far stays.
	 */
	private void tabletsetup(View view2){
		try
		{
			final TableLayout tl = (TableLayout) view2.findViewById(R.id.table_tl);
			// Removes the previous draw so a refresh does not append duplicate rows.
			tl.removeAllViews();
			final TableRow trHeader = new TableRow(SalesOrderActivity.this);
			trHeader.setBackgroundColor(getResources().
					getColor(R.color.light_grey));
			trHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView lblheaderDate = new TextView(SalesOrderActivity.this);
			lblheaderDate.setText(" " + Headerlist.get(0));
			lblheaderDate.setGravity(Gravity.LEFT);
			// Zero widths with weights 1.3, 1.5, 1.0 and 1.0 split the row by weight. Of 4.8
			// parts, date gets about 27%, document number about 31%, and the last two columns
			// about 21% each.
			TableRow.LayoutParams params = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1.3f);
			lblheaderDate.setTextColor(getResources().getColor(R.color.black));
			lblheaderDate.setLayoutParams(params);
			trHeader.addView(lblheaderDate);

			TextView lblheaderDesc = new TextView(SalesOrderActivity.this);
			lblheaderDesc.setText(Headerlist.get(1));
			lblheaderDesc.setGravity(Gravity.LEFT);
			// Header and record cells share these params objects, so their columns line up.
			TableRow.LayoutParams params1 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
			TableRow.LayoutParams params2 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			lblheaderDesc.setLayoutParams(params1);
			lblheaderDesc.setTextColor(getResources().getColor(R.color.black));
			trHeader.addView(lblheaderDesc);

			TextView lblheaderAmt = new TextView(SalesOrderActivity.this);
			lblheaderAmt.setText(Headerlist.get(2));
			lblheaderAmt.setGravity(Gravity.CENTER);
			lblheaderAmt.setLayoutParams(params2);
			lblheaderAmt.setTextColor(getResources().getColor(R.color.black));
			trHeader.addView(lblheaderAmt);

			TextView lblheaderBV = new TextView(SalesOrderActivity.this);
			lblheaderBV.setText(Headerlist.get(3));
			lblheaderBV.setGravity(Gravity.CENTER);
			lblheaderBV.setLayoutParams(params2);
			lblheaderBV.setTextColor(getResources().getColor(R.color.black));
			trHeader.addView(lblheaderBV);

			tl.addView(trHeader, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			View view = new View(SalesOrderActivity.this);
			view.setBackgroundColor(getResources().getColor(R.color.light_grey));
			ViewGroup.LayoutParams paramsView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
			view.setLayoutParams(paramsView);
			tl.addView(view);
			
			// If arr_sales_info is still null, this throws and the table keeps only its header.
			for (int x=0; x<arr_sales_info.size();x++)
			{
				final TableRow tr = new TableRow(SalesOrderActivity.this);
				tr.setBackgroundColor(Color.WHITE);
				// Row ids start at 100 and cell ids at 200, so the first record's row is 100 and
				// all four of its cells are 200.
				tr.setId(100+x);
				tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final TextView lblrecDate = new TextView(SalesOrderActivity.this);
				lblrecDate.setId(200+x);

				lblrecDate.setText(" " + arr_sales_info.get(x).getsales_date());
				lblrecDate.setPadding(5, 5, 5, 5); // set the padding (if required)
				lblrecDate.setGravity(Gravity.LEFT);
				lblrecDate.setLayoutParams(params);
				lblrecDate.setTextColor(getResources().getColor(R.color.dark_grey));
				tr.addView(lblrecDate);

				TextView lblrecDesc = new TextView(SalesOrderActivity.this);
				lblrecDesc.setId(200+x);
				lblrecDesc.setText(arr_sales_info.get(x).getsales_docno());
				lblrecDesc.setPadding(5, 5, 5, 5); // set the padding (if required)
				lblrecDesc.setGravity(Gravity.LEFT);
				lblrecDesc.setLayoutParams(params1);
				lblrecDesc.setTextColor(getResources().getColor(R.color.dark_grey));
				tr.addView(lblrecDesc);

				TextView lblrecAmt = new TextView(SalesOrderActivity.this);
				lblrecAmt.setId(200+x);
				lblrecAmt.setText(arr_sales_info.get(x).getsales_amt());
				lblrecAmt.setPadding(5, 5, 5, 5); // set the padding (if required)
				lblrecAmt.setGravity(Gravity.CENTER);
				lblrecAmt.setLayoutParams(params2);
				lblrecAmt.setTextColor(getResources().getColor(R.color.dark_grey));
				tr.addView(lblrecAmt);

				TextView lblrecBV = new TextView(SalesOrderActivity.this);
				lblrecBV.setId(200+x);
				lblrecBV.setText(arr_sales_info.get(x).getsales_bv());
				lblrecBV.setPadding(5, 5, 5, 5); // set the padding (if required)
				lblrecBV.setGravity(Gravity.CENTER);
				lblrecBV.setLayoutParams(params2);
				lblrecBV.setTextColor(getResources().getColor(R.color.dark_grey));
				tr.addView(lblrecBV);
				tl.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				View view1 = new View(SalesOrderActivity.this);
				view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
				view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
				tl.addView(view1);

			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One-item adapter whose single view is the whole table screen, which puts the table under
	 * pull-to-refresh.
	 */
	public class EntryAdapter1 extends BaseAdapter{ 
		 
		View view1;
		Context context;
			
		/**
		 * One element, so getCount returns 1.
		 */
		String data[] = {"1"};
 		String[] header;
 		String html1;
 		String type;
        private LayoutInflater inflater=null;
         
        public EntryAdapter1(Context ctx) {
            context=ctx;
            inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
 
        /**
         * Stores the row in vi, then starts a load on every call. Each time the list rebuilds this
         * row, a new request or cache read follows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            vi = convertView;
 
            // Inflated only when no recycled view is given; a reused convertView keeps its table,
            // which tabletsetup clears.
            if(vi==null){
                vi = inflater.inflate(R.layout.activity_table_detail, null);
			}
 			
			final EditText edittext = (EditText) vi.findViewById(R.id.table_et_search);
			edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Empty search text falls back to the full list.
					if (edittext.getText().length() > 0)
					{
						// The search text becomes a URL path segment, so it is percent-encoded.
						CallSalesConnectionAPI(Uri.encode(edittext.getText().toString()), vi);
					}
					else
					{
						CallSalesConnectionAPI("", vi);
					}

					// Returning true consumes the search action; any other editor action is left
					// to default handling.
					return true;
				}
				return false;
				}
			});
 			
 			try
 			{
 				SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(SalesOrderActivity.this);

 				MainApplication mainApp = (MainApplication) getApplicationContext();
 				// Mirrors GetDataTask.onPostExecute, without the refresh completion call.
 				if(Utility.checkInternetConnection(SalesOrderActivity.this))
 					CallSalesConnectionAPI("", vi);
 				else
 				{
 					if(pref.contains("SalesHeaderJSON"))
 					{
 						CallCacheSalesOrder();
 						tabletsetup(vi);
 					}
 					else
 					{
 						mainApp.showAlertDialog(SalesOrderActivity.this, "Internet Connection Error","Please connect to Internet connection", false);
 					}
 				}
 			}
 			catch (Exception ex)
 			{
 				ex.printStackTrace();
 			}
 			return vi;
 		}
 	}


	/**
	 * Reports the start of the visible lifetime to analytics; onStop reports its end.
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
}
