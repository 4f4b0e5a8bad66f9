package com.welmevan.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welmevan.app.misc.ISCitySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import companyserver.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the replacement server (stubs/server), started once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static CompanyServer server;

    private final List<Activity> created = new ArrayList<>();

    @Before
    public void startServer() {
        if (server == null) {
            server = CompanyServer.start(80, 3001);
        }
        server.reset();
        // A new app process starts with its own LocalBroadcastManager, without the receivers of earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created(created));
    }

    /** Takes the test's screens off the window manager, so that no later test lays them out. */
    @After
    public void removeWindows() {
        for (Activity activity : created) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until {@code from} starts an activity and starts it. */
    protected static <T extends Activity> T awaitNext(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? null
                : String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in through the launcher and the login screen; returns the shell the server's template names. */
    protected static Activity logIn(String username, String password) {
        return awaitNext(submitLogin(username, password));
    }

    /** Opens the login screen from the launcher, waits for its push registration and submits the username and password. */
    protected static Activity submitLogin(String username, String password) {
        Activity login = follow(Robolectric.buildActivity(FirstActivity.class).setup().get());
        idleUntil(() -> !login.getSharedPreferences("LoginActivity", 0).getString(LoginActivity.PROPERTY_REG_ID, "").isEmpty());
        type(login, R.id.Login_et_username, username);
        type(login, R.id.Login_et_password, password);
        click(login, R.id.Login_btn_login);
        return login;
    }

    /** The view {@code id} in the shell's menu page of that fragment class, once the page is built. */
    protected static View menuView(Activity shell, Class<?> page, int id) {
        View[] found = new View[1];
        idleUntil(() -> {
            for (android.support.v4.app.Fragment f
                    : ((android.support.v4.app.FragmentActivity) shell).getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Company KLN in the server's live state. */
    protected static com.google.gson.JsonObject company() {
        return server.state().getAsJsonObject("companies").getAsJsonObject("KLN");
    }

    protected static android.content.SharedPreferences prefs() {
        return ISCitySharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps the row of the shell's member menu (MenuRightFragment) labelled {@code label}; returns the shell. */
    protected static Activity tapMemberMenu(Activity shell, String label) {
        GridView grid = shell.findViewById(R.id.grid_menuRight);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) row.findViewById(R.id.menuText)).getText().toString())) {
                grid.performItemClick(row, i, grid.getAdapter().getItemId(i));
                return shell;
            }
        }
        throw new AssertionError("no member menu row " + label);
    }

    /** Taps the screen's Done, confirms "Do you want to proceed?" and returns the text of the dialog that follows. */
    protected static String confirm(Activity screen) {
        click(screen, R.id.nav_done);
        assertEquals("Do you want to proceed?", dialogText());
        return proceed();
    }

    /** Clicks the positive button of the latest alert and returns the text of the next alert (not a progress dialog). */
    protected static String proceed() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != shown && !(d instanceof ProgressDialog);
        });
        return dialogText();
    }

    /** The rows of a table the app builds in code (none while it is not shown), each as its cell texts joined by "|" (trimmed). */
    protected static List<String> rows(View table) {
        List<String> out = new ArrayList<>();
        if (table == null) return out;
        TableLayout tl = (TableLayout) table;
        for (int r = 0; r < tl.getChildCount(); r++) {
            if (!(tl.getChildAt(r) instanceof TableRow)) continue;
            TableRow row = (TableRow) tl.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) {
                    cells.add(((TextView) row.getChildAt(c)).getText().toString().trim());
                }
            }
            out.add(String.join("|", cells));
        }
        return out;
    }

    /** Notes each activity the test creates. */
    private static class Created implements android.app.Application.ActivityLifecycleCallbacks {
        private final List<Activity> activities;

        Created(List<Activity> activities) {
            this.activities = activities;
        }

        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
