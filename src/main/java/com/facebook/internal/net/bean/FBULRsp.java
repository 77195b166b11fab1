/*
 * Plain data holder for the token in a login response.
 */
package com.facebook.internal.net.bean;

/**
 * 登录应答
 */
public class FBULRsp {
    public String token;
}
