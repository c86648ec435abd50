/*
 * Presents a country list read from the bundled country.json and returns the tapped country's code
 * and name. Parsing and indexing run on a background thread. Section letters are collected in
 * order of first appearance, and the number of countries under each letter is counted. Only after
 * that does the UI thread build the pinned-header list and the letter bar. Until then no click
 * listeners are attached.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.CountryLetterView;
import com.nordavel.yuenr.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityEntry;
import unnamed.CountryAdapter;
import unnamed.DensityUtils;
import unnamed.SectionIndexerImpl;

public class SelectCountryActivity extends BaseViewActivity implements
		CountryAdapter.OnCountryItemClickListener, CountryLetterView.OnLetterClickListener {

	private PinnedHeaderListView countryListView;
	private CountryLetterView letterView;
	private CountryAdapter countryAdapter;
	private List<CityEntry> countries;
	private SectionIndexerImpl sectionIndexer;
	private String[] sections;
	/**
	 * Holds one character per section, in the same order as sections, so indexOf on a letter gives
	 * its section index.
	 */
	private String sectionLetters = "";
	/**
	 * Number of countries in each section, indexed like sections.
	 */
	private int[] countryCounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.select_country));
		inflateContent(R.layout.activity_select_country);

		loadCountries();
	}

	private void loadCountries() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The asset file is read and parsed off the main thread.
				String jsonString = DensityUtils.readAssetsFileToString(SelectCountryActivity.this, "country.json");

				countries = JSON.parseArray(jsonString, CityEntry.class);
				buildSectionIndex(countries);
				// This must follow buildSectionIndex, which is what sets sections.
				countryCounts = new int[sections.length];

				// count the countries under each section letter
				for (int i = 0; i < countries.size(); i++) {
					// For example, letters a, b, a give sections {"A", "B"}, sectionLetters "AB"
					// and counts {2, 1}.
					int index = sectionLetters.indexOf(countries.get(i).letter
							.toUpperCase());
					countryCounts[index]++;
				}

				// The views are built on the UI thread only after countries, sections and counts
				// are all ready.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initViews();
					}
				});
			}
		}).start();
	}

	private void initViews() {
		countryListView = (PinnedHeaderListView) findViewById(R.id.listview);

		letterView = (CountryLetterView) findViewById(R.id.letterview);

		sectionIndexer = new SectionIndexerImpl(sections, countryCounts);
		countryAdapter = new CountryAdapter(this, countries, sectionIndexer);
		countryAdapter.setOnCountryItemClickListener(this);
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnScrollListener(countryAdapter);
		countryListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.listitem_select_city_header, countryListView, false));
		letterView.setOnLetterClickListener(SelectCountryActivity.this);

	}

	private void buildSectionIndex(List<CityEntry> countries) {
		List<String> sectionList = new ArrayList<String>();
		for (int i = 0; i < countries.size(); i++) {
			String letter = countries.get(i).letter.toUpperCase();
			// Repeated letters are skipped, so each section appears once, in order of first
			// appearance.
			if (!sectionList.contains(letter)) {
				sectionList.add(letter);
				sectionLetters += letter;
			}
		}
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	@Override
	public void onCountryItemClick(int position) {
		Intent i = new Intent();
		// The adapter position is used directly as an index into countries.
		i.putExtra("country_code", countries.get(position).code);
		i.putExtra("country_name", countries.get(position).chineseName);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onLetterClick(String letter) {
		if (letter != null) {
			int p = sectionLetters.indexOf(letter);
			int pos = sectionIndexer.getPositionForSection(p);
			// A position of -1 means there is no position for that section, and the list is left
			// where it is.
			if (pos != -1) {
				countryListView.setSelection(pos);
			}
		}
	}
}
