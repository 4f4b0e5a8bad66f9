package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "notifications_mobile_setting" in the connection answer: a notification kind the
 * member can switch on (enable 1) or off (enable 0) on the settings screen.
 */
public class NotiMobileSettings {
    @SerializedName("notification_code")
    private String notificationCode;

    @SerializedName("notification_desc")
    private String notificationDesc;

    @SerializedName("enable")
    private int enable;

    public String getNotification_code() {
        return notificationCode;
    }

    public String getNotification_desc() {
        return notificationDesc;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
