/*
 * The game activity hands itself to SDKManager, then starts IjmTools and the staticOasisSDK bridge
 * in onCreate. After that it passes every lifecycle callback and activity result on to
 * staticOasisSDK, and it also passes pause and resume to IjmTools. Each override calls the
 * superclass first, so the engine's own step is done before the libraries see the event.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.dorrorix.loadingprogress.IjmTools;

import org.cocos2dx.javascript.OasisSDK.staticOasisSDK;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the loading-progress library and the SDK bridge, and forwards its
 * lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKManager gets the activity before IjmTools and staticOasisSDK start, so getContext is
        // already non-null when their start-up code runs.
        SDKManager.init(this);
        IjmTools.initGame(this);
        staticOasisSDK.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        staticOasisSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        staticOasisSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IjmTools.onResume();
        staticOasisSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IjmTools.onPause();
        staticOasisSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        staticOasisSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        staticOasisSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        staticOasisSDK.onActivityResult(requestCode, resultCode, data);
    }
}
