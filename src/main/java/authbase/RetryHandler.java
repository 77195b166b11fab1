/*
 * Calls back into a BaseAuthHelper from a failure counter that is not synchronized.
 */
package authbase;

/**
 * Counts failures in a row: below the limit the helper retries, at the limit it is told retries
 * ran out and the count starts again. A success resets the count.
 */
public class RetryHandler {
    private final BaseAuthHelper helper;
    private final int maxRetries;
    private int failures;

    public RetryHandler(BaseAuthHelper helper, int maxRetries) {
        this.helper = helper;
        this.maxRetries = maxRetries;
    }

    public void onSuccess() {
        failures = 0;
    }

    public void onFailure(int returnCode, String errMsg) {
        failures++;
        // With maxRetries 3, failures one and two call onRetry and the third calls
        // onRetryComplete; a limit of 1 or less never retries.
        if (failures < maxRetries) {
            helper.onRetry();
        } else {
            // The count is reset before the callback, so an attempt started from onRetryComplete
            // counts from zero.
            failures = 0;
            helper.onRetryComplete(returnCode, errMsg);
        }
    }
}
