/*
 * A vertical column of image buttons for a live-streaming screen, built in code according to the
 * kind of host activity the view sits in. initViews picks the button set from the Context type,
 * and createButton makes this panel each button's click listener. onClick routes each click back
 * to that same Context through one of two listener interfaces. onLayout then spreads the buttons
 * so the first touches the top and the last touches the bottom, while the refresh methods swap
 * button icons to match on/off state the host reports.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.ui.CameraStreamingActivity;
import com.nordavel.yuenr.live.ui.ScreenStreamingActivity;

public class LiveFnMenuPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Set in initViews only for non-camera hosts, so call refreshMuteView only on such a host.
     */
    private ImageButton muteButton;
    /**
     * Set only when the host is a CameraStreamingActivity, so call refreshAlbumView only on such a
     * host.
     */
    private ImageButton albumButton;
    /**
     * Set only for non-camera hosts, with a starting icon that depends on whether the host is a
     * ScreenStreamingActivity.
     */
    private ImageButton materialButton;

    public LiveFnMenuPanel(Context context) {
        super(context);
        initViews();
    }

    public LiveFnMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveFnMenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * While recording is on it shows the close-record icon, and while it is off the open-record
     * icon, so the icon offers the opposite of the current state.
     */
    public void refreshMuteView(boolean recordOpen) {
        if (recordOpen) {
            muteButton.setImageResource(R.drawable.live_btn_record_close_selector);
        } else {
            muteButton.setImageResource(R.drawable.live_btn_record_open_selector);
        }
    }

    public void refreshAlbumView(boolean isAlbumOpen) {
        if (isAlbumOpen) {
            albumButton.setImageResource(R.drawable.live_btn_close_image_selector);
        } else {
            albumButton.setImageResource(R.drawable.live_btn_open_album_selector);
        }
    }

    /**
     * Image wins over video: with both flags true the close-image icon is shown, and the
     * add-material icon comes back only when both are false.
     */
    public void refreshMaterialView(boolean isImageOpened, boolean isVideoOpened) {
        if (isImageOpened) {
            materialButton.setImageResource(R.drawable.live_btn_close_image_selector);
        } else if (isVideoOpened) {
            materialButton.setImageResource(R.drawable.live_btn_close_video_selector);
        } else {
            materialButton.setImageResource(R.drawable.live_btn_add_material_selector);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super stacks the children from the top; the loops below only move them down.
        super.onLayout(changed, l, t, r, b);
        int measuredHeight = getMeasuredHeight();
        int childCount = getChildCount();
        // restHeight ends as the vertical space left after padding and all child heights. Example:
        // a 500 px panel with no padding and five 60 px buttons leaves 200, so heightGap is 50 and
        // child i moves down by i*50, which puts the last child at 440 to 500.
        int restHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
        int childHeight;
        for (int i = 0; i < childCount; i++) {
            childHeight = getChildAt(i).getMeasuredHeight();
            restHeight = restHeight - childHeight;
        }
        // spread the remaining height evenly between the buttons
        int heightGap = restHeight / (childCount - 1);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Left and right stay as they are and only the vertical position shifts, so the first
            // child (i = 0) never moves.
            child.layout(child.getLeft(), child.getTop() + i * heightGap
                    , child.getRight(), child.getBottom() + i * heightGap);
        }
    }

    /**
     * Dispatch by button id. The host activity gets the event only if it implements the matching
     * listener; otherwise the click is dropped. Close, related and chat reach either listener, more and
     * album only the camera one, mute and material only the screen one.
     */
    @Override
    public void onClick(View v) {
        // The listener is the Context the panel was built with, normally the hosting activity.
        Context context = getContext();
        switch (v.getId()) {
            case R.id.close:
                if (context instanceof ScreenMenuListener) {
                    ((ScreenMenuListener) context).clickClose();
                } else if (context instanceof CameraMenuListener) {
                    ((CameraMenuListener) context).clickClose();
                }
                break;
            case R.id.more:
                if (context instanceof CameraMenuListener) {
                    ((CameraMenuListener) context).clickMore(v);
                }
                break;
            case R.id.chat:
                if (context instanceof ScreenMenuListener) {
                    ((ScreenMenuListener) context).clickChat();
                } else if (context instanceof CameraMenuListener) {
                    ((CameraMenuListener) context).clickChat();
                }
                break;
            case R.id.mute:
                if (context instanceof ScreenMenuListener) {
                    ((ScreenMenuListener) context).clickMute();
                }
                break;
            case R.id.related:
                if (context instanceof ScreenMenuListener) {
                    ((ScreenMenuListener) context).clickRelated();
                } else if (context instanceof CameraMenuListener) {
                    ((CameraMenuListener) context).clickRelated();
                }
                break;
            case R.id.album:
                if (context instanceof CameraMenuListener) {
                    ((CameraMenuListener) context).clickAlbum();
                }
                break;
            case R.id.material:
                if (context instanceof ScreenMenuListener) {
                    ((ScreenMenuListener) context).clickMaterial(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order of addView here is the top-to-bottom order that onLayout spreads. Camera hosts get
     * close, album, more, related, chat. Any other host gets close, material, chat.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        // The host type is read once at construction, and the button set does not change
        // afterwards.
        if (getContext() instanceof CameraStreamingActivity) {
            addView(createButton(R.id.close, R.drawable.live_btn_close_selector));
            albumButton = createButton(R.id.album, R.drawable.live_btn_open_album_selector);
            addView(albumButton);
            addView(createButton(R.id.more, R.drawable.live_btn_more_actions_selector));
            addView(createButton(R.id.related, R.drawable.live_btn_related_selector));
            addView(createButton(R.id.chat, R.drawable.live_btn_chat_selector));
        } else {
            addView(createButton(R.id.close, R.drawable.live_btn_close_selector));
            // Screen streaming hosts start the material button on the add-material icon, and any
            // other host starts it on the open-album icon.
            if (getContext() instanceof ScreenStreamingActivity) {
                materialButton = createButton(R.id.material, R.drawable.live_btn_add_material_selector);
            } else {
                materialButton = createButton(R.id.material, R.drawable.live_btn_open_album_selector);
            }
            addView(materialButton);
            muteButton = createButton(R.id.mute, R.drawable.live_btn_record_open_selector);
            addView(createButton(R.id.chat, R.drawable.live_btn_chat_selector));
        }
    }

    /**
     * The id set here is what onClick switches on, and the transparent background leaves only the
     * icon drawn.
     */
    private ImageButton createButton(int id, int imageResource) {
        ImageButton imageButton = new ImageButton(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        imageButton.setImageResource(imageResource);
        imageButton.setId(id);
        imageButton.setOnClickListener(this);
        return imageButton;
    }

    /**
     * Implemented by the camera-streaming host activity; onClick casts getContext() to it rather
     * than keeping a reference.
     */
    public interface CameraMenuListener {

        void clickClose();

        void clickRelated();

        void clickBeauty();

        /**
         * anchorView is the more button that was clicked.
         */
        void clickMore(View anchorView);

        void clickChat();

        void clickMute();

        void clickSwitchCamera();

        void clickAlbum();

    }

    /**
     * Implemented by non-camera hosts, and checked before CameraMenuListener wherever both could
     * apply.
     */
    public interface ScreenMenuListener {

        void clickClose();

        void clickRelated();

        void clickChat();

        void clickMute();

        /**
         * anchorView is the material button that was clicked.
         */
        void clickMaterial(View anchorView);

        void clickImage();

        void clickVideo();

    }

}
