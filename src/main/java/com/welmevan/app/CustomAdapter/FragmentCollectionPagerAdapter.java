/*
 * Builds one pager page per Menu, choosing the fragment class and its argument Bundle from the
 * menu's category, default, type and code, and getPageTitle repeats the same branching to name the
 * tab. Any menu that matches no branch gets a plain empty Fragment and an empty title.
 * getItemPosition returns POSITION_NONE for fragments, so notifyDataSetChanged after
 * updateFragment rebuilds the pages. The constructor opens a transaction and captures the
 * manager's current fragments, and removeAllFragment later removes that captured set and commits.
 */
package com.welmevan.app.CustomAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.welmevan.app.Fragment.CompanyListingFragment;
import com.welmevan.app.Fragment.ContactUsFragment;
import com.welmevan.app.Fragment.GeneologyFragment;
import com.welmevan.app.Fragment.NotificationsFragment;
import com.welmevan.app.Fragment.StockistListFragment;
import com.welmevan.app.object.Menu;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollectionPagerAdapter extends FragmentStatePagerAdapter {
	
	private ArrayList<Menu> menus;
	private int menuSelected;
	/**
	 * Opened in the constructor and committed only by removeAllFragment.
	 */
	private FragmentTransaction ft;
	private List<Fragment> fragments;

	public FragmentCollectionPagerAdapter(FragmentManager fm,
			ArrayList<Menu> menus, int menuSelected) {
		super(fm);
		ft = fm.beginTransaction();
		// A snapshot taken at construction time; removeAllFragment skips removal when it is null.
		this.fragments = fm.getFragments();
		this.menus = menus;
		this.menuSelected = menuSelected;
	}

	public Fragment getItem(int i) {
		Fragment objFrag = null;
		Bundle bundle = new Bundle();

		// The category match ignores case, but the default matches ("contactus", "notification")
		// are case-sensitive. Branches are checked in order and the first match wins, so a company
		// menu with default "notification" and type "url" becomes a notifications page.
		if (menus.get(i).getMenuCategory().equalsIgnoreCase("COMPANY")) {
			if (menus.get(i).getMenuDefault().equals("contactus")) {
				objFrag = new ContactUsFragment();
			} else if (menus.get(i).getMenuDefault().equals("notification")) {
				bundle.putString("type", "MenuLeft");
				objFrag = new NotificationsFragment();
			} else if (menus.get(i).getMenuType()
					.equalsIgnoreCase("Gallery")) {
				bundle.putString("MenuCode", menus.get(i).getMenuCode());
				bundle.putString("CompanyCode",
						menus.get(i).getCompanyCode());
				bundle.putString("MenuID", menus.get(i).getMenuId());

				objFrag = new CompanyListingFragment();
			} else if (menus.get(i).getMenuType().equalsIgnoreCase("url")) {
				// A company url menu with an empty URL gets no fragment here, falls through to the
				// blank Fragment, and gets an empty title.
				if (!menus.get(i).getMenuUrl().equals("")) {
					bundle.putString("Type",
							menus.get(i).getMenuType());
					bundle.putString("URL", menus.get(i).getMenuUrl());
					bundle.putString("MenuTitle", menus.get(i)
							.getMenuCode());
					objFrag = new GeneologyFragment();
				}
			} else if(menus.get(i).getMenuType().equalsIgnoreCase("Map")) {
				objFrag = new StockistListFragment();
			}
		} else {
			if (menus.get(i).getMenuType().equalsIgnoreCase("APP")) {
				if (menus.get(i).getMenuCode()
						.equalsIgnoreCase("Notification")) {
					bundle.putString("type", "MenuLeft");
					objFrag = new NotificationsFragment();
				}
			} else if(menus.get(i).getMenuType().equalsIgnoreCase("url")) {
				if (menus.get(i).getMenuCode()
						.equalsIgnoreCase("Genealogy")) {
					// The later "Type" put overwrites this one, so genealogy menus carry Type
					// "Geneology" while other url menus keep "MemURL".
					bundle.putString("Type", "MemURL");
					bundle.putString("URL", menus.get(i).getMenuUrl());
					bundle.putString("URL2", menus.get(i).getMenuUrl2());
					bundle.putString("MenuTitle", menus.get(i).getMenuCode());
					bundle.putString("Type", "Geneology");
					objFrag = new GeneologyFragment();
				} else {
					bundle.putString("Type", "MemURL");
					bundle.putString("URL", menus.get(i).getMenuUrl());
					bundle.putString("URL2", menus.get(i).getMenuUrl2());
					bundle.putString("MenuTitle", menus.get(i).getMenuCode());
					objFrag = new GeneologyFragment();
				}
			}
		}
		// The fallback keeps setArguments and the pager from receiving null; the blank page still
		// receives the Bundle, which is empty unless a branch filled it.
		if (objFrag == null)
			objFrag = new Fragment();
		objFrag.setArguments(bundle);
		return objFrag;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// The empty string is the title for every menu that getItem turns into a blank Fragment.
		String pageTitle = "";
		if (menus.get(position).getMenuCategory()
				.equalsIgnoreCase("COMPANY")) {
			if (menus.get(position).getMenuDefault().equals("contactus")) {
				pageTitle = "Contact Us";
			} else if (menus.get(position).getMenuDefault()
					.equals("notification")) {
				pageTitle = "Notifications";
			} else if (menus.get(position).getMenuType().equalsIgnoreCase("Gallery")) {
				pageTitle = menus.get(position).getMenuCode();
			} else if (menus.get(position).getMenuType().equalsIgnoreCase("url")) {
				if (!menus.get(position).getMenuUrl().equals("")) {
					pageTitle = menus.get(position).getMenuCode();
				}
			} else if (menus.get(position).getMenuType().equalsIgnoreCase("map")) {
				pageTitle = menus.get(position).getMenuCode();
			}
		} else {
			if (menus.get(position).getMenuType().equalsIgnoreCase("APP")) {
				if (menus.get(position).getMenuCode()
						.equalsIgnoreCase("Notification")) {
					pageTitle = "Notifications";
				}
			} else if (menus.get(position).getMenuType().equalsIgnoreCase("url")) {
				if (menus.get(position).getMenuCode()
						.equalsIgnoreCase("Genealogy")) {
					pageTitle = "Geneology";
				} else {
					pageTitle = menus.get(position).getMenuCode();
				}
			}
		}
		return pageTitle;
	}
	
	@Override
	public int getItemPosition(Object object) {
	   // Pages are fragments, so every page reports POSITION_NONE and is destroyed and rebuilt on
	   // notifyDataSetChanged.
	   if (object instanceof Fragment) {
	        return POSITION_NONE;
	   }
	   return POSITION_UNCHANGED;     
	}

	/**
	 * Acts on the transaction and fragment list captured in the constructor, not on the manager's
	 * fragments at call time. commitAllowingStateLoss lets the commit run even after the activity
	 * state has been saved.
	 */
	public void removeAllFragment() {
		
		if (fragments != null){
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
		}
	}
	
	public void updateMenuSelection(int menu){
		menuSelected = menu;
	}
	
	/**
	 * Clears the old list when it is non-empty and then adopts the new reference. If the caller
	 * passes the list already held, the clear empties it and the pager is left with zero pages.
	 */
	public void updateFragment(ArrayList<Menu> menus){
		if(this.menus.size() > 0)
			this.menus.clear();
		this.menus = menus;
		notifyDataSetChanged();
	}

}
