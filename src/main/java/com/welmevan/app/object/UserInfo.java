/*
 * Keeps the signed-in member's profile, login values, connection id, PIN, landing page and menu
 * data in static fields, so every UserInfo instance and every static getter share one copy for the
 * life of the loaded class. The setters are instance methods that write those statics, so code
 * stores values through any instance and reads them anywhere through the class. The header, menu
 * and landing display values inherited from UserInterface follow the same shared pattern.
 */
package com.welmevan.app.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class UserInfo extends UserInterface implements Serializable {
    /**
     * Java serialization skips static fields, so serializing an instance writes none of the member
     * values; this id only fixes the class version in the stream.
     */
    private static final long serialVersionUID = -7717399631561730356L;
    private static String membername;
    private static String memberID;

    /**
     * These three fields share one declaration and are static like every other field in the class.
     */
    private static String MemberMenu,conn_id, PIN;
    private static String LandPage;
    private static String companyCode;
    private static String menuCode;
    private static String email;
    private static String fullName;
    private static String displayName;
    private static String mobileNo;
    private static String password;
    private static String userName;
    /**
     * Starts as an empty list rather than null, so getMenuData can be iterated before any setter
     * call, but after setMenuData it holds whatever reference was passed, including null.
     */
    private static ArrayList<HashMap<String, String>> myMenuData = new ArrayList<>();
    private static ArrayList<String> myMenulistSeq = new ArrayList<>();
    /**
     * Starts as a TreeMap, so its keys iterate in ascending string order, for example "10" before
     * "2", until setMenuDataSeq swaps in another map.
     */
    private static Map<String, String> menuSeq = new TreeMap<>();
    private static String picture;

    /**
     * Returns the shared list itself, not a copy, so adding or removing items changes what every
     * caller sees.
     */
    public static ArrayList<String> getMeuListSeq() {
        return myMenulistSeq;
    }

    /**
     * Replaces the list for all instances at once; later changes the caller makes to its own list
     * also show up here.
     */
    public void setMenuListSeq(ArrayList<String> myMenulistSeq) {
        this.myMenulistSeq = myMenulistSeq;
    }

    public static ArrayList<HashMap<String, String>> getMenuData() {
        return myMenuData;
    }

    public void setMenuData(ArrayList<HashMap<String, String>> myMenuData) {
        this.myMenuData = myMenuData;
    }

    /**
     * Unlike most getters here this is an instance method, yet it still returns the one static map
     * shared by all instances.
     */
    public Map<String, String> getMenuDataSeq() {
        return menuSeq;
    }

    public void setMenuDataSeq(Map<String, String> menuSeq) {
        this.menuSeq = menuSeq;
    }

    public  static String getConn_id() {
        return conn_id;
    }
    public void setConn_id(String conn_id) {
        // Writing through this still assigns the static field, so the value set on one instance is
        // what getConn_id returns everywhere.
        this.conn_id =  conn_id;
    }

    public  static String getPIN() {
        return PIN;
    }
    public void setPIN(String PIN) {
        this.PIN =  PIN;
    }

    public  static String getLandingPage() {
        return LandPage;
    }
    public void setLandingPage(String LandPage) {
        this.LandPage =  LandPage;
    }

    public static String getMemberName() {
        return membername;
    }

    public void setMemberName(String membername) {
        this.membername = membername;
    }
    public static String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public static String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public static String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
    public static String getMemberMenu() {
        return MemberMenu;
    }

    public void setMemberMenu(String MemberMenu) {
        this.MemberMenu = MemberMenu;
    }
    public static String getCompanyCode(){
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public static String getMenuCode(){
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }
    public static String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public static String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public static String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public static String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public static String getProfilePicture() {
        return picture;
    }

    public void setProfilePicture(String picture) {
        this.picture = picture;
    }
}
