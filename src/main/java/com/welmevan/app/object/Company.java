/*
 * Plain holder filled by Gson from the connection answer, with one JSON key per field through
 * SerializedName. A Java field can be renamed freely, but the annotation value must match the JSON
 * key exactly, case included. There are only getters, so values stay as the server sent them, all
 * as strings, and a key missing from the JSON leaves its field null.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "company" array of the connection answer: the company's name, logo, colours,
 * landing page HTML and whether the member menu is shown ("0" or empty hides it).
 */
public class Company {
    @SerializedName("company_code")
    private String companyCode;

    /**
     * Colours arrive as text in whatever form the server sends; nothing here parses or checks
     * them.
     */
    @SerializedName("header_bg_color")
    private String headerBgColor;

    @SerializedName("header_font_color")
    private String headerFontColor;

    @SerializedName("menu_bg_color")
    private String menuBgColor;

    @SerializedName("menu_font_color")
    private String menuFontColor;

    @SerializedName("company_display_name")
    private String companyDisplayName;

    @SerializedName("company_logo")
    private String companyLogo;

    /**
     * This key starts with a capital L, unlike the others; Gson matches names case-sensitively, so
     * the annotation must keep it.
     */
    @SerializedName("Landing_page_HTML")
    private String landingPageHtml;

    /**
     * Stored as a string, not a flag. It is null when the key is absent, a third case beside "0"
     * and empty.
     */
    @SerializedName("default_member_menu_enabled")
    private String defaultMemberMenuEnbaled;

    public String getCompanyCode() {
        return companyCode;
    }

    public String getHeaderBgColor() {
        return headerBgColor;
    }

    public String getHeaderFontColor() {
        return headerFontColor;
    }

    public String getMenuBgColor() {
        return menuBgColor;
    }

    public String getMenuFontColor() {
        return menuFontColor;
    }

    public String getCompanyDisplayName() {
        return companyDisplayName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getLandingPageHtml() {
        return landingPageHtml;
    }

    public String getDefaultMemberMenuEnbaled() {
        return defaultMemberMenuEnbaled;
    }
}
