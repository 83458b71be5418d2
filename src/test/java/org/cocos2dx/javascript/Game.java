/*
 * Test helpers that play the host's part: they write the remote config the Umeng stub reads, start
 * AppActivity under Robolectric, drain the main looper (which the UI and GL queues share in the
 * stubs), and read back logs and shown Views.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The host's part for the tests: the remote config, the start, the queues and what they show. */
class Game {
    /**
     * Writes the properties to a temporary file and points the system property umeng.cconfig at
     * it, which is where the Umeng stub reads.
     */
    static void config(String properties) throws Exception {
        File file = File.createTempFile("cconfig", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), properties);
        System.setProperty("umeng.cconfig", file.getPath());
    }

    static void ratios(int r) throws Exception {
        // Gives the same value to all five keys: ratios(1) writes Interaction=1, Splash=1,
        // RewardVideo=1, Banner=1 and freeDraw=1 on separate lines.
        config("Interaction=" + r + "\nSplash=" + r + "\nRewardVideo=" + r + "\nBanner=" + r + "\nfreeDraw=" + r);
    }

    static Activity start() {
        // setup() takes the activity through onCreate to resume, so GameUtils and both ad helpers
        // are initialised with it.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // Runs the main thread's and the GL thread's queues to the end, delayed work too.
    static void runQueues() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // runToEndOfTasks advances the clock past delayed tasks. Those tasks can post more, so the
        // loop repeats until nothing is scheduled. A task that always reposts itself would keep it
        // running.
        do {
            looper.runToEndOfTasks();
        } while (!looper.getNextScheduledTaskTime().isZero());
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts the children of the content frame, where addContentView puts each ad's View.
     */
    static int viewsShown(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }
}
