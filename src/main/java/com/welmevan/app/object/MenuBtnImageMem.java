/*
 * Holds three setting strings read from the JSON keys setting_val_1 to setting_val_3 through Gson.
 * The no-arg constructor lets Gson create instances, and the three-argument one fills all fields
 * at once. MenuBtnImageCom uses the same keys and fields, so the same JSON decodes into either
 * class.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class MenuBtnImageMem {

    @SerializedName("setting_val_1")
    private String settingVal1;
    @SerializedName("setting_val_2")
    private String settingVal2;
    @SerializedName("setting_val_3")
    private String settingVal3;

    public MenuBtnImageMem(String settingVal1, String settingVal2, String settingVal3) {
        this.settingVal1 = settingVal1;
        this.settingVal2 = settingVal2;
        this.settingVal3 = settingVal3;
    }

    public MenuBtnImageMem() {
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

    /**
     * The printed prefix is TemplateMenu, the same one MenuBtnImageCom prints, so log output alone
     * does not tell the two apart.
     */
    @Override
    public String toString() {
        return "TemplateMenu [settingVal1=" + settingVal1 + ", settingVal2=" + settingVal2 + ", settingVal3=" + settingVal3 + "]";
    }
}
