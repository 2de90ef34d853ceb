/*
 * A read-only holder of four strings, with no setters or constructor. offerinstallstatus is a
 * string, not a number, so its codes must be compared as text.
 */
package cynevex.ladoo.Pojo;

/**
 * One contest offer; offerinstallstatus is "0" to install, "1" installed, anything else pending.
 */
public class PojoContestOffers {
    String offername;
    String offerDescription;
    String offerimageUrl;
    String offerinstallstatus;

    public String getOffername() {
        return offername;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getOfferimageUrl() {
        return offerimageUrl;
    }

    public String getOfferinstallstatus() {
        return offerinstallstatus;
    }
}
