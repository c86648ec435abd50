// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package unnamed;

// A Weibo share request (transaction id, message), named as ShareHelper names it.
public class ug {
    public String a;
    public tw c;
}
