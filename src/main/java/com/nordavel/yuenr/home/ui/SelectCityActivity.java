/*
 * Lets the user pick a city from a sectioned, letter-indexed list or from keyword search, then
 * saves the pick and closes with RESULT_OK. onCreate binds the search views, and loadCities reads
 * the repository on a worker thread. initCityList then fills cityList and letterCounts, and
 * showCityList wires the adapter and section indexer on the UI thread. The first three rows are
 * headers: the location, the last city and the joined hot cities. Location callbacks rewrite row 0
 * in place, and selectCity stores the name before districts are reloaded off the UI thread.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.City;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.PinnedHeaderListView;
import com.nordavel.yuenr.view.LocationLetterView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CitySelectAdapter;
import unnamed.CityRepository;
import unnamed.LocationHelper;
import unnamed.MatchedCityAdapter;
import unnamed.SectionIndexerImpl;
import unnamed.StringUtils;

public class SelectCityActivity extends BaseViewActivity implements
		CitySelectAdapter.OnCityItemClickListener, TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, LocationHelper.LocateCallback,
		LocationLetterView.OnLetterClickListener {
	/**
	 * Used on the UI thread for keyword search; loadCities builds its own instance on the worker
	 * thread.
	 */
	private CityRepository cityDatabase;
	private CitySelectAdapter cityListAdapter;
	private MatchedCityAdapter matchedCityAdapter;
	private SectionIndexerImpl sectionIndexer;
	private PinnedHeaderListView cityListView;
	private LocationLetterView letterView;
	private ListView matchedListView;
	private EditText searchEdit;
	private View searchClearView;
	/**
	 * Row count per section, parallel to sectionLetters; filled by initCityList and read by
	 * showCityList.
	 */
	private int[] letterCounts;
	private List<City> cityList;
	/**
	 * Order must match the literal string searched with indexOf in initCityList and onLetterClick,
	 * since both map a letter to an index in this array.
	 */
	private static final String[] sectionLetters = { "$", "*", "#", "A", "B",
			"C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q",
			"R", "S", "T", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityDatabase = new CityRepository(this);
		showPlainTitle(getString(R.string.select_city_title, getYYApplication().currentCity));
		inflateContent(R.layout.activity_select_city);
		initViews();
		// Runs after initViews because the UI part of loading uses cityListView and letterView.
		loadCities();
	}

	/**
	 * Runs on the worker thread and only fills fields; nothing here touches views, which
	 * showCityList does later on the UI thread.
	 */
	private void initCityList(List<City> allCityList, List<City> hotCityList) {
		cityList = new ArrayList<City>();

		// 定位数据
		String city;
		if (getYYApplication().locationInfo != null) {
			// A location abroad shows the abroad label instead of a city name; with no location
			// yet, row 0 shows the locating text until a callback replaces it.
			city = getYYApplication().locationInfo.isAbroad() ? getString(R.string.abroad) : getYYApplication().locationInfo.city;
		} else {
			city = getString(R.string.locating);
		}
		cityList.add(new City(city));
		/**
		 * 上次选择的城市
		 */
		String lastCity = getYYApplication().preferences.getLastCity();
		// With no saved last city, Beijing fills the second row.
		if (StringUtils.isEmpty(lastCity))
			lastCity = getString(R.string.beijing);
		cityList.add(new City(lastCity));
		// 热门城市
		StringBuffer sb = new StringBuffer();
		for (City c : hotCityList) {
			sb.append(c.name + ",");
		}
		// Strips the trailing comma, e.g. "A,B," becomes "A,B". The list here always has at least
		// the abroad entry added in loadCities, so the buffer is never empty.
		cityList.add(new City(sb.substring(0, sb.length() - 1)));
		cityList.addAll(allCityList);
		// 根据cityName首字母统计相应的字母出现几次
		letterCounts = new int[sectionLetters.length];
		letterCounts[0] = 1; // 定位
		letterCounts[1] = 1; // 最近访问
		letterCounts[2] = 1; // 热门城市
		for (City cityEntry : allCityList) {
			// The letter's position in the section string is the counter to bump, e.g. "C" gives
			// index 5, so letterCounts[5] counts the cities under C.
			int index = "$*#ABCDEFGHJKLMNPQRSTWXYZ".indexOf(cityEntry.letter);
			letterCounts[index]++;
		}
	}

	private void loadCities() {
		showRefreshLoading();
		new Thread(new Runnable() {
			public void run() {
				CityRepository cityDatabase = new CityRepository(
						SelectCityActivity.this);
				// 所有城市数据
				List<City> allCityList = cityDatabase
						.getAllCityListByLetterAsc();
				// 获取热门城市
				List<City> hotCityList = cityDatabase.getHotCityList();
				// Drops the last hot city and puts the abroad entry first, so the list keeps its
				// length, e.g. [X, Y, Z] becomes [abroad, X, Y].
				hotCityList.remove(hotCityList.size() - 1);
				hotCityList.add(0, new City(getString(R.string.abroad)));

				// Fields are written here on the worker thread; the following runOnUiThread hands
				// them to showCityList.
				initCityList(allCityList, hotCityList);
				runOnUiThread(new Runnable() {
					public void run() {
						showCityList();
						// Locating starts only when the application has no location yet; the
						// result arrives in onLocationSuccess or onLocationfail.
						if (getYYApplication().locationInfo == null) {
							// 定位
							LocationHelper lh = new LocationHelper(
									SelectCityActivity.this);
							lh.startLocate(SelectCityActivity.this);
						}
						hideLoading();
					}
				});
			}
		}).start();
	}

	// 保存所选城市并切换
	private void selectCity(String cityName) {

		// The application's current city and both preferences are updated before districts load,
		// so initDistrictAndBusiness sees the new city.
		getYYApplication().currentCity = cityName;
		// 最后访问
		getYYApplication().preferences.saveLastCity(cityName);
		// 常用城市
		getYYApplication().preferences.saveOffenUseCity(cityName);
		
		loadDistrictsAndFinish();
	}

	/**
	 * initDistrictAndBusiness runs off the UI thread; only after it returns does the UI thread
	 * hide the dialog, set RESULT_OK and finish.
	 */
	private void loadDistrictsAndFinish() {
		showTextLoading(R.string.processing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取当前城市对应的区商圈
				getYYApplication().initDistrictAndBusiness();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						SelectCityActivity.this.setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Setting empty text fires afterTextChanged, which hides both the clear button and the
			// match list.
			searchEdit.setText("");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectCity(matchedCityAdapter.getItem(position));
	}

	@Override
	public void onCityItemClick(String cityName) {
		String locating = getString(R.string.locating);
		String locateFail = getString(R.string.locate_fail);
		// Row 0 holds placeholder text while locating or after a failure; clicking it is ignored
		// because it is not a city.
		if (cityName.equals(locating) || cityName.equals(locateFail))
			return;
		selectCity(cityName);
	}

	@Override
	public void onLetterClick(String letter) {
		if (letter != null) {
			// For example, "A" gives section 3, and the indexer maps it to that section's first
			// row; -1 leaves the list where it is.
			int section = "$*#ABCDEFGHJKLMNPQRSTWXYZ".indexOf(letter);
			int position = sectionIndexer.getPositionForSection(section);
			if (position != -1) {
				cityListView.setSelection(position);
			}
		}
	}

	@Override
	public void onLocationSuccess() {
		String city = getYYApplication().locationInfo.city;
		if (!StringUtils.isEmpty(city)) {
			// Skips the update when the city list adapter has not been built yet.
			if (cityListAdapter != null) {
				City c = cityListAdapter.getItem(0);
				// Renames the row-0 City object itself, so a refresh is enough to redraw it.
				c.name = city;
				cityListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLocationfail() {
		City c = cityListAdapter.getItem(0);
		c.name = getString(R.string.locate_fail);
		cityListAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so input of only spaces is handled like empty input.
		String key = s.toString().trim();
		if (!StringUtils.isEmpty(key)) {
			searchClearView.setVisibility(View.VISIBLE);
			// Queried on the UI thread on every text change.
			List<String> cityList = cityDatabase.getCityListByKeyword(key);
			if (cityList == null || cityList.isEmpty()) {
				// 设置隐藏
				matchedListView.setVisibility(View.GONE);
			} else {
				matchedListView.setVisibility(View.VISIBLE);
				matchedCityAdapter.setDataAndNotify(cityList);
			}
		} else {
			searchClearView.setVisibility(View.GONE);
			matchedListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires only the search views; the city list and letter bar get their listeners in
	 * showCityList once data exists.
	 */
	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchClearView = findViewById(R.id.search_clear);
		matchedListView = (ListView) findViewById(R.id.matched_listview);
		cityListView = (PinnedHeaderListView) findViewById(R.id.listview);
		letterView = (LocationLetterView) findViewById(R.id.letterview);

		matchedCityAdapter = new MatchedCityAdapter(this);
		matchedListView.setAdapter(matchedCityAdapter);
		matchedListView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchClearView.setOnClickListener(this);
	}

	private void showCityList() {
		// Needs letterCounts already filled by initCityList, which loadCities guarantees by
		// calling this afterwards.
		sectionIndexer = new SectionIndexerImpl(sectionLetters, letterCounts);
		cityListAdapter = new CitySelectAdapter(this, cityList, sectionIndexer);
		cityListAdapter.setOnCityItemClickListener(this);
		cityListView.setAdapter(cityListAdapter);
		// The adapter also listens to scrolling, which it needs alongside the pinned header view
		// set next.
		cityListView.setOnScrollListener(cityListAdapter);
		cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.listitem_select_city_header, cityListView, false));
		letterView.setOnLetterClickListener(this);

	}

}
