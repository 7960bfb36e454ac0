package com.oasis.sdk.base.entity;

/**
 * Stand-in for the platform SDK's signed-in user.
 */
public class UserInfo {
    public String uid;
    public String oasnickname;
    public String token;
}
