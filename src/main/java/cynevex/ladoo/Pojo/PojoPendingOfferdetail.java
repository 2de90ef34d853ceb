/*
 * A read-only holder of one pending entry. totaldays, dayscompleted and daysleft are stored
 * separately as text, so daysleft is never computed here from totaldays minus dayscompleted; each
 * must be parsed before use.
 */
package cynevex.ladoo.Pojo;

/**
 * One installed offer that pays once the app has been kept for its days.
 */
public class PojoPendingOfferdetail {
    String appname;
    String packagename;
    String imageurl;
    String payout;
    String pendingabout;
    String totaldays;
    String dayscompleted;
    String daysleft;

    public String getAppname() {
        return appname;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getPayout() {
        return payout;
    }

    public String getPendingabout() {
        return pendingabout;
    }

    public String getTotaldays() {
        return totaldays;
    }

    public String getDayscompleted() {
        return dayscompleted;
    }

    public String getDaysleft() {
        return daysleft;
    }
}
