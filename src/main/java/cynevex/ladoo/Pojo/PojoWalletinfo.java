/*
 * Holder for wallet figures kept as text: remaining, redeemed and total money, plus a Verify value
 * and a datetimee string. Nothing here relates the three amounts to each other, parses them or
 * checks a date format.
 */
package cynevex.ladoo.Pojo;

public class PojoWalletinfo {
    String responseCode;
    String remainingMoney;
    String redeemMoney;
    String totalMoney;
    /**
     * Verify and datetimee are stored as raw strings, so callers must interpret them and handle
     * null themselves.
     */
    String Verify;
    String datetimee;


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

    public String getRedeemMoney() {
        return redeemMoney;
    }

    public void setRedeemMoney(String redeemMoney) {
        this.redeemMoney = redeemMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getVerify() {
        return Verify;
    }

    public void setVerify(String verify) {
        // The parameter verify differs from the field Verify only in case, so the assignment
        // targets the field without this.
        Verify = verify;
    }

    public String getDatetimee() {
        return datetimee;
    }

    public void setDatetimee(String datetimee) {
        this.datetimee = datetimee;
    }
}
