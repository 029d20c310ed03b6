/*
 * SVGA animation view that passes only touches in a 50dp strip along its top edge to the normal
 * SVGAImageView handling. It consumes every touch lower down without acting on it, so views
 * underneath never receive those touches.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.huanju.commonModel.OsUtil;

/**
 * 调整动画监听响应区域，避免顶部点击事件被动画拦截
 */
public class FullScreenInRoomSVGAView extends SVGAImageView {


    private static final String TAG = FullScreenInRoomSVGAView.class.getSimpleName();

    /**
     * Converted from 50dp to pixels once, when the class loads.
     */
    private static final int MARGIN_TOP = OsUtil.dpToPx(50);

    public FullScreenInRoomSVGAView(Context context) {
        super(context);
    }

    public FullScreenInRoomSVGAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // getY is measured from this view's top edge, not from the screen's top.
        if (y < MARGIN_TOP) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
