/*
 * Single-method interface that receives one informational log message per call.
 */
package logging;

/**
 * Where an ad listener writes its log lines; the caller hands it in.
 */
public interface Logger {
    void logInfo(String message);
}
