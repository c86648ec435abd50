/*
 * Lists delivery addresses and toggles an edit icon on each row by that Address's isEdit flag. On
 * API 11 and later the icon is shown and hidden through alpha. It fades only once the item's
 * loadTime counter, raised during non-edit binds, has reached 2; before that the alpha changes
 * instantly. Older versions just switch visibility. The last row shows a shadow instead of a
 * bottom line, and the address line appends the gate when there is one.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;

import java.util.List;

/**
 * 用户收货地址
 *
 */
@SuppressLint("NewApi")
public class UserAddressAdapter extends DataListAdapter<Address> {

	/**
	 * Fade length in milliseconds, used for both fade-in and fade-out.
	 */
	private int animDuration = 400;

	public UserAddressAdapter(Context context, List<Address> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_user_address, null);
			viewHolder.contactorView = (TextView) convertView.findViewById(R.id.tv_contact);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.iv_edit);
			viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
			viewHolder.shadowView = convertView.findViewById(R.id.shadow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the final row gets the shadow; every other row gets the divider line.
		if (position == getCount() - 1) {
			ViewHelper.showView(viewHolder.shadowView);
			ViewHelper.goneView(viewHolder.bottomLine);
		} else {
			ViewHelper.goneView(viewHolder.shadowView);
			ViewHelper.showView(viewHolder.bottomLine);
		}
		final Address entity = getItem(position);
		if (entity.isEdit) {
			convertView.setBackgroundResource(R.drawable.item_white_to_grey_selector);
			// setAlpha and ObjectAnimator need Honeycomb, so older versions fall back to
			// visibility. The class-level SuppressLint covers the newer calls kept behind this
			// check.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				viewHolder.editIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.editIcon.setVisibility(View.VISIBLE);
				// Fades in only after the item has been bound twice outside edit mode. Earlier
				// binds show the icon at full alpha without animating.
				if (entity.loadTime >= 2) {
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewHolder.editIcon,
							"alpha", 1);
					objectAnimator.setDuration(animDuration);
					objectAnimator.start();
				} else {
					viewHolder.editIcon.setAlpha(1);
				}
			}

		} else {
			convertView.setBackgroundResource(R.color.white);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				viewHolder.editIcon.setVisibility(View.INVISIBLE);
			} else {
				// The first two non-edit binds hide the icon instantly and count up. Once loadTime
				// is 2 it stops growing, and later binds fade out over animDuration.
				if (entity.loadTime < 2) {
					viewHolder.editIcon.setAlpha(0);
					entity.loadTime++;
				} else {
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewHolder.editIcon,
							"alpha", 0);
					objectAnimator.setDuration(animDuration);
					objectAnimator.start();
				}
			}
		}

		viewHolder.contactorView.setText(entity.contactor);
		viewHolder.phoneView.setText(entity.contactPhone);
		// An address "No. 5 Road" with gate "B" gives "No. 5 Road B"; an empty gate adds nothing.
		viewHolder.addressView.setText(entity.address
				+ (StringUtils.isEmpty(entity.gate) ? "" : (" " + entity.gate)));
		return convertView;
	}

	class ViewHolder {
		TextView contactorView;
		TextView addressView;
		TextView phoneView;
		ImageView editIcon;
		View bottomLine;
		View shadowView;
	}
}
