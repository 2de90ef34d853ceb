package cynevex.ladoo.adapters;

/**
 * Both callbacks get the row position and a URL: the story's own to read it, its tracking URL to
 * share it.
 */
public interface OnStoryReadClickListener {

    void setOnItemButtonClickListenerReadStory(int pos, String url);
    void setOnItemButtonClickListenerShareStory(int pos, String url);

}
