/*
 * Static holder for the activity that AppActivity passes to init in onCreate. dispatchEvent uses
 * that activity to run script strings on the engine's GL thread.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Holds the game's activity for the SDK bridge and hands results to the script layer.
 */
public class SDKManager {
    private static Cocos2dxActivity activity;

    public static void init(Cocos2dxActivity activity) {
        SDKManager.activity = activity;
    }

    public static Cocos2dxActivity getContext() {
        return activity;
    }

    /**
     * Runs the script string in the engine, on its GL thread.
     */
    public static void dispatchEvent(final String script) {
        // init must have run first; until then the activity is null.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
