/*
 * An empty View subclass: its three constructors only pass their arguments on to View, and it adds
 * no drawing, state or behavior.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LiveLoadingView extends View {

    public LiveLoadingView(Context context) {
        super(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
