/*
 * Drives push notifications end to end: each test hands pushes to GCMIntentService, then checks
 * the system notification, the unread badges on the shell's two menu pages, and the grouped lists
 * and message details those pages open. Pushes of type "mem" show on the MenuRightFragment side
 * and "com" on the MenuLeftFragment side, grouped by title, each group row carrying its unread
 * count. The tests log in, push, open a list from a menu row, read rows back as "title|count"
 * strings, then mark or delete messages and confirm the change holds after a pause and resume or a
 * reopened list.
 */
package com.welmevan.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmevan.app.Fragment.NotificationsFragment;
import com.welmevan.app.misc.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestCase {

    /** Hands a push to GCMIntentService as the push receiver would. */
    private static void push(String type, String title, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class)
                .putExtra("mesgType", type).putExtra("mesgTitle", title).putExtra("alert", message);
        // handleIntent calls the service's handler directly on the test thread, so the push has
        // been handled by the time it returns; the idle after it gives anything the handler posted
        // a turn.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        idleUntil(() -> true);
    }

    /** Opens the notification list from the notification row of the shell's menu page. */
    private static ActivityController<NotificationsActivity> openList(Activity shell, Class<?> page) {
        menuView(shell, page, R.id.notificationPlaceholder).performClick();
        // The row click only records a start intent; building from that intent and calling setup
        // takes the screen through create, start and resume so its views exist for the caller.
        return Robolectric.buildActivity(NotificationsActivity.class, shadowOf(shell).getNextStartedActivity()).setup();
    }

    /** Each row of a notification list as "title|unread count". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row is built fresh through getView with no recycled view, so rows off screen count
        // too, and an empty bubble still yields a row such as "Bonus|".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.notification_tv_header)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.notification_buble)).getText());
        }
        return rows;
    }

    /** Swipes the row to the left and taps the delete item that the swipe shows. */
    private static void swipeDelete(ListView list, int position) {
        // getChildAt sees only laid-out rows, so the method waits until enough children exist and
        // shifts the adapter position by the first visible one.
        idleUntil(() -> list.getChildCount() > position);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 45;
        long t = SystemClock.uptimeMillis();
        // A down at x 250, then a move and an up at x 150, make a 100 px leftward drag; the
        // separate down and up 200 ms later, 45 px in from the right edge, form the tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_UP, x, y, 0));
        idleUntil(() -> true);
    }

    /**
     * A hidden view reads as "", so asserting "" holds whether a badge is hidden or only blank.
     */
    private static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Each type keeps to its own side: the com push reaches only the left page's badge and list,
     * the mem push only the right page's, each with a count of 1.
     */
    @Test
    public void aPushOfEachTypeLandsInItsListWithAnUnreadCount() {
        Activity shell = logIn("alice", "alice123");
        push("mem", "Bonus", "Your May bonus is paid");
        push("com", "Events", "Health talk on Saturday");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(shown).getContentText().toString().startsWith("Health talk on Saturday"));
        // The last of a pending intent's saved intents is the activity the tap brings to the top;
        // its type extra names the left page.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals("MenuLeft", tap[tap.length - 1].getStringExtra("type"));
        assertEquals("1", text(menuView(shell, MenuRightFragment.class, R.id.notification_count)));
        assertEquals("1", text(menuView(shell, MenuLeftFragment.class, R.id.notification_count)));

        assertEquals(asList("Bonus|1"), rows((ListView) openList(shell, MenuRightFragment.class).get()
                .findViewById(R.id.notificationList)));
        assertEquals(asList("Events|1"), rows((ListView) openList(shell, MenuLeftFragment.class).get()
                .findViewById(R.id.notificationList)));
    }

    /**
     * Two pushes with the same title form one group row with count 2; the detail lists both
     * messages, and one swipe leaves one.
     */
    @Test
    public void theDetailMarksItsMessagesReadAndDeletesOne() {
        Activity shell = logIn("alice", "alice123");
        push("mem", "Bonus", "Your April bonus is paid");
        push("mem", "Bonus", "Your May bonus is paid");
        assertEquals("2", text(menuView(shell, MenuRightFragment.class, R.id.notification_count)));
        ActivityController<NotificationsActivity> list = openList(shell, MenuRightFragment.class);
        ListView groups = (ListView) list.get().findViewById(R.id.notificationList);
        assertEquals(asList("Bonus|2"), rows(groups));

        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, groups.getAdapter().getItemId(0));
        Activity detail = follow(list.get());
        ListView messages = (ListView) detail.findViewById(R.id.notiListView);
        assertEquals(2, messages.getAdapter().getCount());
        View message = messages.getAdapter().getView(0, null, messages);
        assertEquals("Bonus", ((TextView) message.findViewById(R.id.notificationdetail_tv_nametext)).getText().toString());
        swipeDelete(messages, 0);
        assertEquals(1, messages.getAdapter().getCount());

        // After a pause and resume the group is still listed, since one message is left, but its
        // bubble is empty because the detail marked its messages read.
        list.pause().resume();
        assertEquals(asList("Bonus|"), rows(groups));
        // logIn returns a bare Activity rather than a controller, so the shell is cycled through
        // the instrumentation; on resume its right-side badge must be blank.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        idleUntil(() -> true);
        assertEquals("", text(menuView(shell, MenuRightFragment.class, R.id.notification_count)));
    }

    /**
     * Three com pushes give two groups, the one pushed last first: News (1) above Events (2).
     * Deleting position 1 removes Events, and a newly opened list confirms the delete was stored.
     */
    @Test
    public void deletingAGroupRemovesItsMessages() {
        Activity shell = logIn("alice", "alice123");
        push("com", "Events", "Health talk on Saturday");
        push("com", "Events", "Cooking class on Sunday");
        push("com", "News", "New catalogue");
        ListView groups = (ListView) openList(shell, MenuLeftFragment.class).get().findViewById(R.id.notificationList);
        assertEquals(asList("News|1", "Events|2"), rows(groups));

        swipeDelete(groups, 1);
        assertEquals(asList("News|1"), rows(groups));
        assertEquals(asList("News|1"), rows((ListView) openList(shell, MenuLeftFragment.class).get()
                .findViewById(R.id.notificationList)));
    }

    /**
     * With template TM0003 and the Notification menu as the only Member entry, the shell itself
     * hosts a NotificationsFragment; deleting a group there must also clear its messages from the
     * local database.
     */
    @Test
    public void deletingAGroupInTheMemberNotificationTabRemovesItsMessages() {
        synchronized (server.state()) {
            JsonObject co = server.state().getAsJsonObject("companies").getAsJsonObject("KLN");
            JsonObject style = co.getAsJsonObject("MOBILE_STYLE");
            style.getAsJsonObject("template_menu").addProperty("setting_val_1", "TM0003");
            style.getAsJsonObject("template_landing_btn_b").addProperty("setting_val_1", "1");
            JsonArray menus = new JsonArray();
            // Member-category entries are dropped and the rest kept in order, so the added
            // Notification entry is the only member item.
            co.getAsJsonArray("menu").forEach(m -> {
                if (!m.getAsJsonObject().get("menu_category").getAsString().equals("Member")) menus.add(m);
            });
            menus.add(new JsonParser().parse("{\"menu_id\":\"209\",\"menu_code\":\"Notification\","
                    + "\"menu_type\":\"APP\",\"menu_category\":\"Member\",\"menu_sequence_id\":1}"));
            co.add("menu", menus);
        }
        push("mem", "Bonus", "Your April bonus is paid");
        push("mem", "Bonus", "Your May bonus is paid");
        Activity shell = logIn("alice", "alice123");
        ListView groups = (ListView) menuView(shell, NotificationsFragment.class, R.id.notificationList);
        // The fragment's adapter may not exist yet when the shell first shows, so the wait covers
        // both its creation and its one group.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);

        swipeDelete(groups, 0);
        assertEquals(0, groups.getAdapter().getCount());
        // A new DatabaseHandler reads the store directly, showing the delete reached it and not
        // only the adapter.
        assertTrue(new DatabaseHandler(shell).getAllMemNotificationByCategory("Bonus").isEmpty());
    }
}
