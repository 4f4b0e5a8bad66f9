/*
 * Holds three string settings that Gson fills from the JSON keys setting_val_1, setting_val_2 and
 * setting_val_3, either through the empty constructor while parsing or all at once through the
 * three-argument one.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class MenuCurve {
	/**
	 * Gson matches the annotation value, not the field name, so renaming a field keeps the JSON
	 * format, while editing the annotation changes which key is read.
	 */
	@SerializedName("setting_val_1")
	private String settingVal1;
	
	@SerializedName("setting_val_2")
	private String settingVal2;
	
	@SerializedName("setting_val_3")
	private String settingVal3;

	public MenuCurve(String settingVal1, String settingVal2,
			String settingVal3) {
		super();
		this.settingVal1 = settingVal1;
		this.settingVal2 = settingVal2;
		this.settingVal3 = settingVal3;
	}
	
	public MenuCurve() {
		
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
		return "TemplateMenu [settingVal1=" + settingVal1 + ", settingVal2="
				+ settingVal2 + ", settingVal3=" + settingVal3 + "]";
	}
}
