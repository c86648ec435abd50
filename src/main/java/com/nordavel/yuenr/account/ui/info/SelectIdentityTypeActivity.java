/*
 * Lists identity types from a string-array resource and returns the one the user taps. Each
 * entry's type number is its position plus one. A type passed in under "identity_type" is marked
 * selected in the adapter. A tap sends that item back under the same key with RESULT_OK and closes
 * the screen.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdentityTypeAdapter;

public class SelectIdentityTypeActivity extends BaseViewActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private IdentityTypeAdapter adapter;
	private IdentityType selectedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedType = (IdentityType) getIntent().getSerializableExtra(
				"identity_type");
		showTitle(getString(R.string.select_identity_type));
		inflateContent(R.layout.activity_select_identity_type);
		loadIdentityTypes();
	}

	private void loadIdentityTypes() {
		List<IdentityType> list = new ArrayList<IdentityType>();
		String[] strings = getResources().getStringArray(
				R.array.identity_type_array);
		for (int i = 0; i < strings.length; i++) {
			IdentityType identityType = new IdentityType();
			identityType.name = strings[i];
			// Numbering starts at 1, so the first array entry gets type 1 and the third gets type
			// 3.
			identityType.type = i + 1;
			list.add(identityType);
		}
		listView = (ListView) findViewById(R.id.listview);
		adapter = new IdentityTypeAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (selectedType != null) {
			// Skipped when the caller passed no type, which leaves nothing marked.
			adapter.setItemSelected(selectedType);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("identity_type", adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}

}
