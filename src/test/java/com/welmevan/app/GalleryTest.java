/*
 * Robolectric tests that drive the company-menu listing and detail screens against the test server
 * kept by the base class. Each test logs in, taps a menu row and usually opens a listed item, then
 * checks the rows shown, the intents started or the server state changed. The helpers form one
 * path: openMenu finds the shell's menu grid, titles reads the listing's HashMap rows by their
 * Desc key, openItem picks a row by title, and row builds entries of the detail's listDetail list.
 * A second group hosts the listing fragment in a large landscape configuration, where
 * hostEventsTab leaves the fragment in a static field for the rest of the test. Each read or
 * change of server state here happens while synchronized on server.state().
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.welmevan.app.Fragment.CompanyListingFragment;
import com.welmevan.app.object.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery listings of the company menu (J14) and a listing's detail (J15) against the server. */
public class GalleryTest extends AppTestCase {

    @Test
    public void eventsMenuListsTheItemsAndSearchNarrowsThem() {
        // openMenu logs in as alice first and, for a listing screen, returns only once at least
        // one title is shown.
        Activity listing = openMenu("Events");
        assertEquals(CompanyListingActivity.class, listing.getClass());
        // Lists compare in adapter order, so this also checks that the server's order is kept.
        assertEquals(Arrays.asList("Product Launch: KLN Vita+", "Leadership Summit 2024"), titles(listing));

        // The filtered rows are not there at once, so the test waits until exactly one row remains
        // before comparing its title.
        search(listing, "summit");
        idleUntil(() -> titles(listing).size() == 1);
        assertEquals(Arrays.asList("Leadership Summit 2024"), titles(listing));

        // Clearing the search must bring back both rows.
        click(listing, R.id.clear_button);
        idleUntil(() -> titles(listing).size() == 2);
    }

    @Test
    public void searchWithoutMatchShowsTheServersMessage() {
        Activity listing = openMenu("Events");
        // No title contains "zzz", so the dialog after the progress dialog carries the server's
        // no-match text.
        search(listing, "zzz");
        assertEquals("No record found", serverMessage());
    }

    @Test
    public void attendIsRecordedAndTheNextViewShowsItAttending() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // The detail layout holds the attend button itself; its label must start as the attend
        // string.
        Button attend = (Button) detail.findViewById(R.id.company_btn_attend1);
        assertEquals(View.VISIBLE, attend.getVisibility());
        assertEquals(detail.getString(R.string.attend), attend.getText().toString());

        // The click sends the attendance, and the server answers with the dialog read below.
        attend.performClick();
        assertEquals("Attendance submitted", serverMessage());
        // Server attendance is keyed by item id and then member id; a value of 1 means one
        // attendance for alice's member record.
        synchronized (server.state()) {
            assertEquals(1, company().getAsJsonObject("attendance").getAsJsonObject("1001").get("KLN0001").getAsInt());
        }

        // A fresh detail built from the same intent reloads from the server, so its button must
        // read attending and be disabled.
        Activity again = Robolectric.buildActivity(CompanyListingDetailActivity.class, detail.getIntent()).setup().get();
        Button attendAgain = (Button) again.findViewById(R.id.company_btn_attend1);
        idleUntil(() -> detailRows(again) != null);
        assertEquals(again.getString(R.string.attending), attendAgain.getText().toString());
        assertFalse(attendAgain.isEnabled());
    }

    @Test
    public void aTraditionalChineseMembersDetailKeepsChinese() {
        Activity shell = logIn("alice", "alice123");
        // The member's language is changed on the server only after log-in, so the shell must
        // fetch it again.
        synchronized (server.state()) {
            company().getAsJsonObject("members").getAsJsonObject("KLN0001").addProperty("lang_id", "ZH-TW");
        }
        // Pausing and resuming the shell triggers that fetch; the wait ends once the stored
        // MAINPAGE_VAL preference contains the new language id.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        idleUntil(() -> prefs().getString("MAINPAGE_VAL", "").contains("ZH-TW"));
        // Opening a detail from the same shell sets the Language preference that is checked next.
        openItem(openMenu(shell, "Events"), "Leadership Summit 2024");
        assertEquals("ZH-CN", prefs().getString("Language", ""));
    }

    @Test
    public void pictureOpensFullScreen() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // Row 0 of this item is its picture; clicking its icon starts the full-screen viewer with
        // the picture link and a title extra.
        row(detail, 0).findViewById(R.id.company_iv_video).performClick();
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        assertEquals("http://mobileapi3.live.example/files/gallery/summit.png", intent.getStringExtra("PictureLink"));
        assertEquals("SUMMIT-PIC", intent.getStringExtra("title"));

        // The image view gets a drawable only after the picture arrives, so the test waits for it
        // instead of checking at once.
        Activity picture = follow(detail);
        ImageView image = (ImageView) picture.findViewById(R.id.iv_image_bigger);
        idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void youtubeVideoPlaysInTheVideoView() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // Row 1 of the same item is its video entry.
        row(detail, 1).findViewById(R.id.company_iv_video).performClick();
        Activity video = follow(detail);
        assertEquals(VideoViewActivity.class, video.getClass());
        WebView web = (WebView) video.findViewById(R.id.video_webview);
        // The video screen's WebView must have loaded the video page's address as given.
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", shadowOf(web).getLastLoadedUrl());
    }

    /** The device's media scanner: it reports each scanned file back (Robolectric's only records it). */
    @Implements(MediaScannerConnection.class)
    public static class ReportingMediaScanner {
        /**
         * Replaces MediaScannerConnection.scanFile while this shadow is active; context and
         * mimeTypes are ignored.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path is reported at once with a file Uri built from it; an empty paths array
            // reports nothing.
            for (String path : paths) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }

    @Test
    @Config(shadows = ReportingMediaScanner.class)
    public void documentIsDownloadedThenOpened() throws Exception {
        // Row 0 of this news item is a document instead of a picture.
        Activity detail = openItem("News", "New Product Brochure");
        row(detail, 0).findViewById(R.id.company_iv_video).performClick();
        // The download runs before the viewer starts, so the test waits for any started activity.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The app's Config class is named in full because the Robolectric Config annotation is
        // imported; the file must sit in the PN_TITLE folder of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), com.welmevan.app.Config.PN_TITLE + "/brochure2024.pdf");
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // The same URL is read straight from the test server, byte by byte, so the saved file can
        // be compared with what the server sends.
        try (InputStream in = new URL("http://mobileapi3.live.example/files/docs/brochure2024.pdf").openStream()) {
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        // Equal arrays mean the whole document was written, not part of it.
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void facebookShareFailsQuietlyWithoutALogin() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        SlidingDrawer drawer = (SlidingDrawer) detail.findViewById(R.id.shareOptions);
        // Row 0's share icon opens the sliding share drawer; one second of main-looper time lets
        // it finish opening.
        row(detail, 0).findViewById(R.id.company_iv_fb).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isOpened());

        // Sharing needs a log-in that is missing in tests, so the app logs the failure under its
        // tag and must show no toast.
        click(detail, R.id.btnShareFB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("Facebook Login").stream().anyMatch(l -> l.msg.equals("Failed to login")));
        assertNull(ShadowToast.getTextOfLatestToast());
        // After the failure the drawer is closed again and the detail screen stays open.
        assertFalse(drawer.isOpened());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void mapOpensTheEventsLatitudeThenLongitude() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // The pin icon uses the item's coordinates.
        click(detail, R.id.company_iv_pin);
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The destination follows daddr as latitude then longitude, with an empty saddr.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=3.139003,101.686855", map.getDataString());
    }

    @Test
    public void callDialsTheContactNumber() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        click(detail, R.id.company_iv_call);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+60312345678", call.getDataString());
    }

    @Test
    public void emailOffersMailAppsForTheContactAddress() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // The mail icon wraps its mail intent in a chooser.
        click(detail, R.id.company_iv_msg);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent sits in EXTRA_INTENT; its subject is the item's title.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("events@kln.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Leadership Summit 2024", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void addToCalendarOpensTheEventEditor() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // The calendar icon first asks for confirmation; the positive button confirms, and idling
        // runs its handler.
        click(detail, R.id.company_iv_calender);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent event = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Leadership Summit 2024", event.getStringExtra("title"));
        assertEquals("KLN Convention Hall, Kuala Lumpur", event.getStringExtra("description"));
        // beginTime is a millisecond extra; reading it back through a Calendar in the JVM's
        // default time zone checks the day and hour fields.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getLongExtra("beginTime", 0));
        assertEquals(2024, start.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, start.get(Calendar.MONTH));
        assertEquals(15, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void copyLinkPutsTheMediaLinkOnTheClipboard() {
        Activity detail = openItem("Events", "Leadership Summit 2024");
        // Copying also asks for confirmation first.
        row(detail, 0).findViewById(R.id.company_iv_copy).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must be row 0's picture link, the same link the full-screen viewer
        // gets.
        assertEquals("http://mobileapi3.live.example/files/gallery/summit.png",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---------------------------------------------------------------- the tab variant (CompanyListingFragment)

    @Test
    public void tabTemplateListsTheEventsTabAndOpensARow() {
        // Setting the template value before log-in makes the shell start with menu tabs instead of
        // the grid.
        synchronized (server.state()) {
            company().getAsJsonObject("MOBILE_STYLE").getAsJsonObject("template_menu").addProperty("setting_val_1", "TM0003");
        }
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        CompanyListingFragment events = null;
        // Events is found by its MenuID argument; if several fragments match, the last one wins.
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanyListingFragment && "101".equals(f.getArguments().getString("MenuID"))) {
                events = (CompanyListingFragment) f;
            }
        }
        // The message names which tab was missing if no fragment matched.
        assertNotNull("no Events tab", events);
        View tab = events.getView();
        idleUntil(() -> titles(tab).size() == 2);
        assertEquals(Arrays.asList("Product Launch: KLN Vita+", "Leadership Summit 2024"), titles(tab));

        ListView list = (ListView) tab.findViewById(R.id.companyListing);
        // The click goes through the adapter's fresh view for row 1, as a tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals(CompanyListingDetailActivity.class.getName(), open.getComponent().getClassName());
        // On this configuration the row starts the detail activity, passing the item id as MenuID
        // and marking it as coming from a fragment.
        assertEquals("1001", open.getStringExtra("MenuID"));
        assertTrue(open.getBooleanExtra("isFromFragment", false));
    }

    @Test
    public void tabRefreshesListTheItemsAgain() {
        View tab = hostEventsTab();
        CompanyListingFragment fragment = hostedFragment;
        // Both adapters are kept so a relisting shows up as a different adapter object.
        ListAdapter before = listAdapter(tab);
        ListAdapter paneBefore = paneAdapter(tab);

        // Calls the fragment's refresh directly, as its host would.
        fragment.onRefresh();
        assertRelisted(tab, before, paneBefore);

        // the detail pane's list of the item opened in it
        ListView list = (ListView) tab.findViewById(R.id.companyListing);
        // On the tablet layout the click fills the pane in place instead of starting an activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        ListView media = (ListView) tab.findViewById(R.id.listDetail);
        // The pane's list must hold the two media rows of the opened item before it can be pulled.
        idleUntil(() -> media.getAdapter() != null && media.getAdapter().getCount() == 2);
        ListAdapter beforePull = listAdapter(tab);
        ListAdapter paneBeforePull = media.getAdapter();
        // Pulling the pane list must relist both the listing and the pane.
        pull(media);
        assertRelisted(tab, beforePull, paneBeforePull);
    }

    @Test
    public void tabletPaneAttendReachesTheServerWithOneAttendant() {
        View tab = hostEventsTab();
        Button attend = (Button) tab.findViewById(R.id.company_btn_attend1);
        // The pane's attend button is waited for before it is clicked.
        idleUntil(() -> attend.getVisibility() == View.VISIBLE);
        attend.performClick();
        assertEquals("Attendance submitted", serverMessage());
        synchronized (server.state()) {
            // The pane shows the first listed item, so attendance lands under its id 1002, not
            // 1001 as in the phone test.
            assertEquals(1, company().getAsJsonObject("attendance").getAsJsonObject("1002").get("KLN0001").getAsInt());
        }
    }

    @Test
    public void tabletPaneMapOpensLatitudeThenLongitude() {
        View tab = hostEventsTab();
        View pin = tab.findViewById(R.id.company_iv_pin);
        idleUntil(() -> pin.getVisibility() == View.VISIBLE);
        pin.performClick();
        // The fragment starts the map through its host activity, so the intent is read there; the
        // coordinates are the first item's.
        Intent map = shadowOf(hostedFragment.getActivity()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=&daddr=5.414130,100.328754", map.getDataString());
    }

    /** Hosts the tab fragment as the tab template does, for the Events menu. */
    public static class TabHost extends FragmentActivity implements CompanyListingFragment.OnManualRefresh {
        /**
         * Does nothing; refreshes in these tests are started through onRefresh or a pull on the
         * pane list.
         */
        @Override
        public void onManualRefresh() {
        }
    }

    /**
     * Set by each hostEventsTab call and read by the test that called it; a later call replaces
     * it.
     */
    private static CompanyListingFragment hostedFragment;

    /** Logs in, then shows the Events tab on a tablet. */
    private static View hostEventsTab() {
        // The log-in runs first, before the tablet qualifiers are set.
        logIn("alice", "alice123");
        // The large landscape qualifiers must be set before the host is built, so the fragment
        // gets the layout that holds the pane list.
        RuntimeEnvironment.setQualifiers("+large-land");
        FragmentActivity host = Robolectric.buildActivity(TabHost.class).setup().get();
        hostedFragment = new CompanyListingFragment();
        Bundle args = new Bundle();
        args.putString("MenuCode", "Events");
        args.putString("CompanyCode", "KLN");
        // MenuID 101 is the Events menu, the same id the tab test looks for.
        args.putString("MenuID", "101");
        hostedFragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hostedFragment).commitNow();
        View tab = hostedFragment.getView();
        // Two titles mean the listing loaded before the pane is waited for.
        idleUntil(() -> titles(tab).size() == 2);
        // the first item's details fill the pane (its buttons are visible before, without their listeners)
        idleUntil(() -> paneAdapter(tab) != null);
        return tab;
    }

    /**
     * Waits for the listing to be rebuilt (or the server's "no match" answer) and checks it lists the menu's items;
     * then waits for the first item's details that the relisting loads into the pane.
     */
    private static void assertRelisted(View tab, ListAdapter before, ListAdapter paneBefore) {
        // The no-match dialog also ends the wait, so a failed relisting is reported with its text
        // instead of waiting on.
        idleUntil(() -> listAdapter(tab) != before || "No record found".equals(dialogText()));
        // Identity is checked, not contents, since a relisting with the same rows must still yield
        // a new adapter.
        assertNotSame("not relisted: " + dialogText(), before, listAdapter(tab));
        assertEquals(Arrays.asList("Product Launch: KLN Vita+", "Leadership Summit 2024"), titles(tab));
        // The pane is loaded again after the listing, so its adapter changes last.
        idleUntil(() -> paneAdapter(tab) != paneBefore);
    }

    /** The message of the dialog that follows the progress dialog of a server call. */
    private static String serverMessage() {
        // A server call shows a progress dialog first; only the next, non-progress dialog holds
        // the answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogText();
    }

    private static ListAdapter listAdapter(View tab) {
        return ((ListView) tab.findViewById(R.id.companyListing)).getAdapter();
    }

    /** The tablet's detail pane list (each details answer sets a new adapter). */
    private static ListAdapter paneAdapter(View tab) {
        return ((ListView) tab.findViewById(R.id.listDetail)).getAdapter();
    }

    /** Drags the list down from its top and lets go, as a finger would. */
    private static void pull(ListView list) {
        // All events share one down time; their event times grow with the distance moved.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
        // Sixteen moves of 25 pixels take the finger from y 25 to 400 at a fixed x of 10.
        for (int y = 25; y <= 400; y += 25) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in as alice and taps the company menu row with this label; returns the listing once loaded. */
    private static Activity openMenu(String label) {
        return openMenu(logIn("alice", "alice123"), label);
    }

    private static Activity openMenu(Activity shell, String label) {
        GridView grid = null;
        // The grid comes from the MenuLeftFragment; if several are present, the last one wins.
        for (Fragment f : ((FragmentActivity) shell).getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuLeftFragment) grid = (GridView) f.getView().findViewById(R.id.grid_menuLeft);
        }
        assertNotNull("company menu not shown", grid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by their menu code, not by any shown text.
            if (((Menu) adapter.getItem(i)).getMenuCode().equals(label)) {
                grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
                Activity screen = follow(shell);
                // Only listing screens are waited on; any other screen is returned as soon as it
                // starts.
                if (screen instanceof CompanyListingActivity) idleUntil(() -> !titles(screen).isEmpty());
                return screen;
            }
        }
        // Reached only when no grid row has this code.
        throw new AssertionError("no company menu row " + label);
    }

    private static Activity openItem(String menu, String title) {
        return openItem(openMenu(menu), title);
    }

    private static Activity openItem(Activity listing, String title) {
        ListView list = (ListView) listing.findViewById(R.id.companyListing);
        // The position is the title's index in adapter order.
        int i = titles(listing).indexOf(title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        Activity detail = follow(listing);
        // The detail is returned only once its media list has an adapter.
        idleUntil(() -> detailRows(detail) != null);
        return detail;
    }

    private static List<String> titles(Activity listing) {
        return titles(listing.findViewById(android.R.id.content));
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(View screen) {
        ListView list = (ListView) screen.findViewById(R.id.companyListing);
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty list, so waits can poll before the rows load.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a HashMap whose Desc entry is the shown title, hence the
            // unchecked cast.
            out.add(((HashMap<String, String>) list.getAdapter().getItem(i)).get("Desc"));
        }
        return out;
    }

    private static void search(Activity listing, String text) {
        EditText field = (EditText) listing.findViewById(R.id.event_et_search);
        field.setText(text);
        // onEditorAction hands the search action to the field's listener, as the keyboard's search
        // key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListAdapter detailRows(Activity detail) {
        return ((ListView) detail.findViewById(R.id.listDetail)).getAdapter();
    }

    private static View row(Activity detail, int i) {
        ListView list = (ListView) detail.findViewById(R.id.listDetail);
        // A fresh view from the adapter, not one on screen; its icons are clicked directly.
        return list.getAdapter().getView(i, null, list);
    }
}
