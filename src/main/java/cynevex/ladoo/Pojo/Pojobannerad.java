/*
 * Pairs a text response code with the list of PojoBannerAdinfo; neither has a default.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of Banners.
 */
public class Pojobannerad {
    String responseCode;
    List<PojoBannerAdinfo> BannersDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoBannerAdinfo> getBannersDetails() {
        return BannersDetails;
    }
}
