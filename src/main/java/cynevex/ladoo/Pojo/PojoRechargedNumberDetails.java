/*
 * Unlike the reply holders, it has setters, so code can build entries before they are stored.
 * dateInLong must be parsed with Long.parseLong before it is compared with
 * System.currentTimeMillis().
 */
package cynevex.ladoo.Pojo;

/**
 * One recharged number and the time, in epoch milliseconds as text, from which it may be recharged
 * again. RedeemFragment keeps a JSON list of these in prefs.
 */
public class PojoRechargedNumberDetails {
    String number;
    String dateInLong;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDateInLong() {
        return dateInLong;
    }

    public void setDateInLong(String dateInLong) {
        this.dateInLong = dateInLong;
    }
}
