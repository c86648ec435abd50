// Stand-in for the DynamicGrid library: a GridView with an edit mode in which a press-and-drag reports position changes; no wobble or animation.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    // Named in full: inside a View, OnDragListener means View.OnDragListener.
    private unnamed.OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(unnamed.OnDragListener listener) {
        dragListener = listener;
    }

    public void setWobbleInEditMode(boolean wobble) {
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only the drag position is kept; the library also lifts the cell as a floating image.
     */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null && position != INVALID_POSITION) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    private boolean canReorder(int position) {
        return getAdapter() instanceof DynamicGridAdapterInterface
                && ((DynamicGridAdapterInterface) getAdapter()).canReorder(dragPosition)
                && ((DynamicGridAdapterInterface) getAdapter()).canReorder(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        // While dragging, every event is consumed, so the grid never scrolls; the library's grid
        // scrolls when the dragged cell nears an edge.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != dragPosition && canReorder(position)) {
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(dragPosition, position);
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(dragPosition, position);
                    }
                    dragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                return true;
        }
        return true;
    }
}
