/*
 * Holder for one subscription offer's text fields: campaign name, description, instruction, image,
 * tracking URL, button text, client name, two amounts and an offervalid flag. Each item carries
 * its own responseCode, separate from the one on the wrapping PojoSubscription. All values are
 * Strings passed through unchanged, with no parsing or validation.
 */
package cynevex.ladoo.Pojo;

public class PojoSubscriptionInfo {
    /**
     * Field names keep their exact spelling and capitals, and each getter and setter pair mirrors
     * that spelling. A rename has to change the field and both accessors together.
     */
    String CampaignDescriptiom;
    String ActualAmoutn;
    String CampaignName;
    String Image;
    String TrackingUrl;
    String responseCode;
    String ButtonDesription;
    String clientName;
    String CampaignInstruction;
    /**
     * DisplayAmount and ActualAmoutn are held separately as text, so neither is computed from the
     * other here.
     */
    String DisplayAmount;
    String offervalid;

    public String getActualAmoutn() {
        return ActualAmoutn;
    }

    public void setActualAmoutn(String actualAmoutn) {
        // The field and the parameter differ only in the case of the first letter, so the bare
        // name on the left is the field. The same pattern is used for the other capitalised
        // fields.
        ActualAmoutn = actualAmoutn;
    }

    public String getCampaignDescriptiom() {
        return CampaignDescriptiom;
    }

    public void setCampaignDescriptiom(String campaignDescriptiom) {
        CampaignDescriptiom = campaignDescriptiom;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getDisplayAmount() {
        return DisplayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        DisplayAmount = displayAmount;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTrackingUrl() {
        return TrackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        TrackingUrl = trackingUrl;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getButtonDesription() {
        return ButtonDesription;
    }

    public void setButtonDesription(String buttonDesription) {
        ButtonDesription = buttonDesription;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCampaignInstruction() {
        return CampaignInstruction;
    }

    public void setCampaignInstruction(String campaignInstruction) {
        CampaignInstruction = campaignInstruction;
    }

    public String getOffervalid() {
        return offervalid;
    }

    public void setOffervalid(String offervalid) {
        this.offervalid = offervalid;
    }
}
