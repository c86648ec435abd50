package com.nordavel.lib.view.gridpassword;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridPasswordView without cell borders, for layouts that draw their own line under each cell.
 */
public class GridPasswordShowView extends GridPasswordView {

    public GridPasswordShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawsGrid() {
        return false;
    }
}
