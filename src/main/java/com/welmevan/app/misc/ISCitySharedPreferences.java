/*
 * Fetches a member's profile, company theme and menus from a connection endpoint, checks the app's
 * major version against the server's, and caches the results in the private "iscity" preferences
 * file. CallConnectionAPI builds the request, shows a progress dialog while it runs, and on a
 * success status either offers an upgrade or hands the three response arrays to setupUserInfo.
 * setupUserInfo writes profile fields, theme colours and sorted, comma-joined menu lists into
 * preferences and recolours the header view passed in. The static pref and editor fields are
 * shared, so setSharedPreferences must run before getEditor is used.
 */
package com.welmevan.app.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmevan.app.Config;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.object.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares one preferences handle and one editor, and a
 * later setSharedPreferences call replaces the editor earlier callers got.
 */
public class ISCitySharedPreferences {
	
	/**
	 * Null until one of the setSharedPreferences overloads runs; getEditor returns null before
	 * that.
	 */
	private static SharedPreferences pref;
	private static SharedPreferences.Editor editor;

	/**
	 * Name of the preferences file used by every method here; the connection ID values come from a
	 * separate file.
	 */
	private static final String PREF_FILENAME = "iscity";

	/**
	 * JSON keys read from the connection response; the "9"-prefixed sort keys and preference key
	 * names used below are separate string literals.
	 */
	private static final String TAG_Status      = "err_id";
	private static final String TAG_Error		= "err_msg";
	private static final String TAG_Password    = "password";
	private static final String TAG_VersionUpgradeMsg  = "version_upgrade_msg";
	private static final String TAG_VersionUpgradeLink   = "version_upgrade_link";
	private static final String TAG_VersionNo    = "version_number";

	private static final String TAG_DisplayName = "display_name";
	private static final String TAG_UserName    = "username";
	private static final String TAG_Email       = "email_id";
	private static final String TAG_MobileNo    = "mobile_no";
	private static final String TAG_MemberID    = "member_id";
	private static final String TAG_MemberName  = "full_name";
	private static final String TAG_CompanyCode = "company_code";
	private static final String TAG_LandingPage = "landing_page_menu_id";
	private static final String TAG_PicturePath = "profile_pic_path";
	private static final String TAG_PIN         = "PIN";
	
	private static final String TAG_LandingPageHTML = "Landing_page_HTML";
	private static final String TAG_HeaderBGColour = "header_bg_color";
	private static final String TAG_HeaderFontColour = "header_font_color";
	private static final String TAG_MenuBGColour = "menu_bg_color";
	private static final String TAG_MenuFontColour = "menu_font_color";
	private static final String TAG_MemMenu = "default_member_menu_enabled";
	private static final String TAG_CompanyDisplayName = "company_display_name";
	private static final String TAG_CompanyLogo = "company_logo";
	
	private static final String TAG_MenuCode    = "menu_code";
	private static final String TAG_MenuID      = "menu_id";
	private static final String TAG_MenuCategory= "menu_category";
	private static final String TAG_MenuType    = "menu_type";
	private static final String TAG_MenuURL     = "menu_URL";
	private static final String TAG_MenuURL2 = "menu_URL_2";

	private static final String TAG_MobileUser = "mobile_user";
	private static final String TAG_Company 	= "company";
	private static final String TAG_Menu 		= "menu";
	private static final String TAG_Version = "version";

     /**
      * Replaced with a fresh instance at the start of each CallConnectionAPI call.
      */
     static API_Config config;
	 /**
	  * Holds the upgrade link from the last version entry read; it keeps its value across calls
	  * because it is static.
	  */
	 static String versionLink="";
	
	/**
	 * Resolves through the application context so the stored handle does not depend on the
	 * lifetime of this activity; mode 0 is private mode.
	 */
	public static void setSharedPreferences(Activity activity){		
		pref = activity.getApplicationContext().getSharedPreferences(
				PREF_FILENAME, 0);
		editor = pref.edit();		
	}
	
	/**
	 * Same as the activity overload but uses the given context directly, so callers can set the
	 * shared editor outside an activity.
	 */
	public static void setSharedPreferences(Context context){		
		pref = context.getSharedPreferences(
				PREF_FILENAME, 0);
		editor = pref.edit();		
	}
	
	/**
	 * Returns the editor from the most recent setSharedPreferences call, not a new one.
	 */
	public static SharedPreferences.Editor getEditor() {
	    return editor;
	}


	/**
	 * Returns a handle without touching the static pref and editor fields, so it does not make
	 * getEditor usable.
	 */
	public static SharedPreferences getSharedPreferences (Activity activity)
	{ 
	   SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(PREF_FILENAME, 0); // 0 - for private mode	    
	    return pref;
	}
	
	public static SharedPreferences getSharedPreferences (Context context)
	{ 	   
	   SharedPreferences pref = context.getSharedPreferences(PREF_FILENAME, 0); // 0 - for private mode	    
	    return pref;
	}
	
	
	/**
	 * The final URL is url, then the connection path, then the company-code query, then
	 * "&conn_id=". For example, with Baidu enabled, user "u1" and channel "c1", conn_id becomes
	 * "u1@c1"; otherwise it is Conn.
	 */
	public static void CallConnectionAPI(String url,final String Conn,final Activity activity,final View view)
	{
		config=new API_Config();
		String reqURL;

		// Company code is whatever setupUserInfo saved under "CompanyCode" on an earlier success;
		// on a first run it is the empty string.
		SharedPreferences preferences = getSharedPreferences(activity);
		String CompanyCode= preferences.getString("CompanyCode", "");
		// The Baidu IDs live in their own preferences file and default to empty strings, which
		// would give a conn_id of just "@".
		SharedPreferences prefs = activity.getSharedPreferences("BaiduConnectionID", 0);
		String UserID = prefs.getString("baidu_userId","");
		String ChannelID = prefs.getString("baidu_channelId","");

		if(config.getConWIthBAidu()==true)
		{
			reqURL=url+config.API_URL_connection() + config.API_Company_Code(CompanyCode)+"&conn_id=" + UserID +"@"+ ChannelID  ;
		}
		else
		{
			reqURL=url+config.API_URL_connection() + config.API_Company_Code(CompanyCode)+"&conn_id=" + Conn  ;
		}

		// Conn is saved whichever branch built the URL, before the request is sent, so it is
		// stored even if the request fails.
		setSharedPreferences(activity);
		SharedPreferences.Editor editor = getEditor();
		editor.putString("Conn_id", Conn);	    	
		editor.commit();
	
		// Shown in onStart and dismissed in onFinish, so each exit path of onSuccess, including
		// early returns and caught exceptions, leaves dismissal to onFinish.
		final ProgressDialog progress = new ProgressDialog(activity);
		
		try {
			// The handler methods below run when the request completes, after CallConnectionAPI
			// has already returned.
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					// show dialog 
					super.onStart();
					progress.setMessage(activity.getResources().getString(R.string.loading));
					progress.show();
					
				}

				// Any missing required array or key throws JSONException, which is caught at the
				// bottom and only printed; NumberFormatException from version or sequence parsing
				// reaches the general Exception catch and is logged.
				@Override
				public void onSuccess(JSONObject jsonResponse) {
					try {
						String PackageVersion1 = "";
						String versionNo="";
						String versionMsg ="";

						//Check Error
						String status = jsonResponse.getString(TAG_Status);
						// A status other than "0" skips all caching and shows err_msg in an error
						// dialog instead.
						if (status.equals("0")) {
							//Check App upgrade
							JSONArray version = jsonResponse.has(TAG_Version) ? jsonResponse.getJSONArray(TAG_Version) : new JSONArray();
							for (int j = 0; j < version.length(); j++) {
								JSONObject e = null;
								try {
									e = version.getJSONObject(j);

									versionNo = e.getString(TAG_VersionNo);
									versionMsg = e.getString(TAG_VersionUpgradeMsg);
									versionLink =e.getString(TAG_VersionUpgradeLink);
								} catch (JSONException e1) {
									e1.printStackTrace();
									// A malformed version entry abandons the whole response, so
									// nothing is cached and no dialog is shown.
									return;
								}
							}

							// If the package name lookup fails, PackageVersion1 stays "", and
							// parsing its first part later throws NumberFormatException into the
							// general catch.
							try {
								PackageInfo manager = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
								String versionName = manager.versionName;
								PackageVersion1 =versionName;
							} catch (PackageManager.NameNotFoundException e) {
							}

							// With no version from the server, the check becomes device major >=
							// 0, which passes for any non-negative major.
							if (versionNo.length() == 0) versionNo = "0";
							// Splitting on a literal dot: "2.3.1" gives ["2","3","1"], and the
							// loop below reads only index 0 of each array.
							String[] checkDeviceVersion = PackageVersion1.split("\\.");
							String[] apiDeviceVersion = versionNo.split("\\.");
							// only the major version number is compared
							for (int h=0;h < 1;h++) {

								// Example: device "2.3.1" against server "3.0" compares 2 >= 3,
								// which is false, so the upgrade dialog is shown. Against "2.9" it
								// compares 2 >= 2, which is true, so the data is cached.
								if (Integer.parseInt(checkDeviceVersion[h]) >= Integer.parseInt(apiDeviceVersion[h])) {

									// The three arrays are only read once the version check
									// passes; getJSONArray throws if any is absent.
									JSONArray UserInfo = jsonResponse.getJSONArray(TAG_MobileUser);
									JSONArray UserInterface = jsonResponse.getJSONArray(TAG_Company);
									JSONArray UserMenu = jsonResponse.getJSONArray(TAG_Menu);

									setupUserInfo(UserInfo, UserInterface, UserMenu,activity,view);

								} else {

									// The dialog cannot be cancelled, and its only button opens
									// the store page, so the user is not let past it.
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									TextView textView = new TextView(activity);
									textView.setText(versionMsg+" "+"Google Play Store2");
									textView.setGravity(Gravity.CENTER);
									textView.setTextSize(20);
									textView.setPadding(10, 10, 10, 10);
									builder.setView(textView)
											.setCancelable(false)
											.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// The market URI targets
													// Config.COMPANY_PACKAGE_NAME, not
													// activity.getPackageName(), so it opens whichever
													// package that constant names.
													Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.COMPANY_PACKAGE_NAME));
													activity.startActivity(browserIntent);
												}
											});

									builder.create().show();
								}

							}



					} else {
							// getString throws JSONException if err_msg is absent, which is caught
							// below and only printed.
							String ErrorMsg = jsonResponse.getString(TAG_Error);
							PopupDialog.ShowDialogWithOk(activity, ErrorMsg, "Error");						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception ex){
						ex.printStackTrace();
						Log.i("Connection Error", "Connection Error: " +ex.toString());
					}								
				}

				// Only delegates to the superclass, so a failed request shows nothing beyond the
				// progress dialog closing in onFinish.
				@Override
				public void onFailure(Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(throwable, errorResponse);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					progress.dismiss();
				}

			});
		}catch (Exception ex){
			// Catches only exceptions thrown while starting the request; errors inside the handler
			// callbacks are handled there.
			ex.printStackTrace();
			Log.i("Connection API", "Connection API: " +ex.toString());
		}
		
		
	}
	
	/**
	 * The company and menu loops are nested inside the loop over user entries. With zero user
	 * entries nothing is stored; with two, the theme and menus are processed and committed twice.
	 */
	private static void setupUserInfo(JSONArray UserInfo,JSONArray UserInterface,JSONArray UserMenu,Activity activity, View view)
	{
		UserInfo userInfo = new UserInfo();
		
		// A missing key in a user entry skips that entry's preference writes, but the company and
		// menu loops below still run for it.
		for (int j = 0; j < UserInfo.length(); j++) {
			JSONObject e = null;
			try {
				e = UserInfo.getJSONObject(j);

				String DisplayName = e.getString(TAG_DisplayName);
				userInfo.setDisplayName(DisplayName);

				String Email = e.getString(TAG_Email);
				userInfo.setEmail(Email);

				String MobileNo = e.getString(TAG_MobileNo);
				userInfo.setMobileNo(MobileNo);

				String CompanyCode = e.getString(TAG_CompanyCode);
				userInfo.setCompanyCode(CompanyCode);

				String MemberID = e.getString(TAG_MemberID);
				userInfo.setMemberID(MemberID);

				String MemberName = e.getString(TAG_MemberName);
				userInfo.setMemberName(MemberName);

				String UserName = e.getString(TAG_UserName);
				userInfo.setUserName(UserName);

				String Password = e.getString(TAG_Password);
				userInfo.setPassword(Password);

				String PictureLink = e.getString(TAG_PicturePath);
				userInfo.setProfilePicture(PictureLink);

				String PIN = e.getString(TAG_PIN);
				userInfo.setPIN(PIN);
				
				String LandPage = e.getString(TAG_LandingPage);
				userInfo.setLandingPage(LandPage);

				// Re-creating the shared editor here means the commit writes to the same "iscity"
				// file that getSharedPreferences reads.
				setSharedPreferences(activity);
				SharedPreferences.Editor editor = getEditor();
				editor.putString("CompanyCode", CompanyCode);
				editor.putString("DisplayName", DisplayName);
				editor.putString("UserName", UserName);
				editor.putString("Email", Email);
				editor.putString("MobileNo", MobileNo);
				editor.putString("MemberID", MemberID);
				editor.putString("MemberName", MemberName);
				editor.putString("PictureLink", PictureLink);
				editor.putString("LandPage", LandPage);				
				editor.commit();

				// The whole UserInfo, including the password and PIN set above, is stored as Gson
				// JSON under "userInfoObject" with a second commit.
				Gson gson = new Gson();
		        String json = gson.toJson(userInfo); 
		        editor.putString("userInfoObject", json);		        
		        editor.commit();

			} catch (JSONException e1) {
				e1.printStackTrace();
			}																					

			// Each company entry overwrites the same preference keys, so the last entry's theme is
			// the one kept.
			for (int i = 0; i < UserInterface.length (); i++) {
				JSONObject e1 = null;
				try {
					e1 = UserInterface.getJSONObject(i);

					String HeaderBGColour = e1.getString(TAG_HeaderBGColour);
					String HeaderFontColour = e1.getString(TAG_HeaderFontColour);		
					String MenuBGColour = e1.getString(TAG_MenuBGColour);
					String MenuFontColour = e1.getString(TAG_MenuFontColour);

					String LandPageHTML = e1.getString(TAG_LandingPageHTML);

					String MemMenu = e1.getString(TAG_MemMenu);
					
					String CompanyDisplayName = e1.getString(TAG_CompanyDisplayName);		
					String CompanyLogo = e1.getString(TAG_CompanyLogo);		

					setSharedPreferences(activity);
					SharedPreferences.Editor editor = getEditor();
					editor.putString("LandPageHTML", LandPageHTML);
					editor.putString("HeaderBGColour", HeaderBGColour);
					editor.putString("HeaderFontColour", HeaderFontColour);					
					editor.putString("MenuBGColour", MenuBGColour);
					editor.putString("MenuFontColour", MenuFontColour);
					editor.putString("MemMenu", MemMenu);
					editor.putString("CompanyDisplayName", CompanyDisplayName);
					editor.putString("CompanyLogo", CompanyLogo);
					editor.commit();


					// Colour parsing or a missing nav view throws into this catch, so the first
					// failure leaves the remaining text colours unset while the preferences are
					// already committed.
					try {
						view.setBackgroundColor(Color.parseColor(HeaderBGColour));
						TextView btn_nav_left=(TextView)view.findViewById(R.id.nav_back);
						TextView btn_nav_right=(TextView)view.findViewById(R.id.nav_done);		
						TextView btn_nav_account=(TextView)view.findViewById(R.id.nav_account);							
				        btn_nav_left.setTextColor(Color.parseColor(HeaderFontColour));
				        btn_nav_right.setTextColor(Color.parseColor(HeaderFontColour));
				        btn_nav_account.setTextColor(Color.parseColor(HeaderFontColour));

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			// The HashMaps collect entries keyed by the padded sequence string; the TreeMaps are
			// rebuilt from them to read values back in sorted key order.
			ArrayList<HashMap<String, String>> myMenuData = new ArrayList<HashMap<String, String>>();
			Map<String, String> treeMap = new TreeMap<String, String>();
			Map<String, String> treeMapType = new TreeMap<String, String>();
			Map<String, String> treeMapURL = new TreeMap<String, String>();
			Map<String, String>treeMapID = new TreeMap<String, String>();
			HashMap<String, String> mapSorted = new HashMap<String, String>();
			HashMap<String, String> mapSortedID = new HashMap<String, String>();

			HashMap<String, String> mapSortedType = new HashMap<String, String>();
			HashMap<String, String> mapSortedURL = new HashMap<String, String>();

			Map<String, String> treeMapMem = new TreeMap<String, String>();
			Map<String, String> treeMapTypeMem = new TreeMap<String, String>();
			Map<String, String> treeMapURLMem = new TreeMap<String, String>();
			Map<String, String> treeMapURLMem2 = new TreeMap<String, String>();
			HashMap<String, String> mapSortedMem = new HashMap<String, String>();

			HashMap<String, String> mapSortedTypeMem = new HashMap<String, String>();
			HashMap<String, String> mapSortedURLMem = new HashMap<String, String>();
			HashMap<String, String> mapSortedURLMem2 = new HashMap<String, String>();

			
			// A menu item missing any required key is skipped entirely, including its entry in
			// myMenuData.
			for (int i = 0; i < UserMenu.length(); i++) {
				JSONObject e2 = null;
				try {
					e2 = UserMenu.getJSONObject(i);
					 String MenuCode = e2.getString(TAG_MenuCode);
					 String MenuID = e2.getString(TAG_MenuID);
					 String MenuCategory = e2.getString(TAG_MenuCategory);
					 String MenuType = e2.getString(TAG_MenuType);					
					 String MenuURL = e2.getString(TAG_MenuURL);
					 // optString returns "" instead of throwing when menu_URL_2 is absent, so this
					 // is the only optional menu field.
					 String MenuURL2 = e2.optString(TAG_MenuURL2);
					 String CompanyCode = e2.getString(TAG_CompanyCode);
					 String CompanySequence = e2.getString("menu_sequence_id");

					//Getting Map Data and set to arraylist
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MenuID", MenuID);
					map.put("MenuCode", MenuCode);
					map.put("MenuCategory", MenuCategory);
					map.put("CompanyCode", CompanyCode);
					map.put("MenuType", MenuType);
					map.put("MenuURL", MenuURL);
					map.put("MenuURL2", MenuURL2);


					map.put("CompanySequence", CompanySequence);
					// Count records the item's index in the response array, not its sequence.
					map.put("Count", String.valueOf(i));
					myMenuData.add(map);

					// Matched case-insensitively; if several items match, the last one's URLs are
					// kept.
					if(MenuCode.equalsIgnoreCase("Genealogy")) {

						// The returned handle is discarded, so editor2 is whatever editor the last
						// setSharedPreferences call created, which here is the one from the
						// user-entry block.
						getSharedPreferences(activity);
						SharedPreferences.Editor editor2 = getEditor();
						editor2.putString("GenealogyLink", MenuURL);

						editor2.putString("GenealogyLinkMenuURL2", MenuURL2);
						editor2.commit();
					}

					//------------------------ Menu For Company ----------------------------------------------------
					if(map.get("MenuCategory").equalsIgnoreCase("company")){
					
					// TreeMap orders string keys lexically, so "12" would sort before "2".
					// Prefixing sequences above 9 with "9" turns "12" into "912", which sorts
					// after "2" and "9". Integer.valueOf throws on non-numeric text.
					if(Integer.valueOf(CompanySequence)>9)
					{
						String CompanySequenceNew="9"+CompanySequence;
                        CompanySequence=CompanySequenceNew;
						
					}
							// Items that share a padded sequence overwrite each other in all four
							// company maps, so only the last one survives.
							mapSorted.put(CompanySequence, MenuCode);
							mapSortedID.put(CompanySequence, MenuID);
							mapSortedType.put(CompanySequence, MenuType);
							mapSortedURL.put(CompanySequence, MenuURL);
						}
					//------------------------ Menu For Member ----------------------------------------------------
					if(map.get("MenuCategory").equalsIgnoreCase("member")){
						
						if(Integer.valueOf(CompanySequence)>9)
						{
							String CompanySequenceNew="9"+CompanySequence;
	                        CompanySequence=CompanySequenceNew;
							
						}
							// Member lists include a second URL but no menu ID, unlike the company
							// lists.
							mapSortedMem.put(CompanySequence, MenuCode);
							mapSortedTypeMem.put(CompanySequence, MenuType);
							mapSortedURLMem.put(CompanySequence, MenuURL);
							mapSortedURLMem2.put(CompanySequence, MenuURL2);


						
					}
					
					// Rebuilt after every menu item, so the lists committed after the final item
					// hold the complete sorted result.
					treeMap = new TreeMap<String, String>(mapSorted);
					treeMapType = new TreeMap<String, String>(mapSortedType);
					treeMapURL = new TreeMap<String, String>(mapSortedURL);
					treeMapID = new TreeMap<String, String>(mapSortedID);
					
					
					treeMapMem = new TreeMap<String, String>(mapSortedMem);
					treeMapTypeMem = new TreeMap<String, String>(mapSortedTypeMem);
					treeMapURLMem = new TreeMap<String, String>(mapSortedURLMem);
					treeMapURLMem2= new TreeMap<String, String>(mapSortedURLMem2);

					// Each list is filled in the same key order as its sibling lists, so index k
					// in the name, type, URL and ID lists refers to the same menu.
					List<String> myMenulistSeq = new ArrayList<String>();
					List<String> myMenulistType = new ArrayList<String>();
					List<String> myMenulistURL = new ArrayList<String>();
					List<String> myMenulistID = new ArrayList<String>();

					List<String> myMenulistSeqMem = new ArrayList<String>();
					List<String> myMenulistTypeMem = new ArrayList<String>();
					List<String> myMenulistURLMem = new ArrayList<String>();
					List<String> myMenulistURLMem2 = new ArrayList<String>();

					for(Map.Entry<String, String> entry : treeMapMem.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistSeqMem.add(value);
					}	
					
					for(Map.Entry<String, String> entry : treeMapTypeMem.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistTypeMem.add(value);
					}
					
					for(Map.Entry<String, String> entry : treeMapURLMem.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistURLMem.add(value);
					}


					for(Map.Entry<String, String> entry : treeMapURLMem2.entrySet()) {
						String value = entry.getValue();
						myMenulistURLMem2.add(value);
					}


					for(Map.Entry<String, String> entry : treeMapID.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistID.add(value);
					}


					for(Map.Entry<String, String> entry : treeMap.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistSeq.add(value);
					}
					
					for(Map.Entry<String, String> entry : treeMapType.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistType.add(value);
					}
					
					for(Map.Entry<String, String> entry : treeMapURL.entrySet()) {
					    String value = entry.getValue();	
					    myMenulistURL.add(value);
					}
					
					// Commits after every item, overwriting the previous lists. Readers must split
					// these values on commas and pair them by position.
					setSharedPreferences(activity);
					SharedPreferences.Editor editor1 = getEditor();
					editor1.putString("MenuNameList", TextUtils.join(",",myMenulistSeq));
					editor1.putString("MenuTypeList", TextUtils.join(",",myMenulistType));
					editor1.putString("MenuURLList", TextUtils.join(",",myMenulistURL));
					editor1.putString("MenuIDList", TextUtils.join(",",myMenulistID));
					editor1.putString("MenuNameListMem", TextUtils.join(",",myMenulistSeqMem));
					editor1.putString("MenuTypeListMem", TextUtils.join(",",myMenulistTypeMem));
					editor1.putString("MenuURLListMem", TextUtils.join(",",myMenulistURLMem));
					editor1.putString("MenuURLListMem2", TextUtils.join(",",myMenulistURLMem2));
					editor1.commit(); // commit changes			
					
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// treeMap holds only the company menus, keyed by padded sequence, and is empty when
			// there are no company items.
			userInfo.setMenuData(myMenuData);
			userInfo.setMenuDataSeq(treeMap);
			JSONArray jsAry = new JSONArray(myMenuData);

		}
		
		
	}
	

	
}
