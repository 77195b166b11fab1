package ads.core;

/**
 * The SDK's logger; both accessors give the one instance.
 */
public final class Logger2 {
    private static final Logger2 instance = new Logger2();

    public static Logger2 getInstance() {
        return instance;
    }

    public static Logger2 getInstance2() {
        return instance;
    }
}
