/*
 * Covers sign-in paths beside the default login: member activation through SignInActivity,
 * including a start with no network and a rejected code, the e-mail sign-up and later re-login
 * that LoginActivityISCity performs under login type 2, and the Facebook button. The activate and
 * loginISCity helpers build a screen, fill its fields and press its button, returning the screen
 * so a test can await what it starts. Success is judged by the shell class started and the
 * MemberID kept in preferences, failure by the dialog text, a log entry or no activity being
 * started.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens and shells that only other configurations (LOGINTYPE 0 and 2) or the manifest reach. */
public class OtherLoginScreensTest extends AppTestCase {

    @Test
    public void activationSignsTheMemberInAndOpensTheShell() {
        Activity signIn = activate("KLN0002", "bob", "ACT-0002");
        Activity shell = awaitNext(signIn);
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        // The member ID typed at activation becomes the signed-in member in preferences.
        assertEquals("KLN0002", prefs().getString("MemberID", ""));
    }

    @Test
    public void activationWorksOnceTheConnectionIsBackAfterAnOfflineStart() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so it can be put back; clearing it makes the screen's setup
        // run with no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The connection returns before the fields are filled, and the press must then complete
        // activation despite the offline start.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        type(signIn, R.id.Signin_et_memberID, "KLN0002");
        type(signIn, R.id.Signin_et_userName, "bob");
        type(signIn, R.id.Signin_et_activation, "ACT-0002");
        click(signIn, R.id.Signin_btn_activate);
        assertEquals(MenuLandingFragmentActivity.class, awaitNext(signIn).getClass());
    }

    @Test
    public void activationWithAWrongCodeShowsTheServersMessage() {
        Activity signIn = activate("KLN0002", "bob", "ACT-9999");
        // The dialog must carry the server's own text, and no next activity means the member stays
        // on the sign-in screen.
        idleUntil(() -> "Invalid activation code".equals(dialogText()));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void emailSignUpCreatesAMemberThatCanThenLogIn() throws Exception {
        // The login type is saved and restored in finally, because setLoginType changes a static
        // that later tests in the same JVM would otherwise see.
        int loginType = Config.LOGINTYPE;
        setLoginType(2);
        try {
            Activity shell = awaitNext(loginISCity("new.member@example.com", "secret77"));
            assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
            shadowOf(shell).clearNextStartedActivities();
        } finally {
            setLoginType(loginType);
        }
        // Looking the stored MemberID up in the server's member map proves the sign-up created
        // that member with the typed e-mail.
        String memberId = prefs().getString("MemberID", "");
        JsonObject member;
        synchronized (server.state()) {
            member = server.state().getAsJsonObject("companies").getAsJsonObject("KLN")
                    .getAsJsonObject("members").getAsJsonObject(memberId);
        }
        assertEquals("new.member@example.com", member.get("email_id").getAsString());

        // then on another phone
        prefs().edit().clear().commit();
        // With preferences wiped, the same e-mail and password must resolve to the ID created
        // above rather than a second new member.
        Activity shell = awaitNext(loginISCity("new.member@example.com", "secret77"));
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        assertEquals(memberId, prefs().getString("MemberID", ""));
    }

    @Test
    public void facebookButtonEndsInTheSignInFailureWithoutACrash() {
        Activity login = Robolectric.buildActivity(LoginActivityISCity.class).setup().get();
        View fb = login.findViewById(R.id.Login_btn_fb);
        assertEquals(View.VISIBLE, fb.getVisibility());
        fb.performClick();
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook Login")) {
            // The flags of every entry under the tag are ORed, so one WARN "Failed to login" among
            // them is enough.
            failed |= item.type == Log.WARN && item.msg.equals("Failed to login");
        }
        assertTrue(failed);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static Activity activate(String memberId, String username, String code) {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.Signin_et_memberID, memberId);
        type(signIn, R.id.Signin_et_userName, username);
        type(signIn, R.id.Signin_et_activation, code);
        click(signIn, R.id.Signin_btn_activate);
        return signIn;
    }

    private static Activity loginISCity(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivityISCity.class).setup().get();
        type(login, R.id.Login_et_username, username);
        type(login, R.id.Login_et_password, password);
        click(login, R.id.Login_btn_login);
        return login;
    }

    /** Config fixes LOGINTYPE when it loads; a white label with login type 2 is the only one to send the e-mail sign-up. */
    private static void setLoginType(int type) throws Exception {
        // Unsafe is taken from its private singleton field; the int is then written straight into
        // the static storage that staticFieldBase and staticFieldOffset locate, bypassing the
        // checks that Field.set applies.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field field = Config.class.getField("LOGINTYPE");
        unsafe.putInt(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), type);
    }
}
