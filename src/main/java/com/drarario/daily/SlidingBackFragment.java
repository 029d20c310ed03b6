/*
 * Lets the user swipe a fragment's content aside to go back. When UiConfig.UISlidingBack is on,
 * onCreateView wraps the root view in a sliding pane. Behind it sits a hidden placeholder showing
 * a snapshot of the current window, or plain gray. Sliding reveals the placeholder and fades it in
 * by the slide offset. A fully opened pane calls onBackClicked. Each pane event is also passed to
 * an optional extra listener, and onDestroyView drops the pane and every held view reference.
 */
package com.drarario.daily;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.drarario.daily.util.Logger;
import com.drarario.widget.slidingpanel.InnerEnabledSlidingPaneLayout;
import com.drarario.widget.slidingpanel.SlidingPaneLayout;

public abstract class SlidingBackFragment extends BaseFragment implements SlidingPaneLayout.PanelSlideListener {

    private static final String TAG = SlidingBackFragment.class.getSimpleName();
    protected View placeholderView;
    private SlidingPaneLayout slidingPane;
    /**
     * Optional listener that gets each pane event after or alongside this fragment's own handling.
     */
    private SlidingPaneLayout.PanelSlideListener panelSlideListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is read after this call on both paths below.
        super.onCreateView(inflater, container, savedInstanceState);

        // With the flag off, no pane exists: slidingPane stays null and none of the panel
        // callbacks fire.
        if (!UiConfig.UISlidingBack) {
            return rootView;
        }

        slidingPane = new InnerEnabledSlidingPaneLayout(getActivity());
        slidingPane.setPanelSlideListener(this);
        // Color 0 is fully transparent, so the pane adds no fade tint over the content.
        slidingPane.setSliderFadeColor(0);

        placeholderView = new View(getActivity());
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // View.setBackground needs API 16. Older devices fall back to a gray background.
        if (Build.VERSION.SDK_INT >= 16) {
            // Snapshots the activity window as it looks now, before this fragment's view is
            // returned, so the placeholder shows the screen underneath.
            Bitmap window_bmp = captureWindowBitmap(getActivity());
            if (window_bmp != null) {
                placeholderView.setBackground(new BitmapDrawable(getResources(), window_bmp));
            } else {
                placeholderView.setBackgroundColor(Color.GRAY);
            }
        } else {
            placeholderView.setBackgroundColor(Color.GRAY);
        }
        // Stays hidden until the first slide event makes it visible.
        placeholderView.setVisibility(View.GONE);
        // Added before rootView, so rootView is drawn on top of the placeholder.
        slidingPane.addView(placeholderView, viewParams);
        slidingPane.addView(rootView);

        return slidingPane;
    }

    /**
     * Builds the decor view's drawing cache and copies it with createBitmap, so the copy survives
     * the cache being destroyed in finally. The finally block runs on both the return and the
     * exception path. Any exception yields null, and the caller then uses gray.
     */
    private static Bitmap captureWindowBitmap(FragmentActivity activity) {
        View view = null;
        try {
            view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(android.view.View.DRAWING_CACHE_QUALITY_LOW);
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        } catch (Exception e) {

        } finally {
            if (view != null) {
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        }
        return null;
    }

    private void setSlideListener(SlidingPaneLayout.PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    private void openPane() {
        slidingPane.openPane();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pane is null if the sliding flag was off, so each release is guarded.
        if (isNotNull(slidingPane)) {
            slidingPane.setPanelSlideListener(null);
            slidingPane.removeAllViews();
            slidingPane = null;
        }
        if (isNotNull(panelSlideListener)) {
            panelSlideListener = null;
        }
        if (isNotNull(placeholderView)) {
            placeholderView = null;
        }
    }

    private void openSlidingPane() {
        slidingPane.openPane();
    }

    /**
     * A fully opened pane means the content was swiped away, so after forwarding the event it goes
     * back through onBackClicked.
     */
    @Override
    public void onPanelOpened(View panel) {
        Logger.debug(getClass().getSimpleName(), "onPanelOpened");
        if (panelSlideListener != null) {
            panelSlideListener.onPanelOpened(panel);
        }
        onBackClicked();
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
        // Alpha grows with the offset: 0 gives 0.2, 0.5 gives 0.45, and 1 gives 0.7.
        float alpha = (0.2f + slideOffset / 2);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
            placeholderView.setAlpha(alpha);
        }
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public final void onPanelClosed(View panel) {
        Logger.debug(getClass().getSimpleName(), "onPanelClosed");
        if (panelSlideListener != null) {
            panelSlideListener.onPanelClosed(panel);
        }
    }
}
