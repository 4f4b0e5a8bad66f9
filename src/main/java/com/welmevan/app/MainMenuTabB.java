/*
 * Shows a remote page for the second tab as a WebView in a single-row pull-to-refresh list.
 * onCreateView parses the saved MainPage JSON and builds the page URL from Config.URLPATH, a
 * template setting and the company, member, connection and language ids. EntryAdapter1 loads that
 * URL, with caching off, only when online, and drives a progress bar from WebChromeClient
 * callbacks. A pull rebuilds the adapter through GetDataTask and notifies the host through
 * OnManualRefresh, or shows an alert when offline.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class MainMenuTabB extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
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
            // The host must implement OnManualRefresh; otherwise attaching fails at once with a
            // ClassCastException that names the host.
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
		// Null when missing; mainPage is then null and the URL building below throws.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		
		mainPage = gson.fromJson(mainPageValue, MainPage.class);		
		
        view = inflater.inflate(R.layout.activity_mainmenu, container, false);
        
        progressPlaceholder = (LinearLayout) view.findViewById(R.id.progressBarPlaceholder);
        progressBarWebView = (ProgressBar) view.findViewById(R.id.progressBarWebview);
		progressBarWebView.setProgress(0);        
		
		// Every appended field starts with "&", so the setting value must already hold the "?"
		// that opens the query. The four bai_ fields are sent empty, and Conn_id falls back to "".
		// The company and user lookups use element 0, so both lists must be non-empty.
		html = Config.URLPATH + "/" + mainPage.getMobileStyle().getTemplateLandingBtnB().getSettingVal3() + 
				"&company_code=" + mainPage.getCompany().get(0).getCompanyCode() +
				"&member_id=" + mainPage.getMobileUser().get(0).getMemberId() +
				"&conn_id=" + pref.getString("Conn_id", "") +
				"&bai_appId=" +
				"&bai_userId=" +
				"&bai_channelId=" +
				"&bai_requestId=" +
				"&lang_id=" + mainPage.getMobileUser().get(0).getLangId();
        
        headerBackground = mainPage.getCompany().get(0).getHeaderBgColor();
        
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        try {
            // A null or unknown color string is caught, so the spinner keeps its default colors.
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
    	if (Utility.checkInternetConnection(getActivity())) {
    		// The task captures the URL built in onCreateView, so changed preferences take effect
    		// only after the view is recreated.
    		new GetDataTask(getActivity(), html).execute();
        	mCallback.onManualRefresh();
    	} else {
    		// Stopped here because no task runs whose onPostExecute would stop it.
    		swipeLayout.setRefreshing(false);
    		MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
			mainApp.showAlertDialog(getActivity(), "Error", getResources().getString(R.string.pls_conn_internet), false);
    	}    	
    }
    
    /**
     * Loads each navigated URL in the same WebView; returning true marks the navigation as
     * handled.
     */
    private class InsideWebViewClient extends WebViewClient {
	     @Override
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {
	         view.loadUrl(url);
	         return true;	        
	     }
	}
    
    public class EntryAdapter1 extends BaseAdapter{
    	/**
    	 * One element, so the list always has exactly one row.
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
    		
    		if(convertView==null){
    			vi = inflater.inflate(R.layout.activity_mainmenuweb, null);
    		}
    		WebView webview = (WebView) vi.findViewById(R.id.mainmenu_webview);        	
    		webview.setHorizontalScrollBarEnabled(false);
    		
    		// Offline nothing is loaded: the WebView keeps what it showed before, or stays blank
    		// on first display, and an alert is raised on each getView call.
    		if (Utility.checkInternetConnection(getActivity())) {
    			// Cache disabled, so every load fetches fresh content from the network.
    			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    			webview.loadUrl(html1);
    		} else {
    			MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
    			mainApp.showAlertDialog(getActivity(), "Error", getResources().getString(R.string.pls_conn_internet), false);
    		}
							
    		webview.getSettings().setJavaScriptEnabled(true);
    		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    		webview.setWebViewClient(new InsideWebViewClient());
    		webview.setWebChromeClient(new WebChromeClient() {
    			// Receives values from 0 to 100 for the current load.
    			public void onProgressChanged(WebView view, int progress) {
    				
    				// The placeholder is shown again whenever it is hidden, INVISIBLE at first and
    				// GONE after a load reaches 100, so later loads in this view show progress too.
    				if (progress < 100 && progressPlaceholder.getVisibility() != View.VISIBLE) {
    					progressPlaceholder.setVisibility(ProgressBar.VISIBLE);
    				}
    				progressBar.setProgress(progress);
    				if (progress == 100) {
    					progressPlaceholder.setVisibility(ProgressBar.GONE);
    				}    				
    			}
    			
    		});
    		
    		// This replaces InsideWebViewClient set above. With a client set, links still open in
    		// this WebView, and the empty onReceivedError adds no handling of load errors.
    		webview.setWebViewClient(new WebViewClient() {
    			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			}
    		});
        	
    		return vi;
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
			// Reattaching makes the ListView call getView again, which reloads the URL when
			// online.
			listview.setAdapter(entryAdapter);		
			swipeLayout.setRefreshing(false);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {			
			// Only constructs the adapter off the UI thread; the null result is ignored by
			// onPostExecute.
			entryAdapter = new EntryAdapter1(context, html, progressBarWebView);
			return null;
		}		
	}
}
