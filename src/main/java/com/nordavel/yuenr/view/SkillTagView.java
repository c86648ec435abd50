/*
 * Shows each Skill as an inflated skill_tag_child view with its name and recommend count, placed
 * with RelativeLayout rules on ids numbered from 1. Placement waits for the first global layout,
 * when the view width is known; setData before that only stores the data, and the one-time layout
 * callback places it later. Mode 2 flows tags left to right and starts a new row when the next one
 * would not fit; mode 1 keeps the tags that fit in one row; any other mode adds nothing.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.util.List;

/**
 *
 * 技能标签视图
 *
 */
public class SkillTagView extends RelativeLayout {
    private List<Skill> skills;
    private int childLeftMargin;
    private int viewWidth;
    private LayoutInflater inflater;
    private int displayMode;
    private boolean hasLaidOut = false;

    public SkillTagView(Context context) {
        super(context);
        init(context);
    }

    public SkillTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkillTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        childLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.skill_tag_view_child_leftmargin);
        // The listener stays registered, but the hasLaidOut flag makes it lay out only once, on
        // the first global layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!hasLaidOut) {
                    hasLaidOut = true;
                    layoutSkillTags();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the width for the next layout pass only; a later resize does not re-run
        // layoutSkillTags.
        this.viewWidth = w;
    }

    /**
     * 设置显示数据的方法.<br/>
     * 此方法仅支持2种display_mode,其他不支持.
     *
     * @param skills      要显示的标签数据
     * @param displayMode 显示模式:当前只支持2种显示模式
     *                    <li>2:以网状结构显示</li>
     *                    <li>1:显示第一行数据</li>
     */
    public void setData(List<Skill> skills, int displayMode) {
        this.skills = skills;
        this.displayMode = displayMode;
        layoutSkillTags();
    }

    /**
     * 布局各个标签
     */
    private void layoutSkillTags() {
        // 假如还没有完成布局或设置数据则不进行布局
        if (!hasLaidOut || skills == null || skills.isEmpty()) {
            return;
        }

        removeAllViews();
        // 左右padding
        int rowWidth = getPaddingLeft() + getPaddingRight();
        // Ids start at 1 and rise by one per tag, so RIGHT_OF view_id - 1 names the tag just
        // before. currentRowAnchorId is the tag a wrapped row goes BELOW, and startItemId is the
        // first tag of the current row, which same-row tags ALIGN_TOP to.
        int currentRowAnchorId = 1;
        int startItemId = 1;
        int view_id = 1;
        boolean hadSkipedViews = true;
        for (Skill skill : skills) {
            View childView = inflater.inflate(R.layout.skill_tag_child, null);
            TextView nameTv = (TextView) childView.findViewById(R.id.name);
            nameTv.setText(skill.name);

            TextView valueTv = (TextView) childView.findViewById(R.id.value);
            valueTv.setText(skill.recommendNum + "");
            valueTv.setVisibility(VISIBLE);

            childView.setId(view_id);
            // 计算宽度
            childView.measure(0, 0);
            int childViewWidth = childView.getMeasuredWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (displayMode == 2) {
                // The fit test always includes one margin. E.g. view width 300, padding total 20,
                // margin 10 and 100-wide tags: the first gives 130 and rowWidth 120, the second
                // 230, and the third 340 > 300 wraps to a new row with rowWidth 120.
                if (rowWidth + childLeftMargin + childViewWidth > viewWidth) {
                    layoutParams.addRule(RelativeLayout.BELOW, currentRowAnchorId);
                    rowWidth = getPaddingLeft() + getPaddingRight();

                    currentRowAnchorId = view_id;
                    startItemId = view_id;
                    hadSkipedViews = false;
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, startItemId);
                    if (view_id != startItemId) {
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, view_id - 1);
                        layoutParams.leftMargin = childLeftMargin;
                        rowWidth += childLeftMargin;
                    }

                }
                if (!hadSkipedViews) {
                    addView(childView, layoutParams);
                }
                view_id++;
                rowWidth += childViewWidth;
            } else if (displayMode == 1) {
                if (rowWidth + childLeftMargin + childViewWidth > viewWidth) {
                    // Stops at the first tag that does not fit, so later, shorter tags are not
                    // tried.
                    break;
                }
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, startItemId);
                if (view_id != startItemId) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, view_id - 1);
                    layoutParams.leftMargin = childLeftMargin;
                    rowWidth += childLeftMargin;
                }
                addView(childView, layoutParams);
                view_id++;
                rowWidth += childViewWidth;
            }
        }
    }
}
