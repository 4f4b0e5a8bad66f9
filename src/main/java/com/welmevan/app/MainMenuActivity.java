/*
 * Shows one stored landing page as a single-row list inside a pull-to-refresh layout. onCreateView
 * parses the saved MainPage JSON for the header color and reads the page markup from preferences.
 * EntryAdapter1 writes that markup to a private file and loads the file into a WebView. A pull
 * runs GetDataTask, which builds a fresh adapter and reattaches it on the UI thread, so the row is
 * rendered again. Analytics start and stop are reported from onStart and onStop.
 */
package com.welmevan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainMenuActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	SwipeRefreshLayout swipeLayout;
	ListView listview;
	
	String html = "";
	
	View rightView, view, leftView;
    View cView;
    private String headerBackground;
    
    private EntryAdapter1 entryAdapter;
    
    private String mainPageValue;
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    private MainPage mainPage;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // Get tracker to send data            
		MainApplication application = (MainApplication) getActivity().getApplication();		
		application.getTracker(MainApplication.TrackerName.APP_TRACKER);
		
		SharedPreferences pref = getActivity().getSharedPreferences("iscity", Context.MODE_PRIVATE);
		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		
		mainPage = gson.fromJson(mainPageValue, MainPage.class);		
		
        view = inflater.inflate(R.layout.activity_mainmenu, container, false);
          
        // Null when LandPageHTML is absent; this is the markup the adapter writes to disk.
        html = pref.getString("LandPageHTML", null);
        
        headerBackground = mainPage.getCompany().get(0).getHeaderBgColor();
        
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // A null or unparsable color string is caught here, so the spinner keeps its default
        // colors; a value such as "#FF0000" is applied.
        try {
            swipeLayout.setColorSchemeColors(Color.parseColor(headerBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        entryAdapter = new EntryAdapter1(getActivity(), html);
        listview = (ListView) view.findViewById(R.id.listContent);
        listview.setAdapter(entryAdapter);
        
        return view;
    }
    
    public void onRefresh() {
    	// Uses the markup held in html at this moment; the spinner is stopped later, in
    	// onPostExecute.
    	new GetDataTask(getActivity(), html).execute();
    }
    
    /**
     * Keeps every link inside the same WebView: loading the URL here and returning true stops the
     * system from handing it to another app.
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
    	 * One element, so getCount is 1 and the list always holds exactly one row, the WebView.
    	 */
    	String[] data = {"1"};
    	private LayoutInflater inflater=null;
    	View view1;
    	String[] header;
    	String type;
    	Context context;
    	String html1;
    	
    	public EntryAdapter1(Context context, String html){
    		this.context=context;
    		inflater = (LayoutInflater)context.
    		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view1 = view;
    		html1 = html;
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
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    			webview.getSettings().setAllowFileAccessFromFileURLs(false);
    			webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
    		}
    		
    		String FILENAME = "landing_cni.html";
    		 
			// Same name on every call, so each render overwrites the previous page.
			File file = new File(context.getFilesDir().getPath(), FILENAME);
			
			if (!file.exists()) {					
				try {
					file.createNewFile();					
				} catch (IOException e) {					
					e.printStackTrace();
				}				
			}
			
			if (file.exists()) {				
				// Writes only when online; offline the file last written, or the empty one just
				// created, is shown instead.
				if (Utility.checkInternetConnection(getActivity())) {
					try {
						FileOutputStream fos = new FileOutputStream(file);
						// Encodes the fragment's html field with the platform default charset; a
						// null html throws here, outside the IOException catch.
						byte[] contentInBytes = html.getBytes();
	
						fos.write(contentInBytes);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}				
					webview.loadUrl("file:///" + file);
				} else {				
					webview.loadUrl("file:///" + file);
				}
			}
							
    		// These settings are applied after loadUrl has already been called above.
    		webview.getSettings().setJavaScriptEnabled(true);
    		webview.setWebViewClient(new InsideWebViewClient());
        	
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
			// Setting the adapter again makes the ListView ask for its row anew, which rewrites
			// the file and reloads the WebView.
			listview.setAdapter(entryAdapter);		
			swipeLayout.setRefreshing(false);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {			
			// Only constructs the adapter; the result is always null and onPostExecute ignores it.
			entryAdapter = new EntryAdapter1(context, html);
			return null;
		}		
	}
    
    @Override
    public void onStart() {
      super.onStart();
      // Paired with reportActivityStop in onStop, so the span while the fragment is started is
      // reported.
      GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
