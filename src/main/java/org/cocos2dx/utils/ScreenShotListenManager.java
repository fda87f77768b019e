/*
 * Registers a ContentObserver on the external images table. On each change it reads the newest
 * image row and reports it when the image was added after startListen and its path looks like a
 * screenshot. init must run first, since both listening calls use the stored application context.
 * The observer's Handler is on the main looper, so the checks and the listener run on the main
 * thread, and mShotPaths is only touched there.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Watches MediaStore's images and tells the listener of each new image whose path names a
 * screenshot, once for each image.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private static final ScreenShotListenManager INSTANCE = new ScreenShotListenManager();

    private Context mContext;
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    /**
     * Wall-clock seconds, the same unit as the DATE_ADDED column it is compared with.
     */
    private long mStartSeconds;
    private final Set<String> mShotPaths = new HashSet<String>();

    public static ScreenShotListenManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Any earlier observer is dropped first, so a second start never reports each image twice.
        stopListen();
        mStartSeconds = System.currentTimeMillis() / 1000;
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkNewestImage();
            }
        };
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void checkNewestImage() {
        // Sorting by DATE_ADDED descending makes the first row the newest image.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // Images from before the listening started are not new.
            if (path == null || cursor.getLong(1) < mStartSeconds) {
                return;
            }
            // The path is lowercased and its spaces, underscores and dashes are removed, so
            // "Screen_Shot_1.png" becomes "screenshot1.png" and matches.
            String name = path.toLowerCase(Locale.ROOT).replaceAll("[ _-]", "");
            // add returns false for a path already seen, so several change events for one image
            // report it once; the path is recorded even when no listener is set.
            if ((name.contains("screenshot") || name.contains("screencap")) && mShotPaths.add(path) && mListener != null) {
                mListener.onShot(path);
            }
        } finally {
            cursor.close();
        }
    }
}
