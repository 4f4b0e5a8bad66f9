/*
 * Defines compile-time settings for the app. Every value from URLPATH down is read once from the
 * single LabelCode instance when the interface is initialised, so changing that instance changes
 * all of them together.
 */
package com.welmevan.app;

import com.welmevan.app.util.LabelCode;

public interface Config {
    // used to share GCM regId with application server
    String YOUR_SERVER_URL = "http://mobile.example/register.php";

    String EXTRA_MESSAGE = "message";
    // Google project id
    String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";

    // GCM Tag
    String TAG = "ISCity Push Notification";

    String WHITE_LABEL_CODE = "MBI";

    // Intent Action
    String DISPLAY_MESSAGE_ACTION = "com.seesharpsolutions.iscity.DISPLAY_MESSAGE";
    int LOGINCODE = 1;

    /**
     * Picks the white label, server URL, flag and login mode that the constants below read.
     */
    LabelCode labelCode = new LabelCode(LabelCode.WhiteLabelCode.KLN, LabelCode.URL.LIVEURL2, false, LabelCode.LoginCode.WITH_WHITELABEL);

    String URLPATH = labelCode.getCompanyUrl();
    int LOGINTYPE = labelCode.getCompanyLoginType();
    String COMPANYCODE = labelCode.getCompanyCode();
    String COMPANY_PACKAGE_NAME = labelCode.getCompanyPackageName();
    int COMPANY_ICON = labelCode.getCompanyIcon();
    int COMPANY_ICON_LAUNCHER = labelCode.getCompanyIconLauncher();
    String FACEBOOK_ID = labelCode.getFacebookID();
    String PN_TITLE = labelCode.getPNTitle();
    String GaTrackerId = labelCode.getGATracker();
    boolean ISBAIDU = labelCode.isBaidu();

}
