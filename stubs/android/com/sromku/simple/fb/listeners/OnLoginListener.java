/*
 * Stand-in for the Simple Facebook library's OnLoginListener, which Maven Central does not
 * serve. The stand-in SimpleFacebook only ever calls onFail.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

    void onLogin();

    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
