/*
 * Carries three setting values that Gson maps from the JSON keys setting_val_1, setting_val_2 and
 * setting_val_3 onto the fields. The class only stores and returns the values, and toString
 * formats them for logging.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class SocketMenu {

    /**
     * The annotation string is the JSON key, so renaming the Java field keeps parsing working,
     * while changing the string changes which key is read.
     */
    @SerializedName("setting_val_1")
    private String settingVal1;
    @SerializedName("setting_val_2")
    private String settingVal2;
    @SerializedName("setting_val_3")
    private String settingVal3;

    /**
     * This is the only constructor and it needs all three values; a key absent from parsed JSON
     * leaves its field null.
     */
    public SocketMenu(String settingVal1, String settingVal2, String settingVal3) {
        this.settingVal1 = settingVal1;
        this.settingVal2 = settingVal2;
        this.settingVal3 = settingVal3;
    }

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
        return "SocketMenu{" +
                "settingVal1='" + settingVal1 + '\'' +
                ", settingVal2='" + settingVal2 + '\'' +
                ", settingVal3='" + settingVal3 + '\'' +
                '}';
    }
}
