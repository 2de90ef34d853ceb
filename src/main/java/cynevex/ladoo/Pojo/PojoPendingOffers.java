/*
 * Pairs a text response code with the pending list. When the reply carries only the code, the list
 * keeps its default of null.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of pendingoffers; pendingappuninstall answers with the code alone.
 */
public class PojoPendingOffers {
    String responseCode;
    List<PojoPendingOfferdetail> PendingDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoPendingOfferdetail> getPendingDetails() {
        return PendingDetails;
    }
}
