/*
 * Shows a landing page in a WebView. onCreateView parses the JSON stored under MAINPAGE_VAL in the
 * "iscity" preferences into a MainPage and takes the first company's landing page text. If that
 * text is a web address it is loaded directly; otherwise storedFile writes it to a private file
 * and loads the file. Pull-to-refresh repeats the same choice after a two-second delay, reusing
 * the html field, so onRefresh relies on onCreateView having run first.
 */
package com.cyrevo.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.Utility;
import com.kln.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple {@link Fragment} subclass that shows the company landing page in a
 * web view. Use the {@link MenuLeft_webview#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class MenuLeft_webview extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private String Conn_id;
	SwipeRefreshLayout swipeLayout;
	WebView webView;

	/**
	 * Holds either a web address or raw markup; it is set in onCreateView and read again by
	 * onRefresh.
	 */
	String html = "";
	
	OnManualRefresh mCallback;
	MainPage mainPage;
	private String mainPageValue;
	
	private static final String TAG_Company = "company";
	private static final String TAG_MobileUser = "mobile_user";
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";


	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment MenuLeft_webview.
	 */
	public static MenuLeft_webview newInstance(String param1, String param2) {
		MenuLeft_webview fragment = new MenuLeft_webview();
		// Arguments go into a Bundle, so the framework keeps them when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MenuLeft_webview() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_menu_left_webview,
				container, false);
		
		// The same preferences file and key are read by both swipe fragments, so all three parse
		// the same MainPage.
		SharedPreferences pref = getActivity().getSharedPreferences("iscity",
				Context.MODE_PRIVATE);

		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		// Requires the preference to be present: with a null string Gson returns null and the next
		// line throws.
		mainPage = gson.fromJson(mainPageValue, MainPage.class);
		
		// Only company index 0 is used; an empty company list throws IndexOutOfBoundsException
		// here.
		html = mainPage.getCompany().get(0).getLandingPageHtml();
		Conn_id = pref.getString("Conn_id", "");
		
		Log.i("webview",html);
		swipeLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(MenuLeft_webview.this);

		webView = (WebView) rootview.findViewById(R.id.webview_left);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// matches() needs the whole string to be a web address, so text that is only an address
		// loads directly, while markup such as a heading tag falls through to storedFile.
		if(Patterns.WEB_URL.matcher(html).matches())
		{ 
			webView.loadUrl(html);
		}else{
			storedFile(html,getActivity(),webView);
		}
		// With a WebViewClient set, tapped links open inside this WebView instead of an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		return rootview;
	}
	/**
	 * Writes the markup to landing_page.html in the app's files directory and loads it; offline,
	 * the copy from the last online call is shown, or an empty page if none was ever written.
	 */
	public void storedFile(String html,Context context,WebView webview){
		String FILENAME = "landing_page.html";

        /*
         * Create file in the directory
         */
		File file = new File(context.getFilesDir().getPath(), FILENAME);
		// Creating the file up front lets the exists() check below pass even on first run.
		if (!file.exists()) {
		    try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		if(file.exists()) {
		    // The file is rewritten only when Utility.checkInternetConnection returns true; both
		    // branches then load the same file.
		    if (Utility.checkInternetConnection(getActivity())) {
                try {
                    // Opening without append truncates, so each online call replaces the previous
                    // page entirely.
                    FileOutputStream fos = new FileOutputStream(file);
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
	}
	@Override
	public void onRefresh(){
		// The Handler runs the task on this thread's looper after 2000 ms, so the reload and
		// hiding of the spinner both happen on the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The user may have left the screen during the delay.
				if (getActivity() == null) return;
				Log.i("check this html",html);
				if(Patterns.WEB_URL.matcher(html).matches())
				{ 
					webView.loadUrl(html);
				}else{
					storedFile(html,getActivity(),webView);
				}
				
				// Clears the pull-to-refresh spinner once the reload has been started.
				swipeLayout.setRefreshing(false);
				Log.i("settingval",mainPage.getMobileStyle().getTemplateMenu().getSettingVal1());
			}
		}, 2000);
	}

	/**
	 * True only when an active network exists and reports itself connected; a null NetworkInfo
	 * counts as offline.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public interface OnManualRefresh {
		void onManualRefresh();
	}

}
