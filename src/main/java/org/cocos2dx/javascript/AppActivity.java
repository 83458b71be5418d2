/*
 * Starts the game's activity, wires GameUtils and both ad helpers to it, and gives static getters
 * for the IMEI and ANDROID_ID that read through the last created AppActivity.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate. The static getters use it, so they need an activity to have been created
     * first.
     */
    private static AppActivity mAppActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppActivity = this;
        // GameUtils is set up and its remote config read before the ad helpers get the activity.
        // The ratios in force at start come from this initConfig, as GameUtilsTest checks.
        GameUtils.getInstance().init(this);
        GameUtils.getInstance().initConfig();
        AdvertisingUtils.init(this);
        AdTencentSDK.init(this);
    }

    // "" when the IMEI can't be read: no permission, or none on this device.
    public static String getIMEI2() {
        try {
            TelephonyManager tm = (TelephonyManager) mAppActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    // "" when no ANDROID_ID is set.
    public static String getAndroidId2() {
        String androidId = Settings.Secure.getString(mAppActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
