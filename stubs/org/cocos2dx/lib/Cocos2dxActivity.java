package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity. No renderer runs here, so work for the GL thread is queued on the
 * main looper and runs when it next runs its queue, never in the caller's frame.
 */
public class Cocos2dxActivity extends Activity {
    private final Handler glQueue = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glQueue.post(runnable);
    }
}
