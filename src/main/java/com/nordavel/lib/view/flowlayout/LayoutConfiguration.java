package com.nordavel.lib.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;

/**
 * Holds the FlowLayout attributes read from XML. Every setter normalises its input, so the fields
 * only ever hold supported values.
 */
public class LayoutConfiguration {

    private int orientation = LinearLayout.HORIZONTAL;
    private boolean debugDraw = false;
    private float weightDefault = 0.f;
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int layoutDirection = ViewCompat.LAYOUT_DIRECTION_LTR;

    public LayoutConfiguration(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);

        // The TypedArray is recycled in finally, so it is released even if one of the reads
        // throws.
        try {
            setOrientation(typedArray.getInteger(
                    R.styleable.FlowLayout_android_orientation,
                    LinearLayout.HORIZONTAL));
            setDebugDraw(typedArray.getBoolean(R.styleable.FlowLayout_debugDraw,
                    false));
            setWeightDefault(typedArray.getFloat(
                    R.styleable.FlowLayout_weightDefault, 0.f));
            // An unset gravity is read as NO_GRAVITY. setGravity then fills both axes, so it ends
            // up as LEFT|TOP.
            setGravity(typedArray.getInteger(R.styleable.FlowLayout_android_gravity,
                    Gravity.NO_GRAVITY));
            setLayoutDirection(typedArray.getInteger(
                    R.styleable.FlowLayout_layoutDirection, ViewCompat.LAYOUT_DIRECTION_LTR));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * @return The orientation.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * The orientation can be either {@link LinearLayout#HORIZONTAL} or {@link LinearLayout#VERTICAL}.
     * 
     * @param orientation
     *            - The orientation.
     */
    public void setOrientation(int orientation) {
        // Any value other than VERTICAL, including an unknown int, falls back to HORIZONTAL.
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }

    /**
     * @return whether the boundaries and margins are drawn.
     */
    public boolean isDebugDraw() {
        return debugDraw;
    }

    /**
     * @param debugDraw
     *            - Whether the boundaries and margins should be drawn.
     */
    public void setDebugDraw(boolean debugDraw) {
        this.debugDraw = debugDraw;
    }

    /**
     * @return default weight of a view.
     */
    public float getWeightDefault() {
        return weightDefault;
    }

    /**
     * Defines the default weight of a view. The value must be >= 0.
     * 
     * @param weightDefault
     *            - Default weight of a view.
     */
    public void setWeightDefault(float weightDefault) {
        // Negative weights are clamped, e.g. -1.5 is stored as 0.
        this.weightDefault = Math.max(0f, weightDefault);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // Each axis is filled on its own. CENTER_VERTICAL alone becomes LEFT|CENTER_VERTICAL, and
        // bits already set on an axis are kept.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        this.gravity = gravity;
    }

    /**
     * @return The layout direction.
     */
    public int getLayoutDirection() {
        return layoutDirection;
    }

    /**
     * The layout direction can be either {@link ViewCompat#LAYOUT_DIRECTION_LTR} or
     * {@link ViewCompat#LAYOUT_DIRECTION_RTL}. The default is LTR.
     * 
     * @param layoutDirection
     *            - The layout direction.
     */
    public void setLayoutDirection(int layoutDirection) {
        // Only RTL is kept; every other value becomes LTR.
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            this.layoutDirection = layoutDirection;
        } else {
            this.layoutDirection = ViewCompat.LAYOUT_DIRECTION_LTR;
        }
    }
}
