/*
 * Tests company menu jobs against the test server's live state. Each test may edit that state
 * under its lock before logging in, then drives the shell's fragments. Two tests pick or capture a
 * profile photo through PickedImages, a content provider registered under the MediaStore
 * authority. They check the uploaded file by fetching it over HTTP, and the first also checks the
 * saved preferences. The other tests check the https profile picture loading, the URL menu item's
 * web page, the landing page file written from the company's HTML, and the dashboard URL.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevo.app.MenuLeftFragmentList_v3;
import com.cyrevo.app.MenuLeft_webview;
import com.cyrevo.app.SwipeLeftFragment;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmevan.app.object.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company menu jobs outside the gallery: profile photo (J16), company web pages (J13), landing page (J21), dashboard (J22). */
public class CompanyJobsTest extends AppTestCase {

    @Test
    public void galleryPhotoBecomesTheProfilePicture() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        // A real 64 by 48 JPEG is written so the upload has decodable bytes; PickedImages.query
        // returns its path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        PickedImages.path = picked.getAbsolutePath();
        // Registering the provider under MediaStore.AUTHORITY routes the app's queries on media
        // Uris to PickedImages.
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);

        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        // Tapping the profile icon opens a chooser; in this test, item 1 leads to an ACTION_PICK
        // request.
        find(shell.getSupportFragmentManager(), MenuLeftFragment.class).getView().findViewById(R.id.list_iv_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries the media Uri ending in 1; the app resolves it through
        // PickedImages.query to the file written above.
        shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        // The success toast marks the end of the upload; only then is the member's new path read
        // from the server.
        idleUntil(() -> "Photo upload success!".equals(ShadowToast.getTextOfLatestToast()));
        String url;
        synchronized (server.state()) {
            url = member("KLN0001").get("profile_pic_path").getAsString();
        }
        // The stored file must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(url));
        // The member data the app keeps in the MAINPAGE_VAL preference must already hold the new
        // path.
        assertTrue(prefs().getString("MAINPAGE_VAL", "").contains("\"profile_pic_path\":\"" + url + "\""));
    }

    @Test
    public void cameraPhotoOnTheTabShellsMePageBecomesTheProfilePicture() throws Exception {
        synchronized (server.state()) {
            // Setting template_menu to TM0003 before login makes the shell show
            // SwipeLeftFragment's tabs; the next line taps the fifth child of the tab strip.
            company().getAsJsonObject("MOBILE_STYLE").getAsJsonObject("template_menu").addProperty("setting_val_1", "TM0003");
        }
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        ((ViewGroup) ((ViewGroup) menuView(shell, SwipeLeftFragment.class, R.id.tabs_swipev3)).getChildAt(0)).getChildAt(4).performClick();
        menuView(shell, MenuLeftFragmentList_v3.class, R.id.list_iv_icon).performClick();
        // In this flow, item 0 of the chooser leads to an IMAGE_CAPTURE request, as the next
        // assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is written to temp.jpg in external storage after the capture intent starts
        // and before its result, in place of a camera's output.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        // The result intent is empty, so the app must find the picture itself; PickedImages.call
        // supplies its content Uri.
        shadowOf(shell).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        idleUntil(() -> "Photo upload success!".equals(ShadowToast.getTextOfLatestToast()));
        String url;
        synchronized (server.state()) {
            url = member("KLN0001").get("profile_pic_path").getAsString();
        }
        // Only the format of the stored file is checked here, namely that it decodes as JPEG; its
        // bytes are not compared with temp.jpg.
        assertEquals("jpeg", ImageIO.getImageReaders(ImageIO.createImageInputStream(new ByteArrayInputStream(fetch(url))))
                .next().getFormatName().toLowerCase());
    }

    @Test
    public void httpsProfilePictureIsLoadedAsIs() {
        String https = "https://mobileapi3.live.example/files/avatar.png";
        synchronized (server.state()) {
            // The member's path is replaced before login, so the first menu build already sees the
            // https address.
            member("KLN0001").addProperty("profile_pic_path", https);
        }
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        ImageView icon = (ImageView) find(shell.getSupportFragmentManager(), MenuLeftFragment.class).getView()
                .findViewById(R.id.list_iv_icon);
        String loading = ImageLoader.getInstance().getLoadingUriForView(icon);
        assertNotNull(loading);
        // The loading key of Universal Image Loader starts with the requested URI followed by an
        // underscore, so this prefix shows the address was requested unchanged.
        assertTrue(loading, loading.startsWith(https + "_"));
    }

    @Test
    public void urlMenuOpensTheCompanyWebPage() {
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        GridView grid = (GridView) find(shell.getSupportFragmentManager(), MenuLeftFragment.class).getView()
                .findViewById(R.id.grid_menuLeft);
        ListAdapter menu = grid.getAdapter();
        int row = 0;
        while (!((Menu) menu.getItem(row)).getMenuCode().equals("About Us")) row++;
        grid.performItemClick(menu.getView(row, null, grid), row, menu.getItemId(row));

        Activity page = follow(shell);
        assertEquals(GeneologyActivity.class, page.getClass());
        assertEquals("About Us", ((TextView) page.findViewById(R.id.nav_account)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.geneology_webview);
        // The URL menu item opens GeneologyActivity titled with the menu name, and its WebView
        // must have loaded the page address given by the server.
        assertEquals("http://mobileapi3.live.example/page/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void landingPageShowsTheCompanysHtml() throws Exception {
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        MenuLeft_webview landing = find(shell.getSupportFragmentManager(), MenuLeft_webview.class);
        assertLandingFileLoaded((WebView) landing.getView().findViewById(R.id.webview_left));
        // A pull to refresh, then the user leaves before its delayed reload runs.
        landing.onRefresh();
        shell.getSupportFragmentManager().beginTransaction().remove(landing).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void landingCentreShowsTheLandingPageAndTheMembersDashboard() throws Exception {
        synchronized (server.state()) {
            // Setting template_landing_btn_b to 1 before login is expected to put MainMenuTabB
            // into the landing centre's child fragments.
            company().getAsJsonObject("MOBILE_STYLE").getAsJsonObject("template_landing_btn_b").addProperty("setting_val_1", "1");
        }
        FragmentActivity shell = (FragmentActivity) logIn("alice", "alice123");
        FragmentManager centre = find(shell.getSupportFragmentManager(), MenuLandingCenter.class).getChildFragmentManager();
        ListView home = (ListView) find(centre, MainMenuTabA.class).getView().findViewById(R.id.listContent);
        ListView dashboard = (ListView) find(centre, MainMenuTabB.class).getView().findViewById(R.id.listContent);
        // Both lists fill in asynchronously, so the test waits until each has a laid-out row
        // before reading its WebView.
        idleUntil(() -> home.getChildCount() > 0 && dashboard.getChildCount() > 0);

        assertLandingFileLoaded((WebView) home.getChildAt(0).findViewById(R.id.mainmenu_webview));
        // The expected dashboard URL takes the member's connection id from preferences and empty
        // values for the bai parameters.
        assertEquals("http://mobileapi3.live.example/dashboard?view=summary&company_code=KLN&member_id=KLN0001&conn_id="
                        + prefs().getString("Conn_id", "") + "&bai_appId=&bai_userId=&bai_channelId=&bai_requestId=&lang_id=EN",
                shadowOf((WebView) dashboard.getChildAt(0).findViewById(R.id.mainmenu_webview)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** The device's media store, holding the one picture the user picks. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself; tests set the path before the
         * app queries it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query ignores the Uri, projection and selection, and always returns one row
            // whose DATA column is the path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        /** Android's scan of the camera's file:// output as the intent leaves the app: its content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Always answers with the media Uri ending in 1, whatever method or argument is
            // passed.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void assertLandingFileLoaded(WebView web) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "landing_page.html");
        assertEquals("file:///" + file, shadowOf(web).getLastLoadedUrl());
        String html;
        synchronized (server.state()) {
            html = company().getAsJsonObject("company").get("Landing_page_HTML").getAsString();
        }
        assertEquals(html, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static JsonObject member(String id) {
        // Returns the live object, not a copy, so callers read or change it only while holding the
        // state's lock.
        return company().getAsJsonObject("members").getAsJsonObject(id);
    }

    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // The response is read one byte at a time until read returns -1.
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toByteArray();
    }
}
