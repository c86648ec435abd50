/*
 * Fills courseware rows with a file name, a type icon and a download control. Each bind first
 * checks whether the file's URL exists on disk, then whether the application-wide downloadingUrls
 * collection holds it. This picks the opened icon, the text label or the download icon. Taps on
 * the icon send the file URL to an optional listener, which has to work out what to do from that
 * URL alone.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.live.model.Courseware;

import java.util.List;

/**
 * Lists courseware files and shows one of three states per file: already on disk, listed in the
 * application's downloadingUrls, or ready to download.
 */
public class CoursewareAdapter extends DataListAdapter<Courseware.LvbFile> {
	/**
	 * May stay null; icon taps are then ignored.
	 */
	private DownClickListener downClickListener;

	public void setOnDownClickListener(DownClickListener listener) {
		this.downClickListener = listener;
	}

	public CoursewareAdapter(Context context) {
        super(context);
    }

    public CoursewareAdapter(Context context, List<Courseware.LvbFile> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_courseware, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.downIcon = (ImageView) convertView.findViewById(R.id.iv_down);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.downText = (TextView) convertView.findViewById(R.id.tv_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Courseware.LvbFile file = getItem(position);
        holder.title.setText(file.fileName);
        // The on-disk check comes first, so a file that exists shows as opened even if its URL is
        // still in downloadingUrls.
        if (StringUtils.isFileExist(file.fileUrl)) {
			holder.downIcon.setImageResource(R.drawable.icon_down_open);
			holder.downText.setVisibility(View.GONE);
			holder.downIcon.setVisibility(View.VISIBLE);
		} else {
			// A URL found in downloadingUrls shows the text label instead of the icon.
			if (YYApplication.getInstance().downloadingUrls.contains(file.fileUrl)) {
				holder.downText.setVisibility(View.VISIBLE);
				holder.downIcon.setVisibility(View.GONE);
			} else {
				// Both the icon image and its visibility are set again, because a recycled row may
				// hold the opened image or a hidden icon.
				holder.downIcon.setVisibility(View.VISIBLE);
				holder.downIcon.setImageResource(R.drawable.icon_course_down);
				holder.downText.setVisibility(View.GONE);
			}
		}
		// The type icon comes from StringUtils.getDrawable for the file's type value.
		holder.icon.setImageResource(StringUtils.getDrawable(file.fileType));
		// A new listener replaces the recycled row's old one, so the tap reports this row's file
		// URL. It fires in both the opened and the download states.
		holder.downIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CoursewareAdapter.this.downClickListener != null) {
					CoursewareAdapter.this.downClickListener.onDownClick(file.fileUrl);
				}
			}
		});
        return convertView;
    }

	class ViewHolder {
		private TextView title;
		private ImageView downIcon;
		private ImageView icon;
		private TextView downText;
	}

	/**
	 * Gets the URL of the file whose icon was tapped.
	 */
	public interface DownClickListener {
		public void onDownClick(String url);
	}
}
