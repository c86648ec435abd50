/*
 * Adds a tapped sub-category to the user's moment categories. If the fragment's own category
 * adapter already holds it, the tap does nothing. If not, the category is stored as pending on the
 * fragment, then the add request is sent through it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.moment.ui.MomentFragment;

/**
 * 点击子类目：不在我的圈子中时加入（回复到达后 MomentFragment 添加 Tab）
 */
public class SubCategoryClickListener implements AdapterView.OnItemClickListener {
    private final MomentFragment fragment;
    private final CategoryGridAdapter adapter;

    public SubCategoryClickListener(MomentFragment fragment, CategoryGridAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = adapter.getItem(position);
        CategoryGridAdapter mine = MomentFragment.getCategoryAdapter(fragment);
        for (int i = 0; i < mine.getCount(); i++) {
            // Matching is by id, so a different object with the same id also counts as owned.
            if (mine.getItem(i).id == category.id) {
                return;
            }
        }
        MomentFragment.setPendingCategory(fragment, category);
        MomentFragment.dispatchRequest(fragment, MomentApi.addMyMomentCategory(category.id));
    }
}
