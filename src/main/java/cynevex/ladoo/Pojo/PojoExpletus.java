/*
 * A read-only holder of one offer's text fields. HasOffers, completedOffers and recommendedOffers
 * all fill it through their OfferDetails lists, so renaming a field affects all three.
 */
package cynevex.ladoo.Pojo;

/**
 * One offer as the offer lists, DescriptionActivity and the completed list show it.
 */
public class PojoExpletus {
    String surveyName;
    String description;
    String instruction;
    /**
     * Payout, actualPayout and pendingamount are strings, so they must be parsed before any
     * arithmetic or comparison.
     */
    String payout;
    String actualPayout;
    String pendingstatus;
    String pendingamount;
    String buttonDescription;
    String imageUrl;
    String trackingUrl;
    String clientName;

    public String getSurveyName() {
        return surveyName;
    }

    public String getDescription() {
        return description;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getPayout() {
        return payout;
    }

    public String getActualPayout() {
        return actualPayout;
    }

    public String getPendingstatus() {
        return pendingstatus;
    }

    public String getPendingamount() {
        return pendingamount;
    }

    public String getButtonDescription() {
        return buttonDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getClientName() {
        return clientName;
    }
}
