/*
 * Mixes per-notification data with values shared by the whole process: Type, Message, Time and the
 * two lists belong to one instance, while the counts, flags, TempoTime and notificationMemMap are
 * static, so every instance and caller sees one copy. Java serialization writes only the instance
 * part; static values are never saved or restored with an object.
 */
package com.welmevan.app.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationCount implements Serializable{
	/**
	 * Fixed so that an object saved before a compatible change to the class can still be read
	 * back.
	 */
	private static final long serialVersionUID = -7717399631561730356L;
	private String Type;
	private String Message;
	private String Time;
	private static String TempoTime;
	private static boolean CountCheck;
	/**
	 * The counts start at 0, the flags at false and TempoTime at null until a setter runs; nothing
	 * here increments or resets them.
	 */
	private static int MemCount;
	private static int ComCount;
	public static boolean getCountCheck(){
		return CountCheck;
	}
	public static void setCountCheck(boolean b){
		CountCheck = b;
	}
	private ArrayList<HashMap<String, String>> notificationMem = new ArrayList<HashMap<String, String>>();
	/**
	 * Static although reached through instance methods, so setNotificationMemMap on any one object
	 * replaces the map for all of them.
	 */
	private static HashMap<String, String> notificationMemMap = new HashMap<String, String>();
	private ArrayList<HashMap<String, String>> notificationCom = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> getNotificationMem(){
		return notificationMem;
	}
	public void setNotificationMem(ArrayList<HashMap<String, String>> ar){
		notificationMem = ar;
	}
	public HashMap<String, String> getNotificationMemMap(){
		return notificationMemMap;
	}
	public void setNotificationMemMap(HashMap<String, String> ar){
		notificationMemMap = ar;
	}
	public ArrayList<HashMap<String, String>> getNotificationCom(){
		return notificationCom;
	}
	public void setNotificationCom(ArrayList<HashMap<String, String>> ar){
		notificationCom = ar;
	}
	public static int getComCount(){
		return ComCount;
	}
	public static void setComCount(int i){
		ComCount = i;
	}
	private static boolean CheckType;
	public static boolean getCheckType(){
		return CheckType;
	}
	public static void setCheckType(boolean b){
		CheckType = b;
	}
	public static int getMemCount(){
		return MemCount;
	}
	public static void setMemCount(int i){
		MemCount = i;
	}
	public String getType(){
		return Type;
	}
	public void setType(String s){
		Type = s;
	}
	public String getMessage(){
		return Message;
	}
	public void setMessage(String s){
		Message = s;
	}
	public String getTime(){
		return Time;
	}
	public void setTime(String s){
		Time = s;
	}
	public static String getTempoTime(){
		return TempoTime;
	}
	public static void setTempoTime(String s){
		TempoTime = s;
	}
	
}
