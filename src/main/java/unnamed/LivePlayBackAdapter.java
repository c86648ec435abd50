/*
 * Draws each Skill of a replay list as one row with its cover, avatar, title, nickname, a fixed
 * replay tag and a price. A free price shows the free text; otherwise the price is followed by a
 * space and the currency string, so 30 shows as 30, a space, then that string. Share taps go to
 * the base class's shareClickListener with the skill's id and the skill.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

/**
 * The replays of lives: cover, publisher, title and price, with a share icon.
 */
public class LivePlayBackAdapter extends BaseLiveListAdapter {

    /** listType: the list that the rows belong to (-100: replays), which draws them all alike. */
    public LivePlayBackAdapter(Context context, int listType) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. Every field below is then set again, so
        // nothing from the earlier row stays visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_live, null);
        }
        // Final so that the share listener captures the skill of this bind.
        final Skill skill = getItem(position);
        ImageLoaderHelper.getInstance().displayImage((ImageView) convertView.findViewById(R.id.iv_image),
                skill.coverImageUrl, R.drawable.default_logo_large);
        ImageLoaderHelper.getInstance().displayImage((ImageView) convertView.findViewById(R.id.iv_avatar),
                skill.profileImageUrl, R.drawable.default_avatar);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(skill.name);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(skill.nickname);
        ((TextView) convertView.findViewById(R.id.tv_live_tag)).setText(R.string.live_playback);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(StringUtils.isPriceFree(skill.price)
                ? context.getString(R.string.free) : skill.price + " " + context.getString(R.string.yuan));
        // The listener is replaced on each bind, so a recycled row shares the skill it was bound
        // to last.
        convertView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives taps.
                if (shareClickListener != null) {
                    shareClickListener.onShareClick(skill.id, skill);
                }
            }
        });
        return convertView;
    }
}
