/*
 * Builds the member side menu as a list fragment from a main-page JSON description stored in the
 * "iscity" shared preferences. onCreateView keeps the menu entries whose category is "Member" in
 * menuRight. That one list feeds the adapter and is indexed by onListItemClick, so row positions
 * and entries line up. The first default "Member" entry only styles the notification row above the
 * list. Tapped items open activities chosen by menu type and code. The "registration" item first
 * fetches registration data, stores it through Registration's static setters and then starts
 * RegistrationActivity.
 */
package com.welmevan.app.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.gson.Gson;
import com.welmevan.app.BonusActivity;
import com.welmevan.app.CustomAdapter.CompanyListingAdapter;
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
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.NotificationCount;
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

public class MenuRightActivity extends ListFragment {

    /**
     * Built once in onCreateView over menuRight, so its row order is the order onListItemClick
     * indexes into.
     */
    private CompanyListingAdapter adapter;

    /**
     * JSON keys read from the registration response in CallRegConnectionAPI. TAG_RegistrationType
     * names both the top-level array and the field inside its first object.
     */
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";
    private static final String TAG_RegistrationType = "registration_type";
    private static final String TAG_HTML = "HTML_footer";
    private static final String TAG_PlacementType = "placement_type";
    /**
     * The placement list is filled from each placement object's "placement_type_code" value.
     */
    private static final String TAG_PlacementTypeDesc = "placement_type_code";
    private static final String TAG_PackageType = "package_type";
    private static final String TAG_PackageTypeDesc = "package_type_desc";
    private static final String TAG_PackageTypeBv = "package_type_bv";
    private static final String TAG_PackageTypeAmt = "package_type_amt";
    private static final String TAG_PackageTypeCode = "package_type_code";
    private static final String TAG_HTMLtext = "wysiHTML_text";

    /**
     * Both are reloaded from preferences on every registration request and end up as path segments
     * of its URL.
     */
    private String MemberID;
    private String CompanyCode;

    Intent intent;
    API_Config config;

    String status;
    String Type;
    String html;
    /**
     * Set from the tapped entry in onListItemClick. MenuURL, MenuURL2 and MenuCode go out as
     * intent extras for url-type menus.
     */
    private String MenuURL;
    private String MenuURL2;
    private String MenuCode;
    private String MenuType;
    String ErrorMsg;
    TextView rightList;
    String[] items;
    String[] urls;
    List<String> list;
    List<String> listType;
    List<String> listURL;
    List<String> listURL2;
    List<String> listMemMenuIcon;
    /**
     * Holds the "Member" entries of the main page's menu in their original order. Position n in
     * the list view is element n here.
     */
    private ArrayList<Menu> menuRight;
    ImageView iv;
    View view;
    String MenuFont;
    private AQuery aq;
    private String urlPath;
    private MainPage mainPage;

    /**
     * Preference key under which the main page JSON is stored. It is read with a null default.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";

    private String mainPageValue;
    private ListView mainListView;
    private RelativeLayout list_rl_notificationright;
    /**
     * Starts as "1" but onCreateView replaces it with the stored value, or "" when none is stored.
     */
    String MemMenu="1";


    /**
     * Reads colours and the menu JSON from preferences, fills menuRight, styles the notification
     * row from the default menu, and wires the list adapter and header toggles. It returns the
     * inflated view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_menuright_list, container, false);
        // Mode 0 is MODE_PRIVATE. CallRegConnectionAPI reads MemberID and CompanyCode from the
        // same "iscity" file.
        SharedPreferences pref = getActivity().getSharedPreferences("iscity", 0);
        urlPath = pref.getString("UrlPath", "");
        String MenuBackground = pref.getString("MenuBGColour", "");
        MenuFont = pref.getString("MenuFontColour", "");
        MemMenu=pref.getString("MemMenu","");
        aq = new AQuery(getActivity());

        menuRight = new ArrayList<>();
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);

        // The case-insensitive match means "member" or "MEMBER" also qualify. Entries in other
        // categories never reach the list.
        for (int i = 0; i < mainPage.getMenu().size(); i++) {
            if (mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("Member")) {

                menuRight.add(mainPage.getMenu().get(i));
            }
        }
        // Only element 0 of menuTemp is ever used. It supplies the notification row's colours and
        // icon.
        ArrayList<Menu> menuTemp = new ArrayList<>();
        if (mainPage.getDefaultMenu().size() > 0) {
            for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {
                if (mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("Member")) {

                    menuTemp.add(mainPage.getDefaultMenu().get(i));
                }
            }
            // Sorting uses Menu's own natural ordering, so which default entry comes first depends
            // on that comparison.
            Collections.sort(menuTemp);
        }
        // An empty or malformed MenuBGColour makes Color.parseColor throw. The exception is caught
        // and printed, and the view keeps its layout background.
        try {
            view.setBackgroundColor(Color.parseColor(MenuBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mainListView =
                (ListView) view.findViewById(android.R.id.list);
        list_rl_notificationright = (RelativeLayout) view.findViewById(R.id.list_rl_notificationright);
        ImageView list_iv_icon = (ImageView) view.findViewById(R.id.list_iv_icon);
        TextView list_tv_text = (TextView) view.findViewById(R.id.list_tv_text);

        // This outer catch swallows any exception without logging it. A failure before a click
        // listener is attached leaves the notification row without a click handler.
        try {
            if (menuTemp.size() > 0) {
                // A colour string of four characters or fewer counts as unset and gives a
                // transparent background. Longer values go to Color.parseColor, which throws on
                // anything it cannot parse. The catch after the colour setup then skips only the
                // remaining colour setting.
                try {
                if (menuTemp.get(0).getMenuBtnBgColor().length() > 4) {
                    list_rl_notificationright.setBackgroundColor(Color.parseColor(menuTemp.get(0).getMenuBtnBgColor()));
                } else {
                    list_rl_notificationright.setBackgroundColor(Color.TRANSPARENT);
                }
                if (menuTemp.get(0).getMenuBtnFontColor().length() > 4) {
                    list_tv_text.setTextColor(Color.parseColor(menuTemp.get(0).getMenuBtnFontColor()));
                } else {
                    list_tv_text.setTextColor(Color.TRANSPARENT);
                }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Loads the default entry's thumbnail into the row icon. The callback only places
                // the returned bitmap into the ImageView it is given.
                aq.id(list_iv_icon).image(menuTemp.get(0).getMenuIconThumbnail(), false, false, 0, 0, new BitmapAjaxCallback() {

                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        iv.setImageBitmap(bm);
                    }
                });
                list_rl_notificationright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the member notification count before opening
                        // NotificationsActivity with type "MenuRight". The fallback branch below
                        // does the same.
                        NotificationCount.setMemCount(0);
                        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                        intent.putExtra("type", "MenuRight");
                        startActivity(intent);
                    }
                });
            } else {
                // With no default "Member" entry, the row falls back to the bundled notification
                // icon and black text.
                aq.id(list_iv_icon).image(R.drawable.ic_notification);
                list_tv_text.setTextColor(Color.BLACK);
                list_rl_notificationright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationCount.setMemCount(0);
                        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                        intent.putExtra("type", "MenuRight");
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {

        }
        try {
            // The adapter receives the items and urls arrays together with menuRight and the
            // MenuFont colour string.
            adapter = new CompanyListingAdapter(getActivity(), items, menuRight, urls, MenuFont);
            mainListView.setAdapter(adapter);


            TextView tv_list2 = (TextView) view.findViewById(R.id.list_tv_text2);
            TextView tv_list = (TextView) view.findViewById(R.id.list_tv_text);
            try {
                // Both header texts parse the same MenuFont string. If it is invalid, the first
                // call throws before either colour is applied.
                tv_list2.setTextColor(Color.parseColor(MenuFont));
                tv_list.setTextColor(Color.parseColor(MenuFont));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            RelativeLayout rlCompany = (RelativeLayout) view.findViewById(R.id.list_rl_company);
            iv = (ImageView) view.findViewById(R.id.menuright_arrow_up);
            rlCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the list between visible and invisible. INVISIBLE keeps the list's
                    // space in the layout, unlike GONE.
                    mainListView.setVisibility(mainListView.isShown()
                            ? View.INVISIBLE
                            : View.VISIBLE);

                    // This check runs after the toggle, so the up arrow shows while the list is
                    // visible and the down arrow while it is hidden.
                    if (mainListView.isShown()) {

                        iv.setImageResource(R.drawable.arrow_up);
                    } else {
                        iv.setImageResource(R.drawable.arrow_down);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {

        MenuCode = menuRight.get(position).getMenuCode();
        MenuType = menuRight.get(position).getMenuType();

        MenuURL = menuRight.get(position).getMenuUrl();
        MenuURL2 = menuRight.get(position).getMenuUrl2();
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

                intent = new Intent(getActivity(), EWalletActivity.class);
                startActivity(intent);

            } else if (MenuCode.equalsIgnoreCase("registration")) {
                // The application object is used only to show the no-connection alert.
                MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();

                // API Call - Get registration data
                if (Utility.checkInternetConnection(getActivity())) {
                    // Unlike the other APP items, this one starts no activity here.
                    // RegistrationActivity opens only after the request succeeds.
                    CallRegConnectionAPI();

                } else {
                    mainApp.showAlertDialog(getActivity(), "Internet Connection Error", "Please connect to Internet connection", false);
                }

            } else if (MenuCode.equalsIgnoreCase("bonus")) {

                intent = new Intent(getActivity(), BonusActivity.class);
                startActivity(intent);

            }
        } else if (MenuType.equalsIgnoreCase("url")) {

            // "Genealogy" opens the view with only a type extra. Every other url entry passes its
            // URLs and uses its code as the title.
            if (MenuCode.equalsIgnoreCase("Genealogy")) {

                intent = new Intent(getActivity(), GeneologyActivity.class);
                intent.putExtra("Type", "Geneology");
                startActivity(intent);

            } else {
                intent = new Intent(getActivity(), GeneologyActivity.class);
                intent.putExtra("Type", "MemURL");
                intent.putExtra("URL", MenuURL);
                intent.putExtra("MenuTitle", MenuCode);
                intent.putExtra("URL2", MenuURL2);
                startActivity(intent);
            }
        }

    }

    /**
     * Fetches registration options for the stored company and member. For example, CompanyCode
     * "C1" and MemberID "M9" give a URL ending in the registration path followed by "C1/M9". The
     * response is parsed into Registration's static fields before RegistrationActivity starts.
     */
    private void CallRegConnectionAPI() {
        SharedPreferences pref = getActivity().getSharedPreferences("iscity", 0);

        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");
        //Configuration
        config = new API_Config();

        String reqURL = urlPath + config.API_URL_Registration() + CompanyCode + "/" + MemberID;
        // Created here so the handler's onStart can show it and onFinish can dismiss it, on both
        // success and failure.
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
                        // An err_id of "0" means success. Any other value makes the handler show
                        // err_msg in an error dialog instead of opening registration.
                        if (status.equals("0")) {
                            JSONArray TypeHeader = jsonResponse.getJSONArray(TAG_RegistrationType);
                            JSONArray HTMLHeader = jsonResponse.getJSONArray(TAG_HTML);
                            JSONArray PlacementHeader = jsonResponse.getJSONArray(TAG_PlacementType);
                            JSONArray PackageHeader = jsonResponse.getJSONArray(TAG_PackageType);
                            try {
                                // Getting JSON at 0's position
                                JSONObject typeHeader = TypeHeader.getJSONObject(0);
                                JSONObject htmlHeader = HTMLHeader.getJSONObject(0);
                                // Storing the JSON item in a Variable
                                Type = typeHeader.getString(TAG_RegistrationType);
                                html = htmlHeader.getString(TAG_HTMLtext);
                                Registration.sethtml(html);
                                ArrayList<String> PlacementDesc = new ArrayList<String>();
                                String PlacementDescStr;

                                for (int i = 0; i < PlacementHeader.length(); i++) {
                                    JSONObject placementHeader = PlacementHeader.getJSONObject(i);
                                    PlacementDescStr = placementHeader.getString(TAG_PlacementTypeDesc);
                                    // A blank entry goes first so the placement choices begin with
                                    // an empty option. For example, codes "L" and "R" give ["",
                                    // "L", "R"]. An empty placement array yields an empty list
                                    // with no blank.
                                    if (i == 0) {
                                        PlacementDesc.add("");
                                    }
                                    PlacementDesc.add(PlacementDescStr);
                                }
                                ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();
                                String[] PlacementDescArray = new String[PlacementDesc.size()];
                                PlacementDescArray = PlacementDesc.toArray(PlacementDescArray);
                                Registration.setplacementType(PlacementDescArray);

                                String PackageDesc;
                                String PackageBV;
                                String PackageAmt;
                                String PackageCode;
                                // Each package object becomes one map with the keys PackageDesc,
                                // PackageBV, PackageAmt and PackageCode, in response order. A
                                // missing field throws JSONException and stops registration.
                                for (int i = 0; i < PackageHeader.length(); i++) {
                                    JSONObject packageHeader = PackageHeader.getJSONObject(i);

                                    PackageDesc = packageHeader.getString(TAG_PackageTypeDesc);
                                    PackageBV = packageHeader.getString(TAG_PackageTypeBv);
                                    PackageAmt = packageHeader.getString(TAG_PackageTypeAmt);
                                    PackageCode = packageHeader.getString(TAG_PackageTypeCode);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // adding each child node to HashMap key => value
                                    map.put("PackageDesc", PackageDesc);
                                    map.put("PackageBV", PackageBV);
                                    map.put("PackageAmt", PackageAmt);
                                    map.put("PackageCode", PackageCode);
                                    myPackageData.add(map);
                                }
                                // The HTML, placement and package data are all stored before
                                // RegistrationActivity is started with the registration type.
                                Registration.setPackageData(myPackageData);

                                intent = new Intent(getActivity(), RegistrationActivity.class);
                                intent.putExtra("Type", Type);
                                startActivity(intent);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ErrorMsg = jsonResponse.getString(TAG_Error);

                            PopupDialog.ShowDialogWithOk(getActivity(), ErrorMsg, "Error");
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
                    // Only delegates to the superclass. No message is shown on failure, and the
                    // dialog is dismissed in onFinish.
                    super.onFailure(arg0, arg1);

                }

                @Override
                public void onFinish() {
                    progress.dismiss();


                    // This runs after both success and failure. RegistrationActivity opens only
                    // from onSuccess, once the whole response has been parsed.
                    super.onFinish();
                }

            });


        } catch (Exception e) {
            // Covers exceptions thrown while the request is being set up, before any handler
            // callback runs.
            e.printStackTrace();
            Log.i("Registration API", "Registration API: " + e.toString());
        }

    }
}
