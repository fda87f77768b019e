/*
 * Maps Lua platform ids to PLATFORM and runs login and share through FacebookScreen, turning its
 * Callback into the calls of the listener passed in. init must run before login or share, since
 * both hand FacebookScreen the stored activity and its callbackManager. configThirdParty should
 * store an app id before login, or null is passed. Every listener call comes from FacebookScreen's
 * callbacks except two, onLoginStart and the error for an unknown share target, which happen at
 * once.
 */
package woaa.woab.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

import woaa.woab.woac.woacAcvcvty;

/**
 * Login and share through third-party platforms. Facebook is the one platform; its results reach
 * the activity's callbackManager through onActivityResult.
 */
public class ThirdParty {

    /** The platforms, in the order of their Lua ids: Facebook is 0. */
    public enum PLATFORM {
        FACEBOOK,
        INVALIDPLAT
    }

    public interface OnLoginListener {
        void onLoginStart(PLATFORM platform, String result);

        void onLoginSuccess(PLATFORM platform, String result);

        void onLoginFail(PLATFORM platform, String result);

        void onLoginCancel(PLATFORM platform, String result);
    }

    public interface OnShareListener {
        void onComplete(PLATFORM platform, int status, String result);

        void onCancel(PLATFORM platform);

        void onError(PLATFORM platform, String result);
    }

    private static final ThirdParty INSTANCE = new ThirdParty();

    private woacAcvcvty mActivity;
    private final Map<PLATFORM, String> mAppIds = new EnumMap<PLATFORM, String>(PLATFORM.class);

    public static ThirdParty getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // The cast fails for any activity that is not a woacAcvcvty.
        mActivity = (woacAcvcvty) activity;
    }

    public PLATFORM getPlatform(int luaId) {
        // INVALIDPLAT's ordinal is the count of real platforms, 1, so only 0 maps to FACEBOOK; -1
        // or 2 give INVALIDPLAT.
        if (luaId < 0 || luaId >= PLATFORM.INVALIDPLAT.ordinal()) {
            return PLATFORM.INVALIDPLAT;
        }
        return PLATFORM.values()[luaId];
    }

    /** Keeps the platform's app id, the "appId" of the settings. */
    public void configThirdParty(PLATFORM platform, String json) {
        try {
            // This replaces any earlier id for the platform; on bad JSON or a missing "appId", the
            // earlier id, if any, stays.
            mAppIds.put(platform, new JSONObject(json).getString("appId"));
        } catch (JSONException e) {
            Log.e("ThirdParty", "config of " + platform + ": " + e.getMessage());
        }
    }

    public void thirdPartyLogin(final PLATFORM platform, final OnLoginListener listener) {
        listener.onLoginStart(platform, "");
        // Every platform goes to FacebookScreen; the platform only selects the app id and is
        // passed back to the listener.
        FacebookScreen.logIn(mActivity, mActivity.callbackManager, mAppIds.get(platform), new FacebookScreen.Callback() {
            @Override
            public void onSuccess(Intent answer) {
                JSONObject result = new JSONObject();
                try {
                    result.put("token", answer.getStringExtra(FacebookScreen.EXTRA_TOKEN));
                    // A null extra makes put drop the key, so a missing user id leaves "userId"
                    // out of the result.
                    result.put("userId", answer.getStringExtra(FacebookScreen.EXTRA_USER_ID));
                } catch (JSONException e) {
                    listener.onLoginFail(platform, e.getMessage());
                    return;
                }
                listener.onLoginSuccess(platform, result.toString());
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel(platform, "cancel");
            }

            @Override
            public void onError(String error) {
                listener.onLoginFail(platform, error);
            }
        });
    }

    public void targetShare(final OnShareListener listener, ThirdDefine.ShareParam param) {
        final PLATFORM platform = getPlatform(param.nTarget);
        // An unknown target fails at once with INVALIDPLAT, and no share screen opens.
        if (platform == PLATFORM.INVALIDPLAT) {
            listener.onError(platform, "unknown share target " + param.nTarget);
            return;
        }
        Bundle content = new Bundle();
        content.putString("title", param.sTitle);
        content.putString("content", param.sContent);
        content.putString("url", param.sTargetURL);
        content.putString("media", param.sMedia);
        content.putBoolean("imageOnly", param.bImageOnly);
        FacebookScreen.share(mActivity, mActivity.callbackManager, content, new FacebookScreen.Callback() {
            @Override
            public void onSuccess(Intent answer) {
                // Success is reported with Activity.RESULT_OK as the status and the post id, which
                // may be null, as the result.
                listener.onComplete(platform, Activity.RESULT_OK, answer.getStringExtra(FacebookScreen.EXTRA_POST_ID));
            }

            @Override
            public void onCancel() {
                listener.onCancel(platform);
            }

            @Override
            public void onError(String error) {
                listener.onError(platform, error);
            }
        });
    }
}
