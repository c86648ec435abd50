/*
 * Shows users with an avatar, gender icon, nickname and description, capping the nickname width so
 * it fits in the name-and-age row. Until that row's width is known, getView posts a task that
 * records it. Once the width is positive, the task sets measured and calls notifyDataSetChanged,
 * so every row is bound again with the cap. The last row swaps its bottom line for a shadow.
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

public class RelationAdapter extends DataListAdapter<User> {

    /**
     * Width in pixels of the name/age layout, read after layout by the posted task; it stays zero
     * until then.
     */
    private int layoutWidth = 0;

    private int spacing;
    /**
     * Switches getView from plain wrap_content names to width-capped names. Nothing resets it once
     * it is set.
     */
    private boolean measured;

    public RelationAdapter(Context context) {
        super(context);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_fiftyeight);
        measured = false;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationHolder holder;
        if (convertView == null) {
            holder = new RelationHolder();
            convertView = inflater.inflate(R.layout.listitem_relation, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.layoutGender = (LinearLayout) convertView.findViewById(R.id.layout_gender);
            holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.layoutNameAge = (LinearLayout) convertView.findViewById(R.id.layout_name_age);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.lineShadow = convertView.findViewById(R.id.line_shadow);
            convertView.setTag(holder);
        }
        else {
            holder = (RelationHolder) convertView.getTag();
        }

        User user = getItem(position);

        if (!measured) {
            final LinearLayout layoutNameAge = holder.layoutNameAge;
            // post defers the read until after layout, when getWidth is no longer 0. Every bind
            // before the first successful read posts its own task.
            layoutNameAge.post(new Runnable() {
                @Override
                public void run() {
                    layoutWidth = layoutNameAge.getWidth();
                    if (layoutWidth > 0 && spacing > 0) {
                        measured = true;
                        notifyDataSetChanged();
                    }
                }
            });
        }


        // The age text is hidden on every bind.
        holder.tvAge.setVisibility(View.GONE);
        holder.ivGender.setImageResource(user.sex == User.GENDER_FEMALE ? R.drawable.gender_female : R.drawable.gender_male);
        ViewGroup.LayoutParams nameParams = holder.name.getLayoutParams();

        if (measured) {
            Paint paint = new Paint();
            paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_large));
            // The nickname's text width at the large text size, plus half a pixel.
            float nameWidth = paint.measureText(user.nickname) + 0.5f;

            // Space left for the name: a layoutWidth of 600 with spacing 100 and spacing_ten 20
            // leaves 480. A 500-pixel name is then clamped to 480, and a 300-pixel name stays
            // wrap_content.
            float avaWidth = layoutWidth - spacing - context.getResources().getDimensionPixelSize(R.dimen.spacing_ten);
            if (avaWidth >= nameWidth) {
                nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.name.setLayoutParams(nameParams);
            }
            else {
                nameParams.width = (int) avaWidth;
                holder.name.setLayoutParams(nameParams);
            }
        }
        else {
            // Before measurement the width is reset to wrap_content so a recycled row does not
            // keep an earlier cap.
            nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.name.setLayoutParams(nameParams);
        }

        holder.name.setText(user.nickname);
        ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatar, user.profileImage, R.drawable.default_avatar);

        // Users with no description show the no_description string instead.
        holder.description.setText(StringUtils.isEmpty(user.description) ? context.getString(R.string.no_description) : user.description);

        if (position == getCount() - 1) {
            ViewHelper.hideView(holder.bottomLine);
            ViewHelper.showView(holder.lineShadow);
        }
        else {
            ViewHelper.hideView(holder.lineShadow);
            ViewHelper.showView(holder.bottomLine);
        }

        return convertView;
    }

    class RelationHolder {
        public ImageView avatar;
        public TextView name;
        public LinearLayout layoutGender;
        public ImageView ivGender;
        public TextView tvAge;
        public TextView description;
        public LinearLayout layoutNameAge;
        public View bottomLine;
        public View lineShadow;
    }
}
