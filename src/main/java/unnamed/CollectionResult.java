/*
 * Reads result code 1 as collected and any other code as not collected.
 */
package unnamed;

public class CollectionResult extends ResultCodeBase {

    public boolean isCollected() {
        return result == 1;
    }
}
