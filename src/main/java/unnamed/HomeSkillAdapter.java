/*
 * Renders Skill items as home-page cards, each with a 16:9 cover sized from the screen's short
 * side. getView reuses a cached ViewHolder, loads the cover, and sets the title, lock and price.
 * It then switches on Skill.type: 0 shows a location and an optional label, 1 shows media kind and
 * length, and 2 shows a live state chosen by segmentType. showLocation and formatPrice serve those
 * steps, and the divider appears only under the last row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Skill;

public class HomeSkillAdapter extends DataListAdapter<Skill> {

  /**
   * Cover width in pixels, computed once: screen short side minus 12dp.
   */
  private int itemWidth;

  public HomeSkillAdapter(Context context) {
    super(context);
    itemWidth = YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(context, 12.0F);
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    if (view == null) {
      viewHolder = new ViewHolder();
      view = inflater.inflate(R.layout.view_user_home_page_skill, null);
      viewHolder.imageContainer = (RelativeLayout) view.findViewById(R.id.rl_image);
      viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_image);
      viewHolder.stateIcon = (ImageView) view.findViewById(R.id.iv_state);
      viewHolder.titleView = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
      viewHolder.numberView = (TextView) view.findViewById(R.id.tv_number);
      viewHolder.priceView = (TextView) view.findViewById(R.id.tv_price);
      viewHolder.lockView = (TextView) view.findViewById(R.id.tv_open_or_psd);
      viewHolder.durationView = (TextView) view.findViewById(R.id.tv_dutaion);
      viewHolder.labelView = (TextView) view.findViewById(R.id.tv_activity_label);
      viewHolder.dividerView = view.findViewById(R.id.view_line);

      // Sizing happens only when a row is first inflated, and recycled rows keep these params. The
      // cast requires the container's parent to be a LinearLayout.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageContainer.getLayoutParams();
      layoutParams.width = itemWidth;
      // Keeps a 16:9 ratio: a 1068px width gives 1068 * 9 / 16 = 600px height.
      layoutParams.height = layoutParams.width * 9 / 16;
      viewHolder.imageContainer.setLayoutParams(layoutParams);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    final Skill entity = getItem(i);
    ImageLoaderHelper.getInstance().displayImage(viewHolder.coverView,
        entity.coverImageUrl, R.drawable.default_logo_large);
    viewHolder.titleView.setText(entity.name);
    // Cases 0 and 1 below hide this again, and so does the segmentType default in case 2. Only the
    // other type-2 states keep the isPrivate result.
    viewHolder.lockView.setVisibility(entity.isPrivate ? View.VISIBLE : View.GONE);

    //价格
    if (entity.isFree()) {
      viewHolder.priceView.setText(context.getString(R.string.free));
    } else {
      viewHolder.priceView.setText(formatPrice(entity.price));
    }

    // Recycled rows carry the previous item's view settings, which is why each case sets
    // visibility explicitly. A type outside 0 to 2 leaves those settings as they were.
    switch (entity.type) {
      case 0:
        viewHolder.numberView.setVisibility(View.GONE);
        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.stateIcon.setVisibility(View.GONE);
        viewHolder.lockView.setVisibility(View.GONE);
        viewHolder.durationView.setVisibility(View.VISIBLE);
        // In this case durationView carries the location text, marked by an address icon.
        viewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address, 0, 0, 0);
        showLocation(viewHolder, entity);
        if (!StringUtils.isEmpty(entity.newType)) {
          viewHolder.labelView.setVisibility(View.VISIBLE);
          viewHolder.labelView.setText(entity.newType);
        } else {
          viewHolder.labelView.setVisibility(View.GONE);
        }
        break;
      case 1:
        viewHolder.labelView.setVisibility(View.VISIBLE);
        viewHolder.numberView.setVisibility(View.GONE);
        viewHolder.stateIcon.setVisibility(View.GONE);
        viewHolder.lockView.setVisibility(View.GONE);
        // microMediaType 2 gives the live_auto label, and any other value gives live_video.
        viewHolder.labelView.setText(entity.microMediaType == 2 ?
            R.string.live_auto : R.string.live_video);
        viewHolder.durationView.setVisibility(View.VISIBLE);
        viewHolder.durationView.setText(context.getString(R.string.home_duration,
            StringUtils.formatHomeDuration(entity.microMediaLength)));
        viewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 2:
        viewHolder.numberView.setVisibility(View.VISIBLE);

        switch (entity.segmentType) {
          case 0: //直播结束

            viewHolder.numberView.setText(context.getString(R.string.live_playback));
            viewHolder.stateIcon.setImageResource(R.drawable.icon_live_playback);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(context.getString(R.string.live_playback_time,
                StringUtils.formatHomeDuration(entity.lvbDuration)));
            viewHolder.durationView.setVisibility(View.VISIBLE);
            break;
          case 1: // 直播预告
            viewHolder.numberView.setText(context.getString(R.string.live_forecast));
            viewHolder.stateIcon.setImageResource(R.drawable.icon_live_forecast);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(context.getString(R.string.live_start_time,
                TimeUtils.getMDHM(entity.streamStart)));
            viewHolder.durationView.setVisibility(View.VISIBLE);
            break;
          case 2: // 直播中
          // States 2 and 3 render the same live-now tag and animation.
          case 3:
            viewHolder.numberView.setText(context.getString(R.string.home_live_ing_tag));
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(
                context.getString(R.string.live_start_time, TimeUtils.getMDHM(entity.streamStart)));

            // The image must be set before the cast so getDrawable returns the animation.
            // anim_live_ing must be an AnimationDrawable or the cast throws.
            viewHolder.stateIcon.setImageResource(R.drawable.anim_live_ing);
            ((AnimationDrawable) viewHolder.stateIcon.getDrawable()).start();
            viewHolder.durationView.setVisibility(View.VISIBLE);
            break;
          // Unknown segmentType shows the playback text with no icon. INVISIBLE keeps the
          // duration's layout space, where GONE would not.
          default:
            viewHolder.numberView.setText(context.getString(R.string.live_playback));
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.lockView.setVisibility(View.GONE);
            viewHolder.durationView.setVisibility(View.INVISIBLE);
            break;
        }
        // lvbType 2 gives live_auto and anything else gives live_video, the same mapping as case 1
        // written the other way round.
        viewHolder.labelView.setText(entity.lvbType != 2 ?
            R.string.live_video : R.string.live_auto);
        viewHolder.labelView.setVisibility(View.VISIBLE);
        viewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
    }

    // The divider shows only on the final row: with 5 items, only i = 4.
    viewHolder.dividerView.setVisibility(getCount() == i+1 ? View.VISIBLE : View.GONE);
    return view;
  }

  /**
   * Formats the price to two decimals through the helper, then places it into the yuan_symbol
   * format string.
   */
  private String formatPrice(String price) {
    return context.getString(R.string.yuan_symbol, TextFormatUtils2.get2DecimalValueForSkillList(price));
  }

  /**
   * Picks the most specific non-empty place: subDistrict, then district, else city, which is used
   * even when empty.
   */
  protected void showLocation(ViewHolder holder, Skill skill) {
    //显示地址
    if (!StringUtils.isEmpty(skill.subDistrict)) {
      holder.durationView.setText(skill.subDistrict);
    } else if (!StringUtils.isEmpty(skill.district)) {
      holder.durationView.setText(skill.district);
    } else {
      holder.durationView.setText(skill.city);
    }
  }

  public class ViewHolder {
    private RelativeLayout imageContainer;
    private ImageView coverView;
    private ImageView stateIcon;
    private TextView titleView;
    private TextView numberView;

    private TextView priceView;
    private TextView durationView;
    private TextView labelView;
    private TextView lockView;
    private View dividerView;

    protected ViewHolder() {}
  }

}
