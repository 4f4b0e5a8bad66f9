package com.welmevan.app.object;

/**
 * One row of the live chat list (CustomAdapter.MessageAdapter). type selects the row layout:
 * 0 a chat message, 1 a log line, 2 an action such as "typing".
 */
public class Message {
    private int type;
    private String username;
    private String message;

    public Message(int type, String username, String message) {
        this.type = type;
        this.username = username;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }
}
