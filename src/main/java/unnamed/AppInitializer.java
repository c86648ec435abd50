package unnamed;

import android.content.Context;

/**
 * Stand-in: the code names no SDK behind this start-up call, so it initialises nothing.
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
