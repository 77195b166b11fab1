package authbase;

/**
 * 认证辅助的基类: RetryHandler 在失败后回调这里
 */
public abstract class BaseAuthHelper {
    /** 再试一次 */
    public abstract void onRetry();

    /** 重试次数用尽 */
    public abstract void onRetryComplete(int returnCode, String errMsg);
}
