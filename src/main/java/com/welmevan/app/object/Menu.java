/*
 * Maps one menu entry from JSON through Gson @SerializedName keys. Most values are strings, while
 * countNew and menuSequenceId are ints. Menus order by menuSequenceId through compareTo, so
 * sorting a list of them gives ascending sequence order. The JSON key lang_id is stored in the
 * field named landId.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class Menu implements Comparable<Menu>{
    /**
     * The annotation still applies to countNew across the blank line. Because Menu has a no-arg
     * constructor, Gson builds instances through it, so the initializer runs and a missing
     * count_new leaves 0.
     */
    @SerializedName("count_new")

    private int countNew = 0;
    @SerializedName("company_code")
    private String companyCode;
    @SerializedName("menu_id")
    private String menuId;
    @SerializedName("menu_code")
    private String menuCode;
    @SerializedName("menu_default_code")
    private String menuDefault;
    @SerializedName("menu_btn_bg_color")
    private String menuBtnBgColor;
    @SerializedName("menu_btn_font_color")
    private String menuBtnFontColor;
    @SerializedName("menu_type")
    private String menuType;
    @SerializedName("menu_category")
    private String menuCategory;
    /**
     * Drives the sort order in compareTo; a missing key leaves 0, which sorts before any positive
     * sequence.
     */
    @SerializedName("menu_sequence_id")
    private int menuSequenceId;
    @SerializedName("menu_URL")
    private String menuUrl;
    @SerializedName("menu_URL_2")
    private String menuUrl2;
    @SerializedName("active")
    private String active;
    @SerializedName("disable")
    private String disable;
    @SerializedName("lang_id")
    private String landId;
    @SerializedName("menu_icon_thumbnail")
    private String menuIconThumbnail;

    /**
     * Lets Gson create instances so field initializers such as countNew = 0 take effect.
     */
    public Menu() {
    }

    /**
     * The parameter order follows the fields except countNew, which comes last here but is
     * declared first, so positional callers must pass it at the end.
     */
    public Menu(String companyCode, String menuId, String menuCode, String menuDefault, String menuBtnBgColor, String menuBtnFontColor, String menuType, String menuCategory, int menuSequenceId, String menuUrl, String menuUrl2, String active, String disable, String landId, String menuIconThumbnail, int countNew) {
        this.companyCode = companyCode;
        this.menuId = menuId;
        this.menuCode = menuCode;
        this.menuDefault = menuDefault;
        this.menuBtnBgColor = menuBtnBgColor;
        this.menuBtnFontColor = menuBtnFontColor;
        this.menuType = menuType;
        this.menuCategory = menuCategory;
        this.menuSequenceId = menuSequenceId;
        this.menuUrl = menuUrl;
        this.menuUrl2 = menuUrl2;
        this.active = active;
        this.disable = disable;
        this.landId = landId;
        this.menuIconThumbnail = menuIconThumbnail;
        this.countNew = countNew;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuDefault() {
        return menuDefault;
    }

    public void setMenuDefault(String menuDefault) {
        this.menuDefault = menuDefault;
    }

    public String getMenuBtnBgColor() {
        return menuBtnBgColor;
    }

    public void setMenuBtnBgColor(String menuBtnBgColor) {
        this.menuBtnBgColor = menuBtnBgColor;
    }

    public String getMenuBtnFontColor() {
        return menuBtnFontColor;
    }

    public void setMenuBtnFontColor(String menuBtnFontColor) {
        this.menuBtnFontColor = menuBtnFontColor;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuCategory() {
        return menuCategory;
    }

    public void setMenuCategory(String menuCategory) {
        this.menuCategory = menuCategory;
    }

    public int getMenuSequenceId() {
        return menuSequenceId;
    }

    public void setMenuSequenceId(int menuSequenceId) {
        this.menuSequenceId = menuSequenceId;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getMenuUrl2() {
        return menuUrl2;
    }

    public void setMenuUrl2(String menuUrl2) {
        this.menuUrl2 = menuUrl2;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public String getLandId() {
        return landId;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public String getMenuIconThumbnail() {
        return menuIconThumbnail;
    }

    public void setMenuIconThumbnail(String menuIconThumbnail) {
        this.menuIconThumbnail = menuIconThumbnail;
    }

    public int getCountNew() {
        return countNew;
    }

    public void setCountNew(int countNew) {
        this.countNew = countNew;
    }

    /**
     * Prints every field and quotes the strings, so a null field shows as 'null' in the output.
     */
    @Override
    public String toString() {
        return "Menu{" +
                "companyCode='" + companyCode + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuCode='" + menuCode + '\'' +
                ", menuDefault='" + menuDefault + '\'' +
                ", menuBtnBgColor='" + menuBtnBgColor + '\'' +
                ", menuBtnFontColor='" + menuBtnFontColor + '\'' +
                ", menuType='" + menuType + '\'' +
                ", menuCategory='" + menuCategory + '\'' +
                ", menuSequenceId=" + menuSequenceId +
                ", menuUrl='" + menuUrl + '\'' +
                ", menuUrl2='" + menuUrl2 + '\'' +
                ", active='" + active + '\'' +
                ", disable='" + disable + '\'' +
                ", landId='" + landId + '\'' +
                ", menuIconThumbnail='" + menuIconThumbnail + '\'' +
                ", countNew=" + countNew +
                '}';
    }

    /**
     * Returns menuSequenceId of this minus that of the other. For sequences 2 and 5 it returns -3,
     * so this menu sorts first. Equal sequences return 0, and Collections.sort, being stable,
     * keeps such menus in their original order. Since equals is not overridden, two different
     * menus with the same sequence compare as 0, and a TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(Menu another) {
        return this.getMenuSequenceId()-another.getMenuSequenceId();
    }
}
