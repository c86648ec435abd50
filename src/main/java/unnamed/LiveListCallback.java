package unnamed;

/**
 * Pull-to-refresh list callbacks: pulled down, or scrolled to the end.
 */
public interface LiveListCallback {
    void onRefresh();

    void onLoadMore();
}
