/*
 * Takes its inputs from system properties: imei and android_id for the device, and calls, a
 * comma-separated list of static GameUtils methods run in order with the queues drained after
 * each.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start example (see README): under Robolectric it does the host's part, and the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void run() throws Exception {
        // Sends every Log call, the stubs' included, to standard output, so the run can be
        // followed.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that the IMEI can be read through getImei.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(System.getProperty("imei"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android_id"));
        Game.start();
        for (String call : System.getProperty("calls").split(",")) {
            // Split at the first colon only: "name" calls name(), and "name:a:b" calls
            // name("a:b"). An unknown name or a wrong argument count throws and fails the run.
            String[] parts = call.split(":", 2);
            Object result = parts.length == 1 ? GameUtils.class.getMethod(call).invoke(null)
                    : GameUtils.class.getMethod(parts[0], String.class).invoke(null, parts[1]);
            // A void method gives null, so nothing is printed for it.
            if (result != null) {
                System.out.println(call + " -> " + result);
            }
            // Drained after each call, so loads, closes and GL work finish before the next call.
            Game.runQueues();
        }
    }
}
