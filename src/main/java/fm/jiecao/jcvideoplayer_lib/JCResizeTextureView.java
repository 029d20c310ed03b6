/*
 * Measures a TextureView so that it keeps the current video's aspect ratio within the space its
 * parent allows. onMeasure reads the video size from JCMediaManager. If either dimension is zero
 * or negative, it uses View.getDefaultSize; otherwise it shrinks one dimension according to the
 * measure spec modes.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * This Class is used for resize the TextureView
 */
public class JCResizeTextureView extends TextureView {

    public JCResizeTextureView(Context context) {
        super(context);
    }

    public JCResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The video size is read from the shared JCMediaManager.instance() on every measure, and nothing here
        // re-measures when it changes.
        int mVideoWidth = JCMediaManager.instance().currentVideoWidth;
        int mVideoHeight = JCMediaManager.instance().currentVideoHeight;

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and the video size for
        // UNSPECIFIED; these results are kept only when the video size is unknown.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            // When both are exact, 1080x1080 for a 1920x1080 video gives 1080*1080 < 1080*1920, so
            // height becomes 1080*1080/1920 = 607 after integer division.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (width * mVideoHeight < height * mVideoWidth) {
                    height = width * mVideoHeight / mVideoWidth;
                } else if (width * mVideoHeight > height * mVideoWidth) {
                    width = height * mVideoWidth / mVideoHeight;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // When only the width is exact, the height follows the ratio and is capped only
                // under AT_MOST, so an UNSPECIFIED height may exceed its spec size.
                int t = height;
                height = width * mVideoHeight / mVideoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > t) {
                    height = t;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                int t = width;
                width = height * mVideoWidth / mVideoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > t) {
                    width = t;
                }
            } else {
                // When neither is exact, a 1920x1080 video under AT_MOST 1000x1000 first becomes
                // 1777x1000 from the height check, then 1000x562 from the width check.
                int wt = mVideoWidth;
                int ht = mVideoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && ht > height) {
                    wt = height * mVideoWidth / mVideoHeight;
                    ht = height;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && wt > width) {
                    ht = width * mVideoHeight / mVideoWidth;
                    wt = width;
                }
                width = wt;
                height = ht;
            }
        }

        setMeasuredDimension(width, height);
    }
}
