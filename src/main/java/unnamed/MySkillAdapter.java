/*
 * Lists Live items as skill cards with a cover, name, private tag, buyer and collector counts, a
 * segment-dependent state line, a price line and an optional notice. Edit, buyers, collectors and
 * add-extra taps go to the SkillEditClickListener set through setOnSkillEditClickListener. Each
 * handler skips the call while no listener is set. Holder views are found once per inflated row
 * and reused through the view tag, so every visibility setting and listener is set again on each
 * bind.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.Live;

public class MySkillAdapter extends DataListAdapter<Live> {
    private SkillEditClickListener skillEditListener;
    /**
     * The red text color is resolved once in the constructor and applied to the price line on
     * every bind.
     */
    private int textColor;

    public MySkillAdapter(Context context) {
        super(context);
        textColor = context.getResources().getColor(R.color.text_color_red);
    }

    public void setOnSkillEditClickListener(SkillEditClickListener l) {
        this.skillEditListener = l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MySkillHolder holder;
        if (convertView == null) {
            holder = new MySkillHolder();
            convertView = inflater.inflate(R.layout.listitem_my_skill, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avTag = (TextView) convertView.findViewById(R.id.iv_av);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);
            holder.ticketLayout = (LinearLayout) convertView.findViewById(R.id.ll_ticket);
            holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_buy);
            holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect);
            holder.collectCount = (TextView) convertView.findViewById(R.id.tv_collect);
            holder.buyCount = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
            holder.otherLayout = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.addExtraLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_extra);
            convertView.setTag(holder);
        } else {
            holder = (MySkillHolder) convertView.getTag();
        }
        final Live live = getItem(position);

        // 封面
        ImageLoaderHelper.getInstance().displaySkillMiddleImage(holder.image, live.skillImageUrl, R.drawable.default_logo_small);
        holder.name.setText(live.skillName);
        holder.avTag.setVisibility(live.isPrivate ? View.VISIBLE : View.GONE);

        // 购买人数收藏人数
        holder.collectCount.setText("" + live.collectionNums);
        holder.buyCount.setText("" + live.orderNum);
        holder.buyLayout.setVisibility(View.VISIBLE);
        // Playback shows lvbDuration cut to an int and formatted, and forecast shows the start
        // time. Current and anchor-away both show the live label. Any other segment hides the
        // whole state layout.
        switch (live.segmentType) {
            case Live.TYPE_LIVE_PLAYBACK: // 回放时长
                holder.state.setText(context.getString(R.string.home_duration, StringUtils.formatHomeDuration((int) live.lvbDuration)));
                holder.stateLayout.setVisibility(View.VISIBLE);
                break;
            case Live.TYPE_LIVE_FORECAST: // 直播预告
                holder.state.setText(context.getString(R.string.home_live_start_time, TimeUtils.getLiveStartTime(live.streamStart)));
                holder.stateLayout.setVisibility(View.VISIBLE);
                break;
            case Live.TYPE_LIVE_CURRENT: // 直播
            case Live.TYPE_LIVE_ANCHOR_AWAY:
                holder.state.setText(context.getString(R.string.home_live_ing));
                holder.stateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                holder.stateLayout.setVisibility(View.GONE);
                break;
        }
        holder.description.setTextColor(textColor);
        // 价格和单位
        if (!live.isFree()) {
            String price = TextFormatUtils2.get2DecimalValueForSkillList(live.price);
            SpannableString spannableString = new SpannableString(price + live.unitPrice);
            int length = price.length();
            spannableString.setSpan(new RelativeSizeSpan(1.15f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(context.getString(R.string.free));
            spannableString.setSpan(new RelativeSizeSpan(1.15f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description.setText(spannableString);
        }

        // The ticket layout is always hidden here. A failed-verification notice takes precedence
        // over the offline notice, and neither shows otherwise.
        holder.ticketLayout.setVisibility(View.GONE);
        if (live.status == Live.STATUS_VERIFY_FAIL) {
            holder.descriptionText.setText(R.string.my_skill_hint_verify_fail);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else if (live.visibleFlag == Live.VISIBLE_FLAG_OFFLINE) {
            holder.descriptionText.setText(R.string.my_skill_has_offline);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // Listeners are created again on each bind and capture this row's live and position, so a
        // recycled row never reports the item it showed before.
        holder.buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skillEditListener != null) {
                    skillEditListener.onSkillBuyersClick(live);
                }
            }
        });
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (skillEditListener != null) {
                    skillEditListener.onSkillCollectorsClick(live);
                }
            }
        });

        holder.otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skillEditListener != null) {
                    skillEditListener.onSkillEditClick(live);
                }
            }
        });

        // The add-extra entry is shown for every item and passes the position along with the Live.
        holder.addExtraLayout.setVisibility(View.VISIBLE);
        holder.addExtraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skillEditListener != null) {
                    skillEditListener.onSkillAddExtra(live, position);
                }
            }
        });
        return convertView;
    }

    class MySkillHolder {
        private ImageView image;
        private TextView name;
        private TextView avTag;
        private TextView description;
        private TextView state;
        private LinearLayout stateLayout;
        private LinearLayout ticketLayout;
        private LinearLayout buyLayout;
        private LinearLayout collectLayout;
        private TextView collectCount;
        private TextView buyCount;
        private TextView descriptionText;
        private LinearLayout otherLayout;
        private LinearLayout addExtraLayout;

        private MySkillHolder() {}
    }

    /**
     * Callbacks for taps on a card's edit area, buyers count, collectors count and add-extra
     * entry; the last one also receives the row position.
     */
    public interface SkillEditClickListener {
        void onSkillEditClick(Live live);

        void onSkillBuyersClick(Live live);

        void onSkillCollectorsClick(Live live);

        void onSkillAddExtra(Live live, int postion);
    }
}
