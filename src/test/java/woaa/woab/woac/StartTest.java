/*
 * Robolectric tests of what woacAcvcvty's launch registers and of how its storage permission
 * request is answered. start() puts a recording listener in permissionsResult before setup, so the
 * request made during start, and its answer, reach that listener. startAndAnswer then feeds the
 * recorded request back through onRequestPermissionsResult with chosen grant results.
 */
package woaa.woab.woac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import org.cocos2dx.utils.PermissionsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * assertArrayEquals compares element by element, so the order must match the request's: write,
     * then read.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void launcherStartsTheActivityWithItsListeners() {
        woacAcvcvty activity = Launch.activity();
        Context app = RuntimeEnvironment.getApplication();

        // instance is the static the start points at the running activity.
        assertSame(activity, woacAcvcvty.instance);
        // A battery receiver, a telephony listener and an observer on external images must each be
        // registered; only non-emptiness is checked.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        assertNotNull(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void storagePermissionAnswersReachTheListener() {
        // One denial among the two results gives forbid; both granted gives pass. The listener is
        // told once either way.
        assertEquals(Arrays.asList("forbid"), startAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertEquals(Arrays.asList("pass"), startAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));

        // With both permissions granted before the start, no request is made and pass is told at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        List<String> told = new ArrayList<String>();
        woacAcvcvty activity = start(told);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("pass"), told);
    }

    private static woacAcvcvty start(final List<String> told) {
        ActivityController<woacAcvcvty> controller = Launch.controller();
        // Set on the built activity before setup, so the listener is in place when the start asks
        // for permissions.
        controller.get().permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                told.add("pass");
            }

            @Override
            public void forbitPermissons() {
                told.add("forbid");
            }
        };
        return controller.setup().get();
    }

    private static List<String> startAndAnswer(int... grants) {
        List<String> told = new ArrayList<String>();
        woacAcvcvty activity = start(told);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grant results are matched to request.requestedPermissions by index.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        return told;
    }
}
