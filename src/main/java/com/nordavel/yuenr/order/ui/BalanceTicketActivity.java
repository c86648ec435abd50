/*
 * Lists the user's vouchers and, depending on how it was opened, either lets the user browse them
 * or pick one to pay with. onCreate reads the entry mode, a preselected ticket id, the skill id,
 * the amount due and the order id from the Intent, sets up the adapter on the shared tickets list,
 * then requests UserApi.getMyVouchers. onDataReceived appends the results and highlights the
 * preselected ticket. In browse mode, tapping a voucher opens its skill, live room or owner page;
 * otherwise tapping a usable voucher returns its id and amount with RESULT_OK, and the bottom
 * button returns result code 2.
 */
package com.nordavel.yuenr.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;
import unnamed.Ticket;
import unnamed.TicketAdapter;
import unnamed.UserApi;

public class BalanceTicketActivity extends BaseHttpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView listView;
	/**
	 * Created up front because the adapter keeps this same list; onDataReceived fills it and then
	 * notifies the adapter.
	 */
	private List<Ticket> tickets = new ArrayList<Ticket>();
	
	private Button notUseButton;
	private TicketAdapter ticketAdapter;
	private int ticketEntry;
	private long ticketId;
	private View bottomLayout;
	
//	跳转过来的技能ID
	private long skillId;
//	跳转过来的待付款的数目
	private float needPayMoney;
	private long orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The right title button opens the usage help page in WebViewActivity.
		showTitleWithButton(getString(R.string.balance_ticket_new), getString(R.string.use_info), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BalanceTicketActivity.this, WebViewActivity.class);
				intent.putExtra("web_url", getString(R.string.use_info_address));
				intent.putExtra("title", getString(R.string.use_info));
				intent.putExtra("indicator", true);
				startActivity(intent);
			}
		});
		setRightButtonTextColor(R.color.text_color_dark_grey);
		inflateContent(R.layout.activity_my_balance_ticket);
		Intent intent = getIntent();
		this.ticketEntry = intent.getIntExtra("ticket_entry", -1);
		// -1 means no voucher was preselected, which onDataReceived checks before searching.
		this.ticketId = intent.getLongExtra("ticket_id", -1);
		this.skillId = intent.getLongExtra("skill_id", -1);
		this.needPayMoney = intent.getFloatExtra("need_pay_money", -1);
		this.orderId = intent.getLongExtra("order_id", -1);
		initViews();
		load(UserApi.getMyVouchers(this.skillId, this.orderId));
	}

	private void initViews() {
		bottomLayout = findViewById(R.id.layout_bottom);
		notUseButton = (Button) findViewById(R.id.btn_not_use);
		listView = (ListView) findViewById(R.id.listview);
		// The amount due is passed to the adapter along with the list.
		ticketAdapter = new TicketAdapter(this,this.tickets,this.needPayMoney);
		listView.setAdapter(ticketAdapter);
		listView.setOnItemClickListener(this);
		notUseButton.setOnClickListener(this);
		// 入口为1时只浏览代金券,不显示底部按钮
		if (this.ticketEntry == 1) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			ticketAdapter.showEnterGone();
		}
	}

	@Override
	protected void onDataReceived(String apiName, Object data) {
		if (apiName.equals("http://api.app.example/app/u/getMyVouchers")) {
			ResultListData<Ticket> resultListData = (ResultListData<Ticket>) data;
			// An empty result shows the no-vouchers view and leaves the list untouched.
			if (resultListData.totalSize == 0) {
				showNoDataWithText(getString(R.string.no_tickets));
			} else {
				this.tickets.addAll(resultListData.resultList);
				// Only the first ticket whose id matches and that can still be used gets
				// highlighted; a matching but unusable ticket leaves nothing selected.
				if (this.ticketId != -1) {
					for (int i = 0; i < this.tickets.size(); i++) {
						Ticket ticket = this.tickets.get(i);
						if ((ticket.ticketId == this.ticketId) && ticket.isCanUse()) {
							this.ticketAdapter.setSelectedPosition(i);
							break;
						}
					}
				}
				ticketAdapter.notifyDataSetChanged();
			}
		} 
	}

	@Override
	public void onClick(View v) {
		// Only the bottom button uses this listener, because the title button has its own; it
		// returns code 2 with no data.
		setResult(2);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Ticket ticket = this.tickets.get(position);
		// Expired or used vouchers ignore taps in both modes.
		if (ticket.isOutDate() || ticket.isUsed()) {
			return;
		}
		if (this.ticketEntry == 1) {
			// A general voucher (type 1) does nothing on tap. A skillId of 0 opens the user page.
			if (ticket.voucher.type != 1) {
				if(StringUtils.isEmpty(ticket.voucher.skillId+"")||ticket.voucher.skillId==0){
					this.startUserDetailActivity(ticket.voucher.ownerId);
					return;
				}
				// A one-character skillType of "2" opens the live player, and any other single
				// character is parsed as the skill type for the skill detail page; a longer or
				// empty value falls back to the owner's page.
				if ((ticket.voucher.skillType).length() == 1) {
					if (ticket.voucher.skillType.equals("2")) {
						this.startLivePlayActivity(ticket.voucher.skillId);
					}else{
					this.startUserSkillDetailActivity(ticket.voucher.skillId,Integer.valueOf(ticket.voucher.skillType));
					}
				}else {
					this.startUserDetailActivity(ticket.voucher.ownerId);
				}
			}
		} else {
			// In picking mode a voucher that cannot be used ignores the tap; a usable one is
			// highlighted and its id and amount are sent back to the caller.
			if (ticket.isCanUse()) {
				this.ticketAdapter.setSelectedPosition(position);
				this.ticketAdapter.showEnterGone();
				ticketAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("ticket_id", ticket.ticketId);
				intent.putExtra("ticket_price", ticket.amount);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		}
	}
}
