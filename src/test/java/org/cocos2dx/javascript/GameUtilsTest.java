/*
 * Checks GameUtils through its logs and the script calls: which SDK the config ratios pick, how
 * initConfig treats a missing or bad key, what getPhoneInfo logs, getMD5's format, and that events
 * go through the GL queue.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {
    @Test
    public void startUsesTheRatiosGivenBeforeIt() throws Exception {
        Game.ratios(1);
        // The ratios take effect at start, because onCreate calls initConfig.
        Game.start();
        GameUtils.showSplashAd();
        assertTrue(Game.logs("GAMEUTILS").contains("显示穿山甲开屏视频"));
        Game.ratios(0);
        // A new activity re-reads the config, now with ratio 0.
        Game.start();
        GameUtils.showSplashAd();
        assertTrue(Game.logs("GAMEUTILS").contains("显示腾讯开屏视频"));
    }

    @Test
    public void initConfigKeepsTheRatiosWithoutInteractionAndStopsAtABadValue() throws Exception {
        Game.ratios(0);
        Game.start();
        // No Interaction key: the earlier ratios stay, so Splash=1 alone leaves the splash with
        // 腾讯.
        Game.config("Splash=1");
        GameUtils.getInstance().initConfig();
        GameUtils.showSplashAd();
        assertTrue(Game.logs("GAMEUTILS").contains("显示腾讯开屏视频"));

        Game.config("Interaction=1\nSplash=x\nBanner=1");
        // The bad Splash value throws NumberFormatException. Interaction=1 has already switched to
        // 穿山甲, but Banner=1 is not applied, so the banner stays with 腾讯.
        assertThrows(NumberFormatException.class, () -> GameUtils.getInstance().initConfig());
        GameUtils.showInteractionExpressAd();
        GameUtils.showBanner();
        List<String> logs = Game.logs("GAMEUTILS");
        assertTrue(logs.contains("显示穿山甲插屏") && logs.contains("显示腾讯Banner广告"));
    }

    @Test
    public void getPhoneInfoLogsTheIdentifiersAndTheirMD5() throws Exception {
        Game.start();
        GameUtils.getPhoneInfo();
        List<String> logs = Game.logs("GAMEUTILS");
        // Neither can be read yet: nothing to hash.
        assertTrue(logs.contains("imeiover") && logs.contains("androididover"));
        assertFalse(logs.toString().contains("imeimd5") || logs.toString().contains("androididmd5"));

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With both set, the AppActivity getters return them, so a hash line is logged for each.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        GameUtils.getPhoneInfo();
        logs = Game.logs("GAMEUTILS");
        assertTrue(logs.contains("imeimd5: af2d48f2495881aed1737bb21017f9b6"));
        assertTrue(logs.contains("androididmd5: cf95dc53f383f9a836fd749f3ef439cd"));
    }

    @Test
    public void getMD5GivesLowercaseHexWithEachByteInTwoDigits() throws Exception {
        // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all.
        assertEquals("5d41402abc4b2a76b9719d911017c592", GameUtils.getMD5("hello"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", GameUtils.getMD5(""));
    }

    @Test
    public void sendEventToCocosReachesTheScriptOnlyFromTheGLQueue() throws Exception {
        Game.start();
        GameUtils.sendEventToCocos(Collections.singletonMap("type", "win"));
        // Nothing yet: the event waits in the GL queue, which the stub runs on the main looper.
        assertEquals(0, Game.logs("Cocos2dxJavascriptJavaBridge").size());
        Game.runQueues();
        // A one-entry map becomes the JSON argument of cc.AndroidSDK.pushEvent.
        assertEquals(Collections.singletonList("cc.AndroidSDK.pushEvent({\"type\":\"win\"})"),
                Game.logs("Cocos2dxJavascriptJavaBridge"));
    }
}
