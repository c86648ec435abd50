// Stand-in for the DynamicGrid library's adapter contract: the grid moves the item it drags.
package org.askerov.dynamicgrid;

public interface DynamicGridAdapterInterface {
    void reorderItems(int originalPosition, int newPosition);

    boolean canReorder(int position);
}
