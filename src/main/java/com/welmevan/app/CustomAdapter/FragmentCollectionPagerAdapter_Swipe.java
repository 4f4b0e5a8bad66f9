/*
 * Supplies the pages of a swipeable pager from a list of Menu entries, plus the tab view for each
 * page. getItem picks a Fragment subclass and an argument Bundle for each entry. It tests the
 * entry's category first, then its default flag, then its type, URL or code; all of these are
 * compared ignoring case except the URLs. Entries that match nothing get a plain empty Fragment.
 * getCount and getPageView index the same positions, so the tabs array passed in must hold a view
 * for every menu entry.
 */
package com.welmevan.app.CustomAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welmevan.app.Fragment.CompanyListingFragment;
import com.welmevan.app.Fragment.GeneologyFragment;
import com.welmevan.app.Fragment.NotificationsFragment;
import com.welmevan.app.Fragment.StockistListFragment;
import com.welmevan.app.MainMenuTabA;
import com.welmevan.app.MainMenuTabB;
import com.welmevan.app.MenuLeftFragment;
import com.welmevan.app.object.Menu;
import com.welmevan.app.util.PagerSlidingTabStrip;
import com.cyrevo.app.MenuLeftFragmentList_v3;
import com.cyrevo.app.MenuLeft_webview;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollectionPagerAdapter_Swipe extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
	private List<Fragment> fragments;
	private ArrayList<String> icons;
	private FragmentTransaction ft;
	private ArrayList<Menu> menus;
	private int menuSelected;
	/**
	 * One tab view per page, indexed by pager position and returned unchanged by getPageView.
	 */
	private View[] tabs;

	public FragmentCollectionPagerAdapter_Swipe(final FragmentManager fm, final ArrayList<Menu> menus,
			final int menuSelected, final View[] tabs) {
		super(fm);
		ft = fm.beginTransaction();
		fragments = fm.getFragments();

		this.menus = menus;
		this.menuSelected = menuSelected;
		this.tabs = tabs;

	}

	/**
	 * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
	 * position yet, so changing the menu list does not rebuild pages that already exist.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		final Bundle args = new Bundle();

		 // Entries whose category equals COMPANY in any case take this branch; every other
		 // category falls to the else branch below.
		 if ((menus.get(position).getMenuCategory())
				.equalsIgnoreCase("COMPANY")) {

			// The default flag is tested before the type, so an entry marked user or home gets the
			// menu list or web view page whatever its type is.
			if ((menus.get(position).getMenuDefault())
					.equalsIgnoreCase("user")) {
				fragment = new MenuLeftFragmentList_v3();
				args.putString("type", "MenuLeft");

			} else if ((menus.get(position).getMenuDefault())
					.equalsIgnoreCase("home")) {
				args.putString("type", "MenuLeft");
				fragment = new MenuLeft_webview();

			} else if ((menus.get(position).getMenuType())
					.equalsIgnoreCase("Gallery")) {
				args.putString("MenuCode", menus.get(position).getMenuCode());
				args.putString("CompanyCode", menus.get(position)
						.getCompanyCode());
				args.putString("MenuID", menus.get(position).getMenuId());
				fragment = new CompanyListingFragment();

			} else if ((menus.get(position).getMenuType())
					.equalsIgnoreCase("url")) {
				// An empty URL leaves fragment null, so the entry becomes the blank Fragment
				// below. Two fixed URLs choose the tab or menu fragments, and any other URL goes
				// to GeneologyFragment with the URL in its arguments.
				if (!(menus.get(position).getMenuUrl()).equals("")) {
				
					args.putString("Type", menus.get(position).getMenuType());
					args.putString("URL", menus.get(position).getMenuUrl());
					args.putString("MenuTitle", menus.get(position)
							.getMenuCode());
					if ((menus.get(position).getMenuUrl())
							.equals("http://www.testing.com")){
						fragment = new MainMenuTabA();
					
					}else if ((menus.get(position).getMenuUrl())
							.equals("http://www.google.com/")){
						fragment= new MenuLeftFragment();
					}else{
						fragment = new GeneologyFragment();
					}
					}
			} else if ((menus.get(position).getMenuType())
					.equalsIgnoreCase("Map")) {
				fragment = new StockistListFragment();
			}

		} else {

			if ((menus.get(position).getMenuDefault())
					.equalsIgnoreCase("user")) {
				fragment = new MenuLeftFragmentList_v3();
				args.putString("type", "MenuRight");
			} else if ((menus.get(position).getMenuDefault())
					.equalsIgnoreCase("dashboard")) {
				fragment = new MainMenuTabB();
			} else if ((menus.get(position).getMenuType())
					.equalsIgnoreCase("APP")) {
				if ((menus.get(position).getMenuCode())
						.equalsIgnoreCase("Notification")) {
					args.putString("type", "MenuRight");
					fragment = new NotificationsFragment();
				}
			} else if ((menus.get(position).getMenuType())
					.equalsIgnoreCase("url")) {
				// Every branch of the URL chain below assigns fragment, so the choice made here is
				// always replaced. Its Type argument survives only for the two fixed URLs, because
				// the last branch overwrites Type with MemURL.
				if ((menus.get(position).getMenuCode())
						.equalsIgnoreCase("Genealogy")) {
					args.putString("Type", "Geneology");
					fragment = new GeneologyFragment();
				}

				if ((menus.get(position).getMenuUrl())
						.equals("http://www.testing.com")){
					
					fragment = new MainMenuTabB();
				}else if ((menus.get(position).getMenuUrl())
						.equals("http://www.google.com/")){
					fragment= new MenuLeftFragment();
				}else{
				args.putString("Type", "MemURL");
				args.putString("URL", menus.get(position).getMenuUrl());
				args.putString("URL2", menus.get(position).getMenuUrl2());
				args.putString("MenuTitle", menus.get(position).getMenuCode());
				fragment = new GeneologyFragment();						
				}
				}
		}

		// Arguments are attached only to a chosen fragment. An entry that matched no branch
		// becomes an empty Fragment with no arguments, so the pager still gets a page for every
		// position.
		if (fragment != null) {
			fragment.setArguments(args);
		} else {
			fragment = new Fragment();
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public View getPageView(int position) {
		View tab = tabs[position];
		return (tab);
	}

	/**
	 * Returning POSITION_NONE for each Fragment makes the pager treat every page as gone whenever
	 * notifyDataSetChanged runs, so it lays them out again; any other object keeps its place.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (object instanceof Fragment) {
			return POSITION_NONE;
		}

		return POSITION_UNCHANGED;
	}
}
