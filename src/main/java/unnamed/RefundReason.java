/*
 * Refund reason title with its checked state in a choice list.
 */
package unnamed;

/**
 * 退款原因
 */
public class RefundReason {

    public String title;

    public boolean checked;

    public RefundReason(String title) {
        this.title = title;
    }
}
