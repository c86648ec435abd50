/*
 * Single callback that receives the MomentComment whose user avatar was clicked.
 */
package unnamed;

public interface UserAvatarClickListener {
    void onUserAvatarClick(MomentComment comment);
}
