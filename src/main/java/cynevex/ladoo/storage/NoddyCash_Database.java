/*
 * Stores notifications in one SQLite table with a read flag. addNotification inserts rows as
 * unread, getUnreadmessages and getAllNotifications share one query helper, and markAllRead flips
 * every unread row.
 */
package cynevex.ladoo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cynevex.ladoo.Pojo.NotificationItem;

import java.util.ArrayList;

/**
 * Keeps the notifications the app has posted, so the bell can count the unread ones and the
 * notification screen can list them.
 */
public class NoddyCash_Database extends SQLiteOpenHelper {

    private static final String TABLE_NOTIFICATION = "notification";

    public NoddyCash_Database(Context context) {
        // onCreate runs only when the database file does not yet exist, so schema edits there
        // never reach a database that is already installed.
        super(context, "noddycash.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read holds 0 or 1; the query helper maps 1 to true and any other value to false.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, time INTEGER, read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addNotification(String title, String message) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        // Wall-clock milliseconds at insert time drive the newest-first order.
        values.put("time", System.currentTimeMillis());
        values.put("read", 0);
        getWritableDatabase().insert(TABLE_NOTIFICATION, null, values);
    }

    public ArrayList<NotificationItem> getUnreadmessages() {
        // Selection arguments are strings; the column's INTEGER affinity makes SQLite compare "0"
        // as the number 0.
        return query("read = ?", new String[]{"0"});
    }

    /**
     * Every stored notification, newest first.
     */
    public ArrayList<NotificationItem> getAllNotifications() {
        return query(null, null);
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only rows that are still unread are touched; with none unread nothing changes.
        getWritableDatabase().update(TABLE_NOTIFICATION, values, "read = ?", new String[]{"0"});
    }

    private ArrayList<NotificationItem> query(String selection, String[] args) {
        ArrayList<NotificationItem> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION, new String[]{"title", "message", "time", "read"},
                selection, args, null, null, "time DESC, id DESC");
        while (cursor.moveToNext()) {
            // Cursor indexes follow the projection order above: title, message, time, read.
            list.add(new NotificationItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3) == 1));
        }
        cursor.close();
        return list;
    }
}
