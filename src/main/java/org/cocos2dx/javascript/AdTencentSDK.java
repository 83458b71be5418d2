/*
 * Shows 腾讯 ads over the game's Activity: each loaded GDTAD's View is added as extra content and
 * removed when the ad reports it closed. Every public method posts its work to the UI thread, and
 * the SDK callbacks keep the state: one preloaded reward video in mRewardVideoAd, and for each
 * named place the ad now shown there in mShownAds. Reward results go back to the game as a
 * rewardVideo event through GameUtils.sendEventToCocos. init must run first, because every method
 * uses mActivity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.GDTAD;

import java.util.HashMap;
import java.util.Map;

// 腾讯广告(优量汇). The game calls from the GL thread, so the work is done on the UI thread.
public class AdTencentSDK {
    /**
     * Set by init. Every other method dereferences it, so a call before init throws
     * NullPointerException.
     */
    private static Activity mActivity;
    /**
     * The loaded reward video waiting to be shown. showAd takes it and sets this to null, so each
     * loaded video is shown at most once.
     */
    private static GDTAD mRewardVideoAd;
    /**
     * Code id from the last showAd. The closing video's listener uses it to load the next video.
     */
    private static String mRewardCodeId;
    /**
     * Whether the video on screen reported onReward. showAd resets it to false, and onADClose
     * sends it to the game.
     */
    private static boolean mRewardVerify;
    // The ad shown in each place, so that its hide takes it away.
    private static final Map<String, GDTAD> mShownAds = new HashMap<>();

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Loads one reward video and parks it in mRewardVideoAd. When that video is shown and closes,
     * its listener reports the reward and loads the next one, so a single call keeps a video ready
     * after each show.
     */
    public static void loadRewardVideoAd(final String codeId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GDTAD(mActivity, codeId, GDTAD.REWARD_VIDEO, new GDTAD.ADListener() {
                    // Kept for onADClose, which gets no ad argument, so that it can remove this
                    // ad's View.
                    private GDTAD mAd;

                    @Override
                    public void onADLoad(GDTAD ad) {
                        Log.v("ADTENCENT", "激励视频加载完成");
                        mAd = ad;
                        // A later load overwrites this, so the newest loaded video is the one
                        // shown.
                        mRewardVideoAd = ad;
                    }

                    @Override
                    public void onReward() {
                        Log.v("ADTENCENT", "激励视频奖励");
                        mRewardVerify = true;
                    }

                    @Override
                    public void onADClose() {
                        Log.v("ADTENCENT", "激励视频关闭");
                        ((ViewGroup) mAd.getView().getParent()).removeView(mAd.getView());
                        // The result goes to the game only here, after the View is gone. It is
                        // whatever onReward left, and false if onReward never came.
                        sendReward(mRewardVerify);
                        // Reloads with the code id given to showAd, not the one this load used.
                        loadRewardVideoAd(mRewardCodeId);
                    }
                }).loadAD();
            }
        });
    }

    public static void showAd(final String codeId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is taken and cleared in one step on the UI thread. A second showAd before
                // the next load then finds null and reports false at once, as AdsTest checks.
                GDTAD ad = mRewardVideoAd;
                mRewardVideoAd = null;
                if (ad == null) {
                    Log.v("ADTENCENT", "激励视频未加载");
                    sendReward(false);
                    return;
                }
                // Set before the View is added, because the close callback reads it to reload.
                mRewardCodeId = codeId;
                // Clears the previous video's result, so a video without onReward reports false.
                mRewardVerify = false;
                // The reward video is never put in mShownAds, so no hide method removes it. It
                // leaves only through onADClose.
                addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
        });
    }

    /**
     * The splash goes into the place "splash" like the other ads. No hide method targets that
     * place, so the splash stays until the ad closes itself.
     */
    public static void loadSplashAd(String codeId) {
        showIn("splash", codeId, GDTAD.SPLASH, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public static void showBanner(String codeId) {
        // Heights are in pixels, as FrameLayout.LayoutParams takes them: here a full-width
        // 150-pixel strip at the bottom. The others are 600 centred, 400 at the bottom, and the
        // whole screen.
        showIn("banner", codeId, GDTAD.EXPRESS, 150, Gravity.BOTTOM);
    }

    public static void hideBanner() {
        hideAd("banner");
    }

    public static void showInteractionExpressAd(String codeId) {
        showIn("interaction", codeId, GDTAD.EXPRESS, 600, Gravity.CENTER);
    }

    public static void hideInteractionExpressAd() {
        hideAd("interaction");
    }

    public static void showViewDrawFeedAd(String codeId) {
        showIn("viewDrawFeed", codeId, GDTAD.EXPRESS, 400, Gravity.BOTTOM);
    }

    public static void hideViewDrawFeedAd() {
        hideAd("viewDrawFeed");
    }

    public static void showDrawFeedAd(String codeId) {
        showIn("drawFeed", codeId, GDTAD.EXPRESS, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public static void hideDrawFeedAd() {
        hideAd("drawFeed");
    }

    // Loads an ad and shows it in its place, instead of the one shown there, until it closes.
    private static void showIn(final String place, final String codeId, final int type, final int height, final int gravity) {
        // The type picks the ad kind (SPLASH or EXPRESS here). Height and gravity only place the
        // View, which is added on load, not when the ad is requested.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GDTAD(mActivity, codeId, type, new GDTAD.ADListener() {
                    private GDTAD mAd;

                    @Override
                    public void onADLoad(GDTAD ad) {
                        // When this runs on the UI thread, runOnUiThread runs hideAd at once. The
                        // old ad closes, and its onADClose removes the place's entry before the
                        // new ad is put. In the other order, that remove would drop the new entry.
                        hideAd(place);
                        mShownAds.put(place, ad);
                        mAd = ad;
                        addView(ad, height, gravity);
                    }

                    @Override
                    public void onADShow() {
                        Log.v("ADTENCENT", place + "显示");
                    }

                    @Override
                    public void onADClose() {
                        Log.v("ADTENCENT", place + "关闭");
                        // The entry goes before the View, so a hide after this close finds nothing
                        // and does nothing.
                        mShownAds.remove(place);
                        ((ViewGroup) mAd.getView().getParent()).removeView(mAd.getView());
                    }
                }).loadAD();
            }
        });
    }

    /**
     * The entry and the View are dropped only in the ad's onADClose, so this relies on close()
     * reporting it. destroy comes after, so no later callback from that ad reaches the listener.
     * An empty place does nothing, so a second hide has no effect.
     */
    private static void hideAd(final String place) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDTAD ad = mShownAds.get(place);
                if (ad != null) {
                    ad.close();
                    ad.destroy();
                }
            }
        });
    }

    /**
     * Adds the View over the game's content at full width with the given height and gravity. It
     * stays until onADClose removes it from its parent.
     */
    private static void addView(GDTAD ad, int height, int gravity) {
        mActivity.addContentView(ad.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
    }

    /**
     * AdsTest expects this map to reach the script as
     * cc.AndroidSDK.pushEvent({"reward":false,"type":"rewardVideo"}), or the same with true.
     */
    private static void sendReward(boolean reward) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "rewardVideo");
        map.put("reward", reward);
        GameUtils.sendEventToCocos(map);
    }
}
