/*
 * Receives the moment whose avatar or name was tapped in a row.
 */
package unnamed;

public interface OnMomentAvatarClickListener {
    void onMomentAvatarClick(Moment moment);
}
