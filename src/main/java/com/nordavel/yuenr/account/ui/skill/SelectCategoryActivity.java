/*
 * Bottom-anchored, half-height picker that fetches the category list and shows it on a wheel,
 * starting at the index saved by the last OK. Callers start it for a result with a publish type;
 * on OK the chosen index is saved and, for publish types 1, 3, 4 and 5, the chosen category goes
 * back in the "category" extra and the screen closes. Cancel closes without a result. Any result
 * this screen receives from a screen it started also closes it, passing a skill id on for request
 * code 1.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.CategoryList.ResultListBean;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.List;

import unnamed.ArrayWheelAdapter;
import unnamed.CategoryApi;
import unnamed.HttpLogger;
import unnamed.StringUtils;

public class SelectCategoryActivity extends BaseHttpActivity {

    private int defaultIndex = 3;
    /**
     * Read from the launching intent; decides whether OK returns the category (types 1, 3, 4, 5)
     * or only saves the index (any other type).
     */
    private int publishType;

    private WheelView wheelView;

    public static void chooseCategory(Activity activity, int publishType, int requestCode) {
        Intent intent = new Intent(activity, SelectCategoryActivity.class);
        intent.putExtra("publish_type", publishType);
        activity.startActivityForResult(intent, requestCode);
        // Only the activity variant turns off the open transition; the fragment variant delivers
        // the result to the fragment.
        activity.overridePendingTransition(0, 0);
    }
    public static void chooseCategory(Fragment fragment, int publishType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectCategoryActivity.class);
        intent.putExtra("publish_type", publishType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        publishType = this.getIntent().getIntExtra("publish_type", 0);
        initView();
        initData();
    }

    public void initView() {

        wheelView = (WheelView) findViewById(R.id.wheel);

        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值

        p.height = (int) (d.getHeight() * 0.5); //高度设置为屏幕的0.5
        p.width = (int) (d.getWidth() * 1.0); //宽度设置为屏幕的1.0

        getWindow().setAttributes(p); //设置生效

        //设置dialog的位置在底部
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void initData() {
        requestCategories();
    }

    private void requestCategories() {
        // Sent without a progress indicator; the reply is handled in onDataReceived.
        execute(CategoryApi.getCategoryList(), false);
    }

    @Override
    protected void onDataReceived(String url, Object value) {
        if (url.equals("http://api.app.example/app/category/getCategoryListV3")) {
            CategoryList categoryList = (CategoryList)value;
            // Other URLs are ignored, and a null list body leaves the wheel empty.
            if (categoryList != null) {
                showCategories(categoryList.getResultList());
            }
        }
    }

    private void showCategories(final List<ResultListBean> categories) {

        // Copied to an array so the adapter and the OK handler both index it by wheel position.
        final ResultListBean[] categoryList = categories.toArray(new ResultListBean[categories.size()]);

        if (categoryList.length > 0) {
            CategoryAdapter adapter = new CategoryAdapter(this, categoryList);
            wheelView.setViewAdapter(adapter);
            // Starts the wheel at the index saved in preferences, e.g. a stored 5 selects the
            // sixth category.
            if (!StringUtils.isEmpty(String.valueOf(getYYApplication().preferences.getCategoryIndex()))) {
                wheelView.setCurrentItem(getYYApplication().preferences.getCategoryIndex());
            } else {
                wheelView.setCurrentItem(2);
            }
        }

        // Cancel and OK get their listeners here, once per category reply.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the list passed in, then closes without setting a result.
                categories.clear();
                finish();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no categories, OK does nothing and the screen stays open.
                if (categoryList.length == 0) {
                    return;
                }
                int selectedIndex = wheelView.getCurrentItem();
                // The index is saved before the publish-type check, so a type 2 choice is
                // remembered too.
                getYYApplication().preferences.saveCategoryIndex(selectedIndex);
                // The wheel position indexes the array directly, e.g. row 2 returns
                // categoryList[2].
                ResultListBean resultListBean = categoryList[selectedIndex];
                if (publishType == 1) {
                    //回传
                    Intent intent = new Intent();
                    intent.putExtra("category", resultListBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (publishType == 2) {
                    // 不处理
                } else if(publishType == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("category", resultListBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (publishType == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("category", resultListBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (publishType == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("category", resultListBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 forwards skill_id, -1 if absent; request code 2 forwards a bare OK.
            long skillId = data.getLongExtra("skill_id", -1);
            Intent intent = new Intent();
            intent.putExtra("skill_id", skillId);
            setResult(RESULT_OK, intent);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        // Finishes for every request and result code, cancels included.
        finish();
    }

    class CategoryAdapter extends ArrayWheelAdapter<ResultListBean> {
        private ResultListBean[] categories;
        public CategoryAdapter(Context context, ResultListBean[] categories) {
            super(context, categories);
            this.categories = categories;
        }

        @Override
        public CharSequence getItemText(int index) {
            String categoryName = null;
            HttpLogger.i("" + index + "...." + categories.length);
            if (index >= 0 && index < categories.length) {
                ResultListBean categoryItem = categories[index];
                HttpLogger.i("" + index + "ddddd" + categories.length);
                categoryName = categoryItem.getCategoryName();
            }
            return categoryName;
        }

    }
}
