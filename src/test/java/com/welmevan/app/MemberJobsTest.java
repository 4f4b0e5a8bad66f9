/*
 * Robolectric tests of the member menu's jobs other than the e-wallet, each reached by logging in,
 * tapping a member-menu row and following the screen it starts. Tables are read through rows as
 * pipe-joined strings with the header first, so a count one above the data rows means the table
 * loaded. Registration tests fill the form with openRegistration and select, go through confirm
 * and proceed, then check the server's members and wallet records. Pull-to-refresh is simulated
 * with raw touch events plus a reflective call that ends the spinner's animation.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member menu's jobs other than the e-wallet: sales orders, performance, bonus, sponsors, registration, genealogy. */
public class MemberJobsTest extends AppTestCase {

    @Test
    public void salesOrdersListAndSearch() {
        Activity sales = follow(tapMemberMenu(logIn("alice", "alice123"), "sales order"));
        // Four rows are the header and three orders.
        idleUntil(() -> rows(sales.findViewById(R.id.table_tl)).size() == 4);
        assertEquals(asList("Date|Doc No|Amount|BV", "2024-03-10|SO-1001|420.00|200", "2024-04-12|SO-1002|260.00|120",
                "2024-05-02|SO-1003|150.00|70"), rows(sales.findViewById(R.id.table_tl)));

        // Searching by a document number leaves the header and that single order.
        search(sales, R.id.table_et_search, "SO-1002");
        idleUntil(() -> rows(sales.findViewById(R.id.table_tl)).size() == 2);
        assertEquals("2024-04-12|SO-1002|260.00|120", rows(sales.findViewById(R.id.table_tl)).get(1));
    }

    @Test
    public void performanceShowsTheGroupsPersonalAndGroupSales() {
        Activity performance = openPerformance();
        assertEquals(asList("Member ID|Name|Rank|PS|PGS", "KLN0002|Bob Lim|Gold|240|300", "KLN0004|Dave Kumar|Member|60|60",
                "KLN0003|Carol Wong|Silver|100|100"), rows(performance.findViewById(R.id.performance_tl)));
        // The summary is HTML loaded into a WebView, so its text is searched.
        assertTrue(html(performance, R.id.performance_webview).contains("Group sales (BV) : 790"));
    }

    @Test
    public void performancePullToRefreshReloadsAndStopsTheSpinner() {
        Activity performance = openPerformance();
        synchronized (server.state()) {
            // Adds an order of 40 BV for Dave before the refresh.
            member("KLN0004").getAsJsonArray("sales_orders")
                    .add(new JsonParser().parse("{\"date\":\"2024-06-01\",\"docno\":\"SO-4002\",\"amount\":80,\"bv\":40}"));
        }
        SwipeRefreshLayout swipe = performance.findViewById(R.id.swipe_container);
        pull(swipe);
        // Dave's personal and group sales go from 60 to 100 after the refresh.
        idleUntil(() -> rows(performance.findViewById(R.id.performance_tl)).contains("KLN0004|Dave Kumar|Member|100|100"));
        // Bob's group sales include Dave's, so they rise from 300 to 340 while Bob's personal 240
        // stays.
        assertEquals("KLN0002|Bob Lim|Gold|240|340", rows(performance.findViewById(R.id.performance_tl)).get(1));
        // The spinner must have stopped once the reload finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bonusShowsTheMembersBonuses() {
        Activity bonus = follow(tapMemberMenu(logIn("alice", "alice123"), "bonus"));
        idleUntil(() -> rows(bonus.findViewById(R.id.bonus_tl)).size() == 4);
        assertEquals(asList("Bonus|Amount", "Sponsor Bonus|650.00", "Pairing Bonus|320.00", "Leadership Bonus|180.00"),
                rows(bonus.findViewById(R.id.bonus_tl)));
        // The total is the sum of the three rows: 650 + 320 + 180 = 1150.00.
        assertTrue(html(bonus, R.id.bonus_webview).contains("Total bonus : 1150.00"));
    }

    @Test
    public void sponsorListAndSearch() {
        Activity sponsors = openSponsors(logIn("alice", "alice123"));
        assertEquals(asList("Join Date|Member ID|Name|Personal BV", "2022-06-18|KLN0002|Bob Lim|240",
                "2023-01-09|KLN0003|Carol Wong|100"), rows(sponsors.findViewById(R.id.table_tl)));

        // The lower-case search still matches the member's name.
        search(sponsors, R.id.table_et_search, "carol");
        idleUntil(() -> rows(sponsors.findViewById(R.id.table_tl)).size() == 2);
        assertEquals("2023-01-09|KLN0003|Carol Wong|100", rows(sponsors.findViewById(R.id.table_tl)).get(1));
    }

    @Test
    public void sponsorListOfflineShowsTheCachedList() {
        Activity shell = logIn("alice", "alice123");
        List<String> online = rows(openSponsors(shell).findViewById(R.id.table_tl));
        // A null active network makes the device report no connection for the second visit.
        shadowOf((ConnectivityManager) shell.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = follow(tapMemberMenu(shell, "sponsor"));
        idleUntil(() -> rows(offline.findViewById(R.id.table_tl)).size() == 3);
        // The offline screen must show exactly the rows loaded online.
        assertEquals(online, rows(offline.findViewById(R.id.table_tl)));
    }

    @Test
    public void binaryRegistrationPaysFromTheWalletAndTheNewMemberStandsInTheSponsorList() {
        Activity shell = logIn("alice", "alice123");
        Activity registration = openRegistration(shell, "Eve Ng", "eve@kln.example");
        type(registration, R.id.registration_et_placementID, "KLN0003");
        // Position 1 copies the value L into the placement field the request reads.
        select(registration, R.id.registration_sp_placementType, 1, R.id.registration_et_placementType, "L");
        // Paying from the wallet shows the confirmation text read by confirm.
        click(registration, R.id.registration_btn_wallet);
        assertEquals("Register Eve Ng (eve@kln.example) under KLN0001, placement L of KLN0003, package Starter Pack (300.00),"
                + " paid from EW?", confirm(registration));
        assertEquals("Transaction Successful", proceed());

        Activity sponsors = openSponsors(shell);
        // Index 3 is the row after the header and the two earlier sponsors; the new member gets
        // the next id, KLN0005.
        assertTrue(rows(sponsors.findViewById(R.id.table_tl)).get(3).endsWith("|KLN0005|Eve Ng|100"));
        // The fourth entry of alice's EW wallet records the paid registration.
        assertEquals("Registration of KLN0005 (Starter Pack)", member("KLN0001").getAsJsonObject("wallets")
                .getAsJsonArray("EW").get(3).getAsJsonObject().get("desc").getAsString());
    }

    @Test
    public void unilevelRegistrationReachesTheServer() {
        synchronized (server.state()) {
            // Registration type U1 switches to unilevel, so no placement is entered and payment is
            // left to a stockist.
            company().getAsJsonObject("registration").addProperty("registration_type", "U1");
        }
        Activity registration = openRegistration(logIn("alice", "alice123"), "Fay Lee", "fay@kln.example");
        assertEquals("Register Fay Lee (fay@kln.example) under KLN0001, unilevel, package Starter Pack (300.00),"
                + " to be paid at a stockist?", confirm(registration));
        assertEquals("Transaction Successful", proceed());
        // The new member is stored with alice as sponsor.
        assertEquals("Fay Lee", member("KLN0005").get("full_name").getAsString());
        assertEquals("KLN0001", member("KLN0005").get("sponsor_id").getAsString());
    }

    @Test
    public void registrationWithAnEmptyNameAsksForAllFieldsAndSendsNothing() {
        Activity registration = openRegistration(logIn("bob", "bob123"), "", "gus@kln.example");
        type(registration, R.id.registration_et_placementID, "KLN0003");
        select(registration, R.id.registration_sp_placementType, 1, R.id.registration_et_placementType, "L");
        // The empty name stops the request at the form with this message.
        assertEquals("Please fill up all fields", confirm(registration));
        synchronized (server.state()) {
            // The member count stays at the four members present before.
            assertEquals(4, company().getAsJsonObject("members").size());
        }
    }

    @Test
    public void genealogyAndMemberPagesLoadTheMembersUrls() {
        Activity shell = logIn("alice", "alice123");
        // Both pages carry the company code, the member id and the stored Conn_id.
        String who = "company_code=KLN&member_id=KLN0001&conn_id=" + prefs().getString("Conn_id", "");
        // The genealogy page adds a depth of 4, the profile page its page name.
        assertEquals("http://mobileapi3.live.example/tree?" + who + "&depth=4", loadedUrl(follow(tapMemberMenu(shell, "Genealogy"))));
        assertEquals("http://mobileapi3.live.example/member_page?" + who + "&page=profile",
                loadedUrl(follow(tapMemberMenu(shell, "My Profile"))));
    }

    private static Activity openPerformance() {
        Activity performance = follow(tapMemberMenu(logIn("alice", "alice123"), "performance"));
        // Four rows are the header and alice's three group members.
        idleUntil(() -> rows(performance.findViewById(R.id.performance_tl)).size() == 4);
        return performance;
    }

    private static Activity openSponsors(Activity shell) {
        Activity sponsors = follow(tapMemberMenu(shell, "sponsor"));
        // More than one row means at least one sponsor row after the header.
        idleUntil(() -> rows(sponsors.findViewById(R.id.table_tl)).size() > 1);
        return sponsors;
    }

    /** Member menu → registration (the app first asks the server for the options) → form with name, e-mail, mobile, STARTER, PIN. */
    private static Activity openRegistration(Activity shell, String name, String email) {
        tapMemberMenu(shell, "registration");
        // The form arrives only after that server step, so awaitNext waits for the next screen.
        Activity registration = awaitNext(shell);
        type(registration, R.id.registration_et_name, name);
        type(registration, R.id.registration_et_id, email);
        type(registration, R.id.registration_et_no, "0123456789");
        type(registration, R.id.registration_et_pin, "1234");
        select(registration, R.id.registration_sp_packageType, 1, R.id.registration_et_package, "STARTER");
        return registration;
    }

    /** Picks a spinner entry and waits until the app copies it into the field the requests read. */
    private static void select(Activity screen, int spinner, int position, int field, String value) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // The app copies the spinner choice into a text field; the wait ends once it holds the
        // value.
        idleUntil(() -> value.equals(((TextView) screen.findViewById(field)).getText().toString()));
    }

    private static void search(Activity screen, int field, String text) {
        EditText search = screen.findViewById(field);
        search.setText(text);
        // onEditorAction hands the search action to the field's listener, as the keyboard's search
        // key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Drags a finger down the view and lets go, as a user pulls to refresh. The layout then runs
     * its spinner's animation, whose end (View.onAnimationEnd, called while drawing) tells the
     * layout's listener; Robolectric runs view animations without that call, so it is made here.
     */
    private static void pull(SwipeRefreshLayout view) {
        long t = SystemClock.uptimeMillis();
        // The finger moves down the middle of the view.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirteen moves of 30 pixels take it from y 40 to 400 before the release.
        for (int y = 40; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The layout must already be refreshing after the release, or the pull was not recognised.
        assertTrue(view.isRefreshing());
        try {
            // mCircleView is the private spinner view of the support SwipeRefreshLayout;
            // onAnimationEnd is called on it.
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(view));
        } catch (ReflectiveOperationException e) {
            // A reflective failure fails the test with its cause kept.
            throw new AssertionError(e);
        }
    }

    private static String html(Activity screen, int webView) {
        // getLastLoadData returns the HTML last passed to loadData, not a URL.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadData().data;
    }

    private static String loadedUrl(Activity page) {
        // Both genealogy and member pages load into the same geneology_webview.
        return shadowOf((WebView) page.findViewById(R.id.geneology_webview)).getLastLoadedUrl();
    }

    private static JsonObject member(String id) {
        // Reads the member straight from the server's company record.
        return company().getAsJsonObject("members").getAsJsonObject(id);
    }
}
