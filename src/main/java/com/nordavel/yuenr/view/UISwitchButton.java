/*
 * Replaces CheckBox drawing entirely: onDraw does not call super, so no box or text appears, while
 * the checked state and toggling stay with CheckBox.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch: a rounded track, green when checked, with a white knob at its right (checked)
 * or left end. A click toggles it.
 */
public class UISwitchButton extends CheckBox {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp (150 by 90 px at density 3), but takes what an exact spec gives.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both track ends fully round.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob is 2dp smaller than the half-height, and its centre sits one radius in from the
        // chosen end.
        float knob = radius - 2 * density;
        canvas.drawCircle(isChecked() ? getWidth() - radius : radius, radius, knob, paint);
    }
}
