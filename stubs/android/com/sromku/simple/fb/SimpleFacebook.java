/*
 * Stand-in for the Simple Facebook library's SimpleFacebook, which Maven Central does not serve.
 * It does not provide the Facebook sign-in service and never pretends a login exists: isLogin()
 * is false, and login, getProfile and publish report the failure through the listener's onFail.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

    private static final String NOT_AVAILABLE = "Facebook sign-in is not available";
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private SimpleFacebook() {
    }

    public static SimpleFacebook getInstance() {
        return INSTANCE;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public void login(OnLoginListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    public void getProfile(OnProfileListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }
}
