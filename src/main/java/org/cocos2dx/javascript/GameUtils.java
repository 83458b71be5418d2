/*
 * Sends each ad request in the Cocos2d-x game to one of two ad wrappers, AdvertisingUtils or
 * AdTencentSDK. For each ad format it picks the wrapper at random, using a probability that Umeng
 * remote config can override. A singleton holds these probabilities and remembers which wrapper
 * showed each format last, so the matching hide call reaches that same wrapper. Static tables map
 * channelID to the placement id each wrapper receives. The expected call order is getInstance,
 * then init, then initConfig, then the static show and hide methods. The class also logs device
 * identifiers with their MD5 hashes and pushes event maps to the JavaScript side.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class GameUtils {
    /**
     * Placement ids passed to AdTencentSDK, indexed by channelID. Every entry in this table is the
     * same string, so the channel never changes the banner id sent.
     */
    private static String[] bannerT = {
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
            "3041321009585425",
    };

    /**
     * Same layout as bannerT: twenty identical entries, so every channel gets one splash id for
     * AdTencentSDK.
     */
    private static String[] splashAdT = {
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207",
            "2051226049588207"

    };

    /**
     * Unlike the two tables above, each row differs. The trailing //n marks are 1-based, so
     * channelID 0 selects the row marked //1 and channelID 19 selects //20.
     */
    private static String[] drawFreeT = {
            "9061078325054996", //1
            "3041128176669910", //2
            "7021728106064938",//3
            "4071324126971061",//4
            "5001525106572096",//5
            "4021320166570049",//6
            "1011320146472162",//7
            "7051623186773167",//8
            "5041325136771258",//9
            "3071524186677353",//10
            "7091327360789417",//11
            "4001824390586520",//12
            "7001128360982593",//13
            "4051529310787516",//14
            "9061327370886539",//15
            "8091220380681672",//16
            "1051725300284675",//17
            "7051427300287668",//18
            "5051427310289751",//19
            "6061325390887744",//20
    };

    private static String[] interactionT = {
            "2081571365255948",//1
            "6001927176466956",//2
            "9041023146077050",//3
            "7041520186072014",//4
            "4051622166275078",//5
            "4001423146179161",//6
            "1081529196972154",//7
            "8091922196372247",//8
            "4081820166977361",//9
            "6001420136973308",//10
            "2061422380181479",//11
            "6051529340284522",//12
            "5091025320985525",//13
            "9041824310586518",//14
            "3011422390487641",//15
            "5011528380584684",//16
            "4081927380680647",//17
            "1001421340484740",//18
            "1081420360783753",//19
            "5041720340482756",//20

    };

    private static String[] rewardT = {
            "3061573325254907",//1
            "1061228136467963",//2
            "4041926156760989",//3
            "5051327156974083",//4
            "9001127186977017",//5
            "7081422166778180",//6
            "6081329156577163",//7
            "1061620166171240",//8
            "9051727136676330",//9
            "8061028136276395",//10
            "9031023310087418",//11
            "8091624370387501",//12
            "7001825320983594",//13
            "8071027330385587",//14
            "5061329340185640",//15
            "1011626380981663",//16
            "2091125320582666",//17
            "8081222300185659",//18
            "9091221380883722",//19
            "8081526300986715",//20

    };

    /**
     * Ids handed to AdvertisingUtils. Each of these tables pairs row by row with the matching ...T
     * table through the same channelID.
     */
    private static String[] bannerC = {
            "945990821",//1
            "945337434",//2
            "945337449",//3
            "945337468",//4
            "945337478",//5
            "945337489",//6
            "945337502",//7
            "945337522",//8
            "945337534",//9
            "945337545",//10
            "945368650",//11
            "945368668",//12
            "945368689",//13
            "945368701",//14
            "945368710",//15
            "945368719",//16
            "945368734",//17
            "945368748",//18
            "945368761",//19
            "945368775",//20


    };

    private static String[] splashAdC = {
            "887457999",//1
            "887354542",//2
            "887354544",//3
            "887354545",//4
            "887354549",//5
            "887354553",//6
            "887354554",//7
            "887354556",//8
            "887354557",//9
            "887354559",//10
            "887360150",//11
            "887360154",//12
            "887360157",//13
            "887360158",//14
            "887360160",//15
            "887360164",//16
            "887360167",//17
            "887360169",//18
            "887360171",//19
            "887360173",//20


    };

    private static String[] drawFreeC = {
            "945990813",//1
            "945337433",//2
            "945337447",//3
            "945337463",//4
            "945337476",//5
            "945337487",//6
            "945337500",//7
            "945337519",//8
            "945337531",//9
            "945337543",//10
            "945368647",//11
            "945368667",//12
            "945368688",//13
            "945368699",//14
            "945368709",//15
            "945368715",//16
            "945368731",//17
            "945368746",//18
            "945368759",//19
            "945368771",//20


    };

    private static String[] interactionC = {
            "945990823",//1
            "945337435",//2
            "945337451",//3
            "945337469",//4
            "945337479",//5
            "945337492",//6
            "945337505",//7
            "945337524",//8
            "945337536",//9
            "945337548",//10
            "945368652",//11
            "945368670",//12
            "945368692",//13
            "945368702",//14
            "945368711",//15
            "945368721",//16
            "945368735",//17
            "945368750",//18
            "945368762",//19
            "945368778",//20


    };

    private static String[] rewardC = {
            "945990827",//1
            "945337441",//2
            "945337456",//3
            "945337471",//4
            "945337484",//5
            "945337496",//6
            "945337514",//7
            "945337528",//8
            "945337541",//9
            "945337559",//10
            "945368654",//11
            "945368672",//12
            "945368696",//13
            "945368706",//14
            "945368713",//15
            "945368725",//16
            "945368745",//17
            "945368755",//18
            "945368768",//19
            "945368779",//20

    };
    /**
     * Indexes every placement table. Each table holds 20 entries, so any value outside 0..19 makes
     * the lookups throw ArrayIndexOutOfBoundsException.
     */
    private static int channelID;
    /**
     * Each random* value is the chance of choosing AdvertisingUtils, compared against
     * Math.random() in [0,1). At 0.5 each wrapper wins about half the time. At 1, as for splash
     * and banner here, Math.random() is always below it, so AdvertisingUtils always wins until
     * initConfig replaces the value.
     */
    private double randomInteraction = 0.5;
    private double randomSplash = 1;
    private double randomRewardVideo = 0.5;
    private double randomBanner = 1;
    private double randomFreeDraw = 0.5;
    /**
     * These flags record which wrapper the last show went to (true means AdvertisingUtils).
     * Because they start true, a hide issued before any show goes to AdvertisingUtils.
     */
    private boolean lastInteraction = true;
    private boolean lastBanner = true;
    private boolean lastFreeDraw = true;
    private static UMRemoteConfig umRemoteConfig;
    private static AppActivity mAppActivity;
    private static GameUtils mInstance = null;

    /**
     * The static ad methods read fields through mInstance, so this must run before any of them, or
     * they throw NullPointerException.
     */
    public static GameUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GameUtils();
        }
        return mInstance;
    }

    public void init(AppActivity appActivity) {
        // Stored statically so sendEventToCocos can reach the activity later. This method must run
        // before initConfig, which reads umRemoteConfig without a null check.
        mAppActivity = appActivity;
        umRemoteConfig = UMRemoteConfig.getInstance();
        umRemoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());

    }

    /**
     * Only the presence of Interaction is tested. The other four keys are parsed as they come, so
     * each must hold numeric text. A value that fails to parse throws out of this method, and
     * fields assigned before it keep their new values. For example, Interaction set to "0.3" makes
     * AdvertisingUtils serve about 30% of interstitials.
     */
    public void initConfig() {
        if (umRemoteConfig.getConfigValue("Interaction") != null) {
            randomInteraction = Double.parseDouble(umRemoteConfig.getConfigValue("Interaction"));
            randomSplash = Double.parseDouble(umRemoteConfig.getConfigValue("Splash"));
            randomRewardVideo = Double.parseDouble(umRemoteConfig.getConfigValue("RewardVideo"));
            randomBanner = Double.parseDouble(umRemoteConfig.getConfigValue("Banner"));
            randomFreeDraw = Double.parseDouble(umRemoteConfig.getConfigValue("freeDraw"));
            Log.v("GAMEUTILS", "初始化config:" + randomInteraction + randomSplash + randomRewardVideo + randomBanner + randomFreeDraw);
        }
    }


    /**
     * Preloads the reward video in both wrappers, because showRewardVideoAd decides only at show
     * time which of the two will play.
     */
    public static void loadRewardVideoAd() {
        Log.v("GAMEUTILS", "加载腾讯激励视频");
        AdTencentSDK.loadRewardVideoAd(rewardT[channelID]);
        Log.v("GAMEUTILS", "加载穿山甲激励视频");
        AdvertisingUtils.loadRewardVideoAd(rewardC[channelID], 1);
    }

    /**
     * Reward video records no last-used flag, since no hide counterpart needs one.
     */
    public static void showRewardVideoAd() {
        if (Math.random() < mInstance.randomRewardVideo) {
            Log.v("GAMEUTILS", "显示穿山甲激励视频");
            AdvertisingUtils.showAd(rewardC[channelID]);
        } else {
            Log.v("GAMEUTILS", "显示腾讯激励视频");
            AdTencentSDK.showAd(rewardT[channelID]);
        }
    }

    /**
     * The splash calls are load methods, not show methods. Presumably each wrapper displays the
     * splash once its load completes.
     */
    public static void showSplashAd() {
        if (Math.random() < mInstance.randomSplash) {
            Log.v("GAMEUTILS", "显示穿山甲开屏视频");
            AdvertisingUtils.loadSplashAd(splashAdC[channelID]);
        } else {
            Log.v("GAMEUTILS", "显示腾讯开屏视频");
            AdTencentSDK.loadSplashAd(splashAdT[channelID]);
        }
    }

    public static void showBanner() {
        if (Math.random() < mInstance.randomBanner) {
            Log.v("GAMEUTILS", "显示穿山甲Banner广告");
            AdvertisingUtils.showBanner(bannerC[channelID]);
            // Remembered so hideBanner closes the banner in the wrapper that actually showed it.
            mInstance.lastBanner = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯Banner广告");
            AdTencentSDK.showBanner(bannerT[channelID]);
            mInstance.lastBanner = false;
        }
    }

    public static void hideBanner() {
        if (mInstance.lastBanner) {
            Log.v("GAMEUTILS", "隐藏穿山甲Banner广告");
            AdvertisingUtils.hideBanner();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯Banner广告");
            AdTencentSDK.hideBanner();
        }
    }

    /**
     * Shares its pattern with the banner pair: the random pick here sets lastInteraction, and
     * hideInteractionExpressAd reads it.
     */
    public static void showInteractionExpressAd() {
        if (Math.random() < mInstance.randomInteraction) {
            Log.v("GAMEUTILS", "显示穿山甲插屏");
            AdvertisingUtils.showInteractionExpressAd(interactionC[channelID]);
            mInstance.lastInteraction = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯插屏");
            AdTencentSDK.showInteractionExpressAd(interactionT[channelID]);
            mInstance.lastInteraction = false;
        }
    }

    public static void hideInteractionExpressAd() {
        if (mInstance.lastInteraction) {
            Log.v("GAMEUTILS", "隐藏穿山甲插屏");
            AdvertisingUtils.hideInteractionExpressAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯插屏");
            AdTencentSDK.hideInteractionExpressAd();
        }
    }


    /**
     * This method shares randomFreeDraw and lastFreeDraw with showDrawFeedAd. Whichever of the two
     * ran last decides where both hide methods route.
     */
    public static void showViewDrawFeedAd() {
        if (Math.random() < mInstance.randomFreeDraw) {
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showViewDrawFeedAd(drawFreeC[channelID]);
            mInstance.lastFreeDraw = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯信息流广告");
            // This branch passes one fixed id instead of a drawFreeT entry, so its id does not
            // depend on channelID.
            AdTencentSDK.showViewDrawFeedAd("6081326357152303");
            mInstance.lastFreeDraw = false;
        }
    }

    /**
     * Routing follows lastFreeDraw even if it was set by showDrawFeedAd rather than
     * showViewDrawFeedAd.
     */
    public static void hideViewDrawFeedAd() {
        if (mInstance.lastFreeDraw) {
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideViewDrawFeedAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯信息流广告");
            AdTencentSDK.hideViewDrawFeedAd();
        }
    }

    public static void showDrawFeedAd() {
        if (Math.random() < mInstance.randomFreeDraw) {
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showDrawFeedAd(drawFreeC[channelID]);
            mInstance.lastFreeDraw = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯信息流广告");
            AdTencentSDK.showDrawFeedAd(drawFreeT[channelID]);
            mInstance.lastFreeDraw = false;
        }
    }

    public static void hideDrawFeedAd() {
        if (mInstance.lastFreeDraw) {
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideDrawFeedAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯信息流广告");
            AdTencentSDK.hideDrawFeedAd();
        }
    }

    /**
     * Reads three identifiers and logs each raw value and its MD5. Nothing is returned. The only
     * checked exception comes from getMD5 if the runtime lacks MD5.
     */
    public static void getPhoneInfo() throws NoSuchAlgorithmException {
        Log.v("GAMEUTILS", "获取设备信息");
        String androididSystem;
        String imeiSystem;
        String macSystem;
        //imei
        imeiSystem = AppActivity.getIMEI2();
        Log.v("GAMEUTILS", "imei" + imeiSystem + "over");
        if (imeiSystem != "") {
            Log.v("GAMEUTILS", "imeimd5: " + getMD5(imeiSystem));
        }
        //mac地址
        macSystem = getNewMac();
        Log.v("GAMEUTILS", "mac" + macSystem);
        if (macSystem != "") {
            // Colons are stripped before hashing, so "0A:1B:2C:3D:4E:5F" is hashed as
            // "0A1B2C3D4E5F".
            macSystem = macSystem.replace(":", "");
            Log.v("GAMEUTILS", "mac" + macSystem);
            Log.v("GAMEUTILS", "macmd5 : " + getMD5(macSystem));
        }
        //安卓id
        androididSystem = AppActivity.getAndroidId2();
        Log.v("GAMEUTILS", "androidid" + androididSystem + "over");
        if (androididSystem != "") {
            Log.v("GAMEUTILS", "androididmd5: " + getMD5(androididSystem));
        }
    }

    /**
     * MessageDigest yields 16 bytes, which getString turns into 32 lowercase hex characters.
     * getBytes uses the platform default charset, so the hash depends on that encoding.
     */
    static public String getMD5(String val) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(val.getBytes());
        byte[] m = md5.digest();
        return getString(m);
    }

    //获取新版本Mac地址的方法
    private static String getNewMac() {
        try {
            // Any failure while listing interfaces is caught below, and the method then returns an
            // empty string.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (matched case-insensitively) is used. With no
                // such interface, the loop ends and the method returns an empty string.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value, so (byte)0xFF gives
                    // "FF:". Each byte leaves a trailing colon.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Drops the last colon, turning "0A:FF:" into "0A:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int v = b[i];
            // Maps a signed byte to 0..255. For example, -1 becomes 255 and prints as "ff".
            v = v < 0 ? 256 + v : v;
            // Single-digit values are padded, so 5 prints as "05" and every byte gives exactly two
            // characters.
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    public static void sendEventToCocos(Map map) {
        // For example, a map holding type=reward becomes
        // cc.AndroidSDK.pushEvent({"type":"reward"}). This needs mAppActivity, which init sets.
        final String eventCall = "cc.AndroidSDK.pushEvent(" + new JSONObject(map) + ")";
        // The JavaScript is run on the GL thread through runOnGLThread, because the Cocos2d-x
        // bridge evaluates scripts on that thread and a call from any other thread is unsafe.
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.v("GAMEUTILS", "数据传送:" + eventCall);
                Cocos2dxJavascriptJavaBridge.evalString(eventCall);
            }
        });
    }

}
