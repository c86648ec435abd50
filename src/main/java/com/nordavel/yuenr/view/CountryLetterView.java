/*
 * Draws a vertical index strip of a star followed by A to Z and reports the letter under the
 * user's finger. onDraw splits the height into one equal slot per letter. dispatchTouchEvent maps
 * the touch y to the same slots, and on each slot change it highlights the letter, calls the
 * listener and shows a centered popup with the letter. On release or cancel it clears the
 * highlight and dismisses the popup 800 ms later. The shared handler and dismissRunnable tie
 * showPopup, dismissPopupDelayed and onDetachedFromWindow together.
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

public class CountryLetterView extends View {
    /**
     * 27 entries; their order sets the slot order for both drawing and touch mapping.
     */
    private String[] letters = null;
    private int letterTextSize;
    private int popupSize;
    private OnLetterClickListener letterClickListener;
    /**
     * -1 means no letter is highlighted; it is set while dragging and reset on up or cancel.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private boolean touching = false;
    private PopupWindow popupWindow;
    private TextView popupText;
    private Handler handler = new Handler();
    /**
     * Posted by dismissPopupDelayed and removed by showPopup and onDetachedFromWindow, so a popup
     * reopened within 800 ms stays open.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public CountryLetterView(Context context) {
        super(context);
        initView(context);
    }

    public CountryLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountryLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.letterClickListener = listener;
    }

    private void initView(Context context) {
        letterTextSize = getResources().getDimensionPixelSize(R.dimen.letter_window_en_textsize);
        popupSize = getResources().getDimensionPixelSize(R.dimen.letter_window_square_size);
        letters = new String[]{
                "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lettersHeight = (getHeight() - getPaddingTop() - getPaddingBottom());
        int innerWidth = getWidth();
        // Integer division, so leftover pixels stay unused at the bottom; with a height of 540 and
        // no padding each slot is 20 px, and "A" at index 1 gets its baseline at 20 + 15 = 35.
        int innerBlockHeight = lettersHeight / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.letter_textsize));
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.letter_view_blue_text));
            }
            float widthLetter = paint.measureText(letters[i]);

            // Centers each letter across the full view width.
            float xPos = innerWidth / 2 - widthLetter / 2;
            float yPos = (i * innerBlockHeight) + (innerBlockHeight * 3 / 4f);

            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset restores default paint settings, so the highlight color applies only to the
            // selected letter and the next pass starts again from black.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        // Uses the full height, padding included; y 100 on a 540 px view gives 100 / 540 * 27 = 5,
        // "E". A small negative y truncates to 0, and y at or below the bottom edge gives 27 or
        // more, which the range checks below reject.
        final int touchedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Acts only when the slot changes, so moving within one letter does not notify
                // again.
                if (oldSelected != touchedIndex && touchedIndex >= 0 && touchedIndex < letters.length) {
                    selectLetter(touchedIndex);
                    selectedIndex = touchedIndex;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldSelected != touchedIndex && touchedIndex >= 0 && touchedIndex < letters.length) {
                    selectLetter(touchedIndex);
                    selectedIndex = touchedIndex;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                selectedIndex = -1;
                dismissPopupDelayed();
                invalidate();
                break;
            default:
                break;
        }

        // Consumes every event, so the view keeps getting the move and up events of the gesture.
        return true;
    }

    private void showPopup(int index) {
        // 取消尚未执行的延时关闭，避免再次按下时弹窗被关闭
        handler.removeCallbacks(dismissRunnable);
        // The popup and its text view are created once and reused for every later letter.
        if (popupWindow == null) {
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(getResources().getColor(R.color.letter_view_popup_bg));
            popupText.setTextColor(Color.WHITE);
            popupText.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(popupText);
        }

        String text = letters[index];
        int textsize = letterTextSize;
        int popupWidth = popupSize;
        int popupHeight = popupSize;
        popupText.setText(text);
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        // A popup already showing is only resized; otherwise it is shown centered over the
        // window's root view.
        if (popupWindow.isShowing()) {
            popupWindow.update(popupWidth, popupHeight);
        } else {
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(popupHeight);
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopupDelayed() {
        handler.postDelayed(dismissRunnable, 800);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    private void selectLetter(int index) {
        // Without a listener, touches still move the highlight but no popup is shown.
        if (letterClickListener != null) {
            String letter = letters[index];
            letterClickListener.onLetterClick(letter);
            showPopup(index);
        }
    }

    public interface OnLetterClickListener {
        void onLetterClick(String letter);
    }
}
