/*
 * Extends EditText but paints the content itself: onDraw never calls super, so the usual text and
 * cursor are not shown. Instead it splits the width into passwordLength equal cells and puts a dot
 * or the digit in each filled cell. A length filter caps input at passwordLength. A TextWatcher
 * reports every change to the listener and, once that length is reached, also the full password.
 * Subclasses turn off the cell background and borders by overriding drawsGrid.
 */
package com.nordavel.lib.view.gridpassword;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nordavel.yuenr.R;

/**
 * Numeric password field drawn as a row of cells, one per digit; typed digits show as dots
 * unless the password is set visible.
 */
public class GridPasswordView extends EditText {

    public interface OnPasswordChangedListener {
        /** Called on every change, with the digits typed so far. */
        void onChanged(String psw);

        /** Called when all cells are filled. */
        void onMaxLength(String psw);
    }

    /**
     * Number of cells and the most digits allowed, 6 by default; measuring and drawing divide by
     * it, so it must be above zero.
     */
    private final int passwordLength;
    private final int lineColor;
    private final int gridColor;
    /**
     * One paint serves borders, dots and digits; its colour holds the text colour between draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
        passwordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
        lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, 0xFFCCCCCC);
        gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, 0xFFFFFFFF);
        paint.setColor(a.getColor(R.styleable.gridPasswordView_gridTextColor, 0xFF333333));
        a.recycle();
        // Digits use the EditText's own textSize, so the usual text size attribute sets them.
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);

        // Numeric password input so that the keyboard offers digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Extra digits are cut off, including through setPassword, which keeps only the first
        // passwordLength characters.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(passwordLength) });
        // No cursor or long-press menu; the cells alone show the state.
        setCursorVisible(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    String psw = s.toString();
                    listener.onChanged(psw);
                    // onMaxLength fires on every change that leaves the text full, including
                    // setPassword with a full-length value; with no listener nothing is reported.
                    if (psw.length() == passwordLength) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        setText(password);
    }

    public void clearPassword() {
        setText("");
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        invalidate();
    }

    /** Whether cell borders are drawn. */
    protected boolean drawsGrid() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the view is at least as tall as one cell is wide, giving
            // square cells; e.g. width 600 and 6 cells give at least 100.
            int height = Math.max(getMeasuredHeight(), getMeasuredWidth() / passwordLength);
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / passwordLength;
        // The text colour is saved here so that it can be restored after the grid colours are
        // painted.
        int color = paint.getColor();
        if (drawsGrid()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineColor);
            // The minus one keeps the right and bottom strokes inside the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
            for (int i = 1; i < passwordLength; i++) {
                canvas.drawLine(cell * i, 0, cell * i, getHeight(), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        String password = getText().toString();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < password.length(); i++) {
            float centerX = cell * (i + 0.5f);
            if (passwordVisible) {
                // Subtracting half of descent plus ascent centres the glyph vertically on centerY.
                canvas.drawText(password.substring(i, i + 1), centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
            } else {
                // Dot radius is an eighth of the cell width, e.g. 12.5 for a 100px cell.
                canvas.drawCircle(centerX, centerY, cell / 8, paint);
            }
        }
    }
}
