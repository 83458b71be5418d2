/*
 * Runs each ad flow under Robolectric once per ratio, driving GameUtils as the game would and
 * checking the script events, the SDK logs and the Views under the activity's content.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Each ad job on either side: ratio 1 picks AdvertisingUtils (穿山甲), 0 picks AdTencentSDK (腾讯). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdsTest {
    /**
     * The script call expected from a reward result, with %s as the reward flag.
     */
    private static final String EVENT = "cc.AndroidSDK.pushEvent({\"reward\":%s,\"type\":\"rewardVideo\"})";
    /**
     * Each pair is a show and its hide, called as no-argument static GameUtils methods.
     */
    private static final Runnable[][] SHOW_AND_HIDE = {
            {GameUtils::showBanner, GameUtils::hideBanner},
            {GameUtils::showInteractionExpressAd, GameUtils::hideInteractionExpressAd},
            {GameUtils::showViewDrawFeedAd, GameUtils::hideViewDrawFeedAd},
            {GameUtils::showDrawFeedAd, GameUtils::hideDrawFeedAd},
    };

    @Parameters(name = "ratio {0}")
    public static List<Integer> ratios() {
        return Arrays.asList(1, 0);
    }

    @Parameter
    public int ratio;

    @Test
    public void rewardVideoTellsTheGameWhetherItWasEarned() throws Exception {
        // Written before start, because onCreate reads the config.
        Game.ratios(ratio);
        Game.start();
        GameUtils.loadRewardVideoAd();
        // Lets the posted load answer, so a video is waiting before the show.
        Game.runQueues();
        GameUtils.showRewardVideoAd();
        // A second show while the first plays finds none loaded.
        GameUtils.showRewardVideoAd();
        // Runs the stub's 15-second video to its end: reward, close, the true event, then the
        // reload.
        Game.runQueues();
        // false comes first, from the second show, which finds nothing loaded. true comes when the
        // first video closes.
        assertEquals(Arrays.asList(String.format(EVENT, false), String.format(EVENT, true)),
                Game.logs("Cocos2dxJavascriptJavaBridge"));
        // The next one is loaded once the shown one closes.
        assertEquals(2, Collections.frequency(Game.logs(ratio == 1 ? "ADVERTISING" : "ADTENCENT"), "激励视频加载完成"));
    }

    @Test
    public void eachShowPutsItsAdInTheActivityAndItsHideTakesItAwayOnTheSameSide() throws Exception {
        Game.ratios(ratio);
        Activity activity = Game.start();
        GameUtils.showSplashAd();
        // idle runs only tasks due now, so the splash View is added but its 5-second timer has not
        // fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Game.viewsShown(activity));
        // The splash goes when the SDK says it is dismissed.
        Game.runQueues();
        assertEquals(0, Game.viewsShown(activity));
        for (Runnable[] showAndHide : SHOW_AND_HIDE) {
            showAndHide[0].run();
            showAndHide[0].run();
            Game.runQueues();
            // The second replaces the first.
            assertEquals(1, Game.viewsShown(activity));
            // The hide goes to the side that showed, whatever the ratio is now.
            Game.ratios(1 - ratio);
            // initConfig re-reads the flipped ratios, so a new show would now go to the other
            // side.
            GameUtils.getInstance().initConfig();
            showAndHide[1].run();
            Game.runQueues();
            assertEquals(0, Game.viewsShown(activity));
            // Restores the ratio and config for the next pair.
            Game.ratios(ratio);
            GameUtils.getInstance().initConfig();
        }
    }
}
