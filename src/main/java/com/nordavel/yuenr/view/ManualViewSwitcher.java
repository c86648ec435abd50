/*
 * Shows channel pictures three at a time in a ViewSwitcher and slides to the next three each time
 * changeView is called. setHeadlineData stores the list and shows the first row at once.
 * handleMessage picks three indices from currentIndex, wrapping to the start of the list, and
 * updateViews sizes the hidden child's row to the screen's short side, loads the three images into
 * it and then switches to it. When the incoming row's animation ends, the registered
 * AnimationEndListener is called, and taps on an image pass its Channel to the
 * ChannelSwitcherListener.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Channel;

import java.util.List;

import unnamed.ChannelSwitcherListener;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;

/**
 * 可以切换显示频道图片的ViewSwitcher
 */
public class ManualViewSwitcher extends ViewSwitcher implements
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
    private AnimationEndListener animationEndListener;
    private ChannelSwitcherListener imageClickListener;


    public ManualViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(styleAttrs).recycle();
        init();
    }

    public ManualViewSwitcher(Context context) {
        this(context, null);
    }

    private void init() {
        setFactory(this);

        Animation in = AnimationUtils.loadAnimation(getContext(),
                R.anim.home_slide_out_anim_channel);
        // The end callback has no null check, so setAnimationListener must be called before any
        // switch animation can finish.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后执行
                animationEndListener.onAnimationEndListener();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation out = AnimationUtils.loadAnimation(getContext(),
                R.anim.home_slide_in_anim_channel);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 更新显示界面。
     */
    private void updateViews(final int first, final int second, final int third) {
        // The cast to FrameLayout.LayoutParams holds because ViewSwitcher is a FrameLayout.
        LinearLayout root = (LinearLayout) getNextView().findViewById(R.id.ll);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        // The row spans the screen's short side, so it is the same width in portrait and
        // landscape.
        params.width = YYApplication.getInstance().screenShortSide;
        // The row height is a third of screenShortSide less 80dp: 1080 at density 3 gives
        // (1080 - 240) / 3 = 280px.
        params.height = (YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(getContext(), 80)) / 3;
        root.setLayoutParams(params);


        final ImageView img1 = (ImageView) getNextView().findViewById(
                R.id.avatar1);
        final ImageView img2 = (ImageView) getNextView().findViewById(
                R.id.avatar2);
        final ImageView img3 = (ImageView) getNextView().findViewById(
                R.id.avatar3);
        // Each image shows default_logo_small until its picture is loaded.
        ImageLoaderHelper.getInstance().displayImage(img1, headlines.get(first).picUrl, R.drawable.default_logo_small);
        ImageLoaderHelper.getInstance().displayImage(img2, headlines.get(second).picUrl, R.drawable.default_logo_small);
        ImageLoaderHelper.getInstance().displayImage(img3, headlines.get(third).picUrl, R.drawable.default_logo_small);

        showNext();
        // These handlers capture the method parameters, so each image keeps reporting the channel
        // it was loaded with.
        img1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onSwitcherClick(headlines.get
                            (first));
                }
            }
        });

        img2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onSwitcherClick(headlines.get
                            (second));
                }
            }
        });
        img3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onSwitcherClick(headlines.get
                            (third));
                }
            }
        });
    }

    int secondIndex = 0;
    int thirdIndex = 0;
    int firstIndex = 0;

    /**
     * With four channels: currentIndex 0 shows 0,1,2; then 3 equals size - 1 and shows 3,0,1; then
     * 6 % 4 = 2 equals size - 2 and shows 2,3,0; then 5 % 4 = 1 shows 1,2,3.
     */
    public void handleMessage() {
        firstIndex = currentIndex;
        // A single channel fills all three images, and currentIndex stays 0 because 3 % 1 = 0.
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
        // The modulo keeps currentIndex in range for the next call, whatever the list length.
        currentIndex = currentIndex + 3;
        currentIndex %= headlines.size();
    }


    /**
     * 初始化图片列表。
     *
     * @param headlines
     */
    public void setHeadlineData(List<Channel> headlines) {
        // Stores the caller's list and shows the first row right away; currentIndex is not reset
        // here.
        this.headlines = headlines;
        handleMessage();
    }

    /**
     * Returns the list last passed to setHeadlineData.
     */
    public List<Channel> getHeadlineData() {
        return headlines;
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
        return inflater.inflate(R.layout.view_channel_image, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero width is kept.
        if (w > 0 && width == 0)
            width = w;
    }

    public void setAnimationListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * Notified each time a newly shown row finishes its slide-in animation.
     */
    public interface AnimationEndListener {
        public void onAnimationEndListener();
    }

    /**
     * The listener receives the Channel behind whichever image is tapped.
     */
    public void setImageOnClickListener(ChannelSwitcherListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
