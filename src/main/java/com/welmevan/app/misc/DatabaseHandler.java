/*
 * Wraps one SQLite table of notification rows behind insert, update, delete, list and count
 * methods. Each public call opens the database itself and closes it in a finally block, so no
 * handle stays open between calls. Type and title filters are passed as bound ? arguments. A null
 * title is matched with IS NULL, since = ? never matches NULL. Lists come back newest id first.
 */
package com.welmevan.app.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welmevan.app.object.Notifications;

import java.util.ArrayList;

/**
 * The local store of push notifications. GCMIntentService adds each push with type "mem" (member)
 * or "com" (company); the notification screens list them grouped by title, mark them read
 * (has_check 1) and delete them; the menus show the unread counts as badges.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHandler";

    /**
     * Raising this version runs onUpgrade, which drops the table and loses every stored
     * notification.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notificationsManager.db";

    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TIME = "time";
    private static final String KEY_DATE = "date";
    /**
     * 0 means unread and 1 means read; the count methods treat only 0 as unread.
     */
    private static final String KEY_HAS_CHECK = "has_check";
    private static final String KEY_TYPE = "type";

    private static final String TYPE_MEMBER = "mem";
    private static final String TYPE_COMPANY = "com";

    /**
     * The order matches the cursor indexes 0 to 6 read in query, so reordering it means changing
     * those indexes too.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_TITLE, KEY_MESSAGE, KEY_TIME, KEY_DATE,
            KEY_HAS_CHECK, KEY_TYPE};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses one. getGroups relies on this to take
        // MAX(id) as a title's newest row, and query relies on it to sort newest first.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, "
                + KEY_MESSAGE + " TEXT, "
                + KEY_TIME + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_HAS_CHECK + " INTEGER NOT NULL DEFAULT 0, "
                + KEY_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: old rows are dropped and the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    public void addNotification(Notifications notification) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // insert returns the new row id, or -1 when it fails instead of throwing; that value
            // is only logged.
            long id = db.insert(TABLE_NOTIFICATIONS, null, toValues(notification));
            Log.i(TAG, "Added notification " + id);
        } finally {
            db.close();
        }
    }

    public void updateNotification(Notifications notification) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matches by id, so the object needs the id that query set. Every column is
            // overwritten from the object, so a caller that sets has_check to 1 and passes the
            // object back marks the row read.
            db.update(TABLE_NOTIFICATIONS, toValues(notification), KEY_ID + " = ?",
                    new String[]{String.valueOf(notification.getId())});
        } finally {
            db.close();
        }
    }

    public void deleteNotification(String id) {
        // Returns before opening the database, so a null id deletes nothing.
        if (id == null) {
            return;
        }
        delete(KEY_ID + " = ?", new String[]{id});
    }

    public void deleteNotification(Notifications notification) {
        // getId is turned into text for the bound argument; an id with no matching row deletes
        // nothing.
        deleteNotification(String.valueOf(notification.getId()));
    }

    /**
     * Deletes every notification of that title, member and company alike.
     */
    public void deleteNotificationbytitle(String title) {
        // = ? never matches NULL in SQL, so a null title uses IS NULL to reach rows stored without
        // a title.
        if (title == null) {
            delete(KEY_TITLE + " IS NULL", null);
        } else {
            delete(KEY_TITLE + " = ?", new String[]{title});
        }
    }

    public ArrayList<Notifications> getAllMemNotificationByCategory(String title) {
        return getByTitle(TYPE_MEMBER, title);
    }

    public ArrayList<Notifications> getAllComNotificationByCategory(String title) {
        return getByTitle(TYPE_COMPANY, title);
    }

    public ArrayList<Notifications> getAllMemNotificationGroup() {
        return getGroups(TYPE_MEMBER);
    }

    public ArrayList<Notifications> getAllCompNotificationGroup() {
        return getGroups(TYPE_COMPANY);
    }

    public int getMemNotificationsCountUncheck() {
        return count(KEY_TYPE + " = ? AND " + KEY_HAS_CHECK + " = 0", new String[]{TYPE_MEMBER});
    }

    public int getComNotificationsCountUncheck() {
        return count(KEY_TYPE + " = ? AND " + KEY_HAS_CHECK + " = 0", new String[]{TYPE_COMPANY});
    }

    public int getMemNotificationsCountUncheckWithTile(String title) {
        return countUncheckWithTitle(TYPE_MEMBER, title);
    }

    public int getComNotificationsCountUncheckWithTile(String title) {
        return countUncheckWithTitle(TYPE_COMPANY, title);
    }

    private ContentValues toValues(Notifications notification) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notification.getTitle());
        values.put(KEY_MESSAGE, notification.getMessage());
        values.put(KEY_TIME, notification.getTime());
        values.put(KEY_DATE, notification.getDate());
        values.put(KEY_HAS_CHECK, notification.getHasCheck());
        // type decides whether the row shows in the member lists and counts or the company ones. A
        // type other than mem or com is stored but never listed or counted here.
        values.put(KEY_TYPE, notification.getType());
        return values;
    }

    private void delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_NOTIFICATIONS, selection, selectionArgs);
        } finally {
            db.close();
        }
    }

    /**
     * The messages of one title and type, newest first.
     */
    private ArrayList<Notifications> getByTitle(String type, String title) {
        if (title == null) {
            return query(KEY_TYPE + " = ? AND " + KEY_TITLE + " IS NULL", new String[]{type});
        }
        return query(KEY_TYPE + " = ? AND " + KEY_TITLE + " = ?", new String[]{type, title});
    }

    /**
     * One row per title of that type: the newest message of the title, newest groups first.
     */
    private ArrayList<Notifications> getGroups(String type) {
        // The subquery takes the largest id per title among rows of that type, and the outer query
        // fetches those whole rows. For example, rows 3, 5 and 9 titled A plus row 7 titled B give
        // rows 9 and 7, in that order. GROUP BY puts all null titles into one group.
        return query(KEY_ID + " IN (SELECT MAX(" + KEY_ID + ") FROM " + TABLE_NOTIFICATIONS
                + " WHERE " + KEY_TYPE + " = ? GROUP BY " + KEY_TITLE + ")", new String[]{type});
    }

    private ArrayList<Notifications> query(String selection, String[] selectionArgs) {
        ArrayList<Notifications> list = new ArrayList<Notifications>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Sorted by id descending, so the latest insert comes first in both the title lists
            // and the groups.
            cursor = db.query(TABLE_NOTIFICATIONS, COLUMNS, selection, selectionArgs, null, null,
                    KEY_ID + " DESC");
            // On an empty result, moveToNext returns false at once, so the method returns an empty
            // list, never null.
            while (cursor.moveToNext()) {
                Notifications notification = new Notifications();
                notification.setId(cursor.getInt(0));
                notification.setTitle(cursor.getString(1));
                notification.setMessage(cursor.getString(2));
                notification.setTime(cursor.getString(3));
                notification.setDate(cursor.getString(4));
                notification.setHasCheck(cursor.getInt(5));
                notification.setType(cursor.getString(6));
                list.add(notification);
            }
        } finally {
            // cursor is still null if db.query throws, hence the check before closing it.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    private int countUncheckWithTitle(String type, String title) {
        if (title == null) {
            // Same null-title rule as getByTitle, so rows stored without a title can still be
            // counted.
            return count(KEY_TYPE + " = ? AND " + KEY_HAS_CHECK + " = 0 AND " + KEY_TITLE + " IS NULL",
                    new String[]{type});
        }
        return count(KEY_TYPE + " = ? AND " + KEY_HAS_CHECK + " = 0 AND " + KEY_TITLE + " = ?",
                new String[]{type, title});
    }

    private int count(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            // queryNumEntries runs a COUNT(*) with this where clause and returns a long, which is
            // cast to int here.
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_NOTIFICATIONS, selection, selectionArgs);
        } finally {
            db.close();
        }
    }
}
