/*
 * Builds a tabbed pager of "Company" menus. onCreateView parses the stored MainPage, collects
 * default menus of category Company whose default flag is User or home, then every regular Company
 * menu, and sorts them. It inflates one tab view per menu, showing its thumbnail and code, and
 * passes menus and tabs to FragmentCollectionPagerAdapter_Swipe. goToMain returns the pager to the
 * first tab.
 */
package com.cyrevo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.CustomAdapter.FragmentCollectionPagerAdapter_Swipe;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.util.PagerSlidingTabStrip;
import com.kln.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class SwipeLeftFragment extends Fragment {

	private ViewPager pager; // view pager for showing tabs
	private PagerSlidingTabStrip tabStrip; // indicator for tab position
	private View tabs[];
	private MainPage mainPage;
	private DisplayImageOptions options;
	private String curveEnabled, shadowEnabled;
	private ArrayList<Menu> menuLeft;
	private int[] positions;
	private static String MenuCode;
	private GridView menuGridView;
	private TextView displayName;
	private CompanyGridAdapter myAdapter;
	private RoundedImageView profileIcon;
	private String urlPhoto;
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private String mainPageValue;
	private FragmentCollectionPagerAdapter_Swipe adapter;
	private  ArrayList<String> menuIcons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SharedPreferences pref = getActivity().getSharedPreferences("iscity",
				Context.MODE_PRIVATE);

		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);

		View root = inflater.inflate(R.layout.fragment_swipev3, container,
				false);

		tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs_swipev3);
		pager = (ViewPager) root.findViewById(R.id.pager_swipev3);

		// No memory or disk caching, so every tab icon is fetched again on each display; RGB_565
		// stores 2 bytes per pixel against 4 for ARGB_8888, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		ArrayList<String> menuIcon = new ArrayList<String>();
		ArrayList<String> menuDefaultVal = new ArrayList<String>();
		try
		{
			
		
		for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {
			// Category and default flag are compared ignoring case; the User and home tests are
			// separate, but one entry can match only one of them.
			if (mainPage.getDefaultMenu().get(i).getMenuCategory()
					.equalsIgnoreCase("Company")) {
				if (mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("User")) {
					 menuTemp.add(mainPage.getDefaultMenu().get(i));
					 menuIcon.add(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail());
						
				}
				if (mainPage.getDefaultMenu().get(i).getMenuDefault()
						.equalsIgnoreCase("home")) {
					 menuTemp.add(mainPage.getDefaultMenu().get(i));
					 menuIcon.add(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail());
				}
			}

		}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}

		try {
			// Regular menus need only the Company category, with no default-flag filter.
			for (int i = 0; i < mainPage.getMenu().size(); i++) {
				if (mainPage.getMenu().get(i).getMenuCategory()
						.equalsIgnoreCase("Company")) {
						 menuTemp.add(mainPage.getMenu().get(i));
						 menuIcon.add(mainPage.getMenu().get(i).getMenuIconThumbnail());
				}
	
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		// Order comes from Menu's compareTo; menuIcons is sorted alphabetically on its own, so its
		// positions need not line up with menuLeft.
		Collections.sort(menuTemp);
		Collections.sort(menuIcon);

		menuLeft = new ArrayList<Menu>();
		for(int i =0; i<menuTemp.size(); i++){
			menuLeft.add(menuTemp.get(i));
		}
		menuIcons = new ArrayList<String>();
		for(int i =0; i<menuIcon.size(); i++){
			menuIcons.add(menuIcon.get(i));
		}
		
		// One tab view per menu, in sorted order, so tab i and page i describe the same Menu.
		tabs = new View[menuLeft.size()];
		for(int i= 0; i< tabs.length;i++){
			tabs[i] = getActivity().getLayoutInflater().inflate(R.layout.pagertab_item_layout, null);
			ImageView iconTab = (ImageView) tabs[i].findViewById(R.id.iconTab);
			TextView iconTitle = (TextView) tabs[i].findViewById(R.id.titleTab);
			// Takes the icon from menuLeft itself rather than menuIcons, keeping icon and title
			// together; the image loads asynchronously.
			ImageLoader.getInstance().displayImage(menuLeft.get(i).getMenuIconThumbnail(), iconTab, options);
			iconTitle.setText(menuLeft.get(i).getMenuCode());
		}

		Log.i("menuIcons",menuIcons.toString());
		adapter = new FragmentCollectionPagerAdapter_Swipe(getActivity().getSupportFragmentManager(),menuLeft, 0,tabs);
		pager.setAdapter(adapter);
		
		// Bound after setAdapter, so the strip sees the pager's pages.
		tabStrip.setViewPager(pager);

		return root;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	/**
	 * Page 0 is the first menu after sorting, not necessarily the home entry.
	 */
	public void goToMain() {
		pager.setCurrentItem(0);
	}

}
