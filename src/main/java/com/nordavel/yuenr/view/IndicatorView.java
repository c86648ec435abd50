package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nordavel.yuenr.R;

/**
 * IndicatorView
 */

public class IndicatorView extends RadioGroup{
    private Context context;
    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
    }

    public void setSelectSkillName(int count) {
        // A count below 2 returns before rebuilding, so any existing dots are left as they are.
        if(count<2) return;
        int blank=context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
        populateIndicators(count, blank, R.layout.indicator_select_skill_name);
    }

    public void setHomeBanner(int count) {
        int blank=context.getResources().getDimensionPixelSize(R.dimen.spacing_seven);
        populateIndicators(count, blank, R.layout.indicator_home_banner);
    }

    public void setGuidBanner(int count) {
        int blank=context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
        populateIndicators(count, blank, R.layout.indicator_guid_banner);
    }

    public void setLiveGift(int count) {
        int blank=context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
        populateIndicators(count, blank, R.layout.indicator_live_gift);
    }

    /**
     * Rebuilds all dots. Each dot after the first gets a left margin of blank, and the first dot
     * is checked. With count 0 no dot is added and none is checked.
     */
    private void populateIndicators(int count,int blank,int resourceId){
        removeAllViews();
        for(int i=0; i<count; i++){
            // Inflating with no parent discards the layout's own layout params; the WRAP_CONTENT
            // params below replace them.
            RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(resourceId, null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            if (i>0) layoutParams.leftMargin = blank;
            addView(button,layoutParams);
        }
        if (count>0) setChecked(0);
    }

    public void setChecked(int index){
        // The index must be below the number of dots built, since getChildAt returns null outside
        // that range.
        RadioButton button = (RadioButton)getChildAt(index);
        button.setChecked(true);
    }
}
