/*
 * Stand-in for the Simple Facebook library's OnProfileListener, which Maven Central does not
 * serve: callers override the methods they need. The stand-in SimpleFacebook only calls onFail.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {

    public void onComplete(Profile response) {
    }

    public void onThinking() {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }
}
