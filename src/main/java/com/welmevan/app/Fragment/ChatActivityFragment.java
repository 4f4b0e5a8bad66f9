/*
 * Runs a socket chat between the member and one category operator, showing both sides' messages
 * and connection events in a RecyclerView. onCreate reads its arguments and the cached main page,
 * builds the adapter over mMessages, opens a dedicated socket and registers the listeners before
 * connecting. The listeners run on the socket's thread and pass rows through addOnUiThread to
 * addMessage, so mMessages and the adapter are changed only on the UI thread. onCreateView
 * attaches the list and the send button, and onDestroy removes the same listener objects and
 * disconnects.
 */
package com.welmevan.app.Fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.R;
import com.welmevan.app.CustomAdapter.MessageAdapter;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Message;
import com.welmevan.app.object.MobileUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live chat with the operator of one category (argument "cat_mem", operator name "cat_opname").
 * Joins the chat with "JoinChat" on every connect, sends "ChatMessage" and lists the operator's
 * "ChatMessage" events. Messages are type 0 rows, connection states type 1 log rows.
 */
public class ChatActivityFragment extends Fragment {

    /** The cached /connection answer; MessageAdapter reads the current user from it. */
    public static String mainPageValue;
    /**
     * Key of the cached main page JSON in shared preferences.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    /**
     * Set from the first mobile user and the arguments; the member fields stay null when no main
     * page is cached.
     */
    private String categoryID, operatorName, mcompanycode, mUserID, mUsername;
    /**
     * The same list instance is given to the adapter, and only addMessage adds to it.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private MessageAdapter mAdapter;
    private RecyclerView mMessagesView;
    private EditText mInputMessageView;
    /**
     * Stays null without a cached main page; attemptSend and onDestroy check for that.
     */
    private Socket mSocket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryID = getArguments().getString("cat_mem");
        operatorName = getArguments().getString("cat_opname");

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        // Stored in the static field on every create, so the adapter sees the current cache.
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        // Gson returns null for a null string, which the check below relies on.
        MainPage mainPage = new Gson().fromJson(mainPageValue, MainPage.class);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The adapter is built before the early return, so the view always gets one, even when
        // empty.
        mAdapter = new MessageAdapter(getActivity(), mMessages, options, null);
        // Without a cached main page there is no user and no socket URL: the chat stays empty.
        if (mainPage == null) {
            Log.i("chat_mainpage", "no " + MAINPAGE_VAL);
            return;
        }
        MobileUser user = mainPage.getMobileUser().get(0);
        mcompanycode = user.getCompanyCode();
        mUserID = user.getMemberId();
        mUsername = user.getUsername();
        // The socket URL is the first value of the socket setting in the mobile settings.
        String url = mainPage.getMobileSetting().getSocketsetting().getSettingVal1();
        Log.i("mSocket_chat", url + " " + categoryID);
        // A connection of its own: IO.socket would otherwise hand back CategoryChatActivity's
        // socket, which onDestroy must not close.
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        try {
            mSocket = IO.socket(url, opts);
        } catch (URISyntaxException e) {
            // A malformed URL stops the fragment with an unchecked exception.
            throw new RuntimeException(e);
        }
        // Listeners are registered before connect so the first connect event is not missed.
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        // A timeout is reported with the same row as a connection error.
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("ChatMessage", onChatMessage);
        mSocket.on("ChatError", onChatError);
        mSocket.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        mMessagesView = (RecyclerView) rootView.findViewById(R.id.messages);
        mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagesView.setAdapter(mAdapter);
        mInputMessageView = (EditText) rootView.findViewById(R.id.message_input);
        rootView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            // off needs the same listener instances that on registered, which is why they are
            // fields.
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off("ChatMessage", onChatMessage);
            mSocket.off("ChatError", onChatError);
            // Closes only this fragment's own connection, because of forceNew.
            mSocket.disconnect();
        }
    }

    private void attemptSend() {
        String message = mInputMessageView.getText().toString().trim();
        // Blank or whitespace-only input is ignored, as is any send without a socket.
        if (message.length() == 0 || mSocket == null) return;
        JSONObject data = chatData();
        try {
            data.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent at once when connected, else buffered by the client until it connects.
        mSocket.emit("ChatMessage", data);
        Log.i("chat_send", data.toString());
        // The member's own message is added locally as a type 0 row under their username, without
        // waiting for the server.
        addMessage(new Message(0, mUsername, message));
        mInputMessageView.setText("");
    }

    /** The fields that name this member's chat in JoinChat and ChatMessage. */
    private JSONObject chatData() {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("projectCode", mcompanycode);
            data.putOpt("chtUserCode", mUserID);
            data.putOpt("categoryID", categoryID);
            data.putOpt("username", mUsername);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** UI thread only. A log line equal to the last row is not repeated (reconnect attempts). */
    private void addMessage(Message message) {
        int last = mMessages.size() - 1;
        // For example, two "Failed to connect" rows in a row show once, but "Connected" followed
        // by "Chat with" and "Disconnected" all show, because each differs from the row before it.
        if (message.getType() == 1 && last >= 0 && mMessages.get(last).getType() == 1
                && message.getMessage().equals(mMessages.get(last).getMessage())) return;
        mMessages.add(message);
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        // The view can still be null if a row arrives before onCreateView.
        if (mMessagesView != null) mMessagesView.scrollToPosition(mMessages.size() - 1);
    }

    /** Socket callbacks come on the socket's thread; rows are added on the UI thread. */
    private void addOnUiThread(final Message... messages) {
        Activity activity = getActivity();
        // After the fragment is detached there is no activity, and the rows are dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Message m : messages) addMessage(m);
            }
        });
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Joined again on every (re)connect: the server forgets the room with the connection.
            mSocket.emit("JoinChat", chatData());
            Log.i("chat_join", chatData().toString());
            // Both rows go through one runnable, so they appear together and in this order.
            addOnUiThread(new Message(1, null, "Connected"), new Message(1, null, "Chat with " + operatorName));
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            addOnUiThread(new Message(1, null, "Disconnected"));
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The error argument may be missing, so the log falls back to an empty string.
            Log.i("chat_connect_error", args.length > 0 ? String.valueOf(args[0]) : "");
            addOnUiThread(new Message(1, null, "Failed to connect"));
        }
    };

    private Emitter.Listener onChatMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The first argument is cast to JSONObject; the username and message fall back to ""
            // when absent.
            JSONObject data = (JSONObject) args[0];
            Log.i("chat_receive", data.toString());
            addOnUiThread(new Message(0, data.optString("username"), data.optString("message")));
        }
    };

    private Emitter.Listener onChatError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Object error = args.length > 0 ? args[0] : null;
            // Uses err_msg from a JSON error and the string form of anything else; with no
            // argument the text is "null".
            String text = error instanceof JSONObject ? ((JSONObject) error).optString("err_msg") : String.valueOf(error);
            Log.i("chat_error", text);
            addOnUiThread(new Message(1, null, text));
        }
    };
}
