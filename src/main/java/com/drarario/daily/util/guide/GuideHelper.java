/*
 * Places one full-screen guide overlay on an activity's decor view and removes it on dismissal.
 * GuideBuilder collects the layout, dismiss button, highlight view, target position and tag, then
 * show() releases any current overlay and installs the new one. The overlay, its activity and its
 * tag live in static fields shared by markShown and release. markShown has to run while the
 * overlay is current, because release, including the one a dismiss click triggers, clears the tag
 * and activity.
 */
package com.drarario.daily.util.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导浮层：把引导布局盖在整个页面上，高亮图放在指定的屏幕位置，点“知道了”按钮或页面销毁时移除。
 * 同一时间只有一个引导浮层。
 */
public final class GuideHelper {

    private static View sGuideView;
    private static Activity sActivity;
    private static String sTag;

    private GuideHelper() {
    }

    /**
     * 记录当前引导已展示，以后 GuideChecker.shouldShow 对它返回 false
     */
    public static void markShown() {
        if (sActivity != null) {
            GuideChecker.markShown(sActivity, sTag);
        }
    }

    /**
     * 移除当前引导浮层并放开对页面的引用
     */
    public static void release() {
        // Clears the shared state before detaching; with no overlay, or one whose parent is not a
        // ViewGroup, only the state is cleared.
        View guide = sGuideView;
        sGuideView = null;
        sActivity = null;
        sTag = null;
        if (guide != null && guide.getParent() instanceof ViewGroup) {
            ((ViewGroup) guide.getParent()).removeView(guide);
        }
    }

    public static final class GuideBuilder {
        private final Activity activity;
        private int layoutId;
        private int dismissButtonId;
        private int highlightId;
        private int offsetX;
        private int offsetY;
        private String tag;

        public GuideBuilder(Activity activity) {
            this.activity = activity;
        }

        public GuideBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public GuideBuilder setDismissButton(int viewId) {
            this.dismissButtonId = viewId;
            return this;
        }

        public GuideBuilder setHighlight(int viewId) {
            this.highlightId = viewId;
            return this;
        }

        /**
         * 高亮图左上角的屏幕坐标
         */
        public GuideBuilder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public GuideBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 展示引导浮层，替换之前的浮层
         */
        public void show() {
            // A zero layout id or a finishing activity shows nothing and leaves any current
            // overlay in place.
            if (activity == null || activity.isFinishing() || layoutId == 0) {
                return;
            }
            release();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout container = new FrameLayout(activity);
            // A clickable container consumes touches, so the page underneath cannot be used while
            // the guide is up.
            container.setClickable(true);
            // Inflating against the container without attaching gives the layout's root
            // FrameLayout params from its XML attributes.
            View content = LayoutInflater.from(activity).inflate(layoutId, container, false);
            container.addView(content);

            final View highlight = highlightId != 0 ? content.findViewById(highlightId) : null;
            if (highlight != null) {
                int[] decorLocation = new int[2];
                decor.getLocationOnScreen(decorLocation);
                // Converts the requested screen position into decor coordinates; for a y offset of
                // 300 with the decor at screen y 0 and the highlight laid out at window y 120, the
                // translation becomes 180.
                final int x = offsetX - decorLocation[0];
                final int y = offsetY - decorLocation[1];
                // Posted so the highlight's own position is read after the overlay has been added
                // to the decor, not while it is still detached.
                highlight.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] current = new int[2];
                        highlight.getLocationInWindow(current);
                        highlight.setTranslationX(x - current[0]);
                        highlight.setTranslationY(y - current[1]);
                    }
                });
            }
            View dismissButton = dismissButtonId != 0 ? content.findViewById(dismissButtonId) : null;
            View.OnClickListener dismiss = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                }
            };
            // Without a dismiss button, the whole overlay dismisses on any tap.
            if (dismissButton != null) {
                dismissButton.setOnClickListener(dismiss);
            } else {
                container.setOnClickListener(dismiss);
            }

            decor.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            sGuideView = container;
            sActivity = activity;
            sTag = tag;
        }
    }
}
