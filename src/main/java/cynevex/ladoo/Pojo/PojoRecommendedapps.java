/*
 * Pairs a text response code with a PojoExpletus list; neither has a default.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of recommendedOffers.
 */
public class PojoRecommendedapps {
    String responseCode;
    List<PojoExpletus> OfferDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoExpletus> getOfferDetails() {
        return OfferDetails;
    }
}
