/*
 * Null-safe emptiness test: a null list and a list of size zero both count as empty.
 */
package unnamed;

import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        return (list == null || list.size() == 0);
    }
}
