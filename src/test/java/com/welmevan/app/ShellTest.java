/*
 * Checks the shell that login opens under the menu templates the server's MOBILE_STYLE selects:
 * with no style change a phone pages the company and member menus while a large screen slides
 * them, TM0001 slides list menus, and TM0003 shows tab strips. Tests set the style with style, log
 * in, find menu fragments across nested fragment managers with view, find and all, read labels
 * with texts, and tap rows with tap and rowOf, judging each row by the intent it starts. Some
 * tests edit the server's menu data, then pause and resume or refresh the shell to see the menus
 * rebuilt.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrevo.app.MenuLeftFragmentList_v3;
import com.cyrevo.app.SwipeLeftFragment;
import com.cyrevo.app.SwipeRightFragment;
import com.google.gson.JsonObject;
import com.welmevan.app.Fragment.GeneologyFragment;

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
    /**
     * Labels each shell's company and member menus must include; checks use containsAll, so other
     * items may appear as well.
     */
    private static final List<String> COMPANY = Arrays.asList("Events", "News", "About Us", "Stockists",
            "Contact Us", "Live Chat", "Notification", "Setting");
    private static final List<String> MEMBER = Arrays.asList("eWallet", "sales order", "performance", "bonus",
            "sponsor", "registration", "Genealogy", "My Profile");

    /**
     * The paged shell shows both menus, the member button moves pager_2 to page 2, and member rows
     * open their screens.
     */
    @Test
    public void tm0002PhonePagesCompanyAndMemberMenus() {
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        View company = view(shell, MenuLeftFragment.class), member = view(shell, MenuRightFragment.class);
        assertTrue(texts(company).containsAll(COMPANY));
        assertTrue(texts(member).containsAll(MEMBER));
        click(shell, R.id.navsmart_iv_member);
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.pager_2)).getCurrentItem());
        memberRowsOpenTheirScreens(shell, member);
    }

    /**
     * Renaming menu entry 1 on the server and then pausing and resuming must rebuild the company
     * menu with the new label while the pager stays on page 1.
     */
    @Test
    public void tm0002ResumeRebuildsTheMenusFromTheServer() {
        Activity shell = logIn("alice", "alice123");
        assertTrue(texts(view(shell, MenuLeftFragment.class)).contains("News"));
        synchronized (server.state()) {
            company().getAsJsonArray("menu").get(1).getAsJsonObject().addProperty("menu_code", "Latest News");
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        idleUntil(() -> texts(view(shell, MenuLeftFragment.class)).contains("Latest News"));
        assertEquals(1, ((ViewPager) shell.findViewById(R.id.pager_2)).getCurrentItem());
    }

    @Test
    public void tm0001SlidesCompanyAndMemberListMenus() {
        style("template_menu", "TM0001");
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuCenterActivity.class, shell.getClass());
        view(shell, MenuLeftActivity.class);
        view(shell, MenuRightActivity.class);
        memberRowsOpenTheirScreens(shell, slidingMenus(shell));
    }

    /**
     * With the header colour blanked on the server, the TM0001 shell must survive a pause and
     * resume and still bring up its member menu.
     */
    @Test
    public void tm0001ShellResumesForACompanyWithoutAHeaderColour() {
        style("template_menu", "TM0001");
        synchronized (server.state()) {
            company().getAsJsonObject("company").addProperty("header_bg_color", "");
        }
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuCenterActivity.class, shell.getClass());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        view(shell, MenuRightActivity.class);
    }

    /**
     * Only the shell class is asserted: a style lacking menu_btn_img_com must still open the
     * TM0003 shell.
     */
    @Test
    public void tm0003ShellOpensForAStyleWithoutAMenuButtonImage() {
        style("template_menu", "TM0003");
        synchronized (server.state()) {
            company().getAsJsonObject("MOBILE_STYLE").remove("menu_btn_img_com");
        }
        assertEquals(MenuLandingFragmentActivity.class, logIn("alice", "alice123").getClass());
    }

    /**
     * The large qualifier gives the MenuCenterActivity shell with sliding grid menus, where a
     * phone gets the pager.
     */
    @Test
    @Config(qualifiers = "large")
    public void tm0002OnATabletSlidesTheGridMenus() {
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuCenterActivity.class, shell.getClass());
        view(shell, MenuLeftFragment.class);
        view(shell, MenuRightFragment.class);
        slidingMenus(shell);
    }

    /**
     * Each tab strip lists the menu items, then its own fixed tabs: "Me" and "Home" for the
     * company strip, "Me" and "Dashboard" for the member strip.
     */
    @Test
    public void tm0003TabsCompanyAndMemberMenus() {
        style("template_menu", "TM0003");
        style("template_landing_btn_b", "1");
        Activity shell = logIn("alice", "alice123");
        assertEquals(MenuLandingFragmentActivity.class, shell.getClass());
        View company = view(shell, SwipeLeftFragment.class).findViewById(R.id.tabs_swipev3);
        assertEquals(Arrays.asList("Events", "News", "About Us", "Stockists", "Me", "Home"), texts(company));
        View member = view(shell, SwipeRightFragment.class);
        assertEquals(Arrays.asList("eWallet", "sales order", "performance", "bonus", "sponsor", "registration",
                "Genealogy", "My Profile", "Me", "Dashboard"), texts(member.findViewById(R.id.tabs_swipev3_right)));
        // Tab views sit inside the strip's first child; index 4 of the company strip is "Me",
        // whose page shows the member's name and rows such as Contact Us.
        click(shell, R.id.navsmart_iv_company);
        ((ViewGroup) ((ViewGroup) company).getChildAt(0)).getChildAt(4).performClick();
        View me = view(shell, MenuLeftFragmentList_v3.class);
        assertTrue(texts(me).contains("Alice"));
        assertEquals(ContactUsActivity.class.getName(), tap(shell, me, "Contact Us").getComponent().getClassName());
        // Index 7 of the member strip is "My Profile"; it turns pager to page 1, and the wait is
        // for a GeneologyFragment that is visible, resumed and titled "My Profile" through its
        // MenuTitle argument.
        click(shell, R.id.navsmart_iv_member);
        ((ViewGroup) ((ViewGroup) member.findViewById(R.id.tabs_swipev3_right)).getChildAt(0)).getChildAt(7).performClick();
        assertEquals(1, ((ViewPager) shell.findViewById(R.id.pager)).getCurrentItem());
        idleUntil(() -> all(((FragmentActivity) shell).getSupportFragmentManager()).stream().anyMatch(page ->
                page instanceof GeneologyFragment && page.getUserVisibleHint() && page.isResumed()
                        && "My Profile".equals(page.getArguments().getString("MenuTitle"))));
    }

    /**
     * onRefresh is called on the tab fragment directly, as a pull would; both sliding menus must
     * then show entries renamed on the server, entry 1 on the left and entry 11 on the right.
     */
    @Test
    public void tm0001PullToRefreshPutsRebuiltMenusIn() {
        style("template_menu", "TM0001");
        style("template_landing_btn_b", "1");  // landing MenuLandingCenter, whose tab A pulls to refresh
        Activity shell = logIn("alice", "alice123");
        view(shell, MainMenuTabA.class);
        synchronized (server.state()) {
            company().getAsJsonArray("menu").get(1).getAsJsonObject().addProperty("menu_code", "Latest News");
            company().getAsJsonArray("menu").get(11).getAsJsonObject().addProperty("menu_code", "My Account");
        }
        ((MainMenuTabA) find(((FragmentActivity) shell).getSupportFragmentManager(), MainMenuTabA.class)).onRefresh();
        idleUntil(() -> texts(view(shell, MenuLeftActivity.class)).contains("Latest News"));
        assertTrue(texts(view(shell, MenuRightActivity.class)).contains("My Account"));
    }

    // ---------------------------------------------------------------- helpers

    /** Slides out the company menu, then the member menu, and returns the member menu. */
    private static View slidingMenus(Activity shell) {
        click(shell, R.id.navsmart_iv_company);
        assertTrue(texts(shell.findViewById(R.id.menu_frame)).containsAll(COMPANY));
        click(shell, R.id.navsmart_iv_member);
        View member = shell.findViewById(R.id.menu_frame_two);
        assertTrue(texts(member).containsAll(MEMBER));
        return member;
    }

    private static void memberRowsOpenTheirScreens(Activity shell, View member) {
        // The Genealogy row must start GeneologyActivity with a Type extra of "Geneology".
        assertEquals(EWalletActivity.class.getName(), tap(shell, member, "eWallet").getComponent().getClassName());
        Intent genealogy = tap(shell, member, "Genealogy");
        assertEquals(GeneologyActivity.class.getName(), genealogy.getComponent().getClassName());
        assertEquals("Geneology", genealogy.getStringExtra("Type"));
    }

    /** Sets MOBILE_STYLE.name.setting_val_1 on the server. */
    private static void style(String name, String value) {
        synchronized (server.state()) {
            company().getAsJsonObject("MOBILE_STYLE").getAsJsonObject(name).addProperty("setting_val_1", value);
        }
    }

    /** The view of the shell's fragment of that type, once it is laid out. */
    private static View view(Activity shell, Class<? extends Fragment> type) {
        // Fragment transactions commit asynchronously, so the wait covers both the fragment being
        // attached and its view existing; the lookup is repeated since either may be null on an
        // earlier pass.
        idleUntil(() -> find(((FragmentActivity) shell).getSupportFragmentManager(), type) != null
                && find(((FragmentActivity) shell).getSupportFragmentManager(), type).getView() != null);
        return find(((FragmentActivity) shell).getSupportFragmentManager(), type).getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        // Returns the first match in depth-first order, a parent before its children, or null when
        // none is attached.
        return all(fm).stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /** The fragments of fm and of their child managers. */
    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        // getFragments can return null, in which case the empty out list is iterated instead; null
        // slots in the list are skipped.
        for (Fragment f : fm.getFragments() == null ? out : fm.getFragments()) {
            if (f != null) {
                out.add(f);
                out.addAll(all(f.getChildFragmentManager()));
            }
        }
        return out;
    }

    /** Texts of the visible text views under view, the rows of its lists and grids included. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so nothing under it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // AdapterView is a ViewGroup too, so it is checked first; its rows come from the adapter,
        // taking in rows not laid out, and the else keeps its children from being read a second
        // time.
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
        // rowOf returns the first list or grid whose rows include the label; every row there
        // holding it is clicked before the started intent is read.
        AdapterView<?> list = rowOf(view, label);
        assertNotNull("no row " + label, list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        // Starts made from a fragment go through its host, so the shell's record holds the intent
        // the row fired.
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertNotNull("no screen opened by " + label, started);
        return started;
    }

    private static AdapterView<?> rowOf(View view, String label) {
        // An adapter view without the label ends that branch, since its rows are not children to
        // descend into.
        if (view instanceof AdapterView) {
            return texts(view).contains(label) ? (AdapterView<?>) view : null;
        }
        // The instanceof test in the condition ends the loop at once for a plain view; children
        // are searched depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = rowOf(((ViewGroup) view).getChildAt(i), label);
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
