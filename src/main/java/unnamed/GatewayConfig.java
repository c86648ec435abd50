/*
 * Holds the gateway endpoint URL in a public, mutable static field.
 */
package unnamed;

public class GatewayConfig {
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
}
