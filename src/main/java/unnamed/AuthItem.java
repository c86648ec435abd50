/*
 * Plain data for one AuthAdapter row: icon resource id, title, and detail text.
 */
package unnamed;

public class AuthItem {
    public int iconRes;
    public String title;
    public String detail;
}
