/*
 * Video player that, each time setUp succeeds, shows the title text only while the player is in
 * fullscreen and hides it otherwise; a failed setUp leaves the title's visibility untouched and
 * returns false.
 */
package com.drarario.daily.ui.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Map;

/**
 *
 *         全屏幕时标题的显示处理
 *
 */

public class JCVideoPlayerStandardShowTitleAfterFullscreen extends JCVideoPlayerStandard {


    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setUp(String url, Map<String, String> mapHeadData, Object... objects) {
        if (super.setUp(url, mapHeadData, objects)) {
            // INVISIBLE hides the title but keeps its layout space.
            if (mIfCurrentIsFullscreen) {
                titleTextView.setVisibility(VISIBLE);
            } else {
                titleTextView.setVisibility(INVISIBLE);
            }
            return true;
        }
        return false;
    }
}
