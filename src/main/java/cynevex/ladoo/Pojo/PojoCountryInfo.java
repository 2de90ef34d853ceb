/*
 * An empty class with no fields or methods, so it carries no data.
 */
package cynevex.ladoo.Pojo;

public class PojoCountryInfo {
}
