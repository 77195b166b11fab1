package ads.core;

public final class StringBuilderUtil {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
