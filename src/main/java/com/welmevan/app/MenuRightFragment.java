/*
 * Builds the right-hand member menu panel from a MainPage configuration that is stored as JSON in
 * shared preferences. onCreateView parses that JSON and opens a Socket.IO connection whose
 * LiveChatDetail reply sets the operator status icon. It also shows the fixed member buttons
 * configured in the default menu and fills a grid with the sorted Member-category menus. A grid
 * tap goes to onItemClick, which starts an activity chosen by menu type and code; for registration
 * it first fetches options over HTTP and stores them through Registration's static setters. The
 * unread-notification badges are refreshed from the local database by a local broadcast, by
 * onResume and at the end of onCreateView.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.object.Registration;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own grid item listener, wired in setMenuGrid; its onClick only reacts to the
 * iconNotification view id.
 */
public class MenuRightFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Keys read from the registration response in CallRegConnectionAPI: TAG_Status holds err_id,
	 * where "0" means success, and TAG_Error holds the message shown otherwise;
	 * TAG_PlacementTypeDesc is the key each placement label is read from.
	 */
	private static final String TAG_Error = "err_msg";
	private static final String TAG_HTML = "HTML_footer";
	private static final String TAG_HTMLtext = "wysiHTML_text";
	private static final String TAG_PackageType = "package_type";
	private static final String TAG_PackageTypeAmt = "package_type_amt";
	private static final String TAG_PackageTypeBv = "package_type_bv";
	private static final String TAG_PackageTypeCode = "package_type_code";
	private static final String TAG_PackageTypeDesc = "package_type_desc";
	private static final String TAG_PlacementType = "placement_type";
	private static final String TAG_PlacementTypeDesc = "placement_type_code";
	private static final String TAG_RegistrationType = "registration_type";
	private static final String TAG_Status = "err_id";

	private LinearLayout menuRightLayout;
	private GridView menuGridRight;
	private RelativeLayout notiPlaceholder;
	private ImageView imgNotification;
	private TextView rightNotificationTitle;
	private CompanyGridAdapter adapter;
	private ArrayList<String> menuList = new ArrayList<String>();
	private ArrayList<String> menuListIcon = new ArrayList<String>();
	String MemMenu = "1";
	private String MemberID, CompanyCode, MenuType, MenuCode, MenuURL,
			MenuURL2, urlPath;
	String Type, status, ErrorMsg, html;
	private Menu menuDefault;
	private MainPage mainPage;
	private List<String> list;
	private List<String> listType;
	private List<String> listURL;
	private List<String> listURL2;
	private List<String> listMemMenuIcon;
	private String[] items;
	private AQuery aq;
	private TextView notiBadge;
	private DatabaseHandler notiDb;

	/**
	 * MAINPAGE_VAL in the PREFS_NAME preferences holds the MainPage JSON parsed in onCreateView;
	 * the same preferences supply MemberID and CompanyCode for registration and receive the
	 * Genealogy links in onItemClick.
	 */
	private String mainPageValue;
	private final String PREFS_NAME = "iscity";
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private String MenuID;
	private String Code;

	private String menuFont;
	private String menuBackground;

	private ArrayList<Menu> menuRight;
	private String headerBackground;
	private TextView notification;
	private TextView livechat;
	private TextView Settings;
	private TextView contactus;
	private ImageView op_status;
	private RelativeLayout contactPlaceholder, chatPlaceholder,
			notificationPlaceholder, settingPlaceholder;
	private String mcompanycode;
	private String mLanguageId;
	private String mUserID;
	/**
	 * Created afresh in each onCreateView; its three listeners are removed in onDestroyView.
	 */
	private Socket mSocket;
	/**
	 * Last operator online flag from a LiveChatDetail event; 1 selects the chat badge drawable and
	 * any other value selects the notification badge drawable.
	 */
	private int online = 0;
	private TextView notificationCount;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.menu_right_fragment,
				container, false);

		// Registered here and unregistered only in onDestroy; each badge broadcast reruns
		// showNotificationBuble.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));

		SharedPreferences pref = getActivity().getSharedPreferences(PREFS_NAME,
				0);
		// Null when no MainPage JSON has been stored; Gson then returns null, and the first
		// mainPage call below throws.
		mainPageValue = pref.getString(MAINPAGE_VAL, null);

		aq = new AQuery(getActivity());

		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		op_status = (ImageView) rootView.findViewById(R.id.op_status);

		// The socket address comes from the mobile socket setting; a malformed URI is rethrown
		// unchecked, so the view is not created.
		try {
			mSocket = IO.socket(mainPage.getMobileSetting().getSocketsetting()
					.getSettingVal1());
			Log.i("mSocket_category", mainPage.getMobileSetting()
					.getSocketsetting().getSettingVal1());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

		// Listeners are attached before connect so that no early error or LiveChatDetail reply is
		// missed; both connect error and timeout go to onConnectError.
		mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.on("LiveChatDetail", livechatdetails);
		mSocket.connect();

		// Only the first mobile user is used; an empty user list throws IndexOutOfBoundsException
		// here.
		mLanguageId = mainPage.getMobileUser().get(0).getLangId();
		mcompanycode = mainPage.getMobileUser().get(0).getCompanyCode();
		mUserID = mainPage.getMobileUser().get(0).getMemberId();

		// putOpt skips null values, so a missing company code, user or language is left out of the
		// payload instead of failing.
		JSONObject jobj_send = new JSONObject();
		try {
			jobj_send.putOpt("projectCode", mcompanycode);
			jobj_send.putOpt("chtUserCode", mUserID);
			jobj_send.putOpt("langID", mLanguageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server answers on the same event name, and livechatdetails handles that answer.
		mSocket.emit("LiveChatDetail", jobj_send);

		notiDb = new DatabaseHandler(getActivity());

		LinearLayout toplayout = (LinearLayout) rootView
				.findViewById(R.id.total_toplayout);
		// Color.parseColor throws IllegalArgumentException on an unrecognised string, so the
		// company menu color must be a form such as #RRGGBB.
		toplayout.setBackgroundColor(Color.parseColor(mainPage.getCompany()
				.get(0).getMenuBgColor()));

		contactPlaceholder = (RelativeLayout) rootView
				.findViewById(R.id.contactPlaceholder);

		chatPlaceholder = (RelativeLayout) rootView
				.findViewById(R.id.chatPlaceholder);

		notificationPlaceholder = (RelativeLayout) rootView
				.findViewById(R.id.notificationPlaceholder);

		settingPlaceholder = (RelativeLayout) rootView
				.findViewById(R.id.settingPlaceholder);

		notificationCount = (TextView) rootView
				.findViewById(R.id.notification_count);

		contactus = (TextView) rootView.findViewById(R.id.contact_us);
		ImageView contactus_img = (ImageView) rootView
				.findViewById(R.id.contactus_img);

		livechat = (TextView) rootView.findViewById(R.id.live_chat);
		ImageView livechat_img = (ImageView) rootView
				.findViewById(R.id.livechat_img);

		notification = (TextView) rootView.findViewById(R.id.notification_left);
		ImageView noti_image = (ImageView) rootView
				.findViewById(R.id.badgeCompany);

		Settings = (TextView) rootView.findViewById(R.id.list_iv_iconSetting);
		ImageView settings_img = (ImageView) rootView
				.findViewById(R.id.settings_img);

		// Each Member default menu whose getMenuDefault matches one of the four keys, ignoring
		// case, reveals and styles its placeholder; if several entries match the same key, the
		// last one sets the final text, colors and click handler.
		for (int index = 0; index < mainPage.getDefaultMenu().size(); index++) {

			if (mainPage.getDefaultMenu().get(index).getMenuCategory()
					.equalsIgnoreCase("Member")) {

				if (mainPage.getDefaultMenu().get(index).getMenuDefault()
						.equalsIgnoreCase("Contactus")) {

					contactPlaceholder.setVisibility(View.VISIBLE);

					contactus.setText(mainPage.getDefaultMenu().get(index)
							.getMenuCode());
					contactus.setTextColor(Color.parseColor(mainPage
							.getDefaultMenu().get(index).getMenuBtnFontColor()));

					ImageLoader.getInstance().displayImage(
							mainPage.getDefaultMenu().get(index)
									.getMenuIconThumbnail(), contactus_img,
							options);

					// A null button background falls back to white; the font color has no such
					// fallback and must parse.
					if (mainPage.getDefaultMenu().get(index).getMenuBtnBgColor() != null)

						contactPlaceholder
								.setBackgroundColor(Color.parseColor(mainPage
										.getDefaultMenu().get(index)
										.getMenuBtnBgColor()));

					else
						contactPlaceholder.setBackgroundColor(Color.WHITE);

					contactPlaceholder.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							Intent i = new Intent(getActivity(),
									ContactUsActivity.class);
							startActivity(i);

						}
					});
				}

				if (mainPage.getDefaultMenu().get(index).getMenuDefault()
						.equalsIgnoreCase("livechat")) {

					chatPlaceholder.setVisibility(View.VISIBLE);

					livechat.setText(mainPage.getDefaultMenu().get(index)
							.getMenuCode());
					livechat.setTextColor(Color.parseColor(mainPage
							.getDefaultMenu().get(index).getMenuBtnFontColor()));

					ImageLoader.getInstance().displayImage(
							mainPage.getDefaultMenu().get(index)
									.getMenuIconThumbnail(), livechat_img,
							options);

					if (mainPage.getDefaultMenu().get(index).getMenuBtnBgColor() != null)

						chatPlaceholder.setBackgroundColor(Color
								.parseColor(mainPage.getDefaultMenu()
										.get(index).getMenuBtnBgColor()));

					else
						chatPlaceholder.setBackgroundColor(Color.WHITE);

					chatPlaceholder.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent i = new Intent(getActivity(),
									CategoryChatActivity.class);
							startActivity(i);
						}
					});
				}

				if (mainPage.getDefaultMenu().get(index).getMenuDefault()
						.equalsIgnoreCase("notification2")) {

					notificationPlaceholder.setVisibility(View.VISIBLE);

					notification.setText(mainPage.getDefaultMenu().get(index)
							.getMenuCode());
					notification.setTextColor(Color.parseColor(mainPage
							.getDefaultMenu().get(index).getMenuBtnFontColor()));

					ImageLoader.getInstance().displayImage(
							mainPage.getDefaultMenu().get(index)
									.getMenuIconThumbnail(), noti_image, options);

					if (mainPage.getDefaultMenu().get(index).getMenuBtnBgColor() != null)

						notificationPlaceholder.setBackgroundColor(Color
								.parseColor(mainPage.getDefaultMenu()
										.get(index).getMenuBtnBgColor()));

					else
						notificationPlaceholder.setBackgroundColor(Color.WHITE);

					// Resets the static company notification count before opening the list,
					// passing MenuRight as the caller type.
					notificationPlaceholder
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									NotificationCount.setComCount(0);
									Intent i = new Intent(getActivity(),
											NotificationsActivity.class);
									i.putExtra("type", "MenuRight");
									startActivity(i);
								}
							});
				}

				if (mainPage.getDefaultMenu().get(index).getMenuDefault()
						.equalsIgnoreCase("setting")) {

					settingPlaceholder.setVisibility(View.VISIBLE);

					Settings.setText(mainPage.getDefaultMenu().get(index)
							.getMenuCode());
					Settings.setTextColor(Color.parseColor(mainPage
							.getDefaultMenu().get(index).getMenuBtnFontColor()));

					ImageLoader.getInstance().displayImage(
							mainPage.getDefaultMenu().get(index)
									.getMenuIconThumbnail(), settings_img,
							options);

					if (mainPage.getDefaultMenu().get(index).getMenuBtnBgColor() != null) {

						settingPlaceholder.setBackgroundColor(Color
								.parseColor(mainPage.getDefaultMenu()
										.get(index).getMenuBtnBgColor()));
					}

					else
						settingPlaceholder.setBackgroundColor(Color.WHITE);

					// Settings opens ActivationActivity with the SignIn extra set to true.
					settingPlaceholder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(getActivity(),
									ActivationActivity.class);
							myIntent.putExtra("SignIn", true);
							startActivity(myIntent); // Call next activity
						}
					});
				}
			}
		}

		// display resizeable icon
		try {
			// curveEnabled and shadowEnabled stay null when a setting value is absent; the catch
			// covers a missing style or setting object, and both values are later passed to the
			// grid adapter.
			if (mainPage.getMobileStyle().getMenuCurve().getSettingVal1() != null)
				curveEnabled = mainPage.getMobileStyle().getMenuCurve()
						.getSettingVal1();

			if (mainPage.getMobileStyle().getMenuShadow().getSettingVal1() != null)
				shadowEnabled = mainPage.getMobileStyle().getMenuShadow()
						.getSettingVal1();

		} catch (NullPointerException ex) {

		}

		menuRightLayout = (LinearLayout) rootView.findViewById(R.id.menuRight);
		menuRightLayout.setBackgroundColor(Color.parseColor(mainPage
				.getCompany().get(0).getMenuBgColor()));

		// menuDefault starts as an empty Menu; the loop replaces it with the last Member default
		// menu whose code equals Notification, ignoring case.
		menuDefault = new Menu();
		if (mainPage.getDefaultMenu().size() > 0) {
			for (int index = 0; index < mainPage.getDefaultMenu().size(); index++) {
				if (mainPage.getDefaultMenu().get(index).getMenuCategory()
						.equalsIgnoreCase("MEMBER")
						&& mainPage.getDefaultMenu().get(index).getMenuCode()
								.equalsIgnoreCase("Notification")) {

					menuDefault = mainPage.getDefaultMenu().get(index);
					Log.i("Menu DefaultRight", menuDefault.toString());
				}
			}
		}

		// Grid items are the Member-category entries in configured order, then sorted by Menu's
		// natural ordering; onItemClick indexes this same sorted list.
		menuRight = new ArrayList<Menu>();
		for (int index = 0; index < mainPage.getMenu().size(); index++) {

			if (mainPage.getMenu().get(index).getMenuCategory()
					.equalsIgnoreCase("Member")) {

				menuRight.add(mainPage.getMenu().get(index));
			}

		}

		// sort menu
		Collections.sort(menuRight);
		// Base address that CallRegConnectionAPI prefixes to the registration path.
		urlPath = Config.URLPATH;

		menuGridRight = (GridView) rootView.findViewById(R.id.grid_menuRight);
		imgNotification = (ImageView) rootView
				.findViewById(R.id.iconNotification);
		notiPlaceholder = (RelativeLayout) rootView
				.findViewById(R.id.notiPlaceholder);
		rightNotificationTitle = (TextView) rootView
				.findViewById(R.id.rightTxtNotification);
		notiBadge = (TextView) rootView.findViewById(R.id.txtNoti);

		rightNotificationTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NotificationsActivity.class);
				intent.putExtra("type", "MenuRight");
				startActivity(intent);
			}
		});

		// Tablets get a larger badge text (19 against 15).
		if (Utility.isTablet(getActivity()))
			notiBadge.setTextSize(19);
		else
			notiBadge.setTextSize(15);

		// Any NullPointerException while styling the notification header is swallowed, so the
		// steps after the failing one keep their layout defaults; the icon is loaded with memory
		// and file caching at a target width of 100.
		try {
			if (menuDefault != null) {

				notiPlaceholder.setBackgroundColor(Color.parseColor(menuDefault
						.getMenuBtnBgColor()));
				aq.id(imgNotification).image(menuDefault.getMenuIconThumbnail(),
						true, true, 100, 0);

				rightNotificationTitle.setText(menuDefault.getMenuCode());
				rightNotificationTitle.setTextColor(Color.parseColor(menuDefault
						.getMenuBtnFontColor()));
			} else {
				notiPlaceholder.setBackgroundColor(Color.WHITE);
				aq.id(imgNotification).image(R.drawable.ic_notification);

				rightNotificationTitle.setText("Notification");
				rightNotificationTitle.setTextColor(Color.BLACK);
			}
		} catch (NullPointerException ex) {

		}

		imgNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NotificationsActivity.class);
				intent.putExtra("type", "MenuRight");
				startActivity(intent);
			}
		});


		// Grid setup and the first badge refresh come last, after menuRight, the curve and shadow
		// settings, and every badge view have been assigned.
		setMenuGrid();
		
		showNotificationBuble();

		return rootView;
	}

	/**
	 * Filled from the mobile style settings in onCreateView before setMenuGrid reads them.
	 */
	private String curveEnabled;
	private String shadowEnabled;

	/**
	 * Builds a new adapter over menuRight on each call, so menuRight and the curve and shadow
	 * settings must already be set; positions from the grid map directly onto menuRight.
	 */
	public void setMenuGrid() {
		adapter = new CompanyGridAdapter(getActivity(), menuRight, curveEnabled,
				shadowEnabled);
		Log.i("menuright", menuRight.toString());
		menuGridRight.setAdapter(adapter);
		menuGridRight.setOnItemClickListener(this);
	}

	/**
	 * Only the iconNotification id opens the notification list with type MenuRight; other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iconNotification:
			Intent intent = new Intent(getActivity(),
					NotificationsActivity.class);
			intent.putExtra("type", "MenuRight");
			startActivity(intent);
			break;
		}
	}

	/**
	 * APP menus dispatch on the menu code ignoring case, and an unmatched code does nothing; url
	 * menus always open GeneologyActivity; any other type is ignored, and a null type or code
	 * throws.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		MenuCode = menuRight.get(position).getMenuCode();
		MenuType = menuRight.get(position).getMenuType();
		MenuURL = menuRight.get(position).getMenuUrl();
		MenuURL2 = menuRight.get(position).getMenuUrl2();

		if (MenuType.equalsIgnoreCase("APP")) {
			if (MenuCode.equalsIgnoreCase("sponsor")) {
				Intent intent = new Intent(getActivity(), SponsorActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("performance")) {
				Intent intent = new Intent(getActivity(),
						PerformanceActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("sales order")) {
				Intent intent = new Intent(getActivity(),
						SalesOrderActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("eWallet")) {
				Intent intent = new Intent(getActivity(), EWalletActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("registration")) {
				// Connectivity is checked here with Utility and again with isOnline inside
				// CallRegConnectionAPI, and each check shows its own alert when offline.
				final MainApplication mainApp = (MainApplication) getActivity()
						.getApplicationContext();

				if (Utility.checkInternetConnection(getActivity())) {
					CallRegConnectionAPI();
				} else {

					mainApp.showAlertDialog(getActivity(),
							"Internet Connection Error",
							"Please connect to Internet connection", false);
				}

			} else if (MenuCode.equalsIgnoreCase("bonus")) {
				Intent intent = new Intent(getActivity(), BonusActivity.class);
				startActivity(intent);

			}
		} else if (MenuType.equalsIgnoreCase("url")) {
			// Genealogy passes its links through preferences, while other url menus pass URL, URL2
			// and the code as title in extras with Type MemURL.
			if (MenuCode.equalsIgnoreCase("Genealogy")) {
				// GeneologyActivity reads the tapped menu's URLs from these prefs.
				getActivity().getSharedPreferences(PREFS_NAME, 0).edit().putString("GenealogyLink", MenuURL)
						.putString("GenealogyLinkMenuURL2", MenuURL2).commit();
				Intent intent = new Intent(getActivity(),
						GeneologyActivity.class);
				intent.putExtra("Type", "Geneology");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						GeneologyActivity.class);
				intent.putExtra("Type", "MemURL");
				intent.putExtra("URL", MenuURL);
				intent.putExtra("MenuTitle", MenuCode);
				intent.putExtra("URL2", MenuURL2);
				startActivity(intent);
			}
		}
	}

	/**
	 * True only when an active network exists and reports itself connected; a null NetworkInfo
	 * means offline.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Requests registration options for the stored company and member and opens
	 * RegistrationActivity with them; missing preferences become empty strings in the request URL.
	 */
	private void CallRegConnectionAPI() {

		if (!isOnline()) {
			final MainApplication mainApp = (MainApplication) getActivity()
					.getApplicationContext();
			mainApp.showAlertDialog(getActivity(), "Error", getResources()
					.getString(R.string.pls_conn_internet), false);

		} else {

			SharedPreferences pref = getActivity().getSharedPreferences(
					PREFS_NAME, 0);

			MemberID = pref.getString("MemberID", "");
			CompanyCode = pref.getString("CompanyCode", "");

			API_Config config = new API_Config();

			// For example, company ABC and member 42 give urlPath plus the registration path plus
			// ABC/42.
			String reqURL = urlPath + config.API_URL_Registration()
					+ CompanyCode + "/" + MemberID;
			Log.i("picture", reqURL);

			// Shown in onStart and dismissed in onFinish, so it closes whether the request
			// succeeds or fails.
			final ProgressDialog progress = new ProgressDialog(getActivity());

			try {
				RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								progress.setMessage(getResources().getString(
										R.string.loading));
								progress.show();
							}

							@Override
							public void onSuccess(JSONObject jsonResponse) {
								try {
									status = jsonResponse.getString(TAG_Status);

									// Status "0" means success; any other value shows the err_msg
									// text in a dialog instead.
									if (status.equals("0")) {

										JSONArray TypeHeader = jsonResponse
												.getJSONArray(TAG_RegistrationType);

										JSONArray HTMLHeader = jsonResponse
												.getJSONArray(TAG_HTML);

										JSONArray PlacementHeader = jsonResponse
												.getJSONArray(TAG_PlacementType);

										JSONArray PackageHeader = jsonResponse
												.getJSONArray(TAG_PackageType);

										// Only the first registration_type and HTML_footer entries
										// are read; an empty array throws JSONException, which is
										// caught below, and no activity opens.
										try {
											JSONObject typeHeader = TypeHeader
													.getJSONObject(0);

											JSONObject htmlHeader = HTMLHeader
													.getJSONObject(0);
											Type = typeHeader
													.getString(TAG_RegistrationType);

											html = htmlHeader
													.getString(TAG_HTMLtext);

											Registration.sethtml(html);

											ArrayList<String> PlacementDesc = new ArrayList<String>();

											for (int i = 0; i < PlacementHeader
													.length(); i++) {
												JSONObject placementHeader = PlacementHeader
														.getJSONObject(i);

												String PlacementDescStr = placementHeader
														.getString(TAG_PlacementTypeDesc);

												// A blank entry is put first whenever there is at
												// least one placement: labels A and B give ["", "A",
												// "B"], and no placements give an empty array.
												if (i == 0)
													PlacementDesc.add("");

												PlacementDesc
														.add(PlacementDescStr);

											}
											ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();

											String[] PlacementDescArray = PlacementDesc
													.toArray(new String[PlacementDesc
															.size()]);

											Registration
													.setplacementType(PlacementDescArray);

											// Each package becomes a map under the keys
											// PackageDesc, PackageBV, PackageAmt and PackageCode,
											// kept in response order.
											for (int j = 0; j < PackageHeader
													.length(); j++) {

												JSONObject packageHeader = PackageHeader
														.getJSONObject(j);

												String PackageDesc = packageHeader
														.getString(TAG_PackageTypeDesc);
												String PackageBV = packageHeader
														.getString(TAG_PackageTypeBv);
												String PackageAmt = packageHeader
														.getString(TAG_PackageTypeAmt);
												String PackageCode = packageHeader
														.getString(TAG_PackageTypeCode);

												HashMap<String, String> map = new HashMap<String, String>();

												map.put("PackageDesc",
														PackageDesc);
												map.put("PackageBV", PackageBV);
												map.put("PackageAmt",
														PackageAmt);
												map.put("PackageCode",
														PackageCode);

												myPackageData.add(map);
											}
											Registration
													.setPackageData(myPackageData);

											// Reached only after html, placement and package data
											// are stored in Registration; the registration type
											// travels as the Type extra.
											Intent intent = new Intent(getActivity(),
													RegistrationActivity.class);
											intent.putExtra("Type", Type);
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										ErrorMsg = jsonResponse
												.getString(TAG_Error);
										PopupDialog.ShowDialogWithOk(
												getActivity(), ErrorMsg, "Error");
									}

								} catch (JSONException e) {

									e.printStackTrace();
								} catch (Exception e) {

									e.printStackTrace();
									Log.i("Registration",
											"Registration: " + e.toString());
								}
							}

							// Only the superclass handler runs, so a failed request shows no
							// message, and the dialog is closed in onFinish.
							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								super.onFailure(e, errorResponse);

							}

							// onFinish runs after both success and failure.
							// RegistrationActivity opens only from onSuccess, once the whole
							// response has been parsed.
							@Override
							public void onFinish() {

								progress.dismiss();

								super.onFinish();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Registration API", "Registration API: " + e.toString());
			}
		}
	}

	/**
	 * Reads the unread member count from a new DatabaseHandler and caps the shown number at 99:
	 * 150 unread shows 99, 7 shows 7, and 0 hides both badges as INVISIBLE, which keeps their
	 * layout space.
	 */
	public void showNotificationBuble() {
		notiDb = new DatabaseHandler(getActivity());
		Log.i("Check Noti count right", String.valueOf(notiDb
				.getMemNotificationsCountUncheck()));

		if (notiDb.getMemNotificationsCountUncheck() > 0) {

			if (notiDb.getMemNotificationsCountUncheck() >= 99) {
				notiBadge.setText("99");
				notificationCount.setText("99");
			} else {
				notiBadge
						.setText(String.valueOf(notiDb
								.getMemNotificationsCountUncheck()));
				notificationCount
						.setText(String.valueOf(notiDb
								.getMemNotificationsCountUncheck()));
			}

			notiBadge.setVisibility(View.VISIBLE);
			notificationCount.setVisibility(View.VISIBLE);
		} else {

			notiBadge.setVisibility(View.INVISIBLE);
			notificationCount.setVisibility(View.INVISIBLE);
		}

	}

	// Refreshes the notification badge on each badge broadcast.
	private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationBuble();

		}
	};

	/**
	 * Removes the socket listeners so that a destroyed view no longer gets callbacks; the next
	 * onCreateView creates a new socket and attaches them again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.off("LiveChatDetail", livechatdetails);
	}

	/**
	 * Unregistered here, paired with the registration in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(badgeReceiver);

	}

	/**
	 * Refreshes the badges whenever the fragment returns to the foreground, since notifications
	 * may have been read elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showNotificationBuble();
	}

	/**
	 * Socket callbacks run off the UI thread, so the alert is posted to it; the alert appears only
	 * when the device has no network, and a detached fragment is skipped or its
	 * NullPointerException is caught.
	 */
	private Emitter.Listener onConnectError = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			if (getActivity() != null)

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!isOnline()) {
								final MainApplication mainApp = (MainApplication) getActivity()
										.getApplicationContext();
								mainApp.showAlertDialog(getActivity(), "Error",
										getResources().getString(
												R.string.pls_conn_internet),
										false);

							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				});

		}

	};

	/**
	 * Expects args[0] to be a JSONObject holding an operator object; a missing field throws
	 * JSONException before online is read, which leaves the status icon unchanged.
	 */
	private Emitter.Listener livechatdetails = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			if (getActivity() != null)

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null)
						try {
							JSONObject object = (JSONObject) args[0];

							try {
								JSONObject operators = object
										.getJSONObject("operator");

								// fields are read only to validate the operator payload
								operators.getString("projectCode");
								operators.getString("chtUserID");

								operators.getString("chtUserCode");
								operators.getString("chtUserType");

								// getInt also accepts a numeric string, so "1" counts as online.
								online = operators.getInt("online");

								operators.getString("createDate");

								Log.i("check online", String.valueOf(online));
								// For example, online 1 shows chat_badge_eg and online 0 shows
								// noti_badge_bg on op_status.
								if (online == 1) {

									op_status
											.setBackground(getResources()
													.getDrawable(
															R.drawable.chat_badge_eg));

								} else {

									op_status
											.setBackground(getResources()
													.getDrawable(
															R.drawable.noti_badge_bg));

								}

							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				});

		}

	};

}
