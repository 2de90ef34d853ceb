/*
 * A reply holder whose PushDetails list holds PushDetail entries. Because PushDetail is a static
 * nested class, it needs no outer instance and can be created on its own.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of pushnotify: the pushes added after the date sent.
 */
public class PojoNotificationFromServer {
    String responseCode;
    List<PushDetail> PushDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PushDetail> getPushDetails() {
        return PushDetails;
    }

    /**
     * One push from the server.
     */
    public static class PushDetail {
        String title;
        String message;
        String image;
        String pushtype;
        /**
         * The date arrives as a string, like the other four fields, so any parsing or ordering by
         * date is left to the caller.
         */
        String date;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        public String getPushtype() {
            return pushtype;
        }

        public String getDate() {
            return date;
        }
    }
}
