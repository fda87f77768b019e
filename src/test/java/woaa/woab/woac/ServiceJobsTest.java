/*
 * Robolectric tests of woacAcvcvty's static entry points for analytics, attribution, the install
 * referrer, the microphone and the Firebase settings. Most tests start the activity through
 * Launch, call an entry point and drain the main looper. They then compare the lines logged under
 * each service's tag, or the values returned. ShadowBusyMicrophone gives an AudioRecord whose
 * native setup fails, for the one test that asks for it through @Config.
 */
package woaa.woab.woac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.media.AudioRecord;
import android.os.Parcel;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.f0.g;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Analytics, attribution, the install referrer, the microphone checks and the Firebase settings. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Test
    public void adjustStartsWithTheTokenAndTracksEvents() {
        Launch.activity();
        woacAcvcvty.adjustID("app-token");
        woacAcvcvty.adjustEvent("ev1");
        Launch.runLooper();
        // e_2.c logs the token, environment and log level. So this expects a production config at
        // VERBOSE, then one event line per adjustEvent call.
        assertEquals(Arrays.asList("started app-token production log VERBOSE", "event ev1"), Launch.logged(c.a.a.e_2.TAG));
    }

    @Test
    public void analyticsEventsReachFirebaseFacebookAndAdjust() {
        Launch.activity();
        woacAcvcvty.onRegistration();
        woacAcvcvty.onRevenue("25");
        woacAcvcvty.onGetLevel("3");
        woacAcvcvty.onPlayGame("g7");
        woacAcvcvty.onDescription("whatsapp");
        woacAcvcvty.onBouns();
        Launch.runLooper();

        List<String> firebase = Launch.logged(FirebaseAnalytics.TAG);
        List<String> facebook = Launch.logged(g.TAG);
        String[] names = {"sign_up", "purchase", "level_up", "tutorial_complete", "share", "bonus_claimed"};
        String[] facebookNames = {"fb_mobile_complete_registration", "purchase 25 INR", "fb_mobile_level_achieved",
                "fb_mobile_tutorial_completion", "share", "bonus_claimed"};
        // Each call logs one line under each tag in call order, so entry i of each list belongs to
        // names[i].
        assertEquals(names.length, firebase.size());
        assertEquals(names.length, facebook.size());
        for (int i = 0; i < names.length; i++) {
            // The trailing space stops a short name matching the start of a longer one; the logged
            // line is the failure message.
            assertTrue(firebase.get(i), firebase.get(i).startsWith(names[i] + " "));
            assertTrue(facebook.get(i), facebook.get(i).startsWith(facebookNames[i] + " "));
        }
        assertTrue(firebase.get(1).contains("score=25"));
        assertTrue(firebase.get(2).contains("level=3"));
        assertTrue(firebase.get(3).contains("game_id=g7"));
        assertTrue(firebase.get(4).contains("platform=whatsapp"));
        // Of these calls, only onBouns reaches e_2, and its event token is the bonusClaimed string
        // resource.
        assertEquals(Arrays.asList("event " + RuntimeEnvironment.getApplication().getString(R.string.bonusClaimed)),
                Launch.logged(c.a.a.e_2.TAG));

        // A decimal amount is passed through as given, with INR. Its line comes right after the
        // first six, at index names.length.
        woacAcvcvty.onRevenue("9.99");
        Launch.runLooper();
        assertTrue(Launch.logged(g.TAG).get(names.length).startsWith("purchase 9.99 INR "));
    }

    @Test
    public void adIdIsWhatAdjustHandsOver() {
        // sdfsdg is emptied before the start. The id then read has the form of the UUID that e_2.b
        // posts: 36 characters of hex digits and hyphens.
        woacAcvcvty.sdfsdg = "";
        Launch.activity();
        assertTrue(woacAcvcvty.getUserAdid().matches("[0-9a-f-]{36}"));
    }

    @Test
    public void referrerComesFromTheStoresAnswer() {
        // Non-null details make InstallReferrerClient answer OK. The finally puts back null so the
        // static does not carry over to other tests in the JVM.
        InstallReferrerClient.setDetails(new ReferrerDetails("utm_source=ads", 1700000000L, 1700000100L, "1.0"));
        try {
            Launch.activity();
            // InstallReferrerClient answers on the main looper, so the referrer is only there
            // after draining it.
            Launch.runLooper();
            assertEquals("utm_source=ads", woacAcvcvty.referrerUrl());
        } finally {
            InstallReferrerClient.setDetails(null);
        }
    }

    @Test
    public void microphoneTestAndRecordPermission() {
        woacAcvcvty activity = Launch.activity();
        woacAcvcvty.testRecordService();
        // Only the first two MyTest lines are compared.
        assertEquals(Arrays.asList(" testRecordService start test", " testRecordService stop test"), Launch.logged("MyTest").subList(0, 2));
        assertTrue(woacAcvcvty.isHaveRecordPermission());
        // This is Robolectric's own mutable package info, so replacing requestedPermissions
        // changes what the next check sees without a restart.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET}; // a package without RECORD_AUDIO
        assertFalse(woacAcvcvty.isHaveRecordPermission());
    }

    /** A microphone that another app holds, or that the app may not use: the recorder cannot be set up. */
    @Implements(AudioRecord.class)
    public static class ShadowBusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Any positive size passes through AudioRecord.getMinBufferSize, so setup is the step
            // that fails.
            return 3528;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int audioFormat, int bufferSize, int[] session, Parcel source, long nativeRecord, int history, int flags) {
            // A failed native setup leaves the AudioRecord uninitialized, and startRecording on it
            // throws IllegalStateException.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void microphoneTestOnABusyMicrophoneEndsWithoutACrash() {
        Launch.activity();
        woacAcvcvty.testRecordService();
        // The middle line shows that the failure was caught and logged, and the stop line still
        // follows.
        assertEquals(Arrays.asList(" testRecordService start test", " testRecordService illegal stop", " testRecordService stop test"),
                Launch.logged("MyTest").subList(0, 3));
    }

    @Test
    public void firebaseSettingsAreReadForThisPackageAndNullForTheNamedCases() {
        woacAcvcvty activity = Launch.activity();
        Map<String, String> settings = woacAcvcvty.readJsonFile(activity);
        // readJsonFile gives the settings under these keys: ApplicationId, ApiKey, client_id and
        // ProjectId.
        assertEquals("1:000000000000:android:0000000000000000", settings.get("ApplicationId"));
        assertEquals("placeholder-api-key", settings.get("ApiKey"));
        assertEquals("000000000000-placeholder.apps.googleusercontent.com", settings.get("client_id"));
        assertEquals("woac-placeholder", settings.get("ProjectId"));

        // project and client are the smallest JSON around each null case. These are no text at
        // all, no client entry, and a client for this package whose oauth_client list is empty.
        String project = "\"project_info\":{\"project_id\":\"p\",\"firebase_url\":\"u\",\"project_number\":\"1\",\"storage_bucket\":\"b\"}";
        String client = "{\"client_info\":{\"mobilesdk_app_id\":\"a\",\"android_client_info\":{\"package_name\":\"woaa.woab.woac\"}},"
                + "\"api_key\":[{\"current_key\":\"k\"}],\"oauth_client\":[]}";
        assertNull(woacAcvcvty.parse("", "woaa.woab.woac"));
        assertNull(woacAcvcvty.parse("{" + project + ",\"client\":[]}", "woaa.woab.woac"));
        assertNull(woacAcvcvty.parse("{" + project + ",\"client\":[" + client + "]}", "woaa.woab.woac"));
    }
}
