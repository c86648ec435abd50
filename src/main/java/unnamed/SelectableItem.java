/*
 * A label paired with a checked flag that starts false.
 */
package unnamed;

/**
 * A selectable label
 */

public class SelectableItem {
	public String label;
	public boolean checked = false;

	public SelectableItem(String label) {
		this.label = label;
	}
}
