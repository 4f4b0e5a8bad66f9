package com.welmevan.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrevo.app.SwipeLeftFragment;
import com.cyrevo.app.SwipeRightFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTestCase {
    private static final List<String> COMPANY = Arrays.asList("Events", "News", "About Us", "Stockists",
            "Contact Us", "Live Chat", "Notification", "Setting");
    private static final List<String> MEMBER = Arrays.asList("eWallet", "sales order", "performance", "bonus",
            "sponsor", "registration", "Genealogy", "My Profile");

    @Test
    public void tm0002PhonePagesCompanyAndMemberMenus() {
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        View company = view(shell, MenuLeftFragment.class), member = view(shell, MenuRightFragment.class);
        assertTrue(texts(company).containsAll(COMPANY));
        assertTrue(texts(member).containsAll(MEMBER));
        assertEquals(EWalletActivity.class.getName(), tap(shell, member, "eWallet").getComponent().getClassName());
        Intent genealogy = tap(shell, member, "Genealogy");
        assertEquals(GeneologyActivity.class.getName(), genealogy.getComponent().getClassName());
        assertEquals("Geneology", genealogy.getStringExtra("Type"));
    }

    @Test
    public void tm0002ResumeRebuildsTheMenusFromTheServer() {
        Activity shell = logIn("alice", "alice123");
        assertTrue(texts(view(shell, MenuLeftFragment.class)).contains("News"));
        synchronized (server.state()) {
            kln().getAsJsonArray("menu").get(1).getAsJsonObject().addProperty("menu_code", "Latest News");
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        idleUntil(() -> texts(view(shell, MenuLeftFragment.class)).contains("Latest News"));
        assertEquals(1, ((ViewPager) shell.findViewById(R.id.pager_2)).getCurrentItem());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject kln() {
        return server.state().getAsJsonObject("companies").getAsJsonObject("KLN");
    }

    /** Sets MOBILE_STYLE.name.setting_val_1 on the server. */
    private static void style(String name, String value) {
        synchronized (server.state()) {
            kln().getAsJsonObject("MOBILE_STYLE").getAsJsonObject(name).addProperty("setting_val_1", value);
        }
    }

    /** The view of the shell's fragment of that type, once it is laid out. */
    private static View view(Activity shell, Class<? extends Fragment> type) {
        idleUntil(() -> find(((FragmentActivity) shell).getSupportFragmentManager(), type) != null
                && find(((FragmentActivity) shell).getSupportFragmentManager(), type).getView() != null);
        return find(((FragmentActivity) shell).getSupportFragmentManager(), type).getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Texts of the visible text views under view, the rows of its lists and grids included. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.addAll(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the list or grid row labelled label under view; returns the activity that the tap started. */
    private static Intent tap(Activity shell, View view, String label) {
        AdapterView<?> list = rowOf(view, label);
        assertNotNull("no row " + label, list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertNotNull("no screen opened by " + label, started);
        return started;
    }

    private static AdapterView<?> rowOf(View view, String label) {
        if (view instanceof AdapterView) {
            return texts(view).contains(label) ? (AdapterView<?>) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = rowOf(((ViewGroup) view).getChildAt(i), label);
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
