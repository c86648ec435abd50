// Stand-in for the DynamicGrid library's drag listener, named as MomentFragment names it.
package unnamed;

public interface OnDragListener {
    void onDragStarted(int position);

    void onDragPositionsChanged(int oldPosition, int newPosition);
}
