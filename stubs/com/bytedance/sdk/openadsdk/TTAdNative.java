package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Pangle ad SDK's loader: no ad network is reached here. Each load answers on the main thread, as
 * the network would, with a TTAd made for the code id.
 */
public class TTAdNative {
    public interface AdListener {
        void onAdLoad(TTAd ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(String codeId, int orientation, AdListener listener) {
        Log.v("TTAdNative", "reward video " + codeId + " orientation " + orientation);
        load(new TTAd(context, codeId, 15000, true), listener);
    }

    public void loadSplashAd(String codeId, AdListener listener) {
        load(new TTAd(context, codeId, 5000, false), listener);
    }

    /** Banner, interstitial and feed ads: they stay until closed. */
    public void loadExpressAd(String codeId, AdListener listener) {
        load(new TTAd(context, codeId, 0, false), listener);
    }

    private void load(final TTAd ad, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad(ad);
            }
        });
    }
}
