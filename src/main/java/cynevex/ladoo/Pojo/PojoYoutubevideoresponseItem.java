/*
 * Holder for one video item, made up of an id string plus nested content-details and statistics
 * objects.
 */
package cynevex.ladoo.Pojo;

public class PojoYoutubevideoresponseItem
{
    String id;
    /**
     * The nested objects are kept by reference and stay null until their setters run, so callers
     * should check them before reading duration or statistics.
     */
    PojoYoutubeContentDetalis contentDetails;
    Pojoyoutubestatistics statistics;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PojoYoutubeContentDetalis getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(PojoYoutubeContentDetalis contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Pojoyoutubestatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Pojoyoutubestatistics statistics) {
        this.statistics = statistics;
    }



}
