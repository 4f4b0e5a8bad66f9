package com.welmevan.app;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestCase {
    @Test
    public void logInReachesTheShellOfTheServersTemplate() {
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
    }
}
