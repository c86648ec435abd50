/*
 * Lets the user pick one of their saved addresses and returns it to the caller as the "address"
 * extra with RESULT_OK. chooseAddress starts the screen for a result, passing the id of an address
 * to preselect when it is positive. onCreate requests the address list, and onDataReceived fills
 * the adapter, flagging the matching address; if the list is empty, it opens the add-address
 * screen with request 1 instead. A newly added address comes back through onActivityResult and is
 * put at the top of the list, and cancelling that first add closes this screen as well. The chosen
 * row is marked through the isEdit flag on each Address.
 */
package com.nordavel.yuenr.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.ui.AddAddressActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressAdapter2;
import unnamed.UserApi;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseHttpActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private View addAddressLayout;

	private AddressAdapter2 adapter;
	private List<Address> addresses;
	/**
	 * Id of the address to preselect; -1 means none, which is also the default onCreate reads when
	 * the extra is absent.
	 */
	private long addressIndex = -1;

	private Handler handler;

	public static void chooseAddress(Activity activity, long addressIndex,
			int reqcode) {
		Intent intent = new Intent(activity, SelectAddressActivity.class);
		// Only positive ids are sent, so 0 or a negative id leaves the extra out and the screen
		// starts with -1.
		if (addressIndex > 0) {
			intent.putExtra("address_index", addressIndex);
		}
		activity.startActivityForResult(intent, reqcode);
	}

	public static void chooseAddress(Fragment fragment, long addressIndex,
			int reqcode) {
		Intent intent = new Intent(fragment.getContext(),
				SelectAddressActivity.class);
		if (addressIndex > 0) {
			intent.putExtra("address_index", addressIndex);
		}
		fragment.startActivityForResult(intent, reqcode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		addressIndex = getIntent().getLongExtra("address_index", -1);
		// Starts the address request; the reply is handled in onDataReceived, which fills the
		// adapter that initViews creates.
		load(UserApi.getAddresses());
		setTitleText(getString(R.string.set_address));
		inflateContent(R.layout.activity_user_address);
		initViews();
	}

	/**
	 * 
	 * 初始化
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_address);
		addAddressLayout = findViewById(R.id.layout_add_address);
		// The list reaches the adapter later through setDataAndNotify, called from onDataReceived
		// and onActivityResult.
		adapter = new AddressAdapter2(this, addresses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addAddressLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Flags only the tapped row: tapping position 2 of 4 sets isEdit true on index 2 and false
		// on 0, 1 and 3. The method then returns that Address and closes.
		for (int i = 0; i < addresses.size(); i++) {
			addresses.get(i).isEdit = i == position;
		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("address", addresses.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_add_address:
			startActivityForResult(new Intent(this, AddAddressActivity.class), 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 comes from the add button and request 1 from the automatic add on an empty
		// list. In both cases the new address goes in at position 0.
		if ((requestCode == 2 || requestCode == 1) && resultCode == RESULT_OK) {
			if (addresses == null) {
				addresses = new ArrayList<Address>();
			}
			addresses.add(0, (Address) data.getSerializableExtra("address"));
			adapter.setDataAndNotify(addresses);
			if (addresses.size() > 0) {
				// After an insert the list is never empty, so this records on the current user
				// that an address exists.
				getYYApplication().currentUser.isAddressSetted = 1;
			}
		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			// no address was added while the list is empty, so leave as well
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs from the handler's queue, so finish happens only after onActivityResult
					// has returned.
					SelectAddressActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		// Only the address-list reply is handled; replies for other urls are ignored.
		if (url.equals("http://api.app.example/app/u/getAddresses")) {
			addresses = (List<Address>) data;
			if (addresses != null && addresses.size() != 0) {
				if (addressIndex != -1)
					markSelectedAddress();
				adapter.setDataAndNotify(addresses);
			} else {
				// A null or empty list sends the user straight to adding an address under request
				// 1, and cancelling that request closes this screen.
				startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
			}
		}
	}

	/**
	 * Flags the first address whose id equals addressIndex. If no id matches, nothing is flagged.
	 */
	private void markSelectedAddress() {
		for (int i = 0; i < addresses.size(); i++) {
			if (addressIndex == addresses.get(i).id) {
				addresses.get(i).isEdit = true;
				return;
			}
		}

	}
}
