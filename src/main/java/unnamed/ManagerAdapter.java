/*
 * Lists users as manager rows with an avatar, nickname, gender icon, description and delete
 * button. The nickname width is capped so it fits the name/age layout. That width can only be read
 * after layout, so a posted Runnable measures it, sets widthReady and asks the list to rebind. The
 * last row swaps its bottom line for a shadow, and delete taps report the user and position.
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

public class ManagerAdapter extends DataListAdapter<User> {
	private OnDeleteClickListener deleteClickListener;
	/**
	 * Pixel width kept back from the name/age layout when capping the nickname.
	 */
	private int spacing;
	/**
	 * False until a posted measurement reads a positive width; after that it stays true and
	 * layoutWidth keeps that measurement.
	 */
	private boolean widthReady;
	private int layoutWidth = 0;

	public ManagerAdapter(Context context) {
		super(context);
		spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_fiftyeight);
		widthReady = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_manager, parent, false);
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			vh.name = (TextView) convertView.findViewById(R.id.name);// 昵称
			vh.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);// 性别图标
			vh.age = (TextView) convertView.findViewById(R.id.tv_age);// 年纪
			vh.description = (TextView) convertView.findViewById(R.id.description);// 签名
			vh.bottomLine = convertView.findViewById(R.id.bottom_line);
			vh.lineShadow = convertView.findViewById(R.id.line_shadow);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.nameAgeLayout = (LinearLayout) convertView.findViewById(R.id.layout_name_age);// 名字年龄layout
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		// Until the width is known, each bind posts another measurement. The first one that reads
		// a positive width sets the flag, and notifyDataSetChanged makes every row rebind with
		// real limits.
		if (!widthReady) {
			LinearLayout layout = vh.nameAgeLayout;
			layout.post(new Runnable() {

				@Override
				public void run() {
					layoutWidth = layout.getWidth();
					if (layoutWidth > 0 && spacing > 0) {
						widthReady = true;
						ManagerAdapter.this.notifyDataSetChanged();
					}
				}
			});
		}

		ViewGroup.LayoutParams params = vh.name.getLayoutParams();
		if (widthReady) {
			// Measures the nickname at the large text size the layout uses; the 0.5f adds a little
			// margin to the measured width.
			Paint paint = new Paint();
			paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_large));
			float nameWidth = paint.measureText(user.nickname) + 0.5f;
			// Example: layoutWidth 600, spacing 174 and spacing_ten 30 give 396. A 420px nickname
			// gets width 396; a 300px one gets WRAP_CONTENT.
			float nameMax = layoutWidth - spacing - context.getResources().getDimensionPixelSize(R.dimen.spacing_ten);
			if (nameMax >= nameWidth) {
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				vh.name.setLayoutParams(params);
			} else {
				params.width = (int) nameMax;
				vh.name.setLayoutParams(params);
			}
		} else {
			// Before measurement the name wraps its content, and is capped on the rebind that
			// follows.
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			vh.name.setLayoutParams(params);
		}

		vh.name.setText(user.nickname);
		// Age is always hidden in this list.
		vh.age.setVisibility(View.GONE);
		// Any sex value other than GENDER_FEMALE shows the male icon.
		vh.genderIcon.setImageResource(user.sex == User.GENDER_FEMALE ? R.drawable.gender_female
				: R.drawable.gender_male);

		String description = user.description;
		// An empty description is replaced by the no_description string.
		if (StringUtils.isEmpty(description)) {
			description = context.getString(R.string.no_description);
		}
		vh.description.setText(description);

		ImageLoaderHelper.getInstance().displayMiddleImage(vh.avatar, user.profileImage,
				R.drawable.default_avatar);
		// Only the last row shows the shadow; every other row shows the bottom line, so recycled
		// rows switch back correctly.
		if (index == getCount() - 1) {
			ViewHelper.hideView(vh.bottomLine);
			ViewHelper.showView(vh.lineShadow);
		} else {
			ViewHelper.hideView(vh.lineShadow);
			ViewHelper.showView(vh.bottomLine);
		}
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteClickListener != null) {
					deleteClickListener.deleteClick(user, index);
				}
			}
		});
		return convertView;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	class ViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView description;
		private ImageView genderIcon;
		private TextView age;
		public View bottomLine;
		public View lineShadow;
		public TextView delete;
		public LinearLayout nameAgeLayout;
	}

	public interface OnDeleteClickListener {
		public void deleteClick(User user, int position);
	}
}
