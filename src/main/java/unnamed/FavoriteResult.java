/*
 * Result code response whose isCollected is true only for result 1.
 */
package unnamed;

public class FavoriteResult extends ResultCodeBase {
    
    public boolean isCollected() {
        return result == 1;
    }
}
