/*
 * Holder pairing a response code string with a list of completed-story items; both stay null until
 * their setters run.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

public class PojoStoryCompleted {
    String responseCode;
    /**
     * The list is kept by reference, not copied, so callers share it with this object.
     */
    List<PojoStoryCompletedInfo> StoryCompleted;

    public List<PojoStoryCompletedInfo> getStoryCompleted() {
        return StoryCompleted;
    }

    public void setStoryCompleted(List<PojoStoryCompletedInfo> storyCompleted) {
        StoryCompleted = storyCompleted;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
