/*
 * Robolectric tests of logging in against the server from AppTestCase: a good log-in lands on the
 * shell in the server's header colour with the push id stored and no secrets kept, a wrong
 * password or a stopped server ends in an error dialog with no shell, a stored push id skips the
 * login screen, and a higher server version shows a blocking upgrade dialog.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {
    @Test
    public void logInReachesTheShellOfTheServersTemplateInTheServersColours() {
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        int header;
        synchronized (server.state()) {
            // The expected colour is parsed from the server's company record, not hard-coded.
            header = Color.parseColor(company().getAsJsonObject("company").get("header_bg_color").getAsString());
        }
        View navBar = ((AppCompatActivity) shell).getSupportActionBar().getCustomView();
        // The shell's action bar custom view must use that colour as its background.
        assertEquals(header, ((ColorDrawable) navBar.getBackground()).getColor());
        // The shell is the last screen; it starts nothing further.
        assertNull(shadowOf(shell).getNextStartedActivity());
        // The id sent as Conn_id is the one the login screen stored under PROPERTY_REG_ID.
        assertEquals(shell.getSharedPreferences("LoginActivity", 0).getString(LoginActivity.PROPERTY_REG_ID, ""),
                prefs().getString("Conn_id", ""));
        // Neither the password nor the PIN (1234) is kept in the preferences or written to the log.
        assertFalse(prefs().getAll().toString().contains("alice123"));
        assertFalse(prefs().getAll().toString().contains("1234"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("1234")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndOpensNoShell() {
        Activity login = submitLogin("alice", "wrong");
        idleUntil(() -> "Invalid username or password".equals(dialogText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed log-in must leave no member id stored.
        assertEquals("", prefs().getString("MemberID", ""));
    }

    @Test
    public void logInWithoutAConnectionSaysSoAndClosesItsProgress() {
        Activity login = follow(Robolectric.buildActivity(FirstActivity.class).setup().get());
        // The server stops before the log-in is sent, so the request cannot connect.
        server.stop();
        server = null;
        type(login, R.id.Login_et_username, "alice");
        type(login, R.id.Login_et_password, "alice123");
        click(login, R.id.Login_btn_login);
        idleUntil(() -> "Connection Error".equals(dialogText()));
        // Besides the error, no progress dialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Log-in stores the push id as Conn_id; the server knows it from that log-in, so the next launch opens the shell. */
    @Test
    public void startWithAStoredPushIdOpensTheShellWithoutTheLoginScreen() {
        logIn("bob", "bob123");
        // Removing the member id and user name leaves only the stored push id to identify bob.
        prefs().edit().remove("MemberID").remove("UserName").commit();

        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Activity shell = awaitNext(first);

        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        // The member id and user name come back from the server's answer to that push id.
        assertEquals("KLN0002", prefs().getString("MemberID", ""));
        assertEquals("bob", prefs().getString("UserName", ""));
        assertFalse(prefs().getAll().toString().contains("bob123"));
    }

    @Test
    public void serverVersionAboveTheAppsShowsTheBlockingUpgradeDialog() {
        String message;
        synchronized (server.state()) {
            JsonObject version = server.state().getAsJsonObject("version");
            // Raising the server's Android version above the app's triggers the upgrade path.
            version.addProperty("version_number_android", "2.0");
            message = version.get("version_upgrade_msg").getAsString();
        }
        Activity login = submitLogin("alice", "alice123");
        // The wait is for an alert whose custom view is a TextView, which sets the upgrade dialog
        // apart from other alerts.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView);

        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message + " Google Play Store", ((TextView) shadowOf(upgrade).getView()).getText().toString());
        // The dialog cannot be dismissed, and no shell is started behind it.
        assertFalse(shadowOf(upgrade).isCancelable());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
