/*
 * Reads the corner radius, oval flag, border width and border colour from XML once. On every draw
 * it rebuilds a clip path from the current size, draws the image inside that path, and strokes the
 * same path as the border when the width is positive.
 */
package com.nordavel.lib.view.roundedimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordavel.yuenr.R;

/**
 * ImageView clipped to a rounded rectangle (or an oval), with an optional border.
 */
public class RoundedImageView extends ImageView {

    private final float cornerRadius;
    private final boolean oval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        // The border width defaults to 0, so no border is drawn unless the attribute is set; the
        // colour defaults to opaque black.
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0));
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xFF000000));
        a.recycle();
        // The paint style is STROKE, so drawPath draws only the outline and leaves the image
        // visible.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the bounds are inset by half the width to keep the
        // border inside the view; for example, a 4px border gives a 2px inset on each side.
        float inset = borderPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip is saved and restored around the image alone; without this, the border drawn
        // afterwards would be clipped to the inner half of its width.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
