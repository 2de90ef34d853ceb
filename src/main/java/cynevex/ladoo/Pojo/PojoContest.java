/*
 * Pairs a text response code with a list of PojoContestOffers; neither has a default.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of contestImage.
 */
public class PojoContest {
    String responseCode;
    List<PojoContestOffers> ContestDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoContestOffers> getContestDetails() {
        return ContestDetails;
    }
}
