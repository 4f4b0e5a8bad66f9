/*
 * Stand-in for the Baidu push SDK's PushManager, which Maven Central does not serve. It does not
 * provide the push service (no Baidu push server exists here): startWork does nothing, so no
 * binding result ever arrives; setNotificationBuilder only keeps the builder under its id.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {

    private static final SparseArray<CustomPushNotificationBuilder> BUILDERS =
            new SparseArray<CustomPushNotificationBuilder>();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKeyOrToken) {
    }

    public static void setNotificationBuilder(Context context, int id,
            CustomPushNotificationBuilder builder) {
        BUILDERS.put(id, builder);
    }
}
