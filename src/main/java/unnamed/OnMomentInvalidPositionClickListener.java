/*
 * Receives the list position of a row whose text was tapped.
 */
package unnamed;

public interface OnMomentInvalidPositionClickListener {
    void onMomentInvalidPositionClick(int position);
}
