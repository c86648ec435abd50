/*
 * Receives the list position and Category of a deleted drag item.
 */
package unnamed;

public interface OnDragCategoryItemDeleteListener {
    void onDragCategoryItemDelete(int position, com.nordavel.yuenr.common.model.Category category);
}
