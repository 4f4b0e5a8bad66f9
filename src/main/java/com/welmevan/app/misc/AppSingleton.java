package com.welmevan.app.misc;

/**
 * Process-wide flag: whether the Facebook sign-in toggle on the sign-in screen is on.
 */
public class AppSingleton {

    private static boolean isFBCheck = false;

    public static boolean getIsFBCheck() {
        return isFBCheck;
    }

    public static void setIsFBCheck(boolean fbCheck) {
        isFBCheck = fbCheck;
    }
}
