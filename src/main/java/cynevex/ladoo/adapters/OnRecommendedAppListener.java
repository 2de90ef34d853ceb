package cynevex.ladoo.adapters;

public interface OnRecommendedAppListener {
    /**
     * Gets the clicked row's position and that offer's tracking link.
     */
    void setOnItemButtonClickListenerRecommended(int pos, String link);
}
