package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x JS bridge: no script engine runs here, so the script is logged. */
public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.v("Cocos2dxJavascriptJavaBridge", value);
    }
}
