/*
 * Stand-in for the Simple Facebook library's Permission, which Maven Central does not serve:
 * only the permission kind that OnLoginListener.onNotAcceptingPermissions reports.
 */
package com.sromku.simple.fb;

public class Permission {

    public enum Type {
        READ,
        PUBLISH
    }
}
