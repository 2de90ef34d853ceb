/*
 * Holds a notification's title, message, timestamp and read flag, set once through the
 * constructor. There are no setters, so a changed read state means building a new item.
 */
package cynevex.ladoo.Pojo;

/**
 * One notification kept in NoddyCash_Database; read is false until the notification list is
 * opened.
 */
public class NotificationItem {
    String title;
    String message;
    long time;
    boolean read;

    public NotificationItem(String title, String message, long time, boolean read) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }
}
