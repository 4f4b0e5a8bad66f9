/*
 * Builds a swipeable screen of menu pages from a main-page JSON string stored in shared
 * preferences and parsed with Gson into MainPage. onCreate styles the tab strip and a custom
 * action bar with the header colour, then builds one combined menu list that feeds the ViewPager
 * adapter. It then wires the company and member buttons, which switch the adapter's menu
 * selection, and starts a background download of the company logo. The downloaded logo is cached
 * as Base64 in preferences and shown instead when offline or when the download fails. A local
 * "BadgeBroadcastIntent" broadcast makes the activity re-read unread counts from the database into
 * the two badges.
 */
package com.welmevan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.FragmentCollectionPagerAdapter;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fields hold the parsed MainPage and the views that onCreate sets up and that the later helpers
 * and listeners read back.
 */
public class SwipeActivity extends ActionBarActivity {

	private DatabaseHandler notiDb;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Preference key under which the main-page JSON is read in onCreate.
	 */
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private String mainPageValue = "", HeaderBackground = "", MemMenu = "";
	private MainPage mainPage;
	private Toolbar parent;
	private View cView;
	private ViewPager mViewPager;

	private ImageView btn_nav_Company, btn_nav_Member;
	private FragmentCollectionPagerAdapter mFragmentCollectionPagerAdapter;

	private DisplayImageOptions options;

	private BadgeView comBadgeView, memBadgeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.fragment_viewpager);

		// Paired with the unregister in onDestroy; the receiver is a field initializer, so it
		// already exists here.
		LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver,
				new IntentFilter("BadgeBroadcastIntent"));

		notiDb = new DatabaseHandler(this);

		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(this);

		// A missing key yields null, and Gson returns null for null input; getAllMenu,
		// initnavbutton and CallImage all dereference mainPage, so the JSON must already be stored
		// when this activity starts.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);

		Gson gson = new Gson();

		mainPage = gson.fromJson(mainPageValue, MainPage.class);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Color.parseColor throws on an unrecognised format; the catch leaves the strip's layout
		// colour in place, and "#000000" is used only when the key is absent.
		try {
			tabStrip.setBackgroundColor(Color.parseColor(pref.getString(
					"HeaderBGColour", "#000000")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Read again with an empty default, so when the key is unset parseColor("") throws below
		// and the custom view keeps its layout background.
		HeaderBackground = pref.getString("HeaderBGColour", "");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		// Options for the nav button images loaded by ImageLoader; neither memory nor disk caching
		// is used, and RGB_565 stores two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		cView = getLayoutInflater().inflate(R.layout.nav_bar_landing, null);
		try {

			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getSupportActionBar().setCustomView(cView, layout);
		// The custom view's parent is cast to the support Toolbar so its content insets can be
		// zeroed, letting cView span the full width.
		parent = (Toolbar) cView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		// The list must exist before the adapter is built; using its size as the offscreen limit
		// keeps every page alive, while ViewPager raises a limit below 1 to 1.
		allMenuList = getAllMenu();

		mFragmentCollectionPagerAdapter = new FragmentCollectionPagerAdapter(
				getSupportFragmentManager(), allMenuList, 0);
		mViewPager.setAdapter(mFragmentCollectionPagerAdapter);
		mViewPager.setOffscreenPageLimit(allMenuList.size());

		// Needs cView for the badge anchors and mainPage for the button styles, so it runs after
		// both are set.
		initnavbutton();
		CallImage();
	}

	private void CallImage() {

		// Only the first company is used, so the parsed data must contain at least one company.
		String HeaderImageVal = mainPage.getCompany().get(0).getCompanyLogo();
		
		if (HeaderImageVal.equals("")) {
			ImageView iv = (ImageView) findViewById(R.id.navsmart_iv_slogo);
			// INVISIBLE hides the logo but keeps its space in the bar layout.
			iv.setVisibility(View.INVISIBLE);
		} else {
			GetXMLTask task = new GetXMLTask();
			// This repeats the outer check, so it is always true in this branch.
			if (!HeaderImageVal.equalsIgnoreCase("")) {
				// Prepend a scheme only when the logo address has none
				if (!HeaderImageVal.contains("http://")
						&& !HeaderImageVal.contains("https://")) {
					HeaderImageVal = "http://" + HeaderImageVal;
				}
				task.execute(new String[] { HeaderImageVal });
			}
		}

	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, which hands the
	 * bitmap to setImage.
	 */
	private class GetXMLTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap map = null;
			MainApplication mainApp = (MainApplication) getApplicationContext();
			// When offline no request is made and null is returned, so setImage falls back to the
			// cached logo; with several URLs only the last result would be kept.
			if (mainApp.isConnectingToInternet()) {

				for (String url : urls) {
					map = downloadImage(url);
				}
			}
			return map;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			setImage(result);
		}

		// Creates Bitmap from InputStream and returns it
		private Bitmap downloadImage(String url) {
			Bitmap bitmap = null;

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution.
			bmOptions.inSampleSize = 1;

			InputStream stream = null;
			try {
				stream = getHttpConnection(url);
				if (stream == null) {
					return null;
				}
				// decodeStream returns null when the data is not an image; compress then throws,
				// the generic catch logs it, and null reaches setImage.
				bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
				stream.close();
				
				// Cache the logo as Base64 for offline use
				ISCitySharedPreferences.setSharedPreferences(SwipeActivity.this);
				SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				// Android ignores the quality value for lossless PNG; the bytes are stored as
				// Base64 under MenuCenterLogo, the key setImage reads back.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				byte[] b = baos.toByteArray();
				String encoded = Base64.encodeToString(b, Base64.DEFAULT);
				edit.putString("MenuCenterLogo", encoded);
				// commit writes synchronously, which here runs on the worker thread rather than
				// the UI thread.
				edit.commit();
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
			return bitmap;
		}

		// Makes HttpURLConnection and returns InputStream
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			// A malformed address throws MalformedURLException, an IOException that propagates to
			// the catch in downloadImage.
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				// The cast works for http and https addresses; anything else throws here, is
				// caught, and the method returns null.
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				// Any status other than 200 leaves stream null, which downloadImage treats as a
				// failed download.
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}

	}

	public void setImage(Bitmap bmp) {
		MainApplication mainApp = (MainApplication) getApplicationContext();
		// When offline, the cached Base64 logo is shown and bmp is ignored. When online, bmp is
		// shown unless the download returned null, in which case the cached logo is shown. An
		// empty cache decodes to no bitmap, which leaves the view without an image.
		if (!mainApp.isConnectingToInternet() || bmp == null) {
			SharedPreferences msp = ISCitySharedPreferences
					.getSharedPreferences(SwipeActivity.this);
			String encoded = msp.getString("MenuCenterLogo", "");
			
			byte[] imageAsBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
		    ImageView image = (ImageView) findViewById(R.id.navsmart_iv_slogo);
		    image.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
		    
		}else{
			ImageView img = (ImageView) findViewById(R.id.navsmart_iv_slogo);
			img.setImageBitmap(bmp);
		}
	}

	/**
	 * Loads the two nav button images, binds clicks that switch the adapter between menu selection
	 * 0 (company) and 1 (member), attaches the count badges, and shows or hides the member button.
	 */
	private void initnavbutton() {
		
		btn_nav_Company = (ImageView) findViewById(R.id.navsmart_iv_company);
		btn_nav_Member = (ImageView) findViewById(R.id.navsmart_iv_member);

		try {

			// A value must be longer than one character to be loaded as an image; otherwise the
			// bundled drawable is used. Any null along the style chain jumps to the catch, which
			// falls back to the bundled drawables.
			if (mainPage.getMobileStyle().getMenuBtnImageCom().getSettingVal1().length() > 1) {

				ImageLoader.getInstance().displayImage(
						mainPage.getMobileStyle().getMenuBtnImageCom()
								.getSettingVal1(), btn_nav_Company, options);

			} else {
				btn_nav_Company.setImageResource(R.drawable.company);
			}
			if (mainPage.getMobileStyle().getMenuBtnImageMem().getSettingVal1()
					.length() > 1) {
				ImageLoader.getInstance().displayImage(
						mainPage.getMobileStyle().getMenuBtnImageMem()
								.getSettingVal1(), btn_nav_Member, options);
			} else {
				btn_nav_Member.setImageResource(R.drawable.member);
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			btn_nav_Company.setImageResource(R.drawable.company);
			btn_nav_Member.setImageResource(R.drawable.member);
		}

		ImageView img = (ImageView) findViewById(R.id.navsmart_iv_slogo);

		btn_nav_Company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged makes the pager refresh its pages after the selection
				// change.
				mFragmentCollectionPagerAdapter.updateMenuSelection(0);
				mFragmentCollectionPagerAdapter.notifyDataSetChanged();
			}
		});

		btn_nav_Member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mFragmentCollectionPagerAdapter.updateMenuSelection(1);
				mFragmentCollectionPagerAdapter.notifyDataSetChanged();
			}
		});

		// The badge anchors are looked up in cView, the inflated action bar view; tapping a badge
		// acts like its matching nav button.
		ImageView comBadge = (ImageView) cView.findViewById(R.id.badgeCompany);
		comBadgeView = new BadgeView(this, comBadge);
		comBadgeView.setTextSize(15);
		comBadge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mFragmentCollectionPagerAdapter.updateMenuSelection(0);
				mFragmentCollectionPagerAdapter.notifyDataSetChanged();
			}
		});

		ImageView memBadge = (ImageView) cView.findViewById(R.id.badgeMember);
		memBadgeView = new BadgeView(this, memBadge);
		memBadgeView.setTextSize(15);
		memBadge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mFragmentCollectionPagerAdapter.updateMenuSelection(1);
				mFragmentCollectionPagerAdapter.notifyDataSetChanged();
			}
		});

		MemMenu = mainPage.getCompany().get(0).getDefaultMemberMenuEnbaled();
		
		// A flag of "0" or an empty string hides the member button; INVISIBLE still reserves its
		// space.
		if (MemMenu.equals("0") || MemMenu.equals(""))
			btn_nav_Member.setVisibility(View.INVISIBLE);
		else
			btn_nav_Member.setVisibility(View.VISIBLE);

	}

	/**
	 * XOR toggles each flag, so two calls with the same ch restore the original state; ch 1 also
	 * toggles IMMERSIVE, ch 2 toggles IMMERSIVE_STICKY, and any other value toggles neither.
	 */
	public void toggleHideyBar(int ch) {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;

		// Navigation bar hiding: Backwards compatible to ICS.
		if (Build.VERSION.SDK_INT >= 14) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar hiding: Backwards compatible to Jellybean
		if (Build.VERSION.SDK_INT >= 16) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

		}

		if (Build.VERSION.SDK_INT >= 18 && ch == 1) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
		}

		if (Build.VERSION.SDK_INT >= 18 && ch == 2) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate so the local broadcast manager holds no
		// reference after destruction.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				badgeReceiver);
		super.onDestroy();
	}

	/**
	 * Runs on each BadgeBroadcastIntent and refreshes both badges from the database.
	 */
	private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBadgeView();
		}
	};

	/**
	 * Each count is re-queried for every use; counts of 99 or more display as "99" and zero hides
	 * the badge, so 150 shows "99" and 5 shows "5".
	 */
	private void showBadgeView() {

		Log.i("Check noti count",
				String.valueOf(notiDb.getComNotificationsCountUncheck())
						+ " "
						+ String.valueOf(notiDb
								.getMemNotificationsCountUncheck()));

		if (notiDb.getComNotificationsCountUncheck() > 0) {
			if (notiDb.getComNotificationsCountUncheck() >= 99) {
				comBadgeView.setText("99");
			} else {
				comBadgeView.setText(String.valueOf(notiDb
						.getComNotificationsCountUncheck()));
			}

			comBadgeView.show();
		} else {
			comBadgeView.hide();
		}

		if (notiDb.getMemNotificationsCountUncheck() > 0) {
			if (notiDb.getMemNotificationsCountUncheck() >= 99) {
				memBadgeView.setText("99");
			} else {
				memBadgeView.setText(String.valueOf(notiDb
						.getMemNotificationsCountUncheck()));
			}

			memBadgeView.show();
		} else {
			memBadgeView.hide();
		}

	}

	/**
	 * MENULIST
	 */

	public ArrayList<Menu> getLeftMenu() {
		// Default-menu items of category COMPANY are sorted first, then regular menu items of the
		// same category are sorted and appended, so every default item precedes every regular one.
		ArrayList<Menu> leftMenuList = new ArrayList<Menu>();

		// DefaultMenu
		if (mainPage.getDefaultMenu().size() > 0) {

			for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {
				if (mainPage.getDefaultMenu().get(i).getMenuCategory()
						.equalsIgnoreCase("COMPANY"))
					leftMenuList.add(mainPage.getDefaultMenu().get(i));
			}

			// Sorting uses Menu's own compareTo, which decides the order inside each block.
			Collections.sort(leftMenuList);

		}

		// CompanyMenu
		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		for (int i = 0; i < mainPage.getMenu().size(); i++) {
			if (mainPage.getMenu().get(i).getMenuCategory()
					.equalsIgnoreCase("Company"))
				menuTemp.add(mainPage.getMenu().get(i));
		}

		Collections.sort(menuTemp);

		for (int i = 0; i < menuTemp.size(); i++) {
			leftMenuList.add(menuTemp.get(i));
		}

		return leftMenuList;
	}

	public ArrayList<Menu> getRightMenu() {
		// Mirrors getLeftMenu for the MEMBER category, again keeping default items ahead of
		// regular ones.
		ArrayList<Menu> rightMenuList = new ArrayList<Menu>();
		// DefaultMenu
		if (mainPage.getDefaultMenu().size() > 0) {

			for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {
				if (mainPage.getDefaultMenu().get(i).getMenuCategory()
						.equalsIgnoreCase("MEMBER"))
					rightMenuList.add(mainPage.getDefaultMenu().get(i));
			}

			Collections.sort(rightMenuList);

		}

		// MemberMenu
		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		for (int i = 0; i < mainPage.getMenu().size(); i++) {
			if (mainPage.getMenu().get(i).getMenuCategory()
					.equalsIgnoreCase("MEMBER"))
				menuTemp.add(mainPage.getMenu().get(i));
		}

		Collections.sort(menuTemp);

		for (int i = 0; i < menuTemp.size(); i++) {
			rightMenuList.add(menuTemp.get(i));
		}

		return rightMenuList;
	}

	/**
	 * Set once in onCreate and handed to the pager adapter; its size also becomes the offscreen
	 * page limit.
	 */
	private ArrayList<Menu> allMenuList;

	/**
	 * Two separate sorts keep the blocks apart: default items D2, D1 and menu items M2, M1 yield
	 * D1, D2, M1, M2 when compareTo ranks 1 before 2.
	 */
	public ArrayList<Menu> getAllMenu() {

		ArrayList<Menu> menuList = new ArrayList<Menu>();
		// DefaultMenu
		if (mainPage.getDefaultMenu().size() > 0) {

			for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {

				menuList.add(mainPage.getDefaultMenu().get(i));
			}

			Collections.sort(menuList);

		}

		// Menu
		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		for (int i = 0; i < mainPage.getMenu().size(); i++) {
			
			menuTemp.add(mainPage.getMenu().get(i));
			
		}

		// The regular items are sorted on their own and appended after the sorted default items,
		// so no regular item is placed among the defaults.
		Collections.sort(menuTemp);

		for (int i = 0; i < menuTemp.size(); i++) {
			menuList.add(menuTemp.get(i));
		}

		return menuList;
	}

}
