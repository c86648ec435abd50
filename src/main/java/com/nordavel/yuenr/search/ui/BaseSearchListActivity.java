/*
 * Base screen for search results that shows skill and user result lists in a ViewPager, with a
 * header of three dropdowns (location, sort and filter) that narrow the query. onCreate reads the
 * intent extras and builds the views and adapters. loadFilterOptions then fills the dropdown
 * option lists on a background thread and finishes on the UI thread by setting defaults, setting
 * up the tabs and, for skill searches, running the first query. Dropdown and list taps update
 * shared query fields (sortType, filterType, districtName, businessName, regionName), reset paging
 * and call loadSearchResults, which picks a SearchApi call by the current tab and by category
 * versus keyword. Plain view ids 1 to 8 set in code route dropdown taps through onClick and
 * onItemClick.
 */
package com.nordavel.yuenr.search.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LiveListCallback;
import unnamed.SearchApi;
import unnamed.UserApi;
import unnamed.FilterAdapter;
import unnamed.SortAdapter;
import unnamed.SkillListAdapter;
import unnamed.UserAdapter;
import unnamed.StringUtils;

public abstract class BaseSearchListActivity extends BaseLoginActivity implements LiveListCallback, ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        UserAdapter.OnRefreshListener {
    /**
     * Result offsets for the user and skill tabs. They grow by 20 per loaded page and go back to 0
     * on refresh, tab change or any new option choice.
     */
    protected int userPage = 0;
    protected int skillPage = 0;
    /**
     * Index of the page shown in the ViewPager: 0 skills, 1 users, 2 requirements. It selects the
     * API call, the paging counter and the sort and filter code tables used in onItemClick.
     */
    protected int currentTab = 0;
    private List<String> districtNames = null;
    private List<String> businessNames = null;
    private List<String> sortUserItems = null;
    private List<String> sortSkillItems = null;
    private List<String> sortRequirementItems = null;
    private List<String> genderItems = null;
    private List<String> serviceTypeItems = null;
    /**
     * Maps each district label in the location dropdown to its business labels, each list starting
     * with the whole label. It is built in loadFilterOptions and read when a district is tapped or
     * a tab changes.
     */
    private Map<String, List<String>> districtBusinessMap;
    private PopupWindow dropdownPopup;
    /**
     * Dropdown currently open: 1 location, 2 sort, 3 filter, or -1 for none. The popup dismiss
     * listener sets it back to -1.
     */
    private int openDropdownId = -1;
    private View districtView;
    private View sortView;
    private View filterView;
    private SortAdapter districtAdapter;
    private SortAdapter businessAdapter;
    private SortAdapter sortAdapter;
    private FilterAdapter filterAdapter;
    private FilterAdapter skillFilterAdapter;
    private Category category;
    private String keyword;
    private int searchType;
    private int skillType;
    /**
     * Location choice last committed by tapping a business row. A district tap only previews that
     * district's businesses, and the business list keeps a checked row only when the previewed
     * district equals this one.
     */
    private String selectedDistrict;
    private String selectedBusiness;

    // search parameters
    private int sortType;
    /**
     * Filter code sent with each search. -1 means no filter; other values come from the position
     * tables in onItemClick.
     */
    private int filterType;
    /**
     * Location parts passed to every SearchApi call, where null leaves that part unset. cityName
     * is only ever set, to the abroad label, in onCreate.
     */
    private String regionName;
    private String cityName;
    private String districtName;
    private String businessName;
    /**
     * Coordinates of the last known location, copied once in initLocationData and left at 0 when
     * there is no fix.
     */
    private double longitude;
    private double latitude;

    // UI related properties
    private View dropdownAnchor;
    private View filterButton;
    private TextView searchText;
    private TextView locationText;
    private TextView sortText;
    private TextView filterText;
    private ImageView locationArrow;
    private ImageView sortArrow;
    private ImageView filterArrow;
    private ImageView locationIndicator;
    private ImageView sortIndicator;
    private ImageView filterIndicator;
    private ListView businessListView;

    protected PullToRefreshListView userListView;
    protected View userEmptyView;
    protected View skillEmptyView;
    protected UserAdapter userAdapter;
    protected PullToRefreshListView skillListView;
    protected SkillListAdapter skillAdapter;
    private ViewPager viewPager;
    private TextView filterLabelText;

    // temp variables
    protected User selectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the current city is abroad, search abroad
        String abroad = getString(R.string.abroad);
        if (getYYApplication().currentCity != null && getYYApplication().currentCity.equals(abroad)) {
            cityName = abroad;
            districtName = null;
        }

        // Extras must be read first, since initLocationData and updateSearchText branch on
        // category, keyword and searchType.
        readIntentExtras();
        inflateContent(R.layout.activity_search_base);

        initLocationData();
        // Header views and the ViewPager belong to the layout inflated just above, and
        // initListViews needs the ViewPager already bound.
        bindHeaderViews();
        initListViews();
        // The dropdown adapters must exist before loadFilterOptions, whose UI-thread callback
        // fills and checks them.
        initDropdownViews();
        updateSearchText();

        // Starts the background build of the option lists; the first search waits for it to
        // finish.
        loadFilterOptions();
    }

    @Override
    protected void onRetry() {
        // Reloads the current tab with the current query and passes the clear flag.
        loadSearchResults(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open dropdown so the popup does not stay attached while the activity is
        // paused or destroyed.
        dismissDropdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDropdown();
    }

    /**
     * A missing search_type gives 0, which matches no branch in selectInitialTab. A missing
     * skill_type gives -1, so only an explicit 0 triggers the preset filter in loadFilterOptions.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        category = (Category) intent.getSerializableExtra("category");
        keyword = intent.getStringExtra("keyword");
        searchType = intent.getIntExtra("search_type", 0);
        skillType = intent.getIntExtra("skill_type", -1);
    }

    // search type 1: skill, 2: user, 3: requirement
    private void selectInitialTab() {
        // These codes are the same ones onClick sends for the search box, where tab 0 gives 1, tab
        // 1 gives 2 and tab 2 gives 3. With type 0 the pager stays on its current page.
        if (searchType == 1) {
            viewPager.setCurrentItem(0);
        } else if (searchType == 2) {
            viewPager.setCurrentItem(1);
        } else if (searchType == 3) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Shows the category name when searching a category, else the keyword. With neither, the text
     * keeps its layout value.
     */
    private void updateSearchText() {
        if (category != null) {
            searchText.setText(category.name);
        } else if (!StringUtils.isEmpty(keyword)) {
            searchText.setText(keyword);
        }
    }

    private void initLocationData() {
        // Reset the district and take the coordinates of the current location
        districtName = null;
        // Without a location fix the coordinates stay 0.
        if (getYYApplication().locationInfo != null) {
            LocationInfo locationInfo = getYYApplication().locationInfo;
            longitude = locationInfo.longitude;
            latitude = locationInfo.latitude;
        }

        // Every branch starts at sort code 1. filterType becomes -1 (no filter) except for
        // requirement searches, which keep the field's current value.
        if (category != null) {
            // Search by category
            sortType = 1;
            filterType = -1;
        } else {
            // Search by keyword
            if (searchType == 1) {
                sortType = 1;
                filterType = -1;
            } else if (searchType == 2) {
                sortType = 1;
                filterType = -1;
            } else if (searchType == 3) {
                sortType = 1;
            }
        }
    }

    /**
     * Builds the district, business, sort and filter option lists on a new thread, then applies
     * them on the UI thread. The loading state shown first is hidden in that callback.
     */
    private void loadFilterOptions() {
        // Show a loading state
        showRefreshLoading();

        // Create the temporary variables to hold the data
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lists are created fresh on each call and assigned to the fields before they
                // are filled.
                districtNames = new ArrayList<String>();
                districtBusinessMap = new HashMap<String, List<String>>();
                businessNames = new ArrayList<String>();

                // Create a special district and business name for no limit
                String whole = getString(R.string.whole);
                String all = getString(R.string.region_no_limit);
                List<String> wholeBusiness = new ArrayList<String>();
                wholeBusiness.add(whole);
                districtNames.add(all);
                // Index 0 of the district list is always the no-limit entry and index 1 the
                // whole-city or whole-abroad entry. onItemClick and onPageSelected rely on these
                // positions.
                districtBusinessMap.put(all, wholeBusiness);

                // If it's abroad, the first district will be the whole abroad should be showed
                if (getString(R.string.abroad).equals(getYYApplication().currentCity)) {
                    // Create a special district name and business name for whole abroad
                    String wholeAbroad = getString(R.string.whole_abroad);
                    List<String> wholeAbroadBusiness = new ArrayList<String>();
                    wholeAbroadBusiness.add(whole);
                    districtNames.add(wholeAbroad);
                    districtBusinessMap.put(wholeAbroad, wholeAbroadBusiness);
                } else {
                    // Create a special district name and business name for whole city
                    String wholeCity = getString(R.string.whole_city);
                    List<String> wholeCityBusiness = new ArrayList<String>();
                    wholeCityBusiness.add(whole);
                    districtNames.add(wholeCity);
                    districtBusinessMap.put(wholeCity, wholeCityBusiness);
                }

                // Real districts follow from index 2, each keyed by its name with the whole entry
                // first, so a district with no businesses still offers one row. Two districts with
                // the same name share one map entry, and the later list replaces the earlier.
                List<District> districts = getYYApplication().districts;
                for (int i = 0; i < districts.size(); i++) {
                    District district = districts.get(i);
                    List<Business> businesses = getYYApplication().businessesByDistrict.get(district);
                    // This local list shadows the field of the same name only inside the loop
                    // body.
                    List<String> businessNames = new ArrayList<String>();
                    // Create a special business name for whole district
                    businessNames.add(getString(R.string.whole));
                    if (businesses != null && !businesses.isEmpty()) {
                        for (Business business : businesses) {
                            businessNames.add(business.name);
                        }
                    }
                    districtNames.add(district.name);
                    districtBusinessMap.put(district.name, businessNames);
                }

                // Initialize the default business list
                businessNames.add(whole);

                // Initialize sort items
                sortUserItems = Arrays.asList(getResources().getStringArray(R.array.search_sort_user));
                sortSkillItems = Arrays.asList(getResources().getStringArray(R.array.search_sort_skill));
                sortRequirementItems = Arrays.asList(getResources().getStringArray(R.array.search_sort_requirement));

                // Inialize filter items
                genderItems = Arrays.asList(getResources().getStringArray(R.array.filter_gender));
                serviceTypeItems = Arrays.asList(getResources().getStringArray(R.array.filter_service_type));

                // Update UI on main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Update the data on the dropdown menu dialog
                        districtAdapter.setDataAndNotify(districtNames);
                        businessAdapter.setDataAndNotify(businessNames);

                        // Sort and filter options depend on the search type. Requirement searches
                        // get sort options only and leave the filter list empty, which is why the
                        // first filter item is checked only when the list has entries.
                        if (searchType == 1) {
                            sortAdapter.setDataAndNotify(sortSkillItems);
                            filterAdapter.setDataAndNotify(serviceTypeItems);
                            filterLabelText.setText(R.string.filter_service_type);
                            filterLabelText.setVisibility(View.VISIBLE);
                        } else if (searchType == 2) {
                            sortAdapter.setDataAndNotify(sortUserItems);
                            filterAdapter.setDataAndNotify(genderItems);
                            filterLabelText.setText(R.string.filter_label_gender);
                            filterLabelText.setVisibility(View.VISIBLE);
                        } else if (searchType == 3) {
                            sortAdapter.setDataAndNotify(sortRequirementItems);
                        }

                        // Set the selected items
                        String selectedDistrict = districtAdapter.getItem(0);
                        districtAdapter.setItemChecked(selectedDistrict);
                        locationText.setText(selectedDistrict);
                        businessAdapter.setItemChecked(businessAdapter.getItem(0));
                        sortAdapter.setItemChecked(sortAdapter.getItem(0));
                        if (filterAdapter.getCount() > 0) {
                            filterAdapter.setItemChecked(filterAdapter.getItem(0));
                        }
                        // An explicit skill type 0 on a skill search pre-checks the fourth filter
                        // item and sets filter code 0. This is the same code that row maps to for
                        // the skill tab in onItemClick.
                        if (skillType == 0 && searchType == 1) {
                            filterAdapter.setItemChecked(filterAdapter.getItem(3));
                            filterType = 0;
                        }

                        // Set the default data which used for searching
                        BaseSearchListActivity.this.selectedDistrict = districtAdapter.getItem(0);
                        selectedBusiness = businessAdapter.getItem(0);

                        hideLoading();
                        // Tabs are set up only at this point, after the option lists that
                        // onPageSelected reads have been filled.
                        setupTitleTabs(viewPager, BaseSearchListActivity.this);
                        selectInitialTab();
                        // skill first, start search automatically
                        if (searchType == 1) {
                            loadSearchResults(true);
                        }
                    }
                });
            }
        }).start();
    }

    private void initDropdownViews() {
        // The three dropdown panels are inflated once and reused for every popup.
        districtView = getLayoutInflater().inflate(R.layout.view_dropdown_menu_district_business_list, null);
        sortView = getLayoutInflater().inflate(R.layout.view_dropdown_menu_sort_list, null);
        filterView = getLayoutInflater().inflate(R.layout.view_dropdown_menu_filter, null);

        ListView districtListView = (ListView) districtView.findViewById(R.id.district_listview);
        businessListView = (ListView) districtView.findViewById(R.id.business_listview);
        ListView sortListView = (ListView) sortView.findViewById(R.id.listview);
        filterLabelText = (TextView) filterView.findViewById(R.id.label_1);
        GridView filterGridView = (GridView) filterView.findViewById(R.id.gridview_1);
        GridView filterSkillGridView = (GridView) filterView.findViewById(R.id.skill_gridview);

        // dropdown ids 1: location, 2: sort, 3: filter
        districtView.setId(1);
        sortView.setId(2);
        filterView.setId(3);

        // A tap on a panel's own background reaches onClick under ids 1 to 3 and closes the popup.
        districtView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        filterView.setOnClickListener(this);

        // List and grid ids 4 to 8 identify which dropdown an item tap came from in onItemClick.
        districtListView.setId(4);
        businessListView.setId(5);
        sortListView.setId(6);
        filterGridView.setId(7);
        filterSkillGridView.setId(8);

        districtAdapter = new SortAdapter(this);
        businessAdapter = new SortAdapter(this);
        sortAdapter = new SortAdapter(this);
        filterAdapter = new FilterAdapter(this);
        skillFilterAdapter = new FilterAdapter(this);

        districtListView.setAdapter(districtAdapter);
        businessListView.setAdapter(businessAdapter);
        sortListView.setAdapter(sortAdapter);
        filterGridView.setAdapter(filterAdapter);
        filterSkillGridView.setAdapter(skillFilterAdapter);

        districtListView.setOnItemClickListener(this);
        businessListView.setOnItemClickListener(this);
        sortListView.setOnItemClickListener(this);
        filterGridView.setOnItemClickListener(this);
        filterSkillGridView.setOnItemClickListener(this);
    }

    private void bindHeaderViews() {
        // dropdownAnchor is the header row that popups open below.
        dropdownAnchor = findViewById(R.id.top_button_layout);
        filterButton = findViewById(R.id.filter_button);
        searchText = (TextView) findViewById(R.id.search_text);
        locationText = (TextView) findViewById(R.id.location_text);
        sortText = (TextView) findViewById(R.id.sort_text);
        filterText = (TextView) findViewById(R.id.filter_text);
        locationArrow = (ImageView) findViewById(R.id.location_arrow);
        sortArrow = (ImageView) findViewById(R.id.sort_arrow);
        filterArrow = (ImageView) findViewById(R.id.filter_arrow);
        locationIndicator = (ImageView) findViewById(R.id.location_indicator);
        sortIndicator = (ImageView) findViewById(R.id.sort_indicator);
        filterIndicator = (ImageView) findViewById(R.id.filter_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        findViewById(R.id.location_layout).setOnClickListener(this);
        findViewById(R.id.sort_layout).setOnClickListener(this);
        findViewById(R.id.filter_layout).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
    }

    private void initListViews() {
        View userListLayout = getLayoutInflater().inflate(R.layout.view_search_list_user, null);
        View skillListLayout = getLayoutInflater().inflate(R.layout.view_search_list_skill, null);
        View requirementListLayout = getLayoutInflater().inflate(R.layout.view_search_list_requirement, null);

        userListView = (PullToRefreshListView) userListLayout.findViewById(R.id.listview);
        userEmptyView = userListLayout.findViewById(R.id.empty_layout);
        showEmptyView(userEmptyView);

        userAdapter = new UserAdapter(this, this);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(this);
        userListView.setOnPullToRefreshListener(this);
        // The inner user list gets id 1 and the skill list id 2, so result-list taps report parent
        // ids apart from the dropdown ids 4 to 8.
        userListView.getRefreshableView().setId(1);

        skillListView = (PullToRefreshListView) skillListLayout.findViewById(R.id.listview);
        skillEmptyView = skillListLayout.findViewById(R.id.empty_layout);
        showEmptyView(skillEmptyView);

        skillAdapter = new SkillListAdapter(this, 0);
        skillListView.setAdapter(skillAdapter);
        skillListView.setOnItemClickListener(this);
        skillListView.setOnPullToRefreshListener(this);
        skillListView.getRefreshableView().setId(2);

        // The requirement layout is inflated here only to hook up its publish button; it is not
        // added as a pager page.
        requirementListLayout.findViewById(R.id.publish_requirement).setOnClickListener(this);

        // Page order fixes the meaning of currentTab: 0 is skills and 1 is users.
        View[] pages = new View[] { skillListLayout, userListLayout };
        String[] titles = new String[] { getString(R.string.search_tab_skill), getString(R.string.search_tab_user) };
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages, titles);
        viewPager.setAdapter(adapter);
    }

    /**
     * Sets the icon and text of an empty layout for search results; it does not change that
     * layout's visibility.
     */
    private void showEmptyView(View emptyView) {
        ImageView iconView = (ImageView) emptyView.findViewById(R.id.no_data_icon);
        iconView.setImageResource(R.drawable.ic_empty_search);
        TextView labelView = (TextView) emptyView.findViewById(R.id.no_data_text);
        labelView.setText(R.string.search_list_empty_label);
    }

    private void showDropdownWindow(View contentView) {
        // Closes any existing popup first, so at most one dropdown window is open.
        dismissDropdown();

        dropdownPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable is set so the outside-touchable popup can be dismissed by touches
        // outside it.
        dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
        dropdownPopup.setAnimationStyle(R.style.popup_window_anim);
        dropdownPopup.setFocusable(true);
        dropdownPopup.setTouchable(true);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.update();

        dropdownPopup.showAsDropDown(dropdownAnchor);
        // Every dismissal, whether by an outside tap, the back key or dismissDropdown, clears the
        // tab highlight, the open id and the indicators.
        dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTabSelectedState(false, false, false);
                openDropdownId = -1;
                setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
            }
        });
    }

    private void dismissDropdown() {
        // Only a showing popup is dismissed and dropped. A hidden one stays referenced until the
        // next show replaces it.
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
            dropdownPopup = null;
        }
    }

    private void openDropdownTab(int dropdownId) {
        // Highlights the tapped header tab, then opens or closes its panel; ids other than 1 to 3
        // do nothing.
        switch (dropdownId) {
            case 1:
                setTabSelected(1);
                toggleDropdown(1, districtView);
                break;
            case 2:
                setTabSelected(2);
                toggleDropdown(2, sortView);
                break;
            case 3:
                setTabSelected(3);
                toggleDropdown(3, filterView);
                break;
        }
    }

    private void updateIndicators(int dropdownId) {
        // Location and sort show the indicator under their tab; the filter case sets none.
        switch (dropdownId) {
            case 1:
                setIndicatorVisibility(View.VISIBLE, View.GONE, View.GONE);
                break;
            case 2:
                setIndicatorVisibility(View.GONE, View.VISIBLE, View.GONE);
                break;
            case 3:
                break;
        }
    }

    private void setIndicatorVisibility(int location, int sort, int filter) {
        locationIndicator.setVisibility(location);
        sortIndicator.setVisibility(sort);
        filterIndicator.setVisibility(filter);
    }

    private void setTabSelected(int dropdownId) {
        if (dropdownId == 1) {
            setTabSelectedState(true, false, false);
        } else if (dropdownId == 2) {
            setTabSelectedState(false, true, false);
        } else if (dropdownId == 3) {
            setTabSelectedState(false, false, true);
        }
    }

    private void setTabSelectedState(boolean onLocationSelected, boolean onSortSelected, boolean onFilterSelected) {
        locationText.setSelected(onLocationSelected);
        locationArrow.setSelected(onLocationSelected);
        sortText.setSelected(onSortSelected);
        sortArrow.setSelected(onSortSelected);
        filterText.setSelected(onFilterSelected);
        filterArrow.setSelected(onFilterSelected);
    }

    private void toggleDropdown(int dropdownId, View dropdownView) {
        // A tap on the tab of the showing panel closes it; otherwise the panel opens. Dismissal
        // resets openDropdownId to -1, so a panel closed by an outside tap reopens through the
        // else branch on the next tap.
        if (openDropdownId == dropdownId) {
            if (dropdownPopup != null && dropdownPopup.isShowing()) {
                dismissDropdown();
                setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
            } else {
                showDropdownWindow(dropdownView);
                updateIndicators(dropdownId);
                openDropdownId = dropdownId;
            }
        } else {
            showDropdownWindow(dropdownView);
            updateIndicators(dropdownId);
            openDropdownId = dropdownId;
        }
    }

    private void resetAndReload() {
        // Runs after any option choice. It closes the popup, rewinds the current tab's offset to 0
        // and reloads with the clear flag.
        dismissDropdown();
        if (currentTab == 0) {
            skillPage = 0;
        } else if (currentTab == 1) {
            userPage = 0;
        } else if (currentTab == 2) {
            // requirements have no paging here
        }
        loadSearchResults(true);
    }

    private void loadSearchResults(boolean clearData) {
        // Picks skills or users by tab, then category or keyword, and sends the shared location,
        // sort and filter fields with a page size of 20. With neither a category nor a keyword, or
        // on tab 2, no request is made.
        if (currentTab == 0) {
            if (category != null) {
                // The category skill call takes -1 in its second slot and the filter code last.
                // The other three calls take the filter code second, after the category id or
                // keyword.
                execute(SearchApi.searchSkillsByCategory(category.id, -1, sortType, cityName, districtName, businessName, regionName, longitude, latitude, skillPage,
                        20, filterType), clearData);
            } else if (!StringUtils.isEmpty(keyword)) {
                execute(SearchApi.searchSkillsByKeyword(keyword, filterType, sortType, cityName, districtName, businessName, regionName, longitude, latitude, skillPage,
                        20), clearData);
            }
        } else if (currentTab == 1) {
            if (category != null) {
                execute(SearchApi.searchUsersByCategory(category.id, filterType, sortType, cityName, districtName, businessName, regionName, longitude, latitude, userPage,
                        20), clearData);
            } else if (!StringUtils.isEmpty(keyword)) {
                execute(SearchApi.searchUsersByKeyword(keyword, filterType, sortType, cityName, districtName, businessName, regionName, longitude, latitude, userPage,
                        20), clearData);
            }
        } else if (currentTab == 2) {
            // requirements are not searched here
        }
    }

    private void resetPaging() {
        if (currentTab == 0) {
            skillPage = 0;
        } else if (currentTab == 1) {
            userPage = 0;
        } else if (currentTab == 2) {
            // requirements have no paging here
        }
    }

    private void nextPage() {
        // Offsets step by the page size of 20. For example, after two load-more calls on the skill
        // tab, skillPage is 40.
        if (currentTab == 0) {
            skillPage += 20;
        } else if (currentTab == 1) {
            userPage += 20;
        } else if (currentTab == 2) {
            // requirements have no paging here
        }

    }

    @Override
    public void onClick(View v) {
        // Header layouts arrive with resource ids, while the panels arrive with the plain ids 1 to
        // 3 set in initDropdownViews, so both share this switch.
        switch (v.getId()) {
            case R.id.location_layout:
                openDropdownTab(1);
                break;
            case R.id.sort_layout:
                openDropdownTab(2);
                break;
            case R.id.filter_layout:
                openDropdownTab(3);
                break;
            case 1:
            case 2:
            case 3:
                dismissDropdown();
                break;
            case R.id.publish_requirement:
                Intent intent = new Intent(this, SelectCategoryActivity.class);
                intent.putExtra("publish_type", 2);
                startActivity(intent);
                break;
            case R.id.search_layout:
                // Maps the current tab to a search type, 0 to 1, 1 to 2 and 2 to 3. These are the
                // same codes selectInitialTab reads from the search_type extra.
                int searchType = 0;
                if (currentTab == 0) {

                    searchType = 1;
                } else if (currentTab == 1) {
                    searchType = 2;

                } else if (currentTab == 2) {
                    searchType = 3;
                }
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("search_type", searchType);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case 4:

                // A district tap only previews that district. The business list is refilled from
                // districtBusinessMap and checks a row only if this district is the committed
                // selectedDistrict; no search runs until a business is tapped.
                String district = districtAdapter.getItem(position);
                // Position 0 is no limit, so all location fields are cleared.
                if (position == 0) {
                    districtName = null;
                    businessName = null;
                    regionName = null;
                    districtAdapter.setItemChecked(districtAdapter.getItem(0));
                    businessNames.clear();
                    businessNames.addAll(districtBusinessMap.get(getString(R.string.region_no_limit)));
                    businessAdapter.notifyDataSetChanged();
                    if (district.equals(selectedDistrict)) {
                        businessAdapter.setItemChecked(businessAdapter.getItem(0));
                    } else {
                        businessAdapter.cancelAllChecked();
                    }
                } else if (position == 1) {
                    // Position 1 is the whole city; when abroad it is the whole-abroad list
                    // instead, and the district is left unset.
                    businessName = null;
                    regionName = null;
                    districtAdapter.setItemChecked(districtAdapter.getItem(1));
                    businessNames.clear();
                    if (getString(R.string.abroad).equals(getYYApplication().currentCity)) {
                        districtName = null;
                        businessNames.addAll(districtBusinessMap.get(getString(R.string.whole_abroad)));
                    } else {
                        districtName = getYYApplication().currentCity;
                        businessNames.addAll(districtBusinessMap.get(getString(R.string.whole_city)));
                    }
                    businessAdapter.notifyDataSetChanged();
                    if (district.equals(selectedDistrict)) {
                        businessAdapter.setItemChecked(businessAdapter.getItem(0));
                    } else {
                        businessAdapter.cancelAllChecked();
                    }
                } else {

                    // For any real district, districtName takes the current city (null when
                    // abroad), the tapped district name goes into businessName, and regionName is
                    // cleared.
                    if (getString(R.string.abroad).equals(getYYApplication().currentCity)) {
                        districtName = null;
                    } else {
                        districtName = getYYApplication().currentCity;
                    }
                    businessName = districtAdapter.getItem(position);
                    regionName = null;
                    districtAdapter.setItemChecked(businessName);
                    List<String> businessLists = districtBusinessMap.get(businessName);
                    businessNames.clear();
                    businessNames.addAll(businessLists);
                    businessAdapter.notifyDataSetChanged();

                    if (district.equals(selectedDistrict)) {
                        businessAdapter.setItemChecked(selectedBusiness);
                    } else {
                        businessAdapter.cancelAllChecked();
                    }
                    // Scrolls the refilled business list back to its top.
                    businessListView.setSelection(0);

                }

                // The white indicator image marks the no-limit entry, and the grey one any
                // narrower choice.
                if (position == 0) {
                    locationIndicator.setImageResource(R.drawable.search_indicator_white_bg);
                } else {
                    locationIndicator.setImageResource(R.drawable.search_indicator_grey_bg);
                }
                break;
            case 5:
                // Committing a business also commits whichever district is currently checked, so
                // the preview becomes the selection.
                selectedDistrict = districtAdapter.getCheckedItem();
                selectedBusiness = businessAdapter.getItem(position);

                // Row 0 is the whole entry: it leaves regionName unset and labels the header with
                // the district. Any other row sends that business as regionName and labels the
                // header with it.
                if (position == 0) {
                    regionName = null;
                    businessAdapter.setItemChecked(businessAdapter.getItem(0));
                    locationText.setText(selectedDistrict);
                } else {
                    regionName = businessAdapter.getItem(position);
                    businessAdapter.setItemChecked(regionName);
                    locationText.setText(regionName);
                }
                resetAndReload();
                break;
            case 6:
                // map the list position to the sort code of the current tab
                if (currentTab == 0) {

                    if (position == 0) {
                        sortType = 1;
                    } else if (position == 1) {
                        sortType = 3;
                    }
                } else if (currentTab == 1) {
                    if (position == 0) {
                        sortType = 1;
                    } else if (position == 1) {
                        sortType = 2;
                    }

                } else if (currentTab == 2) {
                    if (position == 0) {
                        sortType = 1;
                    } else if (position == 1) {
                        sortType = 2;
                    } else if (position == 2) {
                        sortType = 3;
                    } else if (position == 3) {
                        sortType = 4;
                    }
                }
                String sort = sortAdapter.getItem(position);
                sortAdapter.setItemChecked(sort);
                sortText.setText(sort);
                resetAndReload();
                break;
            case 7:
                // map the grid position to the filter code of the current tab
                if (currentTab == 0) {
                    if (position == 0) {
                        filterType = -1;
                    } else if (position == 1) {
                        filterType = 2;
                    } else if (position == 2) {
                        filterType = 1;
                    } else if (position == 3) {
                        filterType = 0;
                    }
                } else if (currentTab == 1) {
                    if (position == 0) {
                        filterType = -1;
                    } else if (position == 1) {
                        filterType = 1;
                    } else if (position == 2) {
                        filterType = 0;
                    }
                }
                String filter = filterAdapter.getItem(position);
                filterAdapter.setItemChecked(filter);
                filterText.setText(filter);
                resetAndReload();
                break;
            case 8:
                // The skill grid changes only the checked item and the header label, not
                // filterType, before reloading.
                String skillFilter = skillFilterAdapter.getItem(position);
                skillFilterAdapter.setItemChecked(skillFilter);
                filterText.setText(skillFilter);
                resetAndReload();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh rewinds the offset and reloads without the clear flag, while onLoadMore
        // advances the offset by 20 first.
        resetPaging();
        loadSearchResults(false);
    }

    @Override
    public void onLoadMore() {
        nextPage();
        loadSearchResults(false);
    }

    @Override
    public void onPageSelected(int page) {
        // Switching tabs resets the whole query and runs a clearing search. This means sort code
        // 1, filter -1 on the two result tabs, the first district with its business list, cleared
        // location fields and offset 0. Page 2 hides the filter button and keeps filterType.
        currentTab = page;
        dismissDropdown();
        if (page == 0) {
            sortAdapter.setDataAndNotify(sortSkillItems);
            filterAdapter.setDataAndNotify(serviceTypeItems);
            filterButton.setVisibility(View.VISIBLE);
            filterType = -1;
            sortType = 1;
            skillAdapter.clearDataAndNotify();
            filterLabelText.setText(R.string.filter_service_type);
        } else if (page == 1) {
            sortAdapter.setDataAndNotify(sortUserItems);
            filterAdapter.setDataAndNotify(genderItems);
            filterButton.setVisibility(View.VISIBLE);
            filterType = -1;
            sortType = 1;
            userAdapter.clearDataAndNotify();
            filterLabelText.setText(R.string.filter_label_gender);
        } else if (page == 2) {
            sortAdapter.setDataAndNotify(sortRequirementItems);
            filterButton.setVisibility(View.GONE);
            sortType = 1;
        }
        // The first district is the no-limit entry, whose business list holds just the whole row.
        String district = districtAdapter.getItem(0);
        districtAdapter.setItemChecked(district);
        List<String> business = districtBusinessMap.get(district);
        businessNames.clear();
        businessNames.addAll(business);
        locationText.setText(district);
        String sort = sortAdapter.getItem(0);
        sortAdapter.setItemChecked(sort);
        sortText.setText(sort);

        if (filterAdapter.getCount() > 0) {
            String filter = filterAdapter.getItem(0);
            filterAdapter.setItemChecked(filter);
            filterText.setText(filter);
        }

        districtName = null;
        businessName = null;
        regionName = null;
        resetPaging();
        loadSearchResults(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFollowClick(int position, User user) {
        // Request code 273 ties this follow tap to the branch in onLoginSuccess that reads
        // selectedUser.
        selectedUser = user;
        checkLoginThen(273);
    }

    @Override
    protected void onLoginSuccess(int requestCode) {
        super.onLoginSuccess(requestCode);
        switch (requestCode) {
            case 273:
                // Once login succeeds, asks whether the stored user is already followed.
                load(UserApi.isFollowed(selectedUser.id));
                break;
        }
    }
}
