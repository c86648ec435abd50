/*
 * Shows the all-categories fragment in the content frame and hands each selected category to
 * subclasses. onItemClick is the public entry for category clicks and forwards to the abstract
 * onCategorySelected.
 */
package com.nordavel.yuenr.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.search.ui.AllCategoryFragment;

public abstract class BaseCategoryListActivity extends BaseHttpActivity {

    private Fragment categoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_all_category);
        addCategoryFragment();
    }

    private void addCategoryFragment() {
        categoryFragment = new AllCategoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // R.id.layout_frame comes from activity_all_category, so inflateContent must run before
        // this. commit is asynchronous, so the fragment is not yet attached when onCreate returns.
        transaction.add(R.id.layout_frame, categoryFragment).commit();
    }

    // receive click of search category item
    public void onItemClick(Category categorySelected) {
        onCategorySelected(categorySelected);
    }

    /**
     * Subclasses decide what picking a category does.
     */
    protected abstract void onCategorySelected(Category categorySelected);
}
