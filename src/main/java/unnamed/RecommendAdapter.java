package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.user.model.Recommend;
import com.nordavel.yuenr.view.TagView;

import java.util.List;

public class RecommendAdapter extends DataListAdapter<Recommend> {

    public RecommendAdapter(Context context, List<Recommend> recommendList) {
        super(context, recommendList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (convertView == null) {
            holder = new RecommendViewHolder();
            convertView = inflater.inflate(R.layout.listitem_user_recommend, null);

            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.relationView = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.recommendView = (TextView) convertView.findViewById(R.id.tv_recommend);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.skillTagView = (TagView) convertView.findViewById(R.id.skill_name);

            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        final Recommend item = getItem(position);
        // The avatar is loaded through the shared image loader, with default_avatar as the
        // fallback drawable.
        ImageLoaderHelper.getInstance().displayImage(holder.avatarView, item.profileImageUrl, R.drawable.default_avatar);

        // For a type outside 0 to 2, neither the relation view nor the recommend view is touched,
        // so a recycled row keeps its earlier texts.
        if (item.type == 2) {
            ViewHelper.showView(holder.relationView);
            holder.relationView.setText(context.getString(R.string.his) + item.getRelationStr(context));
            holder.recommendView.setText(context.getString(R.string.recommend));
        } else if (item.type == 0) {
            ViewHelper.goneView(holder.relationView);
            holder.recommendView.setText(context.getString(R.string.recommend_me));
        } else if (item.type == 1) {
            ViewHelper.showView(holder.relationView);
            holder.relationView.setText(context.getString(R.string.i_give));
            holder.recommendView.setText(context.getString(R.string.give_recommend));
        }
        holder.nameView.setText(item.name);
        holder.dateView.setText(item.time);
        holder.contentView.setText(item.content);

        holder.skillTagView.setBlueTag(item.getSkillList());

        return convertView;
    }

    class RecommendViewHolder {
        public ImageView avatarView;
        public TextView relationView;
        public TextView nameView;
        public TextView recommendView;
        public TextView dateView;
        public TextView contentView;
        public TagView skillTagView;

        private RecommendViewHolder() {}
    }
}
