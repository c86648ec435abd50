/*
 * Runs a form for publishing a skill: name, category, charge type, up to three service types each
 * with a price, a visit address, description, notes, deadline, a cover and pictures or video.
 * onCreate inflates the form, wires its views, builds the charge-type popup and requests the
 * server constants; onDataReceived fills that popup, applies the hour charge type by default and
 * then calls onConstantsLoaded. Pickers and editors started from onClick report back through
 * onActivityResult, keyed by request codes 20481 to 20487. checkFormValid turns the views into
 * fields and validates them. The upload chain then runs images, video and audio in that order
 * before handing off to onMediaUploaded.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.MultiAlbumActivity;
import com.nordavel.yuenr.common.ui.SelectTagListActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.order.ui.SelectAddressActivity;
import com.nordavel.yuenr.order.ui.SelectTimeActivity;
import com.nordavel.yuenr.ui.base.BasePublishActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChargeTypeAdapter;
import unnamed.SystemApi;
import unnamed.ChargeTypeItem;
import unnamed.ImageGridAdapter;
import unnamed.MediaEntry;
import unnamed.TextFormatUtils;
import unnamed.DialogHelper;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.WordLimitWatcher;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * Listens three ways: item clicks come from the charge-type popup list, checked changes from the
 * three service-type checkboxes, and text changes from the time-length box only.
 */
public abstract class BasePublishSkillActivity extends BasePublishActivity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, TextChangeWatcher.TextChangeListener {
	/**
	 * Each service type is a row of checkbox, label, price edit and unit; the price edit is
	 * enabled only while its checkbox is ticked.
	 */
	protected CheckBox typeOnlineCheckbox, typeBuyerVisitCheckbox, typeSellerVisitCheckbox;
	private TextView typeOnlineLabel, typeBuyerVisitLabel, typeSellerVisitLabel;
	private TextView typeOnlineUnit, typeBuyerVisitUnit, typeSellerVisitUnit;
	protected EditText skillNameEdit, typeOnlineEdit, typeBuyerVisitEdit, typeSellerVisitEdit, timelengthEdit;
	protected TextView categoryText;
	private TextView chargeTypeText;
	protected TextView addressText;
	private PopupWindow chargeTypePopup;
	private ChargeTypeAdapter chargeTypeAdapter;
	private View timelengthLayout;
	private View chargeTypeShadow;
	protected View addressLayout;
	/**
	 * Adapter position of the applied charge type, highlighted again each time the popup is
	 * reopened.
	 */
	private int chargeTypeIndex;
	/**
	 * Tracks the popup so a second tap on the charge-type row closes it; the dismiss listener
	 * clears it when the popup closes any other way.
	 */
	private boolean chargePopupShowing = false;
	protected TextView descriptionText, considerationText, deadlineText;
	// 封面
	protected View coverEditLayout;
	protected ImageView coverImage;

	protected String skillName;
	/**
	 * Parsed from the applied ChargeTypeItem id; it stays 0 until the constants arrive, and
	 * checkFormValid rejects any value of 0 or below. Ids 1 and 2 change how timelength is
	 * handled.
	 */
	protected int chargeType;
	/**
	 * -1 means no category chosen yet; checkFormValid refuses to pass while it is -1.
	 */
	protected long categoryId = -1;
	/**
	 * Set only by checkFormValid: trimmed text for charge type 2, null for type 1.
	 */
	protected String timelength;
	protected String coverPath;

	protected String descriptionContent;
	protected String considerationContent;

	/**
	 * Parallel lists: selectedPrices.get(i) is the price for selectedTypes.get(i).
	 */
	protected List<Integer> selectedTypes = new ArrayList<Integer>();
	protected List<String> selectedPrices = new ArrayList<String>();
	/**
	 * Filled by a successful image upload; the path list sent up has the cover first when one was
	 * picked.
	 */
	protected List<String> uploadedImageUrls;
	/**
	 * -1 until an address is picked; buyer-visit service needs a value above 0.
	 */
	protected long addressId = -1;
	/**
	 * null stands for the "forever" deadline.
	 */
	protected String deadline = null;
	protected String videoUrl, videoKey;
	protected String audioUrl, audioKey;
	/**
	 * Picks returned by the time picker, passed back to it so it reopens on the same slot.
	 */
	private int orderDateIndex = -1, orderTimeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_publish_skill);
		initFormViews();
		initChargeTypePopup();
		// The answer arrives asynchronously in onDataReceived.
		load(SystemApi.getSkillChargeType());
	}

	protected void initTitleBar(String title) {
		showTitleWithTextButton(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLeaveDialog();
			}
		}, getString(R.string.publish), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero time length blocks publishing before the subclass sees the tap.
				if (isTimelengthValid()) {
					onPublish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		showLeaveDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored, so every field keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20481:
				skillName = intent.getStringExtra("skill_name");
				skillNameEdit.setText(skillName);
				break;
			case 20482:
				Address address = (Address) intent.getSerializableExtra("address");
				addressText.setText(address.getShowAddress());
				addressId = address.id;
				break;
			case 20483:
				// An OK result with no intent resets the shown text to "forever" but leaves
				// deadline and the indexes alone; checkFormValid later maps that text back to a
				// null deadline.
				if (intent == null) {
					deadlineText.setText(R.string.deadline_forever);
				} else {
					deadline = intent.getStringExtra("selecttime");
					orderDateIndex = intent.getIntExtra("order_date_index", -1);
					orderTimeIndex = intent.getIntExtra("order_time_index", -1);
					deadlineText.setText(deadline);
				}
				break;
			case 20484:
				descriptionContent = intent.getStringExtra("content");
				// The raw HTML is kept for upload and only the tag-stripped text is shown; an
				// empty result still overwrites the field but leaves the old text on screen.
				if (!StringUtils.isEmpty(descriptionContent)) {
					String desc = StringUtils.delHTMLTag(descriptionContent);
					descriptionText.setText(desc);
				}
				break;
			case 20485:
				considerationContent = intent.getStringExtra("content");
				considerationText.setText(considerationContent);
				break;
			case 20486:
				CategoryList.ResultListBean category = (CategoryList.ResultListBean) intent.getSerializableExtra("category");
				// A null or unnamed category leaves the previous choice in place.
				if (category != null && !StringUtils.isEmpty(category.name)) {
					categoryId = category.id;
					categoryText.setText(category.name);
				}
				break;
			case 20487:
				List<ImageFile> imageFiles = (List<ImageFile>) intent.getSerializableExtra("image_file");
				// Picked images are appended; the picker was asked only for the remaining slots
				// out of 8.
				for (ImageFile imageFile : imageFiles) {
					pictureAdapter.addImageAndNotify(imageFile);
				}
				break;
			default:
				break;
			}
		}
	}

	private void showLeaveDialog() {
		DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(
				R.string.publish_skill_leave_dialog_content, getString(R.string.skill)), getString(R.string.cancel),
				getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {
					@Override
					public void onRightButtonClick() {
						finish();
					}

					@Override
					public void onLeftButtonClick() {

					}
				});

	}

	protected boolean isTimelengthValid() {
		// Checks only the exact strings "0" and "0."; a value such as "0.5" passes. It reads the
		// field last stored by checkFormValid, not the live edit box.
		if ("0".equals(timelength) || "0.".equals(timelength)) {
			ToastHelper.showToast(R.string.skill_timelength_zero);
			return false;
		}

		return true;
	}

	/**
	 * Checks run in screen order and stop at the first failure with a toast naming the missing
	 * item. Along the way it stores skillName, timelength, the type and price lists and deadline,
	 * so these fields are current only after it returns true.
	 */
	protected boolean checkFormValid() {
		skillName = skillNameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(skillName)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.skill_name_label)));
			return false;
		} else if (TextFormatUtils.getFormatedLength(skillName) > 40) {
			ToastHelper.showToast(getString(R.string.skill_name_too_long));
			return false;	
		}
		// -1 is the "nothing chosen" marker set at declaration.
		if (categoryId == -1) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.skill_category_label)));
			return false;
		}
		// 0 means no charge type has been applied yet.
		if (chargeType <= 0) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.charge_type_label)));
			return false;
		}
		// Other charge type ids leave timelength as it was.
		if (chargeType == 2) {
			timelength = timelengthEdit.getText().toString().trim();
			if (StringUtils.isEmpty(timelength)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info,
						getString(R.string.detail_timelength_label)));
				return false;
			}
			// 去除没用的0
			timelength = TextFormatUtils2.subZeroAndDot(timelength);
		} else if (chargeType == 1) {
			timelength = null;
		}
		if (!typeOnlineCheckbox.isChecked() && !typeBuyerVisitCheckbox.isChecked()
				&& !typeSellerVisitCheckbox.isChecked()) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info,
					getString(R.string.filter_service_type_gender)));
			return false;
		}
		// Cleared first so that repeated publish attempts do not append duplicate entries.
		selectedTypes.clear();
		selectedPrices.clear();
		// Types are appended in the fixed order online (1), buyer visit (3), seller visit (2). For
		// example, online plus seller visit gives types [1, 2] and prices [online, seller] in the
		// same order.
		if (typeOnlineCheckbox.isChecked()) {
			selectedTypes.add(1);
			String onlineServicePrice = typeOnlineEdit.getText().toString().trim();
			if (StringUtils.isEmpty(onlineServicePrice)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "在线服务价格"));
				return false;
			} else {
				onlineServicePrice = TextFormatUtils2.get2DecimalValue(onlineServicePrice);
			}
			selectedPrices.add(onlineServicePrice);
		}

		if (typeBuyerVisitCheckbox.isChecked()) {
			selectedTypes.add(3);
			String buyerVisitServicePrice = typeBuyerVisitEdit.getText().toString().trim();
			if (StringUtils.isEmpty(buyerVisitServicePrice)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "买家上门服务价格"));
				return false;
			}else {
				buyerVisitServicePrice = TextFormatUtils2.get2DecimalValue(buyerVisitServicePrice);
			}
			selectedPrices.add(buyerVisitServicePrice);
			// The address is required only for buyer-visit service and is checked after that price
			// is added; the method returns false anyway, so the partial lists do no harm.
			if(addressId <= 0){
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "服务地址"));
			 	return false;
			 }
		}

		if (typeSellerVisitCheckbox.isChecked()) {
			selectedTypes.add(2);
			String startPriceValue = typeSellerVisitEdit.getText().toString().trim();
			if (StringUtils.isEmpty(startPriceValue)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "卖家上门价格"));
				return false;
			}else{
				startPriceValue = TextFormatUtils2.get2DecimalValue(startPriceValue);
			}
			selectedPrices.add(startPriceValue);
		}

		if (StringUtils.isEmpty(descriptionContent)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.skill_description_label)));
			return false;
		}
		// The cover placeholder stays visible until onImageCropped hides it, so a visible
		// placeholder means no cover has been chosen.
		if (coverEditLayout.isShown()) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "封面"));
			return false;
		}

		// The deadline is read back from the label, and the "forever" text maps to null.
		String deadlineValue = deadlineText.getText().toString().trim();
		if (getString(R.string.deadline_forever).equals(deadlineValue)) {
			deadline = null;
		} else {
			deadline = deadlineValue;
		}
		return true;
	}

	private void initFormViews() {
		skillNameEdit = (EditText) findViewById(R.id.skill_name_edit);
		findViewById(R.id.category_layout).setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.category_text);
		chargeTypeText = (TextView) findViewById(R.id.charge_type_text);
		chargeTypeShadow = findViewById(R.id.charge_type_shadow);
		timelengthLayout = findViewById(R.id.timelength_layout);
		timelengthEdit = (EditText) findViewById(R.id.timelength_edit);
		findViewById(R.id.type_online_checkbox_layout).setOnClickListener(this);
		typeOnlineCheckbox = (CheckBox) findViewById(R.id.type_online_checkbox);
		typeOnlineLabel = (TextView) findViewById(R.id.type_online_label);
		typeOnlineEdit = (EditText) findViewById(R.id.type_online_edit);
		typeOnlineUnit = (TextView) findViewById(R.id.type_online_unit);
		typeOnlineCheckbox.setOnCheckedChangeListener(this);
		findViewById(R.id.type_buyer_visit_checkbox_layout).setOnClickListener(this);
		typeBuyerVisitCheckbox = (CheckBox) findViewById(R.id.type_buyer_visit_checkbox);
		typeBuyerVisitLabel = (TextView) findViewById(R.id.type_buyer_visit_label);
		typeBuyerVisitEdit = (EditText) findViewById(R.id.type_buyer_visit_edit);
		typeBuyerVisitUnit = (TextView) findViewById(R.id.type_buyer_visit_unit);
		typeBuyerVisitCheckbox.setOnCheckedChangeListener(this);
		findViewById(R.id.type_seller_visit_checkbox_layout).setOnClickListener(this);
		typeSellerVisitCheckbox = (CheckBox) findViewById(R.id.type_seller_visit_checkbox);
		typeSellerVisitLabel = (TextView) findViewById(R.id.type_seller_visit_label);
		typeSellerVisitEdit = (EditText) findViewById(R.id.type_seller_visit_edit);
		typeSellerVisitUnit = (TextView) findViewById(R.id.type_seller_visit_unit);
		typeSellerVisitCheckbox.setOnCheckedChangeListener(this);
		addressLayout = findViewById(R.id.address_layout);
		addressText = (TextView) findViewById(R.id.address_text);
		// 封面
		coverEditLayout = findViewById(R.id.edit_cover_layout);
		coverEditLayout.setOnClickListener(this);
		coverImage = (ImageView) findViewById(R.id.skill_cover);
		coverImage.setOnClickListener(this);
		findViewById(R.id.add_cover_tips).setOnClickListener(this);

		findViewById(R.id.skill_description_layout).setOnClickListener(this);
		findViewById(R.id.skill_consideration_layout).setOnClickListener(this);
		descriptionText = (TextView) findViewById(R.id.skill_description_text);
		considerationText = (TextView) findViewById(R.id.skill_consideration_text);
		deadlineText = (TextView) findViewById(R.id.deadline_text);
		findViewById(R.id.deadline_layout).setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		// The watcher reports back to onAfterTextChanged with this view id, which restricts the
		// decimal part.
		timelengthEdit.addTextChangedListener(new TextChangeWatcher(R.id.timelength_edit, this));
		// Each price box gets a WordLimitWatcher with a limit of 8.
		typeOnlineEdit.addTextChangedListener(new WordLimitWatcher(typeOnlineEdit, 8));
		typeBuyerVisitEdit.addTextChangedListener(new WordLimitWatcher(typeBuyerVisitEdit, 8));
		typeSellerVisitEdit.addTextChangedListener(new WordLimitWatcher(typeSellerVisitEdit, 8));
		// The checkboxes start unticked, and onCheckedChanged does not run for that initial state,
		// so the price boxes are disabled here to match.
		typeOnlineEdit.setEnabled(false);
		typeBuyerVisitEdit.setEnabled(false);
		typeSellerVisitEdit.setEnabled(false);
		findViewById(R.id.charge_type_layout).setOnClickListener(this);
		findViewById(R.id.delete_skill).setOnClickListener(this);
		initDefaultValues();
		initMediaGrid();
		// The delete row is hidden whenever this instance is a PublishSkillActivity.
		if (this instanceof PublishSkillActivity) {
			findViewById(R.id.delete_skill_layout).setVisibility(View.GONE);
		}
	}

	/** A new form: no deadline ("forever"), and no address row until buyer visit is ticked. */
	private void initDefaultValues() {
		deadlineText.setText(R.string.deadline_forever);
		addressLayout.setVisibility(View.GONE);
	}

	/** The recorded voice to upload; this form has no recorder, so there is none. */
	protected File getAudioFile() {
		return null;
	}

	/** The fields sent beside addSkill's own arguments: the description. */
	protected Map<String, String> getExtraParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("description", descriptionContent);
		return params;
	}

	private void initMediaGrid() {
		GridView gridView = (GridView) findViewById(R.id.video_picture_gridview);
		pictureAdapter = new ImageGridAdapter(this, true);
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaEntry mediaItem = pictureAdapter.getItem(position);
				// Grid items say what they are through position: 1 is the video slot, 2 a picture,
				// 3 the add button.
				if (mediaItem.position == 1) {
					// A video whose status is 1 ignores taps altogether.
					boolean isVideoVerifying = (mediaItem.video == null || mediaItem.video.status != 1 ? false
							: true);
					if (!isVideoVerifying) {
						if (mediaItem.hasVideo()) {
							// A locally picked file is preferred over an already uploaded URL.
							String videoPath = mediaItem.videoFile != null ? mediaItem.videoFile.path
									: mediaItem.video.url;
							playVideoForResult(videoPath, 16386);
						} else {
							selectVideoDefault();
						}
					}
				} else if (mediaItem.position == 2) {
					openMultiImageEditor(pictureAdapter.getAllImageList(), position, true, 16385);
				} else if (mediaItem.position == 3) {
					// At most 8 pictures in total; with 5 already in the grid the album is asked
					// for 8 - 5 = 3 more.
					if (pictureAdapter.getTotalImageCount() >= 8) {
						ToastHelper.showToast(R.string.picture_limit, 8);
					} else {
						MultiAlbumActivity.chooseImages(BasePublishSkillActivity.this, null, 8
								- pictureAdapter.getTotalImageCount(), 20487);
					}
				}
			}
		});
		TextView videoPictureLabel = (TextView) findViewById(R.id.picture_label);
		videoPictureLabel.setText(R.string.add_picture_and_video);
		View exampleLabelView = findViewById(R.id.example_label);
		exampleLabelView.setVisibility(View.VISIBLE);
		exampleLabelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BasePublishSkillActivity.this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.add_picture_example_page_title));
				intent.putExtra("web_url", getString(R.string.add_picture_example_page_url));
				startActivity(intent);
			}
		});
	}

	private void initChargeTypePopup() {
		View view = getLayoutInflater().inflate(R.layout.popup_charge_type, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		chargeTypeAdapter = new ChargeTypeAdapter(this);
		listview.setAdapter(chargeTypeAdapter);
		listview.setOnItemClickListener(this);

		int width = getResources().getDimensionPixelSize(R.dimen.charge_type_popup_width);
		chargeTypePopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow needs a background drawable before outside
		// touches dismiss it.
		chargeTypePopup.setBackgroundDrawable(new BitmapDrawable());
		chargeTypePopup.setOutsideTouchable(true);
		chargeTypePopup.setFocusable(true);
		chargeTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chargePopupShowing = false;
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking a service type shows its row in normal colour and enables its price; unticking
		// greys the row and disables the price without clearing what was typed.
		int normalColor = getResources().getColor(R.color.text_color_black);
		int disableColor = getResources().getColor(R.color.text_color_hint);
		switch (buttonView.getId()) {
		case R.id.type_online_checkbox:
			if (isChecked) {
				typeOnlineLabel.setTextColor(normalColor);
				typeOnlineEdit.setTextColor(normalColor);
				typeOnlineUnit.setTextColor(normalColor);
				typeOnlineEdit.setEnabled(true);
			} else {
				typeOnlineLabel.setTextColor(disableColor);
				typeOnlineEdit.setTextColor(disableColor);
				typeOnlineUnit.setTextColor(disableColor);
				typeOnlineEdit.setEnabled(false);
			}
			break;
		case R.id.type_seller_visit_checkbox:
			if (isChecked) {
				typeSellerVisitLabel.setTextColor(normalColor);
				typeSellerVisitEdit.setTextColor(normalColor);
				typeSellerVisitUnit.setTextColor(normalColor);
				typeSellerVisitEdit.setEnabled(true);
			} else {
				typeSellerVisitLabel.setTextColor(disableColor);
				typeSellerVisitEdit.setTextColor(disableColor);
				typeSellerVisitUnit.setTextColor(disableColor);
				typeSellerVisitEdit.setEnabled(false);
			}
			break;
		case R.id.type_buyer_visit_checkbox:
			if (isChecked) {
				typeBuyerVisitLabel.setTextColor(normalColor);
				typeBuyerVisitEdit.setTextColor(normalColor);
				typeBuyerVisitUnit.setTextColor(normalColor);
				typeBuyerVisitEdit.setEnabled(true);
				// The address row belongs to buyer visit only; hiding it keeps any addressId
				// already picked.
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				typeBuyerVisitLabel.setTextColor(disableColor);
				typeBuyerVisitEdit.setTextColor(disableColor);
				typeBuyerVisitUnit.setTextColor(disableColor);
				typeBuyerVisitEdit.setEnabled(false);
				addressLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		switch (viewId) {
		case R.id.timelength_edit:
			// Only ".5" is allowed after the dot. "2.3" becomes "2.5" and "2.55" becomes "2.5",
			// since 55 is not 5. A trailing dot such as "2." is left alone while the user is
			// typing.
			if (!StringUtils.isEmpty(text) && text.contains(".") && !text.endsWith(".")) {
				int dotIndex = text.indexOf(".");
				String decimal = text.substring(dotIndex + 1);
				if (Integer.valueOf(decimal) != 5) {
					ToastHelper.showToast(R.string.skill_timelength_invalid);
					String integer = text.substring(0, dotIndex);
					text = integer + ".5";
					// setText runs this watcher again, but the new text ends in ".5" and passes,
					// so it does not loop.
					timelengthEdit.setText(text);
					timelengthEdit.setSelection(text.length());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares against the string form of the id; if nothing matches, the first adapter item is
	 * applied.
	 */
	protected void selectChargeTypeById(int id) {
		int index = 0;
		for (int i = 0; i < chargeTypeAdapter.getCount(); i++) {
			ChargeTypeItem item = chargeTypeAdapter.getItem(i);
			if (item.id.equals(id + "")) {
				index = i;
				break;
			}
		}
		applyChargeType(index);
	}

	/**
	 * Same fallback to the first item; onDataReceived uses this with the hour name as the default.
	 */
	private void selectChargeTypeByName(String name) {
		int index = 0;
		for (int i = 0; i < chargeTypeAdapter.getCount(); i++) {
			ChargeTypeItem item = chargeTypeAdapter.getItem(i);
			if (item.name.equals(name)) {
				index = i;
				break;
			}
		}
		applyChargeType(index);
	}

	private void applyChargeType(int position) {
		chargeTypeIndex = position;
		ChargeTypeItem item = chargeTypeAdapter.getItem(position);
		// The item id must parse as an integer, otherwise this throws.
		chargeType = Integer.valueOf(item.id);
		SpannableString text = new SpannableString(getString(R.string.charge_type_format, item.name));
		// The orange span starts at index 2, so it colours the name only when the formatted text
		// has exactly two characters before the name.
		text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 2, 2 + item.name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chargeTypeText.setText(text);
		// The time-length row appears only when the charge type name equals the count_word string.
		if (getString(R.string.count_word).equals(item.name)) {
			timelengthLayout.setVisibility(View.VISIBLE);
		} else {
			timelengthLayout.setVisibility(View.GONE);
		}

		String unitYuan = getString(R.string.yuan);
		typeOnlineUnit.setText(unitYuan);
		typeBuyerVisitUnit.setText(unitYuan);
		typeSellerVisitUnit.setText(unitYuan);

		chargeTypePopup.dismiss();
		chargePopupShowing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		applyChargeType(position);
	}

	private void startContentEditor(int type, String content, int requestCode) {
		Intent intent = new Intent();
		// Type 2 (notes) opens the plain-text editor; anything else opens the rich-text editor.
		if (type == 2) {
			intent.setClass(this, AddContentActivity.class);
		} else {
			intent.setClass(this, AddRichTextActivity.class);
		}
		intent.putExtra("content_type", type);
		intent.putExtra("content", content);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_layout:
			openCategorySelect();
			break;
		case R.id.skill_name_layout:
			Intent intent = new Intent(this, SelectTagListActivity.class);
			intent.putExtra("select_label_type", 1);
			intent.putExtra("category_id", getCategoryId());
			intent.putExtra("skill_name", skillName);
			startActivityForResult(intent, 20481);
			break;
		case R.id.charge_type_layout:
			if (chargePopupShowing) {
				chargeTypePopup.dismiss();
				chargePopupShowing = false;
			} else {
				int xOff = getResources().getDimensionPixelSize(R.dimen.charge_type_popup_x_offset);
				int[] pos = { 0, 0 };
				// The popup is pinned to the top right, offset by xOff, and level with the shadow
				// view's on-screen y position.
				chargeTypeShadow.getLocationOnScreen(pos);
				chargeTypeAdapter.setItemSelected(chargeTypeIndex);
				chargeTypePopup.update();
				chargeTypePopup.showAtLocation(getContentLayout(), Gravity.RIGHT | Gravity.TOP, xOff, pos[1]);
				chargePopupShowing = true;
			}
			break;
		case R.id.type_online_checkbox_layout:
			// Tapping the whole row toggles the checkbox, which in turn runs onCheckedChanged.
			typeOnlineCheckbox.setChecked(typeOnlineCheckbox.isChecked() ? false : true);
			break;
		case R.id.type_seller_visit_checkbox_layout:
			typeSellerVisitCheckbox.setChecked(typeSellerVisitCheckbox.isChecked() ? false : true);
			break;
		case R.id.type_buyer_visit_checkbox_layout:
			typeBuyerVisitCheckbox.setChecked(typeBuyerVisitCheckbox.isChecked() ? false : true);
			break;
		case R.id.address_layout:
			Intent addressIntent = new Intent(this, SelectAddressActivity.class);
			// The current address id is passed only once one has been picked.
			if(addressId!=-1){
				addressIntent.putExtra("address_index", addressId);
			}
			startActivityForResult(addressIntent, 20482);
			break;
		case R.id.edit_cover_layout:
		case R.id.skill_cover:
			// Both the empty placeholder and an existing cover open the same picture dialog.
			showSelectPictureDialog(3);
			break;
		case R.id.add_cover_tips:
			DialogHelper
					.showSingleDialog(
							this,
							getString(R.string.tips_title_upload_cover),
							getString(R.string.skill_tips_upload_cover),
							getString(R.string.i_know));
			break;
		case R.id.skill_description_layout:
			startContentEditor(1, descriptionContent, 20484);
			break;
		case R.id.skill_consideration_layout:
			startContentEditor(2, considerationContent, 20485);
			break;
		case R.id.deadline_layout:
			Intent selectTimeIntent = new Intent(this, SelectTimeActivity.class);
			selectTimeIntent.putExtra("select_time_type", 3);
			// The previous picks are passed only after the picker has returned one.
			if (orderDateIndex != -1) {
				selectTimeIntent.putExtra("order_date_index", orderDateIndex);
				selectTimeIntent.putExtra("order_time_index", orderTimeIndex);
			}
			startActivityForResult(selectTimeIntent, 20483);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageCropped(ImageFile selectedFile) {
		// A cropped image with no path is ignored. Otherwise it is shown from the local file, and
		// hiding the placeholder is what lets checkFormValid pass the cover check.
		if (selectedFile != null && !StringUtils.isEmpty(selectedFile.Path)) {
			ImageLoaderHelper.getInstance().displaySkillMiddleImage(coverImage, "file://" + selectedFile.Path,
					R.drawable.default_avatar);
			coverPath = selectedFile.Path;
			coverImage.setVisibility(View.VISIBLE);
			coverEditLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDataReceived(String url, Object result) {
		super.onDataReceived(url, result);
		// Only the constants response is handled here: the adapter is filled, the hour type is
		// applied, and then the subclass may override it, for example through
		// selectChargeTypeById.
		if (url.equals("http://api.app.example/app/system/getConstants")) {
			List<ChargeTypeItem> items = (List<ChargeTypeItem>) result;
			chargeTypeAdapter.setDataAndNotify(items);
			selectChargeTypeByName(getString(R.string.hour));
			onConstantsLoaded();
		}
	}

	/**
	 * The first step of the upload chain; each step calls the next on success or when it has
	 * nothing to send. Any failure shows a toast, hides the loading indicator and stops the chain.
	 * With no images, uploadedImageUrls keeps its previous value.
	 */
	protected void uploadImages() {
		List<String> imageUris = getLocalImageUris();
		if (imageUris == null || imageUris.isEmpty()) {
			uploadVideo();
			return;
		}

		QiniuUploader.getInstance().uploadImages(imageUris, new QiniuUploader.BatchUploadListener() {
			@Override
			public void onUploadFailure(int errorCode, String errorMessage) {
				ToastHelper.showToast(R.string.msg_upload_image_failed);
				hideLoading();
			}

			@Override
			public void onUploadSuccess(List<String> urls, List<String> keys) {
				uploadedImageUrls = urls;
				uploadVideo();
			}
		});
	}

	private List<String> getLocalImageUris() {
		List<String> imagePaths = pictureAdapter.getLocalImageUris();
		if (!StringUtils.isEmpty(coverPath)) {
			// The cover goes first, ahead of the grid's local images.
			imagePaths.add(0, coverPath);
		}
		return imagePaths;
	}

	protected void uploadVideo() {
		File video = pictureAdapter.getVideoFile();
		if (video == null) {
			uploadAudio();
			return;
		}

		// Each upload gets a key built from a folder-like prefix and an extension.
		String key = QiniuUploader.getKey("skill", ".mp4");
		QiniuUploader.getInstance().uploadFile(video.getPath(), key, new QiniuUploader.UploadCallback() {
			@Override
			public void onUploadFailure(int errorCode, String errorMessage) {
				ToastHelper.showToast(R.string.msg_upload_video_failed);
				hideLoading();
			}

			@Override
			public void onUploadSuccess(String fileUrl, String fileKey) {
				videoUrl = fileUrl;
				videoKey = fileKey;
				uploadAudio();
			}
		});
	}

	protected void uploadAudio() {
		// getAudioFile returns null unless a subclass overrides it, so this class goes straight to
		// onMediaUploaded.
		File audio = getAudioFile();
		if (audio == null) {
			// With no audio, onMediaUploaded runs without hideLoading here. The loading dialog
			// is dismissed only on the audio-success path.
			onMediaUploaded();
			return;
		}

		String key = QiniuUploader.getKey("skillAudio", ".mp3");
		QiniuUploader.getInstance().uploadFile(audio.getPath(), key, new QiniuUploader.UploadCallback() {
			@Override
			public void onUploadFailure(int errorCode, String errorMessage) {
				ToastHelper.showToast(R.string.msg_upload_audio_failed);
				hideLoading();
			}

			@Override
			public void onUploadSuccess(String fileUrl, String fileKey) {
				audioUrl = fileUrl;
				audioKey = fileKey;
				onMediaUploaded();
				hideLoading();
			}
		});
	}

	protected void openCategorySelect() {
		Intent intent = new Intent(this, SelectCategoryActivity.class);
		intent.putExtra("publish_type", 1);
		// Request code 20486 matches the category case in onActivityResult.
		startActivityForResult(intent, 20486);
	}

	/**
	 * Sent to the skill-name picker as category_id.
	 */
	protected abstract long getCategoryId();

	/**
	 * Runs when the publish button is tapped and the time length is not zero.
	 */
	protected abstract void onPublish();

	/**
	 * Runs after every media step has either uploaded or had nothing to send; url and key fields
	 * are set for whatever was uploaded.
	 */
	protected abstract void onMediaUploaded();

	/**
	 * Runs after the charge types are loaded and the hour default has been applied.
	 */
	protected abstract void onConstantsLoaded();
}
