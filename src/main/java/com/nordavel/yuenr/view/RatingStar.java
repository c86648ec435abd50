package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;

/**
 * Row of five stars showing a score from 0 to 5 in half stars.
 */
public class RatingStar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    public RatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(0, 0, gap, 0);
            addView(star);
        }
        setSmallRatingStar(0);
    }

    public void setBigRatingStar(float score) {
        setStars(score, R.drawable.ic_star_big_full, R.drawable.ic_star_big_half, R.drawable.ic_star_big_empty);
    }

    public void setSmallRatingStar(float score) {
        setStars(score, R.drawable.ic_star_full, R.drawable.ic_star_half, R.drawable.ic_star_empty);
    }

    /** A star is full from 0.75 of it on and half from 0.25 on, e.g. 3.6 shows three and a half. */
    private void setStars(float score, int full, int half, int empty) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float rest = score - i;
            ((ImageView) getChildAt(i)).setImageResource(rest >= 0.75f ? full : rest >= 0.25f ? half : empty);
        }
    }
}
