/*
 * Builds the member side menu from a main-page configuration that was saved as JSON in shared
 * preferences and is read back with Gson. From that configuration it takes the menu colour, the
 * curve and shadow flags, the style of the notification button and the entries whose category is
 * Member, sorts them and shows them in a grid. A tap on a grid entry is routed by menu type and
 * code to an activity. For registration, the fragment first fetches registration options from the
 * server, stores them through static Registration setters and then opens the registration screen.
 * An unread-notification badge is refreshed from the local database when the view is created, on
 * resume, and on each local badge broadcast; the receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.welmevan.app.Fragment;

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
import com.google.gson.Gson;
import com.welmevan.app.BonusActivity;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.EWalletActivity;
import com.welmevan.app.GeneologyActivity;
import com.welmevan.app.MainApplication;
import com.welmevan.app.NotificationsActivity;
import com.welmevan.app.PerformanceActivity;
import com.welmevan.app.R;
import com.welmevan.app.RegistrationActivity;
import com.welmevan.app.SalesOrderActivity;
import com.welmevan.app.SponsorActivity;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.Registration;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuRightFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * JSON keys read from the registration response; the value under TAG_Status decides between
     * the parsing path ("0") and the error-dialog path that reads TAG_Error.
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
    /**
     * The placement list shown at registration is filled from the value stored under this key in
     * each placement entry.
     */
    private static final String TAG_PlacementTypeDesc = "placement_type_code";
    private static final String TAG_RegistrationType = "registration_type";
    private static final String TAG_Status = "err_id";

    private AQuery aq;

    private RelativeLayout notiPlaceholder;
    private ImageView imgNotification;
    private TextView rightNotificationTitle;
    private GridView menuGridRight;
    /**
     * Member entries after filtering and sorting; the adapter shows this same list, so a grid
     * position is used directly as an index into it in onItemClick.
     */
    private ArrayList<Menu> menuRight;
    private String CompanyCode, MemberID;
    /**
     * Written by the registration callback: Type is forwarded to RegistrationActivity, and status
     * and ErrorMsg pick and fill the error dialog.
     */
    String Type, html, ErrorMsg, status;
    private LinearLayout menuRightLayout;

    private CompanyGridAdapter adapter;
    private String[] items;
    private ArrayList<String> menuList = new ArrayList<String>();
    private ArrayList<String> menuListIcon = new ArrayList<String>();
    private List<String> list, listMemMenuIcon, listType, listURL, listURL2;
    private String MenuID, MenuCode, MenuType, MenuURL, MenuURL2, Code, urlPath;
    String MemMenu = "1";
    /**
     * curveEnabled and shadowEnabled stay null when the style settings are absent, and are passed
     * to the grid adapter as they are.
     */
    private String mainPageValue, curveEnabled, shadowEnabled;
    /**
     * Style source for the notification button; it starts as an empty Menu and is replaced by a
     * MEMBER entry from the default menus if one exists.
     */
    private Menu menuDefault;
    private MainPage mainPage;
    private String headerBackground,
            menuBackground,
            menuFont;
    private TextView notiBadge;
    private DatabaseHandler notiDb;
    /**
     * Preference key under which the main-page JSON is stored.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";

    /**
     * One receiver instance is kept in a field so the same object can be unregistered in
     * onDestroy.
     */
    private BroadcastReceiver badgeReceiver;

    public MenuRightFragment() {

        // Built in the constructor so it exists before onCreateView registers it.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Runs on each local "BadgeBroadcastIntent" while registered, so another component
                // can make the badge recount without this fragment polling.
                showNotificationBuble();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.menu_right_fragment,
                container, false);

        // Registered here and removed in onDestroy; broadcasts arriving between those two calls
        // update the badge.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));

        SharedPreferences pref = getActivity().getSharedPreferences("iscity", Context.MODE_PRIVATE);

        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        aq = new AQuery(getActivity());

        Gson gson = new Gson();
        // The whole menu setup below depends on this object.
        mainPage = gson.fromJson(mainPageValue, MainPage.class);

        //get menu curve & shadow enabled settings
        try {

            // Each getter in the chain can be missing. A NullPointerException jumps to the catch,
            // so the flags simply stay null. If the curve chain throws, the shadow check is
            // skipped too, and shadowEnabled stays null.
            if (mainPage.getMobileStyle().getMenuCurve().getSettingVal1() != null) {
                curveEnabled = mainPage.getMobileStyle().getMenuCurve().getSettingVal1();
            }

            if (mainPage.getMobileStyle().getMenuShadow().getSettingVal1() != null) {
                shadowEnabled = mainPage.getMobileStyle().getMenuShadow().getSettingVal1();
            }

        } catch (NullPointerException n) {
        }

        menuRightLayout = (LinearLayout) rootView.findViewById(R.id.menuRight);
        // The menu background comes from the first company entry. Color.parseColor accepts strings
        // such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for other formats.
        menuRightLayout.setBackgroundColor(Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor()));

        menuDefault = new Menu();

        if (mainPage.getDefaultMenu().size() > 0) {

            // Every default menu is checked and each MEMBER match overwrites menuDefault, so the
            // last match wins. For example, if entries 1 and 3 are MEMBER, entry 3 styles the
            // button.
            for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {

                if (mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("MEMBER")) {
                    menuDefault = mainPage.getDefaultMenu().get(i);
                    Log.i("Menu Default", menuDefault.toString());
                }
            }
        }

        menuRight = new ArrayList<Menu>();

        for (int i = 0; i < mainPage.getMenu().size(); i++) {

            // The category match ignores case, so "Member" and "MEMBER" entries are both kept.
            if (mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("Member")) {
                menuRight.add(mainPage.getMenu().get(i));
            }

        }

        // Uses Menu's own compareTo ordering; the grid shows entries in that order.
        Collections.sort(menuRight);

        // Base prefix for the registration request URL; it is an empty string when nothing is
        // stored.
        urlPath = pref.getString("UrlPath", "");

        menuGridRight = (GridView) rootView.findViewById(R.id.grid_menuRight);
        imgNotification = (ImageView) rootView.findViewById(R.id.iconNotification);
        notiPlaceholder = (RelativeLayout) rootView.findViewById(R.id.notiPlaceholder);
        rightNotificationTitle = (TextView) rootView.findViewById(R.id.rightTxtNotification);

        notiBadge = (TextView) rootView.findViewById(R.id.txtNoti);

        // The badge text is larger on tablets, 19 versus 15 scaled pixels.
        if (Utility.isTablet(getActivity())) {

            notiBadge.setTextSize(19f);
        } else {

            notiBadge.setTextSize(15f);
        }

        // A NullPointerException from any missing style field ends the styling early. Whatever was
        // set before that stays, and the button keeps the rest of its layout defaults.
        try {

            if (menuDefault != null) {
                notiPlaceholder.setBackgroundColor(Color.parseColor(menuDefault.getMenuBtnBgColor()));
                // AQuery loads the thumbnail URL with memory and file caching on and a target
                // width of 100 pixels.
                aq.id(this.imgNotification).image(menuDefault.getMenuIconThumbnail(), true, true,
                        100, 0);
                rightNotificationTitle.setText(menuDefault.getMenuCode());
                rightNotificationTitle.setTextColor(Color.parseColor(menuDefault.getMenuBtnFontColor()));

            } else {
                notiPlaceholder.setBackgroundColor(Color.WHITE);
                aq.id(this.imgNotification).image(R.drawable.ic_notification);
                rightNotificationTitle.setText("Notification");
                rightNotificationTitle.setTextColor(Color.BLACK);
            }

        } catch (NullPointerException n) {
        }


        // The placeholder and the icon both open the notification list with the extra type
        // "MenuRight"; clicks on the icon go through onClick below.
        notiPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                intent.putExtra("type", "MenuRight");
                startActivity(intent);
            }
        });

        imgNotification.setOnClickListener(this);

        // Runs after menuRight, curveEnabled and shadowEnabled are set, because the adapter is
        // built from them.
        setMenuGrid();
        showNotificationBuble();

        return rootView;
    }

    /**
     * A new adapter is created on each call, so calling this again rebuilds the grid from the
     * current menuRight list and style flags.
     */
    public void setMenuGrid() {

        adapter = new CompanyGridAdapter(getActivity(), menuRight, curveEnabled, shadowEnabled);
        menuGridRight.setAdapter(adapter);
        menuGridRight.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the notification icon is registered with this listener, so its id is the only case
        // handled.
        switch (v.getId()) {
            case R.id.iconNotification:
                Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                intent.putExtra("type", "MenuRight");
                startActivity(intent);
                break;

        }
    }

    /**
     * Routes a tap first by menu type and then by menu code, both compared without regard to case.
     * An APP code that matches no branch, or a type other than APP or url, does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        MenuCode = menuRight.get(position).getMenuCode();
        MenuType = menuRight.get(position).getMenuType();
        MenuURL = menuRight.get(position).getMenuUrl();
        MenuURL2 = menuRight.get(position).getMenuUrl2();

        if (MenuType.equalsIgnoreCase("APP")) {

            if (MenuCode.equalsIgnoreCase("sponsor")) {

                Intent intent = new Intent(getActivity(), SponsorActivity.class);
                startActivity(intent);
            } else if (MenuCode.equalsIgnoreCase("performance")) {

                Intent intent = new Intent(getActivity(), PerformanceActivity.class);
                startActivity(intent);
            } else if (MenuCode.equalsIgnoreCase("sales order")) {

                Intent intent = new Intent(getActivity(), SalesOrderActivity.class);
                startActivity(intent);
            } else if (MenuCode.equalsIgnoreCase("eWallet")) {

                Intent intent = new Intent(getActivity(), EWalletActivity.class);
                startActivity(intent);
            } else if (MenuCode.equalsIgnoreCase("registration")) {

                // Connectivity is checked here and again inside CallRegConnectionAPI, and each
                // check shows its own alert when offline.
                MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
                if (Utility.checkInternetConnection(getActivity())) {

                    CallRegConnectionAPI();
                    // call API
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
            // Both url branches open GeneologyActivity. "Genealogy" passes only the Type
            // "Geneology"; any other code passes Type "MemURL" together with the entry's two URLs
            // and its code as the title.
            if (MenuCode.equalsIgnoreCase("Genealogy")) {

                Intent intent = new Intent(getActivity(), GeneologyActivity.class);
                intent.putExtra("Type", "Geneology");
                startActivity(intent);
            } else {

                Intent intent = new Intent(getActivity(), GeneologyActivity.class);
                intent.putExtra("Type", "MemURL");
                intent.putExtra("URL", MenuURL);
                intent.putExtra("MenuTitle", MenuCode);
                intent.putExtra("URL2", MenuURL2);
                startActivity(intent);
            }
        }

    }

    /**
     * Returns true only if there is an active network and it reports connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    protected boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {

            return true;

        }

        return false;

    }

    /**
     * Requests the registration options for the stored company and member, then hands them to
     * RegistrationActivity. The URL is urlPath, then the registration path from API_Config, then
     * CompanyCode, "/" and MemberID. For example, company "C1" and member "M9" give a URL ending
     * in "C1/M9". Both IDs fall back to "" when they are not stored.
     */
    private void CallRegConnectionAPI() {

        // Check on Internet connection
        if (!isOnline()) {

            MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();

            mainApp.showAlertDialog(getActivity(), "Error",
                    getResources().getString(R.string.pls_conn_internet), false);
        } else {

            SharedPreferences pref = getActivity().getSharedPreferences("iscity", Context.MODE_PRIVATE);
            MemberID = pref.getString("MemberID", "");
            CompanyCode = pref.getString("CompanyCode", "");

            API_Config config = new API_Config();
            String reqURL = urlPath + config.API_URL_Registration()
                    + CompanyCode + "/" + MemberID;

            // Declared final so the anonymous handler can show it in onStart and dismiss it in
            // onFinish.
            final ProgressDialog progress = new ProgressDialog(getActivity());

            try {
                RequestEngine.RequestWithOperationPath(reqURL,
                        config.GET(), new JsonHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();

                                progress.setMessage(getResources().getString(R.string.loading));
                                progress.show();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                                try {

                                    // Only the exact string "0" counts as success; any other error
                                    // id leads to the error dialog.
                                    status = response.getString(TAG_Status);
                                    if (status.equals("0")) {

                                        // JSON Array
                                        JSONArray TypeHeader = response
                                                .getJSONArray(TAG_RegistrationType);
                                        // JSON Array
                                        JSONArray HTMLHeader = response
                                                .getJSONArray(TAG_HTML);

                                        JSONArray PlacementHeader = response
                                                .getJSONArray(TAG_PlacementType);

                                        JSONArray PackageHeader = response
                                                .getJSONArray(TAG_PackageType);

                                        // Only the first element of the registration-type and HTML
                                        // arrays is read. getJSONObject(0) on an empty array
                                        // throws JSONException, and the catch below then stops the
                                        // flow before the screen opens.
                                        try {
                                            JSONObject c_Type = TypeHeader
                                                    .getJSONObject(0);
                                            JSONObject c_HTML = HTMLHeader
                                                    .getJSONObject(0);

                                            Type = c_Type
                                                    .getString(TAG_RegistrationType);
                                            html = c_HTML.getString(
                                                    TAG_HTMLtext).toString();
                                            // The Registration static setters hold the parsed data
                                            // for RegistrationActivity. All of them are called
                                            // before startActivity, so the new screen sees a
                                            // complete set.
                                            Registration.sethtml(html);

                                            ArrayList<String> PlacementDesc = new ArrayList<String>();

                                            for (int i = 0; i < PlacementHeader.length(); i++) {
                                                JSONObject c_PlacementHeader = PlacementHeader
                                                        .getJSONObject(i);
                                                String PlacementDescStr = c_PlacementHeader
                                                        .getString(TAG_PlacementTypeDesc);

                                                // A blank entry is inserted once, ahead of the first
                                                // description. Two placement entries A and B give
                                                // ["", A, B]; an empty placement array gives an
                                                // empty list with no blank entry.
                                                if (i == 0) {
                                                    PlacementDesc.add("");
                                                }

                                                PlacementDesc
                                                        .add(PlacementDescStr);

                                            }

                                            // Each package becomes one map keyed PackageDesc,
                                            // PackageBV, PackageAmt and PackageCode; the list
                                            // keeps the order of the response.
                                            ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();
                                            String[] PlacementDescArray;

                                            PlacementDescArray = PlacementDesc
                                                    .toArray(new String[PlacementDesc
                                                            .size()]);
                                            Registration
                                                    .setplacementType(PlacementDescArray);
                                            for (int j = 0; j < PackageHeader
                                                    .length(); j++) {
                                                JSONObject c_PackageHeader = PackageHeader
                                                        .getJSONObject(j);
                                                // Storing JSON item in a
                                                // Variable
                                                String PackageDesc = c_PackageHeader
                                                        .getString(TAG_PackageTypeDesc);
                                                String PackageBV = c_PackageHeader
                                                        .getString(TAG_PackageTypeBv);
                                                String PackageAmt = c_PackageHeader
                                                        .getString(TAG_PackageTypeAmt);
                                                String PackageCode = c_PackageHeader
                                                        .getString(TAG_PackageTypeCode);

                                                // Adding value HashMap key =>
                                                // value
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

                                            Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                                            intent.putExtra("Type", Type);
                                            startActivity(intent);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        ErrorMsg = response.getString(TAG_Error);
                                        PopupDialog
                                                .ShowDialogWithOk(getActivity(),
                                                        ErrorMsg, "Error");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("Registration",
                                            "Registration: " + e.toString());
                                }
                            }

                            // Only delegates to the base handler, so a failed request shows no
                            // message; onFinish still dismisses the progress dialog.
                            @Override
                            public void onFailure(Throwable throwable,
                                                  JSONObject errorResponse) {
                                super.onFailure(throwable, errorResponse);

                            }

                            @Override
                            public void onFinish() {

                                // onFinish runs after both success and failure.
                                // RegistrationActivity opens only from onSuccess, once the
                                // whole response has been parsed.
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
     * Opens a new DatabaseHandler on each call and asks for the unchecked member-notification
     * count three times: for the log, for the test and for the text. When the count is above zero,
     * the badge shows it. Otherwise the badge becomes INVISIBLE, which keeps its layout space.
     */
    public void showNotificationBuble() {

        notiDb = new DatabaseHandler(getActivity());
        Log.i("Check Noti COunt", String.valueOf(notiDb.getMemNotificationsCountUncheck()));
        if (notiDb.getMemNotificationsCountUncheck() > 0) {

            notiBadge.setVisibility(View.VISIBLE);
            notiBadge.setText(String.valueOf(notiDb.getMemNotificationsCountUncheck()));

        } else {
            notiBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pairs with the registration in onCreateView and uses the same receiver instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeReceiver);
    }

    /**
     * The count is read again each time the fragment resumes, for example after an activity it
     * started closes, so the badge reflects notifications checked there.
     */
    @Override
    public void onResume() {
        super.onResume();

        showNotificationBuble();
    }
}
