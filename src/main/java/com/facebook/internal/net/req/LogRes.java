package com.facebook.internal.net.req;

/**
 * 日志上传请求: 表名, 版本, 以 \u0002 分隔的事件
 */
public class LogRes {
    public String biao;
    public int banben;
    public String event;
}
