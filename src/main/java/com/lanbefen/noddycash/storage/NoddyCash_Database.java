/*
 * Stores push notification messages in one SQLite table and reads them back as NotificationItem
 * lists. addNotification inserts a row flagged unread and markAllRead sets every unread flag to 1.
 * Both list methods go through the private query, which sorts by descending id so the newest
 * insert comes first. Each public method opens its own database handle and closes it before
 * returning, so no connection stays open between calls. When the schema version changes, onUpgrade
 * drops the table and creates it again, which deletes every stored message.
 */
package com.lanbefen.noddycash.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbefen.noddycash.Pojo.NotificationItem;

import java.util.ArrayList;

/**
 * Keeps the notification messages the app received, each marked read or unread.
 */
public class NoddyCash_Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "NoddyCash.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NOTIFICATION = "notification";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PUSHTYPE = "pushtype";
    private static final String KEY_DATE = "date";
    private static final String KEY_READ = "isread";

    /**
     * query reads columns by index in this order: 0 title, 1 message, 2 image, 3 pushtype, 4 date,
     * 5 isread. The id is not selected, so reordering these or inserting a column shifts every
     * getter in query.
     */
    private static final String[] COLUMNS = {KEY_TITLE, KEY_MESSAGE, KEY_IMAGE, KEY_PUSHTYPE, KEY_DATE, KEY_READ};

    public NoddyCash_Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, which lets query sort newest first by id. isread defaults
        // to 0, so a row inserted without it counts as unread.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, "
                + KEY_MESSAGE + " TEXT, "
                + KEY_IMAGE + " TEXT, "
                + KEY_PUSHTYPE + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored messages are lost here, read or unread.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    /**
     * Stores a message as unread; returns its row id, or -1 if it could not be stored.
     */
    public long addNotification(NotificationItem item) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_MESSAGE, item.getMessage());
        values.put(KEY_IMAGE, item.getImage());
        values.put(KEY_PUSHTYPE, item.getPushtype());
        values.put(KEY_DATE, item.getDate());
        values.put(KEY_READ, 0);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // SQLiteDatabase.insert reports a failed insert as -1 instead of throwing, and the
            // finally block closes the handle either way.
            return db.insert(TABLE_NOTIFICATION, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * All stored messages, newest first.
     */
    public ArrayList<NotificationItem> getAllMessages() {
        return query(null, null);
    }

    /**
     * The messages not yet marked read, newest first; an empty list when there are none.
     */
    public ArrayList<NotificationItem> getUnreadmessages() {
        return query(KEY_READ + " = ?", new String[]{"0"});
    }

    /**
     * Marks every stored message read; returns how many were unread.
     */
    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put(KEY_READ, 1);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Only rows still at 0 are changed, so already-read messages are not counted: with
            // three rows, one of them read, the result is 2.
            return db.update(TABLE_NOTIFICATION, values, KEY_READ + " = ?", new String[]{"0"});
        } finally {
            db.close();
        }
    }

    private ArrayList<NotificationItem> query(String selection, String[] selectionArgs) {
        ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // A null selection with null arguments returns every row, and the id DESC order
            // applies to both list methods.
            cursor = db.query(TABLE_NOTIFICATION, COLUMNS, selection, selectionArgs, null, null, KEY_ID + " DESC");
            while (cursor.moveToNext()) {
                NotificationItem item = new NotificationItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4));
                // Any non-zero value counts as read, not only 1.
                item.setRead(cursor.getInt(5) != 0);
                list.add(item);
            }
        } finally {
            // The cursor is still null if db.query throws, so it is closed only when it was
            // opened. The database handle is closed in both cases.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
