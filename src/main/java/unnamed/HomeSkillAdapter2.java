/*
 * Feeds a RecyclerView with a flat list of Info entries, where group title rows are mixed in with
 * skill cards. A second list holds the positions of those title rows. Under a GridLayoutManager a
 * title fills its whole row and each card takes two spans. bindSkill uses the title positions to
 * tell whether a card is the left or the right one in its pair, and gives both cards in a row the
 * same title height. Card clicks go to the registered OnHomeSkillClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Info;

import java.util.List;

public class HomeSkillAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;

	/**
	 * Each card is half the short side less 2dp, e.g. (1080 - 6) / 2 = 537px at density 3.
	 * SkillViewHolder's constructor reads this value.
	 */
	public HomeSkillAdapter2(Context context) {
		this.mContext = context;
		itemWidth = (YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(mContext, 2.0F)) / 2;
	}

	/**
	 * The two lists must agree: titlePositions should list, in ascending order, the index of every
	 * entry in infos whose isTitle is true. bindSkill compares positions against consecutive pairs
	 * of these indexes.
	 */
	public void setData(List<Info> infos, List<Integer> titlePositions) {
		this.infos = infos;
		this.titlePositions = titlePositions;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the two types produced by getItemViewType are built; any other type logs and yields
		// null.
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
		case 65282:
			final View labelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_skill_like,
					parent, false);
			viewHolder = new LabelViewHolder(labelView);
			break;
		case 65283:
			final View skillView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_skill_detail,
					parent, false);
			viewHolder = new SkillViewHolder(skillView);
			break;
		default:
			Log.d("error", "viewholder is null");
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof HomeSkillAdapter2.LabelViewHolder) {
			bindLabel((LabelViewHolder) viewHolder, position);
		} else if (viewHolder instanceof HomeSkillAdapter2.SkillViewHolder) {
			bindSkill((SkillViewHolder) viewHolder, position);
		}
	}

	@Override
	public int getItemCount() {
		return ListUtils.isNullOrEmpty(infos) ? 0 : infos.size();
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 65283;
		Info info = infos.get(position);
		if (info.isTitle) {
			viewType = 65282;
		}
		return viewType;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// The lookup calls getItemViewType, so it reads infos for every position. Title rows
			// span the full span count, and every other type spans 2.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int viewType = getItemViewType(position);
					switch (viewType) {
					case 65282:
						return gridLayoutManager.getSpanCount();
					case 65283:
					default:
						return 2;
					}
				}
			});
		}
	}

	public List<Info> infos;
	public List<Integer> titlePositions;

	public class LabelViewHolder extends RecyclerView.ViewHolder {

		public TextView label;

		public LabelViewHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.tv_label);
		}
	}

	private void bindLabel(final LabelViewHolder holder, int position) {
		final Info info = this.infos.get(position);
		holder.label.setText(info.title);
	}

	/**
	 * Six spaces are put in front of the titles of entries whose skillType is greater than 0.
	 */
	private int itemWidth;
	private String indent = "      ";

	/**
	 * Estimates the pixel width of text by setting a Paint to textSize converted from dp and
	 * summing each character's width, rounded up. Null or empty text gives 0. With hasIndent it
	 * also adds textSize converted to pixels (45px at density 3), on top of the six-space indent
	 * already in the text from getSkillTitle.
	 */
	private int measureTextWidth(String text, float textSize, boolean hasIndent) {
		if (null == text || "".equals(text)) {
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(DensityUtils.dp2px(textSize));
		int sum = 0;
		if (text != null && text.length() > 0) {
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			int j = 0;
			for (j = 0; j < len; j++) {
				// Each glyph width is rounded up before it is added, so ten glyphs of 20.2px count
				// as 210 rather than 202.
				sum += (int) Math.ceil(widths[j]);
			}
		}
		int indentLength = 0;
		if (hasIndent) {
			indentLength = DensityUtils.dp2px(mContext, this.textSize);
		}
		sum += indentLength;
		return sum;
	}

	/*
	 * 调整title高度。title的高度有两种状况，要么单行，要么双行，由标题长度决定。
	 * 同一行的两个Item，一个的title长度会影响另一个的title高度。
	 * 一个Group里，Item的左右位置由它与Group标题位置的距离决定，所以要分开处理。
	 */
	private void adjustTitleHeight(SkillViewHolder holder, int position, int titleIndex, Info item) {
		LinearLayout.LayoutParams layoutParams;
		layoutParams = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();

		// The offset from the group's title row decides the column. The first card after a title
		// has offset 1, so odd offsets are left cards, and even offsets are right cards paired
		// with position - 1. With a title at 4, position 5 is left and 6 is right.
		if ((position - titlePositions.get(titleIndex)) % 2 == 0) {

			// Both titles must be narrower than the card width less 18dp (537 - 54 = 483px at
			// density 3) for the 18dp single-line height. Otherwise both cards get 35dp, so the
			// pair stays level.
			if (measureTextWidth(getSkillTitle(item), textSize, item.skillType > 0) < itemWidth - DensityUtils.dp2px(mContext, 18.0F)
					&& measureTextWidth(getSkillTitle(infos.get(position - 1)), textSize,
							item.skillType > 0) < itemWidth - DensityUtils.dp2px(mContext, 18.0F)) { //Group的一层子级，屏幕右边
				// 单行高度
				layoutParams.height = DensityUtils.dp2px(mContext, 18.0F);
				holder.titleLayout.setLayoutParams(layoutParams);
			} else {
				// 双行高度
				layoutParams.height = DensityUtils.dp2px(mContext, 35.0F);
			}
			holder.titleLayout.setLayoutParams(layoutParams);
		} else if ((position - titlePositions.get(titleIndex)) % 2 == 1) {
			// A left card is compared with the entry at position + 1. At the end of infos it has
			// no partner, so it is sized from its own title alone.
			if (infos.size() > position + 1) {

				// 左右两个item的title都能单行显示时，用单行高度
				if (measureTextWidth(getSkillTitle(item), textSize, item.skillType > 0) < itemWidth - DensityUtils.dp2px(mContext, 18.0F)
						&& measureTextWidth(getSkillTitle(infos.get(position + 1)), textSize,
								item.skillType > 0) < itemWidth - DensityUtils.dp2px(mContext, 18.0F)) {
					// 单行高度
					layoutParams.height = DensityUtils.dp2px(mContext, 18.0F);
				} else {
					// 双行高度
					layoutParams.height = DensityUtils.dp2px(mContext, 35.0F);
				}
				holder.titleLayout.setLayoutParams(layoutParams);
			} else {
				//如果屏幕在右边没有Item,要看自己长度
				if (measureTextWidth(getSkillTitle(item), textSize, item.skillType > 0) < itemWidth - DensityUtils.dp2px(mContext, 18.0F)) {
					layoutParams.height = DensityUtils.dp2px(mContext, 18.0F);
					holder.titleLayout.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = DensityUtils.dp2px(mContext, 35.0F);
					holder.titleLayout.setLayoutParams(layoutParams);
				}
			}
		}

	}

	/**
	 * In the constructor, each card holder sets its image frame to itemWidth wide and 9/16 of that
	 * high, e.g. 537 * 9 / 16 = 302px.
	 */
	public class SkillViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public RelativeLayout imageLayout;
		public LinearLayout itemLayout;
		public ImageView avatar;
		public ImageView state;
		public TextView typeLabel;

		public TextView title;
		public RelativeLayout titleLayout;
		public TextView nickname;
		public TextView number;
		public TextView openOrPassword;

		public SkillViewHolder(View itemView) {
			super(itemView);

			imageLayout = (RelativeLayout) itemView.findViewById(R.id.rl_image);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
			image = (ImageView) itemView.findViewById(R.id.iv_image);
			avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
			state = (ImageView) itemView.findViewById(R.id.iv_state);
			typeLabel = (TextView) itemView.findViewById(R.id.iv_avs);

			title = (TextView) itemView.findViewById(io.rong.imkit.R.id.tv_title);
			titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
			nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
			number = (TextView) itemView.findViewById(R.id.tv_number);
			openOrPassword = (TextView) itemView.findViewById(R.id.tv_open_or_psd);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = layoutParams.width * 9 / 16;
			imageLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The title is shown at this size in sp and measured at this size in dp.
	 */
	private int textSize = 15;

	private String getSkillTitle(Info item) {
		if (item.skillType > 0) {
			return indent + item.title;
		}
		return item.title;
	}

	private void bindSkill(SkillViewHolder holder, final int position) {
		final Info item = this.infos.get(position);
		holder.nickname.setText(item.nickname);

		holder.title.setTextColor(mContext.getResources().getColor(R.color.text_label_color));
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (item.skillType > 0) {
			//有类型标签时，在title前加缩进空格
			holder.title.setText(indent + item.title);
		} else {
			holder.title.setText(item.title);
		}

		//调整title高度
		if (!ListUtils.isNullOrEmpty(this.titlePositions)) {
			for (int i = 0; i < this.titlePositions.size() - 1; i++) {
				//根据指定的titlePosition，算出在这个范围内的偶数和奇数的Item的title的高度
				if (position > this.titlePositions.get(i) && position < this.titlePositions.get(i + 1)) {
					adjustTitleHeight(holder, position, i, item);
					break;
				}
			}

			if (position > this.titlePositions.get(this.titlePositions.size() - 1)) {
				adjustTitleHeight(holder, position, titlePositions.size() - 1, item);
			}
		}

		ImageLoaderHelper.getInstance().displayImage(holder.image, item.picUrl, R.drawable.default_logo_small);
		ImageLoaderHelper.getInstance().displaySmallImage(holder.avatar, item.profileImageUrl,
				R.drawable.default_logo_small);

		holder.openOrPassword.setVisibility(item.isPrivate ? View.VISIBLE : View.GONE);
		// Each skillType branch sets state, number and typeLabel itself. In type 2, openOrPassword
		// keeps the value set from isPrivate, except in its default segment.
		switch (item.skillType) {
		case 1:
			holder.state.setVisibility(View.GONE);
			holder.openOrPassword.setVisibility(View.GONE);
			holder.typeLabel.setText(item.mediaType == 2 ? R.string.live_auto : R.string.live_video);
			holder.typeLabel.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.GONE);
			break;
		case 2:
			holder.number.setVisibility(View.VISIBLE);
			switch (item.segmentType) {
			case 0:
				holder.number.setText(mContext.getString(R.string.live_playback));
				holder.state.setImageResource(R.drawable.icon_live_playback);
				holder.state.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.state.setImageResource(R.drawable.icon_live_forecast);
				holder.state.setVisibility(View.VISIBLE);
				holder.number.setText(mContext.getString(R.string.live_forecast));
				break;
			case 2:
			case 3:
				holder.state.setVisibility(View.VISIBLE);
				holder.number.setVisibility(View.VISIBLE);
				holder.number.setText(mContext.getString(R.string.home_live_ing_tag));
				// The animation resource is set just before the cast, so getDrawable returns it.
				holder.state.setImageResource(R.drawable.anim_live_ing);
				((AnimationDrawable) holder.state.getDrawable()).start();
				break;
			default:
				holder.number.setText(mContext.getString(R.string.live_playback));
				holder.state.setVisibility(View.GONE);
				holder.number.setVisibility(View.GONE);
				holder.openOrPassword.setVisibility(View.GONE);
				break;
			}
			holder.typeLabel.setText(item.lvbType == 2 ? R.string.live_auto : R.string.live_video);
			holder.typeLabel.setVisibility(View.VISIBLE);

			break;
		default:
			holder.typeLabel.setVisibility(View.GONE);
			holder.state.setVisibility(View.GONE);
			holder.openOrPassword.setVisibility(View.GONE);
			holder.number.setVisibility(View.GONE);
			break;
		}

		// A new listener is created on every bind and captures this position and item.
		// clickListener is read at click time, so a listener registered later still receives
		// clicks.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != clickListener) {
					clickListener.onClickHomeSkill(position, item);
				}
			}
		});

	}

	// 条目被点击时，回调被点击的位置和对应的Info
	public interface OnHomeSkillClickListener {
		public void onClickHomeSkill(int position, Info info);
	}

	private OnHomeSkillClickListener clickListener;

	public void setOnHomeSkillClickListener(OnHomeSkillClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
