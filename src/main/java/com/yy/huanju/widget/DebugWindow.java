/*
 * Adds a red, draggable text overlay straight to the WindowManager and shows debug messages in it
 * for a few seconds. showDebugText stores the message and posts a runnable to the main looper that
 * makes the view visible and sets the text. It then re-arms a delayed runnable that hides the view
 * 3000 ms later. Each new message cancels the pending hide, so the timer restarts from the latest
 * call. Dragging rewrites the shared layout params and calls updateViewLayout to move the window.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.SoftReference;

public class DebugWindow {
    private SoftReference<Context> mSoftContext;
    private DebugView mDebugView;
    private WindowManager.LayoutParams wmParams;
    private Handler mUiHandler;

    /**
     * Only the application context is kept, through a soft reference, and updateViewPosition skips
     * the move once it has been cleared. The overlay is attached once, here, and starts visible
     * with no text until the first message.
     */
    public DebugWindow(Context context) {
        this.mSoftContext = new SoftReference<>(context.getApplicationContext());
        mUiHandler = new Handler(Looper.getMainLooper());
        this.mDismissRunnable = () -> {
            if (mDebugView == null) {
                return;
            }
            if (mDebugView.getVisibility() != View.INVISIBLE) {
                mDebugView.setVisibility(View.INVISIBLE);
            }
        };

        this.mShowDebugMessageRunnable = () -> {
            if (mDebugView == null) {
                return;
            }
            if (mDebugView.getVisibility() != View.VISIBLE) {
                mDebugView.setVisibility(View.VISIBLE);
            }
            mDebugView.setText(mDebugMessage);
        };
        initDebugWindow(context);
    }

    private void initDebugWindow(Context context) {
        if (mDebugView == null) {
            mDebugView = new DebugView(context.getApplicationContext());
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = 2002;
            wmParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so keys and touches outside the overlay still
            // reach the windows beneath it.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.x = 0;
            wmParams.y = 0;
            // Width is a fixed 480 px and height follows the text. Top-left gravity makes x and y
            // offsets from the top-left corner.
            wmParams.width = 480;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowManager.addView(mDebugView, wmParams);
        }
    }

    private String mDebugMessage;
    private Runnable mDismissRunnable;
    private Runnable mShowDebugMessageRunnable;

    public void showDebugText(String text) {
        // The message field is overwritten before posting, so when several calls arrive before the
        // runnable runs, only the last text is shown.
        mDebugMessage = text;
        if (mUiHandler != null) {
            mUiHandler.post(mShowDebugMessageRunnable);
        }
        dismissDebugView();
    }

    private void dismissDebugView() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mDismissRunnable);
            mUiHandler.postDelayed(mDismissRunnable, 3000);
        }
    }

    class DebugView extends AppCompatTextView {

        private int statusBarHeight;
        private float mX;
        private float mY;
        private float mTouchStartX;
        private float mTouchStartY;

        public DebugView(Context context) {
            super(context);
            setTextColor(Color.RED);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The status bar height is read once, from the top of the visible display frame, on
            // the first touch.
            if (statusBarHeight == 0) {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                statusBarHeight = r.top;
            }
            mX = event.getRawX();
            mY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = event.getX();
                    // The start offset is the touch point inside the view plus the status bar
                    // height. With statusBarHeight 60, a down at view y 10 and a later raw y of
                    // 300, the window is placed at y=300-70=230.
                    mTouchStartY = event.getY() + statusBarHeight;
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    updateViewPosition();
                    // The offsets are reset after the final move so a stale value is not reused.
                    mTouchStartX = mTouchStartY = 0;
                    break;
            }
            // Every event is consumed so the whole drag sequence stays with this view.
            return true;
        }

        private void updateViewPosition() {
            wmParams.x = (int) (mX - mTouchStartX);
            wmParams.y = (int) (mY - mTouchStartY);
            Context context = mSoftContext.get();
            if (context != null) {
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.updateViewLayout(this, wmParams);
            }
        }
    }

}
