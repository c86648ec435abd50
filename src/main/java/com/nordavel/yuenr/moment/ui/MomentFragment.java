/*
 * Runs the moments screen: a pager of moment list pages and a collapsible panel above it for
 * editing the followed categories and browsing sub categories. The pager has two fixed leading
 * pages and one page per followed category. onCreateView builds the views, then the animations,
 * then requests the followed categories and the full category tree. onDataReceived routes each
 * reply by its request URL into the grid adapter, the page adapter or the sub category pages.
 * Drag, delete and add edits only set needsOrderReset and needsRefresh, and exitEditMode submits
 * the order and refreshes the tabs when the panel closes. Separate listener classes reach the
 * private state through the static accessors.
 */
package com.nordavel.yuenr.moment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.moment.adapter.MomentPageAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.view.HeightWarpContentViewPager;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

import unnamed.ApiRequest;
import unnamed.CategoryApi;
import unnamed.CategoryGridAdapter;
import unnamed.MomentApi;
import unnamed.OnDragCategoryItemDeleteListener;
import unnamed.OnDragListener;
import unnamed.BaseResponse;
import unnamed.SlideDownAnimationListener;
import unnamed.SlideUpAnimationListener;
import unnamed.SubCategoryClickListener;
import unnamed.TabPageChangeListener;

/**
 * 动态
 */
public class MomentFragment extends BaseHttpFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, OnDragCategoryItemDeleteListener, OnDragListener {
	/** 列表上方布局是否展开 */
	private boolean expanded = false;
	/**
	 * Panel holding the category grid and the sub category pager; the slide animations move it by
	 * its measured height.
	 */
	private ScrollView scrollView;
	/** 类目选择右上角向下箭头 */
	private ImageView arrowIcon;

	/** 类目选择GridView */
	private DynamicGridView gridView;
	/** 上方类目GridView适配器 */
	private CategoryGridAdapter categoryAdapter;
	/** 类目选择时：父类目ViewPager的Tab */
	private PagerSlidingTabStrip categoryTabs;
	/** 类目选择时：子类目ViewPager */
	private HeightWarpContentViewPager categoryPager;
	/** 子类目选择部分适配器 */
	private ViewPagerAdapter categoryPagerAdapter;

	/** 动态列表Tab */
	private PagerSlidingTabStrip momentTabs;
	/**
	 * 动态内容ViewPager
	 * 
	 * @see MomentFragment#momentPageAdapter
	 * @see ChildMomentFragment
	 */
	private ViewPager momentPager;
	/**
	 * 动态内容Fragment适配器
	 * 
	 * @see ChildMomentFragment
	 */
	private MomentPageAdapter momentPageAdapter;

	/** 所有类目 */
	private List<Category> categories;

	/** 当前选中类目 */
	private int categoryIndex;

	/** 某个类目的子类目适配器 */
	private CategoryGridAdapter subCategoryAdapter;

	// area:回调处理
	/** 待添加的类目 */
	private Category pendingCategory;
	/** 待删除的类目 */
	private Category deletedCategory;
	/** 待删除的类目位置 */
	private int deletedPosition;
	// end

	// area:动画
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private TranslateAnimation slideDownAnimation;
	private TranslateAnimation slideUpAnimation;
	// end

	private boolean hidden = false;

	/** 修改类目后，是否需要重新提交类目顺序 */
	private boolean needsOrderReset = false;
	/** 修改类目后，是否需要更新TAB */
	private boolean needsRefresh = false;

	// area:供外部监听器访问
	public static int setCategoryIndex(MomentFragment fragment, int categoryIndex) {
		fragment.categoryIndex = categoryIndex;
		return categoryIndex;
	}

	public static ScrollView getScrollView(MomentFragment fragment) {
		return fragment.scrollView;
	}

	public static CategoryGridAdapter setSubCategoryAdapter(MomentFragment fragment, CategoryGridAdapter subCategoryAdapter) {
		fragment.subCategoryAdapter = subCategoryAdapter;
		return subCategoryAdapter;
	}

	public static Category setPendingCategory(MomentFragment fragment, Category pendingCategory) {
		fragment.pendingCategory = pendingCategory;
		return pendingCategory;
	}

	public static void startLoadCategory(MomentFragment fragment, long categoryId) {
		fragment.loadCategory(categoryId);
	}

	public static void dispatchRequest(MomentFragment fragment, ApiRequest request) {
		fragment.load(request);
	}

	public static CategoryGridAdapter getCategoryAdapter(MomentFragment fragment) {
		return fragment.categoryAdapter;
	}

	public static Category getPendingCategory(MomentFragment fragment) {
		return fragment.pendingCategory;
	}

	public static List getCategories(MomentFragment fragment) {
		return fragment.categories;
	}

	public static ViewPagerAdapter getCategoryPagerAdapter(MomentFragment fragment) {
		return fragment.categoryPagerAdapter;
	}

	public static CategoryGridAdapter getSubCategoryAdapter(MomentFragment fragment) {
		return fragment.subCategoryAdapter;
	}
	// end

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initAnimations must follow initViews because it reads scrollView's measured height.
		View rootView = addContentView(inflater, R.layout.fragment_moment);
		initViews(rootView);
		initAnimations();

		// 加载我关注的类目列表
		loadMyCategories();
		// 加载所有类目列表
		loadAllCategories();
		return rootView;
	}

	protected boolean isAutoLoadEnabled() {
		return false;
	}

	/**
	 * Makes sure onResume and onHiddenChanged(false) trigger at most one reload each time the
	 * fragment is shown. It is cleared again when the fragment is hidden or paused.
	 */
	boolean refreshedOnResume = false;

	@Override
	public void onResume() {
		super.onResume();
		// While the fragment is hidden, onResume leaves the reload to onHiddenChanged(false).
		if (!hidden) {
			Log.i("momentdebug", "2");
			refreshOnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshedOnResume = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!this.hidden) {
			Log.i("momentdebug", "1");
			refreshOnResume();
		} else {
			// Clearing the guard here lets the next show run the reload check again.
			refreshedOnResume = false;
			// 退出页面编辑模式
			if (expanded) {
				exitEditMode();
			}
		}
	}

	/**
	 * 重新显示该Fragment时刷新数据
	 */
	private void refreshOnResume() {

		// A reload happens only when the application's paused flag is set; the rebuild branch of
		// onDataReceived clears that flag, so one pause leads to one rebuild.
		if (!refreshedOnResume) {
			refreshedOnResume = true;
			// 是否需要重新加载我关注的分类列表
			if (YYApplication.getInstance().paused) {
				loadMyCategories();
				Log.i("momentdebug", "refreshOnResume request");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("momentdebug", "onActivityResult " + requestCode + " " + resultCode);
		switch (requestCode) {
		// Request code 1 is the publish screen started from onClick; on success it may return the
		// category_id of the moment's skill.
		case 1:
			if (expanded)
				collapseCategories();
			if (resultCode == Activity.RESULT_OK) {
				long categoryId = 0;
				if (data != null) {
					categoryId = data.getLongExtra("category_id", 0);
					int pos = 0;
					// Grid positions are used directly as pager positions; if no item has the
					// returned id, pos stays 0. Example: with ids 7 and 9 at grid positions 2 and
					// 3, category_id 9 selects tab 3.
					for (int i = 0; i < categoryAdapter.getCount(); i++) {
						if (categoryAdapter.getItem(i).id == categoryId) {
							pos = i;
							break;
						}
					}
					selectTab(pos);
				} else {
					selectTab(0);
				}
			}
			break;
		}
	}

	private void selectTab(int selectPos) {
		momentPager.setCurrentItem(selectPos);
		// The page at that position is refreshed after the switch, so it reloads after a publish.
		momentPageAdapter.fragments.get(selectPos).refresh();
	}

	/**
	 * 加载当前登录用户的类目列表
	 */
	private void loadMyCategories() {
		execute(MomentApi.getMyMomentCategoryList(), false);
	}

	/**
	 * 加载所有类目
	 */
	private void loadAllCategories() {
		// -1 asks for all categories. onDataReceived tells this reply apart from a single
		// category's reply by whether its first item has sub categories.
		execute(CategoryApi.getCategory(-1), false);
	}

	/**
	 * 加载其中一个类目下的子类目
	 */
	private void loadCategory(long categoryId) {
		execute(CategoryApi.getCategory(categoryId), false);
	}

	private void resetCategoryOrder() {
		// Builds id-rank pairs for the followed categories only, skipping the two default entries
		// at positions 0 and 1, so ranks start at 1. Example: ids 7 and 9 at positions 2 and 3
		// give "7-1,9-2"; with only the two defaults nothing is sent.
		int count = categoryAdapter.getCount();
		// 前两个为默认类目，不参与排序
		if (count == 2) {
			return;
		} else {
			StringBuffer cat = new StringBuffer();
			for (int i = 2; i < count; i++) {
				cat.append(categoryAdapter.getItem(i).id)
						.append("-")
						.append(i - 1)
						.append(",");
			}
			// 去掉最后的逗号
			execute(MomentApi.resetMyMomentCategoryOrder(cat.substring(0, cat.length() - 1)), false);
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// rotateUp turns the arrow from 0 to 180 degrees and rotateDown continues from 180 to 360,
		// so alternating them flips it each time; fillAfter keeps the end angle.
		rotateUpAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(300);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(300);
		rotateDownAnimation.setFillAfter(true);

		// The slide offsets are fixed here from scrollView's measured height at the moment this
		// runs.
		slideDownAnimation = new TranslateAnimation(0, 0, -scrollView.getMeasuredHeight(), 0);
		slideDownAnimation.setDuration(300);
		slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(this));

		slideUpAnimation = new TranslateAnimation(0, 0, 0, -scrollView.getMeasuredHeight());
		slideUpAnimation.setDuration(300);
		slideUpAnimation.setAnimationListener(new SlideUpAnimationListener(this));
	}

	/**
	 * 初始化View
	 */
	private void initViews(View rootView) {
		rootView.findViewById(R.id.ll_publish).setOnClickListener(this);// 发布动态
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);// 分类选择
		arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow);
		rootView.findViewById(R.id.ll_view_category).setOnClickListener(this); // 选择分类
		rootView.findViewById(R.id.btn_done).setOnClickListener(this);

		gridView = (DynamicGridView) rootView.findViewById(R.id.dgv_categories);
		// This adapter mirrors the followed categories, and its positions are used as moment pager
		// positions in onItemClick and onActivityResult.
		categoryAdapter = new CategoryGridAdapter(getContext(), true);
		categoryAdapter.setOnDragCategoryItemDeleteListener(this);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnDragListener(this);
		gridView.setWobbleInEditMode(false);

		categoryTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_sub_categories);
		categoryPager = (HeightWarpContentViewPager) rootView.findViewById(R.id.vp_sub_categories);
		// Both tab strips use the TabPageChangeListener class and are told apart by the view id
		// passed in.
		categoryTabs.setOnPageChangeListener(new TabPageChangeListener(this, categoryTabs.getId()));

		// 嵌套的ViewPager的Tab
		momentTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab);
		// 嵌套的ViewPager
		momentPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// 监听这个TAB来刷新类目显示
		momentTabs.setOnPageChangeListener(new TabPageChangeListener(this, momentTabs.getId()));

		momentPageAdapter = new MomentPageAdapter(this);
		// The default tabs are added before setAdapter, so the pager starts with them.
		addDefaultTabs();
		momentPager.setAdapter(momentPageAdapter);
		momentTabs.setViewPager(momentPager);
		// A limit of count minus one keeps every page in memory; it is set again whenever the tab
		// count changes.
		momentPager.setOffscreenPageLimit(momentPageAdapter.getCount() - 1);
	}

	/** 默认分类 */
	private void addDefaultTabs() {
		// Exactly two fixed tabs come first. resetCategoryOrder skips indexes 0 and 1, and the tab
		// arithmetic in onDataReceived adds 2 for them.
		addCategoryTab(39312L, getString(R.string.main_moment_title_company));
		addCategoryTab(39313L, getString(R.string.main_moment_title_teacher));
	}

	/** 动态分类 */
	private void addCategoryTab(long categoryId, String title) {
		Bundle bundle = new Bundle();
		bundle.putLong("category_id", categoryId);
		momentPageAdapter.addTab(ChildMomentFragment.class, bundle, title);
	}

	/** 刷新动态分类 */
	private void notifyAdaptersChanged() {
		momentPageAdapter.notifyDataSetChanged();
		momentTabs.notifyDataSetChanged();
		momentPager.setOffscreenPageLimit(momentPageAdapter.getCount() - 1);
	}

	/**
	 * 折叠类目列表
	 */
	private void collapseCategories() {
		scrollView.startAnimation(slideUpAnimation);
		arrowIcon.startAnimation(rotateUpAnimation);
		// changeToNormalState leaves the delete state that a long press enters.
		expanded = false;
		categoryAdapter.changeToNormalState();
	}

	/**
	 * 展开类目列表
	 */
	private void expandCategories() {
		scrollView.startAnimation(slideDownAnimation);
		arrowIcon.startAnimation(rotateDownAnimation);
		expanded = true;
	}

	/**
	 * 构造子类目视图ViewPager
	 */
	private void buildSubCategoryPages() {
		int size = categories.size();
		View[] pages = new View[size];
		String[] titles = new String[size];
		for (int i = 0; i < size; i++) {
			Category category = categories.get(i);
			// One GridView page is made per top-level category, each with its own adapter, and
			// that adapter is also handed to the page's click listener.
			GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.grid_view_sub_categories, null);
			CategoryGridAdapter adapter = new CategoryGridAdapter(getContext(), false);
			gridView.setAdapter(adapter);
			// Later pages are filled by the getCategories branch of onDataReceived, through
			// categoryIndex and subCategoryAdapter, which the static setters assign.
			if (i == 0)
				adapter.set(category.subCategoryList);
			gridView.setOnItemClickListener(new SubCategoryClickListener(this, adapter));
			titles[i] = category.name;
			pages[i] = gridView;
		}
		categoryPagerAdapter = new ViewPagerAdapter(pages, titles);
		categoryPager.setAdapter(categoryPagerAdapter);
		categoryTabs.setViewPager(categoryPager);
	}

	/**
	 * 用户点击返回时：展开状态下回退到折叠状态并返回false，否则返回true
	 */
	public boolean onBackPressed() {
		// Returns false when the press was used to close the panel, and true when the caller may
		// handle back itself.
		if (expanded) {
			exitEditMode();
			return false;
		} else {
			return true;
		}
	}

	private void exitEditMode() {
		// The panel collapses first, then the order is sent and the tabs refreshed; the flags are
		// cleared so a later close without edits sends nothing.
		collapseCategories();
		if (needsOrderReset) {
			resetCategoryOrder();
			needsOrderReset = false;
		}
		if (needsRefresh) {
			applyCategoryChanges();
			needsRefresh = false;
		}
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_publish:// 添加动态
			Intent i = new Intent(getContext(), PublishMomentActivity.class);
			startActivityForResult(i, 1);
			break;
		case R.id.ll_view_category:// 选择分类
			if (expanded)
				collapseCategories();
			else
				expandCategories();
			break;
		case R.id.btn_done:// 完成编辑
			exitEditMode();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 折叠类目列表并切换到对应Tab
		collapseCategories();
		// Grid position equals pager position, the two default entries included.
		momentPager.setCurrentItem(pos);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		gridView.startEditMode(pos);
		categoryAdapter.changeToDeleteState();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * 删除
	 */
	@Override
	public void onDragCategoryItemDelete(int deletePosition, Category category) {
		// Position and category are kept for the delete reply in onDataReceived; the grid and tabs
		// change only once that reply reports success.
		deletedPosition = deletePosition;
		deletedCategory = category;
		loadPage(MomentApi.deleteMyMomentCategory(category.id), R.string.text_undeleting_category);
	}

	@Override
	public void onDragStarted(int position) {
	}

	/**
	 * 拖动改变顺序后需要提交类目顺序
	 */
	@Override
	public void onDragPositionsChanged(int oldPos, int newPos) {
		// Only flags are set here; the new order is sent once, when exitEditMode runs.
		needsOrderReset = true;
		needsRefresh = true;
	}

	/**
	 * 应用修改后的类目列表
	 */
	private void applyCategoryChanges() {
		// 先取出当前显示的位置，刷新适配器后恢复，防止类目位置错乱
		int selectedIndex = momentPager.getCurrentItem();
		// 刷新Tab类目标签
		momentPageAdapter.notifyFragment(categoryAdapter);
		// 当前打开位置大于类目个数-1（最后一个），说明删除了该类目
		// 打开最后一个类目
		if (selectedIndex > categoryAdapter.getCount() - 1) {
			// Clamps to the last tab after a removal. Example: 5 entries with tab 4 open; after a
			// delete the count is 4, so tab 3 opens.
			selectedIndex = categoryAdapter.getCount() - 1;
		}
		momentPager.setCurrentItem(selectedIndex);
		momentTabs.notifyDataSetChanged();
		momentPager.setOffscreenPageLimit(momentPageAdapter.getCount() - 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataReceived(String url, Object object) {
		// Followed-category reply: after the app was paused the grid and tabs are rebuilt and tab
		// 0 is selected; otherwise the categories are appended after the tabs already present.
		if (url.equals("http://203.0.113.10/app/dynamic/getMyCircles")) {// 加载我的类目
			List<Category> myCategories = (List<Category>) object;
			if (YYApplication.getInstance().paused) {
				categoryAdapter.clear();
				categoryAdapter.addDefaultCategory();
				if (myCategories != null && !myCategories.isEmpty()) {

					// The tab count is matched to the followed categories plus the two defaults.
					// Example: 5 tabs and 2 categories give countNew 4 and differ 1, so the last
					// tab is dropped; with 4 categories one tab is added.
					int countNow = momentPageAdapter.getCount();
					int countNew = myCategories.size() + 2;
					int differ = Math.abs(countNew - countNow);
					if (countNew > countNow) {
						for (int i = 0; i < differ; i++) {
							addCategoryTab(myCategories.get(0).id, myCategories.get(0).name);
						}
					} else {
						momentPageAdapter.tabs = momentPageAdapter.tabs.subList(0, momentPageAdapter.tabs.size() - differ);
					}
					categoryAdapter.add(myCategories);
				}
				momentPageAdapter.notifyFragment(categoryAdapter);

				momentPager.setCurrentItem(0);
				momentTabs.notifyDataSetChanged();
				momentPager.setOffscreenPageLimit(momentPageAdapter.getCount() - 1);
				// Clearing the flag makes refreshOnResume skip the rebuild until the flag is set
				// again.
				YYApplication.getInstance().paused = false;
			} else {
				if (myCategories != null && !myCategories.isEmpty()) {
					for (Category category : myCategories) {
						addCategoryTab(category.id, category.name);
					}
					notifyAdaptersChanged();
					categoryAdapter.add(myCategories);
				}
			}

		} else if (url.equals("http://203.0.113.10/app/dynamic/setMyCircle?type=add")) {// 新增动态类目
			BaseResponse response = (BaseResponse) object;
			if (response.isSuccess()) {
				// pendingCategory is only assigned through setPendingCategory; the flags make the
				// new order be submitted when the panel closes.
				categoryAdapter.add(pendingCategory);
				addCategoryTab(pendingCategory.id, pendingCategory.name);
				notifyAdaptersChanged();

				needsOrderReset = true;
				needsRefresh = true;
			}
		} else if (url.equals("http://203.0.113.10/app/dynamic/setMyCircle?type=delete")) {// 删除动态类目
			BaseResponse response = (BaseResponse) object;
			if (response.isSuccess()) {
				categoryAdapter.remove(deletedCategory);
				// The pages are kept by position: the deleted circle's tab goes, and each page from
				// it on is pointed at the circle that moved up to its position.
				momentPageAdapter.removePage(deletedPosition);
				applyCategoryChanges();
			}
		} else if (url.equals("http://203.0.113.10/app/dynamic/resetMyCircleOrder")) {// 重置类目顺序，无需处理

		} else if (url.equals("http://api.app.example/app/category/getCategories")) {// 获取子类目
			List<Category> resultCates = (List<Category>) object;
			// A non-empty sub category list on the first item means this is the full category
			// tree; otherwise, or with no item, it is one category's children.
			Category fatherCategory = resultCates.isEmpty() ? null : resultCates.get(0);
			// 子类目
			if (fatherCategory != null && fatherCategory.subCategoryList != null && !fatherCategory.subCategoryList.isEmpty()) {
				categories = (List<Category>) object;
				// 构造子类目View
				buildSubCategoryPages();
			} else {// 某类目下的子类目
				List<Category> filteredCategories = new ArrayList<Category>();
				// The category whose name equals the category_health string is left out of a
				// category's children.
				String healthString = getString(R.string.category_health);
				for (Category category : resultCates) {
					if (healthString.equals(category.name)) {
						continue;
					} else {
						filteredCategories.add(category);
					}
				}
				// The children are stored on the category at categoryIndex and shown through
				// subCategoryAdapter; both are assigned only through the static setters.
				categories.get(categoryIndex).subCategoryList = filteredCategories;
				subCategoryAdapter.set(filteredCategories);
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String errorNo, String errorMessage) {
		if (url.equals("http://203.0.113.10/app/dynamic/resetMyCircleOrder")) {
			// 重置顺序失败不提示
		} else {
			super.onErrorResponse(url, errorNo, errorMessage);
		}
	}

}
