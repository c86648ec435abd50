/*
 * Single callback fired when the user pulls down to refresh.
 */
package unnamed;

public interface PullDownRefreshListener {
    void onPullDownToRefresh();
}
