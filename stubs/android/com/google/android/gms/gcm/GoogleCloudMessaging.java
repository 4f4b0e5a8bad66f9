/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which Maven
 * Central does not serve. It does not provide the push service: register() fails with
 * IOException("SERVICE_NOT_AVAILABLE"), as the real one does on a device without it.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
