/*
 * Holder for a single duration string, stored and returned as given.
 */
package cynevex.ladoo.Pojo;

public class PojoYoutubeContentDetalis {
    String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
