/*
 * Holds one crop rectangle in image coordinates and the matrix that maps it to view pixels.
 * invalidate recomputes the rounded on-screen drawRect, and draw, getHit and handleMotion read
 * drawRect, so it has to be recomputed after every change. setup must run before any other use,
 * since matrix, imageRect and cropRect start null. A touch is sorted into edge flags or MOVE;
 * screen motion is scaled back to image units and applied as a clamped move or a grow on both
 * sides.
 */
package com.nordavel.lib.view.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over a CropImageView. The crop rectangle is kept in image coordinates and drawn
 * through the view's matrix; outside it the image is dimmed.
 */
public class HighlightView {

    /**
     * Bit flags, so a corner hit combines two of them, e.g. GROW_LEFT | GROW_TOP = 5; MOVE is only
     * ever returned alone.
     */
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 2;
    static final int GROW_TOP = 4;
    static final int GROW_BOTTOM = 8;
    static final int MOVE = 16;

    private final View view;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    Matrix matrix;
    private RectF imageRect;
    private RectF cropRect;
    private Rect drawRect;
    private boolean maintainAspectRatio;
    private float aspectRatio;
    private boolean focused;

    public HighlightView(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
        outsidePaint.setColor(0x88000000);
        outlinePaint.setColor(0xFFFFFFFF);
        outlinePaint.setStrokeWidth(2 * density);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        // cropRect is kept by reference, so moves change the caller's RectF as well; aspectRatio
        // is fixed from its starting shape.
        this.cropRect = cropRect;
        this.maintainAspectRatio = maintainAspectRatio;
        aspectRatio = cropRect.width() / cropRect.height();
        invalidate();
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    /** The crop rectangle in image pixels, multiplied by scale. */
    public Rect getScaledCropRect(float scale) {
        // Each edge is truncated toward zero, e.g. left 10.7 at scale 2 gives 21.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    void invalidate() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    void draw(Canvas canvas) {
        canvas.save();
        // Clipping the frame out first lets one full-view rectangle dim only the area outside it.
        canvas.clipOutRect(drawRect);
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), outsidePaint);
        canvas.restore();
        outlinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(drawRect, outlinePaint);
        if (focused) {
            outlinePaint.setStyle(Paint.Style.FILL);
            float radius = 6 * density;
            canvas.drawCircle(drawRect.left, drawRect.centerY(), radius, outlinePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), radius, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, radius, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, radius, outlinePaint);
        }
    }

    /** Which edges (GROW_*) or MOVE a touch at (x, y) takes hold of; 0 for none. */
    int getHit(float x, float y) {
        // Touches within 20dp of an edge grab it; e.g. at density 2, a touch within 40px of the
        // left edge and within the frame's height plus 40px sets GROW_LEFT.
        float slop = 20 * density;
        boolean withinY = y >= drawRect.top - slop && y < drawRect.bottom + slop;
        boolean withinX = x >= drawRect.left - slop && x < drawRect.right + slop;
        int edge = 0;
        if (Math.abs(drawRect.left - x) < slop && withinY) {
            edge |= GROW_LEFT;
        }
        if (Math.abs(drawRect.right - x) < slop && withinY) {
            edge |= GROW_RIGHT;
        }
        if (Math.abs(drawRect.top - y) < slop && withinX) {
            edge |= GROW_TOP;
        }
        if (Math.abs(drawRect.bottom - y) < slop && withinX) {
            edge |= GROW_BOTTOM;
        }
        // Inside counts as MOVE only when no edge is near, so on a small frame the edges take
        // priority.
        if (edge == 0 && drawRect.contains((int) x, (int) y)) {
            edge = MOVE;
        }
        return edge;
    }

    /** Moves or resizes the frame by a finger movement of (dx, dy) screen pixels. */
    void handleMotion(int edge, float dx, float dy) {
        // Converts screen pixels to image units by the ratio of widths; e.g. a 500-unit crop shown
        // 250px wide gives scale 2, so a 10px drag becomes 20 units.
        float scale = cropRect.width() / drawRect.width();
        dx *= scale;
        dy *= scale;
        if (edge == MOVE) {
            RectF r = new RectF(cropRect);
            r.offset(dx, dy);
            // Pushes the rectangle back inside imageRect; e.g. sticking out 15 on the left gives
            // an offset of +15, and sticking out on the right gives a negative one.
            r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
                    Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
            cropRect.set(r);
        } else {
            // Dragging the left edge leftward gives a negative dx, so it is negated to mean
            // growth. growBy widens both sides, so the opposite edge moves too, and when both left
            // and right are set, left wins.
            dx = (edge & GROW_LEFT) != 0 ? -dx : (edge & GROW_RIGHT) != 0 ? dx : 0;
            dy = (edge & GROW_TOP) != 0 ? -dy : (edge & GROW_BOTTOM) != 0 ? dy : 0;
            growBy(dx, dy);
        }
        invalidate();
    }

    /** Grows the frame by dx on the left and right and by dy on the top and bottom, within the image. */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // With a fixed ratio, a horizontal change sets the vertical one; e.g. ratio 2 and
                // dx 10 give dy 5. Otherwise dx follows dy.
                dy = dx / aspectRatio;
            } else {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // A negative inset widens each side by dx and dy, so the width grows by 2 * dx.
        r.inset(-dx, -dy);
        float min = 25f;
        // A grow that would go below 25 image units or past the image size is dropped whole rather
        // than clamped.
        if (r.width() < min || r.height() < min || r.width() > imageRect.width() || r.height() > imageRect.height()) {
            return;
        }
        // The same push back as for MOVE, so a grow next to an image edge shifts the frame inward.
        r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
                Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
        cropRect.set(r);
    }
}
