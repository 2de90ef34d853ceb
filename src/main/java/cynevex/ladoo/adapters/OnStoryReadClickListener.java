package cynevex.ladoo.adapters;

/**
 * Both callbacks get the row position and an id string.
 */
public interface OnStoryReadClickListener {

    void setOnItemButtonClickListenerReadStory(int pos, String id);
    void setOnItemButtonClickListenerShareStory(int pos, String id);

}
