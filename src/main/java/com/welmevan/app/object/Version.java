/*
 * Carries app version data that Gson parses from the keys named in the annotations: separate iOS
 * and Android version numbers, a general version number, and an upgrade message and link. All
 * values are strings, so ordering versions needs the caller to parse them, because as plain text
 * "1.10" sorts before "1.9". Instances come from the full constructor or from the empty one plus
 * setters.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class Version {

    /**
     * Each annotation fixes the JSON key read into its field; a key missing from the response
     * leaves that field null instead of failing the parse.
     */
    @SerializedName("version_number_ios")
    private String versionNumberIOS;
    @SerializedName("version_number_android")
    private String versionNumberAndroid;
    @SerializedName("version_number")
    private String versionNumber;
    @SerializedName("version_upgrade_msg")
    private String versionUpgradeMsg;
    @SerializedName("version_upgrade_link")
    private String versionUpgradeLink;

    /**
     * Takes all five values in field order, iOS number first and link last, so passing arguments
     * in another order silently swaps them.
     */
    public Version(String versionNumberIOS, String versionNumberAndroid, String versionNumber, String versionUpgradeMsg, String versionUpgradeLink) {
        this.versionNumberIOS = versionNumberIOS;
        this.versionNumberAndroid = versionNumberAndroid;
        this.versionNumber = versionNumber;
        this.versionUpgradeMsg = versionUpgradeMsg;
        this.versionUpgradeLink = versionUpgradeLink;
    }

    /**
     * The no-arg constructor lets Gson create an instance before it fills the fields; all five
     * stay null until set.
     */
    public Version() {
    }

    public String getVersionNumberIOS() {
        return versionNumberIOS;
    }

    public void setVersionNumberIOS(String versionNumberIOS) {
        this.versionNumberIOS = versionNumberIOS;
    }

    public String getVersionNumberAndroid() {
        return versionNumberAndroid;
    }

    public void setVersionNumberAndroid(String versionNumberAndroid) {
        this.versionNumberAndroid = versionNumberAndroid;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getVersionUpgradeMsg() {
        return versionUpgradeMsg;
    }

    public void setVersionUpgradeMsg(String versionUpgradeMsg) {
        this.versionUpgradeMsg = versionUpgradeMsg;
    }

    public String getVersionUpgradeLink() {
        return versionUpgradeLink;
    }

    public void setVersionUpgradeLink(String versionUpgradeLink) {
        this.versionUpgradeLink = versionUpgradeLink;
    }

    /**
     * Lists all five fields in one line, printing null for any that were never set.
     */
    @Override
    public String toString() {
        return "Version [versionNumberIOS=" + versionNumberIOS + ", versionNumberAndroid=" + versionNumberAndroid + ", versionNumber=" + versionNumber + ", versionUpgradeMsg=" + versionUpgradeMsg
                + ", versionUpgradeLink=" + versionUpgradeLink + "]";
    }
}
