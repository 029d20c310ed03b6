/*
 * Bottom-anchored dialog that shows a web page in a WebComponent, sized from a design height
 * scaled to screen width. While a page loads, an opaque rounded loading background is shown; 500
 * ms after the page is almost finished it is swapped for a transparent one. A successful load
 * makes the dialog non-cancelable and a failed load makes it cancelable again. Back key and
 * touch-up both go through notifyCloseWebView.
 */
package com.yy.huanju.chatroom.chests.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;

import com.yy.huanju.webcomponent.WebComponent;
import com.yy.huanju.webcomponent.WebViewClientImpl;

import sg.bigo.common.ScreenUtils;

public class LotteryPanelDialog extends Dialog implements WebComponent.ActionProxy {
    public static final String TAG = "LotteryPanelDialog";

    private WebComponent mWebComponent;
    private final float mWindowHeight;

    private ColorDrawable mTransDrawable;
    private Drawable mLoadingViewBg;

    public LotteryPanelDialog(Context context, int height) {
        super(context);
        float maxHeight = ScreenUtils.getScreenHeight() * 76.0f / 100.0f; // 最大76%的屏幕高度
        // The height uses a 750-wide design scale: height 600 on a 1080x1920 screen gives
        // 1080*600/750 = 864, under the 1459.2 cap. Height 1500 gives 2160, which is capped to
        // 1459.2 and truncated to 1459 when applied.
        mWindowHeight = Math.min(ScreenUtils.getScreenWidth() * height / 750.0f, maxHeight);
        mTransDrawable = new ColorDrawable(Color.TRANSPARENT);
        mLoadingViewBg = getLoadingViewBg();
        // Created before initComponent so they exist before the load listener can fire; the no-arg
        // Handler posts to the constructing thread's Looper.
        mDelayHandler = new Handler();
        mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                if (mWebComponent != null) {
                    mWebComponent.setLoadingViewBg(mTransDrawable);
                }
            }
        };
        // initComponent must come first because it calls requestWindowFeature, which Android
        // requires before setContentView, and it creates mWebComponent, which the dismiss listener
        // uses.
        initComponent();
        initDialog();
    }

    private void initDialog() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss until destroySelf clears this listener.
                mWebComponent.resetSelf();
            }
        });
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0.0f);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) mWindowHeight);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initComponent() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        mWebComponent = new WebComponent(getContext());
        mWebComponent.initWebViewSettings();
        mWebComponent.setActionProxy(this);

        mWebComponent.setWebViewLoadStatusListener(new WebViewClientImpl.WebViewLoadStatusListener() {
            @Override
            public void webPageAlmostLoadFinishedAndShowToUser() {
                super.webPageAlmostLoadFinishedAndShowToUser();
                if (mDelayHandler != null && mDelayRunnable != null) {
                    // Removing before posting keeps at most one swap pending, so repeated
                    // callbacks restart the 500 ms delay instead of stacking.
                    mDelayHandler.removeCallbacks(mDelayRunnable);
                    mDelayHandler.postDelayed(mDelayRunnable, 500);
                }
            }

            @Override
            public void onLoadStart(String url) {
                super.onLoadStart(url);
                mWebComponent.setLoadingViewBg(mLoadingViewBg);
            }

            @Override
            public void onLoadFailed(String url) {
                super.onLoadFailed(url);
                setCancelable(true);
                mWebComponent.setLoadingViewBg(mLoadingViewBg);
            }

            @Override
            public void onLoadSucceed(String url) {
                // Cancelability is turned off here; onLoadFailed turns it back on and restores the
                // opaque loading background.
                setCancelable(false);
            }
        });
        mWebComponent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mWindowHeight));
        mWebComponent.setStatisticHandlerParams(776212, false);
        mWebComponent.makeWebViewTransparent();
        mWebComponent.setLoadingViewBg(mLoadingViewBg);
        this.setContentView(mWebComponent);
    }


    private Drawable getLoadingViewBg() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.argb(220, 33, 3, 54));
        float radius = ScreenUtils.dpToPx(10.0f);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded by 10 dp.
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        return shape;
    }

    public LotteryPanelDialog load(String url) {
        mWebComponent.loadUrl(url);
        return this;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                notifyCloseWebView();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void notifyCloseWebView() {
        // When the page wants the back key, the event is forwarded and the dialog stays open;
        // otherwise the dialog dismisses.
        if (mWebComponent.isNeedNotifyBackKey()) {
            mWebComponent.sendCallBackEvent();
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog receives touches that no view in its window consumed; each such touch-up goes to
        // notifyCloseWebView, and default handling still runs afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            notifyCloseWebView();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public Activity getHostActivity() {
        return getOwnerActivity();
    }

    @Override
    public boolean isHostActivityValid() {
        Activity activity = getOwnerActivity();
        if (activity == null) {
            return false;
        }
        return !activity.isFinishing();
    }

    @Override
    public void setMessageAndShowProgress(String message) {
    }

    @Override
    public void dismissProcessProgress() {
    }

    @Override
    public boolean removeLifeObsever(LifecycleObserver observer) {
        return false;
    }

    /**
     * 销毁自身，为了gc!
     *
     */
    public void destroySelf() {
        // Cancelling the pending swap and nulling both fields stops the load listener from posting
        // more swaps, since it checks both for null.
        mDelayHandler.removeCallbacks(mDelayRunnable);
        mDelayHandler = null;
        mDelayRunnable = null;

        // With these listeners cleared, a later dismiss no longer calls resetSelf.
        setOnDismissListener(null);
        setOnShowListener(null);

        mWebComponent.destroySelf();
    }

    private Handler mDelayHandler;
    private Runnable mDelayRunnable;
}
