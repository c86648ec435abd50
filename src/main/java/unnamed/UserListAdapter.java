/*
 * Binds User items into relation-list rows with avatar, gender icon, nickname, description and
 * checkbox, reusing row views through a ViewHolder kept as the view tag. The nickname width is
 * capped to fit the name-and-age container. Until that container's width is measured after layout,
 * names wrap their content; once a posted measurement gives a positive width, widthReady is set
 * and the list redraws with the cap. Users whose id is in checkedIds are marked checked as they
 * are bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;

import java.util.ArrayList;

public class UserListAdapter extends DataListAdapter<User> {
	/**
	 * Measured width of the name-and-age layout in pixels; 0 until measured.
	 */
	private int nameAgeWidth = 0;
	/**
	 * Pixel spacing taken off the measured width when computing the name cap.
	 */
	private int itemSpacing;
	private boolean widthReady;
	/**
	 * The caller's list itself is kept, so changes to it take effect on the next bind.
	 */
	private ArrayList<Long> checkedIds;

	public UserListAdapter(Context context, ArrayList<Long> checkedIds) {
		super(context);
		itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_fiftyeight);
		widthReady = false;
		this.checkedIds=checkedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_relation, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.layoutGender = (LinearLayout) convertView.findViewById(R.id.layout_gender);
			holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.layoutNameAge = (LinearLayout) convertView.findViewById(R.id.layout_name_age);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.lineShadow = convertView.findViewById(R.id.line_shadow);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User item = getItem(position);

		// Every bind before the width is ready posts a measuring runnable that runs after layout.
		// The first one that reads a positive width turns on the cap and asks the list to rebind.
		if (!widthReady) {
			final LinearLayout layoutNameAge = holder.layoutNameAge;
			layoutNameAge.post(new Runnable() {

				@Override
				public void run() {
					nameAgeWidth = layoutNameAge.getWidth();
					if (nameAgeWidth > 0 && itemSpacing > 0) {
						widthReady = true;
						notifyDataSetChanged();
					}
				}
			});
		}

		// The age view is hidden for every row.
		holder.tvAge.setVisibility(View.GONE);
		if (item.sex == User.GENDER_FEMALE) {
			holder.ivGender.setImageResource(R.drawable.gender_female);
		} else {
			holder.ivGender.setImageResource(R.drawable.gender_male);
		}

		ViewGroup.LayoutParams lp = holder.name.getLayoutParams();
		if (widthReady) {
			Paint paint = new Paint();
			paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_large));
			// Measures the nickname at the large text size; the added 0.5 pixel leans the
			// comparison toward capping.
			float nameWidth = paint.measureText(item.nickname) + 0.5F;
			int layoutPadding = context.getResources().getDimensionPixelSize(R.dimen.spacing_ten);

			// Example: a container width of 400, spacing of 116 and padding of 20 give a cap of
			// 264. A name measuring 300 is set to width 264, while one measuring 200 wraps its
			// content.
			float nameMaxWidth = this.nameAgeWidth - itemSpacing - layoutPadding;
			if (nameMaxWidth >= nameWidth) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.name.setLayoutParams(lp);
			} else {
				lp.width = (int) nameMaxWidth;
				holder.name.setLayoutParams(lp);
			}
		} else {
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.name.setLayoutParams(lp);
		}
		holder.name.setText(item.nickname);
		// 头像
		ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatar, item.profileImage,
				R.drawable.default_avatar);
		holder.description.setText(StringUtils.isEmpty(item.description) ? context
				.getString(R.string.no_description) : item.description);
		// 最后一项隐藏底部分割线
		if (position == getCount() - 1) {
			ViewHelper.hideView(holder.bottomLine);
			ViewHelper.showView(holder.lineShadow);
		} else {
			// Both views are set in each branch because a reused row may come from the last
			// position.
			ViewHelper.hideView(holder.lineShadow);
			ViewHelper.showView(holder.bottomLine);
		}

		holder.ivCheck.setVisibility(View.VISIBLE);
		// The flag is only set here, never cleared; users not in checkedIds keep whatever isCheck
		// value they already had.
		if(checkedIds.contains(item.id)){
			item.isCheck = true;
		}
		holder.ivCheck.setImageResource(item.isCheck ? R.drawable.checkbox_blue_bg_checked : R.drawable.checkbox_blue_bg_normal);

		return convertView;
	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public LinearLayout layoutGender;
		public ImageView ivGender;
		public TextView tvAge;
		public TextView description;
		public LinearLayout layoutNameAge;
		public View bottomLine;
		public View lineShadow;
		public ImageView ivCheck;

		private ViewHolder() {}
	}
}
