/*
 * Builds woacAcvcvty through Robolectric with a launcher intent, and always makes a connected
 * mobile network active first. activity() runs the whole start and drops the intent queued by its
 * permission request. runLooper drains posted and delayed main-thread work, which is how e_2 and
 * InstallReferrerClient deliver their answers. logged reads Robolectric's captured Log lines by
 * tag; lua does the same for the bridge's tag and then clears the log, so each call sees only what
 * came after the previous one.
 */
package woaa.woab.woac;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts woacAcvcvty as the launcher does, on a network that Android would describe, and reads what Lua got. */
final class Launch {

    private Launch() {
    }

    static ActivityController<woacAcvcvty> controller() {
        return controller(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static ActivityController<woacAcvcvty> controller(Intent intent) {
        // The network is set before the build. A test wanting another network at start must call
        // setNetwork after controller() and before setup().
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        return Robolectric.buildActivity(woacAcvcvty.class, intent);
    }

    /** The started activity, with the start's permission request taken off its started intents. */
    static woacAcvcvty activity() {
        woacAcvcvty activity = controller().setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Makes the active network a connected one of this type, or none for -1. */
    static void setNetwork(int type, String typeName) {
        NetworkInfo info = null;
        // Any negative type leaves info null, which makes the active network none.
        if (type >= 0) {
            // Subtype 0, available and connected.
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
            // Android names the type; Robolectric's NetworkInfo leaves the name out.
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until no message is left, delayed ones too. */
    static void runLooper() {
        // runToEndOfTasks covers what is queued when it starts, and the tasks it runs may post
        // more, delayed or not. So this repeats until the looper is idle with nothing scheduled.
        do {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        } while (!shadowOf(Looper.getMainLooper()).isIdle()
                || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    /** The messages logged under the tag, one line each. */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua got since the last call, one line each, and forgets the log. */
    static List<String> lua() {
        List<String> got = logged(Cocos2dxLuaJavaBridge.TAG);
        // ShadowLog.clear drops every tag's lines, not only the bridge's, so later logged() calls
        // also start fresh.
        ShadowLog.clear();
        return got;
    }
}
