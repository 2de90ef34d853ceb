/*
 * Plain holder for a list of story items plus a response code and a remaining-money value, all
 * stored as text with no parsing or checks.
 */
package cynevex.ladoo.Pojo;

import java.util.List;

public class PojoStory {
    String responseCode;
    String remainingMoney;
    /**
     * The setter stores the list reference it is given and the getter returns that same list, so
     * changes made through either side show in this object.
     */
    List<PojoStoryInfo> StoryDetails;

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

    public List<PojoStoryInfo> getStoryDetails() {
        return StoryDetails;
    }

    public void setStoryDetails(List<PojoStoryInfo> storyDetails) {
        StoryDetails = storyDetails;
    }
}
