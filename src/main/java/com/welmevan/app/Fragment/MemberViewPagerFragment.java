/*
 * Builds a tabbed, swipeable set of pages from the menu entries whose category is "MEMBER". The
 * main page JSON saved under MAINPAGE_VAL is turned into a MainPage with Gson. Matching default
 * menu entries are sorted and placed first, and matching regular entries are sorted on their own
 * and appended after them. The list goes to a FragmentCollectionPagerAdapter on the ViewPager. A
 * PagerSlidingTabStrip, tinted with the stored header background colour, is then bound to that
 * pager.
 */
package com.welmevan.app.Fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.FragmentCollectionPagerAdapter;
import com.welmevan.app.R;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;

import java.util.ArrayList;
import java.util.Collections;

public class MemberViewPagerFragment extends Fragment{
    private PagerSlidingTabStrip pagerTitleStrip;
    private ViewPager mViewPager;
    private FragmentCollectionPagerAdapter mFragmentCollectionPagerAdapter;
    private View rootView;

    private final String MAINPAGE_VAL="MAINPAGE_VAL";
    private String mainPageValue;
    private MainPage mainPage;
    private ArrayList<Menu> menuRight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The same pager_title_strip id is used here as a PagerSlidingTabStrip, so this cast
        // relies on the inflated layout holding that view type.
        pagerTitleStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_title_strip);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        mainPageValue = pref.getString(MAINPAGE_VAL,null);
        Gson gson = new Gson();
        // The main page JSON must already be stored, because Gson returns null for a null string
        // and the menu calls below need the object.
        mainPage = gson.fromJson(mainPageValue, MainPage.class);
        // If no colour is stored the background is black; a value that is not "#RRGGBB" or
        // "#AARRGGBB" throws IllegalArgumentException.
        pagerTitleStrip.setBackgroundColor(Color.parseColor(pref.getString("HeaderBGColour", "#000000")));

        menuRight = new ArrayList<Menu>();
        if(mainPage.getDefaultMenu().size()>0){
            for(int i=0; i<mainPage.getDefaultMenu().size(); i++){
                if(mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("MEMBER")){
                    menuRight.add(mainPage.getDefaultMenu().get(i));
                }
            }
            // The defaults are sorted by Menu's natural ordering before regular entries are
            // appended, so defaults [D2,D1] and regular [R2,R1] become [D1,D2,R1,R2].
            Collections.sort(menuRight);
        }

        ArrayList<Menu> menuTemp = new ArrayList<Menu>();
        for(int i=0; i<mainPage.getMenu().size(); i++){
            // The match ignores case, so any casing of "member" is accepted.
            if(mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("MEMBER")){
                menuTemp.add(mainPage.getMenu().get(i));
            }
        }
        Collections.sort(menuTemp);
        for(int i=0; i<menuTemp.size();i++){
            menuRight.add(menuTemp.get(i));
        }

        // Uses this fragment's child fragment manager. Passes 1 where CompanyViewPagerFragment passes 0.
        mFragmentCollectionPagerAdapter=new FragmentCollectionPagerAdapter(getChildFragmentManager(), menuRight, 1);
        mViewPager.setAdapter(mFragmentCollectionPagerAdapter);
        // PagerSlidingTabStrip reads the pager's adapter to build its tabs and throws if none is
        // set, so this call must come after setAdapter.
        pagerTitleStrip.setViewPager(mViewPager);


        return rootView;
    }
}
