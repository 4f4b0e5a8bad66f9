package com.welmevan.app;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welmevan.app.misc.ISCitySharedPreferences;

/**
 * Plays a gallery item's video link (only YouTube links are sent here) in a WebView.
 */
public class VideoViewActivity extends AppCompatActivity {

	private static final String TAG = "VideoViewActivity";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		initNavBar();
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

	private void initNavBar() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		actionBar.setCustomView(cView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		((Toolbar) cView.getParent()).setContentInsetsAbsolute(0, 0);
		TextView title = (TextView) cView.findViewById(R.id.nav_account);
		TextView back = (TextView) cView.findViewById(R.id.nav_back);
		title.setText(R.string.video_title);
		cView.findViewById(R.id.nav_done).setVisibility(View.INVISIBLE);
		try {
			cView.setBackgroundColor(Color.parseColor(pref.getString("HeaderBGColour", "")));
			title.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
			back.setTextColor(Color.parseColor(pref.getString("HeaderFontColour", "")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cView.findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
