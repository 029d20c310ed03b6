/*
 * Footer for a swipe-to-load layout that shows or hides a text label, a success icon and a
 * progress bar as the layout reports load-more progress. The child views are looked up once after
 * inflation, and every callback below uses them without null checks, so inflation must finish
 * before any callback runs.
 */
package com.drarario.daily.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.drarario.xiaozu.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView tvLoadMore;
    private ImageView ivSuccess;
    private ProgressBar progressBar;

    /**
     * Footer height in whole pixels; getDimensionPixelOffset truncates the dimension rather than
     * rounding it.
     */
    private int mFooterHeight;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.footer_view_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups have to run here, after the children exist, because the callbacks below use
        // these fields directly.
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
        tvLoadMore.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // While the drag is not complete, the spinner and success icon are hidden; once it is
        // complete, move events leave their visibility as it is.
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onLoadMore() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onRelease() {

    }
}
