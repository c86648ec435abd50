/*
 * Callbacks a caller implements to react to the two permission choices.
 */
package unnamed;

public interface PermissionClickListener {

    void onPermissionsOpenedClick();

    void onPermissionsDenidClick();

}
