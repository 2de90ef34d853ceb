/*
 * Holder for a response code, a remaining-money string and a list of PojoSubscriptionInfo items.
 * Every field stays null until set.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

public class PojoSubscription {
    String responseCode;
    String remainingMoney;
    /**
     * The setter keeps the caller's list reference and the getter hands the same list back, with
     * no copy either way.
     */
    List<PojoSubscriptionInfo> OfferDetails;

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public List<PojoSubscriptionInfo> getOfferDetails() {
        return OfferDetails;
    }

    public void setOfferDetails(List<PojoSubscriptionInfo> offerDetails) {
        OfferDetails = offerDetails;
    }
}
