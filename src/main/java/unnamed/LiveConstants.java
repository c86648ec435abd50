/*
 * Holds the text prefixes placed before live titles. A public title gets no prefix.
 */
package unnamed;

public class LiveConstants {
    /** 直播标题前缀 */
    public static final String PRIVATE_TITLE_PREFIX = "[私密] ";
    public static final String PUBLIC_TITLE_PREFIX = "";
}
