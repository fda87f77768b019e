/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It gives the
 * members that woacAcvcvty uses: a plain content view in place of the GL view, runOnGLThread,
 * which runs the Runnable at once since there is no GL thread, and the drag button.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Cocos2dxActivity extends Activity {

    private FrameLayout mFrameLayout;
    private ImageView mDragButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        // The engine queues the runnable on the GL view's render thread, so there it runs later
        // rather than before this method returns.
        runnable.run();
    }

    /** Shows the bitmap as a button width pixels wide; a click calls backButtonClick(). */
    public void setDrabuttonAndShow(Bitmap bitmap, int cloudMove, int width) {
        if (mDragButton == null) {
            mDragButton = new ImageView(this);
            mDragButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backButtonClick();
                }
            });
            mFrameLayout.addView(mDragButton);
        }
        mDragButton.setImageBitmap(bitmap);
        mDragButton.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        mDragButton.setVisibility(View.VISIBLE);
    }

    public void disShowDragbutton() {
        if (mDragButton != null) {
            mDragButton.setVisibility(View.GONE);
        }
    }

    public void backButtonClick() {
    }
}
