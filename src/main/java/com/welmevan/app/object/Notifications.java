package com.welmevan.app.object;

/**
 * One push notification as kept in the local store (misc.DatabaseHandler). type is "mem" for a
 * member notification and "com" for a company one; hasCheck is 0 until the message is read.
 */
public class Notifications {
    private int id;
    private String title;
    private String message;
    private String time;
    private String date;
    private int hasCheck;
    private String type;

    public Notifications() {
    }

    public Notifications(String title, String message, String time, String date, int hasCheck, String type) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.date = date;
        this.hasCheck = hasCheck;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(int hasCheck) {
        this.hasCheck = hasCheck;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
