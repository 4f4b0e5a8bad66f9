/*
 * Builds the right-hand member menu from a JSON main-page config that is stored in the "iscity"
 * preferences. It opens a socket.io connection and asks for live chat operator status, which
 * colours op_status. It shows up to four fixed buttons from the "Member" default menu entries and
 * lists the "Member" entries of the main menu in a list that can be collapsed. Tapping a list row
 * opens an activity chosen by the row's menu type and code. The "registration" row first fetches
 * registration data over HTTP and stores it through Registration's static setters. An unread badge
 * is refreshed on resume and on each local "BadgeBroadcastIntent" broadcast.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyListingAdapter;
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

public class MenuRightActivity extends ListFragment {
	/**
	 * Keys of the registration JSON response read in CallRegConnectionAPI; the value under
	 * TAG_Status is "0" on success, and TAG_PlacementTypeDesc holds the "placement_type_code" key.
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
	String[] items;
	String[] urls;
	List<String> listType;
	List<String> listURL;
	List<String> listURL2;
	List<String> listMemMenuIcon;
	List<String> list;
	TextView rightList;
	API_Config config;
	private String mainPageValue;
	private MainPage mainPage;
	/**
	 * Preference key under which the main-page JSON is saved; onCreateView parses it with Gson
	 * into mainPage.
	 */
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private RelativeLayout contactPlaceholder, chatPlaceholder,
			notificationPlaceholder, settingPlaceholder;
	private TextView contactus, livechat, notification, Settings;
	private AQuery aq;
	/**
	 * "Member" entries of mainPage.getMenu() in config order; the adapter is built from this list,
	 * so a list position in onListItemClick indexes it directly.
	 */
	private ArrayList<Menu> menuRight;
	private CompanyListingAdapter adapter;
	String ErrorMsg, status, MenuFont, Type;
	Intent intent;
	private String MenuCode, MenuType, MenuURL, MenuURL2, MemberID, CompanyCode,
			urlPath, mcompanycode, mUserID, mLanguageId;
	private ImageView op_status;
	/**
	 * Operator online flag from the last "LiveChatDetail" reply; 1 means online.
	 */
	private int online;
	ImageView iv;
	private Socket mSocket;
	private DisplayImageOptions options;
	String html;
	private DatabaseHandler notiDb;
	private TextView badgeView;
	/**
	 * Recounts unread member notifications whenever a local "BadgeBroadcastIntent" arrives, so the
	 * badge changes while the menu stays on screen.
	 */
	private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationBuble();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy; the badge can therefore change even while
		// the fragment has no view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
		view = inflater.inflate(R.layout.activity_menuright_list,
				container, false);

		// Every setting comes from the private "iscity" file; a missing string key yields "",
		// except the main-page value, which yields null.
		SharedPreferences pref = getActivity().getSharedPreferences("iscity",
				Context.MODE_PRIVATE);
		urlPath = pref.getString("UrlPath", "");
		String MenuBackground = pref.getString("MenuBGColour", "");
		MenuFont = pref.getString("MenuFontColour", "");
		MemMenu = pref.getString("MemMenu", "");

		aq = new AQuery(this.getActivity());
		menuRight = new ArrayList<Menu>();

		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		// All of the setup below reads this object, so the main-page JSON must already be saved
		// under MAINPAGE_VAL before this fragment is created.
		this.mainPage = gson.fromJson(mainPageValue, MainPage.class);
		op_status = (ImageView) view.findViewById(R.id.op_status);
		try {
			// The socket URL is the first value of the socket setting; a malformed URI is rethrown
			// as a RuntimeException, which aborts view creation.
			mSocket = IO.socket(this.mainPage
					.getMobileSetting()
					.getSocketsetting()
					.getSettingVal1());
			Log.i("mSocket_category", this.mainPage
					.getMobileSetting()
					.getSocketsetting()
					.getSettingVal1());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

		// Handlers are attached before connect() so that connect errors, timeouts and the
		// "LiveChatDetail" reply all reach this fragment.
		mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.on("LiveChatDetail", livechatdetails);
		mSocket.connect();

		// The first mobile user supplies the language, company code and member id, so
		// getMobileUser() must hold at least one user.
		mLanguageId = this.mainPage.getMobileUser().get(0).getLangId();
		mcompanycode = this.mainPage.getMobileUser().get(0).getCompanyCode();
		mUserID = this.mainPage.getMobileUser().get(0).getMemberId();
		JSONObject jobj_send = new JSONObject();
		try {
			jobj_send.putOpt("projectCode", mcompanycode);
			jobj_send.putOpt("chtUserCode", mUserID);
			jobj_send.putOpt("langID", mLanguageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Requests live chat details for this project and user; the reply comes back as a
		// "LiveChatDetail" event, which livechatdetails turns into the op_status colour.
		mSocket.emit("LiveChatDetail", jobj_send);

		// Button icons are loaded with no memory or disk cache, decoded as RGB_565, and rotated
		// according to their EXIF data.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		LinearLayout toplayout = (LinearLayout) view
				.findViewById(R.id.top_layout);
		// Uses the first company's menu colour, so the colour must be a string that
		// Color.parseColor accepts, such as "#RRGGBB".
		toplayout
				.setBackgroundColor(Color.parseColor(this.mainPage.getCompany()
						.get(0).getMenuBgColor()));

		contactPlaceholder = (RelativeLayout) view
				.findViewById(R.id.contactPlaceholder);
		chatPlaceholder = (RelativeLayout) view
				.findViewById(R.id.chatPlaceholder);
		notificationPlaceholder = (RelativeLayout) view
				.findViewById(R.id.notificationPlaceholder);
		settingPlaceholder = (RelativeLayout) view
				.findViewById(R.id.settingPlaceholder);

		contactus = (TextView) view.findViewById(R.id.contact_us);
		ImageView contactus_img = (ImageView) view
				.findViewById(R.id.contactus_img);
		livechat = (TextView) view.findViewById(R.id.live_chat);
		ImageView livechat_img = (ImageView) view.findViewById(R.id.livechat_img);
		notification = (TextView) view.findViewById(R.id.notification_left);
		ImageView noti_image = (ImageView) view.findViewById(R.id.badgeCompany);
		Settings = (TextView) view.findViewById(R.id.list_iv_iconSetting);
		ImageView settings_img = (ImageView) view.findViewById(R.id.settings_img);
		

		// Unread-count bubble; showNotificationBuble sets its text and visibility.
		badgeView = (TextView) view.findViewById(R.id.badgePlaceholder);

		// Set up the fixed member buttons from the default menu
		for (int i = 0; i < this.mainPage.getDefaultMenu().size(); i++) {

			// Only "Member" default entries count; getMenuDefault, compared without regard to
			// case, picks which fixed button an entry fills. A button becomes visible only when a
			// matching entry exists, and a later duplicate overwrites its label, icon, colour and
			// click handler.
			if (this.mainPage.getDefaultMenu().get(i).getMenuCategory()
					.equalsIgnoreCase("Member")) {

				if (this.mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("Contactus")) {
					contactPlaceholder.setVisibility(View.VISIBLE);
					contactus.setText(this.mainPage.getDefaultMenu().get(i)
							.getMenuCode());
					ImageLoader.getInstance().displayImage(
							this.mainPage.getDefaultMenu().get(i)
									.getMenuIconThumbnail(), contactus_img,
							options);
					contactPlaceholder
							.setBackgroundColor(Color.parseColor(this.mainPage
									.getDefaultMenu().get(i).getMenuBtnBgColor()));
					contactPlaceholder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Contact button opens ContactUsActivity.
							Intent i = new Intent(getActivity(),
									ContactUsActivity.class);
							startActivity(i);

						}
					});

				}
				if (this.mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("livechat")) {
					chatPlaceholder.setVisibility(View.VISIBLE);
					livechat.setText(this.mainPage.getDefaultMenu().get(i)
							.getMenuCode());
					ImageLoader.getInstance().displayImage(
							this.mainPage.getDefaultMenu().get(i)
									.getMenuIconThumbnail(), livechat_img, options);
					chatPlaceholder
							.setBackgroundColor(Color.parseColor(this.mainPage
									.getDefaultMenu().get(i).getMenuBtnBgColor()));
					chatPlaceholder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Live chat button opens CategoryChatActivity.
							Intent i = new Intent(getActivity(),
									CategoryChatActivity.class);
							startActivity(i);
						}
					});

				}

				if (this.mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("notification2")) {
					notificationPlaceholder.setVisibility(View.VISIBLE);
					notification.setText(this.mainPage.getDefaultMenu().get(i)
							.getMenuCode());
					ImageLoader.getInstance().displayImage(
							this.mainPage.getDefaultMenu().get(i)
									.getMenuIconThumbnail(), noti_image, options);
					notificationPlaceholder
							.setBackgroundColor(Color.parseColor(this.mainPage
									.getDefaultMenu().get(i).getMenuBtnBgColor()));
					

					notificationPlaceholder
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Zeroes the shared company notification count before opening
									// NotificationsActivity, and passes "MenuRight" as the "type"
									// extra.
									NotificationCount.setComCount(0);
									Intent i = new Intent(getActivity(),
											NotificationsActivity.class);
									i.putExtra("type", "MenuRight");
									startActivity(i);
								}
							});
					
					

				}

				if (this.mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("setting")) {
					settingPlaceholder.setVisibility(View.VISIBLE);
					Settings.setText(this.mainPage.getDefaultMenu().get(i)
							.getMenuCode());
					ImageLoader.getInstance().displayImage(
							this.mainPage.getDefaultMenu().get(i)
									.getMenuIconThumbnail(), settings_img, options);
					settingPlaceholder
							.setBackgroundColor(Color.parseColor(this.mainPage
									.getDefaultMenu().get(i).getMenuBtnBgColor()));
					settingPlaceholder.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent myIntent;

							// Settings button opens ActivationActivity with the "SignIn" extra set
							// to true.
							myIntent = new Intent(getActivity(),
									ActivationActivity.class);
							myIntent.putExtra("SignIn", true);

							startActivity(myIntent);

						}
					});

				}

			}

		}

		// ***** List all menu list ***** //
		for (int i = 0; i < this.mainPage.getMenu().size(); i++) {
			// The category match ignores case, so "member" and "MEMBER" are also listed.
			if (this.mainPage.getMenu().get(i).getMenuCategory()
					.equalsIgnoreCase("Member")) {
				menuRight.add(this.mainPage.getMenu().get(i));
			}
		}

		// collect and sort the member entries of the default menu
		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		// Collections.sort uses Menu's natural ordering, so Menu must implement Comparable.
		if (this.mainPage.getDefaultMenu().size() > 0) {
			for (int i = 0; i < this.mainPage.getDefaultMenu().size(); i++) {

				if (this.mainPage.getDefaultMenu().get(i).getMenuCategory()
						.equalsIgnoreCase("Member")) {
					menuTemp.add(this.mainPage.getDefaultMenu().get(i));
				}
			}
			Collections.sort(menuTemp);
		}

		try {
			// MenuBackground is "" when the key is unset; parseColor then throws, the error is
			// logged, and the layout's own background stays.
			view.setBackgroundColor(Color.parseColor(MenuBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// android.R.id.list is the id ListFragment requires for its list view.
		mainListView = (ListView) view.findViewById(android.R.id.list);

		// **** Create view of all the List **** //

		ImageView view1 = (ImageView) view
				.findViewById(R.id.list_iv_icon);

		TextView view2 = (TextView) view
				.findViewById(R.id.list_tv_text);

		try {
			// The adapter receives menuRight and the menu font colour string alongside the items
			// and urls arrays.
			adapter = new CompanyListingAdapter(this.getActivity(), items,
					menuRight, urls, MenuFont);

			mainListView.setAdapter(adapter);

			TextView tv_list2 = (TextView) view
					.findViewById(R.id.list_tv_text2);

			TextView tv_list = (TextView) view
					.findViewById(R.id.list_tv_text);
			
			try {
				// Same as the background: an empty or bad font colour is logged, and the header
				// text keeps its layout colour.
				tv_list2.setTextColor(Color.parseColor(MenuFont));
				tv_list.setTextColor(Color.parseColor(MenuFont));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			RelativeLayout rlCompany = (RelativeLayout) view.findViewById(R.id.list_rl_company);
			iv = (ImageView) view.findViewById(R.id.menuright_arrow_up);

			// The header row toggles the list. After a toggle, a visible list shows arrow_up and a
			// hidden one shows arrow_down. isShown also returns false if an ancestor view is
			// hidden.
			rlCompany.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainListView.setVisibility(mainListView.isShown() ? View.INVISIBLE :View.VISIBLE);
					
					if(mainListView.isShown()) {
						iv.setImageResource(R.drawable.arrow_up);
					}else {
						iv.setImageResource(R.drawable.arrow_down);
					}

				}
			});

		} catch (Exception ex) {
			// Any failure while building the adapter or the header is logged, and the view is
			// still returned, possibly without a working list.
			ex.printStackTrace();
		}

		return view;

	}
	
	
	@Override
	public void onResume() {
		// Refreshes the badge to pick up notifications that were read or received while the
		// fragment was paused.
		super.onResume();
		
		// update badge buble
		showNotificationBuble();
	}

	@Override
	public void onListItemClick(ListView LV, View V, int Pos, long id) {
		// The row fields are cached in instance fields before the dispatch below.
		MenuCode = menuRight.get(Pos).getMenuCode();
		MenuType = menuRight.get(Pos).getMenuType();
		MenuURL = menuRight.get(Pos).getMenuUrl();
		MenuURL2 = menuRight.get(Pos).getMenuUrl2();
		// Type "APP" maps known codes to activities, comparing without regard to case; an unknown
		// code does nothing. Type "url" always opens GeneologyActivity, and any other type does
		// nothing.
		if (MenuType.equalsIgnoreCase("APP")) {

			if (MenuCode.equalsIgnoreCase("sponsor")) {

				intent = new Intent(getActivity(), SponsorActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("performance")) {

				intent = new Intent(getActivity(), PerformanceActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("sales order")) {

				intent = new Intent(getActivity(), SalesOrderActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("eWallet")) {

				intent = new Intent(getActivity(),
						EWalletActivity.class);
				startActivity(intent);

			} else if (MenuCode.equalsIgnoreCase("registration")) {
				MainApplication applicationContext = (MainApplication) getActivity().getApplicationContext();
				// Registration is fetched only when Utility.checkInternetConnection reports a
				// connection; otherwise the tap has no effect.
				if (Utility.checkInternetConnection(getActivity()))
					CallRegConnectionAPI();
				

			} else if (MenuCode.equalsIgnoreCase("bonus")) {

				intent = new Intent(getActivity(), BonusActivity.class);
				startActivity(intent);

			}
		} else if (MenuType.equalsIgnoreCase("url")) {

			// "Genealogy" opens the viewer with Type "Geneology". Every other url entry passes
			// Type "MemURL" with both URLs and its code as the title.
			if (MenuCode.equalsIgnoreCase("Genealogy")) {
				intent = new Intent(getActivity(),
						GeneologyActivity.class);
				intent.putExtra("Type", "Geneology");
				startActivity(intent);
			} else {

				intent = new Intent(getActivity(),
						GeneologyActivity.class);
				intent.putExtra("Type", "MemURL");
				intent.putExtra("URL", MenuURL);
				intent.putExtra("MenuTitle", MenuCode);
				intent.putExtra("URL2", MenuURL2);
				startActivity(intent);
			}

		}

	}
	
	
	// **** call registration connection API **** //
		private void CallRegConnectionAPI() {
			SharedPreferences pref = getActivity().getSharedPreferences("iscity",
					Context.MODE_PRIVATE);
			// Member and company ids come from preferences, not from mainPage.
			MemberID = pref.getString("MemberID", "");
			CompanyCode = pref.getString("CompanyCode","");
			config = new API_Config();
			// The URL is urlPath + the registration path + CompanyCode + "/" + MemberID; with
			// CompanyCode "C1" and MemberID "42" it ends in "C1/42".
			String reqURL = urlPath+config.API_URL_Registration()
					+ CompanyCode+"/"+MemberID;
			// Shown in onStart and dismissed in onFinish, so it closes whether the request
			// succeeds or fails.
			final ProgressDialog progress = new ProgressDialog(getActivity());
			try {
				RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progress.setMessage(getResources().getString(R.string.loading));
						progress.show();
					}

					@Override
					public void onSuccess(JSONObject jsonResponse) {

						try {
							status = jsonResponse.getString(TAG_Status);
							// Any err_id other than "0" shows err_msg in an error popup and opens
							// no screen.
							if (status.equals("0")) {

								JSONArray TypeHeader = jsonResponse
										.getJSONArray(TAG_RegistrationType);
								JSONArray HTMLHeader = jsonResponse
										.getJSONArray(TAG_HTML);
								JSONArray PlacementHeader = jsonResponse
										.getJSONArray(TAG_PlacementType);
								JSONArray PackageHeader = jsonResponse
										.getJSONArray(TAG_PackageType);

								try {
									// Only the first element of the registration_type and
									// HTML_footer arrays is used, and either array must be
									// non-empty.
									JSONObject typeHeader = TypeHeader.getJSONObject(0);
									JSONObject htmlHeader = HTMLHeader.getJSONObject(0);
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

										// A blank choice is put before the first placement code,
										// so codes "L" and "R" give ["", "L", "R"], and an empty
										// array gives [].
										if (i == 0) {
											String strFirst = "";
											PlacementDesc.add(strFirst);
										}
										PlacementDesc.add(PlacementDescStr);

									}

									// *** Package Listing data listing
									// ***//
									ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> map;

									String PlacementDescArray[] = PlacementDesc.toArray(new String[PlacementDesc.size()]);

									Registration
											.setplacementType(PlacementDescArray);

									// Each package becomes a map with the keys PackageDesc,
									// PackageBV, PackageAmt and PackageCode, kept in response
									// order.
									for (int i = 0; i < PackageHeader
											.length(); i++) {
										JSONObject packageHeader = PackageHeader
												.getJSONObject(i);

										String PackageDesc = packageHeader
												.getString(TAG_PackageTypeDesc);

										String PackageBV = packageHeader
												.getString(TAG_PackageTypeBv);

										String PackageAmt = packageHeader
												.getString(TAG_PackageTypeAmt);

										String PackageCode = packageHeader
												.getString(TAG_PackageTypeCode);

										map = new HashMap<String, String>();

										map.put("PackageDesc", PackageDesc);
										map.put("PackageBV", PackageBV);
										map.put("PackageAmt", PackageAmt);
										map.put("PackageCode", PackageCode);

										myPackageData.add(map);
									}
									Registration
											.setPackageData(myPackageData);

									// RegistrationActivity opens only after both the placement
									// list and the package data have been stored; a parse error in
									// this block is logged, and no screen opens.
									intent = new Intent(getActivity(),
											RegistrationActivity.class);
									intent.putExtra("Type", Type);
									startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								ErrorMsg = jsonResponse.getString(TAG_Error);
								PopupDialog.ShowDialogWithOk(getActivity(),
										ErrorMsg, "Error");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("Registration", "Registration: " + e.toString());
						}
						

					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						// A failure only calls the base handler; the user sees the dialog close
						// and nothing else.
						super.onFailure(arg0, arg1);

					};

					// onFinish runs after success and after failure alike. RegistrationActivity
					// opens only from onSuccess, once the whole response has been parsed.
					@Override
					public void onFinish() {
						progress.dismiss();
						super.onFinish();
					}
				});

			} catch (Exception e) {
				// Errors raised while issuing the request are logged, and the tap ends silently.
				e.printStackTrace();
				Log.i("Registration API", "Registration API: " + e.toString());
			}

		}
	
	/**
	 * Handles both connect errors and timeouts. The socket calls back off the UI thread, so the
	 * alert is posted with runOnUiThread, and only while the fragment is attached. It alerts only
	 * when isOnline finds no connected network. The NullPointerException catch covers the activity
	 * detaching before the Runnable runs.
	 */
	private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
    	public void call(final Object... args) {
        	if(getActivity() != null){
    		getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
                   
    				try{
    				if (!isOnline()) {
    					
						MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
						mainApp.showAlertDialog(getActivity(), "Error", getResources().getString(R.string.pls_conn_internet), false);
					}
                    
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
    			}
    		});
        	}
        }

    };

	
	/**
	 * Expects args[0] to be a JSONObject with an "operator" object. The "online" value 1 selects
	 * chat_badge_eg, and any other value selects noti_badge_bg. If any key read before "online" is
	 * missing, a JSONException is logged and op_status is left unchanged.
	 */
	private Emitter.Listener livechatdetails = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						try {
							
							JSONObject obj = (JSONObject) args[0];
							try {
								JSONObject operator = obj
										.getJSONObject("operator");

								String projectCode = operator
										.getString("projectCode");

								String chtUserID = operator
										.getString("chtUserID");

								String chtUserCode = operator
										.getString("chtUserCode");

								String chtUserType = operator
										.getString("chtUserType");

								online = operator.getInt("online");

								String createDate = operator
										.getString("createDate");
								Log.i("check online", String.valueOf(online));
								if (online == 1) {
									op_status.setBackground(getResources().getDrawable(R.drawable.chat_badge_eg));
								}else{
									op_status.setBackground(getResources().getDrawable(R.drawable.noti_badge_bg));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}catch(NullPointerException e){
							e.printStackTrace();
						}
					}
				});
			}
		}
	};

	/**
	 * Assigned in onCreateView and used by the header's click handler.
	 */
	private ListView mainListView;
	View view;
	/**
	 * Starts as "1" but is replaced in onCreateView by the "MemMenu" preference, or "" when that
	 * key is absent.
	 */
	String MemMenu = "1";

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The same listener instances are removed, so a recreated view attaches its handlers to a
		// fresh socket.
		mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.off("LiveChatDetail", livechatdetails);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView; without it, the broadcast manager would
		// keep a reference to this fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				badgeReceiver);
	}

	/**
	 * Show notification badge number for member
	 */
	public void showNotificationBuble() {
		// Opens a new DatabaseHandler on each call and counts unchecked member notifications. Any
		// positive count is shown as a number, and zero hides the bubble with INVISIBLE, which
		// keeps its layout space.
		notiDb = new DatabaseHandler(getActivity());


		int notiCount = notiDb.getMemNotificationsCountUncheck();

		if (notiCount > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(String.valueOf(notiDb
					.getMemNotificationsCountUncheck()));
		}else {
			badgeView.setVisibility(View.INVISIBLE);
		}
	}

	protected boolean isOnline() {
		// Returns true only when an active network exists and reports itself connected; with no
		// active network, getActiveNetworkInfo returns null, so this returns false.
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
}
