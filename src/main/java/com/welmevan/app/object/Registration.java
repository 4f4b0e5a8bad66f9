/*
 * Holds registration data in static fields, so one copy is shared across the process and no
 * instance is needed. The getters return the stored list or array itself, so callers that edit it
 * change the shared state.
 */
package com.welmevan.app.object;

import java.util.ArrayList;
import java.util.HashMap;

public class Registration {
	private static ArrayList<HashMap<String, String>> myPackageData = new ArrayList<HashMap<String, String>>();
	private static String html = null;
	private static String [] placement_type = null;
	
	public static ArrayList<HashMap<String, String>> getPackageData() {
		return myPackageData;
	}

	public static void setPackageData(ArrayList<HashMap<String, String>> packageData) {
		myPackageData = packageData;
	}
	
	public static String gethtml(){
		return html;
	}
	
	public static void sethtml(String s){
		html = s;
	}
	
	public static String[] getplacementType(){
		return placement_type;
	}
	
	public static void setplacementType(String[] arr){
		placement_type = arr;
	}

}
