/*
 * Lists stockists for a map menu and filters them as the user types. onCreateView attaches the
 * search watcher and calls loadStockists, which picks the menu from the cached main page. It then
 * appends the member and last known position to that menu's URL and requests the list. Each row of
 * the "stockist" reply becomes a Stockist, and a new adapter replaces the old one. Search text is
 * passed to the adapter's filter once an adapter exists.
 */
package com.welmevan.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welmevan.app.CustomAdapter.StockistListAdapter;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.Stockist;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stockists of a "Map" menu, nearest first, from that menu's URL with the member's last known
 * position; the search box filters them by name. The menu is the one named by the "MenuCode"
 * argument, else the first "Map" menu (the menu pagers pass no arguments).
 */
public class StockistListFragment extends Fragment {

	private static final String TAG = "StockistListFragment";

	private API_Config config = new API_Config();
	private ListView listView;
	/**
	 * Null until the first response arrives, so text typed before then filters nothing.
	 */
	private StockistListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stockist_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.stockist_lv);
		EditText search = (EditText) rootView.findViewById(R.id.stockist_et_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		loadStockists();
		return rootView;
	}

	private void loadStockists() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		// Without arguments the code is null, which selects the first menu of type "Map".
		String menuCode = getArguments() == null ? null : getArguments().getString("MenuCode");
		MainPage mainPage = new Gson().fromJson(pref.getString("MAINPAGE_VAL", "{}"), MainPage.class);
		Menu mapMenu = null;
		if (mainPage.getMenu() != null) {
			for (Menu menu : mainPage.getMenu()) {
				// A given code must match exactly, including case; the type test ignores case.
				boolean wanted = menuCode == null ? "Map".equalsIgnoreCase(menu.getMenuType())
						: menuCode.equals(menu.getMenuCode());
				// Only the first matching menu is kept.
				if (wanted && mapMenu == null) {
					mapMenu = menu;
				}
			}
		}
		// Without a matching menu or a menu URL, no request is sent and the list stays empty.
		if (mapMenu == null || mapMenu.getMenuUrl() == null) {
			Log.i(TAG, "No map menu " + menuCode);
			return;
		}

		// With no known position, both are empty and sent as "&lat=&long=".
		String lat = "", lng = "";
		Location location = lastLocation();
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			lng = String.valueOf(location.getLongitude());
		}
		// company_code is appended straight after the menu URL, with no separator added here.
		String reqURL = mapMenu.getMenuUrl()
				+ "company_code=" + pref.getString("CompanyCode", "")
				+ "&member_id=" + pref.getString("MemberID", "")
				+ "&lat=" + lat + "&long=" + lng;
		RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
				JSONArray rows = jsonResponse.optJSONArray("stockist");
				ArrayList<Stockist> stockists = new ArrayList<Stockist>();
				// A reply without the stockist array gives an empty list; missing fields become
				// "".
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.optJSONObject(i);
					Stockist stockist = new Stockist();
					stockist.setCenterName(row.optString("center_name"));
					stockist.setAddress1(row.optString("address1"));
					stockist.setAddress2(row.optString("address2"));
					stockist.setUnit(row.optString("unit"));
					stockist.setTelephone(row.optString("telephone"));
					stockist.setMobile(row.optString("mobile"));
					stockist.setLatitude(row.optString("latitude"));
					stockist.setLongitude(row.optString("longitude"));
					stockist.setUrlProfile(row.optString("url_profile"));
					stockist.setDistance(row.optString("distance"));
					stockists.add(stockist);
				}
				// If the fragment was detached while the request ran, there is no activity, and no
				// adapter is built.
				if (getActivity() == null) {
					return;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				adapter = new StockistListAdapter(getActivity(), stockists, options);
				listView.setAdapter(adapter);
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				Log.i(TAG, "Stockist list failed: " + error);
			}
		});
	}

	/** Last known position from GPS, else from the network; null without one or without permission. */
	private Location lastLocation() {
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// GPS is preferred, and the network provider is asked only when GPS has no fix.
			return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException | IllegalArgumentException e) {
			Log.i(TAG, "No position: " + e);
			return null;
		}
	}
}
