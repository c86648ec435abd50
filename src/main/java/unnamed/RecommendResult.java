/*
 * Result code response whose isRecommended is true only for result 1.
 */
package unnamed;

public class RecommendResult extends ResultCodeBase {

    public boolean isRecommended() {
        return result == 1;
    }
}
