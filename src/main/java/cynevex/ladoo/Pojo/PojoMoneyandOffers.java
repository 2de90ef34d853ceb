/*
 * Pairs the response code with the balance and the offers. remainingMoney is text and has to be
 * parsed before it is added to or compared with anything.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

/**
 * Reply of HasOffers: the wallet balance and the offers.
 */
public class PojoMoneyandOffers {
    String responseCode;
    String remainingMoney;
    List<PojoExpletus> OfferDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public List<PojoExpletus> getOfferDetails() {
        return OfferDetails;
    }
}
