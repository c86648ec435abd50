package unnamed;

/**
 * Switches a pager to the page of a tab.
 */
public interface PagerItemListener {
    void setCurrentItem(int index);
}
