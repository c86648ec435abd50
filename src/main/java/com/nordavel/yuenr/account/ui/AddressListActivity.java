/*
 * Shows the current user's saved addresses, adds new ones and deletes them. A user flagged with no
 * address is sent straight to AddAddressActivity with request 1; the add button uses request 2.
 * The title button toggles editing mode, in which each Address.isEdit is set and a row tap sends
 * delAddress. Added addresses are inserted at the head of the list. currentUser.isAddressSetted
 * follows whether the list is empty.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.ListUtils;
import unnamed.ToastHelper;
import unnamed.UserAddressAdapter;
import unnamed.UserApi;

public class AddressListActivity extends BaseHttpActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Handler handler;

	private List<Address> addresses;
	private ListView listView;
	private View addAddressButton;
	private UserAddressAdapter adapter;
	private boolean editing = false;
	/**
	 * Records which row a delete was sent for, because the success response carries no position.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		inflateContent(R.layout.activity_user_address);
		initViews();
		showTitleWithButton(getString(R.string.common_address),
				getString(R.string.edit), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Editing can only be entered when there is at least one address.
						if (!editing) {
							if (!ListUtils.isNullOrEmpty(addresses)) {
								editing = true;
								setRightButtonText(getString(R.string.complete));
								// The add button is made unclickable while editing, so adding and
								// deleting do not mix.
								addAddressButton.setFocusable(false);
								addAddressButton.setClickable(false);
								for (int i = 0; i < addresses.size(); i++) {
									addresses.get(i).isEdit = true;
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							editing = false;
							setRightButtonText(getString(R.string.edit));
							addAddressButton.setFocusable(true);
							addAddressButton.setClickable(true);
							if (addresses != null && addresses.size() > 0)
								for (int i = 0; i < addresses.size(); i++) {
									addresses.get(i).isEdit = false;
								}
							adapter.notifyDataSetChanged();
						}
					}
				});
		loadAddresses();
	}

	protected void reload() {
		loadAddresses();
	}

	private void loadAddresses() {
		// With no logged-in user, nothing is loaded and the list stays empty.
		if (getYYApplication().currentUser != null) {
			if (getYYApplication().currentUser.isNoAddress()) {
				startActivityForResult(new Intent(this,
						AddAddressActivity.class), 1);
			} else {
				load(UserApi.getAddresses());
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/getAddresses")) {
			addresses = (List<Address>) data;
			adapter.setDataAndNotify(addresses);
		} else if (url.equals("http://api.app.example/app/u/delAddress")) {
			if (((BaseResponse) data).isSuccess()) {
				ToastHelper.showToast(R.string.toast_del_address_success);
				// 移除条目
				addresses.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				updateRightEnabled();

				// After the last address is deleted, editing is left and the add button is
				// restored. The user is also flagged as having no address, so the next visit opens
				// the add screen.
				if (addresses.size() == 0) {
					// 这里判断一下，如果本来有一个，目前是0了，那么返回去还是“添加地址”样式
					editing = false;
					getYYApplication().currentUser.isAddressSetted = User.NO_ADDRESS;
					setRightButtonText(getString(R.string.edit));
					addAddressButton.setFocusable(true);
					addAddressButton.setClickable(true);
				}
			}
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_address);
		addAddressButton = findViewById(R.id.layout_add_address);
		adapter = new UserAddressAdapter(this, addresses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addAddressButton.setOnClickListener(this);
	}

	private void updateRightEnabled() {
		// The edit button is disabled when there is nothing to edit.
		if (addresses == null || addresses.size() == 0) {
			setRightButtonEnabled(false);
		} else {
			setRightButtonEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the automatic add (1) and the button add (2) return the new Address under
		// "address". The list is created if the first load never ran, and the new Address is
		// placed first.
		if ((requestCode == 2 || requestCode == 1) && resultCode == RESULT_OK) {
			if (addresses == null) {
				addresses = new ArrayList<Address>();
			}

			addresses.add(0, (Address) data.getSerializableExtra("address"));
			adapter.setDataAndNotify(addresses);
			updateRightEnabled();
			if (addresses.size() > 0) {
				getYYApplication().currentUser.isAddressSetted = User.HAS_ADDRESS;
			}
		} else if (requestCode == 1) {

			// 没有地址时打开的添加页面被取消，则直接关闭这个页面
			if (resultCode == RESULT_CANCELED) {
				// finish is posted, so it runs only after onActivityResult has returned.
				handler.post(new Runnable() {

					@Override
					public void run() {
						AddressListActivity.this.finish();
					}
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (editing) {
			// Unlike the relation lists, this ListView's position indexes addresses directly.
			loadPage(UserApi.delAddress(addresses.get(position).id),
					R.string.processing);
			// The delete response arrives later through onDataReceived, which reads this value.
			selectedPosition = position;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_add_address:
			intent = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
}
