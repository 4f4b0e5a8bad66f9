/*
 * Checks the screens reached from the shell's menu rows for settings, contact us and stockists,
 * and that what they change reaches the server. Each test gets its screen through open, which logs
 * in, taps the row and returns the started screen, acts on it, and then checks the rows, a dialog
 * or toast, or the server's side: a fresh /connection answer read over HTTP, or a copy of the
 * company's stored feedback. The stockist test also sets a fixed GPS position so that distances
 * and order can be asserted, and follows the map button to the intent it fires.
 */
package com.welmevan.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmevan.app.object.Menu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, contact us, stockists and maps, each opened from its menu row. */
public class SettingsTest extends AppTestCase {

    /** Taps the row {@code id} of the shell's menu page and starts the screen it opens. */
    private static Activity open(Class<?> page, int id) {
        Activity shell = logIn("alice", "alice123");
        menuView(shell, page, id).performClick();
        return follow(shell);
    }

    /** The server's /connection answer for alice, as the app would get it next. */
    private static JsonObject connection() throws Exception {
        URL url = new URL("http://mobileapi3.live.example/connection?company_code=KLN&member_id=KLN0001");
        // try-with-resources closes the reader and with it the URL stream, whether parsing returns
        // or throws.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static JsonArray feedback() {
        // The copy is made under the state's monitor, so the caller reads a snapshot after the
        // lock is released.
        synchronized (server.state()) {
            return server.state().getAsJsonObject("companies").getAsJsonObject("KLN")
                    .getAsJsonArray("feedback").deepCopy();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The first of four switches is turned off and saved; the next /connection answer must show
     * enable 0 for entry 0 and still 1 for entry 1, so only the touched switch changed.
     */
    @Test
    public void aSettingSwitchedOffIsOffInTheNextConnectionAnswer() throws Exception {
        Activity settings = open(MenuLeftFragment.class, R.id.settingPlaceholder);
        ListView switches = (ListView) settings.findViewById(R.id.activation_lv_noti);
        // getChildAt sees only laid-out rows, so the wait is for all four.
        idleUntil(() -> switches.getChildCount() == 4);
        assertEquals("New downline joins my group", text(switches.getChildAt(0), R.id.activation_tv_label));

        switches.getChildAt(0).findViewById(R.id.activation_btn_label).performClick();
        idleUntil(() -> true);
        click(settings, R.id.activation_btn_save);
        idleUntil(() -> "Settings saved".equals(dialogText()));
        JsonArray answer = connection().getAsJsonArray("notifications_mobile_setting");
        assertEquals(0, answer.get(0).getAsJsonObject().get("enable").getAsInt());
        assertEquals(1, answer.get(1).getAsJsonObject().get("enable").getAsInt());
    }

    /**
     * The spinner lists two languages; choosing index 1 is saved with no save button, a toast
     * marks the reply, and the server's mobile_user record then holds ZH-CN.
     */
    @Test
    public void aLanguageChosenInTheSettingsIsStoredByTheServer() throws Exception {
        Activity settings = open(MenuRightFragment.class, R.id.settingPlaceholder);
        Spinner languages = (Spinner) settings.findViewById(R.id.activation_sp_language);
        idleUntil(() -> languages.getAdapter() != null && languages.getAdapter().getCount() == 2);
        languages.setSelection(1);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ZH-CN", connection().getAsJsonArray("mobile_user").get(0).getAsJsonObject()
                .get("lang_id").getAsString());
    }

    @Test
    public void contactUsShowsTheCompanysContactsAndSendsFeedback() {
        Activity contact = open(MenuLeftFragment.class, R.id.contactPlaceholder);
        TextView details = (TextView) contact.findViewById(R.id.contactus_tv_details);
        // The details arrive after the screen opens, so the wait is for non-empty text; only the
        // start, a name line then an address line, is compared.
        idleUntil(() -> details.getText().length() > 0);
        assertTrue(details.getText().toString().startsWith("KLN Wellness Sdn Bhd (HQ)\n12 Jalan Sehat"));

        type(contact, R.id.contactus_et_subject, "Delivery");
        type(contact, R.id.contactus_et_message, "My parcel & receipt are late");
        click(contact, R.id.contactus_btn_send);
        idleUntil(() -> "Thank you for your feedback".equals(dialogText()));
        // Entry 0 is the message just sent; matching it exactly, ampersand included, shows the
        // text reached the server unchanged.
        assertEquals("My parcel & receipt are late", feedback().get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void anEmptyFeedbackIsRefusedWithoutAskingTheServer() {
        Activity contact = open(MenuRightFragment.class, R.id.contactPlaceholder);
        // Three spaces count as empty: the screen's own message shows in the dialog and the
        // server's feedback list keeps size 0.
        type(contact, R.id.contactus_et_message, "   ");
        click(contact, R.id.contactus_btn_send);
        idleUntil(() -> true);
        assertEquals(contact.getString(R.string.contactus_empty_message), dialogText());
        assertEquals(0, feedback().size());
    }

    @Test
    public void stockistsAreListedNearestFirstSearchedAndShownOnTheMap() {
        // The permission and last known GPS fix are set before login, so the stockist screen has a
        // position to measure from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1390);
        here.setLongitude(101.6869);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity shell = logIn("alice", "alice123");
        GridView grid = (GridView) menuView(shell, MenuLeftFragment.class, R.id.grid_menuLeft);
        // The Stockists tile is found by its menu code, not its place in the grid, and clicked
        // with its index as position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Menu) grid.getAdapter().getItem(i)).getMenuCode().equals("Stockists")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        Activity stockists = follow(shell);
        ListView list = (ListView) stockists.findViewById(R.id.stockist_lv);
        idleUntil(() -> list.getAdapter() != null);
        // Rows come nearest first, 2.0, 7.5, then 295.6 km from the fixed position, each shown
        // with one decimal.
        assertEquals(asList("KLN Stockist Bangsar|2.0 km", "KLN Stockist Petaling Jaya|7.5 km",
                "KLN Stockist Georgetown|295.6 km"), rows(list));

        ((EditText) stockists.findViewById(R.id.stockist_et_search)).setText("george");
        // "george" leaves only the Georgetown row, so the search ignores case and matches within
        // the name.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.mapButton).performClick();
        // The map button opens a maps screen that fires a VIEW intent with the stockist's
        // coordinates to six decimals, then finishes itself.
        Activity maps = follow(stockists);
        Intent view = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("http://maps.google.com/maps?q=5.420310,100.318420"));
        assertTrue(maps.isFinishing());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are built fresh through getView, so off-screen stockists count too, and read as
            // "name|distance".
            rows.add(text(row, R.id.stockistName) + "|" + text(row, R.id.stockistDistance));
        }
        return rows;
    }
}
