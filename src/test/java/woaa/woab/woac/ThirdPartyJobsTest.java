/*
 * Robolectric tests of the third-party config, login and share flows for platform 0, which start a
 * FacebookScreen activity for a result and report to Lua. Each test calls a static entry point,
 * drains the looper and takes the intent that was started for a result. It then feeds an answer
 * through receiveResult and reads the bridge log with Launch.lua(). The expected lines show a Lua
 * function id getting one value and then being released.
 */
package woaa.woab.woac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** Third-party config, login and share, answered as the other app would. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest {

    /**
     * The platform number the calls use for Facebook; 9 below is a number with no platform.
     */
    private static final int FACEBOOK = 0;

    @Test
    public void configKeepsTheAppIdToastsOnEmptyAndIgnoresUnknownPlatforms() {
        woacAcvcvty activity = Launch.activity();
        // Clears the lines from the start so only this test's lines are compared.
        Launch.lua();
        // As the bridge hands it: an empty string that is not the interned literal.
        woacAcvcvty.thirdPartyConfig(FACEBOOK, new String(""));
        woacAcvcvty.thirdPartyConfig(FACEBOOK, "{\"appId\":\"1234\"}");
        // An unknown platform must change nothing: no toast, and the app id stays 1234.
        woacAcvcvty.thirdPartyConfig(9, "{\"appId\":\"9999\"}");
        woacAcvcvty.thirdLogin(FACEBOOK, 11);
        Launch.runLooper();

        // Only the empty config gives a toast, through the global g_NativeToast.
        assertEquals(Arrays.asList("global g_NativeToast got: 配置信息异常"), Launch.lua());
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookScreen.ACTION_LOGIN, login.getAction());
        // The login screen gets the app id kept from the valid config.
        assertEquals("1234", login.getStringExtra(FacebookScreen.EXTRA_APP_ID));
    }

    @Test
    public void loginSuccessCancelAndFailureEachReachLuaOnce() {
        woacAcvcvty activity = Launch.activity();
        Intent token = new Intent().putExtra(FacebookScreen.EXTRA_TOKEN, "tok").putExtra(FacebookScreen.EXTRA_USER_ID, "42");
        // RESULT_OK with a token gives JSON of token and userId; a cancel gives "cancel";
        // RESULT_OK with an error extra gives the error text.
        assertEquals(Arrays.asList("function 11 got: {\"token\":\"tok\",\"userId\":\"42\"}", "function 11 released"),
                loginAnswered(activity, 11, Activity.RESULT_OK, token));
        assertEquals(Arrays.asList("function 12 got: cancel", "function 12 released"),
                loginAnswered(activity, 12, Activity.RESULT_CANCELED, null));
        assertEquals(Arrays.asList("function 13 got: denied", "function 13 released"),
                loginAnswered(activity, 13, Activity.RESULT_OK, new Intent().putExtra(FacebookScreen.EXTRA_ERROR, "denied")));
    }

    private static Object loginAnswered(woacAcvcvty activity, int luaFunction, int resultCode, Intent answer) {
        woacAcvcvty.thirdLogin(FACEBOOK, luaFunction);
        Launch.runLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Drops lines from the login call itself, so got holds only the answer's effect.
        Launch.lua();
        shadowOf(activity).receiveResult(started.intent, resultCode, answer);
        Object got = Launch.lua();
        // A second answer reaches nobody.
        shadowOf(activity).receiveResult(started.intent, resultCode, answer);
        assertEquals(Collections.emptyList(), Launch.lua());
        return got;
    }

    @Test
    public void shareCompletedIsTrueAndCancelledIsFalse() {
        woacAcvcvty activity = Launch.activity();
        woacAcvcvty.shareToTarget(FACEBOOK, "title", "content", "https://example.com/", "", "true", 21);
        Launch.runLooper();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookScreen.ACTION_SHARE, share.intent.getAction());
        // With these arguments the share intent carries imageOnly true.
        assertEquals(true, share.intent.getBooleanExtra("imageOnly", false));
        Launch.lua();
        // A post id on RESULT_OK counts as completed, so Lua gets true.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra(FacebookScreen.EXTRA_POST_ID, "p1"));
        assertEquals(Arrays.asList("function 21 got: true", "function 21 released"), Launch.lua());

        woacAcvcvty.shareToTarget(FACEBOOK, "title", "content", "https://example.com/", "", "false", 22);
        Launch.runLooper();
        share = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel gives false, still followed by the release.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("function 22 got: false", "function 22 released"), Launch.lua());
    }
}
