package com.welmevan.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sromku.simple.fb.entities.Profile;
import com.welmevan.app.misc.ISCitySharedPreferences;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Helpers of the login screens: the push log kept across runs, manifest meta-data, the signing-key
 * hash that Facebook asks for, the Facebook profile as HTML and the app's language.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String PREF_LOG_TEXT = "log_text";

    public static String logStringCache = "";

    public static String getLogText(Context context) {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(context);
        return pref.getString(PREF_LOG_TEXT, "");
    }

    public static void setLogText(Context context, String text) {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(context);
        pref.edit().putString(PREF_LOG_TEXT, text).commit();
    }

    /**
     * The value of the manifest's application meta-data metaKey, or null when it is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                Object value = metaData.get(metaKey);
                return value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "getMetaValue: " + e.toString());
        }
        return null;
    }

    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.i("KeyHash", "printHashKey: " + e.toString());
        }
    }

    public static String toHtml(Profile profile) {
        if (profile == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        html.append("<html><body>");
        appendRow(html, "id", profile.getId());
        appendRow(html, "name", profile.getName());
        appendRow(html, "email", profile.getEmail());
        appendRow(html, "gender", profile.getGender());
        appendRow(html, "link", profile.getLink());
        appendRow(html, "locale", profile.getLocale());
        appendRow(html, "updated_time", profile.getUpdatedTime());
        html.append("</body></html>");
        return html.toString();
    }

    private static void appendRow(StringBuilder html, String label, String value) {
        html.append("<b>").append(label).append(":</b> ")
                .append(value == null ? "" : TextUtils.htmlEncode(value))
                .append("<br/>");
    }

    /**
     * Switches the app's resources to the language code lang (e.g. "en", "th").
     */
    public static void updateLanguage(Context context, String lang) {
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }
        Locale locale = new Locale(lang);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
