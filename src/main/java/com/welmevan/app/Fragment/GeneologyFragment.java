/*
 * Shows a web page in a WebView, with the address chosen by the "Type" argument. For "Geneology"
 * the base link and suffix come from saved preferences, and for "MemURL" they come from the
 * fragment arguments. In both cases the company code, member ID and a connection id are placed
 * between the base and the suffix. Any other type loads the "URL" argument as given. A
 * WebChromeClient copies load progress into a progress bar, and pages other than genealogy fall
 * back to the cache when offline. GetXMLTask, started by CallConnectionAPI, sends a background GET
 * to the genealogy API, and onStart and onStop report to Google Analytics.
 */
package com.welmevan.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.MainApplication;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class GeneologyFragment extends Fragment {

    private ProgressBar progressBarGeneology;
    private View rootView;
    /**
     * Holds the final page address; it is built step by step in onCreateView and loaded at the end
     * of that method.
     */
    private String URL = "";
    private String HeaderFont = "";
    private String reqURL;
    private String ConnID;
    private String CompanyCode;
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0x00000000;
    private String MemberID;
    private API_Config config;
    private String type = "";
    private LinearLayout progressPlaceholder;
    private String menutitle = "";
    private Toolbar parent;
    private String URL2 = "";

    private WebView gWebView = null;

    boolean checker = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Lets the screen follow the device sensor, in portrait or landscape, while this fragment
        // is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        rootView = inflater.inflate(R.layout.activity_genealogy, container, false);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        ConnID = pref.getString("Conn_id", "");
        CompanyCode = pref.getString("CompanyCode", "");
        MemberID = pref.getString("MemberID", "");

        // The arguments must be present and must contain "Type", because type.equalsIgnoreCase is
        // called on that value right away.
        Bundle args = this.getArguments();

        type = args.getString("Type");
        config = new API_Config();
        // The query parameters are joined to the base with no separator of their own, so the base
        // must end with "?" or "&". For example, "host/g?" with CompanyCode C1, MemberID M9,
        // Conn_id K and suffix "&v=1" gives "host/g?company_code=C1&member_id=M9&conn_id=K&v=1".
        if (type.equalsIgnoreCase("Geneology")) {//check mainpage menu if genealogy
            //get the URL
            if (config.getConWIthBAidu()) {
                // In Baidu mode conn_id becomes baidu_userId@baidu_channelId from the separate
                // "BaiduConnectionID" preference file. The link and its suffix are still read from
                // the app preferences.
                SharedPreferences preference = getActivity().getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
                URL = pref.getString("GenealogyLink", "");
                URL2 = pref.getString("GenealogyLinkMenuURL2", "");
                URL = URL + "company_code=" + CompanyCode + "&member_id=" + MemberID + "&conn_id=" + preference.getString("baidu_userId", "") + "@" + preference.getString("baidu_channelId", "") + URL2;
            } else {
                URL = pref.getString("GenealogyLink", "");
                URL2 = pref.getString("GenealogyLinkMenuURL2", "");
                URL = URL + "company_code=" + CompanyCode + "&member_id=" + MemberID + "&conn_id=" + ConnID + URL2;
            }
        } else if (type.equalsIgnoreCase("MemURL")) {
            if (config.getConWIthBAidu()) {
                SharedPreferences preference = getActivity().getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);
                URL = args.getString("URL");
                URL2 = args.getString("URL2");
                URL = URL + "company_code=" + CompanyCode + "&member_id=" + MemberID + "&conn_id=" + preference.getString("baidu_userId", "") + "@" + preference.getString("baidu_channelId", "") + URL2;
                menutitle = args.getString("MenuTitle");
            } else {
                URL = args.getString("URL");
                URL2 = args.getString("URL2");
                URL = URL + "company_code=" + CompanyCode + "&member_id=" + MemberID + "&conn_id=" + ConnID + URL2;
                menutitle = args.getString("MenuTitle");
            }
        } else {
            // For any other type the address is used as passed, with no member or connection
            // parameters added.
            URL = args.getString("URL");
            menutitle = args.getString("MenuTitle");
        }


        pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        progressPlaceholder = (LinearLayout) rootView.findViewById(R.id.progressBarGeneologyPlaceholder);
        progressBarGeneology = (ProgressBar) rootView.findViewById(R.id.progressBarGeneology);
        // The bar starts empty. The chrome client below drives it from then on.
        progressBarGeneology.setProgress(0);

        gWebView = (WebView) rootView.findViewById(R.id.geneology_webview);
        gWebView.getSettings().setJavaScriptEnabled(true);
        gWebView.getSettings().setBuiltInZoomControls(true);

        // Pinch zoom works but the on-screen zoom buttons are hidden. The wide viewport lets the
        // page's own viewport settings control its width.
        gWebView.getSettings().setDisplayZoomControls(false);
        gWebView.getSettings().setSupportZoom(true);
        gWebView.getSettings().setUseWideViewPort(true);

        // Setting any WebViewClient keeps link taps inside this WebView and stops them from
        // opening an external browser. Both callbacks here are empty.
        gWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        gWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The placeholder is shown again whenever progress drops below 100, so every new
                // navigation inside the WebView brings the bar back. It is hidden at exactly 100.
                if (newProgress < 100 && progressPlaceholder.getVisibility() != View.VISIBLE) {
                    progressPlaceholder.setVisibility(ProgressBar.VISIBLE);
                }

                progressBarGeneology.setProgress(newProgress);
                if (newProgress == 100) {
                    progressPlaceholder.setVisibility(View.GONE);
                }
            }
        });

        config = new API_Config();

        if (!URL.contains("http://") && !URL.contains("https://"))
            URL = "http://" + URL;

        Log.i("Check new URL", URL);

        // Genealogy pages load straight away, with no connectivity check and the WebView's default
        // cache mode.
        if (type.equalsIgnoreCase("Geneology")) {
            reqURL = config.API_DOMAIN() + config.API_URL_Geneology() + CompanyCode + "/" + ConnID;

            gWebView.loadUrl(URL);
        } else {
            // The offline path needs both checks to report no connection: Utility first, then
            // MainApplication. If Utility reports offline but MainApplication reports connecting,
            // no page is loaded.
            if (Utility.checkInternetConnection(getActivity())) {
                // LOAD_DEFAULT is used when online. In the offline branch the mode is
                // switched to cache-only after the alert, and the page is loaded from cache.
                gWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                gWebView.loadUrl(URL);
            } else {
                MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
                if (!mainApp.isConnectingToInternet()) {

                    // Internet Connection is not present
                    mainApp.showAlertDialog(getActivity(),
                            "Error", getResources().getString(R.string.pls_conn_internet), false);
                    gWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    gWebView.loadUrl(URL);
                }
            }
        }

        checker = true;
        return rootView;
    }

    /**
     * Returns null in every case, because map is never assigned. The response body is never read;
     * each stream is closed as soon as it is obtained, so the task serves only to contact the
     * endpoint.
     */
    private class GetXMLTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap map = null;
            for (String url : urls) {
                try {
                    InputStream inputStream = getHttpConnection(url);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }

        protected void onPostExecute(Bitmap result) {
        }

        /**
         * The cast requires an http or https URL. Any status other than HTTP_OK, or an exception
         * inside the try, leaves the returned stream null.
         */
        private InputStream getHttpConnection(String urlString)  throws IOException {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            try{
                HttpURLConnection httpConnection = (HttpURLConnection)connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return stream;
        }
    }

    /**
     * Builds the genealogy API address from UrlPath, the genealogy path, CompanyCode and a
     * connection id, then runs it on GetXMLTask off the main thread. With CompanyCode C1 and
     * Conn_id K the address ends in "C1/K". In Baidu mode it ends in "C1/userId@channelId"
     * instead.
     */
    private void CallConnectionAPI() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        ConnID = pref.getString("Conn_id", "");
        CompanyCode = pref.getString("CompanyCode", "");
        String urlPath = pref.getString("UrlPath", "");

        config = new API_Config();
        SharedPreferences preferences = getActivity().getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);

        if (config.getConWIthBAidu()) {
            reqURL = urlPath + config.API_URL_Geneology() + CompanyCode + "/" + preferences.getString("baidu_userId", "") + "@" + preferences.getString("baidu_channelId", "");
        } else {
            reqURL = urlPath + config.API_URL_Geneology() + CompanyCode + "/" + ConnID;
        }

        GetXMLTask task = new GetXMLTask();
        task.execute(new String[] {reqURL});
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics reports are paired with this fragment's onStart and onStop, but they are made
        // against the hosting activity.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
