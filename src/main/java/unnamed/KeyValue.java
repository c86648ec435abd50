/*
 * Holds a plain string key and value pair.
 */
package unnamed;

public class KeyValue {
    public String key;
    public String value;
}
