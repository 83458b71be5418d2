package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Tencent ad SDK: no ad network is reached here. An ad is a solid-colour View made for its
 * position id; loadAD answers on the main thread, as the network would. Once on screen a reward video or splash
 * plays for its time, then the video reports the reward, and it closes.
 */
public class GDTAD implements Runnable, View.OnAttachStateChangeListener {
    public static final int REWARD_VIDEO = 1;
    public static final int SPLASH = 2;
    /** Banner, interstitial and feed ads: they stay until closed. */
    public static final int EXPRESS = 3;

    public interface ADListener {
        default void onADLoad(GDTAD ad) {
        }

        default void onADShow() {
        }

        default void onReward() {
        }

        default void onADClose() {
        }
    }

    private final View view;
    private final int type;
    private ADListener listener;

    public GDTAD(Context context, String posId, int type, ADListener listener) {
        this.type = type;
        this.listener = listener;
        view = new View(context);
        view.setBackgroundColor(0xFF000000 | posId.hashCode());
        view.addOnAttachStateChangeListener(this);
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad(GDTAD.this);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        listener.onADShow();
        if (type != EXPRESS) {
            view.postDelayed(this, type == REWARD_VIDEO ? 15000 : 5000);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeCallbacks(this);
    }

    // The ad has played to its end.
    @Override
    public void run() {
        if (type == REWARD_VIDEO) {
            listener.onReward();
        }
        close();
    }

    public View getView() {
        return view;
    }

    public void close() {
        view.removeCallbacks(this);
        listener.onADClose();
    }

    /** No callback comes after this. */
    public void destroy() {
        listener = new ADListener() {
        };
    }
}
