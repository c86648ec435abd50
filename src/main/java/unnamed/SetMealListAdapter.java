/*
 * Lists SetMealEntity rows, each with a title, a people or limit line, and a price, and tracks one
 * selected row. select stores a position and refreshes the list; getView then paints that row's
 * background grey. displayMode 0 shows the quota and greys out sold-out rows, while mode 1 shows a
 * time limit instead and has no sold-out styling. The price is either a free label or the amount
 * followed by a smaller yuan unit.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SetMealEntity;

/**
 * 活动列表适配器
 *
 */
public class SetMealListAdapter extends DataListAdapter<SetMealEntity> {

    /**
     * -1 means no row is selected. select cannot set it back, since it ignores negative positions.
     */
    public int selectedPosition = -1;

    /**
     * Also settable through the two-argument constructor.
     */
    public int displayMode = 0; // 0表示默认，1表示仅仅显示内容

    public SetMealListAdapter(Context context) {
        super(context);
    }

    public SetMealListAdapter(Context context, int mode) {
        super(context);
        this.displayMode = mode;
    }

    /**
     * notifyDataSetChanged makes getView run again, so the highlight moves to the new row.
     */
    public void select(int position) {
        if (position >= 0) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.listitem_set_meal, null);
            viewHolder.peopleNumView = (TextView)view.findViewById(R.id.tv_people_num);
            viewHolder.titleView = (TextView)view.findViewById(R.id.tv_set_meal_title);
            viewHolder.priceView = (TextView)view.findViewById(R.id.tv_price);
            viewHolder.containerView = view.findViewById(R.id.ll_view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        SetMealEntity entity = getItem(i);
        viewHolder.titleView.setText(entity.name);

        switch (displayMode) {
            case 1:
                // Shows the limit text from TextFormatUtils.getLimitTime in place of the people
                // count; selection is shown only by the background.
                viewHolder.peopleNumView.setText(TextFormatUtils.getLimitTime(context, entity.limit));
                // 选中为灰色

                if (selectedPosition == i) {
                    viewHolder.containerView.setBackgroundColor(context.getResources().getColor(R.color.selected_gray));
                }else{
                    viewHolder.containerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                break;
            // Covers every mode other than 1, including the default 0.
            default:

                // 是否开放人数
                if (entity.maxNum == -1) {
                    viewHolder.peopleNumView.setText(context.getString(R.string.open_people));
                } else {
                    // Passes the total and the remaining places: maxNum 10 with nowNum 3 gives 10
                    // and 7.
                    viewHolder.peopleNumView.setText(context.getString(R.string.quota_of_people, entity.maxNum, (entity.maxNum - entity.nowNum)));
                }

                // Normal styling is used unless the row is sold out with a real cap. An open row
                // (maxNum -1) is never greyed, even if sellOut is set.
                if (!entity.sellOut || entity.maxNum <= -1) {

                    if (selectedPosition == i) {
                        viewHolder.containerView.setBackgroundColor(context.getResources().getColor(R.color.selected_gray));
                    }else{
                        viewHolder.containerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    viewHolder.peopleNumView.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.text_color_red));
                }else{
                    // 如果是卖完了那么 将所有的内容都整为灰色

                    viewHolder.peopleNumView.setTextColor(context.getResources().getColor(R.color.text_color_hint));
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_hint));
                    viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.text_color_hint));
                    // Sold-out rows ignore selection and keep a white background.
                    viewHolder.containerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                break;
        }

        // The price is set after the mode switch, so it applies in both modes.
        if (StringUtils.isPriceFree(entity.price)) {
            viewHolder.priceView.setText(context.getString(R.string.free));
        }else{
            String originalString = TextFormatUtils2.getRemoveValueZero(entity.price);
            String yuanFragement = context.getString(R.string.yuan);
            SpannableString sp = new SpannableString(originalString + " " +yuanFragement);

            // The span starts at the space and runs to the end, so the space and the unit draw at
            // 67% size. For "12.5" it covers index 4 to the end.
            sp.setSpan(new RelativeSizeSpan(0.67f), originalString.length(), (originalString + " " +yuanFragement).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.priceView.setText(sp);
        }

        return view;
    }


    //----------------
    // View Holder
    //----------------

    class ViewHolder {

        private TextView peopleNumView; // 剩余额度

        private TextView titleView; // 标题

        private TextView priceView; // 价格

        private View containerView;

        private ViewHolder() {}
    }
}
