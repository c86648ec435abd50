/*
 * A name paired with a checked flag the constructor sets false.
 */
package unnamed;

/**
 * A selectable name
 *
 */
public class SelectableName {
	public String name;
	public boolean checked;
	
	public SelectableName(String name) {
		this.name = name;
		checked = false;
	}
}
