package unnamed;

/**
 * Told how far a StickyNavLayout has scrolled its top view away.
 */
public interface StickyScrollListener {
    void scrollTo(int y);
}
