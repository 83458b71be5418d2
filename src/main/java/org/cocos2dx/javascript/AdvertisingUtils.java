/*
 * Shows 穿山甲 ads over the game's Activity: TTAdNative loads them, each loaded TTAd's View is added
 * as extra content, and the View is removed when the ad reports it closed. Public methods post
 * their work to the UI thread. The state is one preloaded reward video, the orientation it was
 * loaded for, and for each named place the ad now shown there. Unlike AdTencentSDK, listeners go
 * on the TTAd after loading: the reward one in showAd and the placement one from showIn. init must
 * run first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.HashMap;
import java.util.Map;

// 穿山甲广告. The game calls from the GL thread, so the work is done on the UI thread.
public class AdvertisingUtils {
    /**
     * Set by init together with mTTAdNative. Every other method uses both, so none may be called
     * before init.
     */
    private static Activity mActivity;
    private static TTAdNative mTTAdNative;
    /**
     * The loaded reward video waiting to be shown. showAd takes it and sets this to null, so each
     * video is shown at most once.
     */
    private static TTAd mRewardVideoAd;
    /**
     * Orientation given to the last loadRewardVideoAd, reused when a closed video loads the next
     * one.
     */
    private static int mOrientation;
    /**
     * Set by onRewardVerify during the current video, reset in showAd, and reported on close.
     */
    private static boolean mRewardVerify;
    // The ad shown in each place, so that its hide takes it away.
    private static final Map<String, TTAd> mShownAds = new HashMap<>();

    public static void init(Activity activity) {
        mActivity = activity;
        mTTAdNative = new TTAdNative(activity);
    }

    /**
     * mOrientation is stored on the calling thread before the load is posted. The loaded ad is
     * parked with no listener until showAd attaches one.
     */
    public static void loadRewardVideoAd(final String codeId, final int orientation) {
        mOrientation = orientation;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadRewardVideoAd(codeId, orientation, new TTAdNative.AdListener() {
                    @Override
                    public void onAdLoad(TTAd ad) {
                        Log.v("ADVERTISING", "激励视频加载完成");
                        // A second load before a show overwrites this, so the newest ad is the one
                        // shown.
                        mRewardVideoAd = ad;
                    }
                });
            }
        });
    }

    public static void showAd(final String codeId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Taken and cleared on the UI thread, so a second showAd during the first video
                // reports false straight away.
                final TTAd ad = mRewardVideoAd;
                mRewardVideoAd = null;
                if (ad == null) {
                    Log.v("ADVERTISING", "激励视频未加载");
                    sendReward(false);
                    return;
                }
                // Reset before the listener is set, so a video that never calls onRewardVerify
                // reports false.
                mRewardVerify = false;
                // The listener is attached here, not at load, so it reloads with this show's
                // codeId.
                ad.setInteractionListener(new TTAd.InteractionListener() {
                    @Override
                    public void onRewardVerify() {
                        Log.v("ADVERTISING", "激励视频奖励");
                        mRewardVerify = true;
                    }

                    @Override
                    public void onAdClose() {
                        Log.v("ADVERTISING", "激励视频关闭");
                        ((ViewGroup) ad.getAdView().getParent()).removeView(ad.getAdView());
                        // Reported only after the View is removed from its parent.
                        sendReward(mRewardVerify);
                        // Loads the next video with this show's codeId and the orientation stored
                        // at the last load.
                        loadRewardVideoAd(codeId, mOrientation);
                    }
                });
                // Not added to mShownAds, so no hide method touches the reward video.
                addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
        });
    }

    /**
     * The splash uses the same showIn listener as the express ads, under the place "splash".
     * Nothing hides that place, so the splash stays until the ad closes itself.
     */
    public static void loadSplashAd(final String codeId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadSplashAd(codeId, showIn("splash", ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        });
    }

    public static void showBanner(String codeId) {
        // Heights are pixels in FrameLayout.LayoutParams: a full-width 150-pixel strip at the
        // bottom here. The others are 600 centred, 400 at the bottom, and the whole screen.
        showExpressAd("banner", codeId, 150, Gravity.BOTTOM);
    }

    public static void hideBanner() {
        hideAd("banner");
    }

    public static void showInteractionExpressAd(String codeId) {
        showExpressAd("interaction", codeId, 600, Gravity.CENTER);
    }

    public static void hideInteractionExpressAd() {
        hideAd("interaction");
    }

    public static void showViewDrawFeedAd(String codeId) {
        showExpressAd("viewDrawFeed", codeId, 400, Gravity.BOTTOM);
    }

    public static void hideViewDrawFeedAd() {
        hideAd("viewDrawFeed");
    }

    public static void showDrawFeedAd(String codeId) {
        showExpressAd("drawFeed", codeId, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public static void hideDrawFeedAd() {
        hideAd("drawFeed");
    }

    /**
     * Same path as loadSplashAd but through loadExpressAd. The listener from showIn does all the
     * showing.
     */
    private static void showExpressAd(final String place, final String codeId, final int height, final int gravity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadExpressAd(codeId, showIn(place, height, gravity));
            }
        });
    }

    // Shows the loaded ad in its place, instead of the one shown there, until it closes.
    private static TTAdNative.AdListener showIn(final String place, final int height, final int gravity) {
        // The listener is built when the load is requested and runs only on load, with place,
        // height and gravity captured.
        return new TTAdNative.AdListener() {
            @Override
            public void onAdLoad(final TTAd ad) {
                // When this runs on the UI thread, runOnUiThread runs hideAd at once, and the old
                // ad's onAdClose removes the place's entry. The new ad must be put after that, or
                // that remove would drop it.
                hideAd(place);
                mShownAds.put(place, ad);
                // Set before addView, so callbacks that come once the View is shown reach this
                // listener.
                ad.setInteractionListener(new TTAd.InteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.v("ADVERTISING", place + "显示");
                    }

                    @Override
                    public void onAdClose() {
                        Log.v("ADVERTISING", place + "关闭");
                        // The entry goes before the View, so a hide after this close finds nothing
                        // and does nothing.
                        mShownAds.remove(place);
                        ((ViewGroup) ad.getAdView().getParent()).removeView(ad.getAdView());
                    }
                });
                addView(ad, height, gravity);
            }
        };
    }

    /**
     * The entry and the View go in the ad's onAdClose, so this relies on close() reporting it.
     * destroy follows so no later callback from that ad reaches the listener. An empty place does
     * nothing.
     */
    private static void hideAd(final String place) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAd ad = mShownAds.get(place);
                if (ad != null) {
                    ad.close();
                    ad.destroy();
                }
            }
        });
    }

    /**
     * Full width, with the given height and gravity, over the game's content. Only an onAdClose
     * removes it.
     */
    private static void addView(TTAd ad, int height, int gravity) {
        mActivity.addContentView(ad.getAdView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
    }

    /**
     * Same event as AdTencentSDK.sendReward, so the game gets one format whichever side showed the
     * video.
     */
    private static void sendReward(boolean reward) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "rewardVideo");
        map.put("reward", reward);
        GameUtils.sendEventToCocos(map);
    }
}
