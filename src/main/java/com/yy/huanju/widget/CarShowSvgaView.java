/*
 * Plays a one-shot SVGA car-show animation inside a full-size child SVGAImageView that this layout
 * creates once and keeps. Construction sets up the player without loading anything. showCarSvgaAni
 * then parses the animation from a URL and, once it is parsed, shows the layout and starts
 * playback. When playback finishes, the rest is posted to the main thread: the child is stopped
 * and passed to SVGAViewHelper, the layout is hidden, and any registered CarShowAniStop listener
 * is told.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.huanju.svgaplayer.SVGACallback;
import com.yy.huanju.svgaplayer.SVGADrawable;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.util.Log;

import java.net.URL;

/**
 * carshow view 专用的 svga page
 */
public class CarShowSvgaView extends RelativeLayout {
    private static final String TAG = "CarShowSvgaView";

    private SVGAImageView mCarShow;

    private CarShowAniStop mCarShowCallback;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    public CarShowSvgaView(Context context) {
        super(context);
        init();
    }

    public CarShowSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarShowSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CarShowSvgaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public void setCarShowAniCallback(CarShowAniStop callback){
        mCarShowCallback = callback;
    }

    private void init(){
        configureDynamicPlayer(null, null);

        if (mCarShow != null){
            addView(mCarShow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showCarSvgaAni(String vapUrl, String mp3Url){
        configureDynamicPlayer(vapUrl, mp3Url);
    }

    public void stopAnimation(){
        if (mCarShow != null)
            mCarShow.stopAnimation();
    }

    /**
     * This callback is shared by every configure call; only onFinished acts, and the other events
     * are ignored.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onPause() { }

        @Override
        public void onFinished() {
            // Posting to the main-looper handler makes the stop, cleanup, visibility change and
            // listener call run on the UI thread, whatever thread reports the finish.
            mUIHandler.post(new  Runnable(){
                @Override
                public void run() {

                    if(mCarShow != null) {
                        mCarShow.stopAnimation();
                        SVGAViewHelper.destroyCarSvgaImageView(mCarShow);
                    }
                    setVisibility(GONE);
                    if(mCarShowCallback != null){
                        mCarShowCallback.carShowAniStop();
                    }
                }
            });

        }

        @Override
        public void onRepeat() { }

        @Override
        public void onStep(int frame, double percentage) { }
    };

    private void configureDynamicPlayer(String vapUrl, String data) {
        if(getContext() == null ){
            return;
        }

        // The child is created once and reused, so repeated calls reapply the same settings to the
        // same view.
        if(mCarShow == null){
            mCarShow = new SVGAImageView(getContext());
        }
        // With a single loop, one pass of the animation reaches onFinished, and the view then
        // hides itself.
        mCarShow.setLoops(1);
        mCarShow.setShowBanner(false);
        mCarShow.setClearsAfterStop(true);
        mCarShow.setCallback(svgaCallback);

        // A null or empty URL stops after setup, which is how init prepares the player without
        // loading anything.
        if (TextUtils.isEmpty(vapUrl)) {
            return;
        }

        SVGAParser parser = new SVGAParser(getContext());

        try {
            parser.parse(new URL(vapUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(final SVGAVideoEntity videoItem) {
                    // Visibility is set here because onFinished leaves the layout GONE, so each
                    // new animation has to bring it back.
                    setVisibility(VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(videoItem, false);
                    mCarShow.setImageDrawable(drawable);
                    mCarShow.startAnimation();
                }

                @Override
                public void onError() { }
            });
        }catch (Exception ex){
            // A malformed URL or an exception thrown by parse is only logged, and onError is
            // empty, so a failed load leaves the view as it was.
            Log.e(TAG, "start carshow sgva animation exception", ex);
        }
    }

    public interface CarShowAniStop{
        void carShowAniStop();
    }


}
