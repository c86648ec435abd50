/*
 * Lists Skill items as cards with a cover image, name, owner nickname, state line and description.
 * The state line depends on skill.type: 1 shows a media duration, and 2 shows a live forecast
 * time, a playback duration or a live status. Any other type shows a location picked by
 * getDisplayLocation. The last card's divider is drawn full width and the others are inset.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.util.List;

public class HomeSkillLikeAdapter extends DataListAdapter<Skill> {

    public HomeSkillLikeAdapter(Context context, List<Skill> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeSkillLikeHolder holder;
        if (convertView == null) {
            holder = new HomeSkillLikeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_home_skill_like_detail, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.addressIcon = (ImageView) convertView.findViewById(R.id.iv_address);
            holder.avTag = (TextView) convertView.findViewById(R.id.iv_av);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (HomeSkillLikeHolder) convertView.getTag();
        }

        Skill skill = getData().get(position);

        ImageLoaderHelper.getInstance().displaySkillLargeImage(holder.image, skill.coverImageUrl, R.drawable.default_logo_large);
        holder.name.setText(skill.name);
        // The name's left icon and the private tag are cleared first because a recycled row may
        // still show them from a previous skill. Only the default branch (placeType "5") and type
        // 2 (isPrivate) turn them back on.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.avTag.setVisibility(View.GONE);
        holder.nickname.setText(skill.nickname);

        switch (skill.type) {
            case 1:
                holder.addressIcon.setVisibility(View.GONE);
                // If formatHomeDuration throws any exception, the raw microMediaLength is shown in
                // the same home_duration template instead.
                try {
                    holder.state.setText(context.getString(R.string.home_duration, StringUtils.formatHomeDuration(skill.microMediaLength)));
                } catch (Exception e) {
                    holder.state.setText(context.getString(R.string.home_duration, String.valueOf(skill.microMediaLength)));
                }
                holder.state.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.addressIcon.setVisibility(View.GONE);
                holder.state.setVisibility(View.VISIBLE);
                holder.avTag.setVisibility(skill.isPrivate ? View.VISIBLE : View.GONE);

                // The checks run in this order, so a skill that is a forecast is never shown as
                // playback or live. A type 2 skill that matches none of them gets an empty state
                // text.
                if (skill.isForecastLiveSkill()) {
                    holder.state.setText(context.getString(R.string.home_live_start_time, TimeUtils.getLiveStartTime(skill.streamStart)));
                } else if (skill.isPlayBack()) {
                    // Only a NumberFormatException falls back to the raw lvbDuration here; other
                    // exceptions propagate out of getView.
                    try {
                        holder.state.setText(context.getString(R.string.home_duration, StringUtils.formatHomeDuration(skill.lvbDuration)));
                    } catch (NumberFormatException e) {
                        holder.state.setText(context.getString(R.string.home_duration, String.valueOf(skill.lvbDuration)));
                    }
                } else if (skill.isCurrentLiveSkill()) {
                    holder.state.setText(context.getString(R.string.home_live_ing));
                } else {
                    holder.state.setText("");
                }
                break;
            default:
                // placeType is a string, so it is compared with "5"; only that value draws the
                // activity icon to the left of the name.
                if (String.valueOf(5).equals(skill.placeType)) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activity, 0, 0, 0);
                }
                holder.state.setVisibility(View.VISIBLE);
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.state.setText(getDisplayLocation(skill));
                break;
        }

        // INVISIBLE rather than GONE keeps the description's space in the layout when there is no
        // text; otherwise the text is shown with HTML tags removed by delHTMLTag.
        if (StringUtils.isEmpty(skill.description)) {
            holder.description.setVisibility(View.INVISIBLE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(StringUtils.delHTMLTag(skill.description));
        }

        // The divider's existing LinearLayout params are edited in place. The last row's line
        // spans the full width, and every other row is inset 10dp on each side, converted to
        // pixels by DensityUtils.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
        if (getCount() == position + 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
        }

        return convertView;
    }

    /**
     * Static nested, so holders keep no reference to the adapter instance.
     */
    static class HomeSkillLikeHolder {
        ImageView image;
        TextView nickname;
        TextView name;
        TextView description;
        TextView state;
        ImageView addressIcon;
        View line;
        TextView avTag;
    }

    /**
     * Picks the most specific non-empty location: subDistrict, then district, then city, else the
     * china string resource. For example, an empty subDistrict with district "A" yields "A".
     */
    private String getDisplayLocation(Skill skill) {
        return !StringUtils.isEmpty(skill.subDistrict) ? skill.subDistrict
                : !StringUtils.isEmpty(skill.district) ? skill.district
                : !StringUtils.isEmpty(skill.city) ? skill.city
                : context.getString(R.string.china);
    }
}
