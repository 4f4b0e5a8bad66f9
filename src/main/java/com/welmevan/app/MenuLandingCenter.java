/*
 * Builds a two-tab landing page from the MainPage JSON cached in shared preferences: the tab
 * labels and colours come from its MobileStyle, and a ViewPager holds the two tab fragments.
 * Buttons and pager are kept in step both ways: a tap moves the pager, and every page change,
 * whether from a swipe or a tap, recolours the buttons through selectTab.
 */
package com.welmevan.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileStyle;

/**
 * Landing page used when landing buttons A and B are both "1": two tabs, labelled with
 * template_landing_btn_a / _b setting_val_2 of the cached MainPage, over a pager holding
 * MainMenuTabA (landing HTML) and MainMenuTabB (member dashboard). The host activity must
 * implement both tabs' OnManualRefresh.
 */
public class MenuLandingCenter extends Fragment {

    private static final String MAINPAGE_VAL = "MAINPAGE_VAL";

    private Button[] tabs;
    /**
     * Grey defaults. If the unpressed colour parses but the pressed one fails, only tabColour
     * changes, because its assignment is already done when the exception is thrown.
     */
    private int tabColour = Color.LTGRAY, selectedTabColour = Color.GRAY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_landing_center, container, false);
        String mainPageValue = ISCitySharedPreferences.getSharedPreferences(getActivity()).getString(MAINPAGE_VAL, null);
        MobileStyle style = new Gson().fromJson(mainPageValue, MainPage.class).getMobileStyle();

        tabs = new Button[] {(Button) view.findViewById(R.id.landing_tab_a), (Button) view.findViewById(R.id.landing_tab_b)};
        tabs[0].setText(style.getTemplateLAndingBtnA().getSettingVal2());
        tabs[1].setText(style.getTemplateLandingBtnB().getSettingVal2());
        // RuntimeException covers a null anywhere along the getter chain as well as a string
        // Color.parseColor rejects, so a bad style only leaves the default greys.
        try {
            tabColour = Color.parseColor(style.getTemplateLandingButtonUnpressColor().getSettingVal1());
            selectedTabColour = Color.parseColor(style.getTemplateLandingButtonPressColor().getSettingVal1());
        } catch (RuntimeException e) {
            Log.i("MenuLandingCenter", "landing button colours missing or invalid: " + e);
        }

        final ViewPager pager = (ViewPager) view.findViewById(R.id.landing_pager);
        // The adapter uses the child fragment manager, so the tab fragments belong to this
        // fragment. getItem runs only when that manager holds no fragment for the position, so
        // restored tabs are reused.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainMenuTabA() : new MainMenuTabB();
            }

            @Override
            public int getCount() {
                // The page count follows the button array, so pages and buttons cannot differ in
                // number; any position other than 0 gets MainMenuTabB.
                return tabs.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        // The listener only fires on later changes, so the first highlight is set here; on a fresh
        // adapter getCurrentItem is 0, so tab A starts selected.
        selectTab(pager.getCurrentItem());
        return view;
    }

    /**
     * Exactly one button is marked. For position 1, tabs[0] gets tabColour and tabs[1] gets
     * selectedTabColour and the selected state.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setBackgroundColor(i == position ? selectedTabColour : tabColour);
        }
    }
}
