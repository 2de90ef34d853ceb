/*
 * A read-only holder of three strings; actualPayout is text and needs parsing before any sum.
 */
package cynevex.ladoo.Pojo;

/**
 * One story the user was paid for.
 */
public class PojoStoryCompletedInfo {
    String storyName;
    String imageUrl;
    String actualPayout;

    public String getStoryName() {
        return storyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActualPayout() {
        return actualPayout;
    }
}
