package com.oasis.sdk;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

/**
 * Stand-in for the platform SDK's callback interface: the game implements it and the platform
 * answers through it.
 */
public interface OASISPlatformInterface {
    void reloadGame(UserInfo userInfo);

    void paymentCallback(String paymentWay, int paymentCode, String errorMessage);

    void fbRequestCallback(int requestAction, int resultCode, String fbRequestId);

    void fbFriendsListCallback(int type, int resultCode, FBPageInfo fbPageInfo);

    void getExtendValue(OasisCallback oasisCallback);
}
