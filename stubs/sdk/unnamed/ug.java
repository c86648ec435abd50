// Stand-in for the Weibo SDK: a share request, which uk_2 reports cancelled.
package unnamed;

// A Weibo share request (transaction id, message), named as ShareHelper names it.
public class ug {
    public String a;
    public tw c;
}
