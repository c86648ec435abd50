/*
 * Shows channel titles three at a time in a ViewSwitcher and slides to the next three each time
 * changeView is called. setHeadlineData stores the list and shows the first row at once.
 * handleMessage picks three indices from currentIndex, wrapping to the start of the list, and
 * updateViews writes those titles into the hidden child before switching to it. The click handlers
 * then pass the chosen Channel to the registered ChannelSwitcherListener. The list has to be set
 * before changeView or handleMessage runs.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.Channel;

import java.util.List;

import unnamed.ChannelSwitcherListener;
import unnamed.HttpLogger;

public class ManualTextViewSwitcher extends ViewSwitcher implements
        ViewSwitcher.ViewFactory {

    /**
     * Holds the start of the next row; it moves ahead by three and wraps modulo the list size
     * after each update.
     */
    private int currentIndex = 0;
    private int width;
    private static final int[] styleAttrs = {
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private List<Channel> headlines;
    private ChannelSwitcherListener switcherClickListener;

    public ManualTextViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(styleAttrs).recycle();
        init();
    }

    public ManualTextViewSwitcher(Context context) {
        super(context);
        init();
    }

    private void init() {
        // setFactory makes the switcher inflate its two children through makeView, which
        // getNextView depends on.
        setFactory(this);

        Animation in = AnimationUtils.loadAnimation(getContext(),
                R.anim.home_slide_out_anim_channel);
        Animation out = AnimationUtils.loadAnimation(getContext(),
                R.anim.home_slide_in_anim_channel);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 更新显示界面。
     */
    private void updateViews(final int first, final int second, final int third) {
        // The titles are written into the hidden child before showNext, so the new text is already
        // in place as it slides in.
        TextView textView1 = (TextView) getNextView().findViewById(R.id.tv_1);
        TextView textView2 = (TextView) getNextView().findViewById(R.id.tv_2);
        TextView textView3 = (TextView) getNextView().findViewById(R.id.tv_3);
        textView1.setText(headlines.get(first).title);
        textView2.setText(headlines.get(second).title);
        textView3.setText(headlines.get(third).title);
        showNext();
        // These handlers read the index fields when tapped, so they resolve against whatever
        // handleMessage stored most recently.
        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcherClickListener != null) {
                    HttpLogger.logInfo("text--first" + firstIndex);
                    switcherClickListener.onSwitcherClick(headlines.get
                            (firstIndex));
                }
            }
        });
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcherClickListener != null) {
                    switcherClickListener.onSwitcherClick(headlines.get
                            (secondIndex));
                }
            }
        });

        textView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcherClickListener != null) {
                    switcherClickListener.onSwitcherClick(headlines.get
                            (thirdIndex));
                }
            }
        });
    }

    private int secondIndex = 0;
    private int thirdIndex = 0;
    private int firstIndex = 0;

    /**
     * With five titles: currentIndex 0 shows 0,1,2; then 3 equals size - 2 and shows 3,4,0; then 6
     * % 5 = 1 shows 1,2,3; then 4 equals size - 1 and shows 4,0,1.
     */
    public void handleMessage() {
        firstIndex = currentIndex;
        // A single title fills all three rows, and currentIndex stays 0 because 3 % 1 = 0.
        if (headlines.size() == 1) {
            secondIndex = 0;
            thirdIndex = 0;
        } else if (currentIndex < headlines.size() - 2) {
            secondIndex = currentIndex + 1;
            thirdIndex = currentIndex + 2;

        } else if (currentIndex == headlines.size() - 2) {
            secondIndex = currentIndex + 1;
            thirdIndex = 0;
        } else if (currentIndex == headlines.size() - 1) {
            secondIndex = 0;
            thirdIndex = 1;
        }
        updateViews(firstIndex, secondIndex, thirdIndex);
        currentIndex = currentIndex + 3;
        currentIndex %= headlines.size();
    }


    /**
     * 初始化数据列表。
     *
     * @param headlines
     */
    public void setHeadlineData(List<Channel> headlines) {
        this.headlines = headlines;
        handleMessage();
    }

    /**
     * 刷新内容。
     */
    public void changeView() {
        handleMessage();
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the switcher adds the view as its child.
        return inflater.inflate(R.layout.view_channel_text, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero width is kept.
        if (w > 0 && width == 0)
            width = w;
    }

    public void setImageOnClickListener(ChannelSwitcherListener imageClickListener) {
        this.switcherClickListener = imageClickListener;
    }
}
