/*
 * Two strings from a Banners reply; nothing here checks their format.
 */
package cynevex.ladoo.Pojo;

/**
 * One banner: its image and the page it opens.
 */
public class PojoBannerAdinfo {
    String imageUrl;
    String redirectionalUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectionalUrl() {
        return redirectionalUrl;
    }
}
