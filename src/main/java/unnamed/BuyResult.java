/*
 * Reads result code 1 as bought and any other code as not bought.
 */
package unnamed;

public class BuyResult extends ResultCodeBase {

    public boolean isBuy() {
        return result == 1;
    }
}
