/*
 * Splash screen fragment that shows either an Advert read from its arguments or, when that advert
 * is missing or disabled, a splash fetched through the SplashAD SDK. loadApiData picks the path,
 * reports the choice to AdvertSplashCallback and switches visibility between the two sets of
 * views. The advert path runs a CountDownTimer and reports closing through onSplashClosed. The SDK
 * path reports through the SplashADListener built in the constructor to TencentSplashCallback. The
 * canJump flag, set in onResume and cleared in onPause, holds back an SDK dismissal that arrives
 * while paused until the fragment resumes.
 */
package com.drarario.daily.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.api.model.Advert;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdvertFragment extends BaseTransStatusBarFragment {
    static final String TAG = AdvertFragment.class.getSimpleName();

    public static final String ADVERT_DATA_KEY = "advert_data";
    /**
     * Set from the arguments in onCreate and cleared in onDestroy. A null value sends loadApiData
     * to the SDK path.
     */
    Advert advert = null;
    private SimpleDraweeView splashImageView;
    public TextView adTextView;
    private CountDownTimer countDownTimer;

    private ViewGroup adContainer;
    private ViewGroup bottomBar;

    private ViewGroup tencentAdContainer;
    private ViewGroup splashContainer;
    private TextView skipView;
    private ImageView tencentSplashHolder;

    public boolean splashAllowed = true;
    /**
     * False until the first onResume. onTencentNext reads it to decide whether to report a close
     * now or defer it.
     */
    public boolean canJump = false;

    public AdvertSplashCallback advertCallback;
    public TencentSplashCallback tencentCallback;

    protected ImageDisplayer2.DisplayOptions imageConfig = null;
    private SplashADListener splashListener;

    /**
     * Image options and the SDK listener are built here, before any view exists. The listener
     * callbacks therefore read the view fields at call time and check them before use.
     */
    public AdvertFragment() {
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
        config.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
        this.imageConfig = config;
        splashListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.info(TAG, "AdvertFragment.onADDismissed");
                // Dismissal goes through onTencentNext rather than straight to the callback, so a
                // dismissal that arrives while paused is held until onResume.
                onTencentNext(false);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null) {
                    Logger.info(TAG, "AdvertFragment.onNoAD " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                }
                // Copying the field into a local keeps the null check and the call on the same
                // reference.
                TencentSplashCallback callback = tencentCallback;
                if (callback != null) {
                    callback.onTencentSplashResult(false);
                }
            }

            @Override
            public void onADPresent() {
                Logger.info(TAG, "AdvertFragment.onADPresent");
                TencentSplashCallback callback = tencentCallback;
                if (callback != null) {
                    callback.onTencentSplashResult(true);
                }
                // Once the SDK has shown its ad, the placeholder image is hidden with INVISIBLE,
                // so it keeps its layout space.
                if (isNotNull(tencentSplashHolder)) {
                    tencentSplashHolder.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onADClicked() {
                Logger.info(TAG, "AdvertFragment.onADClicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Logger.info(TAG, "AdvertFragment.onADTick " + millisUntilFinished);
                if (isNotNull(skipView)) {
                    // The skip label is set to a fixed string resource, and millisUntilFinished is
                    // only logged. The advert path's countdown, by contrast, shows the remaining
                    // seconds.
                    Resources resources = getResources();
                    String skip = resources.getString(R.string.s_advert_click_to_skip);
                    skipView.setText(skip);
                }
            }

            @Override
            public void onADExposure() {
                Logger.info(TAG, "AdvertFragment.onADExposure");
            }
        };
    }

    /**
     * The bundle is expected to hold an Advert under ADVERT_DATA_KEY. Without it, onCreate leaves
     * advert null and the SDK path is used.
     */
    public static AdvertFragment newInstance(Bundle data) {
        AdvertFragment f = new AdvertFragment();
        f.setArguments(data);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void updateStatusBarColor() {
        super.updateStatusBarColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            advert = (Advert) data.getSerializable(ADVERT_DATA_KEY);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        LayoutInflater mem = LayoutInflater.from(getContext());
        // With a null parent, the root element's layout_ attributes from the layout file are not
        // applied when inflating.
        View contentView = mem.inflate(R.layout.fragment_advert, null);

        adContainer = contentView.findViewById(R.id.splash_ad);
        splashImageView = contentView.findViewById(R.id.splash_advert);
        adTextView = contentView.findViewById(R.id.splash_advert_tv);
        bottomBar = contentView.findViewById(R.id.bottom_bar);

        tencentAdContainer = contentView.findViewById(R.id.tencent_splash_ad);
        splashContainer = contentView.findViewById(R.id.splash_container);
        skipView = contentView.findViewById(R.id.skip_view);
        tencentSplashHolder = contentView.findViewById(R.id.splash_holder);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // canJump is true here only if onTencentNext ran while paused, meaning the SDK dismissed
        // its ad in the background, so the close is reported now. Example: the user taps the ad,
        // onPause sets false, onADDismissed then sets true, and this onResume reports the close
        // and leaves the flag true.
        if (this.canJump) {
            onTencentNext(false);
        }
        this.canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving while paused is deferred rather than reported.
        this.canJump = false;
    }

    /**
     * Cancelling the timer stops onTick and onFinish from running after the views are gone, so
     * onSplashClosed is not reported by a torn-down view. Listeners are removed and references
     * dropped so the views can be collected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isNotNull(adTextView)) {
            adTextView.setOnClickListener(null);
            adTextView = null;
        }
        if (isNotNull(skipView)) {
            skipView = null;
        }
        if (isNotNull(tencentSplashHolder)) {
            tencentSplashHolder = null;
        }
        if (isNotNull(splashContainer)) {
            splashContainer = null;
        }
        if (isNotNull(tencentAdContainer)) {
            tencentAdContainer = null;
        }
        // Both the bitmap and the drawable are cleared on the image view before its reference is
        // dropped.
        if (isNotNull(splashImageView)) {
            splashImageView.setOnClickListener(null);
            splashImageView.clearAnimation();
            splashImageView.setImageBitmap(null);
            splashImageView.setImageDrawable(null);
            splashImageView = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.advert != null) {
            this.advert = null;
        }
    }

    public final void setSplashAllowed(boolean allowed) {
        this.splashAllowed = allowed;
    }

    /**
     * Returns the advert read from the arguments, or null before onCreate, after onDestroy, or
     * when none was supplied.
     */
    public final Advert refreshSettings() {
        return this.advert;
    }

    private boolean isAdvertEnabled() {
        return advert != null && advert.advertEnable();
    }

    /**
     * Runs the same sequence as loadApiData.
     */
    private void showSplash() {
        // Show advert or tencent
        boolean showAdvert = isAdvertEnabled();
        notifyAdvertReady(showAdvert);
        // The argument is inverted: true makes the SDK containers and the bottom bar visible,
        // which is the case when the advert is not shown.
        updateViewVisibility(!showAdvert);

        if (showAdvert) {
            showAdvertSplash();
        } else {
            fetchTencentAdvertSplash();
        }
    }

    private void showAdvertSplash() {
        Logger.info(TAG, "AdvertFragment.fetchAdvertSplash");
        this.imageConfig.view = this.splashImageView;
        // advert.img is loaded into splashImageView through the shared imageConfig.
        ImageDisplayer2.display(this.imageConfig.setUrl(advert.img));
        if (adTextView != null) {
            adTextView.setVisibility(View.VISIBLE);
            // The label starts at the full advert.time in seconds, and the timer then rewrites it
            // on each tick.
            adTextView.setText(advert.time + "跳过");
            // Tapping the skip label reports false, the same result as the timer running out.
            // Tapping the image below reports true.
            adTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advertCallback != null) {
                        advertCallback.onSplashClosed(false);
                    }
                }
            });
        }
        splashImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertCallback != null) {
                    advertCallback.onSplashClosed(true);
                }
            }
        });
        startCountDown();
    }

    private void startCountDown() {
        // The timer runs for advert.time seconds with one tick per second. For a time of 3 it runs
        // 3,000 ms.
        countDownTimer = new CountDownTimer(advert.time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug(TAG, "onTick: " + millisUntilFinished);
                if (adTextView != null) {
                    // Integer division truncates, so 2,999 ms remaining shows as 2.
                    adTextView.setText(millisUntilFinished / 1000 + "跳过");
                }
            }

            @Override
            public void onFinish() {
                // Runs at the end of the countdown unless onDestroyView has cancelled the timer
                // first.
                if (advertCallback != null) {
                    advertCallback.onSplashClosed(false);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * True shows the bottom bar, the SDK container and the placeholder. False hides the bottom bar
     * with INVISIBLE, which keeps its space, and removes the other two with GONE.
     */
    private void updateViewVisibility(boolean showAdvert) {
        if (isNotNull(bottomBar)) {
            bottomBar.setVisibility(showAdvert ? View.VISIBLE : View.INVISIBLE);
        }
        if (isNotNull(tencentAdContainer)) {
            tencentAdContainer.setVisibility(showAdvert ? View.VISIBLE : View.GONE);
            Logger.info(TAG, "mTencentAdContainer.getVisibility() = " + (tencentAdContainer.getVisibility() == View.VISIBLE));
        }
        if (isNotNull(tencentSplashHolder)) {
            tencentSplashHolder.setVisibility(showAdvert ? View.VISIBLE : View.GONE);
            Logger.info(TAG, "mTencentAdSplashHolder.getVisibility() = " + (tencentSplashHolder.getVisibility() == View.VISIBLE));
        }
    }

    private void fetchTencentAdvertSplash() {
        Logger.info(TAG, "AdvertFragment.fetchTencentAdvertSplash");
        // splashContainer holds the ad and skipView serves as the skip control. All results come
        // back through splashListener.
        startTencentSplash(getActivity(), splashContainer, skipView, "YOUR_TENCENT_APP_ID", "YOUR_TENCENT_SPLASH_POS_ID", splashListener, 5000);
    }

    private static void startTencentSplash(Activity activity, ViewGroup contianer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Constructing the SplashAD with a container is what starts the request. No reference is
        // kept, so every later event arrives through adListener.
        new SplashAD(activity, contianer, skipContainer, appId, posId, adListener, 5000);
    }

    // The first call only marks that a jump is allowed; the next one moves on.
    private void onTencentNext(boolean open) {
        Logger.info(TAG, "AdvertFragment.onTencentNext, canJump = " + canJump + ", fromUser = " + open);
        // While resumed, a dismissal is reported at once. While paused, it only sets the flag, and
        // onResume reports it later.
        if (canJump) {
            notifyTencentClosed(open);
        } else {
            canJump = true;
        }
    }

    private void notifyAdvertReady(boolean ready) {
        if (advertCallback != null) {
            advertCallback.onSplashReady(ready);
        }
    }

    private void notifyTencentReady(boolean ready) {
        if (tencentCallback != null) {
            tencentCallback.onTencentSplashResult(ready);
        }
    }

    private void notifyAdvertClosed(boolean open) {
        if (advertCallback != null) {
            advertCallback.onSplashClosed(open);
        }
    }

    private void notifyTencentClosed(boolean open) {
        if (tencentCallback != null) {
            tencentCallback.onTencentSplashClosed(open);
        }
    }

    public final void setAdvertCallback(AdvertSplashCallback callback) {
        this.advertCallback = callback;
    }

    public final void setTencentCallback(TencentSplashCallback callback) {
        this.tencentCallback = callback;
    }

    /**
     * Entry point for showing the splash. onSplashReady(true) means the advert path runs. False
     * means the SDK fetch starts, which happens for a null or disabled advert.
     */
    @Override
    public final void loadApiData() {
        boolean showAdvert = advert != null && advert.advertEnable();
        notifyAdvertReady(showAdvert);
        updateViewVisibility(!showAdvert);
        if (showAdvert) {
            showAdvertSplash();
        } else {
            fetchTencentAdvertSplash();
        }
    }

    /**
     * Receives the advert path's events. onSplashReady tells which path was chosen, and
     * onSplashClosed(open) is true only when the advert image was tapped.
     */
    public interface AdvertSplashCallback {
        void onSplashReady(boolean advert);
        void onSplashClosed(boolean open);
    }

    /**
     * Receives the SDK path's events. onTencentSplashResult is true when the ad was presented and
     * false when none was available. onTencentSplashClosed follows a dismissal passed through
     * onTencentNext.
     */
    public interface TencentSplashCallback {
        void onTencentSplashResult(boolean success);
        void onTencentSplashClosed(boolean open);
    }

}
