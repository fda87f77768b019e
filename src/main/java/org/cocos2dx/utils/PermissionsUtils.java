/*
 * Keeps one pending permission request at a time. checkPermissions stores the request code and
 * listener before asking the activity for the missing permissions. The activity must forward its
 * result to onRequestPermissionsResult, which answers that listener once.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and tells a listener whether all of them were granted. */
public class PermissionsUtils {

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    private static final PermissionsUtils INSTANCE = new PermissionsUtils();

    private int mRequestCode = -1;
    private IPermissionsResult mResult;

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    /** Asks for those permissions not yet granted; tells passPermissons() at once when none is missing. */
    public void checkPermissions(Activity activity, String[] permissions, int requestCode, IPermissionsResult result) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        // A later request overwrites these, so only the newest listener is ever answered.
        mRequestCode = requestCode;
        mResult = result;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != mRequestCode || mResult == null) {
            return;
        }
        IPermissionsResult result = mResult;
        // The listener is cleared before it is answered, so a repeated result for the same code is
        // ignored.
        mResult = null;
        // An empty answer means the request was cut short: nothing was granted.
        boolean granted = grantResults.length > 0;
        // Every permission must be granted: results GRANTED and DENIED give false and lead to
        // forbitPermissons.
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
