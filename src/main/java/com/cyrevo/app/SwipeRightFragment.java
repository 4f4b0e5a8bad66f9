/*
 * Builds a tabbed pager of "Member" menus. It gathers default menus of category Member whose
 * default flag is User or dashboard, then every regular Member menu, sorts them, and gives one tab
 * view per menu to FragmentCollectionPagerAdapter_Swipe. The pager swallows every touch, so pages
 * change only when code calls setCurrentItem, as goToMain does.
 */
package com.cyrevo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.CustomAdapter.FragmentCollectionPagerAdapter_Swipe;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.util.PagerSlidingTabStrip;
import com.kln.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class SwipeRightFragment extends Fragment {
	
	private ViewPager pager;												// view pager for showing tabs
	private PagerSlidingTabStrip tabStrip;									// indicator for tab position
	private MainPage mainPage;
	private DisplayImageOptions options;
	private ArrayList<String> menuIcons;
	private CompanyGridAdapter myAdapter;
	private FragmentCollectionPagerAdapter_Swipe adapter;
	private ArrayList<Menu> menuRight;
	private View tabs[];
	private String mainPageValue;
	private final String MAINPAGE_VAL	= "MAINPAGE_VAL";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		SharedPreferences pref = getActivity().getSharedPreferences("iscity",
                Context.MODE_PRIVATE);

		mainPageValue = pref.getString(MAINPAGE_VAL, null);
		Gson gson = new Gson();
		mainPage = gson.fromJson(mainPageValue, MainPage.class);
		// Icons skip memory and disk caching and decode as RGB_565, at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		View rootview = inflater.inflate(R.layout.fragment_swipe_v3right,
                container, false);

		tabStrip = (PagerSlidingTabStrip) rootview.findViewById(R.id.tabs_swipev3_right);
		pager = (ViewPager) rootview.findViewById(R.id.pager_swipev3_right);
		// consume all touches so the pager cannot be swiped
		pager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true marks the event consumed, so the ViewPager's own touch handling
				// never runs and swipes do nothing.
				return true;
			}
		});
		ArrayList<Menu> menuTemp = new ArrayList<Menu>();
		ArrayList<String> menuIcon = new ArrayList<String>();
		try{
		for(int i =0; i< mainPage.getDefaultMenu().size(); i++){
			// Only Member entries are taken; of those, User is tried first and dashboard only
			// otherwise, so each entry is added at most once.
			if(mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("Member")){
				if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("User")){
					menuTemp.add(mainPage.getDefaultMenu().get(i));
					menuIcon.add(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail());
				}else if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("dashboard")){
					menuTemp.add(mainPage.getDefaultMenu().get(i));
					menuIcon.add(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail());
				}
			}
		}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		try{
		for(int i =0; i<mainPage.getMenu().size(); i++){
			// Regular menus need only the Member category, whatever their default flag.
			if(mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("Member")){
				 menuTemp.add(mainPage.getMenu().get(i));
				 menuIcon.add(mainPage.getMenu().get(i).getMenuIconThumbnail());
			}
		}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		
		// Both lists are sorted independently, so icon i may not belong to menu i; the tab loop
		// reads icons from menuRight instead.
		Collections.sort(menuTemp);
		Collections.sort(menuIcon);
		
		menuRight= new ArrayList<Menu>();
		menuIcons = new ArrayList<String>();
		for(int i=0; i< menuTemp.size(); i++){
			menuRight.add(menuTemp.get(i));
		}
		// Sized from menuRight, so the adapter gets exactly one tab view per page.
		tabs = new View[menuRight.size()];
		for(int i= 0; i< menuIcon.size();i++){
			menuIcons.add(menuIcon.get(i));
		}
		for(int i= 0; i< tabs.length;i++){
			tabs[i] = getActivity().getLayoutInflater().inflate(R.layout.pagertab_item_layout, null);
			ImageView iconTab = (ImageView) tabs[i].findViewById(R.id.iconTab);
			TextView iconTitle = (TextView) tabs[i].findViewById(R.id.titleTab);
			ImageLoader.getInstance().displayImage(menuRight.get(i).getMenuIconThumbnail(), iconTab, options);
			iconTitle.setText(menuRight.get(i).getMenuCode());
		}

		// Tabs and menus share sorted order, so tab i labels page i.
		adapter = new FragmentCollectionPagerAdapter_Swipe(getActivity().getSupportFragmentManager(),menuRight, 0,tabs);
		pager.setAdapter(adapter);

		tabStrip.setViewPager(pager);
		
		return rootview;
	}
	/**
	 * Needed because swiping is blocked; moves to the first menu in sorted order.
	 */
	public void goToMain(){
		pager.setCurrentItem(0);
	}
}
