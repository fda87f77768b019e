/*
 * Stand-in for Facebook's login and share screens (a sign-in service, not rebuilt here). Each
 * registers its callback on the activity's callback manager and starts its screen with
 * startActivityForResult; the other app's answer comes back through the activity's
 * onActivityResult. It decides nothing itself: an error in the answer is a failure, RESULT_OK with
 * the answer's key (a token for login, a post id for share) is a success, RESULT_CANCELED a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class FacebookScreen {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_LOGIN = 7001;
    public static final int REQUEST_SHARE = 7002;
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    public interface Callback {
        void onSuccess(Intent answer);

        void onCancel();

        void onError(String error);
    }

    private FacebookScreen() {
    }

    public static void logIn(Activity activity, e_2 callbackManager, String appId, Callback callback) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, appId);
        open(activity, callbackManager, intent, REQUEST_LOGIN, EXTRA_TOKEN, callback);
    }

    public static void share(Activity activity, e_2 callbackManager, Bundle content, Callback callback) {
        Intent intent = new Intent(ACTION_SHARE).putExtras(content);
        open(activity, callbackManager, intent, REQUEST_SHARE, EXTRA_POST_ID, callback);
    }

    private static void open(Activity activity, e_2 callbackManager, Intent intent, int requestCode,
                             final String successKey, final Callback callback) {
        callbackManager.register(requestCode, new e_2.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(error);
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(successKey)) {
                    callback.onSuccess(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError("no " + successKey + " in the answer");
                }
            }
        });
        activity.startActivityForResult(intent, requestCode);
    }
}
