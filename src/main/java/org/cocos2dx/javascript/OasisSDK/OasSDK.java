/*
 * Connects the game's script layer to the OASIS platform SDK and the FDSdk tracker. Outward calls
 * arrive as plain methods that forward to OASISPlatform with the activity from SDKManager, and
 * results return through the OASISPlatformInterface callbacks. Each result becomes a JavaScript
 * call string such as bs.SDKManager.getInstance().onLoginEvent({...}) that is handed to
 * SDKManager.dispatchEvent. Login state and the push-message token are shared between login and
 * setPushMessageToken, so the token reaches script whichever of the two happens last. The
 * lifecycle methods forward each activity event to both trackers.
 */
package org.cocos2dx.javascript.OasisSDK;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformConstant;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.OasisCallback;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

import fraudect.sdk.global.FDSdk;
import fraudect.sdk.global.TrackerType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.javascript.SDKManager;

public class OasSDK implements OASISPlatformInterface {
    String uri;
    /**
     * The scene name that onResume passes to FDSdk.onStart. It holds "sceneName" until
     * setCurSceneName first runs.
     */
    String curSceneName = "sceneName";
    String pushMsgToken;
    /**
     * Becomes true in login, and loginOut does not clear it. setPushMessageToken reads it to
     * decide whether to forward the token at once.
     */
    Boolean isLogin = false;
    /**
     * These arrays are empty and this class never reassigns them. onActivityResult passes them to
     * checkPermissions for request code 1103.
     */
    String[] permissions = new String[0];
    String[] permissionNotices = new String[0];

    public OasSDK() {

    }
    /**
     * Registers this object as the receiver of the reloadGame, payment and Facebook callbacks
     * below. FDSdk gets its app info and tracker type before its own init, and userActive is
     * reported last.
     */
    public void init(){
        OASISPlatform.init(SDKManager.getContext());
        OASISPlatform.setOASISPlatformInterfaceImpl(this);
        OASISPlatform.trackOnCreate(SDKManager.getContext());
        FDSdk.getInstance().setAppInfo(SDKManager.getContext().getApplicationContext(), "YOUR_FD_APP_ID", "GP");
        FDSdk.getInstance().setTrackerType(SDKManager.getContext().getApplicationContext(), TrackerType.Online);
        FDSdk.getInstance().init(SDKManager.getContext().getApplicationContext());
        FDSdk.getInstance().userActive();
    }
    /**
     * The flag is set as soon as the login request is issued, not when reloadGame reports the
     * outcome. As a result, a token already stored by setPushMessageToken is dispatched right
     * here.
     */
    public void login(int type){
        OASISPlatform.login(SDKManager.getContext(),type);
        isLogin=true;
        dispatchPushMsgToken();
    }
    /**
     * Maps a two-letter code to a platform Language. Any code not listed keeps the EN default, and
     * "zh" yields ZH for either value of isTraditional.
     */
    public void setSDKLanguage(String languageCode, Boolean isTraditional){
        OASISPlatformConstant.Language language = OASISPlatformConstant.Language.EN;
        if(languageCode.equals("zh")) {
            if(isTraditional)
                language = OASISPlatformConstant.Language.ZH;
            else
                language = OASISPlatformConstant.Language.ZH;
        }
        else if(languageCode.equals("en")) language = OASISPlatformConstant.Language.EN;
        else if(languageCode.equals("fr")) language = OASISPlatformConstant.Language.FR;
        else if(languageCode.equals("it")) language = OASISPlatformConstant.Language.IT;
        else if(languageCode.equals("de")) language = OASISPlatformConstant.Language.DE;
        else if(languageCode.equals("es")) language = OASISPlatformConstant.Language.ES;
        else if(languageCode.equals("nl")) language = OASISPlatformConstant.Language.NL;
        else if(languageCode.equals("ru")) language = OASISPlatformConstant.Language.RU;
        else if(languageCode.equals("ko")) language = OASISPlatformConstant.Language.KO;
        else if(languageCode.equals("ro")) language = OASISPlatformConstant.Language.RO;
        OASISPlatform.setLanguage(SDKManager.getContext(), language);
    }

    public void setUserInfo(String serverID,String serverName,String serverType,String username,String roleid){
        OASISPlatform.setUserInfo(serverID,serverName,serverType,username, roleid);
    }
    public void loginOut(){
        cleanGameInfo();
        OASISPlatform.switchUser(SDKManager.getContext());
    }
    /**
     * Sends the current user's uid, nickname and token to script. When the platform has no user,
     * nothing is dispatched and script gets no reply.
     */
    public void getUserInfo(){
        UserInfo userInfo = OASISPlatform.getUserInfo();
        if(userInfo==null) {
            return;
        }
        // Only the nickname is escaped, while uid and token go in as they are. For example, the
        // nickname Al"x becomes "name":"Al\"x".
        String arg = "bs.SDKManager.getInstance().getUserInfo({\"uid\":\""+userInfo.uid+"\",\"name\":\""+escapeJs(userInfo.oasnickname)+"\",\"token\":\""+userInfo.token+"\"})";
        SDKManager.dispatchEvent(arg);
    }
    public void showMenu(int showLocation, Boolean type){
        OASISPlatform.showMenu(SDKManager.getContext(), showLocation, type);
    }
    public void cleanGameInfo(){
        OASISPlatform.cleanGameInfo(SDKManager.getContext());
    }
    public void toGoogleBillPayPage(String productID, double revenue, String ext){
        Log.e("******","toGoogleBillPayPage");
        OASISPlatform.toGoogleBillPayPage(SDKManager.getContext(), 1001, productID, revenue, ext);
    }
    public void shareByFacebook(String link, String picture, String name, String caption, String description){
        OASISPlatform.shareByFacebook(SDKManager.getContext(),link, picture, name, caption, description);
    }
    public void getFaceBookFriends(int limit, boolean type){
        OASISPlatform.getFriends(SDKManager.getContext(),limit,type);
    }
    public void getFaceBookInvitableFriends(int limit, boolean type){
        OASISPlatform.getInvitableFriends(SDKManager.getContext(),limit,type);
    }
    /**
     * This method is static and uses no instance state, which is why staticOasisSDK calls it
     * directly.
     */
    public static void setAppRequest(int actionType, String objID, String uids, String message) {
        OASISPlatform.setAppRequest(SDKManager.getContext(), actionType, objID, uids, message);
    }

    /**
     * Only events whose name contains "charge" or "lv" are forwarded, and all others are dropped.
     * For a match, the text after the first 6 or 2 characters is parsed as an integer level. A
     * name holding both substrings goes through both branches.
     */
    public void trackEvent(String event){
        if (event.indexOf("charge")!=-1) {
            OASISPlatform.trackEvent(SDKManager.getContext(), event,null);
            try {
                // For example, "charge30" gives suffix "30" and revenue level 30. A match
                // guarantees at least 6 characters, so substring cannot throw. A non-numeric
                // suffix makes parseInt throw NumberFormatException, which is a subclass of
                // IllegalArgumentException and is caught here. In that case the OASIS event is
                // still tracked but FDSdk gets nothing.
                String suffix = event.substring(6, event.length());
                int revenueLevel = Integer.parseInt(suffix);
                FDSdk.getInstance().reportRevenueLevel(revenueLevel);
            }catch (IllegalArgumentException exception){
                exception.printStackTrace();
            }
        }
        if (event.indexOf("lv")!=-1) {
            OASISPlatform.trackEvent(SDKManager.getContext(), event,null);
            try {
                // For example, "lv12" reports stage 12. When "lv" appears later in the name, as in
                // "firstlv", the suffix is "rstlv", which fails to parse and is only printed.
                String suffix = event.substring(2, event.length());
                int lv = Integer.parseInt(suffix);
                FDSdk.getInstance().reportStageLevel(lv);
            }catch (IllegalArgumentException exception){
                exception.printStackTrace();
            }
        }
    }
    /**
     * Also restarts FDSdk tracking at once under the new name, and later onResume calls reuse it.
     */
    public void setCurSceneName(String sceneName){
        curSceneName = sceneName;
        FDSdk.getInstance().onStart(SDKManager.getContext(), getRootView(SDKManager.getContext()), curSceneName);
    }

    /**
     * Stores the token so that login can dispatch it if the token arrives first. After login, each
     * call dispatches it straight away.
     */
    public void setPushMessageToken(String token){
        pushMsgToken=token;
        if(isLogin){
            dispatchPushMsgToken();
        }
    }
    /**
     * A null or empty token sends nothing. The token is inserted into the script string unescaped.
     */
    private void dispatchPushMsgToken(){
        if(pushMsgToken==null||pushMsgToken.isEmpty()){
            return;
        }
        String arg = String.format("bs.SDKManager.getInstance().setPushMessageToken({\"token\":\""+pushMsgToken+"\"})");
        SDKManager.dispatchEvent(arg);
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value yields the text "null" through String.valueOf(Object), so the JS literal
        // reads "null".
        if (value == null) {
            return String.valueOf(value);
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. For example, a\"b becomes a\\\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Logs the Base64 form of the SHA-1 digest of each signing certificate. A failed package
     * lookup or digest is swallowed and logs nothing.
     */
    private void getFBKeyHash() {
        try {
            PackageInfo info = SDKManager.getContext().getPackageManager().getPackageInfo(SDKManager.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                String sign;
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", sign);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
    /**
     * Returns the first child of the activity's content frame, which is the view installed by
     * setContentView. FDSdk.onStart receives this view.
     */
    private static ViewGroup getRootView(Activity context){
        return ((ViewGroup)((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0));
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success init() runs again; otherwise permissions are checked again under the same
        // request code.
        if(requestCode==1103) {
            if (resultCode == Activity.RESULT_OK) {
                init();
            } else {
                OASISPlatform.checkPermissions(SDKManager.getContext(),1103,permissions, permissionNotices, OASISPlatformConstant.Language.EN);
            }
        }
    }

    /**
     * Passes the current scene name, whereas onStart uses the FDSdk overload without one.
     */
    public void onResume(){
        OASISPlatform.trackOnResume(SDKManager.getContext());
        FDSdk.getInstance().onStart(SDKManager.getContext(), getRootView(SDKManager.getContext()), curSceneName);
    }
    public void onStart(){
        OASISPlatform.trackOnStart(SDKManager.getContext());
        FDSdk.getInstance().onStart(SDKManager.getContext(), getRootView(SDKManager.getContext()));
    }
    public void onRestart(){
        OASISPlatform.trackOnRestart(SDKManager.getContext());
    }
    /**
     * onPause and onStop both stop FDSdk tracking, and onResume restarts it with the scene name.
     */
    public void onPause(){
        OASISPlatform.trackOnPause(SDKManager.getContext());
        FDSdk.getInstance().onStop();
    }
    public void onStop(){
        OASISPlatform.trackOnStop(SDKManager.getContext());
        FDSdk.getInstance().onStop();
    }
    public void onDestroy(){
        OASISPlatform.trackOnDestroy(SDKManager.getContext());
        OASISPlatform.destroy(SDKManager.getContext());
    }
    /**
     * Receives the login outcome from the platform. A null user reports result false; otherwise
     * uid, escaped nickname and token are sent in the same shape as getUserInfo's payload.
     */
    @Override
    public void reloadGame(UserInfo userInfo){
        String arg;
        if(userInfo==null){
            arg = String.format("bs.SDKManager.getInstance().onLoginEvent({\"result\":\"false\"})");
        }else {
            arg = "bs.SDKManager.getInstance().onLoginEvent({\"result\":\"true\",\"uid\":\""+userInfo.uid+"\",\"name\":\""+escapeJs(userInfo.oasnickname)+"\",\"token\":\""+userInfo.token+"\"})";
        }
        SDKManager.dispatchEvent(arg);
    }
    /**
     * Code -1 is the same value as Activity.RESULT_OK and maps to paySuccess with no payload.
     * Every other code sends payFinish carrying the escaped error message.
     */
    @Override
    public void paymentCallback(String paymentWay, int paymentCode, String errorMessage) {

        switch (paymentCode) {
            case -1: {
                String arg = String.format("bs.SDKManager.getInstance().paySuccess()");
                SDKManager.dispatchEvent(arg);
                break;
            }
            default: {
                String arg = "bs.SDKManager.getInstance().payFinish({\"msg\":\""+escapeJs(errorMessage)+"\"})";
                SDKManager.dispatchEvent(arg);
                break;
            }
        }
    }

    /**
     * resultCode -1 sends code "true" and anything else sends "false". requestAction 0 to 3
     * selects shareFinish, inviteFinish, presentFinish or askorFinish, and any other action sends
     * nothing. For example, action 1 with code 0 gives
     * inviteFinish({"platform":"FaceBook","code":"false"}).
     */
    @Override
    public void fbRequestCallback(int requestAction, int resultCode, String fbRequestId) {
        if (resultCode != -1){
            switch (requestAction) {
                case 0:
                {   String arg = "bs.SDKManager.getInstance().shareFinish({\"platform\":\"FaceBook\",\"code\":\"false\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 1:
                {   String arg = "bs.SDKManager.getInstance().inviteFinish({\"platform\":\"FaceBook\",\"code\":\"false\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 2:
                {   String arg = "bs.SDKManager.getInstance().presentFinish({\"platform\":\"FaceBook\",\"code\":\"false\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 3:
                {   String arg = "bs.SDKManager.getInstance().askorFinish({\"platform\":\"FaceBook\",\"code\":\"false\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                default:
                    break;
            }
        }else {
            switch (requestAction) {
                case 0:
                {
                    String arg = "bs.SDKManager.getInstance().shareFinish({\"platform\":\"FaceBook\",\"code\":\"true\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 1:
                {
                    String arg = "bs.SDKManager.getInstance().inviteFinish({\"platform\":\"FaceBook\",\"code\":\"true\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 2:
                {
                    String arg = "bs.SDKManager.getInstance().presentFinish({\"platform\":\"FaceBook\",\"code\":\"true\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                case 3:
                {
                    String arg = "bs.SDKManager.getInstance().askorFinish({\"platform\":\"FaceBook\",\"code\":\"true\"});";
                    SDKManager.dispatchEvent(arg);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * On success, opens FriendsListActivity with the page info. Type 1100 sets friendType 1, type
     * 1101 sets 2, and any other type starts the activity without that extra. A failed result
     * sends nothing to script.
     */
    @Override
    public void fbFriendsListCallback(int type,int resultCode, FBPageInfo fbPageInfo) {
        if (resultCode == -1) {
            Intent in = new Intent();
            in.putExtra("fbpageinfo", fbPageInfo);
            if (type == 1100) {
                in.putExtra("friendType", 1);
            } else {
                if (type == 1101) {
                    in.putExtra("friendType", 2);
                }
            }
            in.setClass(SDKManager.getContext(), FriendsListActivity.class);
            SDKManager.getContext().startActivity(in);
        }


    }

    /**
     * Answers the platform at once with an empty extension value.
     */
    @Override
    public void getExtendValue(OasisCallback oasisCallback) {
        String extValue = "";
        oasisCallback.success(extValue);
    }
}
