/*
 * A title paired with a checked flag the constructor sets false.
 */
package unnamed;

/**
 * A selectable title
 */

public class SelectableTitle{
	public String title;
	public boolean checked;
	
	public SelectableTitle(String title) {
		this.title = title;
		checked = false;
	}
}
