/*
 * Shows one tab's landing page as a WebView in a single-row pull-to-refresh list. onCreateView
 * parses the saved MainPage JSON and picks the page content: company landing HTML or, for MJU, a
 * template setting value. EntryAdapter1 then either loads that string directly (CYREVO) or hands
 * it to storedFile, which writes landing_page.html and loads the file. A pull, when online,
 * rebuilds the adapter through GetDataTask and notifies the host activity through OnManualRefresh;
 * offline it shows an alert instead.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.validator.routines.UrlValidator;

public class MainMenuTabA extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	SwipeRefreshLayout swipeLayout;
	ListView listview;
	
	String html = "";
	
	private ProgressBar progressBarWebView;
	private LinearLayout progressPlaceholder;
	
	View rightView, view, leftView;
    View cView;
    private String headerBackground;
    
    private EntryAdapter1 entryAdapter;
    
    private String mainPageValue;
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    private MainPage mainPage;
    
    OnManualRefresh mCallback;

    // Container Activity must implement this interface
    public interface OnManualRefresh {
        public void onManualRefresh();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnManualRefresh; a host that does not fails at attach with a
            // ClassCastException naming it, rather than later during a refresh.
            mCallback = (OnManualRefresh) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);        
		
		SharedPreferences pref = getActivity().getSharedPreferences("iscity", Context.MODE_PRIVATE);
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		
		mainPage = gson.fromJson(mainPageValue, MainPage.class);		
		
        view = inflater.inflate(R.layout.activity_mainmenu, container, false);
        
        progressPlaceholder = (LinearLayout) view.findViewById(R.id.progressBarPlaceholder);
        progressBarWebView = (ProgressBar) view.findViewById(R.id.progressBarWebview);
		progressBarWebView.setProgress(0);        
		
		// A setting value of "1" selects the company landing HTML whatever the company code; this
		// chain is outside any try, so a null link or setting value throws from onCreateView.
		if (mainPage.getMobileStyle().getTemplateLAndingBtnA().getSettingVal1().equals("1")) {
			html = mainPage.getCompany().get(0).getLandingPageHtml();
			if (html == null) {
				html = "";
			}
			// Safe to log because a null page was just replaced by "".
			Log.i("html", html);
		} else {
			if(Config.COMPANYCODE.equals("MJU")) { 
				// Any exception in the chain, such as a missing template setting object, falls
				// back to an empty page rather than failing the view.
				try{
					if (mainPage.getMobileStyle().getTemplateLandingSetting().getSettingVal2() != null) {
						html = mainPage.getMobileStyle().getTemplateLandingSetting().getSettingVal2();
					} else {
						html = "";
					}
				}catch(Exception e) {
					html = "";
				}
			}else {
				// A null landing page, or a failure anywhere in this chain including the log call,
				// ends with html set to "".
				try{
					Log.i("Check HTML", mainPage.getCompany().get(0).getLandingPageHtml());
					
					if (mainPage.getCompany().get(0).getLandingPageHtml() != null) {
						html = mainPage.getCompany().get(0).getLandingPageHtml();
					} else {
						html = "";
					}
				}catch(Exception e) {
					html = "";
				}
			}						
		}
		
        // Not guarded, so an empty company list throws here; only a bad color string is caught
        // below.
        headerBackground = mainPage.getCompany().get(0).getHeaderBgColor();
        
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        try {
            swipeLayout.setColorSchemeColors(Color.parseColor(headerBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        entryAdapter = new EntryAdapter1(getActivity(), html, progressBarWebView);
        listview = (ListView) view.findViewById(R.id.listContent);
        listview.setAdapter(entryAdapter);
        
        return view;
    }
    
    public void onRefresh() {
    	// Checked before starting the task, so offline the row is not rebuilt and the spinner is
    	// stopped at once.
    	if (Utility.checkInternetConnection(getActivity())) {
    		new GetDataTask(getActivity(), html).execute();
        	// Called right after the task is queued, so the host is notified before the new
        	// adapter is attached in onPostExecute.
        	mCallback.onManualRefresh();
    	} else {
    		MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
			mainApp.showAlertDialog(getActivity(), "Error", getResources().getString(R.string.pls_conn_internet), false);
			swipeLayout.setRefreshing(false);
    	}    	
    }
    
    private class InsideWebViewClient extends WebViewClient {
	     @Override
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {
	         view.loadUrl(url);
	         return true;	        
	     }
	 }
    
    public class EntryAdapter1 extends BaseAdapter{
    	/**
    	 * One element, so getCount is 1 and the list always shows just one WebView row.
    	 */
    	String[] data = {"1"};
    	private LayoutInflater inflater=null;
    	View view1;
    	String[] header;
    	String type;
    	Context context;
    	String html1;
    	private ProgressBar progressBar;
    	
    	public EntryAdapter1(Context context, String html, ProgressBar progressBar){
    		this.context=context;
    		inflater = (LayoutInflater)context.
    		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view1 = view;
    		html1 = html;
    		this.progressBar = progressBar;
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
    	
    	public View getView(int position, View convertView, ViewGroup parent){
    		View vi=convertView;    		
    		UrlValidator urlValidator = new UrlValidator();
    		
    		if(convertView==null){
    			vi = inflater.inflate(R.layout.activity_mainmenuweb, null);    			
    		}
    		WebView webview = (WebView) vi.findViewById(R.id.mainmenu_webview);
    		webview.setHorizontalScrollBarEnabled(false);			
						
    		webview.getSettings().setJavaScriptEnabled(true);
    		// From API 16 on, scripts in file pages, such as the stored landing page, may not read
    		// other file URLs or any other origin.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    			webview.getSettings().setAllowFileAccessFromFileURLs(false);
    			webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
    		}
    		webview.setInitialScale(1);
    		webview.setWebViewClient(new WebViewClient());
    		webview.setWebChromeClient(new WebChromeClient());
    		
    		// The only online/offline difference is the cache mode. LOAD_NO_CACHE forces the
    		// network, while LOAD_CACHE_ELSE_NETWORK prefers a cached copy. CYREVO treats
    		// html1 as a URL to load directly. All other codes, MJU included, treat it as markup
    		// written to a file.
    		if(Utility.checkInternetConnection(getActivity())) {
    			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				
				if(Config.COMPANYCODE.equals("MJU")) { 
					storedFile(html1, context, webview);
				} else if (Config.COMPANYCODE.equals("CYREVO")) {
					webview.loadUrl(html1);
				} else {
					storedFile(html1, context, webview);
				}	    		
    		} else {
    			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
    			
    			if (Config.COMPANYCODE.equals("MJU")) { 
					storedFile(html1, context, webview);
				} else if (Config.COMPANYCODE.equals("CYREVO")) {
					webview.loadUrl(html1);
				} else {
					storedFile(html1, context, webview);
				}	    			
    		}
        	
    		return vi;
    	}    			
    }
    
    public void storedFile(String html, Context context, WebView webview) {
    	// Fixed name, so each call overwrites the single page kept in app-private storage.
    	String FILENAME = "landing_page.html";
		 
		File file = new File(context.getFilesDir().getPath(), FILENAME);
		
		// If creation fails, the exception is only printed; the exists check below then skips
		// loading and the WebView stays blank.
		if (!file.exists()) {					
			try {
				file.createNewFile();					
			} catch (IOException e) {					
				e.printStackTrace();
			}				
		}
		
		if (file.exists()) {				
			// Offline, the file is not rewritten and the page last saved (empty if just created)
			// is loaded, which gives this tab its offline view.
			if (Utility.checkInternetConnection(getActivity())) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// Uses the platform default charset; onCreateView never leaves html null, so
					// this value is non-null on that path.
					byte[] contentInBytes = html.getBytes();

					fos.write(contentInBytes);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				// Builds a file URL from the file's absolute path.
				webview.loadUrl("file:///" + file);
			} else {				
				webview.loadUrl("file:///" + file);
			}
		}    	
    }
    
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private Context context;
		private String html;
		
		public GetDataTask(Context context, String html){			
			this.context = context;
			this.html = html;
		}
		
		@Override
		protected void onPostExecute(String[] result) {		
			// Attaching the new adapter makes the ListView request its row again, which repeats
			// the load chosen in getView.
			listview.setAdapter(entryAdapter);		
			swipeLayout.setRefreshing(false);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {			
			// Runs off the UI thread but only constructs the adapter, passing the progress bar
			// found in onCreateView.
			entryAdapter = new EntryAdapter1(context, html, progressBarWebView);
			return null;
		}		
	}
}
