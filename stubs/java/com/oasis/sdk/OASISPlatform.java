/*
 * The interface given to setOASISPlatformInterfaceImpl must be set before login, billing, sharing,
 * requests or friend lists, since each of these calls it at once on the caller's thread and a null
 * interface throws NullPointerException. A purchase first asks the game for its extend value and
 * answers the payment only from inside that callback.
 */
package com.oasis.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform SDK (sign-in, billing and social services), which is not rebuilt here.
 * It keeps the OASISPlatformInterface it is given and answers through it. Nobody is signed in and
 * the friends list is empty until a test or a run sets them; a purchase is answered unpaid unless a
 * test's own call sets it to pay. The other calls write a log line under TAG.
 */
public class OASISPlatform {
    public static final String TAG = "OASISPlatform";
    private static final int RESULT_OK = -1;
    private static final int RESULT_FAILED = 0;

    private static OASISPlatformInterface platformInterface;
    private static UserInfo signedInUser;
    private static boolean paysPurchases;
    private static List<FBPageInfo.Friend> friends = new ArrayList<FBPageInfo.Friend>();
    private static int requestCount;

    public static void setSignedInUser(UserInfo user) {
        signedInUser = user;
    }

    public static void setPaysPurchases(boolean pays) {
        paysPurchases = pays;
    }

    public static void setFriends(List<FBPageInfo.Friend> list) {
        friends = list;
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
        platformInterface = impl;
    }

    public static void login(Activity activity, int type) {
        Log.i(TAG, "login " + type);
        platformInterface.reloadGame(signedInUser);
    }

    public static UserInfo getUserInfo() {
        return signedInUser;
    }

    public static void switchUser(Context context) {
        Log.i(TAG, "switchUser");
        signedInUser = null;
    }

    public static void setLanguage(Context context, OASISPlatformConstant.Language language) {
        Log.i(TAG, "setLanguage " + language);
    }

    public static void setUserInfo(String serverID, String serverName, String serverType, String username, String roleid) {
        Log.i(TAG, "setUserInfo " + serverID + " " + serverName + " " + serverType + " " + username + " " + roleid);
    }

    public static void showMenu(Activity activity, int showLocation, boolean type) {
        Log.i(TAG, "showMenu " + showLocation + " " + type);
    }

    public static void cleanGameInfo(Context context) {
        Log.i(TAG, "cleanGameInfo");
    }

    public static void toGoogleBillPayPage(Activity activity, int requestCode, final String productID, double revenue, String ext) {
        Log.i(TAG, "toGoogleBillPayPage " + productID + " " + revenue + " " + ext);
        platformInterface.getExtendValue(new OasisCallback() {
            @Override
            public void success(String value) {
                Log.i(TAG, "extend value \"" + value + "\"");
                if (paysPurchases) {
                    platformInterface.paymentCallback("google", RESULT_OK, "");
                } else {
                    platformInterface.paymentCallback("google", RESULT_FAILED, "\"" + productID + "\" was not paid: billing is a stand-in");
                }
            }
        });
    }

    public static void shareByFacebook(Activity activity, String link, String picture, String name, String caption, String description) {
        Log.i(TAG, "shareByFacebook " + link);
        platformInterface.fbRequestCallback(0, TextUtils.isEmpty(link) ? RESULT_FAILED : RESULT_OK, nextRequestId());
    }

    public static void setAppRequest(Activity activity, int actionType, String objID, String uids, String message) {
        Log.i(TAG, "setAppRequest " + actionType + " " + objID + " " + uids + " " + message);
        platformInterface.fbRequestCallback(actionType, TextUtils.isEmpty(uids) ? RESULT_FAILED : RESULT_OK, nextRequestId());
    }

    public static void getFriends(Activity activity, int limit, boolean type) {
        platformInterface.fbFriendsListCallback(1100, RESULT_OK, page(limit));
    }

    public static void getInvitableFriends(Activity activity, int limit, boolean type) {
        platformInterface.fbFriendsListCallback(1101, RESULT_OK, page(limit));
    }

    public static void trackEvent(Context context, String event, Map<String, String> params) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void checkPermissions(Activity activity, int requestCode, String[] permissions, String[] notices, OASISPlatformConstant.Language language) {
        Log.i(TAG, "checkPermissions " + requestCode);
    }

    public static void trackOnCreate(Context context) {
        Log.i(TAG, "trackOnCreate");
    }

    public static void trackOnStart(Context context) {
        Log.i(TAG, "trackOnStart");
    }

    public static void trackOnRestart(Context context) {
        Log.i(TAG, "trackOnRestart");
    }

    public static void trackOnResume(Context context) {
        Log.i(TAG, "trackOnResume");
    }

    public static void trackOnPause(Context context) {
        Log.i(TAG, "trackOnPause");
    }

    public static void trackOnStop(Context context) {
        Log.i(TAG, "trackOnStop");
    }

    public static void trackOnDestroy(Context context) {
        Log.i(TAG, "trackOnDestroy");
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy");
    }

    private static String nextRequestId() {
        // Request ids count up from "1", and shares and app requests draw from the same counter.
        return String.valueOf(++requestCount);
    }

    private static FBPageInfo page(int limit) {
        FBPageInfo page = new FBPageInfo();
        // The limit is clamped to 0..friends.size(): with five friends, a limit of 3 copies the
        // first three, a limit of 10 copies all five and a negative limit copies none.
        page.friends.addAll(friends.subList(0, Math.max(0, Math.min(limit, friends.size()))));
        return page;
    }
}
