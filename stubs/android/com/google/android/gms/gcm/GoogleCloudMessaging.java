/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which Maven
 * Central does not serve. It does not deliver pushes: register() returns a registration id
 * made for this install (a fixed prefix and a random UUID), as the push service would.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String register(String... senderIds) throws IOException {
        return "gcm-" + UUID.randomUUID();
    }
}
