/*
 * Stand-in for the Fabric SDK's Kit, which Maven Central does not serve: the type of what
 * Fabric.with takes. No kit provides a service here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
