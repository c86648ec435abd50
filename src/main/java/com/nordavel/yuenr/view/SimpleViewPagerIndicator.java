/*
 * Lays out one equal-weight text tab per SkillTag title and draws a short orange line under the
 * selected one. setTitles must come first: it fills tabViews, which scroll indexes, and sizes the
 * line to the first title's text width, placing it in the first slot. scroll then shifts the whole
 * line by a slot width times the page position plus fraction, and swaps the orange and grey text
 * colours. A tab click skips the already selected index; otherwise it reports a type code from
 * getTabType to the TabChangeListener and calls scroll with a zero fraction.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.live.model.SkillTag;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.TabChangeListener;

/**
 * viewpager底部下滑线的自定义view
 */
public class SimpleViewPagerIndicator extends LinearLayout {
    private int indicatorColor;
    private int tabCount = 4;
    private List<SkillTag> skillTags;
    private Paint paint;
    private int indicatorLeft;
    private int indicatorRight;
    private float offset;        //视图偏移量
    private int selectedIndex = 0;
    private int tabWidth;
    private Context context;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorColor = getResources().getColor(R.color.orange);
        // Initial line width and left edge in pixels, kept until setTitles measures the first
        // title; onSizeChanged derives the right edge from them.
        tabWidth = 70; // 指示器初始长度
        indicatorLeft = 50;
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(4);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicatorRight = indicatorLeft + tabWidth;
    }

    private TextView[] tabViews;

    public void setTitles(List<SkillTag> skillTags) {
        this.skillTags = skillTags;
        // The list must hold at least one tag, because the line width below is taken from
        // tabViews[0].
        tabCount = skillTags.size();
        tabViews = new TextView[tabCount];
        buildTabs();
        paint.setTextSize(DensityUtils.sp2px(context, 16));
        // Measures the first title at 16sp, the same size the tabs use, and adds 5dp so the line
        // is slightly wider than the text.
        tabWidth = (int) paint.measureText(tabViews[0].getText().toString()) + DensityUtils.dp2px(context, 5);
        // Centres the line in the first slot, where a slot is YYApplication's screenShortSide
        // divided by tabCount. For example, 1080 / 4 = 270 and tabWidth 70 give a left edge of
        // (270 - 70) / 2 = 100.
        indicatorLeft = (YYApplication.getInstance().screenShortSide / tabCount - tabWidth) / 2;
        indicatorRight = indicatorLeft + tabWidth;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        paint.setColor(indicatorColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Drawing after the children puts the line on top of the tabs; the translate shifts it by
        // offset and down to 2 pixels above the bottom, and save/restore keeps that shift out of
        // later drawing.
        canvas.translate(offset, getHeight() - 2);
        canvas.drawLine(indicatorLeft, 0, indicatorRight, 0, paint);// 绘制直线
        canvas.restore();
    }

    public void scroll(int position, float offset) {
        // Slot width times position plus fraction, e.g. width 1080 with 4 tabs gives a slot of
        // 270, and position 1 at 0.5 gives 405 pixels; the width division is integer.
        this.offset = (getWidth() / tabCount) * (position + offset);
        invalidate();
        tabViews[selectedIndex].setTextColor(getResources().getColor(R.color.text_color_dark_grey));
        tabViews[position].setTextColor(getResources().getColor(R.color.orange));
        selectedIndex = position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void buildTabs() {
        if (getChildCount() > 0) removeAllViews();
        int count = skillTags.size();
        // With weightSum equal to the count and each weight 1, the tabs share the width equally;
        // the pixel width passed in is getWidth() divided by the count, which is 0 before the
        // first layout.
        setWeightSum(count);
        for (int j = 0; j < count; j++) {
            final TextView tab = new TextView(getContext());
            LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(getWidth()
                    / count, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_tab.weight = 1;
            if (j == 0)
                tab.setTextColor(getResources().getColor(R.color.orange));
            else
                tab.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
            tab.setTextSize(16);
            tab.setText(skillTags.get(j).title);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(lp_tab);
            final int position = j;

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex == position)
                        return;
                    tabListener.tabChange(SimpleViewPagerIndicator.this
                            , getTabType(tab.getText().toString()), position);
                    scroll(position, 0);
                }
            });
            addView(tab);
            tabViews[j] = tab;
        }
        postInvalidate();
    }

    /**
     * Returns 2 for an empty title or one equal to the live string, 1 for the micro_skill_title
     * string, and 0 for any other title.
     */
    private int getTabType(String title) {
        if (!StringUtils.isEmpty(title) && !getContext().getString(R.string.live)
                .equals(title))
            return getContext().getString(R.string.micro_skill_title)
                    .equals(title) ? 1 : 0;
        else
            return 2;
    }

    private TabChangeListener tabListener;

    public void setTabListener(TabChangeListener tabListener) {
        this.tabListener = tabListener;
    }
}
