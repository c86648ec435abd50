/*
 * Draws a vertical index strip of "#" plus A to Z, maps a touch to one letter, highlights it,
 * reports it to a registered listener and shows it enlarged in a popup centered over the root
 * view. dispatchTouchEvent drives the state: touching and selectedIndex decide the background and
 * highlight color that onDraw paints. Each change of letter goes through onLetterSelected, which
 * calls the listener and then showPopup. On lift or cancel the highlight clears and the popup is
 * dismissed 800 ms later through the handler, while detaching from the window cancels that and
 * dismisses at once.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class LocationLetterView extends View {

    private String[] letters = null;
    /**
     * -1 means no letter is highlighted; ACTION_UP and ACTION_CANCEL reset it to -1.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; while it is true onDraw fills the whole view
     * with the strip background color.
     */
    private boolean touching = false;
    private OnLetterClickListener letterClickListener;
    private PopupWindow popupWindow;
    private TextView popupText;
    private int popupTextSize;
    private int popupSize;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * dismissRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Dismisses the popup only if one has been created; dismissLater posts it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    /**
     * Called each time the touched letter changes, so one slide across the strip can fire it many
     * times.
     */
    public interface OnLetterClickListener {
        void onLetterClick(String letter);
    }

    public LocationLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LocationLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationLetterView(Context context) {
        super(context);
        init(context);
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        letterClickListener = listener;
    }

    /**
     * Every constructor ends here; the sizes are read once in pixels, and the 27 entries fix the
     * slot count that both drawing and hit testing use.
     */
    private void init(Context context) {
        popupTextSize = getResources().getDimensionPixelSize(R.dimen.letter_window_en_textsize);
        popupSize = getResources().getDimensionPixelSize(R.dimen.letter_window_square_size);
        letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z"};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(getResources().getColor(R.color.letter_view_bg));
        }
        final int allHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int viewWidth = getWidth();
        // Integer division drops the remainder, so 540px of content over 27 letters gives 20px
        // slots and any leftover pixels stay blank at the bottom.
        final int singleHeight = allHeight / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            // Every setting is reapplied on each pass because paint.reset at the end of the loop
            // clears them all.
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.letter_textsize));
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.letter_view_blue_text));
            }
            float xPos = viewWidth / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits three quarters down the slot: with 20px slots, letter 3 is drawn
            // at y = 60 + 15 = 75.
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight * 0.75f, paint);

            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        // Maps y onto the slots by its share of the full height: y = 100 in a 540px view gives
        // (int)(100 / 540 * 27) = 5, which is "E"; touches above the view give a negative index
        // and the range checks below drop it.
        final int index = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Only a change of slot fires the listener and popup, so moving within one letter
                // repeats nothing.
                if (oldSelected != index) {
                    if (index >= 0 && index < letters.length) {
                        onLetterSelected(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != index) {
                    if (index >= 0 && index < letters.length) {
                        onLetterSelected(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Resetting to -1 makes the next touch on the same letter count as a change again.
                selectedIndex = -1;
                dismissLater();
                invalidate();
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Builds the popup TextView and window on first use and reuses them afterwards; a visible
     * popup is only resized, otherwise it is sized and shown centered.
     */
    private void showPopup(int index) {
        if (popupWindow == null) {
            handler.removeCallbacks(dismissRunnable);
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(getResources().getColor(R.color.letter_view_popup_bg));
            popupText.setTextColor(Color.WHITE);
            popupText.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(popupText);
        }
        String text = letters[index];
        int width = popupSize;
        int height = popupSize;
        popupText.setText(text);
        // The size is given in raw pixels because popupTextSize came from getDimensionPixelSize.
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupTextSize);
        if (popupWindow.isShowing())
            popupWindow.update(width, height);
        else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissLater() {
        handler.postDelayed(dismissRunnable, 800);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending dismiss first keeps the runnable from running after the view has
        // left its window.
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    private void onLetterSelected(int index) {
        if (null != letterClickListener) {
            // Slot 0 yields "#", the same string letters[0] holds; every other slot passes its
            // letter.
            String alphabet = index == 0 ? "#" : letters[index];
            letterClickListener.onLetterClick(alphabet);
            showPopup(index);
        }
    }
}
