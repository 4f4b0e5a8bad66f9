/*
 * Stores three setting values that Gson fills from the JSON keys setting_val_1, setting_val_2 and
 * setting_val_3. Instances are built with all three values or empty, then changed only through
 * setters, and every value stays plain text with no parsing or range check.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class TemplateLandingButtonPressColor {

    /**
     * The annotation string is matched against the JSON key, so this field reads setting_val_1
     * whatever the Java field is called.
     */
    @SerializedName("setting_val_1")
    private String settingVal1;
    @SerializedName("setting_val_2")
    private String settingVal2;
    @SerializedName("setting_val_3")
    private String settingVal3;

    public TemplateLandingButtonPressColor(String settingVal1, String settingVal2, String settingVal3) {
        this.settingVal1 = settingVal1;
        this.settingVal2 = settingVal2;
        this.settingVal3 = settingVal3;
    }
    /**
     * Needed to build an empty instance; fields stay null until set or until Gson finds the
     * matching keys.
     */
    public TemplateLandingButtonPressColor() {}

    public String getSettingVal1() {
        return settingVal1;
    }

    public void setSettingVal1(String settingVal1) {
        this.settingVal1 = settingVal1;
    }

    public String getSettingVal2() {
        return settingVal2;
    }

    public void setSettingVal2(String settingVal2) {
        this.settingVal2 = settingVal2;
    }

    public String getSettingVal3() {
        return settingVal3;
    }

    public void setSettingVal3(String settingVal3) {
        this.settingVal3 = settingVal3;
    }

    @Override
    public String toString() {
        return "TemplateMenu [settingVal1=" + settingVal1 + ", settingVal2=" + settingVal2 + ", settingVal3=" + settingVal3 + "]";
    }
}
