/*
 * Plain data holder for a remote strategy's id and name.
 */
package com.facebook.internal.net.bean;

/**
 * 远端策略; id 即打点中的 vid
 */
public class FBStrategyData {
    public String id;
    public String name;
}
