/*
 * Reacts to page changes of a MomentFragment pager. Only the listener built with
 * tab_sub_categories acts; any other ignores every callback. On a selected page it records the
 * index and makes that page's grid adapter the fragment's current sub-category adapter. It then
 * either fills the adapter with the category's cached sub-categories or, when there are none,
 * starts loading them by the category id.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.moment.ui.MomentFragment;

/**
 * 动态页的两组 Tab：父类目 Tab 切换时显示（或加载）该类目的子类目；动态 Tab 无需处理
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MomentFragment fragment;
    private final int tabId;

    public TabPageChangeListener(MomentFragment fragment, int tabId) {
        this.fragment = fragment;
        this.tabId = tabId;
    }

    @Override
    public void onPageSelected(int position) {
        if (tabId != R.id.tab_sub_categories) {
            return;
        }
        MomentFragment.setCategoryIndex(fragment, position);
        // The pager pages and the categories list are read at the same position, so both must hold
        // the categories in the same order.
        GridView page = (GridView) MomentFragment.getCategoryPagerAdapter(fragment).getItem(position);
        CategoryGridAdapter adapter = MomentFragment.setSubCategoryAdapter(fragment,
                (CategoryGridAdapter) page.getAdapter());
        Category category = (Category) MomentFragment.getCategories(fragment).get(position);
        if (category.subCategoryList == null || category.subCategoryList.isEmpty()) {
            MomentFragment.startLoadCategory(fragment, category.id);
        } else {
            adapter.set(category.subCategoryList);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
