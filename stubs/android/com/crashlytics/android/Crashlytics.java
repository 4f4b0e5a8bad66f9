/*
 * Stand-in for Crashlytics, which Maven Central does not serve. It does not provide crash
 * reporting: it is only the kit handed to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
