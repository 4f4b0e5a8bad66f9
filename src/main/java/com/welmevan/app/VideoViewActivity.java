/*
 * Reads the VideoLink extra, shows the nav bar and loads the link in a WebView with JavaScript on;
 * the WebViewClient keeps followed links inside this WebView instead of handing them to a browser.
 */
package com.welmevan.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;


/**
 * Plays a gallery item's video link (only YouTube links are sent here) in a WebView.
 */
public class VideoViewActivity extends NavBarActivity {

	private static final String TAG = "VideoViewActivity";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		initNavBar(getString(R.string.video_title));
		String videoLink = getIntent().getStringExtra("VideoLink");
		Log.i(TAG, "VideoLink " + videoLink);

		WebView webView = (WebView) findViewById(R.id.video_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		if (videoLink != null && !videoLink.contains("http://") && !videoLink.contains("https://")) {
			videoLink = "http://" + videoLink;
		}
		if (videoLink != null) {
			webView.loadUrl(videoLink);
		}
	}
}
