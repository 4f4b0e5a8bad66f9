/*
 * Builds the company menu list from the cached MainPage JSON: entries whose category is Company,
 * then default entries of category Company whose menu_default code is one of the fixed rows. It
 * keeps the notification row so onResume can refresh its badge from the database. Taps are routed
 * first by menu_default code and then by menu type; a row matching neither starts nothing.
 * menuLeft is the list the adapter displays, so a list position indexes it directly.
 */
package com.welmevan.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyListingAdapter;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.NotificationCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Company menu as a list (template TM0001; the company counterpart of MenuRightActivity): the
 * cached MainPage menu entries of category Company, then the fixed menu_default Company rows
 * Contactus, livechat, notification (with the unread company count) and setting. A tap opens
 * the screen of the row, as the company grid MenuLeftFragment does.
 */
public class MenuLeftActivity extends ListFragment {

    private static final String TAG = "MenuLeftActivity";
    private static final String MAINPAGE_VAL = "MAINPAGE_VAL";
    /**
     * These are compared against lower-cased codes, so "LiveChat" matches. This list does not set
     * row order; rows keep the order of getDefaultMenu.
     */
    private static final List<String> FIXED_ROWS = Arrays.asList("contactus", "livechat", "notification", "setting");

    /**
     * It is cleared rather than replaced, because onCreateView can run again on the same fragment
     * instance; without the clear, every row would be added twice.
     */
    private final ArrayList<Menu> menuLeft = new ArrayList<Menu>();
    /**
     * Null when no notification row exists, so onResume then does nothing. If there are several
     * matches, the last one wins.
     */
    private Menu notificationRow;
    private CompanyListingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menuright_list, container, false);
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        MainPage mainPage = new Gson().fromJson(pref.getString(MAINPAGE_VAL, null), MainPage.class);

        menuLeft.clear();
        for (Menu menu : mainPage.getMenu()) {
            if ("Company".equalsIgnoreCase(menu.getMenuCategory())) {
                menuLeft.add(menu);
            }
        }
        for (Menu menu : mainPage.getDefaultMenu()) {
            // String.valueOf turns a null menu_default into "null", which is not in FIXED_ROWS, so
            // such an entry is skipped rather than throwing.
            String code = String.valueOf(menu.getMenuDefault()).toLowerCase(Locale.US);
            if ("Company".equalsIgnoreCase(menu.getMenuCategory()) && FIXED_ROWS.contains(code)) {
                menuLeft.add(menu);
                if (code.equals("notification")) {
                    notificationRow = menu;
                }
            }
        }

        // The empty default makes Color.parseColor throw below; the exception is caught, and the
        // same value still goes to the adapter.
        String menuFont = pref.getString("MenuFontColour", "");
        TextView header = (TextView) view.findViewById(R.id.list_tv_text);
        header.setText(pref.getString("CompanyDisplayName", ""));
        try {
            // get(0) throws on an empty company list, and that is caught too. The background is
            // applied before the header font colour, so a bad font colour still leaves the
            // background set.
            int background = Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor());
            view.setBackgroundColor(background);
            view.findViewById(R.id.top_layout).setBackgroundColor(background);
            header.setTextColor(Color.parseColor(menuFont));
        } catch (RuntimeException e) {
            Log.i(TAG, "menu colours missing or invalid: " + e);
        }

        adapter = new CompanyListingAdapter(getActivity(), null, menuLeft, null, menuFont);
        setListAdapter(adapter);
        return view;
    }

    /** The unread company count shows as the badge of the notification row. */
    @Override
    public void onResume() {
        super.onResume();
        if (notificationRow != null) {
            // The count is written into the Menu object held in menuLeft, and notifyDataSetChanged
            // redraws the badge. onResume runs after onCreateView, so the adapter exists here.
            notificationRow.setCountNew(new DatabaseHandler(getActivity()).getComNotificationsCountUncheck());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Menu menu = menuLeft.get(position);
        // A null code or type becomes "null" and matches no branch. The default codes are checked
        // before the type, so a row that fits both goes by its code.
        String code = String.valueOf(menu.getMenuDefault());
        String type = String.valueOf(menu.getMenuType());
        Log.i(TAG, "tap " + menu.getMenuCode() + " (" + code + ", " + type + ")");

        Intent intent = null;
        if (code.equalsIgnoreCase("contactus")) {
            intent = new Intent(getActivity(), ContactUsActivity.class);
        } else if (code.equalsIgnoreCase("notification")) {
            // The static company notification count is reset to 0 before the notifications screen
            // opens.
            NotificationCount.setComCount(0);
            intent = new Intent(getActivity(), NotificationsActivity.class).putExtra("type", "MenuLeft");
        } else if (code.equalsIgnoreCase("livechat")) {
            intent = new Intent(getActivity(), CategoryChatActivity.class);
        } else if (code.equalsIgnoreCase("setting")) {
            intent = new Intent(getActivity(), ActivationActivity.class).putExtra("SignIn", true);
        } else if (type.equalsIgnoreCase("Gallery")) {
            intent = new Intent(getActivity(), CompanyListingActivity.class)
                    .putExtra("MenuCode", menu.getMenuCode())
                    .putExtra("CompanyCode", menu.getCompanyCode())
                    .putExtra("MenuID", menu.getMenuId());
        } else if (type.equalsIgnoreCase("url") && menu.getMenuUrl() != null && !menu.getMenuUrl().equals("")) {
            intent = new Intent(getActivity(), GeneologyActivity.class)
                    .putExtra("Type", menu.getMenuType())
                    .putExtra("URL", menu.getMenuUrl())
                    .putExtra("MenuTitle", menu.getMenuCode());
        } else if (type.equalsIgnoreCase("map")) {
            intent = new Intent(getActivity(), MapListActivity.class).putExtra("MenuCode", menu.getMenuCode());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
