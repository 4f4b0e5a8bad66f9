/*
 * Shows a web page in a WebView. The URL is chosen by the launching intent's "Type" extra and
 * filled with session values (company code, member ID, connection ID) read from shared
 * preferences. For "Geneology" the base link comes from preferences and for "MemURL" from intent
 * extras, and both get query parameters appended; any other type loads the intent's URL unchanged.
 * The activity also styles a custom action bar from stored header colours and drives a progress
 * bar from page-load progress. On every resume except the one right after onCreate, it refreshes
 * the connection through ISCitySharedPreferences and reapplies the header colour.
 */
package com.welmevan.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class GeneologyActivity extends AppCompatActivity {
	
	private String CompanyCode,ConnID;
	private LinearLayout progressPlaceholder;
	private ProgressBar progressBarGeneology;
	private String URL = "";
	private String HeaderFont = "";
	private String URL2 = "";
	private Toolbar parent;
	private API_Config config;
	private WebView gWebView = null;
	private String reqURL;
	private String MemberID;
	private String type = "";
	private String menutitle = "";

	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	View cView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before super.onCreate and setContentView;
		// requesting it after content is set throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		// Lets the screen rotate with the device sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(R.layout.activity_genealogy);
		MainApplication application = (MainApplication) getApplication();
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);

		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

		// Missing keys give empty strings, so the URL still gets built, just with empty parameter
		// values.
		ConnID = pref.getString("Conn_id", "");
		CompanyCode = pref.getString("CompanyCode", "");
		MemberID = pref.getString("MemberID","");

		Intent intent = getIntent();
		// The intent must carry a "Type" extra: the string is compared with equalsIgnoreCase below
		// and would throw if null.
		type = intent.getExtras().getString("Type");

		config = new API_Config();

			if (type.equalsIgnoreCase("Geneology")) {
				// In Baidu mode, conn_id is the Baidu user id and channel id joined by "@", taken
				// from the separate "BaiduConnectionID" preferences file instead of Conn_id.
				if (config.getConWIthBAidu()) {
					SharedPreferences prefBaiduConnID = this.getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
					URL = pref.getString("GenealogyLink", "");
					URL2 = pref.getString("GenealogyLinkMenuURL2", "");
					// The parameters are appended directly, so the stored link supplies its own
					// "?" or "&". A base ending in "?" with codes C1, M2, X and URL2 "&x=1" yields
					// "...?company_code=C1&member_id=M2&conn_id=X&x=1".
					URL = URL + "company_code=" + CompanyCode + "&member_id="+ MemberID + "&conn_id="+ prefBaiduConnID.getString("baidu_userId","")
							+ "@" + prefBaiduConnID.getString("baidu_channelId","") + URL2;
				} else {
					URL = pref.getString("GenealogyLink", "");
					URL2 = pref.getString("GenealogyLinkMenuURL2", "");
					URL = URL + "company_code=" + CompanyCode + "&member_id="+ MemberID + "&conn_id=" + ConnID + URL2;
				}
			} else if (type.equalsIgnoreCase("MemURL")) {
				if (config.getConWIthBAidu()) {
					SharedPreferences prefBaiduConnID = this.getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
					// For "MemURL" the base URL, suffix and bar title come from the intent extras,
					// not from preferences.
					URL = intent.getExtras().getString("URL");
					URL2 = intent.getExtras().getString("URL2");
					URL = URL + "company_code=" + CompanyCode + "&member_id="+ MemberID + "&conn_id="+ prefBaiduConnID.getString("baidu_userId","")
							+ "@" + prefBaiduConnID.getString("baidu_channelId","") + URL2;
					menutitle = intent.getExtras().getString("MenuTitle");
				} else {
					URL = intent.getExtras().getString("URL");
					URL2 = intent.getExtras().getString("URL2");
					URL = URL + "company_code=" + CompanyCode + "&member_id="+ MemberID + "&conn_id="+ ConnID + URL2;
					menutitle = intent.getExtras().getString("MenuTitle");
				}
			} else {
				// Any other type loads the intent's URL as given, without session parameters.
				URL = intent.getExtras().getString("URL");
				menutitle = intent.getExtras().getString("MenuTitle");
			}

		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");
		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

		// Color.parseColor throws on an empty or malformed value; catching it leaves the bar with
		// its default background.
		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		getSupportActionBar().setCustomView(cView, lp);
        // Setting the custom view places it inside the AppCompat Toolbar. Zeroing that Toolbar's
        // insets lets the view span the full width.
        parent =(Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
			
		/**
		 *  load progressBar first
		 */
		
		progressPlaceholder = (LinearLayout) findViewById(R.id.progressBarGeneologyPlaceholder);
		progressBarGeneology = (ProgressBar) findViewById(R.id.progressBarGeneology);
		progressBarGeneology.setProgress(0);
		
		/* PREPARE FOR WEBVIEW */
		gWebView = (WebView) findViewById(R.id.geneology_webview); 
		gWebView.getSettings().setJavaScriptEnabled(true);
		gWebView.getSettings().setBuiltInZoomControls(true);
		gWebView.getSettings().setDisplayZoomControls(false);
		gWebView.getSettings().setSupportZoom(true);
		gWebView.getSettings().setUseWideViewPort(true);
		
		gWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url){}
			
			@Override
	        public void  onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On error the failed page is replaced by a blank one. The dialog appears only
				// when the device has no connection.
				view.loadUrl("about:blank");
				if (!isOnline()) {
					MainApplication mainApp = (MainApplication)getApplicationContext();
					mainApp.showAlertDialog(GeneologyActivity.this, "Error",getResources().getString(R.string.pls_conn_internet), false);
				}
			}
		});
		
		gWebView.setWebChromeClient(new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			
		// The placeholder is shown as soon as a load is under way and hidden once progress reaches
		// 100.
		if(progress < 100 && progressPlaceholder.getVisibility() != View.VISIBLE){
			progressPlaceholder.setVisibility(ProgressBar.VISIBLE);
		}

		progressBarGeneology.setProgress(progress);
		
		if(progress == 100) {
			progressPlaceholder.setVisibility(ProgressBar.GONE);
		}
	
	}});
	
	
	config = new API_Config();

	if(!URL.contains("http://") && !URL.contains("https://"))
	{
		URL = "http://"+URL;
	}

	Log.i("Check new URL",URL);
			
	if(type.equalsIgnoreCase("Geneology"))
	{
		reqURL = config.API_DOMAIN() + config.API_URL_Geneology() + CompanyCode + "/" + ConnID;
		// The genealogy page loads with the WebView's current cache mode, while the other pages
		// pick their cache mode from the connection check.
		gWebView.loadUrl(URL);
	}
	else
	{
		if(Utility.checkInternetConnection(this))
		{
			gWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			gWebView.loadUrl(URL);
		}
		else
		{
			// When offline, a cached copy is used if one exists, even if it is stale.
			gWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			gWebView.loadUrl(URL);
		}
	}
	
	initnavbutton();
	// Set last so that the onResume which follows onCreate skips the connection refresh.
	checker = true;		
}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Builds reqURL from the stored UrlPath, the genealogy API path, the company code and the
	 * connection id (in Baidu form if enabled), then requests it in the background.
	 */
	private void CallConnectionAPI(){
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		ConnID = pref.getString("Conn_id", "");
		CompanyCode = pref.getString("CompanyCode", "");
		String urlPath = pref.getString("UrlPath", "");
		config = new API_Config();

		SharedPreferences prefBaiduConnID = this.getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
		
		if(config.getConWIthBAidu()){
			reqURL = urlPath + config.API_URL_Geneology()	+ CompanyCode + "/" + prefBaiduConnID.getString("baidu_userId", "") + "@" + prefBaiduConnID.getString("baidu_channelId", "") ;
		}
		else{
			reqURL = urlPath + config.API_URL_Geneology()	+ CompanyCode + "/" + ConnID;
		}
		GetXMLTask task = new GetXMLTask();
		task.execute(new String[] { reqURL });
	}
	
	boolean checker=false;	
	@Override
	public void onResume() {
		// Runs on resumes after the first one, for example when returning from another screen, so
		// the connection and header colour are refreshed.
		if (checker==false )	{
			SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
			String Conn_id = pref.getString("Conn_id", "");
			String urlPath = pref.getString("UrlPath", "");
			ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);	
			String HeaderBackground = pref.getString("HeaderBGColour", "");
			HeaderFont = pref.getString("HeaderFontColour", "");
			try {
				cView.setBackgroundColor(Color.parseColor(HeaderBackground));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reset on every resume, so only the first resume after onCreate is skipped.
		checker = false;
		super.onResume();
	}

	@SuppressLint("InflateParams")
	private void initnavbutton() {
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		// Genealogy pages use the fixed string resource, and the others use the MenuTitle extra,
		// which may be empty.
		if(type.equalsIgnoreCase("Geneology"))
			btn_nav_account.setText(R.string.genealogy);
		else
			btn_nav_account.setText(menutitle);

		try {
			btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// INVISIBLE hides the right button but keeps its space, so the title stays in place.
		btn_nav_right.setVisibility(TextView.INVISIBLE);
		btn_nav_left.setVisibility(TextView.VISIBLE);
		
		Button back = (Button) findViewById(R.id.nav_btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	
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
	 * Sends a GET to each URL and closes any response stream unread. The returned Bitmap is always
	 * null and onPostExecute does nothing, so the request itself is the only effect.
	 */
	private class GetXMLTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap map = null;
			for (String url : urls) {
				try {
				InputStream stream = getHttpConnection(url);
				if (stream != null) {
					stream.close();
				}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			return map;
		}

		@Override
		protected void onPostExecute(Bitmap result) {}

		/**
		 * Returns the body stream only for HTTP 200 and null otherwise. Failures during connect,
		 * and a non-HTTP connection failing the cast, are caught and also give null. A malformed
		 * URL or a failure to open the connection throws IOException to the caller.
		 */
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}
	}
}
