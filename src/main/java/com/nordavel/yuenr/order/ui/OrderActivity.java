/*
 * Collects an order for one skill passed in the launching intent and submits it as a paid or free
 * order. The buyer picks the service time, address, contact and message on child screens. onCreate
 * reads the intent extras, initViews shapes the form by charge type and service type, and
 * showSkillSummary fills the skill header. Each child-screen result lands in onActivityResult,
 * which stores the value and calls updateOrderButton to re-check the required fields. A successful
 * submit reaches onDataReceived, which sets orderSubmitted and moves on to payment or to the
 * success screen.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;

import java.math.BigDecimal;

import unnamed.DialogHelper;
import unnamed.IdResult2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.OrderApi2;
import unnamed.OrderIdResult;
import unnamed.StringUtils;
import unnamed.TextFormatUtils2;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * Order form for one skill. The hour count edit drives the price through the TextWatcher
 * callbacks, and the order button is enabled only once updateOrderButton finds every required
 * field filled.
 */
public class OrderActivity extends BaseDetailActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Request codes that tell the child-screen results apart in onActivityResult; all five must
	 * stay distinct.
	 */
	private static final int REQUEST_CODE_SELECT_TIME = 16385;

	private static final int REQUEST_CODE_SELECT_ADDRESS = 16386;

	private static final int REQUEST_CODE_LEAVE_MESSAGE = 16387;

	private static final int REQUEST_CODE_CONTACTOR = 16388;

	private static final int REQUEST_CODE_CONFIRM_PAY = 16389;

	/**
	 * Hours ordered: 1 by default for hourly skills, the intent's fixed length for per-count
	 * skills, and 0 while the hour edit is blank.
	 */
	private float timeLength = 1f;

	/**
	 * Empty until a time is picked, which keeps the order button disabled.
	 */
	private String selectedTime;
	/**
	 * Per-hour price, set in onCreate only for skills not charged per count; afterTextChanged
	 * reads it, and that watcher is wired only for hourly skills.
	 */
	private BigDecimal unitPrice;

	private TextView totalPriceText;

	private EditText timeEdit;

	private String contactor;

	private String contactPhone;

	private TextView contactorText;

	private String leaveMessage;

	private TextView serviceMsgText;

	private View serviceArrow;

	private Button orderButton;

	private View serviceTimeLayout;
	private TextView serviceTimeText;
	/**
	 * Picker positions of the last chosen date and time, -1 until a time is picked; they are sent
	 * back to the time picker on its next open.
	 */
	private int dateIndex = -1;
	private int timeIndex = -1;

	private Skill orderSkill;
	private int orderServiceType;
	private TextView serviceTypeText;
	/**
	 * Null until the address picker returns; the order request reads address.id for seller-visit
	 * and post orders.
	 */
	private Address address;
	/**
	 * -1 until an address is picked, and only then passed to the address picker.
	 */
	private long addressId = -1;

	private float skillPrice;
	/**
	 * Total sent through isPriceFree at submit time to choose between the free and paid order
	 * requests.
	 */
	private float totalPriceValue;
	/**
	 * Edit text before the latest change, kept so onTextChanged can roll an invalid entry back.
	 */
	private String lastText;
	private String currentText;
	private TextView skillNameText;
	private TextView appointmentText;
	private TextView skillPriceText;
	private ImageView skillImage;
	private TextView buyTimeText;
	private View lowTimeLayout;
	private ImageView addButton;
	private View highTimeLayout;
	private ImageView decButton;
	private View serviceTypeLayout;
	private View contactorLayout;
	private View priceLayout;
	/**
	 * 0 until a submit succeeds, and sent with every order request.
	 */
	private long orderId;
	/**
	 * Set after a successful submit so the back key leaves without the confirm dialog.
	 */
	private boolean orderSubmitted = false;
	private int orderPriceSetId;
	private View leaveMessageLayout;
	private RelativeLayout timeRelativeLayout;
	private View topLineView;
	private ImageView activityLabelImage;
	private ImageView serviceImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The skill extra must be present, since its chargeType is read right below.
		orderSkill = (Skill) getIntent().getSerializableExtra("skill");
		orderServiceType = getIntent().getIntExtra("skill_service_type", -1);
		String price = getIntent().getStringExtra("skill_price");
		// A missing price counts as 0; a non-numeric one makes parseFloat throw.
		skillPrice = StringUtils.isEmpty(price) ? 0 : Float.parseFloat(price);
		// Per-count skills get a fixed length from the intent (-1 if absent) and no unitPrice;
		// every other charge type is priced per hour from skillPrice.
		if (orderSkill.chargeType == Skill.CHARGE_TYPE_COUNT) {
			timeLength = getIntent().getFloatExtra("skill_time_length", -1);
		} else {
			unitPrice = new BigDecimal(skillPrice);
		}
		orderPriceSetId = getIntent().getIntExtra("skill_priceSetId", 0);
		showTitleWithBack(getString(R.string.btn_order), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The layout must be inflated before the findViewById calls in initViews and
		// showSkillSummary.
		inflateContent(R.layout.activity_order);
		initViews();
		showSkillSummary();

	}

	/**
	 * Sets up the form in three steps: the hour and price row by charge type, then the service row
	 * by service type, then shared listeners and the default contact.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		buyTimeText = (TextView) findViewById(R.id.tv_buy_time);
		lowTimeLayout = findViewById(R.id.select_time_low_layout);
		addButton = (ImageView) findViewById(R.id.iv_add);
		highTimeLayout = findViewById(R.id.select_time_high_layout);
		decButton = (ImageView) findViewById(R.id.iv_dec);
		timeEdit = (EditText) findViewById(R.id.select_time_edit);
		serviceTimeLayout = findViewById(R.id.layout_service_time);
		serviceTimeText = (TextView) findViewById(R.id.service_time_text);
		activityLabelImage = (ImageView) findViewById(R.id.iv_activity_label);
		serviceTypeLayout = findViewById(R.id.layout_service_type);
		serviceTypeText = (TextView) findViewById(R.id.service_type_text);
		serviceArrow = findViewById(R.id.service_arrow);
		contactorLayout = findViewById(R.id.layout_contactor);
		contactorText = (TextView) findViewById(R.id.tv_contactor);
		leaveMessageLayout = findViewById(R.id.layout_leave_message);
		serviceMsgText = (TextView) findViewById(R.id.service_msg_text);
		priceLayout = findViewById(R.id.layout_price);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		orderButton = (Button) findViewById(R.id.btn_order);
		timeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		topLineView = findViewById(R.id.view_top_line);
		serviceImage = (ImageView) findViewById(R.id.img_service);
		// The skill header views sit inside skill_simple_layout, and tapping that layout opens the
		// skill detail through onClick.
		View view = findViewById(R.id.skill_simple_layout);
		skillNameText = (TextView) view.findViewById(R.id.tv_skillname);
		appointmentText = (TextView) view.findViewById(R.id.tv_appointment);
		skillPriceText = ((TextView) view.findViewById(R.id.tv_price));
		skillImage = ((ImageView) view.findViewById(R.id.iv_image));
		view.setOnClickListener(this);
		timeEdit.setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(4)//限制输入长度为4字符，如20.5，98.0等
		});

		// Per-count skills show the fixed length in a disabled edit, and the total is the whole
		// skill price.
		if (orderSkill.chargeType == Skill.CHARGE_TYPE_COUNT) {
			buyTimeText.setText(getString(R.string.order_detail_about_time));
			addButton.setImageResource(R.drawable.select_buy_time_high_gray);
			decButton.setImageResource(R.drawable.select_buy_time_low_gray);
			timeEdit.setText(TextFormatUtils2.subZeroAndDot(Float.toString(timeLength)));
			timeEdit.setTextColor(getResources().getColor(R.color.text_color_hint));
			timeEdit.setEnabled(false);
			totalPriceValue = skillPrice;
			totalPriceText.setText(TextFormatUtils2.get2DecimalValue(String.valueOf(totalPriceValue)));
		} else if (orderSkill.chargeType == Skill.CHARGE_TYPE_HOUR) {
			buyTimeText.setText(getString(R.string.order_detail_buy_time));

			serviceTypeLayout.setBackgroundResource(R.drawable.white);

			lowTimeLayout.setOnClickListener(this);
			highTimeLayout.setOnClickListener(this);
			timeEdit.setTextColor(getResources().getColor(R.color.black));
			// The watcher is added before setText so the initial text runs afterTextChanged and
			// prices the default 1 hour; a unit price of 30 gives a total of 30.
			timeEdit.addTextChangedListener(this);
			timeEdit.setText(TextFormatUtils2.subZeroAndDot(Float.toString(timeLength)));
			timeEdit.setSelection(timeEdit.getText().length());

		} else {
			// Other charge types also show a fixed total equal to the skill price.
			totalPriceValue = skillPrice;
			totalPriceText.setText(TextFormatUtils2.get2DecimalValue(String.valueOf(totalPriceValue)));

		}

		// The time row and its top line are hidden for every charge and service type.
		timeRelativeLayout.setVisibility(View.GONE);
		topLineView.setVisibility(View.GONE);
		// Seller-visit and post orders need an address chosen by the buyer, so only they make the
		// service row open the address picker.
		if (orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT || orderServiceType == Skill.SERVICE_TYPE_POST) {
			serviceTypeLayout.setBackgroundResource(R.drawable.item_white_to_grey_selector);
			if (orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT) {
				serviceTypeText.setHint(R.string.order_select_buyer_address);
			} else if (orderServiceType == Skill.SERVICE_TYPE_POST) {
				serviceTypeText.setHint(R.string.order_select_post_address);
			} else {
				serviceTypeText.setHint(R.string.order_select_address);
			}
			serviceTypeLayout.setOnClickListener(this);
		} else {
			// For the remaining types the service row is not clickable; it shows either the online
			// label or the skill's own address.
			serviceArrow.setVisibility(View.INVISIBLE);
			serviceTypeLayout.setBackgroundColor(getResources().getColor(R.color.white));
			if (orderServiceType == Skill.SERVICE_TYPE_ONLINE) {
				serviceTypeText.setText(getString(R.string.order_detail_service_type_label, "在线服务"));
				serviceImage.setImageResource(R.drawable.invite_in_service);
			} else {
				// These types read orderSkill.address, so it must be non-null for them.
				serviceTypeText.setText(orderSkill.address.address + (StringUtils.isEmpty(orderSkill.address.gate) ? "" : orderSkill.address.gate));
			}
			if (orderServiceType == Skill.SERVICE_TYPE_ACTIVITY) {
				activityLabelImage.setVisibility(View.VISIBLE);
				orderButton.setText(getString(R.string.order_detail_assume_order_activity));
			}
		}
		serviceTimeLayout.setOnClickListener(this);
		contactorLayout.setOnClickListener(this);
		leaveMessageLayout.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		// The button starts disabled. A logged-in user only fills the contact, and
		// updateOrderButton keeps the button off because no time is picked yet.
		ViewHelper.disableView(orderButton);
		User me = getYYApplication().currentUser;
		if (me != null) {
			// The real name is preferred, with the nickname as the fallback when it is empty.
			if (StringUtils.isEmpty(me.realName)) {
				contactor = me.nickname;
			} else {
				contactor = me.realName;
			}
			contactPhone = me.mobile;
			contactorText.setText(getString(R.string.order_contactor, contactor, contactPhone));
			updateOrderButton();
		}
	}

	/**
	 * Fills the skill header with its name, styled price, order count and image, then binds the
	 * skill's owner.
	 */
	private void showSkillSummary() {
		skillNameText.setText(orderSkill.name);
		String price = orderSkill.getPriceSpace();
		SpannableString priceString = new SpannableString(price + getString(R.string.yuan));
		// Red covers the price and the unit suffix, while the 1.17x size spans only the first
		// price.length() characters, so the suffix stays at normal size.
		priceString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 0, (price + getString(R.string.yuan)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceString.setSpan(new RelativeSizeSpan(1.17f), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		skillPriceText.setText(priceString);
		appointmentText.setText(getString(R.string.skill_order_number, orderSkill.orderNum));
		// The image comes from the cover URL first, then the first image in imageList, then the
		// default logo.
		if (!StringUtils.isEmpty(orderSkill.coverImageUrl)) {
			ImageLoaderHelper.getInstance().displaySkillSmallImage(skillImage, orderSkill.coverImageUrl, R.drawable.default_logo_small);
		} else if (!ListUtils.isNullOrEmpty(orderSkill.imageList)) {
			ImageLoaderHelper.getInstance().displaySkillSmallImage(skillImage, orderSkill.imageList.get(0).url, R.drawable.default_logo_small);
		} else {
			skillImage.setImageResource(R.drawable.default_logo_small);
		}
		// orderSkill.user must be non-null.
		bindUser(orderSkill.user, orderSkill.user.isFollow, true, false);
	}

	@Override
	public void onBackPressed() {
		// Once an order is submitted there is nothing to lose, so back closes at once; otherwise
		// the dialog's right button leaves and its left button does nothing.
		if (orderSubmitted) {
			finish();
		} else {
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.un_subimt_hint), getString(R.string.cancel), getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {

				@Override
				public void onRightButtonClick() {
					OrderActivity.this.finish();
				}

				@Override
				public void onLeftButtonClick() {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_time_low_layout:
				// Lowers the hours only while above 0.5, so the count steps down 1.0 to 0.5 and
				// stops there; setText then runs the watcher, which reprices.
				if (timeLength > 0.5f) {
					timeLength -= 0.5f;
					timeEdit.setText(TextFormatUtils2.subZeroAndDot(Float.toString(timeLength)));
					timeEdit.setSelection(timeEdit.getText().length());
				}
				break;
			case R.id.select_time_high_layout:
				// No upper bound is checked here; raising the hours also reprices through the
				// watcher.
				timeLength += 0.5f;
				timeEdit.setText(TextFormatUtils2.subZeroAndDot(Float.toString(timeLength)));
				timeEdit.setSelection(timeEdit.getText().length());
				break;
			case R.id.layout_service_time:
				Intent selectTimeIntent = new Intent(this, SelectTimeActivity.class);
				selectTimeIntent.putExtra("select_time_type", 1);
				// Indices are passed only after an earlier pick, so the first open carries none.
				if (dateIndex != -1) {
					selectTimeIntent.putExtra("order_date_index", dateIndex);
					selectTimeIntent.putExtra("order_time_index", timeIndex);
				}
				startActivityForResult(selectTimeIntent, REQUEST_CODE_SELECT_TIME);
				break;
			case R.id.layout_service_type:
				Intent selectIntent = new Intent(this, SelectAddressActivity.class);
				if (addressId != -1) {
					selectIntent.putExtra("address_index", addressId);
				}
				startActivityForResult(selectIntent, REQUEST_CODE_SELECT_ADDRESS);
				break;
			case R.id.layout_contactor:
				Intent contactorIntent = new Intent(this, ContactorActivity.class);

				// The contact screen is prefilled only when both the name and the phone are set.
				if (!StringUtils.isEmpty(contactor) && !StringUtils.isEmpty(contactPhone)) {
					contactorIntent.putExtra("contactor", contactor);
					contactorIntent.putExtra("contact_phone", contactPhone);
				}
				startActivityForResult(contactorIntent, REQUEST_CODE_CONTACTOR);
				break;
			case R.id.skill_simple_layout:
				startUserSkillDetailActivity(orderSkill.id, orderSkill.type);
				break;
			case R.id.layout_leave_message:

				Intent messageIntent = new Intent(this, LeaveMessageActivity.class);

				if (!StringUtils.isEmpty(leaveMessage)) {
					messageIntent.putExtra("leave_message", leaveMessage);
				}
				startActivityForResult(messageIntent, REQUEST_CODE_LEAVE_MESSAGE);
				break;
			case R.id.btn_order:
				// For per-count skills this is the fixed length from the intent; for hourly skills
				// it is the value kept in step with the edit.
				String timeLengthText = TextFormatUtils2.subZeroAndDot(Float.toString(timeLength));
				// A free total selects buyFreeService and any other total selects order.
				// address.id is read only for seller-visit and post orders, where
				// updateOrderButton already required a non-null address before enabling the
				// button. The reply arrives in onDataReceived.
				if (StringUtils.isPriceFree(String.valueOf(totalPriceValue))) {
					loadPage(OrderApi2.buyFreeService(orderSkill.id, selectedTime, orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT || orderServiceType == Skill.SERVICE_TYPE_POST ? address.id : -1L, leaveMessage, timeLengthText, orderServiceType, contactor,
							contactPhone, orderId, orderPriceSetId), R.string.request_confirm_order);
				} else {
					loadPage(OrderApi2.order(orderSkill.id, selectedTime, orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT || orderServiceType == Skill.SERVICE_TYPE_POST ? address.id : -1L, leaveMessage, timeLengthText, orderServiceType, contactor, contactPhone,
							orderId, orderPriceSetId), R.string.request_confirm_order);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied, so a cancelled child screen leaves the form
		// unchanged; data is read without a null check.
		if (requestCode == REQUEST_CODE_SELECT_TIME && resultCode == RESULT_OK) {
			selectedTime = data.getStringExtra("selecttime");
			dateIndex = data.getIntExtra("order_date_index", -1);
			timeIndex = data.getIntExtra("order_time_index", -1);
			serviceTimeText.setText(selectedTime);
			updateOrderButton();
		} else if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK) {
			address = (Address) data.getSerializableExtra("address");
			addressId = address.id;
			serviceTypeText.setText(address.address + (StringUtils.isEmpty(address.gate) ? "" : address.gate));
			// For seller-visit orders, the picked address's contact replaces the current contact.
			if (orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT) {
				contactor = address.contactor;
				contactPhone = address.contactPhone;
				contactorText.setText(getString(R.string.order_contactor, contactor, contactPhone));
			}
			updateOrderButton();
		} else if (requestCode == REQUEST_CODE_LEAVE_MESSAGE && resultCode == RESULT_OK) {

			// A message is optional, so no button re-check follows.
			leaveMessage = data.getStringExtra("leave_message");
			serviceMsgText.setText(leaveMessage);
		} else if (requestCode == REQUEST_CODE_CONTACTOR && resultCode == RESULT_OK) {

			contactor = data.getStringExtra("contactor");
			contactPhone = data.getStringExtra("contact_phone");
			updateOrderButton();
			contactorText.setText(getString(R.string.order_contactor, contactor, contactPhone));
		} else if (requestCode == REQUEST_CODE_CONFIRM_PAY && resultCode == RESULT_OK) {

			finish();

		}
	}

	/**
	 * Enables the order button only when the fields the service type needs are set. Example: an
	 * online hourly order with a time picked but a blank hour edit (timeLength 0) stays disabled.
	 */
	private void updateOrderButton() {
		boolean isConfirm;
		if (orderServiceType == Skill.SERVICE_TYPE_SELLER_VISIT || orderServiceType == Skill.SERVICE_TYPE_POST) {
			// Per-count skills have a fixed length, so they need only a time and an address;
			// hourly ones also need timeLength > 0. The buyer-visit branch and the final branch
			// apply the same rule.
			isConfirm = (orderSkill.chargeType == Skill.CHARGE_TYPE_COUNT) ? !StringUtils.isEmpty(selectedTime) && address != null : timeLength > 0 && !StringUtils.isEmpty(selectedTime) && address != null;
		} else if (orderServiceType == Skill.SERVICE_TYPE_BUYER_VISIT) {
			isConfirm = (orderSkill.chargeType == Skill.CHARGE_TYPE_COUNT) ? !StringUtils.isEmpty(selectedTime) : timeLength > 0 && !StringUtils.isEmpty(selectedTime);
		} else {
			isConfirm = (orderSkill.chargeType == Skill.CHARGE_TYPE_COUNT) ? !StringUtils.isEmpty(selectedTime) : timeLength > 0 && !StringUtils.isEmpty(selectedTime);
		}

		// Every type also needs a non-empty contact name and phone.
		isConfirm = isConfirm && !StringUtils.isEmpty(contactor) && !StringUtils.isEmpty(contactPhone);
		ViewHelper.setViewEnabled(orderButton, isConfirm);

	}

	@Override
	protected void onDataReceived(String id, Object result) {
		super.onDataReceived(id, result);
		if (id.equals("http://api.service.example/app/orderNew/save")) {
			IdResult2 idResult = (IdResult2) result;
			if (idResult.isSuccess()) {
				orderSubmitted = true;
				orderId = idResult.id;
				Intent intent = new Intent(this, ConfirmPayActivity.class);
				intent.putExtra("orderid", idResult.id);
				intent.putExtra("skill_id", orderSkill.id);
				intent.putExtra("pay_entry", 2);
				startActivityForResult(intent, REQUEST_CODE_CONFIRM_PAY);
			}

		} else if (id.equals("http://api.service.example/app/orderNew/orderFreeSkill")) {
			OrderIdResult orderIdResult = (OrderIdResult) result;
			if (orderIdResult.isSuccess()) {
				orderSubmitted = true;
				orderId = orderIdResult.orderId;
				Intent intent = new Intent(this, PaySuccessActivity.class);
				intent.putExtra("orderid", orderIdResult.orderId);
				intent.putExtra("skill_id", orderSkill.id);
				intent.putExtra("skill_name", orderSkill.name);
				intent.putExtra("pay_entry", 2);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void orderMicroSkill() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Edits of four characters or fewer are checked here. A leading dot is stripped (".5"
		// becomes "5"), and a trailing dot at four characters is dropped ("123." becomes "123")
		// because no room is left for a decimal digit. Each setText re-runs these callbacks with
		// the corrected text.
		currentText = s.toString();
		if (currentText.length() <= 4) {
			if (currentText.startsWith(".")) {
				timeEdit.setText(currentText.replace(".", ""));
				timeEdit.setSelection(timeEdit.getText().length());
			} else if (currentText.endsWith(".") && currentText.length() >= 4) {
				timeEdit.setText(currentText.replace(".", ""));
				timeEdit.setSelection(timeEdit.getText().length());
			} else if (currentText.length() > lastText.length() && currentText.contains(".") && !currentText.endsWith(".")) {
				// More than one digit after the dot is rolled back: typing "2.55" puts back "2.5".
				// A single decimal digit other than 0 or 5, as in "2.3", shows a toast and
				// replaces the text with the formatted value of timeLength.
				if (currentText.indexOf(".") < currentText.length() - 2) {
					timeEdit.setText(lastText);
					timeEdit.setSelection(timeEdit.getText().length());
				} else if (!currentText.endsWith(".0") && !currentText.endsWith(".5")) {
					ToastHelper.showToast(R.string.skill_timelength_invalid);
					timeLength = parseTimeLength(currentText);
					timeEdit.setText(String.valueOf(timeLength));
					timeEdit.setSelection(timeEdit.getText().length());
				}
			}
		}
	}

	/**
	 * Blank text gives 0, and a trailing dot gets a "0" appended, so "2." parses as 2.0 before
	 * formatting.
	 */
	private float parseTimeLength(String text) {
		return StringUtils.isEmpty(text) ? 0.0f : TextFormatUtils2.getFormattedValue(Float.parseFloat(text.endsWith(".") ? (text + "0") : text));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reprices on every edit of four characters or fewer and re-checks the order button.
		String text = s.toString();
		if (text.length() <= 4) {
			if (!StringUtils.isEmpty(text.trim())) {
				timeLength = parseTimeLength(text);
				if (timeLength > 0) {
					if (priceLayout.getVisibility() == View.INVISIBLE) {
						priceLayout.setVisibility(View.VISIBLE);
					}
					// timeLength goes through its string form into BigDecimal, so a unit price of
					// 30 and 1.5 hours gives 45.
					totalPriceValue = unitPrice.multiply(new BigDecimal(String.valueOf(timeLength))).floatValue();
					totalPriceText.setText(TextFormatUtils2.get2DecimalValue(String.valueOf(totalPriceValue)));
				} else {
					priceLayout.setVisibility(View.INVISIBLE);
				}
				// The decrease icon lights only above 0.5, matching the bound the decrease click
				// checks.
				if (timeLength > 0.5f) {
					decButton.setImageResource(R.drawable.select_buy_time_low_light);
				} else {
					decButton.setImageResource(R.drawable.select_buy_time_low_gray);
				}

			} else {
				// A blank edit sets the hours to 0, which hides the price and keeps the order
				// button disabled.
				timeLength = 0;
				priceLayout.setVisibility(View.INVISIBLE);
			}
			updateOrderButton();
		}
	}
}
