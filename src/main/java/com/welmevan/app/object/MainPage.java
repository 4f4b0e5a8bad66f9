/*
 * Maps the top-level JSON object of the main page through Gson @SerializedName keys. It holds
 * lists of Version, MobileUser, Company and Menu entries, single MobileStyle and MobileSetting
 * objects, the lang_submit_desc string and the notifications_mobile_setting list. Gson fills the
 * fields by key, so the constructor runs only when code builds a page by hand. A key missing from
 * the JSON leaves its field null.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainPage {

    @SerializedName("version")
    private ArrayList<Version> version;
    @SerializedName("mobile_user")
    private ArrayList<MobileUser> mobileUser;
    @SerializedName("company")
    private ArrayList<Company> company;
    /**
     * Gson matches keys case-sensitively, so this field is filled only from an upper-case
     * MOBILE_STYLE key; the same holds for MOBILE_SETTING below.
     */
    @SerializedName("MOBILE_STYLE")
    private MobileStyle mobileStyle;
    @SerializedName("menu")
    private ArrayList<Menu> menu;
    /**
     * menu and menu_default both decode into Menu lists, and each list is held separately.
     */
    @SerializedName("menu_default")
    private ArrayList<Menu> defaultMenu;
    @SerializedName("lang_submit_desc")
    private String langSubmitDesc;
    @SerializedName("MOBILE_SETTING")
    private MobileSetting mobileSetting;
    @SerializedName("notifications_mobile_setting")
    private ArrayList<NotiMobileSettings> notiMobileSettings;

    /**
     * Stores each argument by reference without copying, so later changes to the passed lists show
     * through the getters.
     */
    public MainPage(ArrayList<Version> version, ArrayList<MobileUser> mobileUser, ArrayList<Company> company, MobileStyle mobileStyle, ArrayList<Menu> menu, ArrayList<Menu> defaultMenu, String langSubmitDesc, MobileSetting mobileSetting, ArrayList<NotiMobileSettings> notiMobileSettings) {
        this.version = version;
        this.mobileUser = mobileUser;
        this.company = company;
        this.mobileStyle = mobileStyle;
        this.menu = menu;
        this.defaultMenu = defaultMenu;
        this.langSubmitDesc = langSubmitDesc;
        this.mobileSetting = mobileSetting;
        this.notiMobileSettings = notiMobileSettings;
    }

    public ArrayList<Version> getVersion() {
        return version;
    }

    public void setVersion(ArrayList<Version> version) {
        this.version = version;
    }

    public ArrayList<MobileUser> getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(ArrayList<MobileUser> mobileUser) {
        this.mobileUser = mobileUser;
    }

    public ArrayList<Company> getCompany() {
        return company;
    }

    public void setCompany(ArrayList<Company> company) {
        this.company = company;
    }

    public MobileStyle getMobileStyle() {
        return mobileStyle;
    }

    public void setMobileStyle(MobileStyle mobileStyle) {
        this.mobileStyle = mobileStyle;
    }

    /**
     * Returns the page's own list, so sorting it with Collections.sort, using Menu's compareTo,
     * reorders the page's menu in place.
     */
    public ArrayList<Menu> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<Menu> menu) {
        this.menu = menu;
    }

    public ArrayList<Menu> getDefaultMenu() {
        return defaultMenu;
    }

    public void setDefaultMenu(ArrayList<Menu> defaultMenu) {
        this.defaultMenu = defaultMenu;
    }

    public String getLangSubmitDesc() {
        return langSubmitDesc;
    }

    public void setLangSubmitDesc(String langSubmitDesc) {
        this.langSubmitDesc = langSubmitDesc;
    }

    public MobileSetting getMobileSetting() {
        return mobileSetting;
    }

    public void setMobileSetting(MobileSetting mobileSetting) {
        this.mobileSetting = mobileSetting;
    }

    public ArrayList<NotiMobileSettings> getNotiMobileSettings() {
        return notiMobileSettings;
    }

    public void setNotiMobileSettings(ArrayList<NotiMobileSettings> notiMobileSettings) {
        this.notiMobileSettings = notiMobileSettings;
    }

    /**
     * Nested lists print through each element's toString, so the output also includes every Menu
     * field.
     */
    @Override
    public String toString() {
        return "MainPage{" +
                "version=" + version +
                ", mobileUser=" + mobileUser +
                ", company=" + company +
                ", mobileStyle=" + mobileStyle +
                ", menu=" + menu +
                ", defaultMenu=" + defaultMenu +
                ", langSubmitDesc='" + langSubmitDesc + '\'' +
                ", mobileSetting=" + mobileSetting +
                ", notiMobileSettings=" + notiMobileSettings +
                '}';
    }
}
