/*
 * Lists skill courses from its own courses list. Unless showAll is set, the list is collapsed to
 * the first three entries. The playPosition row is highlighted in orange with a playing icon, and
 * a trial label is shown when the course allows it. The label reads "listen" or "see" depending on
 * type. Changing the play position or the collapsed state triggers notifyDataSetChanged to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.user.model.Course;

import java.util.List;

/**
 * 技能课程列表
 */
public class CourseAdapter2 extends DataListAdapter<Course> {

    private List<Course> courses;
    public boolean showAll = false;
    private int type;
    private boolean hideTrial = false ;
    /**
     * -1 means no course is playing, so no row is highlighted.
     */
    public int playPosition = -1;

    public CourseAdapter2(Context context, List<Course> courseList, int type, boolean hideTrial) {
        super(context);
        this.courses = courseList;
        this.type = type;
        this.hideTrial = hideTrial ;
    }

    public void changePlayPosition(int playPosition) {
        this.playPosition = playPosition;
        notifyDataSetChanged();
    }

    public void showAllCourse() {
        showAll = true;
        notifyDataSetChanged();
    }

    public void showNotAllCourse() {
        showAll = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three rows at most while collapsed: 5 courses show 3, 2 courses show 2, and with showAll
        // set, 5 courses show 5.
        int count = 3;
        if (showAll) {
            count = this.courses.size();
        } else if (this.courses.size() <= 3) {
            count = this.courses.size();
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = inflater.inflate(R.layout.listitem_skill_course, null);
            holder.numberView = (TextView) convertView
                    .findViewById(R.id.tv_course_number);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_course_name);
            holder.lengthView = (TextView) convertView
                    .findViewById(R.id.tv_course_length);
            holder.tryView = (TextView) convertView
                    .findViewById(R.id.tv_is_allow_free_looked);
            holder.lineView = convertView
                    .findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        Course course = getItem(position);
        // Row numbers are 1-based, so position 0 displays "1".
        holder.numberView.setText((position + 1) + "");

        if (!StringUtils.isEmpty(course.auditionName)) {
            holder.nameView.setText(course.auditionName.trim());
        } else {
            holder.nameView.setText("");
        }

        holder.lengthView.setText(StringUtils.formatHomeDuration(course.videoLength));

        // Every colour and drawable is set in both branches so a recycled row never keeps another
        // row's highlight.
        if (playPosition == position) {
            holder.numberView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.lengthView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.tryView.setTextColor(context.getResources().getColor(
                    R.color.orange));
            holder.lengthView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_micro_playing, 0,
                    0, 0);
            holder.tryView
                    .setBackgroundResource(R.drawable.btn_border_add_bg_orange_min_shape);
            holder.tryView.setTextColor(context.getResources().getColor(
                    R.color.orange));
        }else {
            holder.numberView.setTextColor(context.getResources().getColor(R.color.text_not_checked));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_label_color));
            holder.lengthView.setTextColor(context.getResources().getColor(R.color.text_not_checked));
            holder.tryView.setTextColor(context.getResources().getColor(
                    R.color.text_not_checked));
            holder.lengthView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_micro_not_play, 0,
                    0, 0);
            holder.tryView
                    .setBackgroundResource(R.drawable.btn_border_add_bg_gray_min_shape);
            holder.tryView.setTextColor(context.getResources().getColor(
                    R.color.text_not_checked));
        }
        // The trial label appears only when allowTest is 1 and hideTrial is false.
        if (course.allowTest == 1 && !hideTrial) {
            holder.tryView.setVisibility(View.VISIBLE);
        } else {
            holder.tryView.setVisibility(View.GONE);
        }
        // Type 2 uses the try-listen text and any other type uses the try-see text.
        if (type == 2) {
            holder.tryView.setText(context.getString(R.string.try_listen));
        } else {
            holder.tryView.setText(context.getString(R.string.try_see));
        }

        // The line is hidden on the last visible row. When collapsed, that is the third row even
        // if more courses exist.
        if (getCount() > 0 && position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class CourseViewHolder {
        TextView numberView;
        TextView nameView;
        TextView lengthView;
        TextView tryView;
        View lineView;

        private CourseViewHolder() {}
    }
}
