/*
 * Stand-in for the Fabric SDK's Fabric, which Maven Central does not serve. It does not provide
 * any service: with() starts nothing and only returns a Fabric.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
