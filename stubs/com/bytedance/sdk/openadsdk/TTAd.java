package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for a Pangle ad (see TTAdNative): a solid-colour View made for its code id. Once on screen it plays for
 * its time, if it has one, then reports the reward, if it gives one, and closes.
 */
public class TTAd implements Runnable, View.OnAttachStateChangeListener {
    public interface InteractionListener {
        default void onAdShow() {
        }

        default void onRewardVerify() {
        }

        default void onAdClose() {
        }
    }

    private final View view;
    private final long playMillis;
    private final boolean reward;
    private InteractionListener listener = new InteractionListener() {
    };

    TTAd(Context context, String codeId, long playMillis, boolean reward) {
        this.playMillis = playMillis;
        this.reward = reward;
        view = new View(context);
        view.setBackgroundColor(0xFF000000 | codeId.hashCode());
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        listener.onAdShow();
        if (playMillis > 0) {
            view.postDelayed(this, playMillis);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeCallbacks(this);
    }

    // The ad has played to its end.
    @Override
    public void run() {
        if (reward) {
            listener.onRewardVerify();
        }
        close();
    }

    public View getAdView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void close() {
        view.removeCallbacks(this);
        listener.onAdClose();
    }

    /** No callback comes after this. */
    public void destroy() {
        setInteractionListener(new InteractionListener() {
        });
    }
}
