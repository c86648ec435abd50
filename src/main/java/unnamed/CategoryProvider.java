/*
 * Gives the count of categories and looks them up by position; CategoryGridAdapter implements it
 * through its adapter methods.
 */
package unnamed;

import com.nordavel.yuenr.common.model.Category;

/**
 * 按位置提供类目（动态页的圈子 Tab 由此重建）
 */
public interface CategoryProvider {
    int getCount();

    Category getItem(int position);
}
