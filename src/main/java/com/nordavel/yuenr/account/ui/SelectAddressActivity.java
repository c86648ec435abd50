/*
 * Lets the user pick a postal address using the AMap search services and returns it as the
 * "address" extra with RESULT_OK. Each non-empty edit of the search box requests input tips, which
 * fill a hint list. Choosing a hint runs a POI search whose results replace the address list. The
 * result can come from a chosen address row or from the OK button, which returns the typed text as
 * is. The OK button is enabled only while the box holds text.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressAdapter;
import unnamed.HintAdapter;
import unnamed.KeyValue;
import unnamed.StringUtils;
import unnamed.ViewHelper;

public class SelectAddressActivity extends BaseViewActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener  {

	private EditText searchEdit;
	private View clearView;
	private ListView addressListView;
	private ListView hintListView;
	private HintAdapter hintAdapter;
	private AddressAdapter addressAdapter;
	/**
	 * The same list object is given to AddressAdapter and then changed in place before each
	 * notify. Reassigning it would cut the adapter off from updates.
	 */
	private List<KeyValue> results = new ArrayList<KeyValue>();
	/**
	 * City that limits both tip and POI queries. It is null when searching abroad.
	 */
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.select_address),getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the trimmed text even when no suggestion was chosen. Text made only of
				// spaces enables the button and returns an empty string.
				String address = searchEdit.getText().toString().trim();
				finishWithAddress(address);
			}
		});
		inflateContent(R.layout.activity_select_address);
		initViews();
		// Disabled until text is typed. afterTextChanged switches it on and off from then on.
		setRightButtonEnabledCompat(false);
		city = getYYApplication().currentCity;
		// searches abroad are not restricted to a city
		if (getString(R.string.abroad).equals(city)) {
			city = null;
		}
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		clearView = findViewById(R.id.search_clear);
		addressListView = (ListView) findViewById(R.id.address_listview);
		hintListView = (ListView) findViewById(R.id.hint_listview);
		hintListView.setOnItemClickListener(this);

		hintAdapter = new HintAdapter(this);
		hintListView.setAdapter(hintAdapter);

		addressAdapter = new AddressAdapter(this, results);
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(this);
		clearView.setOnClickListener(this);

		searchEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String newText = editable.toString();
		// Empty text also clears the POI results, so old addresses do not stay on screen.
		if (StringUtils.isEmpty(newText)) {
			setRightButtonEnabledCompat(false);
			ViewHelper.hideView(clearView);
			ViewHelper.hideView(hintListView);
			results.clear();
			addressAdapter.notifyDataSetChanged();
		} else {
			setRightButtonEnabledCompat(true);
			ViewHelper.showView(clearView);
			
			// Every non-empty edit sends a new asynchronous tips request. Replies land in
			// onGetInputtips in whatever order they arrive.
			InputtipsQuery inputquery = new InputtipsQuery(newText, city);
			Inputtips inputTips = new Inputtips(this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Only rCode 0 with a non-empty list is shown. Any other reply hides the hint list.
		if (rCode == 0 && tipList != null && !tipList.isEmpty()) {
			hintAdapter.setDataAndNotify(tipList);
			hintListView.setVisibility(View.VISIBLE);
		} else {
			hintListView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Hides the loading indicator that onItemClick shows when the search starts.
		hideLoading();
		
		// The list is cleared before the result is checked, so a failed search leaves the address
		// list empty.
		results.clear();
		if (rCode == 0 && result != null) {
			List<PoiItem> list = result.getPois();
			if (list != null) {
				if (!list.isEmpty()) {
					for (PoiItem item : list) {
						String adName = item.getAdName();
						String snippet = item.getSnippet();
						// When both parts are present they are joined, and a snippet equal to
						// adName is added only once. For example, "Central" and "Main St" become
						// "CentralMain St", while "Central" and "Central" stay "Central". A
						// missing part counts as empty.
						if (!StringUtils.isEmpty(adName) && !StringUtils.isEmpty(snippet)) {
							if (!adName.equals(snippet)) {
								adName += snippet;
							}
						} else {
							if (StringUtils.isEmpty(adName)) {
								adName = "";
							}
							if (StringUtils.isEmpty(snippet)) {
								snippet = "";
							}
							adName += snippet;
						}
						
						KeyValue kv = new KeyValue();
						kv.key = item.getTitle();
						// The key holds the place title, and the value holds the city name
						// followed by the combined district and snippet.
						kv.value =  item.getCityName() + adName;
						results.add(kv);
					}
				}
			}
		}
		addressAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.address_listview:
			KeyValue kv = addressAdapter.getItem(position);
			// The returned address puts the value first and the key last, giving city, district,
			// snippet and then title.
			finishWithAddress(kv.value + kv.key);
			break;

		case R.id.hint_listview:
			Tip item = hintAdapter.getItem(position);			

			// The tip name is the keyword, with no type filter, asking for page 0 with up to 50
			// results.
			PoiSearch.Query query = new PoiSearch.Query(item.getName(), null, city);
			query.setPageSize(50);
			query.setPageNum(0);
			
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);		
			poiSearch.searchPOIAsyn();			
			
			// The hints are hidden and loading is shown until onPoiSearched replies.
			hintListView.setVisibility(View.INVISIBLE);
			showRefreshLoading();
			break;

		default:
			break;
		}
	}

	private void finishWithAddress(String address) {
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Setting empty text triggers afterTextChanged, which hides the hints, empties the
			// results and disables OK.
			searchEdit.setText("");
			searchEdit.requestFocus();
			break;

		default:
			break;
		}
	}

}
