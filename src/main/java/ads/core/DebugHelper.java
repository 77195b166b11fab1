package ads.core;

public final class DebugHelper {
    public static void logStart() {
        Logger2.getInstance().getClass();
    }

    public static void logStop() {
        Logger2.getInstance().getClass();
    }
}
