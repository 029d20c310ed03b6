/*
 * Base activity that reports each lifecycle callback to a lifecycle log helper, records the
 * foreground activity in a shared holder, and styles the status bar. onCreate reads an optional
 * extra flag that later picks the exit slide animation. onDestroy drops the activity and context
 * references and the holder entry. setContentView looks up an optional title bar in the inflated
 * layout and sends its left button to exitActivity, the same path the back key takes. The
 * remaining helpers show or hide the soft keyboard and preview a bitmap after a delay.
 */
package com.drarario.daily;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.view.TitleBar;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class BaseFragmentActivity extends BaseWithHelloFragmentActivity {

    public Activity activity;

    public Context context;

    /**
     * True from the end of onCreate until onDestroy; the delayed bitmap preview checks it so
     * nothing is drawn after destruction.
     */
    public boolean created;

    public TitleBar titleBar;

    /**
     * Read from the launching intent's extras in onCreate, false when absent, and passed to the
     * slide-out transition in exitActivity.
     */
    protected boolean uiAtOnce = false;

    public final <T extends View> T findView(int paramInt) {
        return findViewById(paramInt);
    }

    /**
     * Returns null instead of throwing when the parent is null; because of the unchecked cast, a
     * wrong T fails only where the caller uses the result.
     */
    private static <T extends View> T findViewIn(View paramView, int paramInt) {
        if (paramView == null) {
            return null;
        }
        return (T) paramView.findViewById(paramInt);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getExtras returns null when the intent carries no extras, so the guard keeps the default
        // false.
        Bundle bundle2 = getIntent().getExtras();
        if (bundle2 != null) {
            uiAtOnce = bundle2.getBoolean("param_ui_at_once", false);
        }
        context = getApplicationContext();
        activity = this;
        LifecycleLogHelper.onActivityCreate(this);
        created = true;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // updateStatusBar runs again here so the light or dark style is applied even when
        // initStatusBar returns early for a negative color resource.
        initStatusBar();
        updateStatusBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleLogHelper.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so the holder points at whichever activity came to the foreground
        // last; onDestroy releases it again.
        AppContextHolder.currentActivity = this;
        LifecycleLogHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down, logging happens before super, the reverse of onStart and onResume,
        // which log after super.
        LifecycleLogHelper.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LifecycleLogHelper.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LifecycleLogHelper.onActivityDestroy(this);
        created = false;
        if (titleBar != null) {
            titleBar = null;
        }
        activity = null;
        context = null;
        // Releases this activity from the shared holder that onResume filled.
        AppContextHolder.clearActivityIfCurrent(this);
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        Logger.info(getClass().getSimpleName(), "onTrimMemory");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info(getClass().getSimpleName(), "onLowMemory");
    }

    /**
     * Subclasses override this to choose the status bar background; a negative value makes
     * initStatusBar skip window and color setup.
     */
    protected int getBackgroundColorRes() {
        return com.yy.huanju.R.color.color_white_no_1_all_background;
    }

    /**
     * True selects the light status bar style and false the dark one in updateStatusBar.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void initStatusBar() {
        // A negative resource id opts out of status bar tinting entirely.
        if (getBackgroundColorRes() < 0) return;
        DisplayUtils.initWindow(this);
        DisplayUtils.setStatusBarColor(this, getBackgroundColorRes(), 0);
        updateStatusBar();
    }

    protected final void updateStatusBar() {
        if (isStatusBarEnabled()) {
            DisplayUtils.setLightStatusBar(this);
        } else {
            DisplayUtils.setDarkStatusBar(this);
        }
    }

    @Override
    public void setContentView(int paramInt) {
        super.setContentView(paramInt);
        try {
            // A layout without this id yields null and the block is skipped; a view with this id
            // that is not a TitleBar throws ClassCastException, which the catch logs instead of
            // crashing.
            this.titleBar = (TitleBar) findViewById(com.drarario.xiaozu.R.id.title_bar);
            if (this.titleBar != null) {
                this.titleBar.setLeftClickListener(new View.OnClickListener() {
                    @Override public void onClick(View param1View) {
                        BaseFragmentActivity.this.exitActivity();
                    }
                });
                this.titleBar.setButtonEnable(true, false);
            }
            return;
        } catch (Exception exception) {
            Log.w(getClass().getSimpleName(), "setContentView:" + exception.getMessage());
            return;
        }
    }

    private static void showToast(String paramString) {
        ToastUtils.show(paramString, 0);
    }

    /**
     * Calls finish first, then the slide-out transition helper, which gets the uiAtOnce flag read
     * from the launching intent.
     */
    public void exitActivity() {
        finish();
        UIHelper.overridePendingSlideOut(this, uiAtOnce);
    }

    @Override
    public void onBackPressed() {
        // super is not called; back goes through exitActivity so it gets the same slide-out as the
        // title bar's left button.
        exitActivity();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Logger.info(getClass().getSimpleName(), "onUserLeaveHint: Home Key Down.");
    }

    /**
     * Uses the activity field, which onDestroy sets to null, so calls made after destruction
     * return without touching the input method service.
     */
    public final void hideKeyboard2() {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void showKeyboardAtView(final View paramView) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT requests the keyboard without forcing it, so the view normally needs focus
        // for it to appear.
        inputMethodManager.showSoftInput(paramView, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showKeyboardForced() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void applyWindowFlags() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static boolean isNotNull(final Object item) {
        return item != null;
    }

    private void showImageResult(final String classSimpleName, final String message, final Bitmap paramBitmap) {
        // A null bitmap shows a toast and returns without scheduling the preview.
        if (paramBitmap == null) {
            ToastUtils.show("showImageResult -> bitmap is null.", 0);
            return;
        }
        final ImageView imageView = (ImageView) findViewById(R.id.result);
        // The preview runs on the main looper 600 ms later (300 * 2).
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                // By then the activity may be destroyed or the layout may lack the result view, so
                // both are checked before the ImageView is touched.
                if (BaseFragmentActivity.this.created && isNotNull(imageView) && isNotNull(paramBitmap)) {
                    // Tapping the preview hides it and removes this listener, so each shown
                    // preview is dismissed with one tap.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View param1View) {
                            param1View.setVisibility(View.GONE);
                            param1View.setOnClickListener(null);
                        }
                    });
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(paramBitmap);
                    // The size is shown as height, then width: a bitmap 200 high and 100 wide
                    // shows "200*100".
                    ToastUtils.show(classSimpleName + ".showResult -> \n " + message + "\n" + paramBitmap.getHeight() + "*" +paramBitmap.getWidth(), 0);
                }
            }
        }, 300 * 2);
    }

    protected static int getDefaultValue() {
        return 0;
    }
}
