package unnamed;

/**
 * One choice of the share sheet: icon and label.
 */
public class ShareItem {
	public int shareItemIconRes;
	public String shareItemText;
}
