/*
 * Response holder with responseCode, uniqueId, refCode and remainingMoney strings.
 * DescriptionActivity receives it as the body of its click-insert call and reads only
 * getResponseCode, comparing it with "1". Fields follow their accessors, which Java allows.
 */
package cynevex.ladoo.Pojo;

public class ResponseCode {

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * A null value here would make the equals("1") call in DescriptionActivity throw.
     */
    String responseCode;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    String uniqueId;

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    String refCode;


    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    String remainingMoney;


}
