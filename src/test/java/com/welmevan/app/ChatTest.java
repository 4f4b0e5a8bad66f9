/*
 * Drives the live chat end to end against the test server. A logged-in user opens the chat
 * categories from the company menu, and the test checks the operator name and the category labels.
 * It then sends a message, which must appear in the server's chat log for the Sales room. A second
 * socket.io client then acts as the operator, joins that room and replies, and the reply must show
 * in the app's conversation list beside the user's own message.
 */
package com.welmevan.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppTestCase {

    /** Opens the live chat categories from the company menu's live chat row, once they are shown. */
    private static Activity openCategories() {
        // Each step waits for the previous one: logIn waits for the shell, menuView waits until
        // the menu fragment has a view, and the last wait holds until the category list has an
        // adapter.
        Activity shell = logIn("alice", "alice123");
        menuView(shell, MenuLeftFragment.class, R.id.chatPlaceholder).performClick();
        Activity chat = follow(shell);
        idleUntil(() -> ((ListView) chat.findViewById(R.id.listView)).getAdapter() != null);
        return chat;
    }

    /**
     * Only rows currently laid out as children of the RecyclerView are searched, not the adapter's
     * full data.
     */
    private static boolean shows(RecyclerView messages, int id, String text) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            View view = messages.getChildAt(i).findViewById(id);
            if (view != null && ((TextView) view).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The server's state is read under its lock and deep-copied, so the caller can inspect the log
     * outside the lock. A room with no log yet gives an empty array, which lets the size poll
     * start before the first message arrives.
     */
    private static JsonArray chatLog(String room) {
        synchronized (server.state()) {
            JsonObject logs = server.state().getAsJsonObject("companies").getAsJsonObject("KLN")
                    .getAsJsonObject("chat_logs");
            return logs.has(room) ? logs.getAsJsonArray(room).deepCopy() : new JsonArray();
        }
    }

    @Test
    public void theCategoryListShowsTheServersOperatorAndCategories() {
        Activity chat = openCategories();
        assertEquals("KLN Support", ((TextView) chat.findViewById(R.id.operator_name)).getText().toString());
        ListView categories = (ListView) chat.findViewById(R.id.listView);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            labels.add(categories.getAdapter().getItem(i));
        }
        assertEquals(asList("Sales", "Products", "Bonus", "Membership"), labels);
    }

    @Test
    public void aMessageReachesTheServerAndTheOperatorsReplyShows() throws Exception {
        Activity chat = openCategories();
        ListView categories = (ListView) chat.findViewById(R.id.listView);
        // Clicking row 0, which the first test shows to be Sales, is expected to open the
        // conversation whose log key ends in sales.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Activity conversation = follow(chat);
        type(conversation, R.id.message_input, "Where is my order?");
        click(conversation, R.id.send_button);
        idleUntil(() -> chatLog("KLN/KLN0001/sales").size() == 1);
        JsonObject sent = chatLog("KLN/KLN0001/sales").get(0).getAsJsonObject();
        assertEquals("alice", sent.get("username").getAsString());
        assertEquals("Where is my order?", sent.get("message").getAsString());

        IO.Options options = new IO.Options();
        // forceNew gives the operator its own socket.io connection rather than reusing a manager
        // cached for the same host.
        options.forceNew = true;
        Socket operator = IO.socket("http://chat.live.example:3001", options);
        JSONObject room = new JSONObject().put("projectCode", "KLN").put("chtUserCode", "KLN0001")
                .put("categoryID", "sales").put("username", "OPERATOR1");
        // Both emits run inside the connect handler, so JoinChat is sent before ChatMessage. The
        // message is a copy of the room object plus a message field, which leaves room itself
        // unchanged.
        operator.on(Socket.EVENT_CONNECT, args -> {
            operator.emit("JoinChat", room);
            try {
                operator.emit("ChatMessage", new JSONObject(room.toString()).put("message", "It ships today"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        operator.connect();
        try {
            RecyclerView messages = (RecyclerView) conversation.findViewById(R.id.messages);
            // Waits for the operator's reply in a guest row, then checks that the user's own
            // message is still shown in a user row.
            idleUntil(() -> shows(messages, R.id.guestMessage, "It ships today"));
            assertTrue(shows(messages, R.id.userMessage, "Where is my order?"));
        } finally {
            // The operator socket is closed even when an assertion fails, so it does not outlive
            // the test.
            operator.disconnect();
        }
    }
}
