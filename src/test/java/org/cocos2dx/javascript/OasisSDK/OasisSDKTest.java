/*
 * Robolectric tests of the staticOasisSDK bridge, called as the script layer calls it.
 * OASISPlatform and FDSdk log each call they receive under their TAG, and every answer to the
 * script is logged under the bridge's TAG, so the tests compare these logs. Before each test the
 * bridge's static state and the platform's signed-in user, payment outcome and friends are reset,
 * a fresh AppActivity is started and initSdkInfo runs.
 */
package org.cocos2dx.javascript.OasisSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

import fraudect.sdk.global.FDSdk;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The script layer's calls to staticOasisSDK after AppActivity has started, with
 * the answers read where the script gets them, from the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class OasisSDKTest {
    /**
     * Prefix of every script the bridge sends; each answer calls a method on this object.
     */
    private static final String GAME = "bs.SDKManager.getInstance().";
    private ActivityController<AppActivity> controller;

    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    private static List<String> scripts() {
        return log(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /**
     * Fixed uid and token, so only the name varies between the users the tests sign in.
     */
    private static UserInfo user(String name) {
        UserInfo user = new UserInfo();
        user.uid = "42";
        user.oasnickname = name;
        user.token = "t0k";
        return user;
    }

    @Before
    public void startAppAndSdk() {
        // a new process: the bridge's instance and its started flag are made again
        ReflectionHelpers.setStaticField(staticOasisSDK.class, "sdk", null);
        ReflectionHelpers.setStaticField(staticOasisSDK.class, "isInitSDK", false);
        // Platform state is static too, so each test starts with nobody signed in, unpaid
        // purchases and no friends.
        OASISPlatform.setSignedInUser(null);
        OASISPlatform.setPaysPurchases(false);
        OASISPlatform.setFriends(new ArrayList<FBPageInfo.Friend>());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // initSdkInfo runs here for every test, so any later call in a test must not start
        // anything a second time.
        staticOasisSDK.initSdkInfo();
    }

    @Test
    public void initSdkInfoStartsThePlatformAndTheTrackerOnce() {
        // After the call in setup, this second call must still leave a single init and a single
        // userActive, with the tracker's setup calls before its init in a fixed order.
        staticOasisSDK.initSdkInfo();
        assertEquals(1, Collections.frequency(log(OASISPlatform.TAG), "init"));
        List<String> tracker = log(FDSdk.TAG);
        assertEquals(1, Collections.frequency(tracker, "userActive"));
        assertEquals(Arrays.asList("setAppInfo YOUR_FD_APP_ID GP", "setTrackerType Online", "init", "userActive"),
                tracker.subList(tracker.indexOf("setAppInfo YOUR_FD_APP_ID GP"), tracker.indexOf("userActive") + 1));
    }

    @Test
    public void loginWithNobodySignedInAnswersFalse() {
        staticOasisSDK.login(1);
        // With nobody signed in, the answer is an object whose only field is result "false".
        assertEquals(Arrays.asList(GAME + "onLoginEvent({\"result\":\"false\"})"), scripts());
    }

    @Test
    public void loginAnswersTheEscapedUserThenSendsThePushTokenSetBefore() {
        // The name holds a quote, a backslash and a newline, and each must appear
        // backslash-escaped. The token set before login sends nothing until the login answer, and
        // then it follows that answer.
        OASISPlatform.setSignedInUser(user("a\"b\\c\nd"));
        staticOasisSDK.setPushMessageToken("push1");
        assertEquals(0, scripts().size());
        staticOasisSDK.login(1);
        assertEquals(Arrays.asList(
                GAME + "onLoginEvent({\"result\":\"true\",\"uid\":\"42\",\"name\":\"a\\\"b\\\\c\\nd\",\"token\":\"t0k\"})",
                GAME + "setPushMessageToken({\"token\":\"push1\"})"), scripts());
    }

    @Test
    public void aPushTokenSetAfterLoginIsSentAtOnceAndAnEmptyOneNever() {
        staticOasisSDK.login(1);
        // An empty token sends nothing, while a non-empty one set after login is sent at once as
        // the second script.
        staticOasisSDK.setPushMessageToken("");
        assertEquals(1, scripts().size());
        staticOasisSDK.setPushMessageToken("push2");
        assertEquals(GAME + "setPushMessageToken({\"token\":\"push2\"})", scripts().get(1));
    }

    @Test
    public void userInfoIsSentWhileSignedInAndLoginOutCleansTheGameInfoFirst() {
        OASISPlatform.setSignedInUser(user("Ann"));
        // getUserInfo answers only while someone is signed in. loginOut must log cleanGameInfo
        // directly before switchUser, and a later getUserInfo sends nothing.
        staticOasisSDK.getUserInfo();
        assertEquals(Arrays.asList(GAME + "getUserInfo({\"uid\":\"42\",\"name\":\"Ann\",\"token\":\"t0k\"})"), scripts());
        staticOasisSDK.loginOut();
        List<String> platform = log(OASISPlatform.TAG);
        assertEquals(platform.indexOf("cleanGameInfo") + 1, platform.indexOf("switchUser"));
        staticOasisSDK.getUserInfo();
        assertEquals(1, scripts().size());
    }

    @Test
    public void languageCodesMapToThePlatformsLanguagesAndUnknownOnesToEnglish() {
        // "fr" and "ro" map to the platform's FR and RO, and the unknown "xx" falls back to EN.
        staticOasisSDK.setSDKLanguage("fr", false);
        staticOasisSDK.setSDKLanguage("xx", false);
        staticOasisSDK.setSDKLanguage("ro", false);
        List<String> platform = log(OASISPlatform.TAG);
        assertEquals(Arrays.asList("setLanguage FR", "setLanguage EN", "setLanguage RO"), platform.subList(platform.size() - 3, platform.size()));
    }

    @Test
    public void anUnpaidPurchaseFinishesWithTheEscapedMessageAndAPaidOneSucceeds() {
        // An unpaid purchase gives the platform an empty extend value and answers payFinish with
        // the platform's message escaped for the script. Once the platform pays, the answer is
        // paySuccess with no arguments.
        staticOasisSDK.toGoogleBillPayPage("gem_1", 0.99F, "order7");
        assertTrue(log(OASISPlatform.TAG).contains("extend value \"\""));
        assertEquals(Arrays.asList(GAME + "payFinish({\"msg\":\"\\\"gem_1\\\" was not paid: billing is a stand-in\"})"), scripts());
        OASISPlatform.setPaysPurchases(true);
        staticOasisSDK.toGoogleBillPayPage("gem_1", 0.99F, "order8");
        assertEquals(GAME + "paySuccess()", scripts().get(1));
    }

    @Test
    public void sharesAndAppRequestsFinishTrueOnlyWithALinkOrUids() {
        // A share answers true only with a link, and a request only with uids. The request type
        // picks the callback: 1 is invite, 2 present and 3 askor. These scripts end with a
        // semicolon, unlike the login ones.
        staticOasisSDK.shareByFacebook("https://example.com", "", "", "", "");
        staticOasisSDK.shareByFacebook("", "", "", "", "");
        staticOasisSDK.setAppRequest(1, "", "7,8", "join");
        staticOasisSDK.setAppRequest(2, "gift", "7", "take");
        staticOasisSDK.setAppRequest(3, "gift", "7", "send");
        staticOasisSDK.setAppRequest(1, "", "", "join");
        String facebook = "({\"platform\":\"FaceBook\",\"code\":";
        assertEquals(Arrays.asList(
                GAME + "shareFinish" + facebook + "\"true\"});",
                GAME + "shareFinish" + facebook + "\"false\"});",
                GAME + "inviteFinish" + facebook + "\"true\"});",
                GAME + "presentFinish" + facebook + "\"true\"});",
                GAME + "askorFinish" + facebook + "\"true\"});",
                GAME + "inviteFinish" + facebook + "\"false\"});"), scripts());
    }

    @Test
    public void friendListsOpenFriendsListActivityWhichListsTheirNames() {
        OASISPlatform.setFriends(Arrays.asList(new FBPageInfo.Friend("1", "Ann"), new FBPageInfo.Friend("2", "Bo")));
        // Both friend lists start FriendsListActivity, told apart by friendType 1 or 2; the
        // invitable intent is then replayed to check the title and the names in order.
        staticOasisSDK.getFaceBookFriends(10, true);
        Intent friends = shadowOf(controller.get()).getNextStartedActivity();
        staticOasisSDK.getFaceBookInvitableFriends(10, true);
        Intent invitable = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FriendsListActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(1, friends.getIntExtra("friendType", 0));
        assertEquals(2, invitable.getIntExtra("friendType", 0));

        Activity list = Robolectric.buildActivity(FriendsListActivity.class, invitable).setup().get();
        assertEquals("Invitable friends", list.getTitle().toString());
        ListView names = list.findViewById(android.R.id.list);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("Bo", names.getAdapter().getItem(1));
    }

    @Test
    public void trackEventReportsChargeAndStageLevels() {
        // Every event reaches the platform. The tracker gets a revenue level for "charge" followed
        // by a number and a stage level for "lv" followed by a number, and "chargeX", with no
        // number, reports nothing to it.
        staticOasisSDK.trackEvent("charge30");
        staticOasisSDK.trackEvent("lv12");
        staticOasisSDK.trackEvent("chargeX");
        List<String> platform = log(OASISPlatform.TAG);
        assertEquals(Arrays.asList("trackEvent charge30", "trackEvent lv12", "trackEvent chargeX"),
                platform.subList(platform.size() - 3, platform.size()));
        List<String> tracker = log(FDSdk.TAG);
        assertEquals(Arrays.asList("reportRevenueLevel 30", "reportStageLevel 12"), tracker.subList(tracker.size() - 2, tracker.size()));
    }

    @Test
    public void theSceneNameGoesToTheTrackerNowAndOnLaterResumes() {
        // The scene name is sent with onStart at once and kept, so a pause sends onStop and the
        // resume sends onStart with the same name.
        staticOasisSDK.setCurSceneName("battle");
        controller.pause().resume();
        List<String> tracker = log(FDSdk.TAG);
        assertEquals(Arrays.asList("onStart battle", "onStop", "onStart battle"), tracker.subList(tracker.size() - 3, tracker.size()));
    }

    @Test
    public void result1103InitsAgainOnSuccessAndElseChecksPermissions() {
        // Result 1103 with RESULT_OK inits the platform again, making two inits with the one from
        // setup, while a cancelled result asks the platform to check permissions for 1103.
        shadowOf(controller.get()).callOnActivityResult(1103, Activity.RESULT_OK, null);
        shadowOf(controller.get()).callOnActivityResult(1103, Activity.RESULT_CANCELED, null);
        List<String> platform = log(OASISPlatform.TAG);
        assertEquals(2, Collections.frequency(platform, "init"));
        assertEquals("checkPermissions 1103", platform.get(platform.size() - 1));
    }

    @Test
    public void anInstallReferrerReachesThePlatformsTrackerFirstThenTheOther() {
        // The referrer broadcast is delivered on the main looper, so the looper is idled before
        // the logs are read; the platform must log the referrer before FDSdk does.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=mail"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> referrers = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("referrer "))
                referrers.add(item.tag + ": " + item.msg);
        }
        assertEquals(Arrays.asList("OASISPlatform: referrer utm_source=mail", "FDSdk: referrer utm_source=mail"), referrers);
    }
}
