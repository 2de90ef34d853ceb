package cynevex.ladoo.adapters;

public interface OnRecommendedAppListener {
    /**
     * Gets the clicked row's position and a string supplied by the caller.
     */
    void setOnItemButtonClickListenerRecommended(int pos, String s);
}
