package ads.core;

/**
 * The player VideoPlayerManager plays for (PlayerWrapper).
 */
public interface VideoPlayerApi {
}
