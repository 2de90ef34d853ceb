/*
 * Holder for a single id string, returned exactly as set.
 */
package cynevex.ladoo.Pojo;

public class PojoUrlShortner {


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    String id;


}
