/*
 * Static entry points that hold one lazily created OasSDK and forward each call to it on the
 * activity's UI thread through runOnUiThread. init() has to run first: until it creates the
 * instance, every forwarding method returns without effect, and initSdkInfo's queued task would
 * dereference a null instance. initSdkInfo is guarded by a flag, so this class posts platform
 * initialisation at most once. Calls made off the UI thread are posted rather than run inline, so
 * their effects, including events dispatched to script, happen after the static method has
 * returned. Parameters are final so the anonymous Runnables can capture them.
 */
package org.cocos2dx.javascript.OasisSDK;

import android.content.Intent;

import org.cocos2dx.javascript.SDKManager;

public class staticOasisSDK {

    /**
     * The single instance shared by all wrappers. init creates it, and nothing in this class
     * replaces it.
     */
    private static OasSDK sdk;
    /**
     * The flag is set before the UI task is posted, so a second call returns even if the first
     * sdk.init() has not yet run.
     */
    private static Boolean isInitSDK=false;

    public staticOasisSDK(){

    }
    /**
     * Repeated calls keep the existing instance. This method does not initialise the platform;
     * that is left to initSdkInfo.
     */
    public static void init() {
        if(sdk==null) {
            sdk = new OasSDK();
        }
    }

    public static void initSdkInfo(){
        if(isInitSDK) return;
        isInitSDK=true;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.init();
            }
        });
    }
    /**
     * Like every wrapper below, this drops the call silently when init has not run and otherwise
     * queues it on the UI thread. runOnUiThread runs the task immediately if the caller is already
     * on that thread.
     */
    public static void login(final int type){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.login(type);
            }
        });
    }
    /**
     * The primitive boolean is boxed into OasSDK's Boolean parameter.
     */
    public static void setSDKLanguage(final String languageCode, final boolean isTraditional){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.setSDKLanguage(languageCode,isTraditional);
            }
        });
    }
    public static void setUserInfo(final String serverID,final String serverName,final String serverType,final String username,final String roleid){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.setUserInfo(serverID,serverName,serverType,username,roleid);
            }
        });
    }
    public static void loginOut(){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.loginOut();
            }
        });
    }
    public static void getUserInfo(){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.getUserInfo();
            }
        });
    }
    public static void showMenu(final int showLocation, final boolean type){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showMenu(showLocation,type);
            }
        });
    }
    public static void cleanGameInfo(){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.cleanGameInfo();
            }
        });
    }
    /**
     * The float revenue widens to double for OasSDK. For example, 0.99f arrives as
     * 0.9900000095367432, not 0.99.
     */
    public static void toGoogleBillPayPage(final String productID, final float revenue, final String ext){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.toGoogleBillPayPage(productID, revenue, ext);
            }
        });
    }
    public static void shareByFacebook(final String link, final String picture, final String name, final String caption, final String description){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.shareByFacebook(link, picture, name, caption, description);
            }
        });
    }
    public static void getFaceBookFriends(final int limit, final boolean type){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.getFaceBookFriends(limit,type);
            }
        });
    }
    public static void getFaceBookInvitableFriends(final int limit, final boolean type){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.getFaceBookInvitableFriends(limit,type);
            }
        });
    }
    public static void trackEvent(final String event) {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.trackEvent(event);
            }
        });
    }
    public static void setCurSceneName(final String sceneName){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.setCurSceneName(sceneName);
            }
        });
    }

    public static void setPushMessageToken(final String token){
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.setPushMessageToken(token);
            }
        });
    }
    /**
     * The null check still gates this call, even though OasSDK.setAppRequest is static and does
     * not use the instance.
     */
    public static void setAppRequest(final int actionType, final String objID, final String uids, final String message) {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OasSDK.setAppRequest(actionType, objID, uids, message);
            }
        });
    }

    /**
     * Request and result codes are forwarded unchanged. data is passed along, but
     * OasSDK.onActivityResult does not read it.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onActivityResult(requestCode,resultCode,data);
            }
        });
    }

    /**
     * Lifecycle events that arrive before init has created the instance are dropped and never
     * reach either tracker.
     */
    public static void onResume() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onResume();
            }
        });
    }

    public static void onStart() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onStart();
            }
        });
    }

    public static void onRestart() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onRestart();
            }
        });
    }

    public static void onPause() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onPause();
            }
        });
    }

    public static void onStop() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onStop();
            }
        });
    }

    /**
     * Forwards to OasSDK.onDestroy, which destroys the platform. The instance stays set, so later
     * wrappers still reach it.
     */
    public static void onDestroy() {
        if(sdk==null) return;
        SDKManager.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.onDestroy();
            }
        });
    }
}
