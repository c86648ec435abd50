package unnamed;

/**
 * Stand-in: the code names no SDK behind this start-up call, so it initialises nothing.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
