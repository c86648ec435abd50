/*
 * Binds LiveOrder items to full-width rows with a 16:9 cover, avatar, title, price, nickname,
 * status tag, start or duration text and an optional description. The status comes from the
 * integer segmentType. The share icon sends the order id to the listener registered with
 * setOnShareClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveOrder;

public class LiveOrderAdapter extends DataListAdapter<LiveOrder> {
    /**
     * Has to be set before any share icon can be tapped, because the click handler calls it
     * without a null check.
     */
    private OnShareClickListener shareClickListener;

    public LiveOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            View view = inflater.inflate(R.layout.listitem_live, null);
            vh.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vh.image = (ImageView) view.findViewById(R.id.iv_image);
            vh.startTime = (TextView) view.findViewById(R.id.tv_starttime);
            vh.price = (TextView) view.findViewById(R.id.tv_price);
            vh.nickname = (TextView) view.findViewById(R.id.tv_nickname);
            vh.title = (TextView) view.findViewById(R.id.tv_title);
            vh.liveTag = (TextView) view.findViewById(R.id.tv_live_tag);
            vh.imageContainer = (RelativeLayout) view.findViewById(R.id.rl_image);
            vh.shareIcon = (ImageView) view.findViewById(R.id.iv_share);
            vh.content = (TextView) view.findViewById(R.id.tv_content);
            // 设置尺寸
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageContainer.getLayoutParams();
            params.width = DeviceUtils.getScreenWidth(context);
            // Dividing before multiplying truncates first: a 1080px width gives 1080 / 16 = 67,
            // then 67 * 9 = 603px high.
            params.height = params.width / 16 * 9;
            vh.imageContainer.setLayoutParams(params);
            convertView = view;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final LiveOrder order = getItem(position);
        ImageLoaderHelper.getInstance().displayImage(vh.image, order.segmentPic, R.drawable.default_logo_large);
        // Visible by default; only an unknown segmentType hides it again below.
        vh.liveTag.setVisibility(View.VISIBLE);
        vh.title.setText(order.skillName);
        ImageLoaderHelper.getInstance().displayImage(vh.avatar, order.profileImageUrl, R.drawable.default_avatar);
        // The yuan string is read from resources on each bind and appended after the price.
        bindPrice(vh, order, context.getString(R.string.yuan));

        vh.nickname.setText(order.nickname);
        // segmentType codes: 1 shows forecast with its start time, 0 shows playback with its
        // duration, 2 or 3 show live now, 4 shows finished with the time text cleared. Any other
        // value hides the tag but still shows the start time.
        if (order.segmentType == 1) { // 预告
            vh.liveTag.setText(context.getString(R.string.live_forecast));
            vh.liveTag.setVisibility(View.VISIBLE);
            vh.startTime.setText(context.getString(R.string.home_live_start_time,
                    TimeUtils.getLiveStartTimeForMybuy(order.streamStart)));
        } else if (order.segmentType == 0) {// 回放
            vh.liveTag.setText(context.getString(R.string.live_playback));
            vh.liveTag.setVisibility(View.VISIBLE);
            vh.startTime.setText(context.getString(R.string.home_duration, StringUtils.formatHomeDuration(order.lvbDuration)));
		} else if (order.segmentType == 2 || order.segmentType == 3) {// 直播中
            vh.liveTag.setText(context.getString(R.string.live));
            vh.liveTag.setVisibility(View.VISIBLE);
            vh.startTime.setText(context.getString(R.string.home_live_ing));
        } else if (order.segmentType == 4) {// 结束
            vh.liveTag.setText(context.getString(R.string.live_finish));
            vh.liveTag.setVisibility(View.VISIBLE);
            vh.startTime.setText("");
        } else {
            vh.liveTag.setVisibility(View.GONE);
            vh.startTime.setText(context.getString(R.string.home_live_start_time,
                    TimeUtils.getLiveStartTimeForMybuy(order.streamStart)));
        }

        vh.shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The final order captured here makes each row report its own id, even after the
                // view is recycled.
                LiveOrderAdapter.this.shareClickListener.onShareClick(order.id);
            }
        });

        // An empty description hides the text view; otherwise HTML tags are stripped before
        // display.
        if (StringUtils.isEmpty(order.description)) {
            vh.content.setVisibility(View.GONE);
        } else {
            vh.content.setVisibility(View.VISIBLE);
            vh.content.setText(StringUtils.delHTMLTag(order.description));
        }
        return convertView;

    }

    /**
     * Free orders show the free string; others show the raw price, a space, then the yuan string,
     * with no decimal formatting.
     */
    protected void bindPrice(ViewHolder vh, LiveOrder order, String yuanString) {
        if (order.isFree()) {
            vh.price.setText(context.getString(R.string.free));
        } else {
            vh.price.setText(order.price + " " + yuanString);
        }
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    /**
     * Gets the id of the order whose share icon was tapped.
     */
    public interface OnShareClickListener {
        public void onShareClick(long id);
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView avatar;
        public TextView startTime;
        public TextView price;
        public TextView nickname;
        public TextView title;
        public TextView liveTag;
        public RelativeLayout imageContainer;
        public ImageView shareIcon;
        private TextView content;

        protected ViewHolder() {
        }
    }
}
