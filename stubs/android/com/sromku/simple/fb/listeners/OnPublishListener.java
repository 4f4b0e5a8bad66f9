/*
 * Stand-in for the Simple Facebook library's OnPublishListener, which Maven Central does not
 * serve: callers override the methods they need. The stand-in SimpleFacebook only calls onFail.
 */
package com.sromku.simple.fb.listeners;

public class OnPublishListener {

    public void onComplete(String postId) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }
}
