/*
 * Reads a MainPage object from shared preferences when constructed: the JSON string stored under
 * the MAINPAGE_VAL key is parsed with Gson. The two server URL constants are static, so callers
 * use them without an instance.
 */
package com.welmevan.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;

public class Constants{
	public final static String CHAT_SERVER_URL_TEST = "http://o.test.example:3000/";
	
	public final static  String CHAT_SERVER_URL_live = "http://socket.live.example:3000/";
		
	Gson gson;
	SharedPreferences pref;
	Context context;
	
	private MainPage mainPage;
	private String mainPageValue;
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	
	public Constants(Context context) {
		this.context = context;
		gson = new Gson();
		pref = ISCitySharedPreferences.getSharedPreferences(context);
		mainPageValue = pref.getString(MAINPAGE_VAL,null);
		// When nothing is stored, the string is null, Gson returns null for it, and mainPage stays
		// null.
		mainPage = gson.fromJson(mainPageValue, MainPage.class);
	
	}
}
