/*
 * Generic completion callback that reports success and a typed request result.
 */
package com.facebook.internal.net.util;

public interface YYZNetCallback<T> {
    /**
     * @param isSuccess 请求是否成功
     * @param reqResult 成功时为服务端的应答, 失败时为 null
     */
    void OnCompleted(boolean isSuccess, T reqResult);
}
