/*
 * Holder for a response code, a remaining-money string and a list of PojoVideoOfferInfo items, all
 * null until set.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

public class PojoVideoOfffer {
    String responseCode;
    String remainingMoney;
    /**
     * The list is stored by reference, so the getter returns the very list given to the setter.
     */
    List<PojoVideoOfferInfo> OfferDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public List<PojoVideoOfferInfo> getOfferDetails() {
        return OfferDetails;
    }

    public void setOfferDetails(List<PojoVideoOfferInfo> offerDetails) {
        OfferDetails = offerDetails;
    }
}
