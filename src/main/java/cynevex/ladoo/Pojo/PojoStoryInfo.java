/*
 * Flat holder for one story item's text fields: name, image, description, amounts, share count,
 * two URLs and an id. Every value is a String that is stored and returned unchanged. Nothing here
 * checks formats, so a URL or number can be null, empty or malformed.
 */
package cynevex.ladoo.Pojo;

public class PojoStoryInfo {
    String storyName;
    String imageUrl;
    String storyDescription;
    /**
     * Amount and actualPayout are separate fields kept as text, so any arithmetic on them needs
     * parsing by the caller, which must also handle null or non-numeric values.
     */
    String Amount;
    String actualPayout;
    String peopletoshare;
    /**
     * storyUrl and trackingUrl are two independent values; no code here derives one from the
     * other.
     */
    String storyUrl;
    String trackingUrl;
    String storyId;

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStoryDescription() {
        return storyDescription;
    }

    public void setStoryDescription(String storyDescription) {
        this.storyDescription = storyDescription;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        // The parameter amount differs from the field Amount only in case, which is why the
        // assignment needs no this. prefix.
        Amount = amount;
    }

    public String getActualPayout() {
        return actualPayout;
    }

    public void setActualPayout(String actualPayout) {
        this.actualPayout = actualPayout;
    }

    public String getPeopletoshare() {
        return peopletoshare;
    }

    public void setPeopletoshare(String peopletoshare) {
        this.peopletoshare = peopletoshare;
    }

    public String getStoryUrl() {
        return storyUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }
}
