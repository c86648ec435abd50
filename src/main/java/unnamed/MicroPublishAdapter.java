/*
 * Lists Course uploads with a thumbnail, length, name, upload status text, progress bar and edit
 * button per row. viewType, set at construction or through changeViewType, decides whether a fixed
 * placeholder or the loaded thumbnail is shown. The status comes from each Course's key,
 * uploadState, progress and id, and getView writes uploadState 3 back into items it shows as
 * failed. Edit taps go to the listener set with setItemViewClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.user.model.Course;

public class MicroPublishAdapter extends DataListAdapter<Course> {
    private ItemViewClickListener itemClickListener;
    /**
     * Value 2 selects the fixed placeholder image; any other value loads thumbnailUrl.
     */
    private int viewType;

    public MicroPublishAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    /**
     * Only rows bound after this call use the new type; rows already on screen keep theirs until
     * they are rebound.
     */
    public void changeViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MicroPublishHolder holder;
        if (convertView == null) {
            holder = new MicroPublishHolder();
            convertView = inflater.inflate(R.layout.listitem_micro_publish, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.length = (TextView) convertView.findViewById(R.id.tv_length);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.progressText = (TextView) convertView.findViewById(R.id.tv_pb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit);
            convertView.setTag(holder);
        } else {
            holder = (MicroPublishHolder) convertView.getTag();
        }
        Course item = getItem(position);

        if (viewType == 2) {
            holder.image.setImageResource(R.drawable.default_voice_place);
        } else {
            String url = item.thumbnailUrl;
            ImageLoaderHelper.getInstance().displayImage(holder.image, url, R.drawable.default_logo_large);
        }

        holder.length.setText(StringUtils.formatHomeDuration(item.videoLength));
        holder.name.setText(item.auditionName);

        // A new listener is attached on every bind so that a recycled row reports its current
        // position. The handler calls itemClickListener without a null check, so
        // setItemViewClickListener must have been called before the first edit tap.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemEditClick(position);
            }
        });

        // A non-null key chooses by uploadState. 1 is uploading with item.progress, 2 is finished
        // at 100, 3 is failed and keeps item.progress, and anything else is not uploaded at 0. For
        // example, uploadState 1 with progress 40 fills the bar to 40 and passes 40 to
        // micro_upload_pb.
        if (item.key != null) {
            switch (item.uploadState) {
                case 1:
                    holder.progressBar.setProgress(item.progress);
                    holder.info.setText(context.getString(R.string.micro_upload_ing));
                    holder.progressText.setText(context.getString(R.string.micro_upload_pb, item.progress));
                    break;
                case 2:
                    holder.progressBar.setProgress(100);
                    holder.info.setText(context.getString(R.string.micro_upload_finish));
                    holder.progressText.setText(context.getString(R.string.micro_upload_pb, 100));
                    break;
                case 3:
                    holder.progressBar.setProgress(item.progress);
                    holder.info.setText(context.getString(R.string.micro_upload_failure));
                    holder.progressText.setText(context.getString(R.string.micro_upload_pb, item.progress));
                    getItem(position).uploadState = 3;
                    break;
                default:
                    holder.info.setText(context.getString(R.string.micro_upload_no));
                    holder.progressBar.setProgress(0);
                    holder.progressText.setText(context.getString(R.string.micro_upload_pb, 0));
                    break;
            }
        } else if (item.id > 0) {
            holder.progressBar.setProgress(100);
            holder.info.setText(context.getString(R.string.micro_upload_finish));
            holder.progressText.setText(context.getString(R.string.micro_upload_pb, 100));
        } else {
            holder.progressBar.setProgress(0);
            getItem(position).uploadState = 3;
            holder.info.setText(context.getString(R.string.micro_upload_failure));
            holder.progressText.setText(context.getString(R.string.micro_upload_pb, 0));
        }

        // On the last row the bottom line is INVISIBLE rather than GONE, so it keeps its space.
        holder.bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);


        return convertView;
    }

    public class MicroPublishHolder {
        private LinearLayout editLayout;
        public ImageView image;
        public TextView length;
        public TextView name;
        public TextView info;
        public TextView progressText;
        public ProgressBar progressBar;
        private View bottomLine;

        protected MicroPublishHolder() {}
    }

    public interface ItemViewClickListener {
        public void onItemEditClick(int postion);
    }

    public void setItemViewClickListener(ItemViewClickListener listener) {
        this.itemClickListener = listener;
    }
}
