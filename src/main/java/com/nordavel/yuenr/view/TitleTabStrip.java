/*
 * Builds one equally weighted TextView per title, from the XML attribute at construction or from
 * setTabTitles. An indicator bar is drawn under the current tab after the children are drawn. A
 * tap goes through the optional click listener, whose answer decides whether the current position
 * moves. setCurrentPosition recolours every tab and redraws the bar.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * Row of equally wide title tabs (ttsTabTitles or setTabTitles) with a line under the current one. A tapped tab
 * becomes current only when the listener agrees.
 */
public class TitleTabStrip extends LinearLayout {

    public interface OnClickTabListener {
        /** @return true to make the tapped tab the current one */
        boolean onClickTab(int position, String title);
    }

    /**
     * Indicator paint. Its colour, read first, is also the default text colour of the selected
     * tab.
     */
    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private final int selectedTextColor;
    private int currentPosition;
    private OnClickTabListener onClickTabListener;

    public TitleTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleTabStrip);
        CharSequence[] titles = a.getTextArray(R.styleable.TitleTabStrip_ttsTabTitles);
        paint.setColor(a.getColor(R.styleable.TitleTabStrip_ttsIndicatorColor, 0xFFFF8800));
        // Defaults to the indicator colour, so both are 0xFFFF8800 when neither attribute is set.
        selectedTextColor = a.getColor(R.styleable.TitleTabStrip_ttsTabTextPressedColor, paint.getColor());
        // The default height is 2dp in pixels, for example 6 at density 3.
        indicatorHeight = a.getDimensionPixelSize(R.styleable.TitleTabStrip_ttsIndicatorHeight,
                (int) (2 * getResources().getDisplayMetrics().density));
        a.recycle();

        if (titles != null) {
            for (CharSequence title : titles) {
                addTab(title);
            }
        }
        setCurrentPosition(0);
    }

    private void addTab(CharSequence title) {
        // Each tab's position is fixed from the child count when it is created, so tabs may only
        // be appended; setTabTitles removes all tabs before adding.
        final int position = getChildCount();
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener every tap selects the tab. The title is read from the TextView
                // at tap time.
                if (onClickTabListener == null || onClickTabListener.onClickTab(position, tab.getText().toString())) {
                    setCurrentPosition(position);
                }
            }
        });
        // Zero width with weight 1 shares the row equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /** Replaces the tabs; the first becomes current. */
    public void setTabTitles(List<String> titles) {
        removeAllViews();
        for (String title : titles) {
            addTab(title);
        }
        setCurrentPosition(0);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        onClickTabListener = listener;
    }

    public void setCurrentPosition(int position) {
        // The position is not range-checked: one with no tab leaves every tab grey (0xFF666666)
        // and draws no bar, because getChildAt returns null.
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedTextColor : 0xFF666666);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            // The bar spans the tab from its left to its right along the strip's bottom edge,
            // indicatorHeight tall.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
        }
    }
}
